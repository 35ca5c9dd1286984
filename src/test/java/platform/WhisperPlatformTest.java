/*
 * Connects the one WhisperPlatform of the process once, with the inet host forced to loopback, and
 * shares that connection across the steps through a static flag. Each step calls the registrar's
 * getLocalRegisteredServices over one channel (cache, memory, inet) and expects its own sid in the
 * answer. Further steps check that an unregistered service is refused and that a server transport
 * rejects a peer that sends no headers. The steps run in name order, so the a_ to e_ prefixes run
 * on a live platform, z_ disconnects it and zz_ reconnects it by itself.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.connection.ClientConnection;
import app.connection.CymeRenUtil;
import app.discovery.rpc.Address;
import app.discovery.rpc.Device;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.DiscoveryServiceClient;
import app.discovery.rpc.ServiceDescription2;
import app.wifi.WifiTransportFactory;
import cache.transport.CacheTransport;
import cache.transport.CymeRenServerTransport;
import com.amazon.whisperlink.exception.WPTException;
import cymeren.platform.PlatformManager;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform as ControllerAdapter runs it: connect, calls to the registrar over the cache,
 * memory and inet channels, disconnect. The steps share the one platform of the process, so
 * they run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WhisperPlatformTest {
    /**
     * The sid the registrar must list among its own local services in every successful call.
     */
    private static final String REGISTRAR = "amzn.reg";

    /**
     * Each latch is released once, by either the success report or the failure report. So a step
     * first waits on the latch and then checks that failure is still 0, which tells the two
     * reports apart. failure is volatile because the reporting thread writes it and the waiting
     * test thread reads it.
     */
    static class Callback implements PlatformCallback {
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch disconnected = new CountDownLatch(1);
        volatile int failure;

        public void onConnected() { connected.countDown(); }
        public void onConnectFailed(int errorCode) { failure = errorCode; connected.countDown(); }
        public void onDisconnected() { disconnected.countDown(); }
        public void onDisconnectFailed(int errorCode) { failure = errorCode; disconnected.countDown(); }
    }

    /**
     * Set only after a connect that reported no failure. z_ disconnects without clearing it, so
     * zz_ cannot use connect() and connects directly.
     */
    private static boolean started;

    /**
     * Synchronized, with an early return, so the steps connect the shared platform only once,
     * whichever of them runs first.
     */
    private static synchronized void connect() throws Exception {
        if (started) {
            return;
        }
        // The inet channel listens on this machine's loopback address.
        System.setProperty(WifiTransportFactory.HOST_PROPERTY, "127.0.0.1");
        Callback cb = new Callback();
        WhisperPlatform.connect(RuntimeEnvironment.getApplication(), cb);
        // The step fails here if no report arrives within 30 seconds. The check on the next line
        // then separates onConnected from onConnectFailed.
        assertTrue("no connect report", cb.connected.await(30, TimeUnit.SECONDS));
        assertEquals(0, cb.failure);
        started = true;
    }

    /**
     * The list is raw, so each element is cast. An element that is not a ServiceDescription2
     * throws ClassCastException instead of being skipped.
     */
    private static boolean hasService(List services, String sid) {
        for (Object o : services) {
            if (sid.equals(((ServiceDescription2) o).getServiceId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_connectStartsThePlatformAndTheRegistrarAnswersInProcess() throws Exception {
        connect();
        assertNotNull(PlatformManager.getInstance2());
        // openRegistrar chooses the channel itself; the assertion below requires it to pick the
        // in-process cache channel.
        ClientConnection registrar = CymeRenUtil.openRegistrar();
        try {
            DiscoveryService client = (DiscoveryService) registrar.connect();
            assertEquals("cache", registrar.getChannel());
            assertTrue(hasService(client.getLocalRegisteredServices(), REGISTRAR));
        } finally {
            registrar.close();
        }
    }

    @Test
    public void b_memoryChannelCallPassesTheHeaderHandshake() throws Exception {
        connect();
        // Built from the service description alone, with no Device, so the call targets the local
        // registrar; the channel is named explicitly.
        ClientConnection conn = new ClientConnection(CymeRenUtil.getRegistrarDescription(),
                new DiscoveryServiceClient.Factory());
        try {
            DiscoveryService client = (DiscoveryService) conn.connect("memory", null, 5000);
            assertEquals("memory", conn.getChannel());
            assertTrue(hasService(client.getLocalRegisteredServices(), REGISTRAR));
        } finally {
            conn.close();
        }
    }

    /** A peer's call to the registrar: over inet to this device's route, through the router. */
    private static void callRegistrarOverInet() throws Exception {
        // The inet route exists only if the platform found a host address, which connect()
        // supplies through the loopback property set before connecting.
        Address local = (Address) CymeRenUtil.getLocalDevice(false).getRoutes().get("inet");
        assertNotNull("no inet route", local);
        // A peer reaching this device over inet: another device whose route is this device's.
        Device peer = new Device("peer", "peer-uuid", 0);
        // Gives the peer this device's own inet address, so the call leaves through the inet
        // transport and comes back to the local router.
        peer.putToRoutes("inet", local);
        ClientConnection conn = new ClientConnection(peer, CymeRenUtil.getRegistrarDescription(),
                new DiscoveryServiceClient.Factory());
        try {
            DiscoveryService client = (DiscoveryService) conn.connect("inet", null, 5000);
            assertEquals("inet", conn.getChannel());
            assertTrue(hasService(client.getLocalRegisteredServices(), REGISTRAR));
        } finally {
            conn.close();
        }
    }

    @Test
    public void c_inetChannelCallPassesTheHeaderHandshakeOnLoopback() throws Exception {
        connect();
        callRegistrarOverInet();
    }

    @Test
    public void d_unknownServiceIsRefusedInTheHandshake() throws Exception {
        connect();
        // A sid that no one registered, so the server's handshake must refuse the connection.
        ServiceDescription2 unknown = new ServiceDescription2("no.such.service", null, 0, 0, 0, (short) 1);
        ClientConnection conn = new ClientConnection(unknown, new DiscoveryServiceClient.Factory());
        try {
            // The refusal surfaces as a TException thrown by connect; reaching fail means the
            // handshake let the service through.
            conn.connect("memory", null, 5000);
            fail("an unregistered service was served");
        } catch (org.apache.thrift.TException expected) {
            // refused by the server's registrar check
        } finally {
            conn.close();
        }
    }

    @Test
    public void e_peerClosingBeforeItsHeadersIsReportedAsPrematureEnd() throws Exception {
        connect();
        // Port 0 lets the system choose a free port, which is read back from the bound socket when
        // the peer connects.
        TServerSocket socket = new TServerSocket(new InetSocketAddress("127.0.0.1", 0), 2000);
        CymeRenServerTransport server = new CymeRenServerTransport(socket, "inet");
        server.listen();
        try {
            TSocket peer = new TSocket("127.0.0.1", socket.getServerSocket().getLocalPort(), 2000);
            // The peer opens and closes at once, so the server finds the connection already ended
            // when it reads the headers.
            peer.open();
            peer.close();
            // accept is expected to read the headers itself, so it must throw a WPTException of
            // type 699 rather than return a transport.
            server.accept();
            fail("a connection without headers was accepted");
        } catch (WPTException expected) {
            assertEquals(699, expected.getType());
        } finally {
            server.close();
        }
    }

    @Test
    public void z_disconnectStopsThePlatform() throws Exception {
        connect();
        Callback cb = new Callback();
        // Disconnect reports through the same kind of callback, and its failure code must also
        // stay 0.
        WhisperPlatform.disconnect(cb);
        assertTrue("no disconnect report", cb.disconnected.await(30, TimeUnit.SECONDS));
        assertEquals(0, cb.failure);
        // The system services are no longer hosted in process.
        assertNull(CacheTransport.lookup(REGISTRAR));
        // Cleared so that code running later in the same process does not inherit the loopback
        // host.
        System.clearProperty(WifiTransportFactory.HOST_PROPERTY);
    }

    @Test
    public void zz_reconnectAfterDisconnectServesPeersAgain() throws Exception {
        // Set again because z_ cleared it, and it must be set before connecting for the inet route
        // to exist.
        System.setProperty(WifiTransportFactory.HOST_PROPERTY, "127.0.0.1");
        Callback up = new Callback();
        WhisperPlatform.connect(RuntimeEnvironment.getApplication(), up);
        assertTrue("no connect report", up.connected.await(30, TimeUnit.SECONDS));
        // Proves the inet channel serves peers again after a full disconnect and reconnect of the
        // platform.
        callRegistrarOverInet();
        Callback down = new Callback();
        WhisperPlatform.disconnect(down);
        assertTrue("no disconnect report", down.disconnected.await(30, TimeUnit.SECONDS));
        System.clearProperty(WifiTransportFactory.HOST_PROPERTY);
    }
}
