/*
 * Callbacks through which an explorer (a Transport) reports its start and stop and the services
 * and devices it finds or loses. shouldAcceptDevice lets the listener reject a device before any
 * of its services are added.
 */
package discovery;

import app.discovery.rpc.Device;
import app.discovery.rpc.ServiceDescription2;

public interface ExplorerListener
{

    public abstract void onExplorerStarted(Transport explorer);

    public abstract void onServiceAdded(Transport explorer, ServiceDescription2 service, Device device);

    public abstract DiscoveryStore getStateHandler();

    public abstract boolean shouldAcceptDevice(Transport explorer, Device device);

    public abstract void onServiceRemoved(Transport explorer, ServiceDescription2 service, Device device);

    public abstract void onDeviceRemoved(Transport explorer, Device device);

    public abstract DiscoveryManager3 getOptions();

    public abstract void onExplorerStopped(Transport explorer);
}
