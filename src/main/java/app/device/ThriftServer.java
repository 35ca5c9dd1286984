/*
 * Runs a Thrift server that works out which channels each service handler may use, registers each
 * handler with a discovery registry, and runs one ListenerThread per allowed channel on a shared
 * TaskExecutor pool. Each listener accepts clients and hands each one to a WorkerProcess, which
 * processes requests on the same pool until the client ends or the server stops. start2 and serve
 * bring the server up in the order prepareListeners, registerAll, then running the listeners,
 * while shutdown and finishStop take it down by interrupting listeners and then stopping the pool.
 * activeListeners, transportsByService and the connections list are shared between the caller's
 * thread and the pool threads. activeServices holds the service ids under a
 * one-connection-per-remote-device policy, which each listener reads.
 */
package app.device;

import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceFilter;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.ServiceDescription2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import app.connection.ClientConnection;
import app.connection.Log2;
import app.connection.StringUtils;
import app.connection.TaskExecutor;
import app.connection.ThreadUtils;
import app.connection.CymeRenUtil;

import app.remote.base.AdManagerContract;

import cache.transport.CacheTransport;
import cache.transport.Channel;
import cache.transport.NullServerTransport;
import cache.transport.TransportManager;
import cache.transport.CymeRenServerTransport;
import cache.transport.CymeRenTransport;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.ServerContext;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TServerEventHandler;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import cymeren.platform.PlatformManager;
import cymeren.platform.ScopedDiscovery;

/**
 * Thrift server that runs one listener per service and channel and processes the accepted connections on a
 * shared thread pool.
 */
public class ThriftServer extends TServer implements Executor, AdManagerContract {

    /**
     * Service ids the one-connection-per-remote-device policy applies to. applyConnectionPolicy
     * replaces the whole set, and each ListenerThread.applyPolicy reads it to decide whether to
     * track connections per device.
     */
    private Set<String> activeServices;
    /**
     * Synchronized list of ConnectionInfo values. A worker adds its entry when it starts and
     * removes it by value equality when it ends. dumpConnections logs the list whenever the pool
     * rejects work.
     */
    private List connections;
    /**
     * Handlers taken from ServerArgs. Each is cast to DeviceHandler and is handled either as an
     * EventDevice or, otherwise, as a ManagedDevice.
     */
    private final List services;
    /**
     * Null while the server is not running. prepareListeners creates it, shutdown sets it back to
     * null, and createTransport and onTransportExited use the null value to refuse or skip work.
     */
    private List activeListeners;
    /**
     * Maps each handler to the list of channel names it may bind to. countSupportedChannels fills
     * it once in the constructor and registerAll reads it.
     */
    private final Map serviceChannels;
    private final TaskExecutor threadPool;
    /**
     * Always at least the total number of supported channels plus one, so every listener can get a
     * pool thread with one spare.
     */
    private final int threadCount;
    /**
     * Volatile because the accept loops and worker loops read it on pool threads while shutdown
     * sets it on another thread.
     */
    private volatile boolean stopping;

    /*
     * Service ids that were handed to the cache transport instead of getting a server transport.
     */
    private List cachedChannels;
    /**
     * Empty listener, passed both when the policy value is resolved in start2 and when it is
     * published in shutdown.
     */
    private ScopedDiscovery.Listener connectionListener;
    /**
     * services and serviceChannels must be assigned before countSupportedChannels runs, because it
     * reads the first and fills the second.
     */
    public ThriftServer(final ServerArgs args) {
        super(args);
        this.connections = Collections.synchronizedList(new ArrayList());
        this.activeServices = new HashSet();
        this.connectionListener = new ScopedDiscovery.Listener() {};
        this.services = args.services;
        this.serviceChannels = new HashMap();
        this.threadPool = new TaskExecutor("WPServer_" + args.name);
        int configuredThreads = args.threadCount;
        // Worked example: 3 handlers with 2 allowed channels each give minThreads = 7. With the
        // default of 20 the pool gets 20 threads. With setThreadCount(4) it is raised to 7.
        int minThreads = countSupportedChannels() + 1;
        this.threadCount = configuredThreads > minThreads ? configuredThreads : minThreads;
        if (threadCount > 0) {
            this.transportsByService = new HashMap();
            // Registers this instance with the platform manager through its AdManagerContract
            // interface.
            PlatformManager.getInstance2().addListener(this);
            return;
        }
        throw new IllegalArgumentException("Cannot initialize thread pool. Threads calculated :" + this.threadCount + ". Min threads required :" + minThreads + ". Max threads required :" + configuredThreads);
    }

    /**
     * Two-level lookup from service id to channel to TransportPair. Returns null when either level
     * has no entry, and then picks the primary or secondary handle.
     */
    private TServerTransport findTransport(String sid, String chan, boolean isPrimary) {

        Map mapping = (Map) this.transportsByService.get(sid);
        if (mapping == null) {
            return null;
        }
        TransportPair pair = (TransportPair)mapping.get(chan);
        if(pair == null){
            return null;
        }
        return isPrimary ? pair.getPrimary().getTransport() : pair.getSecondary().getTransport();
    }

    /**
     * Called at the end of a ListenerThread's doRun. It is synchronized with shutdown, so the
     * stopping check and the changes to activeListeners cannot interleave with teardown. It
     * restarts only when a subclass enables shouldRestartOnExit and the server is not stopping.
     */
    private synchronized void onTransportExited(ListenerThread closedTransport) {

        Log2.debug("WPServer", "ServerTransport Exited :" + closedTransport.serviceId + "." +
                " Server stopped? :" + stopping + ". Restart On Exit? :" + shouldRestartOnExit());

        if (!stopping && shouldRestartOnExit()) {
            if (activeListeners != null) {
                activeListeners.remove(closedTransport);
                // Every handler whose description id matches the exited listener's service id gets
                // a fresh listener on the same channel. A new server transport is created rather
                // than the closed one being reused.
                for (Object service : this.services) {
                    ServiceDescription2 serviceDescription = ((DeviceHandler) service).getDescription();
                    if (serviceDescription != null && !StringUtils.isEmpty(serviceDescription.serviceId) &&
                            serviceDescription.serviceId.equals(closedTransport.serviceId)) {
                        ListenerThread listener = createListener((DeviceHandler) service, closedTransport.channel, serviceDescription);
                        activeListeners.add(listener);
                        Log2.debug("WPServer", "Attempting a restart of the service since restartOnFailure is set :" + closedTransport.serviceId);
                        threadPool.executeTask(listener);
                    }
                }
            }
        }
    }

    /**
     * Returns the transport of the WorkerProcess running on the calling thread.
     * WorkerProcess.doRun sets it and clears it in its finally block, so on any other thread the
     * result is null.
     */
    public static TTransport getCurrentTransport() {
        return (TTransport)currentTransport.get();
    }

    /**
     * Override if a thrift server restarts on failure.
     */
    protected boolean shouldRestartOnExit() {
        // Default is no restart. Subclasses override this to make onTransportExited rebuild
        // listeners that end while the server is still running.
        return false;
    }

