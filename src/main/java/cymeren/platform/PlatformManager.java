/*
 * Process-wide singleton that owns the platform core, the provider, and the channel and service
 * maps, and reference-counts start and stop. createPlatform builds a DefaultPlatform reflectively.
 * initialize stores the provider's manager as the singleton and runs setup, which fills the core
 * and both maps from the provider. Only the first start brings up the core, channels, factories
 * and services, and only the matching last stop tears them down in reverse order. Feature lookups
 * try the core before the provider, and network events go to each service and then to the event
 * bus.
 */
package cymeren.platform;

import app.connection.DeviceEvent;
import app.connection.Log2;
import app.connection.StringUtils;
import app.discovery.rpc.Device;
import app.discovery.rpc.ServiceDescription2;
import app.remote.base.EventListener;
import cache.transport.Channel;
import cache.transport.ExternalChannel;
import com.amazon.whisperlink.platform.FeatureNotFoundException;
import events.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.thrift.TException;

public abstract class PlatformManager  {
    protected static PlatformManager instance;
    protected PlatformCore platform;
    protected EventBus eventBus = new EventBus();
    /**
     * Static, so it counts outstanding start calls across the whole process.
     */
    protected static AtomicInteger counter = new AtomicInteger();

    /**
     * Replaced in setup by provider.isEnabled(); secure is likewise replaced by
     * provider.isAsync().
     */
    protected boolean autoStart = true;
    protected boolean secure = false;
    /**
     * Both maps are replaced wholesale in setup by the provider's maps.
     */
    protected Map channels = new ConcurrentHashMap();
    protected Map services = new ConcurrentHashMap();

    private PlatformProvider provider;

    /**
     * Set only after every component has started, and cleared before teardown begins.
     */
    private volatile boolean started;

    public static synchronized PlatformManager getInstance() {
        return getInstance2();
    }

    public static synchronized PlatformManager getInstance2() {
        // Null until createPlatform has run.
        return instance;
    }

