package app.discovery;

import app.discovery.rpc.Address;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.DeviceService2;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.ServiceDescription2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import discovery.DiscoveryStore;
import discovery.ExplorerListener;
import discovery.Transport;

import app.connection.ClientConnection;
import app.connection.ConnectionOptions;
import app.connection.Log2;
import app.connection.StringUtils;
import app.connection.CymeRenUtil;

import platform.core.PlatformCoreManager;

/**
 * Static helpers that reconcile a remote device's services with the DiscoveryStore and report the
 * differences to an ExplorerListener.
 */
public abstract class DiscoveryExchange {
    /**
     * Determine added services and removed services and notify ExplorerListener
     *
     * @param transport the transport the device is discovered in
     * @param device the remote device in question
     * @param storedServices the known services of the remote device
     * @param remoteServices the new services of the remote device
     */
    public static void notifyServiceChanges(ExplorerListener listener, Transport transport, Device device, List storedServices, List remoteServices) {
        // Removed means stored minus remote, compared by equals and hashCode. With stored {A,B}
        // and remote {B,C}, A is reported removed, then B and C are reported added.
        Set toRemove = new HashSet();
        if(storedServices != null && !storedServices.isEmpty()) {
            toRemove.addAll(storedServices);
            // if remote services is empty, all services of the remote device will be removed
            if(remoteServices != null && !remoteServices.isEmpty()) {
                toRemove.removeAll(remoteServices);
            }
            Log2.debug("DiscoveryUtil", "toRemove size=" + toRemove.size());
            for(Iterator service = toRemove.iterator(); service.hasNext();) {
                ServiceDescription2 serviceToRemove = (ServiceDescription2)service.next();
                listener.onServiceRemoved(transport, serviceToRemove, device);
            }
        }
        // Every remote service is reported as added, including unchanged ones, so listeners must
        // accept repeats.
        if(remoteServices != null && !remoteServices.isEmpty()) {
            for(Iterator service = remoteServices.iterator(); service.hasNext();) {
                ServiceDescription2 currentService = (ServiceDescription2)service.next();
                listener.onServiceAdded(transport, currentService, device);
            }
        }
    }

    /**
     * Handle lost devices discovered on transport. We fetch known devices from the registrar
     * and check, for each non-local device, whether the lost transport is a route to it. If so,
     * we notify ExplorerListener of the device remove event.
     */
    public static void handleLostDevices(Transport transport, ExplorerListener listener, DiscoveryService discoveryService) {
        List knownDevices = null;
        try {
            knownDevices = discoveryService.getKnownDevices(null);
        }
        catch(Exception e) {
            Log2.error("DiscoveryUtil", "Exception when getting known devices from registrar", e);
        }

        // A registrar failure is handled like an empty list: it is logged and no device is
        // removed.
        if(knownDevices == null || knownDevices.isEmpty()) {
            Log2.debug("DiscoveryUtil", "No known devices present. Not handling devices lost.");
            return;
        }

        for(Iterator iterator = knownDevices.iterator(); iterator.hasNext();) {
            Device knownDevice = (Device)iterator.next();
            // Skips the local device and devices with no route for this transport. Only "mdns" and
            // "tcomm" can match, so any other transport name removes nothing.
            if(CymeRenUtil.isLocalDevice(knownDevice) || !supportsTransport(knownDevice, transport.getTransportName())) continue;
            // The device is lost. Hence remove the route to this device.
            listener.onDeviceRemoved(transport, knownDevice);
        }
    }