    /**
     * Shared across all server instances and written from many pool threads through a
     * synchronized map.
     */
    private static Map threadTransports =Collections.synchronizedMap(new HashMap());
    /**
     * Iterating a synchronizedList requires holding its lock, so the whole walk runs inside
     * synchronized(connections). Worker threads adding or removing entries block until the dump is
     * done.
     */
    private void dumpConnections(String logPrefix) {
        synchronized(this.connections) {
            StringBuilder sb = new StringBuilder();
            sb.append("ConnectionInfos: ").append(logPrefix);
            for (Object t : this.connections) {
                sb.append("\n");
                sb.append(t.toString());
            }
            Log2.info("WPServer", sb.toString());
        }
    }

    /**
     * Per-thread slot for the transport a worker is serving. getCurrentTransport reads it from
     * processor code running on that thread.
     */
    private static ThreadLocal currentTransport = new ThreadLocal();

    /**
     * Starts each run with an empty listener list and an initialized pool of threadCount threads.
     * It also calls onDisconnect on every handler before registration begins.
     */
    private void prepareListeners() {

        this.activeListeners = new ArrayList();
        this.threadPool.initialize(this.threadCount, null, true);
        if (this.services != null) {
            for (Object handler:(List<DeviceHandler>)this.services) {
                ((DeviceHandler)handler).onDisconnect();
            }
        }
    }

    /**
     * Creates a server transport or returns an existing one filtered by sid and channel. A transport is combination
     * of server transport and the associated listener thread. This method is applicable only for direct connection
     * scenario.
     * @param sid Service ID
     * @param chan channel
     * @param isPrimary is the transport handle interested primary/secondary handle.
     * @return Server Transport
     *
     */
    private synchronized TServerTransport createTransport(String sid, String chan, boolean isPrimary) throws TTransportException {

        // Direct-connection transports are only made while the server runs. After shutdown,
        // activeListeners is null and callers get a TTransportException.
        if (activeListeners == null) {
            throw new TTransportException("Server is not running");
        }

        // Reuses a transport already registered for this service, channel and primary/secondary
        // side, so repeated direct-connection requests share one listener.
        TServerTransport transport = this.findTransport(sid, chan, isPrimary);

        if (transport != null) {
            return transport;
        }

        Log2.debug("WPServer", "Creating external server transport for direct application connection");

        TransportManager tm = TransportManager.getInstance();
        // Asks the transport manager for a new external server transport on the channel, on the
        // primary or secondary side as requested.
        transport = tm.createExternalServerTransport(chan, isPrimary);
        ListenerThread listener = new ListenerThread(transport, sid, chan);
        // Records the transport in transportsByService before the listener starts, so a concurrent
        // later call finds it instead of creating a second one.
        this.registerTransport(transport, listener, sid, chan, isPrimary);
        activeListeners.add(listener);
        // Runs the listener just appended, which is the last element of activeListeners.
        threadPool.executeTask((TaskExecutor.PoolTask)activeListeners.get(activeListeners.size()-1));

        return transport;
    }

    /**
     * This registers a direct connection at the application level if the transport requires it. The IP/Port that
     * is returned is an IP/Port on which the server clients need direct connection. Only CymeRen Transports
     * support this.
     * @param t A Transport
     * @param serviceId a service ID
     *
     * @throws DirectConnectionException
     */
    private void registerDirectConnection(TTransport t, String serviceId) throws DirectConnectionException {

        // Only CymeRen transports that ask for a direct connection get one; every other client
        // continues on the transport it arrived on.
        if (!(t instanceof CymeRenTransport)) {
            return;
        }

        CymeRenTransport wpt = (CymeRenTransport) t;

        // Only app connections get direct-connection info. Other CymeRen clients are left
        // unchanged.
        if (!wpt.isAppConnection()) {
            return;
        }

        String channel = wpt.getChannel();
        String contConnectInfo = null;
        boolean isPrimaryAffinity = false;

        // Looks up this service's description on the local device. When its flags mark a secure
        // connection, the primary handle is used. When there is no description or the flags do not
        // mark one, the secondary handle is used.
        ServiceDescription2 sd = CymeRenUtil.findDescription(new DeviceFilter(serviceId, CymeRenUtil.getLocalDevice(false)));
        if (sd != null) {
            isPrimaryAffinity = CymeRenUtil.isSecureConnection(sd.flags);
        }

        try {
            // Any failure here, including a cast failure if the created transport is not a
            // CymeRenServerTransport, is reported as DirectConnectionException, which doRun
            // turns into error code 507.
            CymeRenServerTransport wst = (CymeRenServerTransport) this.createTransport(serviceId, channel, isPrimaryAffinity);
            TransportManager tm = TransportManager.getInstance();
            // The external transport for the client's channel turns the server endpoint into the
            // connection info string for the chosen side.
            contConnectInfo = tm.getExternalTransport(channel).getConnectionInfo(wst.getEndpoint(), isPrimaryAffinity);
        } catch (Exception e) {
            throw new DirectConnectionException("Failed to get direct connection information", e);
        }

        Log2.info("WPServer", "Direct connection info: " + contConnectInfo);
        // Stored on the client transport before the worker is created, so it is in place when the
        // worker later writes response headers.
        wpt.setAppConnInfo(contConnectInfo);
    }

    /**
     * Updates the connection policy at the application level.
     * @param sid connection policy configuration listing the service ids the policy applies to
     */
    private void applyConnectionPolicy(final String sid) {

        // Looks up the set of service ids that the resolved policy value lists.
        Set<String> connections = PlatformManager.getInstance2().getScopedDiscovery().findServices(sid);

        Log2.info("WPServer", "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE curr services=" + activeServices
                    + " new services=" + connections);

        // Acts only when the set changes. The field is replaced as a whole, then every running
        // listener re-reads it through applyPolicy under this server's lock.
        if (!connections.equals(activeServices)) {
            activeServices = connections;
            synchronized (this) {

                // Update connection policy in running servers
                if (activeListeners != null) {
                    for (Object lo:activeListeners) {
                        ((ListenerThread) lo).applyPolicy();
                    }
                }
            }
        }
    }


