/*
 * Runs the platform on top of PlatformManager. setup reads a PlatformConfig, sizes the external
 * connection pool, builds the system service group (registrar, device discovery, device manager
 * and configured services), and creates up to two Thrift service routers per channel factory.
 * start sets the started flag, starts the base platform and the service groups, then serves every
 * router on the external pool. Each router is served by a pool task that makes up to four
 * attempts, rebuilding the server transport between them, and quits once the started flag is
 * cleared. stop clears the flag, stops the routers and discovery, then the base platform and the
 * service groups.
 */
package platform.core;

import app.connection.DeviceEvent;
import app.connection.Log;
import app.connection.TaskExecutor;

import app.device.AbstractEventDevice;

import app.discovery.rpc.ServiceDescription2;

import cache.transport.Channel;
import cache.transport.ExternalChannel;
import cache.transport.SecurityModule;
import cache.transport.CymeRenServerTransport;

import discovery.DeviceManagerService;
import discovery.PluginService;
import discovery.RegistrarService;
import discovery.ThreadPoolServiceRouter;
import discovery.Transport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;

import cymeren.platform.PlatformManager;
import cymeren.platform.PlatformProvider;
import cymeren.platform.ServiceFactory;

public class PlatformCoreManager extends PlatformManager {
    /**
     * Set by setup; read by the loaders and by getVersion.
     */
    private PlatformConfig config;
    /**
     * Runs the serve task of each router and is also handed to each router; sized in setup.
     */
    private TaskExecutor externalPool;
    /**
     * Filled by createRouters in the order of the channel factories, with a secure router before
     * the plain one for each factory.
     */
    private ArrayList<ThreadPoolServiceRouter> routers;
    /**
     * Read by every serve task before each attempt, so clearing it in stop ends the retry loops.
     */
    private volatile boolean started;
    /**
     * Extra groups, started and stopped before the system group.
     */
    private List<ServiceGroup> serviceGroups = new LinkedList();
    /**
     * Transports by name, taken from the config after system services are loaded; removeChannel
     * drops entries from it.
     */
    private Map<String, Transport> channels;
    /**
     * Holds the registrar and the other core services; getRegistrar checks it for null because it
     * stays null until loadSystemServices runs.
     */
    private ServiceGroup systemServices;

    /**
     * Wraps a raw Thrift server transport in a CymeRenServerTransport carrying the channel name,
     * for use by a router.
     */
    private CymeRenServerTransport createServerChannel(TServerTransport tServerTransport, String channelName, boolean secure) {
        if (!secure) {
            return new CymeRenServerTransport(tServerTransport, channelName);
        }
        // Secure server channels are not supported; this path always fails.
        getFeature(SecurityModule.class);
        throw null;
    }

    /**
     * Builds a router for one channel factory and security mode, or logs and returns null. A null
     * transport from createServerTransport, after its own retries, leads to both error logs. Any
     * exception is caught and turned into null, so one failing channel never aborts createRouters.
     */
    private ThreadPoolServiceRouter createRouter(ExternalChannel channelFactory, boolean secure) {
        RegistrarService registrar;
        String name = channelFactory.getName();
        ThreadPoolServiceRouter threadPoolServiceRouter = null;
        try {
            TServerTransport createServerTransport = createServerTransport(channelFactory, secure);
            registrar = getRegistrar();
            if (createServerTransport != null) {
                threadPoolServiceRouter = new ThreadPoolServiceRouter(createServerChannel(createServerTransport, name, secure), registrar, secure, this.externalPool, name);
                Log.info("PlatformCoreManager", "Loaded Service router for external transport=" + name + ", secure=" + secure);
                return threadPoolServiceRouter;
            }
            Log.error("PlatformCoreManager", "Failed to create ServerTransport");
        } catch (Exception unused) {
            // Stops a router that was already built before the failure, so it is not left behind
            // half set up.
            if (threadPoolServiceRouter != null) {
                threadPoolServiceRouter.stop2();
            }
        }
        Log.error("PlatformCoreManager", "Failed to start service router for " + name + ", secure=" + secure);
        return null;
    }

