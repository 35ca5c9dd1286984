/*
 * Channel named "memory" that creates in-process Thrift transports. Server and client transports
 * share one static ConnectionRegistry, so a client made by any factory instance reaches a server
 * listening under the same service id. It needs no startup and always reports itself available.
 * The local creation methods return the same kinds of transport as the regular ones.
 */
package app.transport.memory;

import cache.transport.Channel;
import cache.transport.ChannelProperties;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;

public class MemoryTransportFactory implements Channel
{
    /**
     * Static, so every factory instance uses the same registry.
     */
    private static final ConnectionRegistry connections = new ConnectionRegistry();

    @Override
    public TServerTransport createServerTransport(final String serviceId, int timeout) {
        // A zero or negative timeout becomes 3 × 60 × 60 × 1000 = 10,800,000 ms, or three hours;
        // the server later applies it to each client peer it accepts.
        if(timeout <= 0) timeout = 3 * 60 * 60 * 1000;
        return new MemoryServerTransport(connections, serviceId, timeout);
    }

    @Override
    public TTransport createLocalTransport(final String serviceId, final int timeout) {
        return createTransport(serviceId, timeout);
    }

    public int comparePriority(Channel otherFactory) {
        return getOptions().comparePriority(otherFactory.getOptions());
    }

    @Override
    public int compareTo(Object o) {
        // Orders factories by priority; an argument that is not a Channel throws
        // ClassCastException.
        return comparePriority((Channel)o);
    }

    @Override
    public ChannelProperties getOptions() {
        // Built fresh on each call with priority 1; comparePriority and compareTo compare these
        // properties with the other channel's.
        ChannelProperties memoryTransportProperties = new ChannelProperties();
        memoryTransportProperties.setPriority(1);
        return memoryTransportProperties;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public TServerTransport createLocalServerTransport(String serviceId, int timeout) {
        return createServerTransport(serviceId, timeout);
    }

    @Override
    public TTransport createTransport(String serviceId, int timeout) {
        if (timeout <= 0) timeout = 3*60*60*1000;
        // registerOnOpen is true, so opening this transport connects it to the server registered
        // under serviceId.
        return new MemoryTransport(connections, serviceId, timeout, true);
    }

    @Override
    public String getName() {
        return "memory";
    }
}