    /**
     * Actual stop method that drives the shutdown
     * @param shutdownTime time to wait for the thread pool to stop regardless whether it is in use or not.
     * @param shutdownTimeoutMs timeout in MS. Shutdown fails if this timeout exceeds
     * @param isBlocking do the shutdown in the same thread or async.
     * @param isPermanent whether the services are deregistered as well
     */
    private synchronized void shutdown(long shutdownTime, long shutdownTimeoutMs, boolean isBlocking, boolean isPermanent) {

        // Does nothing when the server is not serving or a shutdown is already under way. This
        // lets stop be called more than once.
        if (!isServing()) {
            return;
        }

        if (stopping) {
            return;
        }

        final long waitTime;
        final long timeout;

        // Publishes the connection policy key with the same listener that start2 used to resolve
        // it.
        PlatformManager.getInstance2().getScopedDiscovery().publish(ScopedDiscovery.Scope.AppLocal, "calbedor.conn_policy_one_per_remote_device", this.connectionListener);

        if (isPermanent) {
            try {
                Log2.debug("WPServer", "stopping WPServer " + this);
                // Deregistration happens only for a permanent stop, which is the path stop and
                // stopWithTimeout take. A failure is logged and teardown continues.
                deregisterAll();
            } catch (TException e) {
                Log2.warning("WPServer", "Failed to deregister services. " + this, e);
            }
        }

        closeCachedTransports();

        // Set before the listeners are interrupted, so every accept loop sees it once accept
        // returns and leaves its loop instead of counting errors.
        stopping = true;

        if (this.activeListeners != null) {

            // Each interrupt can block for up to 6666 ms while it waits for that listener's
            // transport to close. Teardown time therefore grows with the number of listeners.
            for (Object tl:activeListeners) {
                try {
                    ((ListenerThread)tl).interrupt();
                } catch (Exception e) {
                    Log2.warning("WPServer", "Problem interrupting server transport. " + this, e);
                }
            }

            //Close all server sockets (including dynamically added ones)
            this.activeListeners = null;
        }

        // Forgets direct-connection transports. Their listeners were already interrupted with the
        // rest.
        this.transportsByService.clear();
        // Worked example: stop() passes 10000 and 20000, giving timeout 20000 and waitTime 10000.
        // A negative shutdownTimeoutMs gives timeout 20000. A shutdownTime that is negative or
        // above the timeout, such as 30000, becomes timeout / 2 = 10000.
        timeout = shutdownTimeoutMs < 0 ? 20000 : shutdownTimeoutMs;
        waitTime = shutdownTime < 0 || shutdownTime > timeout ? timeout / 2 : shutdownTime;

        // A blocking stop finishes on the calling thread while it still holds this lock. A
        // non-blocking stop hands finishStop to a separate thread named WPServer_Stop.
        if (isBlocking) {
            this.finishStop(waitTime, timeout);
        } else {
            ThreadUtils.startThread("WPServer_Stop", new Runnable() {
                @Override
                public void run() {
                    ThriftServer.this.finishStop(waitTime, timeout);
                }
            });
        }
    }

    /**
     * @param channel
     * @param accessdecision
     * @return if a channel is allowed to bind to this server
     */
    private boolean isChannelAllowed(Channel channel, DeviceHandler.AccessDecision accessdecision) {

        // An explicit DENY or ALLOW from the handler decides the case. Any other decision falls
        // through to the platform check below.
        if (accessdecision == DeviceHandler.AccessDecision.DENY) {
            return false;
        }

        if (accessdecision == DeviceHandler.AccessDecision.ALLOW) {
            return true;
        }

        // If the platform's version string names a known channel, only that channel is allowed. If
        // no channel has that name, every channel is allowed.
        String platformName = PlatformManager.getInstance2().getVersion();
        return TransportManager.getInstance().getChannel(platformName) == null ? true : channel.getName().equals(platformName);
    }

    /**
     * Shuts the thread pool down and notifies the services that the server stopped.
     * @param shutdownTime
     * @param timeout
     */
    private void finishStop(long shutdownTime, long timeout) {
        // The pool is shut down first, waiting up to the given times. Only after that is serving
        // cleared and notifyAll sent to threads waiting on this server's monitor.
        threadPool.shutdown(shutdownTime, timeout);
        synchronized (this) {
            setServing(false);
            notifyAll();
        }
        Log2.debug("WPServer", "WPServer stopped, notifying listeners. " + this);
        // Each handler's onStop runs in its own try block, so one failing handler does not stop
        // the rest from being notified.
        for (Object tp:this.services) {
            try {
                ((DeviceHandler)tp).onStop();
            } catch (Exception e) {
                Log2.warning("WPServer", "Processor exception when handling server stop notification. " + this, e);
            }
        }
    }

    /**
     * @param serviceId service handed to the cache transport
     */
    private void addCachedChannel(String serviceId) {

        // Created lazily on the first service that goes to the cache transport.
        if (cachedChannels == null) {
            cachedChannels = new ArrayList();
        }

        cachedChannels.add(serviceId);
    }

    /**
     * Filters Transports if access is not allowed on the supplied device handler
     * @param handler
     * @param tm
     * @param cTransports
     * @return names of the allowed channels
     */
    private ArrayList supportedChannels(DeviceHandler handler, TransportManager tm, Channel[] cTransports) {

        // The result keeps the order of the channels array. registerAll's channels.get(0) for
        // callbacks is therefore the first allowed channel in that order.
        ArrayList supportedTransports = new ArrayList();
        for (Channel transport : cTransports) {
            if (isChannelAllowed(transport, handler.checkAccess(transport))) {
                Log2.debug("WPServer", "Adding " + transport.getName() + " for " + handler.toString());
                supportedTransports.add(transport.getName());
            }
        }

        return supportedTransports;
    }

    /**
     * Register a Thread to a Transport
     * @param serverTransport
     * @param listener
     * @param sid
     * @param channel
     * @param isPrimary
     */
    private void registerTransport(TServerTransport serverTransport, ListenerThread listener, String sid, String channel, boolean isPrimary) {
        // Builds the inner map and the pair on demand. Registering the same side again replaces
        // the earlier handle.
        Map using = (Map) this.transportsByService.get(sid);
        if (using == null) {
            using = new HashMap();
            this.transportsByService.put(sid, using);
        }
        TransportPair pair = (TransportPair)using.get(channel);
        if (pair ==null) {

            Log2.debug("WPServer", "Map for channel :" + channel + " not already present");

            pair = new TransportPair();
            using.put(channel, pair);
        }
        if (isPrimary) {
            pair.setPrimary(new TransportHandle(serverTransport, listener));
        } else {
            pair.setSecondary(new TransportHandle(serverTransport, listener));
        }
    }

    /**
     * Removes the services that were handed to the cache transport.
     */
    private void closeCachedTransports() {
        // Unregisters every service id handed to CacheTransport and empties the list, so a later
        // start begins with none.
        if (cachedChannels != null) {
            for (final Object tr:cachedChannels) {
                CacheTransport.unregister((String)tr);
            }

            cachedChannels.clear();
        }
    }

    /**
     * A NullServerTransport means the service is served through CacheTransport. The service is
     * registered there with its binding and no listener is made. In that case, and when loading
     * the transport fails, the result is null.
     */
    private ListenerThread createListener(DeviceHandler handler, String channel, ServiceDescription2 serviceDescription) {
        try
        {
            TServerTransport srvrTrasp = TransportManager.getInstance().getServerTransport(serviceDescription,
                    TransportManager.getInstance().getChannel(channel), handler.getPriority());

            if (!(srvrTrasp instanceof NullServerTransport)) {
                Log2.debug("WPServer", "server transport, sid=" + serviceDescription.serviceId);
                return new ListenerThread(srvrTrasp, serviceDescription.serviceId, channel);
            } else {
                Log2.debug("WPServer", "cache transport, sid=" + serviceDescription.serviceId);
                addCachedChannel(serviceDescription.serviceId);
                CacheTransport.register(serviceDescription.serviceId, handler.getBinding());
            }
        } catch (TTransportException e1) {
            Log2.error("WPServer", "Failed to load a transport: " + channel + " for service: " + (handler.getDescription() == null ? handler.toString() : handler.getDescription().serviceId));
        }

        return null;
    }

