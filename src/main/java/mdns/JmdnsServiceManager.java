/*
 * Decides, for each discovered service name, whether the peer must be resolved and how its
 * services are obtained, then merges the results into discovery. resolveService classifies a newly
 * added name against the ServiceRecordCache and either refreshes a known device at once or asks
 * JmdnsManager for a JmDNS resolve. onServiceResolved builds the device and description through
 * MdnsResolver. completeDiscovery then fetches services by hash sync or full exchange, according
 * to the record state. discoveredDevices keeps the last services per device uuid so that unchanged
 * results are not merged again.
 */
package mdns;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.connection.Log2;
import app.connection.CymeRenUtil;

import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.ServiceDescription2;

import discovery.DiscoveryStore;
import discovery.ExplorerListener;
import discovery.Transport;

import app.discovery.DiscoveryExchange;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

import resolver.MdnsResolver;

public class JmdnsServiceManager {

    /**
     * Maps device uuid to the last DeviceServices merged; cleared by clearDiscoveredCache and
     * trimmed by onServiceRemoved.
     */
    private Map discoveredDevices = Collections.synchronizedMap(new HashMap());
    private DiscoveryStore discoveryStore;
    private Transport explorer;
    private ExplorerListener discoveryContext;
    private JmdnsManager jmdnsManager;

    private ServiceRecordCache recordCache;
    
    public JmdnsServiceManager(Transport explorer, JmdnsManager jmdnsManager, ExplorerListener discoveryContext) {
        this.explorer = explorer;
        this.jmdnsManager = jmdnsManager;
        this.discoveryContext = discoveryContext;
        discoveryStore = discoveryContext.getStateHandler();
        recordCache = new ServiceRecordCache();
    }

    /**
     * Process added service.
     * @param serviceName service name
     * @return Device if the record is complete, unchanged and the device is in the discovery store.
     */
    private Device processServiceAdded(String serviceName) {
        String loggingLine = "processServiceAdded " + serviceName;

        AvahiServiceName record = AvahiServiceName.parse(serviceName);
        if (record == null) {
            throw new IllegalArgumentException(String.format("Could not create a mdns record. Service Name: %s", serviceName));
        }
        
        // Matching is by service name and uuid, not by full name, so a new hash or sequence for
        // the same device finds the older record.
        AvahiServiceName cached = recordCache.findMatching(record);
        Device d = null;
        if (cached != null) {
            boolean completed = cached.isCompleted();
            boolean hashMatch = cached.getHash().equals(record.getHash());

            boolean servicelMatch = (record.getSequence() == cached.getSequence());

            boolean unknownHash = discoveryStore.requiresResolve(record.getHash());
            // Worked cases against a cached, completed svc:u1:h1:3. svc:u1:h2:3 changes the hash
            // and becomes NEED_RESOLVE when the store requiresResolve h2, else NEED_CONNECT.
            // svc:u1:h1:4 keeps the hash but changes the sequence and becomes NEED_CONNECT.
            // svc:u1:h1:3 again returns the stored device if findDevice has it.
            if (!completed || !hashMatch) {
                // not completed or hash changed: replace the cached record
                Log2.debug("JmdnsServiceManager", loggingLine + " Known record, complete=" + completed + " sameHash=" + hashMatch);
                // The replacement record comes fresh from parse with completed false, so the
                // listener will resolve it again.
                recordCache.replace(cached, record);
                record.setState(unknownHash? AvahiServiceName.RecordState.NEED_RESOLVE : AvahiServiceName.RecordState.NEED_CONNECT);
            } else if (!servicelMatch) {
                // same hash, sequence changed, need exchange
                Log2.debug("JmdnsServiceManager", loggingLine + " Known record, different sequence.");
                recordCache.replace(cached, record);
                record.setState(AvahiServiceName.RecordState.NEED_CONNECT);
            } else {
                // completed and unchanged
                d = discoveryStore.findDevice(record.getUuid(), false);
                if (d != null) {
                    Log2.debug("JmdnsServiceManager", loggingLine + " Known record, in DiscoveryStore.");
                } else {
                    // device lost from discovery store, re-exchange
                    Log2.debug("JmdnsServiceManager", loggingLine + " Known record, not in DiscoveryStore.");
                    recordCache.replace(cached, record);
                    record.setState(AvahiServiceName.RecordState.NEED_CONNECT);
                }
            }
        } else {
            // new record
            Log2.debug("JmdnsServiceManager", loggingLine + " Unknown record.");
            record.setState(AvahiServiceName.RecordState.NEED_CONNECT);

            recordCache.add(record);
        }

        // Non-null only in the completed, unchanged, still-stored case; every other path leaves a
        // record that needs a JmDNS resolve.
        return d;
    }

