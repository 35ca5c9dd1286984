/*
 * Adapts the mDNS discovery stack to the Transport interface under the key inet, forwarding
 * lifecycle calls to a lazily created JmdnsManager. configure stores the listener and settings and
 * then starts the manager, so it has to run before a start can pass them on. Network events start
 * the manager when the network is available and stop it otherwise. Starting is skipped unless the
 * enabled flag, read from the platform auto-start setting at construction, is true.
 */
package mdns;

import android.content.Context;

import app.connection.DeviceEvent;
import app.connection.Log2;
import app.connection.CymeRenUtil;
import app.discovery.rpc.DiscoveryService;

import discovery.ExplorerListener;
import discovery.ServiceDelta;
import discovery.Transport;

import cymeren.platform.PlatformManager;

public class JmdnsExplorer implements Transport {

    private final Context context;
    private JmdnsManager manager;
    private volatile DiscoveryService settings;
    private volatile ExplorerListener discoveryContext;
    private volatile boolean enabled = true;

    public JmdnsExplorer(Context ctx) {
        context = ctx;
        enabled = PlatformManager.getInstance2().isAutoStart();
    }

    private synchronized void startExplorer() {
        if (isEnabled()) {
            getManager().start(discoveryContext, settings);
        } else {
            Log2.debug("JmdnsExplorer", "JmdnsExplorer is not enabled. Skipping start");
        }
    }

    /**
     * Creates the manager on first use; synchronized so concurrent callers share one instance and
     * therefore one JmdnsSession.
     */
    private synchronized JmdnsManager getManager() {
        if (manager == null) {
            manager = new JmdnsManager(context, this);
        }
        return manager;
    }

    @Override
    public synchronized void close() {
        getManager().clearDiscoveredCache();
    }

    @Override
    public String getKey() {
        return "inet";
    }

    @Override
    public String getTransportName() {
        return "mdns";
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onEvent(DeviceEvent e) {
        Log2.debug("JmdnsExplorer", "onNetworkEvent " + e.toString());

        // An unavailable network stops the manager through setEnabled, which calls stop only while
        // the enabled flag is true.
        if (e.isAvailable()) {
            startExplorer();
        } else {
            setEnabled(false);
        }
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {

        if (isEnabled()) {
            getManager().stop();
        } else {
            Log2.debug("JmdnsExplorer", "JmdnsExplorer is not enabled - stop ignored.");
        }
    }

    @Override
    public void open() {
        getManager().stopSearch();
    }

    @Override
    public void pause() {
        getManager().clearDiscoveryManagerCache();

    }

    @Override
    public void configure(final ExplorerListener discoveryContext, DiscoveryService settings, ServiceDelta snapshot) {
        this.discoveryContext = discoveryContext;
        this.settings = settings;
        startExplorer();
    }

    @Override
    public void flush() {
    }

    @Override
    public void setStateFor(ServiceDelta delta, boolean searchOnly) {
        // Restarts listening if the local device's account hint changed since the last
        // registration, then re-advertises the device manager description, which advances the
        // sequence when the snapshot changed.
        getManager().resetSearch2(CymeRenUtil.getLocalDevice(true));
        getManager().addDiscoveryRecord(CymeRenUtil.getDeviceManagerDescription());
    }

    @Override
    public void setRunning(boolean value) {
        getManager().startSearch();
    }

    @Override
    public void release() {
        discoveryContext.onExplorerStarted(this);
    }
}