    /**
     * Skips channels for which createListener returned null, so activeListeners holds only real
     * listeners here.
     */
    private void createListeners(DeviceHandler handler, List channels, ServiceDescription2 serviceDescription) {

        for (Object to:channels) {

            ListenerThread listener = createListener(handler, (String)to, serviceDescription);
            if (listener != null) {
                activeListeners.add(listener);
            }
        }

    }

    /**
     * The callback name is the platform name, with "_" and the handler's name appended when the
     * name is non-empty. Platform "P" with name "x" gives "P_x", and an empty name gives "P". The
     * registry's returned callback is stored on the handler, and findServiceById later reads its
     * service id.
     */
    protected void registerCallback(ManagedDevice service, DiscoveryService serviceRegistry, String channel) throws TException {
        ServiceDescription2 serviceDescription = service.getDescription();
        String name = service.getName();
        service.setCallback(serviceRegistry.registerCallback(PlatformManager.getInstance2().getPlatformName() + (StringUtils.isEmpty(name) ? "" : "_" + name),
                channel, serviceDescription.accessLevel, (short) serviceDescription.security, serviceDescription.flags));
    }

    /**
     * Skips handlers with no description, since nothing was registered for them.
     */
    protected void deregisterService(EventDevice service, DiscoveryService serviceRegistry) throws TException {
        ServiceDescription2 serviceDescription = service.getDescription();
        if (serviceDescription != null) {
            Log2.debug("WPServer", "Deregistering service=" + serviceDescription.toString() + " " + this + " " + serviceRegistry);
            serviceRegistry.deregisterService(serviceDescription);
        }
    }

    /**
     * Hook through which an EventDevice registers itself with the registry for the given channels.
     * Subclasses may override it.
     */
    protected void bindProcessor(EventDevice service, DiscoveryService register, List channels) {
        service.handleEvents(register, channels);
    }

    /**
     * Matches the exact runtime class, not subclasses, and returns the first match in the order of
     * services.
     */
    public DeviceHandler findServiceByClass(Class serviceClass) {
        for (Object sDesc:this.services) {
            if (((DeviceHandler)sDesc).getClass() == serviceClass) {
                return  (DeviceHandler)sDesc;
            }
        }
        return null;
    }

    /**
     * For a ManagedDevice the id is the callback's service id, so the handler is found only after
     * registerCallback has stored a callback. Other handlers are matched by their description's
     * service id.
     */
    public DeviceHandler findServiceById(String serviceId) {
        for (Object sDesc:this.services) {
            DeviceHandler dha  = (DeviceHandler)sDesc;
            String sid = null;
            if (sDesc instanceof ManagedDevice) {
                DeviceCallback devCallback = ((ManagedDevice)dha).getCallback();
                if (devCallback != null) {
                    sid  = devCallback.callbackService.serviceId;
                }
            } else {
                sid = dha.getDescription().serviceId;
            }
            if (sid != null && sid.equals(serviceId)) {
                return dha;
            }
        }
        return null;
    }

    /**
     * Overridable hook. By default the registry is the session's client cast to DiscoveryService.
     */
    protected  DiscoveryService getServiceRegistry(ClientConnection session) {
        return (DiscoveryService)session.getClient2();
    }

    /**
     * Overridable hook that opens the registrar session used by registerAll and deregisterAll.
     */
    protected ClientConnection openSession() throws TException {
        return CymeRenUtil.openRegistrar();
    }

    /**
     * Final because the constructor calls it. A null handler is skipped with a warning. A handler
     * whose channel check throws is logged and gets no serviceChannels entry.
     */
    protected final int countSupportedChannels() {
        Channel[] cTransports = TransportManager.getInstance().getChannels();
        TransportManager tm = TransportManager.getInstance();
        int counter = 0;

        DeviceHandler service;
        for (Object tps : services) {
            service = (DeviceHandler) tps;

            if (service == null) {
                Log2.warning("WPServer", "service/callback is null");
                continue;
            }
            try{
                List supportedTransports = supportedChannels(service, tm, cTransports);
                Log2.debug("WPServer", "Looking at processor :" + service + ": supported channels :" + supportedTransports);
                // Sums the allowed channels over all handlers. This total plus one is the minimum
                // pool size in the constructor.
                counter += supportedTransports != null? supportedTransports.size():0;
                serviceChannels.put(service, supportedTransports);
            } catch (Exception e1) {
                Log2.error("WPServer", "Failed to Register Processor", e1);
            }
        }
        Log2.debug("WPServer", "Total supported channels :" + counter);
        return counter;
    }

    /**
     * Registers handlers in order and closes the session at the end. On the first failure, every
     * handler already registered in this call is deregistered and a TException is thrown.
     */
    protected final void registerAll() throws TException {

        ClientConnection c = openSession();
        DiscoveryService serviceRegistry = getServiceRegistry(c);
        List registeredServices = new ArrayList();

        DeviceHandler service = null;
        List channels = null;

        for (Object us:this.services) {

            service = (DeviceHandler)us;

            if (service == null) {
                Log2.warning("WPServer", "service/callback is null");
                continue;
            }

            try {

                channels = (List)serviceChannels.get(service);

                if (service instanceof EventDevice) {

                    Log2.debug("WPServer", "Registering service=" + service.getDescription().toString() + " " + this + " " + serviceRegistry);

                    // Listeners are created before bindProcessor, but none runs yet. start2 or
                    // serve executes them after registerAll returns.
                    createListeners(service, channels, service.getDescription());
                    bindProcessor((EventDevice)service, serviceRegistry, channels);

                } else {

                    // A ManagedDevice registers its callback on its first allowed channel only. An
                    // empty channel list throws here and triggers the rollback below.
                    registerCallback((ManagedDevice)service, serviceRegistry, ((String)channels.get(0)));

                    Log2.debug("WPServer", "Registered callback=" + ((ManagedDevice)service).getCallback().getDevice().toString() + " " + this + " " + serviceRegistry);

                    // The callback's service description, returned by the registry, drives the
                    // listeners for a ManagedDevice.
                    createListeners(service, channels, ((ManagedDevice) service).getCallback().callbackService);
                }

                registeredServices.add(service);

            } catch (Exception e1) {

                Log2.error("WPServer", "Failed to register " + (service instanceof EventDevice ? "service" : "callback"), e1);

                // Rollback covers only handlers that completed in this call. The handler that
                // failed is not deregistered.
                for (Object tp : registeredServices) {

                    service = (DeviceHandler)tp;
                    if (service instanceof EventDevice) {
                        deregisterService((EventDevice)service, serviceRegistry);
                    } else {
                        deregisterCallback((ManagedDevice)service, serviceRegistry);
                    }
                }
                throw new TException("Failed to register processor", e1);
            }
        }

        closeSession(c);
    }

