/*
 * Keeps, for each filter key, a list of device callbacks and, separately, a stored device list.
 * addFilter and removeFilter change the callback lists while holding the callbacksByFilter
 * monitor. Each list is a CopyOnWriteArrayList, so getCallbacks and containsCallback read it
 * without taking that lock. When removeFilter takes the last callback of a key, the key and its
 * stored list are both dropped.
 */
package discovery;

import app.connection.Log2;
import app.connection.CymeRenUtil;
import app.discovery.rpc.DeviceCallback;
import filter.FilterKey;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryFilterRegistry {
    /**
     * Maps FilterKey to a CopyOnWriteArrayList of DeviceCallback; a key whose last callback is
     * removed is taken out of the map rather than kept with an empty list.
     */
    private ConcurrentMap callbacksByFilter = new ConcurrentHashMap();

    /**
     * FilterKey to the device list last given to putStoredList; removeFilter drops an entry only
     * when its key has no callbacks left.
     */
    private ConcurrentMap storedLists = new ConcurrentHashMap();

    /**
     * Returns true when the key ends up with no callbacks: either its list just became empty and
     * the entry was removed, or it had no entry at all. Removing a callback that is not in the
     * list still logs, and returns false while other callbacks remain.
     */
    private boolean removeCallback(FilterKey filterKey, DeviceCallback deviceCallback) {
        synchronized (this.callbacksByFilter) {
            List deviceCallbacksByFilter = (List) this.callbacksByFilter.get(filterKey);
            if (deviceCallbacksByFilter != null) {
                deviceCallbacksByFilter.remove(deviceCallback);
                Log2.debug("DiscoveryFilterRegistry", String.format("removeCallback: %s, removing %s, has %d", new Object[]{filterKey, CymeRenUtil.describeDeviceCb(deviceCallback), Integer.valueOf(deviceCallbacksByFilter.size())}));
                if (deviceCallbacksByFilter.isEmpty()) {
                    this.callbacksByFilter.remove(filterKey);
                    Log2.debug("DiscoveryFilterRegistry", String.format("removeCallback, removed entry: %s", new Object[]{filterKey}));
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    void addFilter(FilterKey filterKey, DeviceCallback deviceCallback) {
        Log2.info("DiscoveryFilterRegistry", String.format("addFilter: %s, %s", new Object[]{filterKey, CymeRenUtil.describeDeviceCb(deviceCallback)}));
        synchronized (this.callbacksByFilter) {
            List deviceCallbacksByFilter = (List) this.callbacksByFilter.get(filterKey);
            if (deviceCallbacksByFilter == null) {
                Log2.debug("DiscoveryFilterRegistry", String.format("addFilter: creating new list for %s", new Object[]{filterKey}));
                deviceCallbacksByFilter = new CopyOnWriteArrayList();
                this.callbacksByFilter.put(filterKey, deviceCallbacksByFilter);
            }
            // Checking first keeps each callback at most once per key, so a single removeFilter
            // call takes it out.
            if (!deviceCallbacksByFilter.contains(deviceCallback))
                deviceCallbacksByFilter.add(deviceCallback);
            Log2.debug("DiscoveryFilterRegistry", String.format("addFilter: %s, adding %s, has %d", new Object[]{filterKey, CymeRenUtil.describeDeviceCb(deviceCallback), Integer.valueOf(deviceCallbacksByFilter.size())}));
        }
    }

    void removeFilterList(FilterKey filterKey) {
        this.storedLists.remove(filterKey);
    }

    boolean containsCallback(DeviceCallback deviceCallback) {
        for (List deviceCallbacks : (Collection<List>) this.callbacksByFilter.values()) {
            if (deviceCallbacks.contains(deviceCallback))
                return true;
        }
        return false;
    }

    /**
     * Returns the stored list itself rather than a copy, or an immutable empty list for an unknown
     * key.
     */
    List getCallbacks(FilterKey filterKey) {
        List list = (List) this.callbacksByFilter.get(filterKey);
        if (list == null)
            list = Collections.emptyList();
        return list;
    }

    /**
     * Returns a view over the live map's keys, not a copy.
     */
    Set getFilterKeys() {
        return this.callbacksByFilter.keySet();
    }

    List getStoredList(FilterKey filterKey) {
        return (List) this.storedLists.get(filterKey);
    }

    public synchronized boolean hasUnfinishedKey() {
        for (FilterKey filter : (Set<FilterKey>) this.callbacksByFilter.keySet()) {
            if (!filter.isFinished())
                return true;
        }
        return false;
    }

    /**
     * Both steps run under the callbacksByFilter lock, so no addFilter can recreate the key
     * between emptying its list and dropping its stored list.
     */
    void removeFilter(FilterKey filterKey, DeviceCallback deviceCallback) {
        Log2.info("DiscoveryFilterRegistry", String.format("removeFilter: %s, %s", new Object[]{filterKey, CymeRenUtil.describeDeviceCb(deviceCallback)}));
        synchronized (this.callbacksByFilter) {
            if (removeCallback(filterKey, deviceCallback))
                this.storedLists.remove(filterKey);
        }
    }

    void putStoredList(FilterKey filterKey, List devicesToReport) {
        this.storedLists.put(filterKey, devicesToReport);
    }
}
