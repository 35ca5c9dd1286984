/*
 * Tracks one device as it is seen over several discovery transports, keyed by transport name. For
 * each transport it keeps whether it is enabled and a record of its own "inet" routes, alongside
 * the device's service descriptions. enable merges a reported device into the base record, or into
 * that transport's own record when the transport's key is "inet", and may move the transport ahead
 * in the priority order. computeActiveRecord copies the base record and adds the "inet" route of
 * the highest-priority transport; getFilteredRecord and getActiveRecord then trim that copy by the
 * enabled transports' keys. State changes emit counter metrics, and public methods lock on the
 * tracker.
 */
package discovery;

import app.discovery.rpc.Address;

import app.connection.DeviceUtil;
import app.connection.Log2;
import app.connection.CymeRenUtil;
import app.discovery.rpc.Device;
import app.discovery.rpc.ServiceDescription2;
import platform.core.PlatformCoreManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class InetDiscoveryTracker {
    /**
     * Copy of the constructor's device with its routes cleared. It stays null when the tracker is
     * built without a device; evaluateFilter then reports no match and disableConflicting does
     * nothing.
     */
    private Device baseRecord;
    private final Map serviceRecords;
    /**
     * Transport name to enabled flag; a name absent here counts as disabled.
     */
    private final Map enabledStates;
    /**
     * Transport name to a record holding the routes that transport reported under "inet";
     * getOrCreateRecord creates entries on first lookup.
     */
    private Map recordsByName;
    /**
     * Transport names in preference order. It starts as "mdns", "tclocal", and moveToFront only
     * reorders names already present, so these two are the only names findHighestPriority can
     * return.
     */
    private LinkedList priorityOrder;

    public InetDiscoveryTracker(Device device) {
        this(device, null);
    }

    /**
     * The device is copied with its routes set to null, so routes reach baseRecord only through
     * evaluateFilter; the optional description is stored under its service id.
     */
    public InetDiscoveryTracker(Device device, ServiceDescription2 description) {
        if (device != null) {
            this.baseRecord = new Device(device);
            this.baseRecord.routes = null;
        }
        this.serviceRecords = new HashMap<>();
        if (description != null) {
            this.serviceRecords.put(description.getServiceId(), description);
        }
        this.enabledStates = new HashMap<>();
        this.recordsByName = new HashMap<>();
        this.priorityOrder = new LinkedList<>();
        resetPriority();
    }

    /**
     * Returns true only when the flag actually changes. The set of enabled names offering "inet"
     * is taken before and after the change; when its size differs, a metric keyed by
     * buildExplorersKey is counted. Newly enabling an "inet" transport also counts its
     * INET_DISCOVERY_ metric. A failure while counting is logged, and the new flag stays stored.
     */
    private synchronized boolean updateEnabled(String transportName, Boolean enabled) {
        boolean prevEnabled = isEnabled(transportName);
        if (prevEnabled != enabled.booleanValue()) {
            Set matchingBefore = getEnabledNamesFor("inet");
            this.enabledStates.put(transportName, enabled);
            try {
                if (enabled.booleanValue()) {
                    List services = getServiceInterfaces(transportName);
                    if (services.contains("inet"))
                        incrementEnableCounter(transportName);
                }
                SortedSet matchingAfter = getEnabledNamesFor("inet");
                if (matchingBefore.size() != matchingAfter.size())
                    incrementExplorersCounter(matchingAfter);
            } catch (Exception e) {
                Log2.error("DeviceServicesRecord", "Caught error when generating ", e);
            }
            return true;
        }
        return false;
    }

    private void incrementEnableCounter(String transportName) {
        Log2.metric(null, getCounterName(transportName), Log2.LogEvent.MetricKind.COUNTER, 1.0d);
    }

    private void incrementExplorersCounter(SortedSet enabledInet) {
        Log2.metric(null, buildExplorersKey(enabledInet), Log2.LogEvent.MetricKind.COUNTER, 1.0d);
    }

    /**
     * Outcome of evaluateFilter. matches is the OR of what DeviceUtil returned for the device info
     * and the route entry; inetChecked tells whether the route went into the transport's own
     * record instead of the base record.
     */
    private static class FilterResult {
        boolean matches;
        boolean inetChecked;

        public FilterResult(boolean matches, boolean inetChecked) {
            this.matches = matches;
            this.inetChecked = inetChecked;
        }
    }

    /**
     * The only caller passes "inet", so this reduces to whether the transport is "tclocal".
     */
    private static boolean isLocalInet(Transport transport, String key) {
        return "tclocal".equals(transport.getTransportName()) && "inet".equals(key);
    }

    public synchronized boolean isEnabled(String name) {
        Boolean isEnabled = Boolean.FALSE;
        return this.enabledStates.containsKey(name) ? ((Boolean) this.enabledStates.get(name)).booleanValue() : isEnabled.booleanValue();
    }

    /**
     * The first address is deep-copied, or replaced by a fresh Address when null, so whatever
     * DeviceUtil.updateRoute does to its first argument never reaches a stored route. Two null
     * addresses return true without calling updateRoute.
     */
    private static boolean routesMatch(Address address1, Address address2) {
        if (address1 == null)
            return address2 == null || DeviceUtil.updateRoute(new Address(), address2);
        return DeviceUtil.updateRoute(address1.deepCopy(), address2);
    }

    /**
     * Returns false when the transport was unknown or already disabled. disableConflicting runs
     * only when this transport already has its own record.
     */
    public synchronized boolean disable(Transport transport) {
        String transportName = transport.getTransportName();
        if (!this.enabledStates.containsKey(transportName) || !((Boolean) this.enabledStates.get(transportName)).booleanValue()) {
            return false;
        }
        this.enabledStates.put(transportName, Boolean.FALSE);
        if (this.recordsByName.containsKey(transportName))
            disableConflicting((Device) this.recordsByName.get(transportName));
        return true;
    }

    /**
     * Every transport whose "inet" route is the same as this device's "inet" route is marked
     * disabled, as the lost route is gone for all of them. This does nothing while there is no
     * base record.
     */
    public synchronized void disableConflicting(Device device) {
        if (this.baseRecord != null) {
            Address address = getRoute(device, "inet");
            for (Map.Entry<String, Device> entry : (Iterable<Map.Entry<String, Device>>) this.recordsByName.entrySet()) {
                if (!routesMatch(address, getRoute(entry.getValue(), "inet")))
                    this.enabledStates.put(entry.getKey(), Boolean.FALSE);
            }
        }
    }

    public synchronized boolean removeServiceRecord(String key) {
        if (this.serviceRecords.containsKey(key)) {
            this.serviceRecords.remove(key);
            return true;
        }
        return false;
    }

    private synchronized void moveToFront(String name) {
        if (this.priorityOrder.remove(name))
            this.priorityOrder.addFirst(name);
    }

    private Address getRoute(Device device, String key) {
        if (device == null)
            return null;
        Map map = device.routes;
        if (map == null || map.size() == 0)
            return null;
        return (Address) map.get(key);
    }

    /**
     * Picks the highest-priority enabled transport. If none is enabled, it falls back to any
     * transport present in enabledStates, so a disabled one can still supply the route. The "inet"
     * route put into the copy is null when that transport's record has none.
     */
    private synchronized Device computeActiveRecord() {
        Device record = this.baseRecord.deepCopy();
        String enabledInetKey = findHighestPriority(getEnabledNames());
        if (enabledInetKey == null)
            enabledInetKey = findHighestPriority(this.enabledStates.keySet());
        if (enabledInetKey != null) {
            Device inetRecord = getOrCreateRecord(enabledInetKey);
            Address route = getRoute(inetRecord, "inet");
            record.putToRoutes("inet", route);
        }
        return record;
    }

    /**
     * updateEnabled runs first so the state change is known before filtering. The transport moves
     * to the front only when it just became enabled, its route was stored in its own record, and
     * it is not "tclocal". Returns true when either the state changed or the filter matched.
     */
    public synchronized boolean enable(Transport transport, Device device) {
        boolean enabled = updateEnabled(transport.getTransportName(), Boolean.TRUE);
        FilterResult filterResult = evaluateFilter(transport, this.baseRecord, device, this);
        if (enabled &&
                filterResult.inetChecked &&
                !isLocalInet(transport, "inet"))
            moveToFront(transport.getTransportName());
        return (enabled || filterResult.matches);
    }

    /**
     * Returns true when the id is new or the stored description differs by isEqualTo; an equal
     * description leaves the stored one in place.
     */
    public synchronized boolean addServiceRecord(ServiceDescription2 serviceDescription2) {
        String key = serviceDescription2.getServiceId();
        if (this.serviceRecords.containsKey(key)) {
            ServiceDescription2 existing = (ServiceDescription2) this.serviceRecords.get(key);
            if (!existing.isEqualTo(serviceDescription2)) {
                this.serviceRecords.put(key, serviceDescription2);
                return true;
            }
            return false;
        }
        this.serviceRecords.put(key, serviceDescription2);
        return true;
    }

    /**
     * With sendIfActive false, the whole active record is returned; with it true, the record is
     * trimmed to the enabled keys, or null is returned when nothing is enabled.
     */
    public synchronized Device getFilteredRecord(boolean sendIfActive) {
        Device result = computeActiveRecord();
        if (isAnyEnabled() && sendIfActive) {
            result = retainActiveRoutes(result);
        } else if (sendIfActive) {
            result = null;
        }
        return result;
    }

    /**
     * Edits the given copy in place, keeping only routes whose key some enabled transport offers.
     * For example, if the enabled transports offer just "inet", a route under any other key is
     * removed.
     */
    private Device retainActiveRoutes(Device device) {
        if (device.getRoutesSize() == 0) {
            Log2.debug("DeviceServicesRecord", CymeRenUtil.deviceToString(this.baseRecord) + " is enabled but it does not have any routes.");
            return device;
        }
        Map routes = device.getRoutes();
        Set routeKeys = getEnabledKeys();
        Iterator<Map.Entry<String, Address>> iterator = routes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Address> route = iterator.next();
            if (!routeKeys.contains(route.getKey()))
                iterator.remove();
        }
        return device;
    }

    /**
     * The reverse of retainActiveRoutes: drops every route whose key an enabled transport offers,
     * again editing the copy in place.
     */
    private Device removeActiveRoutes(Device deviceRecord) {
        Set routeKeys = getEnabledKeys();
        Iterator<String> iterator = routeKeys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            deviceRecord.getRoutes().remove(key);
        }
        return deviceRecord;
    }

    /**
     * Routes from the per-transport records are put under the transport's name, then base routes
     * are put under their own keys and replace any entry with the same name.
     */
    public synchronized Device getCombinedRecord() {
        Device combined = this.baseRecord.deepCopy();
        Map allRoutes = new HashMap();
        for (Map.Entry<String, Device> entry : (Iterable<Map.Entry<String, Device>>) this.recordsByName.entrySet()) {
            Map routes = entry.getValue().getRoutes();
            if (routes != null)
                for (Map.Entry<String, Address> address : (Iterable<Map.Entry<String, Address>>) routes.entrySet())
                    allRoutes.put(entry.getKey(), address.getValue());
        }
        Map baseRoutes = this.baseRecord.getRoutes();
        if (baseRoutes != null)
            for (Map.Entry<String, Address> address : (Iterable<Map.Entry<String, Address>>) baseRoutes.entrySet())
                allRoutes.put(address.getKey(), address.getValue());
        combined.setRoutes(allRoutes);
        return combined;
    }

    /**
     * When nothing is enabled, the active record is returned whole; otherwise the routes for
     * enabled keys are removed.
     */
    public synchronized Device getActiveRecord() {
        Device record = computeActiveRecord();
        if (!isAnyEnabled())
            return record;
        return removeActiveRoutes(record);
    }

    private Set getEnabledNames() {
        Set enabledStates = new HashSet(this.enabledStates.keySet().size());
        for (String key : (Set<String>) this.enabledStates.keySet()) {
            if (((Boolean) this.enabledStates.get(key)).booleanValue())
                enabledStates.add(key);
        }
        return enabledStates;
    }

    /**
     * A TreeSet keeps the names sorted, so buildExplorersKey produces the same key for the same
     * set of names.
     */
    private SortedSet getEnabledNamesFor(String key) {
        Set enabledNames = getEnabledNames();
        TreeSet enabledNamesFor = new TreeSet();
        for (String name : (Set<String>) enabledNames) {
            if (getServiceInterfaces(name).contains(key))
                enabledNamesFor.add(name);
        }
        return enabledNamesFor;
    }

    /**
     * Example: "mdns" gives "INET_DISCOVERY_mdns".
     */
    String getCounterName(String transport) {
        return String.format("%s%s", new Object[]{"INET_DISCOVERY_", transport});
    }

    // Key lists the enabled transports, then for each one the index it is grouped with
    String buildExplorersKey(SortedSet matchingTransport) {
        StringBuilder transports = new StringBuilder();
        if (matchingTransport.size() == 0) {
            transports.append("NONE");
        } else {
            for (String transport : (SortedSet<String>) matchingTransport)
                transports.append(transport).append("_");
        }
        StringBuilder indices = new StringBuilder();
        if (matchingTransport.size() == 0) {
            indices.append("NONE");
        } else {
            Address[] enabledInet = new Address[matchingTransport.size()];
            int i = 0;
            for (Iterator<String> it = matchingTransport.iterator(); it.hasNext(); ) {
                String transport = it.next();
                // getOrCreateRecord adds an empty record for any transport that has none yet, and
                // that record then appears in recordsByName.
                Device device = getOrCreateRecord(transport);
                enabledInet[i++] = getRoute(device, "inet");
            }
            // Each index points at the first earlier index for which routesMatch returns false,
            // else at itself. Example: sorted names "a","b" give "a_b_" and indices "0.0" when
            // routesMatch on b's and a's routes is false, "0.1" otherwise, so the key is
            // INET_EXPLORERS_a_b_0.0. An empty set gives INET_EXPLORERS_NONENONE.
            int[] representatives = new int[enabledInet.length];
            for (int index = 0; index < enabledInet.length; index++) {
                representatives[index] = index;
                boolean foundMatch = false;
                for (int index2 = 0; index2 < index && !foundMatch; index2++) {
                    Address route = enabledInet[index];
                    Address route2 = enabledInet[index2];
                    if (!routesMatch(route, route2)) {
                        representatives[index] = index2;
                        foundMatch = true;
                    }
                }
                if (index != 0)
                    indices.append(".");
                indices.append(representatives[index]);
            }
        }
        return String.format("%s%s%s", new Object[]{"INET_EXPLORERS_", transports, indices});
    }

    /**
     * Asks the platform registry for the transport; the list holds its single key, or is empty
     * when the registry has no such transport.
     */
    private List getServiceInterfaces(String name) {
        Transport service = getServiceRegistry().getTransport(name);
        if (service == null)
            return Collections.emptyList();
        List keys = new ArrayList();
        keys.add(service.getKey());
        return keys;
    }

    PlatformCoreManager getServiceRegistry() {
        return PlatformCoreManager.getInstance();
    }

    private Set getEnabledKeys() {
        Set keys = new HashSet();
        for (String key : (Set<String>) this.enabledStates.keySet()) {
            if (((Boolean) this.enabledStates.get(key)).booleanValue())
                keys.addAll(getServiceInterfaces(key));
        }
        return keys;
    }

    /**
     * Walks priorityOrder from the front and returns the first name found in the given set, or
     * null.
     */
    private synchronized String findHighestPriority(Set names) {
        for (Iterator<String> it = this.priorityOrder.iterator(); it.hasNext(); ) {
            String name = it.next();
            if (names.contains(name))
                return name;
        }
        return null;
    }

    /**
     * Returns no match when either record is null. A key other than "inet", or a missing tracker,
     * merges the route into the base record; an "inet" key merges it into the transport's own
     * record and sets inetChecked.
     */
    private static FilterResult evaluateFilter(Transport transport, Device base, Device device, InetDiscoveryTracker tracker) {
        FilterResult invalid = new FilterResult(false, false);
        if (device == null || base == null)
            return invalid;
        FilterResult result = new FilterResult(DeviceUtil.updateDeviceInfo(base, device), false);
        String key = transport.getKey();
        if (tracker == null || !"inet".equals(key)) {
            result.matches |= DeviceUtil.updateRouteEntry(base, device, key, true);
        } else {
            Device transportRecord = tracker.getOrCreateRecord(transport.getTransportName());
            result.matches |= DeviceUtil.updateRouteEntry(transportRecord, device, key, true);
            result.inetChecked = true;
        }
        return result;
    }

    /**
     * Records created here stay in recordsByName, so plain lookups from computeActiveRecord and
     * buildExplorersKey add entries too.
     */
    private synchronized Device getOrCreateRecord(String transportName) {
        Device deviceRecord = (Device) this.recordsByName.get(transportName);
        if (deviceRecord == null) {
            deviceRecord = new Device();
            this.recordsByName.put(transportName, deviceRecord);
        }
        return deviceRecord;
    }

    // "mdns" ends up first, then "tclocal"
    private synchronized void resetPriority() {
        this.priorityOrder.clear();
        this.priorityOrder.addFirst("tclocal");
        this.priorityOrder.addFirst("mdns");
    }

    /**
     * Returns an empty list unless the argument equals isAnyEnabled(). For a local device, only
     * descriptions passing both CymeRenUtil checks are returned; otherwise every description is.
     */
    public synchronized List getServiceRecords(boolean isAnyEnabled) {
        List services = new ArrayList();
        if (isAnyEnabled() == isAnyEnabled)
            if (CymeRenUtil.isLocalDevice(this.baseRecord)) {
                for (ServiceDescription2 serviceDescription : (Collection<ServiceDescription2>) this.serviceRecords.values()) {
                    if (CymeRenUtil.isNonCallbackDescription(serviceDescription) &&
                            CymeRenUtil.isNotSpecialType(serviceDescription.getAccessLevel())) {
                        services.add(serviceDescription);
                    }
                }
            } else {
                services.addAll(this.serviceRecords.values());
            }
        return services;
    }

    public synchronized ServiceDescription2 getServiceRecord(String name) {
        return (ServiceDescription2) this.serviceRecords.get(name);
    }

    /**
     * Uses the same gate as getServiceRecords: returns null unless the argument equals
     * isAnyEnabled().
     */
    public synchronized ServiceDescription2 getServiceRecordFor(boolean isAllowed, String name) {
        return (isAnyEnabled() == isAllowed) ? (ServiceDescription2) this.serviceRecords.get(name) : null;
    }

    public synchronized List getAllServiceRecords() {
        List services = new ArrayList();
        services.addAll(this.serviceRecords.values());
        return services;
    }

    /**
     * A local base record counts as enabled whatever the flags say.
     */
    public synchronized boolean isAnyEnabled() {
        if (CymeRenUtil.isLocalDevice(this.baseRecord))
            return true;
        for (String key : (Set<String>) this.enabledStates.keySet()) {
            if (((Boolean) this.enabledStates.get(key)).booleanValue())
                return true;
        }
        return false;
    }
}
