/*
 * Runs JmDNS advertising and browsing for the local device behind a small facade. Every public
 * JmdnsManager method posts its work through ThreadUtils.postMainTask and checks the started flag
 * when the task runs. As a result, any call other than start that arrives before a successful
 * start, or after stop, is dropped with a log line. The nested JmdnsSession holds the JmDNS
 * instance, the Wi-Fi multicast lock, the service listener and the last registered snapshot. start
 * creates JmDNS, begins listening and registers the device manager service; stop unregisters,
 * closes, reports lost devices and clears caches.
 */
package mdns;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.connection.Log2;
import app.connection.StringUtils;
import app.connection.ThreadUtils;
import app.connection.CymeRenUtil;

import app.discovery.rpc.Address;
import app.discovery.rpc.Device;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.ServiceDescription2;

import discovery.DiscoveryStore;
import discovery.ExplorerListener;
import discovery.Transport;

import app.discovery.DiscoveryExchange;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.JmDNSImpl;

import network.IdEncoder;

import resolver.MdnsResolver;

public class JmdnsManager {

    JmdnsSession session;
    /**
     * Read and written only inside posted tasks: true after session.start succeeds, false after
     * stop; it gates every other session call.
     */
    private boolean started;

    public JmdnsManager(Context context, Transport explorer) {
        session = new JmdnsSession(this, context, explorer);
        started = false;
    }

