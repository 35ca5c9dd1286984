/*
 * Declares the full set of registrar calls as one interface, so the client stub and the server
 * implementation share the same method signatures. Most calls declare TException. Lists are raw,
 * so the element type is not checked here and callers must cast what they read.
 */
package app.discovery.rpc;

import java.util.List;

import org.apache.thrift.TException;

/**
 * The registrar's calls ("amzn.reg"): DiscoveryServiceClient sends them, DiscoveryProcessor hands
 * them to an implementation (RegistrarService). getKnownDevices declares no checked exception, so
 * callers may ask for devices without a try.
 */
public interface DiscoveryService {

    /**
     * Returns a ServiceDescription2 rather than void, so the caller gets back the description the
     * implementation settled on, which may differ from the one sent.
     */
    public ServiceDescription2 registerService(ServiceDescription2 service, List advertisers) throws TException;

    public void deregisterService(ServiceDescription2 service) throws TException;

    /**
     * On the wire the reply is GetDevicesAndAllExplorerRoutesResult, whose list holds Device
     * elements.
     */
    public List getDevicesAndAllExplorerRoutes() throws TException;

    /**
     * The returned DeviceCallback is the handle later given to deregisterCallback,
     * addRegistrarListener or removeRegistrarListener.
     */
    public DeviceCallback registerCallback(String callbackKey, String callbackType, int timeout, short flags, int version) throws TException;

    public void deregisterCallback(DeviceCallback callback) throws TException;

    public void registerDataExporter(ServiceDescription2 dataExporter, List explorers) throws TException;

    public void deregisterDataExporter(ServiceDescription2 dataExporter) throws TException;

    public List getLocalRegisteredServices() throws TException;

    public List getServicesByDevice(Device device) throws TException;

    public List getFilteredServices(DeviceFilter filter) throws TException;

    public List getAllServices() throws TException;

    public List getKnownDevices(DeviceFilter filter);

    public Device getDevice(String uuid) throws TException;

    public ConnectionInfo getConnectionInfo(String connId) throws TException;

    public ConnectionInfo getConnectionInfo2(String connId) throws TException;

    public void clearDiscoveredCache() throws TException;

    public List getAvailableExplorers() throws TException;

    public void search(ServiceDescription2 service, List explorers) throws TException;

    public void searchAll(ServiceDescription2 service, List explorers, boolean deepSearch) throws TException;

    public void cancelSearch(List explorers) throws TException;

    public void verifyConnectivity(List explorers) throws TException;

    public void setDiscoverable(boolean discoverable, int timeout, List explorers) throws TException;

    public void addRegistrarListener(DeviceCallback callback) throws TException;

    public void removeRegistrarListener(DeviceCallback callback) throws TException;

    public String getAppId(String serviceId) throws TException;

    public void cymerenConsumerInit(String appId) throws TException;
}
