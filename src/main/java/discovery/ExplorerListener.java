package discovery;

import app.discovery.rpc.Device;
import app.discovery.rpc.ServiceDescription2;

/**
 * Callback surface an explorer uses to report its lifecycle and service changes, and to reach the
 * shared device and service stores.
 */
public interface ExplorerListener
{

    public abstract void onExplorerStarted(ServiceDescriptor explorer);

    public abstract void onServiceAdded(ServiceDescriptor explorer, ServiceDescription2 service, Device device);

    public abstract DeviceStore getDeviceStore();

    /**
     * Checked before an explorer's services are added for a device; returning false drops every
     * service in that report.
     */
    public abstract boolean shouldAcceptDevice(ServiceDescriptor explorer, Device device);

    public abstract void onServiceRemoved(ServiceDescriptor explorer, ServiceDescription2 service, Device device);

    public abstract void onDeviceLost(ServiceDescriptor explorer, Device device);

    public abstract ServiceStore getServiceStore();

    public abstract void onExplorerStopped(ServiceDescriptor explorer);
}
