/*
 * Runs the platform once per test class, with its transport bound to the loopback address and
 * Wi-Fi faked as connected. Each test then checks one discovery path. A PeerDevice is found over
 * mDNS and the two sides exchange services, then it is dropped after verifyConnectivity. A peer
 * that only connects over inet is assembled from that connection. Services reported lost through
 * the device manager leave the registrar. Callbacks reach the test through hostCallback, which
 * binds a local Iface to a registrar callback over the in-process cache transport. The static
 * connected flag shares one platform connection across tests, and stopPlatform disconnects it once
 * at the end.
 */
package discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.connection.CymeRenUtil;
import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.Address;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceService2;
import app.discovery.rpc.DiscoveryService2;
import app.discovery.rpc.ServiceDescription2;
import app.discovery.rpc.ServiceEndpoint2;
import app.discovery.rpc.ServiceSyncStubs;
import app.wifi.WifiTransportFactory;
import cache.transport.CacheTransport;
import platform.PlatformCallback;
import platform.WhisperPlatform;
import platform.core.PlatformCoreManager;
import standin.discovery.PeerDevice;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The platform and a stand-in peer device on this machine find each other over mDNS on the
 * loopback interface, exchange their services, and the peer is reported lost once it leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class MdnsDiscoveryTest {
    /**
     * The service id every peer offers; it is also the "sid" filter for servicesUpdate.
     */
    private static final String PLAYER = "amzn.thin.pl";

    /**
     * These lists are synchronized because platform callbacks add to them from other threads while
     * the test thread polls them.
     */
    private final List<String> added = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> removed = Collections.synchronizedList(new ArrayList<String>());
    private final List<List<ServiceEndpoint2>> updates = Collections.synchronizedList(new ArrayList<List<ServiceEndpoint2>>());

    @BeforeClass
    public static void bindToLoopback() {
        // Set before any test, so the platform's transport uses the loopback address when
        // startPlatform first connects.
        System.setProperty(WifiTransportFactory.HOST_PROPERTY, InetAddress.getLoopbackAddress().getHostAddress());
    }

    @AfterClass
    public static void stopPlatform() throws Exception {
        // Only the test class that connected disconnects. Either onDisconnected or
        // onDisconnectFailed releases the latch, and the wait is capped at 30 s before the host
        // property is cleared.
        if (connected) {
            connected = false;
            final CountDownLatch disconnected = new CountDownLatch(1);
            WhisperPlatform.disconnect(new PlatformCallback() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onConnectFailed(int errorCode) {
                }

                @Override
                public void onDisconnected() {
                    disconnected.countDown();
                }

                @Override
                public void onDisconnectFailed(int errorCode) {
                    disconnected.countDown();
                }
            });
            disconnected.await(30, TimeUnit.SECONDS);
        }
        System.clearProperty(WifiTransportFactory.HOST_PROPERTY);
    }

    /**
     * Polls every 200 ms and fails with the given description once 30 s have passed without the
     * condition becoming true.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    private static boolean knows(RegistrarService registrar, String uuid) {
        // Compares UUIDs across the registrar's whole known-device list, as passed a null filter.
        for (Object d : registrar.getKnownDevices(null)) {
            if (uuid.equals(((Device) d).getUuid())) {
                return true;
            }
        }
        return false;
    }

    private static DeviceCallback hostCallback(RegistrarService registrar, String name, Object binding) {
        // The callback is registered on the "cache" channel with CALLBACK access. Registering its
        // service id with CacheTransport routes the platform's calls on it straight to the given
        // local object.
        DeviceCallback cb = registrar.registerCallback(name, "cache", AccessLevel.CALLBACK.getValue(), (short) 0, 0);
        CacheTransport.register(cb.getCallbackService().getServiceId(), binding);
        return cb;
    }

    private static boolean connected;

    private static RegistrarService startPlatform() throws Exception {
        // The flag is set before connecting, so later tests reuse the connection and never connect
        // twice.
        if (!connected) {
            connected = true;
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The Wi-Fi NetworkInfo is installed both as the Wi-Fi type and as the active network
            // before connect is called.
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
            // This latch shadows the static flag inside the callback, so countDown there releases
            // the latch and does not touch the flag.
            final CountDownLatch connected = new CountDownLatch(1);
            WhisperPlatform.connect(RuntimeEnvironment.getApplication(), new PlatformCallback() {
                @Override
                public void onConnected() {
                    connected.countDown();
                }

                @Override
                public void onConnectFailed(int errorCode) {
                }

                @Override
                public void onDisconnected() {
                }

                @Override
                public void onDisconnectFailed(int errorCode) {
                }
            });
            assertTrue(connected.await(30, TimeUnit.SECONDS));
        }
        return PlatformCoreManager.getRegisteredInstance().getRegistrar();
    }

    private void listen(RegistrarService registrar) {
        registrar.addRegistrarListener(hostCallback(registrar, "listener", new DiscoveryService2.Iface() {
            @Override
            public void serviceAdded(Device device, ServiceDescription2 sd, String explorerId) {
                // added entries carry uuid/serviceId/explorerId and removed entries only
                // uuid/serviceId; the tests match these exact shapes.
                added.add(device.getUuid() + "/" + sd.getServiceId() + "/" + explorerId);
            }

            @Override
            public void serviceRemoved(Device device, ServiceDescription2 sd, String explorerId) {
                removed.add(device.getUuid() + "/" + sd.getServiceId());
            }

            @Override
            public void discoveryComplete(String explorerId) {
            }

            @Override
            public void searchComplete(String explorerId) {
            }
        }));
    }

    @Test
    public void peerIsFoundExchangedAndLost() throws Exception {
        final RegistrarService registrar = startPlatform();
        listen(registrar);
        Map<String, String> filter = new HashMap<String, String>();
        filter.put("sid", PLAYER);
        // Only endpoints passing the sid filter should arrive. Each update is copied, so later
        // changes to the list passed in do not alter what was recorded.
        registrar.getDeviceManager().addServices(filter, hostCallback(registrar, "filter", new ServiceSyncStubs.Iface() {
            @Override
            public boolean servicesUpdate(Map filterMap, List endpoints) {
                updates.add(new ArrayList<ServiceEndpoint2>(endpoints));
                return true;
            }

            @Override
            public boolean refreshComplete(Map filterMap) {
                return true;
            }
        }));

        // A random UUID keeps this peer distinct from the registrar's other devices.
        final PeerDevice peer = new PeerDevice(UUID.randomUUID().toString(), "Peer",
                Collections.singletonList(new ServiceDescription2(PLAYER, "Player", AccessLevel.OPEN.getValue(), 0, 0, (short) 1)));
        peer.start();
        try {
            await("the peer in the registrar", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The peer must be both known to the registrar and reported added by the
                    // "mdns" explorer.
                    return knows(registrar, peer.getUuid()) && added.contains(peer.getUuid() + "/" + PLAYER + "/mdns");
                }
            });
            List listed = registrar.getServicesByDevice(registrar.getDevice(peer.getUuid()));
            assertEquals(PLAYER, ((ServiceDescription2) listed.get(0)).getServiceId());
            final String localUuid = CymeRenUtil.getLocalUuid();
            // Discovery must also work in the other direction: first the peer sees a record
            // carrying the local UUID, then it completes a service exchange with the local device.
            await("the local device at the peer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (String record : peer.getSeenRecords()) {
                        if (record.contains(localUuid)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            await("the local device's services at the peer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (Device device : peer.getExchangedWith()) {
                        if (localUuid.equals(device.getUuid())) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            await("servicesUpdate with the peer's player", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Iterating a synchronizedList requires holding its lock; without it, a
                    // callback adding an update during the loop could throw
                    // ConcurrentModificationException.
                    synchronized (updates) {
                        for (List<ServiceEndpoint2> update : updates) {
                            for (ServiceEndpoint2 endpoint : update) {
                                if (peer.getUuid().equals(endpoint.getDevice().getUuid())) {
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        } finally {
            // Stopping in finally keeps a failed wait from leaving the peer running for the next
            // test.
            peer.stop();
        }

        List<Device> devices = new ArrayList<Device>();
        devices.add(registrar.getDevice(peer.getUuid()));
        // The device is fetched while still known. Checking connectivity to the now-stopped peer
        // must remove both the device and its PLAYER service.
        registrar.verifyConnectivity(devices);
        await("the peer lost", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !knows(registrar, peer.getUuid()) && removed.contains(peer.getUuid() + "/" + PLAYER);
            }
        });
    }

    /**
     * A peer no explorer has found connects over inet: the receiving side assembles it from the
     * connection, and its device with its inet route (its own port) reaches the registrar.
     */
    @Test
    public void incomingConnectionAssemblesThePeer() throws Exception {
        final RegistrarService registrar = startPlatform();
        final PeerDevice peer = new PeerDevice(UUID.randomUUID().toString(), "Caller",
                Collections.singletonList(new ServiceDescription2(PLAYER, "Player", AccessLevel.OPEN.getValue(), 0, 0, (short) 1)));
        // Started with false; this test relies only on the inet connection made below.
        peer.start(false);
        try {
            final Address peerRoute = peer.getFullDeviceInfo().getRoutes().get("inet");
            // The peer dials the local device's inet route with the registrar's description, and
            // 200 is the status it must get back.
            assertEquals(200, peer.connect(CymeRenUtil.getLocalDevice(false).getRoutes().get("inet"), CymeRenUtil.getRegistrarDescription()));
            await("the peer assembled from its connection", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    if (!knows(registrar, peer.getUuid())) {
                        return false;
                    }
                    Address route = registrar.getDevice(peer.getUuid()).getRoutes().get("inet");
                    // A matching unsecure port shows that the registrar's route came from the
                    // peer's own connection.
                    return route != null && route.getUnsecurePort() == peerRoute.getUnsecurePort();
                }
            });
            List listed = registrar.getServicesByDevice(registrar.getDevice(peer.getUuid()));
            assertEquals(PLAYER, ((ServiceDescription2) listed.get(0)).getServiceId());
        } finally {
            peer.stop();
        }
    }

    /**
     * Services a peer's device manager reports lost leave the registrar, and a service is opened
     * over the first of its channels the platform has.
     */
    @Test
    public void registrarDropsLostServicesAndOpensOverAKnownChannel() throws Exception {
        final RegistrarService registrar = startPlatform();
        listen(registrar);
        final Device remote = new Device("Remote", UUID.randomUUID().toString(), 0);
        Address route = new Address();
        route.setIpv4(InetAddress.getLoopbackAddress().getHostAddress());
        // The route is only stored on the device; this test hands the device to the device manager
        // directly and never dials it.
        route.setUnsecurePort(1);
        remote.putToRoutes("inet", route);
        List<ServiceDescription2> services = Collections.singletonList(
                new ServiceDescription2(PLAYER, "Player", AccessLevel.OPEN.getValue(), 0, 0, (short) 1));
        DeviceService2 deviceManager = (DeviceService2) CacheTransport.lookup("amzn.dmgr");

        // Found and lost are reflected in the registrar by the time each call returns. The
        // serviceRemoved listener call is awaited separately, since it arrives through the
        // callback.
        deviceManager.remoteServicesFound(remote, services, "mdns");
        assertEquals(1, registrar.getServicesByDevice(remote).size());
        deviceManager.remoteServicesLost(remote, services, "mdns");
        assertTrue(registrar.getServicesByDevice(remote).isEmpty());
        await("serviceRemoved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return removed.contains(remote.getUuid() + "/" + PLAYER);
            }
        });

        // Of the two channels listed, only "cache" is one the platform has, so openTransport must
        // succeed over it.
        registrar.registerService(new ServiceDescription2("test.echo", "Echo", AccessLevel.OPEN.getValue(), 0, 0, (short) 1),
                Arrays.asList("cache", "unknown"));
        assertNotNull(registrar.openTransport("test.echo", 0));
    }
}
