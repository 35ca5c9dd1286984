/*
 * Defines what TransportManager needs from a channel to other devices: whether it is available,
 * this device's address for the routes, a listening transport, a client transport to a peer, and
 * the mapping from an accepted connection back to the peer's route.
 */
package cache.transport;

import app.connection.DeviceEvent;
import app.discovery.rpc.Address;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A channel to other devices ("inet"): a listening server transport for the local routers and
 * client transports to a peer's route address.
 */
public interface ExternalChannel {
    String getName();

    /** The key the platform files the channel under: its name. */
    default String getKey() {
        return getName();
    }

    void start();

    void stop();

    /**
     * Called on each network change; the inet channel only logs it.
     */
    void onEvent(DeviceEvent event);

    boolean isAvailable();

    /** This device's address on the channel, published in the local device's routes. */
    Address getAddress() throws TTransportException;

    TServerTransport createServerTransport() throws TTransportException;

    /**
     * May throw when a channel has no secure listener, as the inet channel always does.
     */
    TServerTransport createSecureServerTransport() throws TTransportException;

    /** A client transport to the peer at the route address, not yet open; null when the route has none. */
    TTransport createTransport(Address route, int timeout);

    /** How a client reaches the listening endpoint directly ("host:port"). */
    String getConnectionInfo(TServerTransport endpoint, boolean primary) throws TTransportException;

    /** The route of the peer on the other end of an accepted transport. */
    Address getRouteAddress(String connectionMetadata, TTransport transport);
}