    /**
     * Startup order matters: serving is set first so a second call returns early, then listeners
     * are prepared, handlers registered, the connection policy resolved, listeners executed, and
     * finally onConnect is called on each handler.
     */
    public synchronized void start2() throws TException {

        int counter;

        if (isServing()) {
            return;
        }

        stopping = false;

        setServing(true);

        prepareListeners();

        // Any failure during registration calls stop(), which deregisters and tears down, before
        // the original exception is rethrown.
        try {
            registerAll();
        } catch (RuntimeException e1) {
            stop();
            throw e1;
        } catch (TException e2) {
            stop();
            throw  e2;
        }

        // Resolves the connection policy key in app-local scope, passing a built-in default value.
        // The result is fed to applyConnectionPolicy.
        final Object pid = PlatformManager.getInstance2().getScopedDiscovery().resolve(ScopedDiscovery.Scope.AppLocal, "calbedor.conn_policy_one_per_remote_device", "{\"serviceIds\": [\"amzn.aiv.messaging\"]}", this.connectionListener);

        applyConnectionPolicy((String)pid);

        counter = 0;
        // A listener the pool rejects aborts startup with a RuntimeException. The metric name uses
        // the platform name when the service id is a callback name, otherwise the service id.
        while (counter < activeListeners.size()) {
            try {
                threadPool.executeTask((TaskExecutor.PoolTask)activeListeners.get(counter));
                counter++;
            } catch (RejectedExecutionException e) {

                String serviceId = ((ListenerThread)activeListeners.get(counter)).serviceId;
                String serviceIdOrDevice = CymeRenUtil.isCallbackName(serviceId)? PlatformManager.getInstance().getPlatformName() : serviceId;

                Log2.metric(null, "SERVER_START_FAILURE_" +  serviceIdOrDevice, Log2.LogEvent.MetricKind.COUNTER, 1.0);
                Log2.error("WPServer", "Failed to execute server listener. Thread pool full. Error Message :" + e.getMessage());

                dumpConnections("start(): RejectedExecutionException");
                throw new RuntimeException("Failed to start listener as the thread pool is full.");
            }
        }

        // Handlers hear onConnect only after every listener has been handed to the pool.
        for (Object t : this.services) {
            ((DeviceHandler)t).onConnect();
        }
    }

    /**
     * Always a permanent stop, so services are deregistered as well.
     */
    public synchronized void stopWithTimeout(long shutdownTime, long shutdownTimeoutMs, boolean isBlocking) {
        this.shutdown(shutdownTime, shutdownTimeoutMs, isBlocking, true);
    }

    /**
     * Lets this server act as an Executor for arbitrary tasks on its pool. A rejection is logged
     * and rethrown to the caller.
     */
    @Override
    public void execute(Runnable runnable) {
        try {
            this.threadPool.execute("execute", runnable);
        } catch (RejectedExecutionException e) {
            Log2.error("WPServer", "Thread pool full.", e);
            throw e;
        }
    }

    /**
     * Like start2, except that the last listener runs on the calling thread, so serve blocks until
     * that listener's accept loop ends. It does not resolve the connection policy, so listeners
     * use whatever activeServices already holds.
     */
    @Override
    public void serve() {

        if (isServing()) {
            return;
        }

        prepareListeners();

        ListenerThread serve_rt;
        int counter = 0;

        stopping = false;

        setServing(true);

        try {
            registerAll();
        } catch (TException e1) {
            stop();
            throw new RuntimeException("Failed to register services.", e1);
        }

        serve_rt = null;
        synchronized (this) {
            // Sends every listener but the last to the pool. The last is kept for the calling
            // thread.
            while (counter < activeListeners.size() - 1) {
                try {
                    threadPool.executeTask((TaskExecutor.PoolTask)activeListeners.get(counter));
                    counter++;
                } catch (RejectedExecutionException e) {

                    String serviceId = ((ListenerThread)activeListeners.get(counter)).serviceId;
                    String serviceIdOrDevice = CymeRenUtil.isCallbackName(serviceId)? PlatformManager.getInstance().getPlatformName() : serviceId;

                    Log2.metric(null, "SERVER_START_FAILURE_" +  serviceIdOrDevice, Log2.LogEvent.MetricKind.COUNTER, 1.0);
                    Log2.error("WPServer", "Failed to execute server listener. Thread pool full. Error Message :" + e.getMessage());

                    dumpConnections("serve(): RejectedExecutionException");
                    throw new RuntimeException("Failed to start listener as the thread pool is full.");
                }
            }
            // With no listeners, serve returns right after registration.
            if (activeListeners.size() > 0) {
                serve_rt = (ListenerThread)activeListeners.get(activeListeners.size() - 1);
            }
        }
        if (serve_rt != null) {
            Log2.debug("WPServer", "Running servertransport on main thread.");
            serve_rt.run();
        }
    }

    /**
     * Non-blocking permanent stop with a 10 s pool wait and a 20 s timeout.
     */
    @Override
    public synchronized void stop() {
        this.stopWithTimeout(10000, 20000, false);
    }

    /**
     * Closes the registrar session opened by openSession.
     */
    protected void closeSession(ClientConnection c) {
        c.close();
    }

    /** Unregister all services registered by this WPServer. Used when the server is stopped
     * permanently.
     */
    protected final void deregisterAll() throws TException {

        // Opens its own registrar session, deregisters each handler by kind, then closes the
        // session. An exception from the registry ends the loop early.
        Log2.debug("WPServer", "Deregistering " + this);

        ClientConnection c = openSession();
        DiscoveryService register = getServiceRegistry(c);

        for (Object s:services) {
            if (s instanceof EventDevice) {
                deregisterService((EventDevice)s, register);
            } else {
                deregisterCallback((ManagedDevice)s, register);
            }
        }

        this.closeSession(c);
    }

    /**
     * Skips handlers with no callback, or a callback without a device, which covers handlers that
     * were never registered.
     */
    protected void deregisterCallback(ManagedDevice device, DiscoveryService registry) throws TException {
        DeviceCallback callback = device.getCallback();

        if ( callback != null && callback.getDevice() != null)
        {
            Log2.debug("WPServer", "Deregistering callback=" + callback.getDevice().toString() + " " + this + " " + registry);
            registry.deregisterCallback(callback);
        }
    }

    /**
     * Holds the primary and secondary direct-connection transports for one service id and channel.
     * Either side may be unset.
     */
    private static  class TransportPair {
        private TransportHandle primary;
        private TransportHandle secondary;

        public TransportHandle getPrimary() {
            return primary;
        }

        public TransportHandle getSecondary() {
            return secondary;
        }

        public void setPrimary(TransportHandle handle) {
            this.primary = handle;
        }

        public void setSecondary(TransportHandle handle) {
            this.secondary = handle;
        }
    }

    /**
     * Pairs a server transport with the listener serving it. The constructor rejects nulls, so a
     * set handle always has both.
     */
    private static class TransportHandle {

