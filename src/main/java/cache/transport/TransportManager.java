/*
 * Chooses and builds the transport of each connection. A local target goes over the in-process
 * channels in priority order, and a remote one over the external channels named in the peer's
 * routes. In both cases the raw transport is wrapped in CymeRenTransport for the header handshake,
 * except the cache channel's transport. Server-side transports are wrapped the same way in
 * CymeRenServerTransport. Every lookup asks PlatformManager again on each call, so nothing about
 * the channels is cached here.
 */
package cache.transport;

import app.connection.ConnectionOptions;
import app.connection.CymeRenUtil;
import app.connection.Log2;
import app.connection.StringUtils;
import app.discovery.rpc.Address;
import app.discovery.rpc.Device;
import app.discovery.rpc.ServiceDescription2;
import cymeren.platform.PlatformManager;
import platform.core.PlatformCoreManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Finds the platform's channels and makes the transports of a connection: an in-process one for
 * a local service, a header-wrapped one over an external channel for a service on a peer.
 */
public class TransportManager {
    /**
     * Created on the first request. getInstance is synchronized, so two threads cannot each create
     * one.
     */
    private static TransportManager instance;

    public static synchronized TransportManager getInstance() {
        if (instance == null) {
            instance = new TransportManager();
        }
        return instance;
    }

    /** The internal channels, best priority first. */
    public Channel[] getChannels() {
        Collection channels = PlatformManager.getInstance2().getChannels();
        // Sorted with Channel's compareTo, so index 0 is the best channel, and getTransport tries
        // the channels in that order.
        Channel[] result = (Channel[]) channels.toArray(new Channel[channels.size()]);
        Arrays.sort(result);
        return result;
    }

    public Channel getChannel(String name) {
        // A null or empty name returns null without a platform lookup.
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        return PlatformManager.getInstance2().getChannel(null, name);
    }

    public ExternalChannel[] getExternalChannels() {
        Collection services = PlatformManager.getInstance2().getServices();
        return (ExternalChannel[]) services.toArray(new ExternalChannel[services.size()]);
    }

    public ExternalChannel getExternalTransport(String name) {
        return PlatformManager.getInstance2().getExternalChannel(name);
    }

