/*
 * Keeps the devices and services known to discovery, with one tracker per uuid, and answers
 * lookups from copies so that no caller holds the live map. Reads and writes of the records map go
 * through this instance's lock in short synchronized helpers, while the trackers themselves are
 * called outside that lock. A second, static map shared by every instance stores service lists
 * under a short hash of their ids and settings. commitSnapshot fills that map for the local
 * services, and getServicesForHash and requiresResolve read it back. Device lists come from each
 * tracker's filtered or combined view.
 */
package discovery;

import app.connection.CymeRenUtil;
import app.connection.Log2;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.ServiceDescription2;
import platform.core.PlatformCoreManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The registry of known devices and their services: one InetDiscoveryTracker per device uuid
 * (the local device included), plus a store of service lists keyed by their hash, which mDNS
 * records name so that a peer's services can be reused without an exchange.
 */
public class DiscoveryStore {
    /**
     * Static, so every instance shares one hash store; every access synchronizes on the map itself
     * rather than on this, and the lists stored are sorted copies.
     */
    private static final Map servicesByHash = new HashMap();

    /**
     * Maps a device uuid to its InetDiscoveryTracker; it is read and changed only while holding
     * this object's lock.
     */
    private final Map records = new HashMap();
    /**
     * Hash of the local service list as it was last committed, written by commitSnapshot.
     */
    private String committedSnapshotId;