    /**
     * Makes up to three attempts to get a server transport from the factory, secure or plain as
     * asked, and stops at the first non-null result. A thrown Exception is logged with the attempt
     * index and counts as a failed attempt, as does a null result. If attempts 0, 1 and 2 all
     * throw, the method returns null.
     */
    private TServerTransport createServerTransport(ExternalChannel channelFactory, boolean secure) {
        TServerTransport delegateSecureTTransport = null;
        for (int i = 0; delegateSecureTTransport == null && i < 3; i++) {
            try {
                if (secure) {
                    delegateSecureTTransport = channelFactory.createSecureServerTransport();
                    Log.info("PlatformCoreManager", "Created secure transport:" + delegateSecureTTransport);
                    if (delegateSecureTTransport instanceof TServerSocket) {
                        Log.debug("PlatformCoreManager", "  A ServerSocket with non-null content?" + (((TServerSocket) delegateSecureTTransport).getServerSocket() != null));
                    }
                } else {
                    delegateSecureTTransport = channelFactory.createServerTransport();
                }
            } catch (Exception e) {
                Log.exception("PlatformCoreManager", "Exception when creating server transport for channel :" + channelFactory.getName() + ": is secure? :" + secure + ", retries=" + i, e);
            } catch (Throwable th) {
                // Throwables that are not Exceptions, such as Errors, propagate at once with no
                // further attempts.
                throw th;
            }
        }
        return delegateSecureTTransport;
    }

    public static synchronized PlatformCoreManager getInstance() {
        // Same result as getRegisteredInstance; callers such as CacheServiceBase reach the manager
        // through this.
        return getRegisteredInstance();
    }

    public static synchronized PlatformCoreManager getRegisteredInstance() {
        // Casts the PlatformManager singleton to this class; gives null while
        // PlatformManager.instance is null.
        return (PlatformCoreManager) PlatformManager.instance;
    }

    /**
     * Synchronized on the same lock that start and stop hold, so serve tasks on pool threads read
     * the flag consistently with them.
     */
    private synchronized boolean isStarted() {
        return this.started;
    }

    private void loadPlugins() {
        // A null or empty lookup result means there is nothing to load.
        List allOf = this.config.getRegistry().lookup(PluginService.class);
        if (allOf != null) {
            Iterator iterator = allOf.iterator();
            // Plugins are not supported; any registered plugin aborts setup.
            if (iterator.hasNext()) {
                iterator.next();
                throw null;
            }
        }
    }

    /**
     * Unlike loadPlugins, failures here are caught and logged, so setup goes on.
     */
    private void loadFactoryServices(RegistrarService registrarService) {
        Log.info("PlatformCoreManager", "Loading factory system services:");
        List allOf = this.config.getRegistry().lookup(ServiceFactory.class);
        if (allOf != null) {
            try {
                Iterator iterator = allOf.iterator();
                // Factory services are not supported; any registered factory fails here.
                if (iterator.hasNext()) {
                    iterator.next();
                    throw null;
                }
            } catch (Exception e) {
                Log.exception("PlatformCoreManager", "Failed to load factory services", e);
            }
        }
    }

    /**
     * Capacity is two per channel factory because each may get a secure and a plain router. For
     * example, three factories without the SecurityModule feature yield at most three routers.
     */
    private void createRouters() {
        Log.info("PlatformCoreManager", "loading routers");
        this.routers = new ArrayList<>(this.services.size() * 2);
        boolean hasFeature = hasFeature(SecurityModule.class);
        for (ExternalChannel channelFactory : (Collection<ExternalChannel>) this.services.values()) {
            ThreadPoolServiceRouter createRouter = hasFeature ? createRouter(channelFactory, true) : null;
            if (createRouter != null) {
                this.routers.add(createRouter);
            }
            ThreadPoolServiceRouter createRouter2 = createRouter(channelFactory, false);
            if (createRouter2 != null) {
                this.routers.add(createRouter2);
            }
            // A factory left with no router at all is stopped, so it does not run without anything
            // serving it.
            if (createRouter == null && createRouter2 == null && channelFactory != null) {
                channelFactory.stop();
            }
        }
    }

    /**
     * Registers the three core services under their own service ids, then the configured services.
     * Because putAll runs last, a configured service with the same id replaces a core one. The
     * group gets 30 server threads and the registrar as its discovery service.
     */
    private void loadSystemServices() {
        Log.info("PlatformCoreManager", "Loading system services:");
        HashMap hashMap = new HashMap();
        RegistrarService registrarService = new RegistrarService();
        hashMap.put(registrarService.getDescription().getServiceId(), registrarService);
        Log.info("PlatformCoreManager", "Registrar loaded.");
        AbstractEventDevice discoveryHelper = registrarService.getDeviceManager();
        hashMap.put(discoveryHelper.getDescription().getServiceId(), discoveryHelper);
        Log.info("PlatformCoreManager", "ServiceDiscovery loaded.");
        AbstractEventDevice deviceManagerService = new DeviceManagerService(registrarService.getExplorerController());
        hashMap.put(deviceManagerService.getDescription().serviceId, deviceManagerService);
        Log.info("PlatformCoreManager", "DeviceManagerService loaded");
        hashMap.putAll(this.config.getServices());
        this.systemServices = new ServiceGroup(hashMap, 30, registrarService);
        // Runs after the group exists, so getRegistrar already works here.
        loadFactoryServices(registrarService);
    }