    /**
     * The server transport of a hosted service on an internal channel; connections on it start
     * with the header handshake, except on the cache channel, whose null transport tells the
     * server to register the handler instead.
     */
    public TServerTransport getServerTransport(ServiceDescription2 desc, Channel channel, int timeout)
            throws TTransportException {
        if (channel == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "No channel for " + desc);
        }
        // Strong security picks the channel's local server transport; any other level picks the
        // plain one.
        TServerTransport t = CymeRenUtil.isStrongSecurity(desc.getSecurity())
                ? channel.createLocalServerTransport(desc.getServiceId(), timeout)
                : channel.createServerTransport(desc.getServiceId(), timeout);
        // Example: the cache channel yields a NullServerTransport, which is returned bare, while a
        // memory channel's transport is wrapped and labelled with the channel's name.
        return t instanceof NullServerTransport ? t : new CymeRenServerTransport(t, channel.getName());
    }

    /** A listening transport on an external channel that accepts header-wrapped connections. */
    public CymeRenServerTransport createExternalServerTransport(String channel, boolean primary)
            throws TTransportException {
        ExternalChannel external = getExternalTransport(channel);
        if (external == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Unknown channel " + channel);
        }
        // The wrapper is labelled with the requested name, which is also the key the channel was
        // found under.
        return new CymeRenServerTransport(external.createServerTransport(), channel);
    }

    /**
     * The platform opens no associated (second) transports, so a peer's request for one finds
     * none and the connection goes on without it.
     */
    public TTransport findAssociatedTransport(String id, String port) {
        return null;
    }

    public TransportInfo getTransportInfo(String id) {
        return new TransportInfo(null, null);
    }

    /**
     * Picks the channel and makes the transport to the service: for the local device (or none)
     * an internal channel, the cache channel only where the service's handler is registered there
     * (any other channel's transport opens with the header handshake);
     * for a peer, the first external channel in its routes that is available and not excluded.
     * A channel given by the caller is the only one tried. With none usable, the transport is
     * null.
     */
    public ChosenTransport getTransport(Device device, ServiceDescription2 desc, String channel, String protocol,
            int timeout, ConnectionOptions options, Set<String> excluded) {
        String sid = desc.getServiceId();
        // A null device counts as local.
        if (device == null || CymeRenUtil.isLocalDevice(device)) {
            for (Channel c : getChannels()) {
                // Skips channels other than the requested one, excluded ones and unavailable ones.
                // If a channel is named and fails one of these tests, the loop ends with no
                // transport.
                if ((channel != null && !channel.equals(c.getName())) || (excluded != null && excluded.contains(c.getName()))
                        || !c.isAvailable()) {
                    continue;
                }
                // The cache channel works only when the service's handler is registered with
                // CacheTransport; otherwise the next channel is tried.
                if (c instanceof CacheTransportFactory && CacheTransport.lookup(sid) == null) {
                    continue;
                }
                TTransport t = CymeRenUtil.isStrongSecurity(desc.getSecurity())
                        ? c.createLocalTransport(sid, timeout) : c.createTransport(sid, timeout);
                // A CacheTransport reaches the handler directly and gets no header. Any other
                // transport is wrapped with this device as the source and no target device.
                if (!(t instanceof CacheTransport)) {
                    t = new CymeRenTransport(t, null, desc, CymeRenUtil.getLocalDevice(false), null, c.getName(),
                            protocol, null, 0, null, null, null);
                }
                return new ChosenTransport(c.getName(), t);
            }
            Log2.warning("TransportManager", "No internal channel for " + sid);
            return new ChosenTransport(null, null);
        }
        Map<String, Address> routes = device.getRoutes();
        List<String> candidates = new ArrayList<String>();
        // A named channel is the only candidate. Otherwise every channel in the peer's routes is a
        // candidate, in the map's iteration order.
        if (channel != null) {
            candidates.add(channel);
        } else if (routes != null) {
            candidates.addAll(routes.keySet());
        }
        for (String name : candidates) {
            ExternalChannel external = getExternalTransport(name);
            // The options' filter, when set, is the route to use.
            Address route = options != null && options.getFilter() != null ? options.getFilter()
                    : routes != null ? routes.get(name) : null;
            // A candidate is skipped when the platform has no such channel, there is no route, the
            // channel is down, or the channel is excluded. When the options set a filter, that
            // filter is the route for every candidate.
            if (external == null || route == null || !external.isAvailable()
                    || (excluded != null && excluded.contains(name))) {
                continue;
            }
            Log2.debug("TransportManager", "Connecting to " + sid + " over " + name);
            TTransport socket = external.createTransport(route, timeout);
            // A null from createTransport, such as the inet channel given a route with no port,
            // moves on to the next candidate.
            if (socket == null) {
                continue;
            }
            // The local services' hash and this device's own route on the channel ("host:port")
            // let the peer assemble this device from the connection.
            Device local = CymeRenUtil.getLocalDevice(false);
            Address localRoute = local.getRoutes() != null ? local.getRoutes().get(name) : null;
            String metadata = localRoute != null ? localRoute.getIpv4() + ":" + localRoute.getUnsecurePort() : null;
            // Read fresh for every connection, so a change in the registered services changes the
            // hash sent with the next one.
            String hash = PlatformCoreManager.getRegisteredInstance().getRegistrar().getDiscoveryHelper().getSnapshotId();
            CymeRenTransport t = new CymeRenTransport(socket, null, desc, local, device,
                    name, protocol, hash, 0, metadata, device.getAccountHint(), null);
            return new ChosenTransport(name, t);
        }
        Log2.warning("TransportManager", "No route to " + sid + " on " + device.getUuid());
        // Callers get a null channel and a null transport when no candidate worked.
        return new ChosenTransport(null, null);
    }

    /** The version of a connection-info request: by device UUID (1) or by explorer lookup (2). */
    public enum ApiLevel {
        API_LEVEL1, API_LEVEL2
    }

    /** The channel picked for a connection and the transport made on it. */
    public static class ChosenTransport {
        /**
         * Both fields are null when no channel could be used.
         */
        public final String channel;
        public final TTransport transport;

        public ChosenTransport(String channel, TTransport transport) {
            this.channel = channel;
            this.transport = transport;
        }
    }

    /** An associated transport and the port text given to the peer for it. */
    public static class TransportInfo {
        public final TTransport transport;
        public final String info;

        public TransportInfo(TTransport transport, String info) {
            this.transport = transport;
            this.info = info;
        }
    }
}
