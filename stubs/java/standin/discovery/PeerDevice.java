/*
 * Stand-in device: a second device of the platform on the local network, reached on the loopback
 * address of this machine. It advertises its device manager ("amzn.dmgr") over mDNS the way the
 * platform's mDNS explorer does (record name and TXT from MdnsResolver, service hash from
 * DiscoveryStore), browses for the other devices, and answers exchangeDeviceServices over the inet
 * channel's framing (CymeRenServerTransport) with its own device and services. connect() opens a
 * connection to another device's service over inet with this device's service hash and route in its
 * headers, so the other device can assemble it. stop() withdraws the record and closes the server,
 * so the device is gone for its peers.
 */
package standin.discovery;

import app.connection.CymeRenUtil;
import app.discovery.rpc.Address;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceService2;
import app.discovery.rpc.DeviceServiceProcessor;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.ServiceDescription2;
import app.discovery.rpc.UserInfo;
import cache.transport.CymeRenServerTransport;
import cache.transport.CymeRenTransport;
import discovery.DiscoveryStore;
import resolver.MdnsResolver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

public class PeerDevice implements DeviceService2 {
    private static final String TYPE = "_amzn-wplay._tcp.local.";

    private final Device device;
    private final List<ServiceDescription2> services;
    private final List<Device> exchangedWith = Collections.synchronizedList(new ArrayList<Device>());
    private final List<String> seenRecords = Collections.synchronizedList(new ArrayList<String>());
    private JmDNS jmdns;
    private CymeRenServerTransport server;
    private Thread acceptThread;
    private String hash;

    public PeerDevice(String uuid, String friendlyName, List<ServiceDescription2> services) {
        this.device = new Device(friendlyName, uuid, 0);
        this.services = new ArrayList<ServiceDescription2>(services);
    }

    public void start() throws Exception {
        start(true);
    }

    /** Starts the device's inet server; unless advertise, it stays off mDNS. */
    public void start(boolean advertise) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        TServerSocket socket = new TServerSocket(new InetSocketAddress(loopback, 0));
        int port = socket.getServerSocket().getLocalPort();
        server = createServer(socket);
        server.listen();
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "PeerDevice-" + device.getUuid());
        acceptThread.setDaemon(true);
        acceptThread.start();

        Address route = new Address();
        route.setIpv4(loopback.getHostAddress());
        route.setUnsecurePort(port);
        device.putToRoutes("inet", route);

        hash = DiscoveryStore.storeServices(services);
        if (!advertise) {
            return;
        }
        ServiceDescription2 dmgr = CymeRenUtil.getDeviceManagerDescription();
        String name = MdnsResolver.buildServiceName(dmgr.getServiceId(), device.getUuid(), hash, MdnsResolver.nextSequence(MdnsResolver.initialSequence()));
        Map<String, String> properties = MdnsResolver.buildProperties("tcp", null, device, dmgr);
        properties.values().removeAll(Collections.singleton(null));
        jmdns = JmDNS.create(loopback, "peer-" + device.getUuid());
        jmdns.addServiceListener(TYPE, new ServiceListener() {
            @Override
            public void serviceAdded(ServiceEvent event) {
                if (!event.getName().contains(device.getUuid())) {
                    seenRecords.add(event.getName());
                }
            }

            @Override
            public void serviceRemoved(ServiceEvent event) {
                seenRecords.remove(event.getName());
            }

            @Override
            public void serviceResolved(ServiceEvent event) {
            }
        });
        jmdns.registerService(ServiceInfo.create(TYPE, name, MdnsResolver.getSubtype(), port, 0, 0, properties));
    }

    private void serve() {
        while (server != null) {
            TTransport client;
            try {
                client = server.accept();
            } catch (Exception e) {
                return;
            }
            try {
                if (client instanceof CymeRenTransport) {
                    ((CymeRenTransport) client).writeResponseHeaders();
                }
                TProtocol protocol = new TBinaryProtocol(client);
                String sid = client instanceof CymeRenTransport ? ((CymeRenTransport) client).getServiceId() : null;
                processorFor(sid).process(protocol, protocol);
            } catch (Exception e) {
                // A peer that hangs up ends only its own connection.
            } finally {
                client.close();
            }
        }
    }

    /** The server transport of the device's inet route. */
    protected CymeRenServerTransport createServer(TServerSocket socket) {
        return new CymeRenServerTransport(socket, "inet");
    }

    /** The processor for a connection to serviceId: the device manager here. */
    protected TProcessor processorFor(String serviceId) {
        return new DeviceServiceProcessor(this);
    }

    /**
     * Opens a connection to the service at route over inet, headers carrying this device's service
     * hash and its own route ("host:port"), and returns the other device's response code.
     */
    public int connect(Address route, ServiceDescription2 service) throws Exception {
        Address own = device.getRoutes().get("inet");
        CymeRenTransport transport = new CymeRenTransport(new TSocket(route.getIpv4(), route.getUnsecurePort(), 5000), null,
                service, device, null, "inet", null, hash, 0, own.getIpv4() + ":" + own.getUnsecurePort(), null, null);
        try {
            transport.open();
            return transport.getResponseCode();
        } finally {
            transport.close();
        }
    }

    public void stop() throws Exception {
        if (jmdns != null) {
            jmdns.unregisterAllServices();
            jmdns.close();
            jmdns = null;
        }
        CymeRenServerTransport s = server;
        server = null;
        if (s != null) {
            s.close();
        }
        if (acceptThread != null) {
            acceptThread.join(5000);
        }
    }

    public String getUuid() {
        return device.getUuid();
    }

    /** The devices that exchanged their services with this one. */
    public List<Device> getExchangedWith() {
        return new ArrayList<Device>(exchangedWith);
    }

    /** The mDNS records of other devices this one sees. */
    public List<String> getSeenRecords() {
        return new ArrayList<String>(seenRecords);
    }

    @Override
    public DeviceServices exchangeDeviceServices(DeviceServices remote, String explorerId) throws TException {
        exchangedWith.add(remote.getDevice());
        return new DeviceServices(device.deepCopy(), new ArrayList<ServiceDescription2>(services));
    }

    @Override
    public DeviceServices getDeviceServices() {
        return new DeviceServices(device.deepCopy(), new ArrayList<ServiceDescription2>(services));
    }

    @Override
    public UserInfo getCurrentUserInfo(boolean refresh) {
        return null;
    }

    @Override
    public Device getFullDeviceInfo() {
        return device.deepCopy();
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String sid) {
        List<ServiceDescription2> found = new ArrayList<ServiceDescription2>();
        ServiceDescription2 sd = getLocalService(sid);
        if (sd != null) {
            found.add(sd);
        }
        return new DeviceServices(device.deepCopy(), found);
    }

    @Override
    public void remoteServicesFound(Device remoteDevice, List remoteServices, String explorerId) {
    }

    @Override
    public void remoteServicesLost(Device remoteDevice, List remoteServices, String explorerId) {
    }

    @Override
    public ServiceDescription2 getLocalService(String sid) {
        for (ServiceDescription2 sd : services) {
            if (sd.getServiceId().equals(sid)) {
                return sd;
            }
        }
        return null;
    }

    @Override
    public void registerUserListener(DeviceCallback callback, boolean needImage) {
    }

    @Override
    public void deregisterUserListener(DeviceCallback callback) {
    }

    @Override
    public DeviceCallback getDataExporterFor(String dataSourceType) {
        return null;
    }
}
