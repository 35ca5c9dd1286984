/*
 * Android implementation of the platform core, owning a Class-keyed service map, a persistent
 * local Device identity, a discovery manager, a service registry and a parser for the app's
 * service XML. init must run before start, stop or any lookup, since those read serviceMap,
 * serviceParser and serviceRegistry, which init creates. start tears down and recreates a
 * background handler thread, registers network and time broadcast receivers on it, hands the
 * parsed services to the registrar and posts routing start to the main thread. stop reverses this.
 * getLocalDevice adds current external channel routes under a lock and returns a copy, so callers
 * never hold the shared device.
 */
package cymeren.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import access.PlatformAccess;
import app.connection.Log2;
import app.connection.ThreadUtils;
import app.discovery.rpc.Address;
import app.discovery.rpc.Device;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.ExtendedInfo;
import cache.transport.ExternalChannel;
import cache.transport.TransportManager;
import discovery.RegistrarService;
import discoverymanager.DefaultSecurityPolicy;
import discoverymanager.DiscoveryCallback;
import discoverymanager.DiscoveryListener;
import discoverymanager.DiscoveryManager;
import discoverymanager.SecurityPolicy;
import identity.UuidUtil;
import platform.core.PlatformCoreManager;
import platform.core.ServiceContext;
import platform.core.ServiceProvider;
import registry.ServiceRegistry;
import timechange.TimeChangeListener;
import timeout.TimeoutPolicy;
import calbedor.service.ConfigXmlParser;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.transport.TTransportException;

public class AndroidPlatform implements PlatformCore, PlatformAccess {
    /**
     * Null until init. getPackageName and the receiver code in start and stop check for null
     * instead of failing.
     */
    private Context context;
    private ServiceRegistry serviceRegistry;
    private DiscoveryManager discoveryManager;
    private Device localDevice;
    private String localDeviceId;
    private Handler handler;
    /**
     * Maps an interface Class to the object that serves it; filled in initServiceMap and init and
     * read by getService and hasService.
     */
    private Map serviceMap;
    /**
     * Created in init; start reads its services lists, so start before init fails.
     */
    private ConfigXmlParser serviceParser = null;

    /**
     * At most one thread is referenced at a time; start stops the old one before creating a new
     * one.
     */
    private HandlerThread handlerThread;

    /**
     * Null means no time receiver is registered; registerTimeListener and teardownTimeListener
     * rely on this.
     */
    protected TimeChangeListener timeChangeListener;
    private app.network.NetworkStateReceiver networkListener;

    /**
     * The thread is started here so its Looper exists when createHandler asks for it.
     */
    private HandlerThread createHandlerThread() {
        handlerThread = new HandlerThread("GenericAndroidPlatform");
        handlerThread.start();
        return handlerThread;
    }

    /**
     * Receivers registered with this handler run onReceive on the background thread instead of the
     * main thread.
     */
    private Handler createHandler() {
        handlerThread = createHandlerThread();
        handler = new Handler(handlerThread.getLooper());
        return handler;
    }

    /**
     * Returns false instead of throwing, so teardown continues even when the receiver was never
     * registered or the context rejects the call.
     */
    private boolean unregisterReceiverSafely(Context ctx, BroadcastReceiver receiver) {
        if (ctx == null || receiver == null) {
            Log2.logInfo("GenericAndroidPlatform", "Fail to deregister receiver due to invalid input, context=" + ctx
                    + ", receiver=" + receiver);
            return false;
        }

        try {
            ctx.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log2.logException("GenericAndroidPlatform", "Could not deregister receiver", e);
            return false;
        }
        return true;
    }