    /**
     * Gives a router a fresh server transport. The factory is found by the router's channel name
     * in this.services, and the router's own security mode is reused. On success it also starts
     * the factory, has the registrar announce discovery, and returns true. Each missing piece is
     * logged and gives false without touching the router.
     */
    private boolean restartRouter(ThreadPoolServiceRouter threadPoolServiceRouter) {
        try {
            // Keeps the TException handler valid; the callees may throw it undeclared.
            if (false) {
                throw (TException) null;
            }
            if (threadPoolServiceRouter.isTransportSocket()) {
                String channelName = threadPoolServiceRouter.getChannelName();
                ExternalChannel channelFactory = (ExternalChannel) this.services.get(channelName);
                if (channelFactory != null) {
                    boolean isSecure = threadPoolServiceRouter.isSecure();
                    TServerTransport createServerTransport = createServerTransport(channelFactory, isSecure);
                    if (createServerTransport != null) {
                        threadPoolServiceRouter.setServerTransport(createServerChannel(createServerTransport, channelName, isSecure));
                        channelFactory.start();
                        getRegistrar().announceDiscovery(false);
                        return true;
                    }
                    Log.error("PlatformCoreManager", "Fail to get a delegate server transport after retries. ");
                    return false;
                }
                Log.error("PlatformCoreManager", "Invalid external communication channel factory");
                return false;
            }
            Log.error("PlatformCoreManager", "The server transport is not a valid TCymeRenServerTransport");
            return false;
        } catch (TException e) {
            Log.error("PlatformCoreManager", "Could not re-create server transport:" + e.getMessage());
            return false;
        }
    }