    public void addDiscoveryRecord(final ServiceDescription2 description) {
        ThreadUtils.postMainTask("JmdnsManager_addDR", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    Log2.warn("JmdnsManager", "Out of Order addDiscoveryRecord call. This should not happen");
                    return;
                }
                session.registerService(description);
            }
        });
    }

    /**
     * Clears cache devices for discovery
     */
    public void clearDiscoveryManagerCache() {
        ThreadUtils.postMainTask("JmdnsManager_clrCacheDM2", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    Log2.warn("JmdnsManager", "Out of Order clearCacheForDiscoveryManager2 call. This should not happen");
                    return;
                }
                session.clearListenerCache();
            }
        });
    }

    /**
     * Resets the listener's records and clears the JmDNS cache.
     */
    public void clearDiscoveredCache() {
        ThreadUtils.postMainTask("JmdnsManager_clrCache", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    Log2.warn("JmdnsManager", "Out of Order clearDiscoveredCache call. This should not happen");
                    return;
                }
                session.resetListener();
            }
        });
    }

    public void resetSearch2(final Device localDevice) {
        ThreadUtils.postMainTask("JmdnsManager_rstSrch", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    Log2.warn("JmdnsManager", "Out of Order resetSearch call. This should not happen");
                    return;
                }
                session.resetSearch3(localDevice);
            }
        });
    }

    public void resolveService(final String service_type, final String serviceName, final String subtype) {
        ThreadUtils.postMainTask("JmdnsManager_resolve", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                session.resolveService(service_type, serviceName, subtype);
            }
        });
    }

    public void startSearch() {
        ThreadUtils.postMainTask("JmdnsManager_srch", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    Log2.warn("JmdnsManager", "Out of Order search call. This should not happen");
                    return;
                }

                session.startListening();
            }
        });
    }

    public void start(final ExplorerListener discoveryContext, final DiscoveryService config) {
        ThreadUtils.postMainTask("JmdnsManager_start", new Runnable() {
            @Override
            public void run() {
                if (started) {
                    Log2.info("JmdnsManager", "Ignoring start, already started.");
                    return;
                }

                // A failed session start leaves started false, so a later start call tries again
                // from scratch.
                started = JmdnsManager.this.session.start(discoveryContext, discoveryContext.getStateHandler(), config);
            }
        });
    }

    public void stop() {
        ThreadUtils.postMainTask("JmdnsManager_stop", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    Log2.info("JmdnsManager", "Ignoring stop, already stopped.");
                    return;
                }
                session.stop();
                started = false;
            }
        });
    }

    public void stopSearch() {
        ThreadUtils.postMainTask("JmdnsManager_stopSrch", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    Log2.warn("JmdnsManager", "Out of Order stopSearch call. This should not happen");
                    return;
                }
                session.stopSearch();
            }
        });
    }

    /**
     * Owns the JmDNS-related resources for one manager; its methods run only inside the manager's
     * posted tasks or from each other.
     */
    private static final class JmdnsSession {
        private final Context context;
        private final Transport explorer;
        private final JmdnsManager owner;
        private WifiManager.MulticastLock multicastLock;
        private JmDNS jmdns;
        private JmdnsServiceListener listener;
        /**
         * Service type of the listener currently added, or null when none is added; stopListening
         * uses it to remove exactly that listener.
         */
        private volatile String lastSearchType;
        /**
         * The snapshot id and device of the last successful registration. unregisterService clears
         * both, which makes the next registration count as modified and lets resetSearch3 restart
         * listening.
         */
        private String lastSnapshotId;
        private Device lastSnapshot;
        private ExplorerListener discoveryContext;
        private DiscoveryStore snapshotSource;
        private DiscoveryService config;
        /**
         * Advertised sequence number. It is advanced through MdnsResolver.nextSequence only when
         * the snapshot changed, and it is kept across stop and start.
         */
        private int sequence = MdnsResolver.initialSequence();

        public JmdnsSession(JmdnsManager owner, Context context, Transport explorer) {
            this.context = context;
            this.explorer = explorer;
            this.owner = owner;
        }

        /**
         * Acquire Multicast Lock. Calls when search is started.
         */
        private void acquireMulticastLock() {
            // A lock that is already held is reused; otherwise a new one is created, since
            // releaseMulticastLock nulls the field. Android needs this lock for the Wi-Fi
            // interface to deliver multicast packets to the app.
            if (multicastLock != null && multicastLock.isHeld()) {
                return;
            }

            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            multicastLock = wm.createMulticastLock("WP JMDNS Explorer");
            multicastLock.acquire();
            Log2.debug("JmdnsManager", "Multicast Lock acquired");
        }

        private void clearListenerCache() {
            this.listener.clearCache();
        }

        private void resetListener() {
            // Clears the listener's record cache and in-flight names, then casts to JmDNSImpl to
            // drop JmDNS's own cache. jmdns must still be non-null here, which is why stop calls
            // this before nulling it.
            this.listener.reset();
            ((JmDNSImpl) this.jmdns).cleanCache();
        }

        /**
         * Creates or resets the service registration for the given description.
         */
        private void registerService(ServiceDescription2 description) {
            Log2.info("JmdnsManager", "Creating or resetting service for Description: " + description);

            // Only the device manager description is advertised; any other description returns
            // before existing registrations are touched.
            if (!CymeRenUtil.isDeviceManagerDescription(description)) {
                Log2.notice("JmdnsManager", "Description not supported. Unable to create or reset service for Description: " + description);
                return;
            }

            try {
                // Earlier registrations are removed first so only the new service is advertised.
                // If removal fails, the method returns without registering or committing the
                // snapshot.
                jmdns.unregisterAllServices();
            } catch (Exception e) {
                Log2.error("JmdnsManager", "Failed unregistering service", e);
                return;
            }

            String snapshotId = snapshotSource.getSnapshotId();
            Device snapshot = CymeRenUtil.getLocalDevice(true);
            // modified is false only when both the device and the snapshot id equal those of the
            // last successful registration.
            boolean modified = (!(snapshot.isEqualTo(lastSnapshot) && StringUtils.isEqual(lastSnapshotId, snapshotId)));

            Log2.debug("JmdnsManager", String.format("Last updated snapshot: %s Current snapshot: %s Changed: %s", new Object[]{lastSnapshotId, snapshotId, modified}));

            registerServiceInfo(snapshot, description, snapshotId, modified);
            snapshotSource.commitSnapshot();
        }

        private void startListening() {
            try {
                // The previous listener is removed first, so the same listener is not added twice
                // for the type.
                stopListening();
                jmdns.addServiceListener("_amzn-wplay._tcp.local.", getListener());
                // Recorded only after addServiceListener returns, so a failed add leaves
                // lastSearchType null and nothing to remove later.
                lastSearchType = "_amzn-wplay._tcp.local.";
            } catch (Exception e) {
                Log2.error("JmdnsManager", "failed adding service listener", e);
            }
        }

        private ServiceListener getListener() {
            return listener;
        }

        /**
         * Registers the service for the local device snapshot.
         *
         * @param snapshot     device info snapshot
         * @param snapshotId   snapshot id
         * @param modified     if the snapshot changed since last one.
         */
        private void registerServiceInfo(Device snapshot, ServiceDescription2 description, String snapshotId, boolean modified) {
            // The sequence is advanced before the inet route check, so a changed snapshot bumps it
            // even when registration is then skipped.
            if (modified) {
                sequence = MdnsResolver.nextSequence(sequence);
            }

            if (!snapshot.getRoutes().containsKey("inet")) {
                Log2.notice("JmdnsManager", "skipping registerService as local device does not contain inet route");
                return;
            }

            // The unsecure port of the inet route becomes the advertised service port.
            int port = snapshot.getRoutes().get("inet").getUnsecurePort();

            String service_name = MdnsResolver.buildServiceName(description.getServiceId(), snapshot.getUuid(), snapshotId, sequence);
            Map properties = MdnsResolver.buildProperties("tcp", null, snapshot, description);
            // Entries with empty values are dropped from the TXT properties; iterator.remove is
            // used so the map can be changed while it is being iterated.
            Iterator iterator = properties.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (StringUtils.isEmpty((String) entry.getValue())) {
                    iterator.remove();
                }
            }
            // Weight and priority are both 0, and the subtype comes from MdnsResolver.
            ServiceInfo serviceInfo = ServiceInfo.create("_amzn-wplay._tcp.local.", service_name, MdnsResolver.getSubtype(), port, 0, 0, properties);

            try {
                jmdns.registerService(serviceInfo);
                // The last snapshot is stored only after a successful registration. After a
                // failure, the next call compares against the older registration again and can
                // advance the sequence once more.
                lastSnapshotId = snapshotId;
                lastSnapshot = snapshot;
                Log2.debug("JmdnsManager", "Successfully registered. Service Name: " + serviceInfo.getName());
            } catch (IOException e) {
                Log2.error("JmdnsManager", "Failed to register service", e);
            }
        }

        /**
         * Releases Multicast lock. Calls when search is stopped or dormant.
         */
        private void releaseMulticastLock() {
            if (multicastLock == null || !multicastLock.isHeld()) {
                return;
            }

            multicastLock.release();
            // Nulled so the next acquire creates a fresh lock.
            multicastLock = null;
            Log2.debug("JmdnsManager", "Multicast Lock released");
        }

        private void stopListening() {
            try {
                if (lastSearchType != null) {
                    jmdns.removeServiceListener(lastSearchType, getListener());
                    lastSearchType = null;
                }
            } catch (Exception e) {
                Log2.error("JmdnsManager", "failed removing service listener", e);
            }
        }

        private void resetSearch3(Device newSnapshot) {

            // If no registration has succeeded since start or stop, lastSnapshot is null and the
            // search is restarted.
            String lastHint = lastSnapshot == null ? null : lastSnapshot.getAccountHint();
            // Otherwise, a change of account hint between the last registration and newSnapshot
            // restarts listening; equal hints leave the current listener in place.
            if (lastSnapshot == null || !StringUtils.isEqual(lastHint, newSnapshot.getAccountHint())) {
                Log2.debug("JmdnsManager", "resetSearch(): account hint was=" + lastHint + " now=" + newSnapshot.getAccountHint() + " last search=" + lastSearchType);
                startListening();
            }
        }

        private void resolveService(String service_type, String serviceName, String subtype) {
            Log2.info("JmdnsManager", String.format("Requesting to resolve service Service Type: %s Service Name: %s Subtype: %s", new Object[]{service_type, serviceName, subtype}));
            // JmDNS resolves asynchronously; the result arrives later through the listener's
            // serviceResolved callback.
            jmdns.requestServiceInfo(service_type, serviceName);
        }

        /**
         * Handles the advertising and browsing for peers
         */
        private boolean start(ExplorerListener discoveryContext, DiscoveryStore snapshotSource, DiscoveryService config) {
            this.discoveryContext = discoveryContext;
            this.snapshotSource = snapshotSource;
            this.config = config;
            Log2.info("JmdnsManager", "Starting JMDNS");

            // The listener object is kept across stop and start; stop clears its caches instead of
            // discarding it.
            if (listener == null) {
                Log2.info("JmdnsManager", "Fresh start, creating JmdnsServiceListener");
                listener = new JmdnsServiceListener(explorer, owner, this.discoveryContext);
            }

            try {
                acquireMulticastLock();
                // JmDNS binds to the address IdEncoder reports. Only IOException is handled here;
                // on it the lock is released and the start-failure metric is counted.
                jmdns = JmDNS.create(InetAddress.getByName(IdEncoder.getAddress()));
                startListening();
                // Registration follows listening, and the listener created above must exist
                // because startListening passes it to addServiceListener.
                registerService(CymeRenUtil.getDeviceManagerDescription());
                return true;
            } catch (IOException e) {
                Log2.error("JmdnsManager", "Failed to initialize JMDNS", e);
                releaseMulticastLock();
            }
            Log2.recordMetric(null, "JMDNS_START_FAILURE", Log2.LogEvent.MetricKind.COUNTER, 1.0);
            return false;
        }

        /**
         * Closes JMDNS
         */
        private void stop() {
            // Unregistering first also clears lastSnapshot. After a restart, resetSearch3
            // therefore restarts listening and the first registration counts as modified.
            unregisterService();

            try {
                Log2.info("JmdnsManager", "Stopping JMDNS");
                jmdns.close();
            } catch (IOException e) {
                Log2.error("JmdnsManager", "Failed to stop JMDNS", e);
                Log2.recordMetric(null, "JMDNS_STOP_FAILURE", Log2.LogEvent.MetricKind.COUNTER, 1.0);
            } finally {
                // The lock is released whether or not close succeeded.
                releaseMulticastLock();
            }

            // Lost devices are reported while discoveryContext and config are still set, before
            // they are nulled below.
            DiscoveryExchange.handleLostDevices(explorer, discoveryContext, config);
            resetListener();

            jmdns = null;
            discoveryContext = null;
            snapshotSource = null;
            config = null;
            clearListenerCache();
        }

        private void stopSearch() {
            stopListening();
            // discoveryContext is set only between a successful start and stop, which the
            // manager's started check ensures here.
            discoveryContext.onExplorerStopped(explorer);
        }

        private void unregisterService() {
            lastSnapshot = null;
            lastSnapshotId = null;
            try {
                jmdns.unregisterAllServices();
            } catch (Exception e) {
                Log2.error("JmdnsManager", "failed unregistering service", e);
            }
        }
    }
}
