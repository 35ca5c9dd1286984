/*
 * Declares the remote operations a device offers over Thrift: swapping and querying service lists,
 * reading device and user details, reporting remote services found or lost, listener registration
 * and exporter lookup.
 */
package app.discovery.rpc;

import java.util.List;

import org.apache.thrift.TException;

public interface DeviceService2 {
	
	    public DeviceServices exchangeDeviceServices(DeviceServices sourceServices, String localDeviceId) throws TException;

	    public DeviceServices getDeviceServices();

	    public UserInfo getCurrentUserInfo(boolean refresh);

	    public Device getFullDeviceInfo();

	    public DeviceServices getDeviceServicesBySid(String deviceSid);

	    /**
	     * remoteServices is a raw List, so its element type is not checked by this declaration.
	     */
	    public void remoteServicesFound(Device remoteDevice, List remoteServices, String eUID) throws TException;

	    public void remoteServicesLost(Device remoteDevice, List remoteServices, String eUID) throws TException;

	    public ServiceDescription2 getLocalService(String name);

	    public void registerUserListener(DeviceCallback clientSvcs, boolean needImage);

	    public void deregisterUserListener(DeviceCallback clientSvcs);

	    public DeviceCallback getDataExporterFor(String dataSourceType);
	}
