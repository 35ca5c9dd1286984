/*
 * Implements the inet channel: each createServerTransport opens one listening TCP socket, bound to
 * the address IdEncoder reports and a port the system assigns. Client sockets to peers are built
 * from the peer's route address. The bound port is kept in a field and published through
 * getAddress, which reports -1 until a server transport has been made. getRouteAddress works the
 * other way: it rebuilds a peer's route from the accepted socket's remote IP and the "host:port"
 * text TransportManager sends with each connection.
 */
package app.wifi;

import android.content.Context;

import app.connection.DeviceEvent;
import app.connection.Log2;
import app.connection.StringUtils;
import app.discovery.rpc.Address;
import cache.transport.ExternalChannel;
import network.IdEncoder;
import timeout.TimeoutPolicy;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * The LAN TCP channel "inet". Its server transports listen on this device's address on the local
 * network (the system property "cymeren.inet.host" names another one, such as the loopback
 * address) on a port the system picks; accepted connections time out by the policy.
 */
public class WifiTransportFactory implements ExternalChannel {
    public static final String HOST_PROPERTY = "cymeren.inet.host";

    private final Context context;
    private final TimeoutPolicy timeoutPolicy;
    /**
     * Volatile, so getAddress on any thread sees the latest value written by
     * createServerTransport. -1 means no listener yet, and each new server transport overwrites
     * the value.
     */
    private volatile int port = -1;

    public WifiTransportFactory(Context context, TimeoutPolicy timeoutPolicy) {
        this.context = context;
        this.timeoutPolicy = timeoutPolicy;
    }

    @Override
    public String getName() {
        return "inet";
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void onEvent(DeviceEvent event) {
        // Only logs. The address is asked of IdEncoder on every call, so there is nothing cached
        // to refresh.
        Log2.debug("WifiTransportFactory", "Network " + (event.isWifiOrEthernetConnected() ? "up" : "down"));
    }

    @Override
    public boolean isAvailable() {
        // Uses the same test on which getAddress and createServerTransport throw.
        return IdEncoder.getAddress() != null;
    }

    @Override
    public Address getAddress() throws TTransportException {
        String host = IdEncoder.getAddress();
        if (host == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "No local network address");
        }
        Address address = new Address();
        address.setIpv4(host);
        // A secure port of -1 marks that there is no secure listener, matching
        // createSecureServerTransport, which always throws.
        address.setUnsecurePort(port);
        address.setSecurePort(-1);
        return address;
    }

    @Override
    public TServerTransport createServerTransport() throws TTransportException {
        String host = IdEncoder.getAddress();
        if (host == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "No local network address");
        }
        // Port 0 makes the system pick a free port. The second argument is the timeout applied to
        // accepted sockets.
        TServerSocket socket = new TServerSocket(new InetSocketAddress(host, 0), timeoutPolicy.getTimeout());
        // Read back after binding, because the chosen port is only known now.
        port = socket.getServerSocket().getLocalPort();
        Log2.info("WifiTransportFactory", "Listening on " + host + ":" + port);
        return socket;
    }

    @Override
    public TServerTransport createSecureServerTransport() throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "Secure inet channel not supported");
    }

    @Override
    public TTransport createTransport(Address route, int timeout) {
        // A null or empty IPv4 falls back to IPv6; for example, an empty ipv4 with ipv6 set uses
        // the IPv6 text.
        String host = !StringUtils.isEmpty(route.getIpv4()) ? route.getIpv4() : route.getIpv6();
        // No host, or a port of 0 or less, gives null, and TransportManager then tries its next
        // candidate. Otherwise the socket is returned unopened.
        if (host == null || route.getUnsecurePort() <= 0) {
            return null;
        }
        return new TSocket(host, route.getUnsecurePort(), timeout);
    }

    @Override
    public String getConnectionInfo(TServerTransport endpoint, boolean primary) throws TTransportException {
        if (!(endpoint instanceof TServerSocket)) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Not an inet endpoint: " + endpoint);
        }
        // The endpoint must be the listening TServerSocket itself, not a wrapper such as
        // BaseServerTransport, whose getEndpoint returns the inner one.
        return IdEncoder.getAddress() + ":" + ((TServerSocket) endpoint).getServerSocket().getLocalPort();
    }

    @Override
    public Address getRouteAddress(String connectionMetadata, TTransport transport) {
        if (!(transport instanceof TSocket)) {
            return null;
        }
        Socket socket = ((TSocket) transport).getSocket();
        InetAddress peer = socket != null ? socket.getInetAddress() : null;
        if (peer == null) {
            return null;
        }
        Address address = new Address();
        address.setIpv4(peer.getHostAddress());
        // The peer's own route on the channel ("host:port", as TransportManager sends it) gives its port.
        int colon = connectionMetadata != null ? connectionMetadata.lastIndexOf(':') : -1;
        if (colon != -1) {
            address.setUnsecurePort(Integer.parseInt(connectionMetadata.substring(colon + 1)));
        }
        return address;
    }
}
