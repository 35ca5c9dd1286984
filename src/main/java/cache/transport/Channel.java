/*
 * Defines the in-process channels that TransportManager chooses from when the target service is on
 * this device. TransportManager.getChannels sorts them with compareTo. createLocalServerTransport
 * and createLocalTransport are used in place of the plain pair when the service's security is
 * strong.
 */
package cache.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;

/**
 * An in-process channel ("cache", "memory"): makes the server and client transports of a service
 * by its id. Channels order by priority.
 */
public interface Channel extends Comparable {
    String getName();

    /** The key the platform files the channel under: its name. */
    default String getKey() {
        return getName();
    }

    void start();

    void stop();

    boolean isAvailable();

    ChannelProperties getOptions();

    TServerTransport createServerTransport(String serviceId, int timeout);

    TTransport createTransport(String serviceId, int timeout);

    /** The transports for a service that asks for a secure one. */
    TServerTransport createLocalServerTransport(String serviceId, int timeout);

    TTransport createLocalTransport(String serviceId, int timeout);
}