    /**
     * Serves one router on the external pool so that start does not block. Attempt 0 serves the
     * router as it is; attempts 1 to 3 first call restartRouter and move on to the next attempt if
     * it fails. After serve returns or throws TTransportException, a router that reports itself
     * stopped ends the task; otherwise it is stopped and the next attempt rebuilds it. For
     * example, if serve throws three times, attempts 1, 2 and 3 each rebuild the transport, and
     * the task ends after attempt 3.
     */
    private void serveRouter(final ThreadPoolServiceRouter threadPoolServiceRouter) {
        this.externalPool.execute("startRouter", new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 4; i++) {
                    // Checked before every attempt, so a stop during a retry cycle ends the task
                    // instead of rebuilding the transport.
                    if (!PlatformCoreManager.this.isStarted()) {
                        Log.info("PlatformCoreManager", "Platform is not started, no need to serve thread pool router anymore");
                        return;
                    }
                    if (i != 0) {
                        boolean restartRouter = PlatformCoreManager.this.restartRouter(threadPoolServiceRouter);
                        Log.info("PlatformCoreManager", "Result of re-initializing router :" + restartRouter + ", on channel :" + threadPoolServiceRouter.getChannelName() + ", isSecure :" + threadPoolServiceRouter.isSecure());
                        if (!restartRouter) {
                            Log.info("PlatformCoreManager", "Fail to recreate thread pool router, try again");
                            // A failed restart uses up an attempt; continue skips both serve and
                            // stop2.
                            continue;
                        }
                    }
                    try {
                        threadPoolServiceRouter.resume();
                        Log.info("PlatformCoreManager", "Started router on channel :" + threadPoolServiceRouter.getChannelName() + ", isSecure :" + threadPoolServiceRouter.isSecure() + ". Attempting to serve");
                        threadPoolServiceRouter.serve();
                    } catch (TTransportException e) {
                        Log.exception("PlatformCoreManager", "Thread pool serve failed, retry=" + i + ", channel=" + threadPoolServiceRouter.getChannelName() + ", isSecure=" + threadPoolServiceRouter.isSecure(), e);
                    }
                    if (threadPoolServiceRouter.isStopped()) {
                        Log.info("PlatformCoreManager", "Thread pool is stopped normally, don't need to retry anymore");
                        return;
                    }
                    threadPoolServiceRouter.stop2();
                }
            }
        });
    }

    /**
     * Runs on the thread calling start while it holds the lock; serving each router then continues
     * on the external pool.
     */
    private void startRouters() {
        Iterator<ThreadPoolServiceRouter> it = this.routers.iterator();
        while (it.hasNext()) {
            ThreadPoolServiceRouter router = it.next();
            // A stop closed the server transport of each router, so on a later start the router
            // gets a new one here, before the platform reports itself started and publishes its
            // routes.
            if (router.isStopped()) {
                restartRouter(router);
            }
            serveRouter(router);
        }
    }

    /**
     * Only stops the routers; the list is kept so a later start can restart and serve the same
     * routers.
     */
    private void stopRouters() {
        Iterator<ThreadPoolServiceRouter> it = this.routers.iterator();
        while (it.hasNext()) {
            it.next().stop2();
        }
    }

    public Transport getTransport(String str) {
        // Gives null for an unknown name.
        return this.channels.get(str);
    }

    public Collection<Transport> getAllChannels() {
        // A values view of the config's channel map, so it reflects later removeChannel calls.
        return this.channels.values();
    }

    public synchronized RegistrarService getRegistrar() {
        // Finds the registrar in the system group by the registrar's service id; gives null before
        // loadSystemServices has run.
        ServiceGroup serviceGroup = this.systemServices;
        if (serviceGroup != null) {
            return (RegistrarService) serviceGroup.getService(app.connection.CymeRenUtil.getRegistrarDescription().serviceId);
        }
        return null;
    }

    /**
     * Checks the system group first, then each extra group; getChannel uses this to route hosted
     * services to the cache channel.
     */
    public boolean hasService(String str) {
        if (this.systemServices.hasService(str)) {
            return true;
        }
        for (ServiceGroup serviceGroup : this.serviceGroups) {
            if (serviceGroup.hasService(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overridden to do nothing, so the base platform starts no channel factories through this
     * hook; restartRouter starts a factory after giving its router a new transport.
     */
    @Override
    protected void startChannelFactories() {
    }

    /**
     * The name must be present, since the removed transport is disabled with no null check.
     */
    public void removeChannel(String str) {
        Transport remove = this.channels.remove(str);
        remove.setEnabled(false);
    }

    /**
     * Order matters: the pool is sized before the base setup, and system services load after it.
     * Routers come last because createRouter needs both the registrar and the pool.
     */
    @Override
    public synchronized void setup(PlatformProvider platformProvider) {
        this.config = (PlatformConfig) platformProvider;
        this.externalPool = new TaskExecutor("ExternalConnectionPool");
        // Only an instance whose name equals this fixed string gets 300 pool threads; every other
        // instance gets 100.
        if ("77646f5a4f3166637627abe998e7a1470fe72d8b430f067dafa86263f1f23f94".equals(this.config.getInstanceName())) {
            Log.info("PlatformCoreManager", "Creating externalConnectionPool with 300 threads.");
            this.externalPool.configure(300, null, true);
        } else {
            this.externalPool.configure(100, null, true);
        }
        super.setup(platformProvider);
        loadSystemServices();
        this.channels = this.config.getChannels();
        loadPlugins();
        createRouters();
    }

    @Override
    public String getVersion() {
        // Reports the config's platform type as the version string.
        return this.config.getPlatformType();
    }

    @Override
    public void onNetworkEvent(DeviceEvent deviceEvent) {
        // The base handler runs first; the registrar then gets the event, or it is only logged if
        // system services are not loaded yet.
        super.onNetworkEvent(deviceEvent);
        RegistrarService registrar = getRegistrar();
        if (registrar != null) {
            registrar.onDeviceEvent(deviceEvent);
        } else {
            Log.warn("PlatformCoreManager", "Explorer onNetworkEvent change ignored since registrar is null");
        }
    }

    @Override
    public Channel getChannel(ServiceDescription2 serviceDescription, String str) {
        // A request for a service hosted in the system group or an extra group is redirected to
        // the "cache" channel, which CacheServiceBase.checkAccess allows. A null description or
        // any other service keeps the requested channel.
        return super.getChannel(serviceDescription, (serviceDescription == null || !hasService(serviceDescription.serviceId)) ? str : "cache");
    }

    /**
     * A second call while started only logs. The flag is set first so that serve tasks launched by
     * startRouters see the platform as started. Routers are served last, after every service group
     * is up.
     */
    @Override
    public synchronized void start() throws TException {
        if (this.started) {
            Log.info("PlatformCoreManager", "Start request ignored; already started.");
        } else {
            this.started = true;
            super.start();
            Log.info("PlatformCoreManager", "Starting system servers...");
            List<ServiceGroup> list = this.serviceGroups;
            if (list != null) {
                for (ServiceGroup serviceGroup : list) {
                    serviceGroup.start();
                }
            }
            this.systemServices.start();
            Log.debug("PlatformCoreManager", "Start listening on external connections");
            startRouters();
            Log.info("PlatformCoreManager", "Started.");
        }
    }

    @Override
    public synchronized void stop() {
        this.started = false;
        Log.debug("PlatformCoreManager", "Stopping routers.");
        stopRouters();
        Log.debug("PlatformCoreManager", "Stopping discovery.");
        RegistrarService registrar = getRegistrar();
        if (registrar != null) {
            registrar.stopDiscovery();
        }
        super.stop();
        Log.debug("PlatformCoreManager", "Stopping system servers.");
        List<ServiceGroup> list = this.serviceGroups;
        if (list != null) {
            for (ServiceGroup serviceGroup : list) {
                serviceGroup.stop();
            }
        }
        this.systemServices.stop();
        Log.debug("PlatformCoreManager", "Stopped.");
    }
}