    /**
     * Orders services by id with null ids first, so sorting and hashing give one order for the
     * same set whatever order it arrived in; for example, ids null, "b", "a" sort to null, "a",
     * "b".
     */
    private static final Comparator BY_SERVICE_ID = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            String s1 = ((ServiceDescription2) o1).getServiceId();
            String s2 = ((ServiceDescription2) o2).getServiceId();
            if (s1 == null) {
                return s2 == null ? 0 : -1;
            }
            return s2 == null ? 1 : s1.compareTo(s2);
        }
    };

    /**
     * A null uuid returns null, and so does an unknown one, so lookups by any uuid need no prior
     * check.
     */
    private synchronized InetDiscoveryTracker getRecord(String uuid) {
        return uuid == null ? null : (InetDiscoveryTracker) records.get(uuid);
    }

    /**
     * The check and the insert happen under one lock, so two threads reporting the same new device
     * share a single tracker.
     */
    private synchronized InetDiscoveryTracker getOrCreateRecord(Device device) {
        InetDiscoveryTracker record = (InetDiscoveryTracker) records.get(device.getUuid());
        if (record == null) {
            record = new InetDiscoveryTracker(device);
            records.put(device.getUuid(), record);
        }
        return record;
    }

    /**
     * Copies the values so that callers can iterate and call trackers without holding the lock and
     * without meeting concurrent changes.
     */
    private synchronized List allRecords() {
        return new ArrayList(records.values());
    }

    /**
     * Returns true when the device is new to this explorer or its data or route changed.
     */
    public boolean updateDevice(Transport explorer, Device device) {
        return getOrCreateRecord(device).enable(explorer, device);
    }

    /**
     * Returns true when the explorer was an enabled route to the device. A device left with no
     * enabled explorer is dropped together with its services.
     */
    public boolean removeDevice(Transport explorer, Device device) {
        InetDiscoveryTracker record = getRecord(device.getUuid());
        if (record == null) {
            return false;
        }
        // Disabling and the emptiness check run on the tracker outside the lock, and only the
        // removal takes it; the tracker decides which explorers stay enabled.
        boolean removed = record.disable(explorer);
        if (!record.isAnyEnabled()) {
            synchronized (this) {
                records.remove(device.getUuid());
            }
        }
        return removed;
    }

    public boolean addService(ServiceDescription2 description, Device device) {
        return getOrCreateRecord(device).addServiceRecord(description);
    }

    public boolean storeService(ServiceDescription2 description, Device device) {
        // Same operation as addService under another name.
        return addService(description, device);
    }

    public boolean removeService(String uuid, String sid) {
        InetDiscoveryTracker record = getRecord(uuid);
        return record != null && record.removeServiceRecord(sid);
    }

    public ServiceDescription2 getService(String uuid, String sid) {
        InetDiscoveryTracker record = getRecord(uuid);
        return record == null ? null : record.getServiceRecordFor(true, sid);
    }

    public boolean hasService(String uuid, String sid) {
        InetDiscoveryTracker record = getRecord(uuid);
        return record != null && record.getServiceRecord(sid) != null;
    }

    /**
     * Every service stored for the device, reachable or not.
     */
    public List getServices(String uuid) {
        InetDiscoveryTracker record = getRecord(uuid);
        // An unknown uuid gives a fresh empty list, never null.
        return record == null ? new ArrayList() : record.getAllServiceRecords();
    }

    public List getServicesForDevice(String uuid) {
        return getServices(uuid);
    }

    /**
     * The services of a reachable device; for the local device callbacks are left out.
     */
    public List getServicesForUuid(String uuid) {
        InetDiscoveryTracker record = getRecord(uuid);
        return record == null ? new ArrayList() : record.getServiceRecords(true);
    }

    public List getLocalServices() {
        return getServicesForUuid(CymeRenUtil.getLocalUuid());
    }

    public List getAllServices() {
        List result = new ArrayList();
        for (Iterator it = allRecords().iterator(); it.hasNext();) {
            InetDiscoveryTracker record = (InetDiscoveryTracker) it.next();
            // Devices whose active view is null are skipped, so each entry pairs a reachable
            // device with its services.
            Device device = record.getFilteredRecord(true);
            if (device != null) {
                result.add(new DeviceServices(device, record.getServiceRecords(true)));
            }
        }
        return result;
    }

    /**
     * Every device with the routes of all its explorers.
     */
    public List getDevices() {
        List result = new ArrayList();
        for (Iterator it = allRecords().iterator(); it.hasNext();) {
            // Unlike getDevicesFiltered, this skips no device and applies no uuid match.
            result.add(((InetDiscoveryTracker) it.next()).getCombinedRecord());
        }
        return result;
    }

    public List getDevices(boolean activeOnly) {
        return getDevicesFiltered(null, activeOnly);
    }

    /**
     * A null uuid means every device. With activeOnly, devices with no enabled explorer are left
     * out and the others keep only their enabled routes.
     */
    public List getDevicesFiltered(String uuid, boolean activeOnly) {
        List result = new ArrayList();
        for (Iterator it = allRecords().iterator(); it.hasNext();) {
            Device device = ((InetDiscoveryTracker) it.next()).getFilteredRecord(activeOnly);
            if (device != null && (uuid == null || uuid.equals(device.getUuid()))) {
                result.add(device);
            }
        }
        return result;
    }

    public Device findDevice(String uuid, boolean activeOnly) {
        InetDiscoveryTracker record = getRecord(uuid);
        return record == null ? null : record.getFilteredRecord(activeOnly);
    }

    public Device getDevice(String uuid, boolean activeOnly) {
        return findDevice(uuid, activeOnly);
    }

    public Device getDeviceByUuid(String uuid) {
        return findDevice(uuid, true);
    }

    /**
     * Drops every remote device; the local device and its services stay.
     */
    public synchronized void clear() {
        // The local record is taken out before the clear and put back afterwards, all under one
        // lock, so no reader ever sees the local device missing.
        String localUuid = CymeRenUtil.getLocalUuid();
        Object local = records.get(localUuid);
        records.clear();
        if (local != null) {
            records.put(localUuid, local);
        }
    }

    public List getExplorers() {
        List names = new ArrayList();
        // The names come from the channels registered with the platform core, not from the devices
        // recorded here.
        for (Iterator it = PlatformCoreManager.getRegisteredInstance().getAllChannels().iterator(); it.hasNext();) {
            names.add(((Transport) it.next()).getTransportName());
        }
        return names;
    }

    /**
     * The hash of the local services as they are now; advertised in the mDNS record name.
     */
    public String getSnapshotId() {
        // Computed fresh on each call and not stored; repeated calls agree as long as the local
        // services are unchanged.
        return hashServices(getLocalServices());
    }

    /**
     * Keeps the advertised local services under their hash.
     */
    public void commitSnapshot() {
        List services = getLocalServices();
        // storeServices sorts and hashes the same way, so the committed hash equals what
        // getSnapshotId returns for the same services.
        committedSnapshotId = storeServices(services);
        Log2.debug("DiscoveryStore", "committed snapshot " + committedSnapshotId);
    }

    /**
     * True when the services for this hash are already known, so they can be resolved from the
     * store instead of being exchanged.
     */
    public boolean requiresResolve(String hash) {
        synchronized (servicesByHash) {
            // A null hash always reads as unknown.
            return hash != null && servicesByHash.containsKey(hash);
        }
    }

    /**
     * The services stored for the hash, sorted by service id; empty when the hash is unknown.
     */
    public List getServicesForHash(String hash) {
        synchronized (servicesByHash) {
            List services = (List) servicesByHash.get(hash);
            // Returns a copy, so callers cannot change the stored list.
            return services == null ? new ArrayList() : new ArrayList(services);
        }
    }

    public static List filterByDevice(List services, Device device) {
        List result = new ArrayList();
        // The device is ranked once, and each service is kept when CymeRenUtil.hasPriorityAtMost
        // accepts it for that rank; the input order is kept.
        int rank = CymeRenUtil.rankDevice(device);
        for (Iterator it = services.iterator(); it.hasNext();) {
            ServiceDescription2 sd = (ServiceDescription2) it.next();
            if (CymeRenUtil.hasPriorityAtMost(sd, rank)) {
                result.add(sd);
            }
        }
        return result;
    }

    /**
     * Stores a service list under its hash and returns the hash.
     */
    public static String storeServices(List services) {
        // A null list stores nothing and yields null, while an empty list is stored under the hash
        // of empty text.
        if (services == null) {
            return null;
        }
        // The sorted copy is what gets stored, so the caller's list is neither reordered nor
        // shared.
        List sorted = new ArrayList(services);
        sortServices(sorted);
        String hash = hashServices(sorted);
        synchronized (servicesByHash) {
            // A later list with the same hash replaces the earlier one.
            servicesByHash.put(hash, sorted);
        }
        return hash;
    }

    public static void saveServices(String uuid, List services) {
        String hash = storeServices(services);
        Log2.debug("DiscoveryStore", "services of " + uuid + " saved with hash " + hash);
    }

    public static void sortServices(List services) {
        // Sorts in place; callers that must keep their own order pass a copy.
        Collections.sort(services, BY_SERVICE_ID);
    }

    /**
     * A short hex hash of the sorted services, the same on every device for the same list.
     */
    static String hashServices(List services) {
        // Sorted again here so that the hash never depends on the order of the input.
        List sorted = new ArrayList(services);
        sortServices(sorted);
        StringBuilder text = new StringBuilder();
        for (Iterator it = sorted.iterator(); it.hasNext();) {
            ServiceDescription2 sd = (ServiceDescription2) it.next();
            // Each service adds id|accessLevel|security|version followed by a semicolon; for
            // example, id x with access level 1, security 0 and version 2 adds x|1|0|2;.
            text.append(sd.getServiceId()).append('|').append(sd.getAccessLevel()).append('|')
                    .append(sd.getSecurity()).append('|').append(sd.getVersion()).append(';');
        }
        try {
            // SHA-1 over the UTF-8 bytes, so the same text gives the same digest on every device.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            // Only the first 4 of the 20 digest bytes are kept, each written as two lowercase hex
            // digits, which gives an 8-character id. Masking with 0xff stops a negative byte from
            // widening to a long ffffff run; for example, bytes 0x0a, 0xff, 0x00, 0x7c give
            // 0aff007c.
            for (int i = 0; i < 4; i++) {
                hex.append(String.format("%02x", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Used when SHA-1 is unavailable: the hex of String.hashCode, up to 8 characters with
            // no leading zeros, so its value differs from the SHA-1 form for the same text.
            return Integer.toHexString(text.toString().hashCode());
        }
    }
}
