/*
 * Receives JmDNS browse events, filters out null names and the local device's own service, and
 * hands the rest to a JmdnsServiceManager. Added services are passed on for processing and
 * resolution. Resolved services that carry TXT properties are recorded if new, skipped if already
 * completed, and otherwise processed on a pool thread. A lock-guarded set of in-flight names
 * allows at most one resolve task per service name at a time; reset clears it together with the
 * record cache.
 */
package mdns;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.connection.Log2;
import app.connection.ThreadUtils;
import app.connection.CymeRenUtil;

import discovery.ExplorerListener;
import discovery.Transport;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

/**
 * Handles the service resolution.
 *
 * @see javax.jmdns.ServiceListener
 */
public class JmdnsServiceListener implements ServiceListener {

    /**
     * Makes the contains-then-add check on resolving atomic; the synchronized set alone guards
     * only single calls.
     */
    private Object lock = new Object();
    private Set resolving = Collections.synchronizedSet(new HashSet());
    private JmdnsServiceManager manager;

    public JmdnsServiceListener(Transport explorer, JmdnsManager jmdnsManager, ExplorerListener discoveryContext) {
        this.manager = new JmdnsServiceManager(explorer, jmdnsManager, discoveryContext);
    }

    private boolean isAcceptableName(String serviceName) {
        if (serviceName == null) {
            Log2.debug("JmdnsServiceListener", "Service name is null.");
            return false;
        }

        // This is a substring test against the local uuid, so any service name containing it is
        // skipped.
        if (serviceName.contains(CymeRenUtil.getLocalUuid())) {
            Log2.debug("JmdnsServiceListener", "Local device found, skip");
            return false;
        }

        return true;
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        String name = event.getName();
        Log2.debug("JmdnsServiceListener", String.format("Service Removed: Service Name: %s Service Type:  %s", name, event.getType()));
        if (!isAcceptableName(name)) {
            return;
        }
        manager.onServiceRemoved(name);
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        String name = event.getName();
        Log2.debug("JmdnsServiceListener", String.format("Service Added: Service Name: %s ", name));
        if (!isAcceptableName(name)) {
            return;
        }
        // The manager decides whether a known device can be refreshed directly or a JmDNS resolve
        // must be requested.
        manager.resolveService(event.getType(), name, event.getInfo().getSubtype());
    }
    
    @Override
    public void serviceResolved(final ServiceEvent event) {
        final String name = event.getName();
        Log2.debug("JmdnsServiceListener", String.format("Service Resolved: Service Name: %s Service Type:  %s", name, event.getType()));
        if (!isAcceptableName(name)) {
            return;
        }
        // jmdns reports a service resolved once its address is known, before its TXT record has
        // come; the event that brings the TXT record follows.
        if (!event.getInfo().getPropertyNames().hasMoreElements()) {
            return;
        }

        // A known but incomplete record goes on to be resolved. A name first seen here, without an
        // earlier serviceAdded, is parsed and cached as NEED_CONNECT so completeDiscovery can find
        // it.
        if (manager.hasRecord(name)) {
            if (manager.isRecordResolved(name)) {
                Log2.debug("JmdnsServiceListener", "Service already resolved");
                return;
            }
        } else {
            Log2.debug("JmdnsServiceListener", "Service record not exists");
            boolean added = manager.addRecord(name);
            if (!added) {
                Log2.debug("JmdnsServiceListener", "Service cannot be added during resolved");
                return;
            }
        }

        // Allow only one resolve per serviceName
        synchronized (lock) {
            if(resolving.contains(name)) {
               return;
            }

            resolving.add(name);
        }

        ThreadUtils.postPoolTask("JmDNS_resolve_" + name, new Runnable() {

            @Override
            public void run() {
                try {
                    JmdnsServiceListener.this.manager.onServiceResolved(event);
                } catch (Exception e) {
                    Log2.logError("JmdnsServiceListener", "Failed resolving service", e);
                } finally {
                    synchronized (lock) {
                        // Removed in finally so a failed resolve does not block later events for
                        // the same name.
                        resolving.remove(name);
                    }
                }
            }
        });
    }

    protected synchronized void clearCache() {
        manager.clearDiscoveredCache();
    }

    /**
     * Records are cleared first, then in-flight names; a task still running later removes its name
     * from the emptied set, which has no effect.
     */
    protected synchronized void reset() {
        manager.clearRecordCache();
        synchronized (lock) {
            resolving.clear();
        }
    }

}