    /**
     * A quit HandlerThread cannot be started again, so the field is cleared and the next start
     * builds a fresh one.
     */
    private void stopHandlerThread() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread.interrupt();
            handlerThread = null;
        }
    }

    /**
     * The logger is installed first so the rest of init logs through logcat. The ServiceProvider
     * entry reads serviceRegistry each time it is called, because that field is still null here
     * and is set later in init.
     */
    private void initServiceMap(AndroidLogger logger) {
        Log2.setLogger(logger);

        serviceMap = logger.newServiceMap();
        serviceMap.put(ServiceProvider.class, new ServiceProvider() {

            @Override
            public RouteTable getProvider() {
                return AndroidPlatform.this.serviceRegistry;
            }
        });
        serviceMap.put(SecurityPolicy.class, new DefaultSecurityPolicy());
    }

    private void registerNetworkListener(Handler handler) {
        Log2.logInfo("GenericAndroidPlatform", "Seting up network state change listener, listner=" + networkListener);
        // Registers only when no listener exists. On failure the field is reset to null, so a
        // later start can retry, and the RuntimeException aborts the current start.
        if (networkListener == null) {
            networkListener = new NetworkStateReceiver(context, handler, this);
            try {
                Log2.logDebug("GenericAndroidPlatform",
                        "Registering network state change listener, listener=" + networkListener);
                registerReceiver(networkListener, networkListener.getIntentFilter(), handler);
            } catch (Exception e) {
                networkListener = null;
                throw new RuntimeException("Starting NetworkStateChangeListener failed", e);
            }
        }
    }

    /**
     * From API 33 a receiver states whether other apps may send to it, and with targetSdk 34 on
     * API 34+ the call fails without it. The mobile-data intent comes from outside the app, so the
     * receivers stay exported as before.
     */
    private void registerReceiver(BroadcastReceiver receiver, android.content.IntentFilter filter, Handler handler) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_EXPORTED);
        } else {
            // Below API 33 no export flag exists. A null permission lets any sender deliver to the
            // receiver, which matches the exported case above.
            context.registerReceiver(receiver, filter, null, handler);
        }
    }

    private void registerTimeListener(Handler handler) {
        // Uses the same pattern as the network listener: register once, clear the field on failure
        // and abort start with a RuntimeException.
        if (timeChangeListener == null) {
            timeChangeListener = new TimeChangeListener();
            try {
                registerReceiver(timeChangeListener, timeChangeListener.getIntentFilter(), handler);
            } catch (Exception e) {
                timeChangeListener = null;
                throw new RuntimeException("Starting timeChangeListener failed");
            }
        }
    }

    /**
     * The UUID is kept in a private SharedPreferences file, so the device keeps the same identity
     * across restarts. A new one is generated and committed synchronously only when none is
     * stored.
     */
    private void setupLocalDevice2() {
        SharedPreferences prefs = getContext().getSharedPreferences(
                "CymeRenUUIDFile", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        boolean isNewUuid = false;
        if (uuid == null) {
            uuid = UuidUtil.generateUuid(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("uuid", uuid);
            editor.commit();
            isNewUuid = true;
        }
        Log2.logDebug("GenericAndroidPlatform", new StringBuilder()
                .append("setupLocalDevice() UUID=").append(uuid)
                .append(" isNew=").append(isNewUuid).toString());

        localDevice = new Device("", uuid, 0);
        // Routes start empty. addExternalRoutes fills them each time getLocalDevice is called.
        localDevice.setRoutes(new HashMap());

        ExtendedInfo exInfo = new ExtendedInfo("Computer", "Android",
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL);
        Dictionary capabilities = new Dictionary();
        // The capabilities dictionary is marked version 1 and attached to the device's extended
        // info, together with the model and OS fields from Build.
        capabilities.setVersion((short) 1);
        exInfo.setCapabilities(capabilities);
        localDevice.setExInfo(exInfo);
    }

    private void teardownNetworkListener() {
        Log2.logDebug("GenericAndroidPlatform", "Tearing down network state change listener, listner=" + networkListener);
        if (networkListener != null) {
            // The field is cleared even if unregistering failed, so the next start always
            // registers a new receiver.
            unregisterReceiverSafely(context, networkListener);
            networkListener = null;
        }
    }

    private void teardownTimeListener() {
        Log2.logDebug("GenericAndroidPlatform", "Tearing down time change listener");
        if (timeChangeListener != null) {
            unregisterReceiverSafely(context, timeChangeListener);
            timeChangeListener = null;
        }
    }

    /**
     * Asks TransportManager for external channels and puts a route, keyed by channel name, into
     * the local device for each one that is available and has a non-null address. If a channel's
     * address lookup throws, it is logged and skipped, and the remaining channels are still
     * processed.
     */
    public void addExternalRoutes() {
        ExternalChannel[] channels = TransportManager.getInstance().getExternalChannels();
        if ((channels == null) || (channels.length == 0)) {
            Log2.logWarning("GenericAndroidPlatform", "No external channel is available");
            return;
        }
        for (ExternalChannel channel : channels) {
            if (channel.isAvailable())
                try {
                    Address addr = channel.getAddress();
                    if (addr != null)
                        localDevice.putToRoutes(channel.getName(), addr);
                } catch (TTransportException e) {
                    Log2.logError("GenericAndroidPlatform", "Couldn't add route for channel: " + channel.getName()
                            + ". Reason :" + e.getMessage());
                }
        }
    }

    @Override
    public ServiceDescriptor getService(Class service) {
        // Returns null for a Class that was never put into the map.
        return (ServiceDescriptor) serviceMap.get(service);
    }

    @Override
    public boolean hasService(Class service) {
        return serviceMap.containsKey(service);
    }

    @Override
    public Device getLocalDevice(boolean isExternalChannelIpInclude) {
        // Locking on the shared device keeps route updates from other callers out of the copy, so
        // each caller gets a consistent snapshot.
        synchronized (localDevice) {
            addExternalRoutes();
            return new Device(localDevice);
        }
    }

    @Override
    public boolean isLocalDevice(Device d) {
        // False for a null device or a null uuid; otherwise the UUID is compared with the
        // persisted local one.
        return (d != null) && (d.uuid != null) && (d.uuid.equals(localDevice.uuid));
    }

    @Override
    public void prepare() {

    }

    @Override
    public String getDeviceName() {
        // The "name" is the persisted UUID from setupLocalDevice2.
        return localDevice.uuid;
    }

    @Override
    public String getDeviceId() {
        return localDeviceId;
    }

    @Override
    public String getPackageName() {
        // Falls back to a fixed package name when called before init has set the context.
        return context != null ? context.getPackageName() : "com.amzn.wp.default";
    }

    public Context getContext() {
        return context;
    }

    /**
     * A new policy object is made on each call. BasePlatform passes it to the Wi-Fi transport
     * factory.
     */
    public TimeoutPolicy createTimeoutPolicy() {
        return new TimeoutPolicy() {
            @Override
            public int getTimeout() {
                // 10800000 ms = 3 × 60 × 60 × 1000.
                return 10800000; // 3 hours
            }
        };
    }

    /**
     * The order matters. The logger comes first, and the local device must exist before
     * DiscoveryManager is built around it. The discovery manager is registered under three
     * interfaces, and the platform itself under PlatformAccess. The discovery lifecycle is started
     * here, before start is called.
     */
    public void init(PlatformConfig config) {
        context = config.context;
        initServiceMap(new AndroidLogger(context));
        Log2.logDebug("GenericAndroidPlatform", "Initializing.");

        setupLocalDevice2();
        discoveryManager = new DiscoveryManager(context, localDevice);
        serviceMap.put(ServiceContext.class, discoveryManager);
        serviceMap.put(DiscoveryListener.class, discoveryManager);
        serviceMap.put(DiscoveryCallback.class, discoveryManager);
        serviceMap.put(PlatformAccess.class, this);
        discoveryManager.getLifecycle().start();
        serviceRegistry = new ServiceRegistry(context);
        serviceParser = new ConfigXmlParser(context, new DefaultServiceFactory());
        try {
            PackageManager mgr = context.getPackageManager();
            ApplicationInfo appInfo = mgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without a "calbedor" metadata entry nothing is parsed and no services are hosted.
            if ((appInfo.metaData != null) && (appInfo.metaData.containsKey("calbedor"))) {
                Resources appRes = mgr.getResourcesForApplication(appInfo);
                XmlResourceParser parser;
                // The "calbedor" metadata entry is a resource id pointing to the service XML.
                parser = appRes.getXml(appInfo.metaData.getInt("calbedor"));
                serviceParser.parse(parser, appInfo.packageName);
                Log2.logInfo(
                        "GenericAndroidPlatform",
                        "Found " + serviceParser.services.size()
                                + " services, and " + serviceParser.otherServices.size() + " dial services in "
                                + appInfo.packageName + " xml");
            } else {
                Log2.logDebug("GenericAndroidPlatform",
                        "No Calbedor XML, will not be hosting any services");
            }
        } catch (Exception e) {
            Log2.logErrorWithCause("GenericAndroidPlatform",
                    "Error parsing Application XML file. No services will be hosted", e);
        }
        Log2.logDebug("GenericAndroidPlatform", "Initialized.");
    }

    @Override
    public void start() {
        Log2.logInfo("GenericAndroidPlatform", "Starting.");
        ServiceContext discoveryManager = (ServiceContext) getService(ServiceContext.class);

        // The first start finds the lifecycle already started by init. After a stop, this restarts
        // it.
        if (!discoveryManager.getLifecycle().isStarted())
            discoveryManager.getLifecycle().start();
        if (context != null) {
            // Tearing down first means repeated starts do not leave a second receiver or thread
            // behind.
            teardownNetworkListener();
            teardownTimeListener();
            stopHandlerThread();
            handler = createHandler();
            registerNetworkListener(handler);
            registerTimeListener(handler);
        }
        RegistrarService registry = PlatformCoreManager.getRegisteredInstance().getRegistrar();

        // Registers everything the XML parse produced with the registrar held by the
        // PlatformCoreManager instance.
        registry.addServices(serviceParser.services, serviceParser.otherServices);

        // Routing starts on the main thread later, after start has returned, not inline.
        ThreadUtils.postMainTask("GenericAndroidPlatform_hashStart", new Runnable() {
            @Override
            public void run() {
                serviceRegistry.startRouting();
            }
        });
        Log2.logInfo("GenericAndroidPlatform", "Started.");
    }

    @Override
    public void stop() {
        ServiceContext discoveryManager = (ServiceContext) getService(ServiceContext.class);
        // Discovery stops first, then the receivers and the handler thread, and routing stop is
        // posted to the main thread last.
        discoveryManager.getLifecycle().stop();

        Log2.logInfo("GenericAndroidPlatform", "Stopping.");
        if (context != null) {
            teardownNetworkListener();
            teardownTimeListener();
            stopHandlerThread();
        }
        ThreadUtils.postMainTask("GenericAndroidPlatform_hashStop", new Runnable() {
            @Override
            public void run() {
                serviceRegistry.stopRouting();
            }
        });

        Log2.logInfo("GenericAndroidPlatform", "Stopped.");
    }
}