    public static DeviceServices exchangeServices(Device device, ExplorerListener listener, String transportName, Transport transport, DiscoveryStore discoveryStore) {

        listener.shouldAcceptDevice(transport, device);
        // Read before the exchange saves the new list, so the diff compares old services against
        // new ones.
        List storedServices = discoveryStore.getServicesForDevice(device.getUuid());

        int attemptCount = 0;
        DeviceServices deviceServices = null;
        // At most three attempts (0, 1, 2) with no delay between them; the first non-null result
        // is returned.
        for (; attemptCount < 3 ; attemptCount++) {
            Log2.debug("DiscoveryUtil", "Exchange services Attempt: " + attemptCount);

            deviceServices = performExchange(transportName, device, transport);
            if (deviceServices != null) {
                List remoteServices = deviceServices.getServices();
                // Stores the remote list under the device uuid before the listener is notified.
                DiscoveryStore.saveServices(device.getUuid(), remoteServices);

                // determine added services and removed services
                notifyServiceChanges(listener, transport, device, storedServices, remoteServices);
                deviceServices.getDevice().getUuid();

                Log2.info("DiscoveryUtil", String.format("Succeed in exchanging services. Remote device: %s; Remote Service: %s", new Object[] {
                    CymeRenUtil.deviceToString(device), remoteServices
                }));
                return deviceServices;
            }
        }

        Log2.info("DiscoveryUtil", String.format("Failed in exchanging services. Remote device: %s", new Object[] {
            CymeRenUtil.deviceToString(device)
        }));
        // Only after all three attempts fail is the device reported removed for this transport.
        listener.onDeviceRemoved(transport, device);
        return null;
    }

    /**
     * Helper method to perform the actual remote exchange services
     *
     */
    public static DeviceServices performExchange(String transportName, Device device, Transport transport) {
        // START here pairs with END in the finally block, so END is logged even when the exchange
        // throws.
        Log2.perf("DiscoveryUtil", (new StringBuilder()).append("ExchangeServices_").append(transport.getTransportName()).toString(), "Perf Logging", Log2.LogEvent.PerfPhase.START);
        ClientConnection remoteDeviceServiceConnection = null;
        DeviceServices remoteDeviceServices = null;
        try
        {
            remoteDeviceServiceConnection = CymeRenUtil.openDeviceConnection(device);
            String routeKey = transport.getKey();
            DeviceService2 remoteDeviceService = (DeviceService2)remoteDeviceServiceConnection.connect((new ConnectionOptions.Builder())
                     .channel("FILTERED_CHANNELS")
                     .filter(device.getRoutes().get(routeKey))
                     .build());

            Device localDevice = CymeRenUtil.getLocalDevice(false);
            Map routes_host = localDevice.getRoutes();
            // The local device is sent to the remote without its "cloud" route.
            if (routes_host.containsKey("cloud")) {
                Log2.debug("DiscoveryUtil", "Stripping Tcomm Route");
                routes_host.remove("cloud"); // Do not expose Tcomm Service
                localDevice.setRoutes(routes_host);
            }
            else {
                Log2.debug("DiscoveryUtil", "No Tcomm Route to Strip");
            }

            // Exchange Device Information and Services
            remoteDeviceServices = remoteDeviceService.exchangeDeviceServices(new DeviceServices(localDevice,
                    PlatformCoreManager.getRegisteredInstance().getRegistrar().getLocalRegisteredServices()), transport.getTransportName());

            if (remoteDeviceServices != null) {
                // set route to originated route
                remoteDeviceServices.getDevice().setRoutes(null);
                remoteDeviceServices.getDevice().putToRoutes(transportName, device.getRoutes().get(transportName));
            }
        }
        catch(Exception e)
        {
            // Any failure, in connect or in the remote call, yields null, which makes
            // exchangeServices try again.
            remoteDeviceServices = null;
            Log2.error("DiscoveryUtil", "Failed to obtain device information for :" + device.getUuid() + ". Adding to failed devices list", e);
        }
        finally
        {
            // Null only when opening the connection failed; otherwise it is closed on every path.
            if(remoteDeviceServiceConnection !=null) {
                remoteDeviceServiceConnection.close();
            }
            Log2.perf("DiscoveryUtil", (new StringBuilder()).append("ExchangeServices_").append(transport.getTransportName()).toString(), "Perf Logging", Log2.LogEvent.PerfPhase.END);
        }
        return remoteDeviceServices;
    }

    /**
     * Checks the given device to see if we have a inet route.
     *
     */
    public static boolean hasInetRoute(Device device) {
        boolean hasInetRoute = false;
        // Only the presence of the "inet" key counts; the address itself is not checked.
        if (device != null && device.getRoutes() != null && device.getRoutes().containsKey("inet")) {
            hasInetRoute = true;
        }
        return hasInetRoute;
    }

