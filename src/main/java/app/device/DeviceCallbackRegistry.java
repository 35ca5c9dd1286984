/*
 * Keeps a set of device callbacks for each callback interface class, and accepts only the
 * interfaces named when the registry is built. The constructor fixes the supported keys.
 * addCallback stores a copy under one of those keys, getCallbacks hands out a snapshot, and
 * removeCallbacks prunes entries by service id. Every public method is synchronized on the
 * registry, so all of them share one lock over the map and its sets.
 */
package app.device;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.discovery.rpc.ServiceDescription2;
import app.discovery.rpc.DeviceCallback;
import app.connection.CymeRenUtil;
import app.connection.Log2;
import app.connection.StringUtils;

public class DeviceCallbackRegistry {
    /**
     * Maps each supported interface Class to a Set of DeviceCallback, or to null until the first
     * callback for it is added; keys are never removed once put.
     */
    private final Map callbacks;

    public DeviceCallbackRegistry(Class[] types) {
        this.callbacks = new HashMap();
        // A null or empty array leaves the map empty, so every later add is rejected as
        // unsupported.
        if (types != null && types.length != 0) {
            for (Class type : types) {
                this.callbacks.put(type, null);
            }
        }
    }

    /**
     * Rejects null input and any interface not registered in the constructor; both cases only log
     * at debug level and return false.
     */
    private boolean isSupported(Class type, DeviceCallback callback) {
        if (type == null || callback == null) {
            Log2.debug("DeviceCallbackRegistry", "Input callback interface or device callback is null, callbackInterface=" + type + ", deviceCallback=" + CymeRenUtil.describeDeviceCb(callback));
            return false;
        } else if (this.callbacks.containsKey(type)) {
            return true;
        } else {
            Log2.debug("DeviceCallbackRegistry", "Input callback interface is not supported, callbackInterface=" + type + ", deviceCallback=" + CymeRenUtil.describeDeviceCb(callback));
            return false;
        }
    }

    public synchronized boolean addCallback(Class type, DeviceCallback deviceCallback) {
        StringBuilder builder = new StringBuilder().append("Adding callback, type=");
        String typeName = type == null ? "null" : type.getName();
        Log2.info("DeviceCallbackRegistry", builder.append(typeName).append(", callback=").append(CymeRenUtil.describeDeviceCb(deviceCallback)).toString());
        if (!isSupported(type, deviceCallback)) {
            Log2.debug("DeviceCallbackRegistry", "Invalid input parameters, skip addDeviceCallback");
            return false;
        }
        // The value is null for a supported type that has no callbacks yet, so the set is created
        // on the first add.
        Set callBacksByType = (Set) this.callbacks.get(type);
        if (callBacksByType == null) {
            callBacksByType = new HashSet();
            this.callbacks.put(type, callBacksByType);
        }
        // Stores the result of copy() rather than the caller's object; whether a repeated add
        // creates a new entry depends on how the copies compare under the HashSet.
        DeviceCallback copy = deviceCallback.copy();
        callBacksByType.add(copy);
        return true;
    }

    public synchronized Set getCallbacks(Class callbackInterface) {
        if (callbackInterface == null) {
            Log2.info("DeviceCallbackRegistry", "Input callback interface or device callback is null");
            return Collections.emptySet();
        } else if (!this.callbacks.containsKey(callbackInterface)) {
            return Collections.emptySet();
        } else {
            Set setObjects = (Set) this.callbacks.get(callbackInterface);
            // The null, unsupported and empty cases all return the immutable empty set, so callers
            // must not add to the result.
            if (setObjects == null || setObjects.isEmpty()) {
                return Collections.emptySet();
            }
            Log2.debug("DeviceCallbackRegistry", "Interface=" + callbackInterface.getName() + " has callbacks=" + setObjects.size());
            // Returns a copy so callers can iterate after the lock is released, while adds and
            // removals go on changing the stored set.
            return new HashSet(setObjects);
        }
    }

    /**
     * Walks the set of every interface. It drops callbacks that have no callback service, and it
     * treats app as a plain substring of the service id. Example: app "com.a" removes a callback
     * whose id is "com.a.tv" but keeps one whose id is "com.b.tv"; an empty app removes only the
     * null-service and empty-id cases.
     */
    public synchronized void removeCallbacks(String app) {
        Set<Map.Entry<Class, Set>> entryMap = this.callbacks.entrySet();
        for (Map.Entry entry : entryMap) {
            Class callbackInterface = (Class) entry.getKey();
            Set<DeviceCallback> deviceCallbacks = (Set) entry.getValue();
            if (deviceCallbacks != null) {
                Iterator iterator = deviceCallbacks.iterator();
                while (iterator.hasNext()) {
                    DeviceCallback deviceCallback = (DeviceCallback) iterator.next();
                    ServiceDescription2 callbackService = deviceCallback.getCallbackService();
                    if (callbackService == null) {
                        StringBuilder builder = new StringBuilder().append("Removing device callback, callbackInterface=");
                        String classesName = callbackInterface == null ? "null" : callbackInterface.getName();
                        Log2.info("DeviceCallbackRegistry", builder.append(classesName).append(", deviceCallback=").append(CymeRenUtil.describeDeviceCb(deviceCallback)).toString());
                        // Removing through the iterator keeps the HashSet iteration valid; calling
                        // remove on the set inside this loop would throw
                        // ConcurrentModificationException.
                        iterator.remove();
                    } else {
                        String serviceId = callbackService.getServiceId();
                        // Removed when the service id is empty or contains the given app id
                        if (StringUtils.isEmpty(serviceId) || (!StringUtils.isEmpty(app) && serviceId.contains(app))) {
                            StringBuilder builder2 = new StringBuilder().append("Removing device callback, callbackInterface=");
                            String name = callbackInterface == null ? "null" : callbackInterface.getName();
                            Log2.info("DeviceCallbackRegistry", builder2.append(name).append(", deviceCallback=").append(CymeRenUtil.describeDeviceCb(deviceCallback)).toString());
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }
}