    /**
     * Process resolved service.
     * @param device device object
     * @param description service object
     * @param serviceName service name
     */
    private void completeDiscovery(Device device, ServiceDescription2 description, String serviceName) {

        // Looked up by full name, so the record must be the one cached when the service was added
        // or first resolved.
        AvahiServiceName record = recordCache.getByName(serviceName);
        if (record == null) {
            Log2.notice("JmdnsServiceManager", "Cannot find the record. Service Name: " + serviceName);
            return;
        }

        DeviceServices deviceServices = null;
        // NEED_CONNECT exchanges all services with the device. Any other state first tries syncing
        // by the record's hash and falls back to a full exchange when that returns null.
        if(record.getState() == AvahiServiceName.RecordState.NEED_CONNECT) {
            Log2.info("JmdnsServiceManager", "Device info only or hash unknown, exchange services");
            deviceServices = DiscoveryExchange.exchangeServices(device, discoveryContext, "inet", explorer, discoveryStore);
        } else {
            Log2.info("JmdnsServiceManager", "Services found with known hash");
            deviceServices = DiscoveryExchange.syncServices(device, record.getHash(), discoveryStore, discoveryContext, explorer, true);
            if (deviceServices == null) {
                // Hash exchange failed.  Do service exchange instead.
                deviceServices = DiscoveryExchange.exchangeServices( device, discoveryContext, "inet", explorer, discoveryStore);
            }
         }

        if (deviceServices != null) {
            record.setCompleted(true);
            // if success, add services to service options
            DiscoveryStore.storeServices(deviceServices.getServices());
            // put returns the previous entry for the uuid. Merging happens only for a new device
            // or when the device or its service list differ, so repeated identical resolves do not
            // merge again.
            DeviceServices oldSvcs = (DeviceServices) discoveredDevices.put(deviceServices.getDevice().getUuid(), deviceServices);
            if (oldSvcs == null || !oldSvcs.getDevice().isEqualTo(deviceServices.getDevice()) ||
                    !oldSvcs.getServices().equals(deviceServices.getServices())) {
                discoveryContext.getOptions().mergeDevice(explorer, deviceServices);
            }
        }
        // The state becomes COMPLETED even when no services were obtained, but completed stays
        // false. isRecordResolved then still reports the name as unresolved, and a later resolved
        // event retries.
        record.setState(AvahiServiceName.RecordState.COMPLETED);
        Log2.logPerf("JmdnsServiceManager", "End2EndDiscovery_" + explorer.getTransportName(), "Perf Logging", Log2.LogEvent.PerfPhase.END);
    }

    public synchronized void clearDiscoveredCache() {
        Log2.info("JmdnsServiceManager", "clearCacheForDiscoveryManager2()");
        discoveredDevices.clear();
    }

    public synchronized void clearRecordCache() {
        recordCache.clear();
    }

    public boolean hasRecord(String serviceName) {
        return recordCache.getByName(serviceName) != null;
    }

    /**
     * A missing record counts as resolved; JmdnsServiceListener checks hasRecord before calling
     * this.
     */
    public boolean isRecordResolved(String serviceName) {
        AvahiServiceName record = recordCache.getByName(serviceName);
        if (record == null) {
            return true;
        } else if (record.isCompleted()) {
            return true;
        }
        return false;
    }

    public boolean addRecord(String serviceName) {
        AvahiServiceName record = AvahiServiceName.parse(serviceName);
        if (record == null) {
            Log2.warn("JmdnsServiceManager", String.format("Could not create a mdns record. Service Name: %s", serviceName));
            return false;
        }

        // With NEED_CONNECT, completeDiscovery does a full service exchange for names first seen
        // in a resolved event.
        record.setState(AvahiServiceName.RecordState.NEED_CONNECT);
        recordCache.add(record);
        Log2.debug("JmdnsServiceManager", String.format("Added new mdns record. Service Name: %s", serviceName));

        return true;
    }

    /**
     * Processes an added service and either resolves the known device directly
     * or requests resolution of the service.
     */
    public void resolveService(String service_type, String serviceName, String subtype) {
        try {
            // An IllegalArgumentException from an empty or malformed name is caught below and
            // logged, dropping the event.
            Device device = processServiceAdded(serviceName);
            if (device != null) {
                // A known device is refreshed from the store without another mDNS resolve.
                DiscoveryExchange.updateKnownServices(device, discoveryStore, discoveryContext, explorer, true);
            } else {
                jmdnsManager.resolveService(service_type, serviceName, subtype);
                Log2.logPerf("JmdnsServiceManager", "JmDNSResolveService", "Perf Logging", Log2.LogEvent.PerfPhase.START);
            }
        } catch (IllegalArgumentException t) {
            Log2.logError("JmdnsServiceManager", "Invalid service", t);
        }
    }

    public void onServiceRemoved(String serviceName) {

        AvahiServiceName record = recordCache.getByName(serviceName);
        if (record == null) {
            Log2.notice("JmdnsServiceManager", "Service already removed, no record found. ServiceName: " + serviceName);
            return;
        }

        Device device = discoveryStore.findDevice(record.getUuid(), true);
        if (device == null) {
            Log2.notice("JmdnsServiceManager", "Device not found. Service Name: " + serviceName);
            return;
        }

        // Only device manager names drop their discoveredDevices entry, so their next completion
        // merges again; the record stays cached and no loss is reported here.
        if (CymeRenUtil.isDeviceManagerName(record.getName())) {
            Log2.debug("JmdnsServiceManager", "Not propagating loss of " + device.getUuid());
            discoveredDevices.remove(device.getUuid());
        }
    }

    /**
     * Parse the serviceEvent object to populate device and description information
     */
    public void onServiceResolved(final ServiceEvent event) {
        {
            Log2.logPerf("JmdnsServiceManager", "JmDNSResolveService", "Perf Logging", Log2.LogEvent.PerfPhase.END);
            String name = event.getName();
            ServiceInfo info = event.getInfo();
            // The cached record may be null if the name was never cached; MdnsResolver receives it
            // as is.
            MdnsResolver resolver = new MdnsResolver(info, recordCache.getByName(name));
            Device device = resolver.getDevice();
            ServiceDescription2 description = resolver.getDescription();
            if (device != null && description != null) {
                completeDiscovery(device, description, name);
            } else {
                Log2.warn("JmdnsServiceManager", "Failed to populate device or description");
            }
        }
    }
}