    private static boolean supportsTransport(Device device, String transport) {
        if("mdns".equals(transport)) {
            return hasInetRoute(device);
        }
        else if("tcomm".equals(transport)) {
            return hasCloudRoute(device);
        }
        return false;
    }

    /**
     * Checks the given device to see if we have a cloud route
     *
     * @param device is the device to search
     * @return true if we have a device with a cloud route, false otherwise.
     */
    public static boolean hasCloudRoute(Device device) {
        boolean hasCloudRoute = false;

        // Unlike hasInetRoute, the "cloud" route also needs a non-empty URI.
        if(device != null && device.getRoutes() != null && device.getRoutes().containsKey("cloud")) {
            Address route = device.getRoutes().get("cloud");
            if(!StringUtils.isEmpty(route.getUri())) hasCloudRoute = true;
        }

        return hasCloudRoute;
    }

    /**
     * Notifies the listener of the device's stored services, unless the device brought no new
     * information and no update is requested.
     *
     */
    public static String updateKnownServices(Device device, DiscoveryStore discoveryStore, ExplorerListener listener, Transport transport, boolean shouldUpdateService) {
        // Skips only when the listener rejects the device and no update is forced. The uuid is
        // returned either way.
        if(!listener.shouldAcceptDevice(transport, device) && !shouldUpdateService) {
            Log2.info("DiscoveryUtil", (new StringBuilder()).append("Device found did not have new information. Skipping service found update for :").append(device.getUuid()).toString());
            return device.getUuid();
        }

        // update services
        List services = discoveryStore.getServicesForDevice(device.getUuid());
        Log2.info("DiscoveryUtil", (new StringBuilder()).append("Device found with known services. Services Count: ").append(services.size()).toString());
        for(Iterator iterator = services.iterator(); iterator.hasNext();) {
            ServiceDescription2 service = (ServiceDescription2)iterator.next();
            listener.onServiceAdded(transport, service, device);
        }

        return device.getUuid();
    }

    /**
     * Looks up the services for the given service hash and notifies the listener of removed and
     * added services. Returns null if the hash has no stored services.
     *
     */
    public static DeviceServices syncServices(Device device, String hash, DiscoveryStore discoveryStore, ExplorerListener listener, Transport transport, boolean shouldUpdateService) {
        // look up the services stored for the service hash
        List servicesForHash = discoveryStore.getServicesForHash(hash);
        // An unknown hash returns null and notifies nothing.
        if(servicesForHash.isEmpty()) {
            Log2.warning("DiscoveryUtil", (new StringBuilder()).append("Service hash not present in database for Device: ").append(
                CymeRenUtil.deviceToString(device)).toString());
            return null;
        }

        // determine added and removed services
        List servicesForDevice = discoveryStore.getServicesForDevice(device.getUuid());
        // List equality depends on order, so the device's services are sorted first. The hash list
        // is not sorted here, so it only matches if it is already in sorted order.
        DiscoveryStore.sortServices(servicesForDevice);

        if(servicesForDevice.equals(servicesForHash)) {
            // Same services: updateKnownServices decides whether to re-report them.
            updateKnownServices(device, discoveryStore, listener, transport, shouldUpdateService);
        }
        else {
            listener.shouldAcceptDevice(transport, device);

            Set toRemove = new HashSet();
            // Reports the device's stored services missing from the hash list as removed, then
            // every hash service as added.
            if(!servicesForDevice.isEmpty()) {
                toRemove.addAll(servicesForDevice);
                toRemove.removeAll(servicesForHash);
                Log2.debug("DiscoveryUtil", (new StringBuilder()).append("Remove Service Size: ").append(toRemove.size()).toString());
                for(Iterator iterator = toRemove.iterator(); iterator.hasNext();) {
                    ServiceDescription2 service = (ServiceDescription2)iterator.next();
                    listener.onServiceRemoved(transport, service, device);
                }
            }

            for(Iterator iterator = servicesForHash.iterator(); iterator.hasNext();) {
                ServiceDescription2 service = (ServiceDescription2)iterator.next();
                listener.onServiceAdded(transport, service, device);
            }
        }
        // Returns the hash's services; the store is not updated here.
        return new DeviceServices(device, servicesForHash);
    }
}