        private final TServerTransport transport;
        private final ListenerThread listener;

        public TransportHandle(TServerTransport transport, ListenerThread listener) {
            if (transport == null || listener == null) {
                throw new IllegalArgumentException("Params cannot be null");
            }
            this.transport = transport;
            this.listener = listener;
        }

        public TServerTransport getTransport() {
            return transport;
        }
    }

    /**
     * Runs one server transport's accept loop and hands each accepted client to a WorkerProcess.
     * It keeps the live workers and, while the one-per-device policy is on, the newest worker per
     * remote device.
     */
    private class ListenerThread extends TaskExecutor.PoolTask {

        /**
         * doRun sets this to null under transportLock when its loop ends. interrupt waits for that
         * change.
         */
        private TServerTransport serverTransport;
        /**
         * Copy-on-write, so interrupt iterates a snapshot while workers remove themselves from
         * other threads.
         */
        private List workers;
        private final String serviceId;
        private final String channel;
        /**
         * Connections from this device's own UUID are left out of the one-per-device policy.
         */
        private final String localUuid;
        /**
         * transportLock pairs interrupt with doRun's final cleanup. deviceLock guards
         * connectionsByDevice. retryLock is the wait and notify point for dispatch retries.
         */
        private final Object transportLock;
        private final Object deviceLock;
        private final Object retryLock;
        private boolean onePerDevice;
        /**
         * Maps a remote device UUID to its newest worker. It is null whenever the policy is off.
         */
        private Map  connectionsByDevice;

        public ListenerThread(TServerTransport transport, String serviceId, String channel) {
            super("svr_" + serviceId + "_" + channel, null);
            this.transportLock = new Object();
            this.connectionsByDevice = null;
            this.deviceLock = new Object();
            this.workers = new CopyOnWriteArrayList();
            this.retryLock = new Object();
            this.localUuid = CymeRenUtil.getLocalUuid();
            this.onePerDevice = false;
            this.serverTransport = transport;
            this.serviceId = serviceId;
            this.channel = channel;
        }

        /**
         * Removes the mapping only if it still points at this worker. A newer connection that
         * already replaced it keeps its entry.
         */
        private void removeConnection(WorkerProcess wp) {
            CymeRenTransport wTrans = this.getRemoteTransport(wp);
            if (wTrans != null) {
                synchronized (this.deviceLock) {
                    if (this.connectionsByDevice != null && wp == (WorkerProcess)this.connectionsByDevice.get(wTrans.getDeviceUuid())) {
                        this.connectionsByDevice.remove(wTrans.getDeviceUuid());
                    }
                }
            }
        }

