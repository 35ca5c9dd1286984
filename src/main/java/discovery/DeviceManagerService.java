/*
 * Handles the device-service calls for the local device. It reports the local device together with
 * its registered services, and passes services that remote devices announce or lose to the
 * discovery manager given at construction. Incoming services are routed by explorer ID to the
 * matching Transport from that manager, and added services must pass its shouldAcceptDevice check
 * first. Local services are read from the platform registrar on every call instead of from a
 * stored list.
 */
package discovery;

import app.connection.Log2;
import app.connection.StringUtils;
import app.connection.ThreadUtils;
import app.connection.CymeRenUtil;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceService2;
import app.discovery.rpc.DeviceServiceProcessor;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.ServiceDescription2;
import app.discovery.rpc.UserInfo;
import platform.core.CacheServiceBase;
import platform.core.PlatformCoreManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class DeviceManagerService extends CacheServiceBase
    implements DeviceService2
{

    public DeviceManagerService(DiscoveryManager2 discoverymanager2)
    {
        Log2.info("DeviceManagerService", "DeviceManagerService instantiating");
        explorers = discoverymanager2;
    }

    private List getServices()
    {
        return PlatformCoreManager.getRegisteredInstance().getRegistrar().getLocalRegisteredServices();
    }

    @Override
    public DeviceServices exchangeDeviceServices(final DeviceServices deviceServices, final String explorerId)
        throws TException
    {
        if(deviceServices == null || deviceServices.getDevice() == null || deviceServices.getServices() == null)
            throw new TException((new StringBuilder()).append("Illegal Arguments. Device/Services cannot be null :").append(deviceServices).toString());
        Runnable runnable = new Runnable() {

            @Override
            public void run()
            {
                try
                {
                    remoteServicesFound(deviceServices.getDevice(), deviceServices.getServices(), explorerId);
                }
                catch(TException texception)
                {
                    Log2.error("DeviceManagerService", (new StringBuilder()).append("Exception when adding services from device :").append(CymeRenUtil.describeDevice(deviceServices.getDevice())).toString(), texception);
                }
            }
        };
        ThreadUtils.postPoolTask("DeviceManagerService_SvcExchng", runnable);
        // Passes false to getLocalDevice, unlike getFullDeviceInfo, which passes true.
        return new DeviceServices(CymeRenUtil.getLocalDevice(false), PlatformCoreManager.getRegisteredInstance().getRegistrar().getLocalRegisteredServices());
    }

    @Override
    public Object getBinding()
    {
        return this;
    }

    @Override
    public UserInfo getCurrentUserInfo(boolean flag)
    {
        return null;
    }

    @Override
    public DeviceServices getDeviceServices()
    {
        return new DeviceServices(CymeRenUtil.getLocalDevice(false), getServices());
    }

    @Override
    public void onConnect()
    {
    }

    @Override
    public void remoteServicesFound(Device device, List list, String s)
        throws TException
    {
        if(list == null || s == null || device == null)
            throw new TException("None of the arguments can be null");
        if(list.isEmpty())
            Log2.debug("DeviceManagerService", (new StringBuilder()).append("Number of services advertised device :").append(CymeRenUtil.describeDevice(device)).append(" is empty").toString());
        Transport explorer = explorers.getExplorer(s);
        if(explorer == null)
        {
            Log2.warn("DeviceManagerService", (new StringBuilder()).append("Explorer with Id :").append(s).append(", could not be found").toString());
            return;
        }
        if(!explorers.shouldAcceptDevice(explorer, device))
        {
            Log2.warn("DeviceManagerService", (new StringBuilder()).append("Device :").append(CymeRenUtil.describeDevice(device)).append(", was not accepted by explorer :").append(s).toString());
            return;
        }
        ServiceDescription2 servicedescription2;
        for(Iterator iterator = list.iterator(); iterator.hasNext(); explorers.onServiceAdded(explorer, servicedescription2, device))
            servicedescription2 = (ServiceDescription2)iterator.next();

    }

    @Override
    public void remoteServicesLost(Device device, List list, String s)
        throws TException
    {
        if(list == null || s == null || device == null)
            throw new TException("None of the arguments can be null");
        if(list.isEmpty())
            Log2.debug("DeviceManagerService", (new StringBuilder()).append("Number of services advertised device :").append(CymeRenUtil.describeDevice(device)).append(" is 0").toString());
        Transport explorer = explorers.getExplorer(s);
        if(explorer == null)
        {
            Log2.warn("DeviceManagerService", (new StringBuilder()).append("Explorer with Id :").append(s).append(", could not be found").toString());
            return;
        }
        ServiceDescription2 servicedescription2;
        for(Iterator iterator = list.iterator(); iterator.hasNext(); explorers.onServiceRemoved(explorer, servicedescription2, device))
            servicedescription2 = (ServiceDescription2)iterator.next();

    }

    @Override
    public ServiceDescription2 getLocalService(String s)
    {
        if(StringUtils.isEmpty(s))
            return null;
        for(Iterator iterator = getServices().iterator(); iterator.hasNext();)
        {
            ServiceDescription2 servicedescription2 = (ServiceDescription2)iterator.next();
            if(s.equals(servicedescription2.getServiceId()))
                return servicedescription2;
        }

        return null;
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void registerUserListener(DeviceCallback devicecallback, boolean flag)
    {
    }

    @Override
    public ServiceDescription2 createRegistration()
    {
        return CymeRenUtil.getDeviceManagerDescription();
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String s)
    {
        ArrayList arraylist = new ArrayList();
        ServiceDescription2 servicedescription2 = getLocalService(s);
        if(servicedescription2 != null)
            arraylist.add(servicedescription2);
        return new DeviceServices(getFullDeviceInfo(), arraylist);
    }

    @Override
    public void deregisterUserListener(DeviceCallback devicecallback)
    {
    }

    @Override
    public DeviceCallback getDataExporterFor(String s)
    {
        return new DeviceCallback(CymeRenUtil.getLocalDevice(false), RegistrarStore.getInstance().getDataExporterFor(s));
    }

    @Override
    public Device getFullDeviceInfo()
    {
        return CymeRenUtil.getLocalDevice(true);
    }

    @Override
    public TProcessor getProcessor()
    {
        return new DeviceServiceProcessor(this);
    }

    private final DiscoveryManager2 explorers;
}
