package app.connection;

import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceServiceClient;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.DiscoveryServiceClient;
import app.discovery.rpc.ServiceDescription2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

/**
 * Utility methods for passing the local services on to a peer device.
 */
public abstract class ConnectionCheck {
    private static final long PROBE_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

    /**
     * Sends the local device and its registered services to the device
     * manager of a peer device.
     * <p>
     * This method will perform an RPC.
     *
     * @param device Peer device
     * @param protocolName Channel of the connection to the peer device
     * @return true if the peer device accepted the local device services.
     */
    public static boolean isReachable(Device device, String protocolName) {
        // Check device and service arguments
        if (device == null || StringUtils.isEmpty(protocolName)) {
            return false;
        }

        // The channel is mapped to a protocol name; a channel with no mapping means the peer
        // cannot be told how to reach us.
        String channelName = ProtocolNameMapper.toProtocolName(protocolName);
        if (StringUtils.isEmpty(channelName)) {
            return false;
        }

        // Get all services running locally to send to the peer
        DeviceServices ds = findLocalTarget();
        // With no local services or no local device there is nothing to send, so the peer is
        // treated as unreachable.
        if (ds == null) {
            return false;
        }

        // Talk to the device manager on the peer to pass on my device
        ServiceDescription2 desc = CymeRenUtil.getDeviceManagerDescription();
        ClientConnection<DeviceServiceClient> cf = new ClientConnection<DeviceServiceClient>(device,
                desc, new DeviceServiceClient.DeviceServiceClientFactory());
        try {
            // Ten seconds, converted to milliseconds for connect.
            DeviceServiceClient ds2 = cf.connect((int)PROBE_TIMEOUT_MS);
            ds2.exchangeDeviceServices(ds, channelName);
        } catch (TException e) {
            return false;
        } finally {
            // Closed on every path, including failure, so no transport stays open.
            cf.close();
        }

        return true;
    }

    private static DeviceServices findLocalTarget() {
        ClientConnection<DiscoveryServiceClient> spdCf = null;
        try {
            // Get a connection to the well-known service locally
            spdCf = CymeRenUtil.openRegistrar();
            DiscoveryServiceClient spd = spdCf.getClient2();

            // List of all registered services locally
            List<ServiceDescription2> services = spd.getLocalRegisteredServices();
            if (services == null || services.isEmpty()) {
                return null;
            }

            // The target device is now the local one
            Device device = spd.getDevice(CymeRenUtil.getLocalUuid());
            if (device == null) {
                return null;
            }

            return new DeviceServices(device, services);
        } catch (TException e) {
            // A failed call counts as no local services
            return null;
        } finally {
            if (spdCf != null) {
                spdCf.close();
            }
        }
    }

}
