/*
 * Implements the "app" external channel as one that never connects. isAvailable is always false
 * and the transport makers return null. The methods that must return an address or connection text
 * throw TTransportException instead. TransportManager.getTransport skips a channel that is not
 * available, so for a peer this channel is passed over before any of the null or throwing methods
 * are reached.
 */
package apptransport;

import app.connection.DeviceEvent;
import app.discovery.rpc.Address;
import cache.transport.ExternalChannel;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * The second external channel, "app": connections that go through another application's
 * transport. No such application is on this platform, so the channel is never available and
 * makes no transports; the platform then runs no router on it.
 */
public class AppTransportFactory implements ExternalChannel {
    @Override
    public String getName() {
        return "app";
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void onEvent(DeviceEvent event) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public Address getAddress() throws TTransportException {
        // Throws because there is no address to publish in this device's routes.
        throw new TTransportException(TTransportException.NOT_OPEN, "app channel not available");
    }

    @Override
    public TServerTransport createServerTransport() {
        return null;
    }

    @Override
    public TServerTransport createSecureServerTransport() {
        return null;
    }

    @Override
    public TTransport createTransport(Address route, int timeout) {
        return null;
    }

    @Override
    public String getConnectionInfo(TServerTransport endpoint, boolean primary) throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "app channel not available");
    }

    @Override
    public Address getRouteAddress(String connectionMetadata, TTransport transport) {
        return null;
    }
}
