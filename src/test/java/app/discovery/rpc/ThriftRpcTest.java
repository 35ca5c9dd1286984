/*
 * Exercises the Thrift discovery types and service stubs with no network. Structs are written to a
 * TMemoryBuffer and read back. RPC calls run through Loopback, which hands each flushed request
 * straight to a DiscoveryProcessor wrapping a java.lang.reflect.Proxy DiscoveryService. The
 * client's write, flush and read all happen on the test thread, in that order, over one transport.
 */
package app.discovery.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.junit.Test;

import fling.media.rpc.PlayerState;
import fling.media.rpc.SimplePlayerStatus;

public class ThriftRpcTest {

    /** Joins a client to a processor in memory: each flushed request is processed at once. */
    static final class Loopback extends TTransport {
        /**
         * The client's writes collect in request until flush; the processor reads them and fills
         * reply, which the client's next read consumes.
         */
        final TMemoryBuffer request = new TMemoryBuffer(256);
        final TMemoryBuffer reply = new TMemoryBuffer(256);
        final TProcessor processor;

        Loopback(TProcessor processor) {
            this.processor = processor;
        }

        @Override public boolean isOpen() { return true; }
        @Override public void open() { }
        @Override public void close() { }
        @Override public int read(byte[] buf, int off, int len) throws TTransportException { return reply.read(buf, off, len); }
        @Override public void write(byte[] buf, int off, int len) throws TTransportException { request.write(buf, off, len); }

        @Override
        public void flush() throws TTransportException {
            try {
                // The server side runs synchronously inside flush, so the whole reply is buffered
                // before the client begins reading.
                processor.process(new TBinaryProtocol(request), new TBinaryProtocol(reply));
            } catch (TException e) {
                // flush may throw only TTransportException, so a processor failure is wrapped.
                throw new TTransportException(e);
            }
        }
    }

    /**
     * Every field except uuid is fixed, so two calls with the same uuid give equal Devices, which
     * the equality assertions rely on.
     */
    static Device device(String uuid) {
        Device d = new Device("Living room", uuid, 7);
        d.setExtProtocolVersion(1);
        Address inet = new Address();
        inet.setIpv4("127.0.0.1");
        inet.setUnsecurePort(4050);
        inet.setSecurePort(-1);
        d.putToRoutes("inet", inet);
        ExtendedInfo ex = new ExtendedInfo();
        ex.setModel("stand-in");
        d.setExInfo(ex);
        return d;
    }

    @Test
    public void structsReadBackEqualThroughBinaryProtocol() throws TException {
        ServiceDescription2 sd = new ServiceDescription2();
        sd.serviceId = "amzn.reg";
        sd.accessLevel = 3;
        sd.version = 1;
        DeviceServices sent = new DeviceServices(device("uuid-1"), Collections.singletonList(sd));
        TMemoryBuffer buffer = new TMemoryBuffer(256);
        // Written and read through one buffer: the read consumes what the write appended.
        sent.write(new TBinaryProtocol(buffer));
        DeviceServices read = new DeviceServices();
        read.read(new TBinaryProtocol(buffer));

        assertEquals(sent.getDevice(), read.getDevice());
        assertEquals(3, read.getServices().get(0).accessLevel);
        assertEquals(1, read.getServices().get(0).version);
        assertEquals(4050, read.getDevice().getRoutes().get("inet").getUnsecurePort());
        assertTrue(read.getDevice().isSetDeviceType());
        // Devices that differ only in uuid must compare unequal.
        assertNotEquals(sent.getDevice(), device("uuid-2"));

        SimplePlayerStatus playing = new SimplePlayerStatus();
        playing.state = PlayerState.PLAYING;
        SimplePlayerStatus paused = new SimplePlayerStatus();
        paused.state = PlayerState.PAUSED;
        // With only state set, a PLAYING status must sort before a PAUSED one.
        assertTrue(playing.compareTo(paused) < 0);
    }

    @Test
    public void discoveryCallCarriesFilterAndDevices() throws TException {
        final DeviceFilter[] seen = new DeviceFilter[1];
        DiscoveryService registrar = (DiscoveryService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DiscoveryService.class}, (proxy, method, args) -> {
                    // The handler ignores which method was called and records its first argument,
                    // so it serves the single getKnownDevices call.
                    seen[0] = (DeviceFilter) args[0];
                    return Arrays.asList(device("uuid-1"));
                });
        Loopback link = new Loopback(new DiscoveryProcessor(registrar));
        DiscoveryServiceClient client = new DiscoveryServiceClient(new TBinaryProtocol(link), new TBinaryProtocol(link));

        List devices = client.getKnownDevices(new DeviceFilter("amzn.thin.pl", device("uuid-0")));

        assertEquals("amzn.thin.pl", seen[0].getServiceId());
        assertEquals("uuid-0", seen[0].getDevice().getUuid());
        assertEquals(Arrays.asList(device("uuid-1")), devices);
    }

    @Test
    public void errorsComeBackAsExceptions() {
        DiscoveryService failing = (DiscoveryService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DiscoveryService.class}, (proxy, method, args) -> {
                    // Whatever method is called, the handler throws a TException. The processor
                    // turns it into a TApplicationException reply of type INTERNAL_ERROR, which
                    // the client then throws.
                    throw new TException("no such device");
                });
        Loopback registrar = new Loopback(new DiscoveryProcessor(failing));
        DiscoveryServiceClient discovery = new DiscoveryServiceClient(new TBinaryProtocol(registrar), new TBinaryProtocol(registrar));
        try {
            discovery.getDevice("uuid-9");
            fail("failing registrar");
        } catch (Exception e) {
            assertTrue(e instanceof TApplicationException);
            assertEquals(TApplicationException.INTERNAL_ERROR, ((TApplicationException) e).getType());
        }
    }
}