    /**
     * Loads DefaultPlatform through its StringUtil constructor. Every reflective failure becomes
     * an IllegalArgumentException with the original cause, including an exception thrown inside
     * the constructor, which arrives wrapped in InvocationTargetException.
     */
    public static synchronized PlatformManager createPlatform(StringUtil c) {
        PlatformProvider fp;
        try {
            Class[] argTypes = {StringUtil.class};
            fp = (PlatformProvider) DefaultPlatform.class.getDeclaredConstructor(argTypes).newInstance(c);
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("Could not load default Cymeren SDK Implementation.", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not load default Cymeren SDK Implementation.", e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("Could not load default Cymeren SDK Implementation.", e);
        } catch (SecurityException e) {
            throw new IllegalArgumentException("Could not load default Cymeren SDK Implementation.", e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Could not load default Cymeren SDK Implementation.", e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Could not load default Cymeren SDK Implementation.", e);
        }
        return initialize(fp);
    }

    private static synchronized PlatformManager initialize(PlatformProvider fp) {
        // A second initialisation throws, and the first manager stays in place.
        if (instance != null) {
            throw new InvalidParameterException("Platform already initialized!!");
        }

        // Assigned before setup, so getInstance2 already returns this manager while setup runs.
        instance = fp.getManager();
        instance.setup(fp);
        return instance;
    }

    /**
     * The provider is prepared before the core is built, and the same core is passed to both map
     * builders.
     */
    protected void setup(PlatformProvider fp) {
        this.provider = fp;
        provider.prepare();
        platform = provider.getPlatformCore();
        autoStart = provider.isEnabled();
        secure = provider.isAsync();

        channels = provider.createChannels(platform);
        services = provider.createFactories(platform);
    }

    public void start()
            throws TException {
        Log2.logDebug("PlatformManager", "Starting; waiting on platform.waitForStart().");
        // Runs outside the lock on every call, including repeated starts.
        platform.prepare();
        synchronized (this) {
            int count = counter.incrementAndGet();
            // Example: counter 0 goes to 1 and the platform starts; a second start goes to 2 and
            // is ignored. If any start step throws, the counter stays raised, so later starts are
            // ignored until a stop lowers it.
            if (count <= 1) {
                Log2.logDebug("PlatformManager", "Starting platform; counter=" + count);
                platform.start();
                Log2.logInfo("PlatformManager", "Starting channel factories.");
                for (Channel channel : (Collection<Channel>) channels.values()) {
                    channel.start();
                }
                Log2.logInfo("PlatformManager", "Start; initializing consumer.");
                startChannelFactories();
                for (ExternalChannel external : (Collection<ExternalChannel>) services.values()) {
                    external.start();
                }
                // Set and announced only after the core, channels, factories and services have all
                // started.
                started = true;
                eventBus.notifyStarted();
                Log2.logDebug("PlatformManager", "Started.");
                return;
            }
            Log2.logDebug("PlatformManager", "Start request ignored; already started, counter=" + count);
        }
    }

    /**
     * Example: after two starts (counter 2), the first stop gives 1 and returns, the second gives
     * 0 and tears down, and a third gives -1 and is put back to 0.
     */
    public synchronized void stop() {
        Log2.recordMetric(null, null, Log2.LogEvent.MetricKind.RECORD, 0.0D);
        Log2.logDebug("PlatformManager", "Stopping.");
        // Count 0 means this was the last user and a real stop follows. A negative count means an
        // extra stop, and the count is restored to 0, so it never stays negative.
        int count = counter.decrementAndGet();
        Log2.logDebug("PlatformManager", "Stopping platform manager, counter=" + count);
        if (count >= 1) {
            Log2.logDebug("PlatformManager",
                    "Stop aborted; other components are using the platform object; counter=" + count);
            return;
        }
        if (count < 0) {
            counter.incrementAndGet();
            Log2.logDebug("PlatformManager", "Stop request ignored; already stopped.");
            return;
        }
        // Listeners are told of the stop and started is cleared only when the platform really
        // stops.
        eventBus.notifyStopped();
        started = false;
        // Teardown runs in the reverse order of start: services, then channels, then the core.
        for (ExternalChannel external : (Collection<ExternalChannel>) services.values()) {
            external.stop();
        }
        for (Channel channel : (Collection<Channel>) channels.values()) {
            channel.stop();
        }
        platform.stop();
        Log2.logDebug("PlatformManager", "Stopped.");
    }

    protected abstract void startChannelFactories();

    public Collection getServices() {
        return services.values();
    }

    public Collection getChannels() {
        return channels.values();
    }

    public abstract String getVersion();

    public String getPlatformName() {
        return platform.getPackageName();
    }

    public ExternalChannel getExternalChannel(String channelId) {
        // An id that StringUtils.isEmpty rejects is logged and gives null; an unknown id also
        // gives null from the map.
        if (StringUtils.isEmpty(channelId)) {
            Log2.logError("PlatformManager", "Input channel id is null, can't query external channel");
            return null;
        }
        return (ExternalChannel) services.get(channelId);
    }

    /**
     * The core is checked first, then the provider; if neither has the service,
     * FeatureNotFoundException is thrown.
     */
    public synchronized ServiceDescriptor getFeature(Class service) {
        if ((platform != null) && (platform.hasService(service))) {
            return platform.getService(service);
        }
        if ((provider != null) && (provider.hasFeature(service))) {
            return provider.getFeature(service);
        }
        throw new FeatureNotFoundException();
    }

    public Channel getChannel(ServiceDescription2 desc, String channelName) {
        // Lookup is by channel name only; an unknown name gives null.
        Channel channel = (Channel) channels.get(channelName);
        if (channel != null) {
            return channel;
        }
        return null;
    }

    public Device getLocalDevice(boolean isExternalChannelIpInclude) {
        return platform.getLocalDevice(isExternalChannelIpInclude);
    }

    public String getDeviceName() {
        return platform.getDeviceName();
    }

    public String getDeviceId() {
        return platform.getDeviceId();
    }

    public ScopedDiscovery getScopedDiscovery() {
        return provider.getScopedDiscovery();
    }

    /**
     * Checks in the same order as getFeature, so a true result means getFeature returns through
     * one of its two branches instead of reaching the final throw.
     */
    public synchronized boolean hasFeature(Class service) {
        return ((this.platform != null) && (this.platform.hasService(service)))
                || ((this.provider != null) && (this.provider.hasFeature(service)));
    }

    public boolean isLocalDevice(Device d) {
        return platform.isLocalDevice(d);
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void onNetworkEvent(DeviceEvent event) {
        Log2.logDebug("PlatformManager", "onNetworkEvent " + event.toString());

        // The services are copied into an array before dispatch, so services added or removed by a
        // handler do not change this pass.
        ExternalChannel[] externals = (ExternalChannel[]) services.values().toArray(new ExternalChannel[services.size()]);
        for (ExternalChannel e : externals) {
            e.onEvent(event);
        }

        // Services get the event before the event bus listeners do.
        eventBus.postEvent(event);
        if (event.isRecordable()) {
            Log2.recordMetric(null, null, Log2.LogEvent.MetricKind.RECORD, 0.0D);
        }
    }

    public void flush() {
        eventBus.flush();
    }

    public void addListener(EventListener listener) {
        eventBus.addListener(listener);
    }
}
