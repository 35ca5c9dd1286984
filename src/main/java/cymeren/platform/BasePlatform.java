/*
 * Abstract provider base that stores the PlatformConfig and builds what PlatformManager.setup asks
 * for. It creates an AndroidPlatform core, a channel map of cache and memory transport factories,
 * and a factory map of Wi-Fi and app transport factories. Subclasses must call init before
 * getPlatformCore, because the core is initialised from the stored config. getChannels assembles a
 * separate name-keyed map of transports from the external channels of the manager singleton, so it
 * needs createPlatform to have set that singleton.
 */
package cymeren.platform;

import android.content.Context;

import app.connection.Log2;
import app.wifi.WifiTransportFactory;
import apptransport.AppTransportFactory;
import cache.transport.CacheTransportFactory;
import cache.transport.ExternalChannel;
import discovery.Transport;
import discovery.TransportImpl;
import app.platform.PlatformInitializer;
import mdns.JmdnsExplorer;
import app.transport.memory.MemoryTransportFactory;
import platform.core.PlatformCoreManager;
import timeout.TimeoutPolicy;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BasePlatform extends PlatformInitializer
        implements platform.core.PlatformConfig {
    private PlatformConfig config;
    protected Context context;

    @Override
    public AndroidPlatform getPlatformCore() {
        // A new core is made and initialised on each call. PlatformManager.setup calls this once.
        AndroidPlatform core = new AndroidPlatform();
        core.init(config);
        return core;
    }

    protected void init(PlatformConfig config) {
        // Stored for getPlatformCore; until this runs, config is null and core.init would fail.
        this.config = config;
        this.context = config.context;
        activate(context);
    }

    @Override
    public Map getChannels() {
        // The result is keyed by transport name, with the mDNS explorer added first. Each external
        // channel whose name TransportImpl.forName resolves is then added, and names that do not
        // resolve are skipped.
        Map channels = new HashMap();

        putService(channels, new JmdnsExplorer(context));
        Collection<ExternalChannel> mainChannels = (Collection<ExternalChannel>) PlatformManager
                .getInstance2().getServices();
        for (ExternalChannel external : mainChannels) {
            TransportImpl channel = TransportImpl
                    .forName(external.getName());
            if (channel != null) {
                putService(channels, channel);
            }
        }
        return channels;
    }

    @Override
    public Map createChannels(PlatformCore core) {
        return createFactoriesForMemory((AndroidPlatform) core);
    }

    @Override
    public boolean isRemotable() {
        return true;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void prepare() {
        initServices();
    }

    @Override
    public String getPlatformType() {
        return "memory";
    }

    protected void putService(Map features, Transport channel) {
        // A later transport with the same name replaces the earlier entry.
        features.put(channel.getTransportName(), channel);
    }

    @Override
    public Map createFactories(PlatformCore core) {
        // PlatformManager stores this result as its services map and later starts and stops its
        // values as ExternalChannel objects.
        return createFactoriesForAndroid((AndroidPlatform) core);
    }

    /**
     * The Wi-Fi factory gets the core's three-hour timeout policy. Both factories go into a
     * concurrent map that PlatformManager iterates while starting, stopping and dispatching
     * events.
     */
    public Map createFactoriesForAndroid(AndroidPlatform core) {
        // Set up default Android Factories
        ConcurrentHashMap factories = new ConcurrentHashMap();

        TimeoutPolicy timeoutPolicy = core.createTimeoutPolicy();
        registerTransport(factories, new WifiTransportFactory(context,
                timeoutPolicy));
        registerTransport(factories, new AppTransportFactory());
        initTransports(factories);

        return factories;
    }

    public Map createFactoriesForMemory(AndroidPlatform core) {
        // PlatformManager stores this result as its channels map, via createChannels.
        ConcurrentHashMap factories = new ConcurrentHashMap();

        // Create default channels
        registerProvider(factories, new CacheTransportFactory());
        Log2.logDebug("PlatformOptionsImpl", "Added memory channel as internal channel");
        registerProvider(factories, new MemoryTransportFactory());
        initAdapters(factories);

        return factories;
    }

    @Override
    public String getInstanceName() {
        return "AOSP";
    }

    @Override
    public PlatformManager getManager() {
        return new PlatformCoreManager();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