        /**
         *
         * @param tworkerProcess
         * @return true if old connection interrupted
         */
        private boolean registerConnection(WorkerProcess tworkerProcess) {

            // put replaces any earlier worker for the same remote device, and that worker's
            // transport is closed through interrupt. For example, device A's worker W1 is mapped,
            // then W2 arrives: W2 takes the slot, W1 is closed, and true is returned so W2 goes
            // through the retrying dispatch.
            WorkerProcess oldWP;
            CymeRenTransport tTrans = this.getRemoteTransport(tworkerProcess);
            if (tTrans == null) {
                return false;
            }
            synchronized (this.deviceLock) {
                oldWP = this.connectionsByDevice != null ? (WorkerProcess)this.connectionsByDevice.put(tTrans.getDeviceUuid(), tworkerProcess) : null;
            }
            if (oldWP != null) {
                CymeRenTransport wOldTrans = (CymeRenTransport)oldWP.getTransport();

                Log2.metric(null, "ONE_PER_REMOTE_DEVICE_" + serviceId , Log2.LogEvent.MetricKind.COUNTER, 1.0);
                Log2.debug("WPServer", String.format("CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE Interrupting client: UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                        wOldTrans.getDeviceUuid(), this.serviceId, wOldTrans.getConnectionId(), wOldTrans.getChannel()));

                oldWP.interrupt();

                return true;
            }
            return false;
        }

        private void dispatchWorker(WorkerProcess worker) {
            // Up to 5 tries with up to 500 ms between them, so about 2.5 s at most. signalWaiters
            // can end a wait early when a worker finishes. If all tries fail the worker's device
            // slot is released and the rejection is thrown so the caller closes the client.
            for (int i = 0; i < 5; ++i) {
                try {
                    ThriftServer.this.threadPool.executeTask(worker);
                    return;
                } catch (RejectedExecutionException e) {
                    synchronized (this.retryLock) {
                        try {
                            // The wait releases retryLock, so a finishing worker's signalWaiters
                            // can wake this thread before 500 ms pass.
                            this.retryLock.wait(500);
                        } catch (InterruptedException iex) {
                            // nothing to do here
                        }
                        continue;
                    }
                }
            }
            this.removeConnection(worker);
            throw new RejectedExecutionException("Thread pool full after retries. sid=" + this.serviceId);
        }

        /**
         * Returns null when the policy is off, the client is not a CymeRen transport, or it comes
         * from this device. Only remote CymeRen clients are tracked or replaced.
         */
        private CymeRenTransport getRemoteTransport(WorkerProcess worker) {
            TTransport rawTransport;
                if (this.onePerDevice && (rawTransport = worker.getTransport()) instanceof CymeRenTransport) {
                    CymeRenTransport wTrans = (CymeRenTransport)rawTransport;
                    if (!this.localUuid.equals(wTrans.getDeviceUuid())) {
                        return wTrans;
                    }
                }
            return null;
        }

        /**
         * Wakes retrying dispatchers only while the policy is on, since only then can
         * dispatchWorker run.
         */
        private void signalWaiters() {
            if (this.onePerDevice) {
                synchronized (this.retryLock) {
                    this.retryLock.notifyAll();
                }
            }
        }

        /**
         * Re-reads the server's activeServices. It runs at the start of doRun and again whenever
         * the policy set changes.
         */
        public void applyPolicy() {
            this.setOnePerDevice(activeServices.contains(this.serviceId));
        }

        /**
         * Turning the policy on starts an empty map. Turning it off drops the map, so connections
         * opened earlier are not tracked if it is enabled again.
         */
        private void setOnePerDevice(boolean flag) {
            if (flag != this.onePerDevice) {
                Log2.info("WPServer", "STR.setConnectionPolicyOnePerRemoteDevice() enabled=" + flag + " service Id: " + this.serviceId);
                this.onePerDevice = flag;
                synchronized (this.deviceLock) {
                    this.connectionsByDevice = flag ? new HashMap() : null;
                }
            }
        }

        /**
         * Interrupts the server transport so the blocked accept returns. It then waits up to 6666
         * ms for doRun's cleanup to clear the transport, and after that closes every worker's
         * transport.
         */
        @Override
        public void interrupt() {

            synchronized (this.transportLock) {

                TServerTransport current = this.serverTransport;

                if (current != null) {
                    this.serverTransport.interrupt();
                    try {
                        // The wait releases transportLock, which lets doRun's finally block take
                        // the lock, clear the transport and notify.
                        this.transportLock.wait(6666L);
                    } catch (InterruptedException e) {
                        Log2.error("WPServer", "Exception when waiting for server transport to interrupt", e);
                    }
                }

                for (Object tws : this.workers) {
                    Log2.debug("WPServer", tws + " is interrupted");
                    ((WorkerProcess) tws).interrupt();
                }
            }
        }

        @Override
        protected void doRun() {

            Log2.debug("WPServer", "Running transport listener for: " + this.serviceId);

            // The policy is applied before listening, so connections from the first accept onward
            // follow the current policy.
            applyPolicy();

            try {
                // If listen fails, the method returns at once, without closing the transport and
                // without calling onTransportExited.
                this.serverTransport.listen();
            } catch (TTransportException ttx) {
                Log2.error("WPServer", "Error occurred during listening.", ttx);
                Log2.debug("WPServer", "Exiting transport listener: " + this.serviceId);
                return;
            }

            int consecutiveErrorsCount = 0;

            try {
                // The server's event handler hears preServe once per listener, before the first
                // accept.
                if (ThriftServer.this.eventHandler_ != null) {
                    ThriftServer.this.eventHandler_.preServe();
                }
                boolean error = false;
                TTransport client;
                while (!ThriftServer.this.stopping) {
                    error = false;
                    client = null;

                    try {
                        client = this.serverTransport.accept();
                        // The processor is looked up for each client, so it follows the handler
                        // currently registered for this service id.
                        TProcessor processor = ThriftServer.this.findServiceById(this.serviceId).getProcessor();

                        // Runs before the null check below; a null client is not a
                        // CymeRenTransport, so this returns without effect.
                        ThriftServer.this.registerDirectConnection(client, this.serviceId);

                        if (client == null) {
                            continue;
                        }

                        if (processor == null) {
                            continue;
                        }

                        WorkerProcess worker = new WorkerProcess(this.serviceId, client, processor);
                        // A connection that displaced an older one from the same device uses the
                        // retrying dispatch, because the old worker's thread may not be free yet.
                        // Other connections get one attempt.
                        if (this.registerConnection(worker)) {
                            this.dispatchWorker(worker);
                        } else {
                            ThriftServer.this.threadPool.executeTask(worker);
                        }
                        // Added only after the pool accepted the worker. A rejected client never
                        // appears in workers.
                        this.workers.add(worker);
                        consecutiveErrorsCount = 0;
                    } catch (RejectedExecutionException ex) {
                        error = true;
                        Log2.error("WPServer", "Failed to execute connection, too many connections active. sid=" + this.serviceId + " Error Message :" + ex.getMessage());
                        // A pool rejection marks the client with response code 503. The client is
                        // then closed in the finally block.
                        if (client instanceof CymeRenTransport) {
                            ((CymeRenTransport)client).setResponseCode(503);
                        }
                        dumpConnections("doRun(): RejectedExecutionException");
                    } catch (Exception ex) {
                        error = true;
                        if (client instanceof  CymeRenTransport) {
                            ((CymeRenTransport)client).setResponseCode(ex instanceof DirectConnectionException ? 507 : 500);
                        }
                        // Errors are counted only while the server is not stopping, so transports
                        // failing during shutdown do not reach the limit.
                        if (!ThriftServer.this.stopping) {
                            ++consecutiveErrorsCount;
                            Log2.warning("WPServer", "Transport error occurred during acceptance of message. #Failure :" + consecutiveErrorsCount, ex);
                        }
                        // The counter is reset after each accepted connection, so more than 10
                        // errors in a row end the accept loop.
                        if (consecutiveErrorsCount > 10) {
                            Log2.warning("WPServer", "Failure :" + consecutiveErrorsCount + " exceeded max retries at :" + 10 + ". Stopping server.");
                            break;
                        }

                    } finally {
                        // The client is closed here only on error. After a successful dispatch the
                        // worker owns the client and closes it.
                        if (error && client != null) {
                            client.close();
                        }
                    }
                }
            } finally {
                // Runs on every exit from the loop: when stopping is seen, after too many errors,
                // or on an uncaught exception. It clears the transport and wakes a waiting
                // interrupt.
                this.serverTransport.close();
                synchronized (this.transportLock) {
                    this.serverTransport = null;
                    this.transportLock.notifyAll();
                }
            }
            Log2.debug("WPServer", "Exiting transport listener: " + this.serviceId);

            // The server is told after cleanup, so onTransportExited can replace this listener
            // when restarts are enabled.
            ThriftServer.this.onTransportExited(this);
        }

        /**
         * Serves one accepted client on a pool thread. It keeps the client's ConnectionInfo in the
         * server list and cleans up device tracking when it ends.
         */
        private class WorkerProcess extends TaskExecutor.PoolTask {
            private final TTransport transport;
            private final TProcessor processor;
            /**
             * Makes the header write in doRun and the transport close in interrupt exclude each
             * other.
             */
            private final Object lock = new Object();

            private WorkerProcess(String sid, TTransport transport, TProcessor processor) {
                super(sid, null);
                this.transport = transport;
                this.processor = processor;
            }

            private void addConnectionInfo() {
                if (this.transport instanceof CymeRenTransport) {
                    CymeRenTransport wt = (CymeRenTransport)this.transport;
                    // Only CymeRen clients are recorded, since the entry's four fields come from
                    // the CymeRen transport.
                    ConnectionInfo ci = new ConnectionInfo(wt.getDeviceUuid(), wt.getServiceId(), wt.getConnectionId(), wt.getChannel());
                    ThriftServer.this.connections.add(ci);
                    Log2.debug("WPServer", this.describe(true) + " count=" + ThriftServer.this.connections.size());
                }
            }

            private String describe(boolean start) {
                String logString = "WorkerProcess:";
                if (this.transport instanceof CymeRenTransport) {
                    CymeRenTransport wt = (CymeRenTransport)this.transport;
                    return String.format("WorkerProcess: %s UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                            start ? "Starting" : "Closing",
                            wt.getDeviceUuid(),
                            wt.getServiceId(),
                            wt.getConnectionId(),
                            wt.getChannel());
                }
                return logString;
            }

            /**
             * Builds a new ConnectionInfo and removes by equals, which compares all four fields,
             * so it matches the entry that addConnectionInfo added.
             */
            private void removeConnectionInfo() {
                if (this.transport instanceof CymeRenTransport) {
                    CymeRenTransport wt = (CymeRenTransport)this.transport;
                    ConnectionInfo ci = new ConnectionInfo(wt.getDeviceUuid(), wt.getServiceId(), wt.getConnectionId(), wt.getChannel());
                    ThriftServer.this.connections.remove(ci);
                    Log2.debug("WPServer", this.describe(false) + " count=" + ThriftServer.this.connections.size());
                }
            }

            @Override
            protected void doRun() {

                this.addConnectionInfo();

                synchronized(lock) {

                    // Response headers are written before processing begins. A transport that is
                    // already closed, for example by a device replacement, is skipped.
                    if (this.transport instanceof CymeRenTransport){
                        try {
                            if (this.transport.isOpen()) {
                                ((CymeRenTransport)this.transport).writeResponseHeaders();
                            }
                        } catch (TTransportException e) {
                            Log2.error("WPServer", "Fail to flush the headers back", e);
                        }
                    }
                }

                ServerContext connectionContext = null;
                TProtocol resultProtocol = null;
                TProtocol requestProtocol = null;

                // Published both as a thread-local and in the shared thread map, so processor code
                // and other observers can find this thread's transport. Both are cleared in
                // finally.
                ThriftServer.currentTransport.set(this.transport);

                ThriftServer.threadTransports.put(Thread.currentThread(), this.transport);

                TTransport inputTransport = null;
                TTransport outputTransport = null;

                TServerEventHandler eventHandler = null;
                boolean reclaim = false;

                try {
                    // Uses the transport and protocol factories configured in the base TServer
                    // arguments.
                    inputTransport = ThriftServer.this.inputTransportFactory_.getTransport(this.transport);
                    outputTransport = ThriftServer.this.outputTransportFactory_.getTransport(this.transport);
                    resultProtocol = ThriftServer.this.inputProtocolFactory_.getProtocol(inputTransport);
                    requestProtocol = ThriftServer.this.outputProtocolFactory_.getProtocol(outputTransport);

                    // CymeRen connections are processed with the transport's own protocol; the
                    // factory-made protocols are still used for the event handler context.
                    TProtocol processingProtocol = this.transport instanceof CymeRenTransport ? ((CymeRenTransport)this.transport).getProtocol() : resultProtocol;

                    eventHandler = ThriftServer.this.getEventHandler();

                    if (eventHandler != null) {
                        connectionContext = eventHandler.createContext(resultProtocol, requestProtocol);
                    }

                    // The event handler's processContext runs before each request. The loop ends
                    // when stopping is set, when process returns false, or when an exception ends
                    // the connection.
                    do {
                        if (eventHandler != null) {
                            eventHandler.processContext(connectionContext, inputTransport, outputTransport);
                        }
                    } while (!ThriftServer.this.stopping && this.processor.process(processingProtocol, processingProtocol));

                    reclaim = true;
                } catch (TTransportException ttx) {
                    // Transport exceptions of types 4 and 5 end the connection without a warning.
                    // Other types are logged.
                    List<Integer> DONT_LOG_TRANSPORT_TYPES = Arrays.asList(4, 5);
                    if (!DONT_LOG_TRANSPORT_TYPES.contains(ttx.getType())) {
                        Log2.warning("WPServer", "Client " + this.transport + " has died, closing silently.", ttx);
                    }
                    reclaim = true;
                } catch (TException texc) {
                    Log2.error("WPServer", "Thrift error occurred during processing of message.", texc);
                    reclaim = true;
                }catch (Exception ex) {
                    Log2.error("WPServer", "Error occurred during processing of message.", ex);
                    reclaim = true;
                } finally {
                    // Cleanup order: the device mapping, workers entry, connection info and thread
                    // slots are released first, then the event context is deleted and the
                    // transports closed.
                    ListenerThread.this.removeConnection(this);
                    ListenerThread.this.workers.remove(this);
                    this.removeConnectionInfo();
                    ThriftServer.threadTransports.remove(Thread.currentThread());
                    ThriftServer.currentTransport.remove();

                    if (eventHandler != null) {
                        eventHandler.deleteContext(connectionContext, resultProtocol, requestProtocol);
                    }
                    if (inputTransport != null) {
                        inputTransport.close();
                    }
                    // Prevents closing the same object twice when both factories returned the same
                    // transport.
                    if (outputTransport != inputTransport && outputTransport != null) {
                        outputTransport.close();
                    }
                    // reclaim is set on normal completion and on every caught Exception. It stays
                    // false only when an Error escapes, in which case waiting dispatchers are not
                    // signalled.
                    if (reclaim) {
                        ListenerThread.this.signalWaiters();
                    }
                }
            }

            @Override
            public void interrupt() {
                synchronized (lock){

                    try {
                        // Closing the transport makes any blocked read in process fail, which ends
                        // this worker's doRun and runs its cleanup.
                        this.transport.close();
                    } catch (Exception e) {
                        Log2.warning("WPServer", "Failed to interrupt connection.", e);
                    }
                }
            }

            /**
             * @return the transport
             */
            public TTransport getTransport() {
                return transport;
            }
        }

    }

    /**
     * Describes one live CymeRen client for the server's connections list. Equality covers all
     * four fields.
     */
    private static class ConnectionInfo {
        String uuid;
        String serviceId;
        String connectionId;
        String channel;

        public ConnectionInfo(String uuid, String serviceId, String connectionId, String channel) {
            this.uuid = uuid;
            this.serviceId = serviceId;
            this.connectionId = connectionId;
            this.channel = channel;
        }

        /**
         * Two values are equal when both are null or when equals holds. A single null makes them
         * unequal.
         */
        public static boolean objectsEqual(Object obj, Object obj2)
        {
            if (obj == obj2)
                return true;
            if (obj == null || obj2 == null)
                return false;
            else
                return obj.equals(obj2);
        }

        @Override
        public boolean equals(Object obj) {

            boolean result = false;

            if (!(obj instanceof ConnectionInfo)) {
                return result;
            }

            ConnectionInfo cInfo = (ConnectionInfo) obj;

            result = objectsEqual(uuid, cInfo.uuid)
                      && objectsEqual(serviceId, cInfo.serviceId)
                      && objectsEqual(connectionId, cInfo.connectionId)
                      && objectsEqual(channel, cInfo.channel);

            return result;
        }

        @Override
        public String toString() {
            return String.format("ConnectionInfo: | UUID: %s | Service Id: %s | Connection Id: %s | Channel %s |", uuid, serviceId, connectionId, channel);
        }
    }

    /**
     * Maps service id to channel to TransportPair. It holds only direct-connection transports made
     * by createTransport and is cleared on shutdown.
     */
    private Map transportsByService;

    /**
     * Defaults are name "Unnamed" and 20 threads. The thread count is still raised to the number
     * of supported channels plus one.
     */
    public static class ServerArgs extends AbstractServerArgs<ThriftServer.ServerArgs> {

        public String name = "Unnamed";
        public int threadCount = 20;
        public List services;

        public ServerArgs(List<?> services) {
            // No server-wide transport is given. Each ListenerThread owns its own server
            // transport.
            super(null);
            this.services = services;
        }

        public ThriftServer.ServerArgs setThreadCount(int n) {
            this.threadCount = n;
            return this;
        }

        public ThriftServer.ServerArgs setName(String name) {
            // A null name keeps the previous value.
            if (name != null) {
                this.name = name;
            }
            return this;
        }
    }
    /**
     * Raised when direct connection info cannot be produced; the accept loop sends error code 507
     * to the CymeRen client in that case.
     */
    private static class DirectConnectionException extends Exception {
        DirectConnectionException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
