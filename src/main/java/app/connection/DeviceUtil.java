/*
 * Looks up a device in a list by a case-insensitive id, sets or removes one capability entry on a
 * device, and merges a newer copy of a device or route into an older one in place.
 * updateDeviceInfo copies changed top-level fields, then calls updateExtendedInfo, which copies
 * changed descriptive fields and calls updateCapabilities; each returns whether it wrote anything.
 * updateRouteEntry adds a route by id, updates it through updateRoute, or removes it. The merges
 * write only to the old objects, though a whole ExtendedInfo or capabilities Dictionary may be
 * handed over by reference.
 */
package app.connection;

import app.discovery.rpc.Address;
import app.discovery.rpc.Device;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.ExtendedInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class DeviceUtil
{
    /**
     * Returns the first device whose id matches cdsId ignoring case, or null when cdsId is empty,
     * the list is empty or nothing matches. The list must be non-null because its size is read
     * first, and a device with an empty id is never matched.
     */
    public static Device findCdsDevice(List devices, String cdsId)
    {
        if (StringUtils.isEmpty(cdsId) || (devices.size() == 0))
            return null;
        for (Object o : devices)
        {
            Device device = (Device) o;
            String deviceCdsId = device.getCdsId();
            if (!StringUtils.isEmpty(deviceCdsId) && cdsId.equalsIgnoreCase(deviceCdsId))
            {
                Log2.debug("WPDeviceUtil", "Found CdsId in list:" + CymeRenUtil.describeDevice(device));
                return device;
            }
        }
        return null;
    }

    /**
     * A null value removes key from the capability map and returns the removed value, creating
     * nothing on the way. A non-null value creates any missing ExtendedInfo, Dictionary or map on
     * the device, stores the value and returns the one it replaced. Example: setting "k" to "a"
     * returns null, setting it to "b" returns "a", and passing null then returns "b" and leaves no
     * entry.
     */
    public static String setExtendedInfoEntry(Device d, String key, String value)
    {
        String oldValue = null;
        if (key == null)
            throw new IllegalArgumentException("key is null");
        else if (value == null)
        {
            // Remove the entry
            ExtendedInfo exInfo = d.getExInfo();
            if (exInfo != null)
            {
                Dictionary dict = exInfo.getCapabilities();
                if (dict != null)
                {
                    Map entries = dict.getEntries();
                    if (entries != null)
                    {
                        oldValue = (String) entries.remove(key);
                    }
                }
            }
        }
        else
        {
            ExtendedInfo exInfo = d.getExInfo();
            if (exInfo == null)
            {
                exInfo = new ExtendedInfo();
                d.setExInfo(exInfo);
            }
            Dictionary dict = exInfo.getCapabilities();
            if (dict == null)
            {
                dict = new Dictionary();
                exInfo.setCapabilities(dict);
            }
            Map entries = dict.getEntries();
            if (entries == null)
            {
                entries = new HashMap();
                dict.setEntries(entries);
            }
            oldValue = (String) entries.put(key, value);
        }
        return oldValue;
    }

    /**
     * A null or empty new map leaves old untouched and returns false, and a null or empty old map
     * is replaced by the new Dictionary object itself. Otherwise only keys whose values differ are
     * written, and keys present only in old are kept: old {a=1,b=2} with new {a=3} becomes
     * {a=3,b=2} and returns true.
     */
    private static boolean updateCapabilities(ExtendedInfo oldExInfo, ExtendedInfo newExInfo)
    {
        boolean ret = false;
        Dictionary newDictionary = newExInfo.getCapabilities();
        Map newEntries = newDictionary != null ? newDictionary.getEntries() : null;
        if ((newEntries != null) && (!newEntries.isEmpty()))
        {
            Dictionary oldDictionary = oldExInfo.getCapabilities();
            Map oldEntries = oldDictionary != null ? oldDictionary.getEntries() : null;
            if ((oldEntries == null) || (oldEntries.isEmpty())) {
                Log2.debug("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: old dictionary is empty, replacing with new.");
                oldDictionary = newDictionary;
                // From here both ExtendedInfo objects hold the same Dictionary, so a later change
                // through either one shows in both.
                oldExInfo.setCapabilities(oldDictionary);
                return true;
            }
            // Reaching the loop means the old dictionary and its map are non-null and non-empty,
            // so putEntry always has a dictionary to write into.
            Iterator i = newEntries.keySet().iterator();
            while (i.hasNext())
            {
                String key = (String) i.next();
                String newValue = (String) newEntries.get(key);
                String oldValue = (String) oldEntries.get(key);
                if (!StringUtils.areEqual(oldValue, newValue))
                {
                    oldDictionary.putEntry(key, newValue);
                    Log2.debug("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: updating value for key=" + key + " from=" + oldValue + " to=" + newValue);
                    ret = true;
                }
            }
        }
        else
        {
            Log2.debug("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: new dictionary is empty, keeping old.");
        }
        return ret;
    }

    /**
     * A null new ExtendedInfo keeps the old one and returns false, and a null old one is replaced
     * by the new object by reference. When both exist, each of the six descriptive fields is
     * copied only if it differs, then capabilities are merged; true means at least one of these
     * changed.
     */
    private static boolean updateExtendedInfo(Device oldDevice, Device newDevice)
    {
        boolean ret = false;
        ExtendedInfo newExInfo = newDevice.getExInfo();
        if (newExInfo == null)
        {
            Log2.debug("WPDeviceUtil", "updateDeviceExtendedInfo: new ExInfo is null, keeping old.");
        }
        else
        {
            ExtendedInfo oldExInfo = oldDevice.getExInfo();
            if (oldExInfo == null)
            {
                Log2.debug("WPDeviceUtil", "updateDeviceExtendedInfo: old ExInfo is null, replacing with new.");
                oldDevice.setExInfo(newDevice.getExInfo());
                return true;
            }
            oldExInfo = oldDevice.getExInfo();
            ExtendedInfo newExInfo2 = newDevice.getExInfo();
            if (!StringUtils.areEqual(oldExInfo.getDeviceClassMajor(), newExInfo2.getDeviceClassMajor()))
            {
                oldExInfo.setDeviceClassMajor(newExInfo2.getDeviceClassMajor());
                ret = true;
            }
            if (!StringUtils.areEqual(oldExInfo.getDeviceClassMinor(), newExInfo2.getDeviceClassMinor()))
            {
                oldExInfo.setDeviceClassMinor(newExInfo2.getDeviceClassMinor());
                ret = true;
            }
            if (!StringUtils.areEqual(oldExInfo.getManufacturer(), newExInfo2.getManufacturer()))
            {
                oldExInfo.setManufacturer(newExInfo2.getManufacturer());
                ret = true;
            }
            if (!StringUtils.areEqual(oldExInfo.getModel(), newExInfo2.getModel()))
            {
                oldExInfo.setModel(newExInfo2.getModel());
                ret = true;
            }
            if (!StringUtils.areEqual(oldExInfo.getOsMajor(), newExInfo2.getOsMajor()))
            {
                oldExInfo.setOsMajor(newExInfo2.getOsMajor());
                ret = true;
            }
            if (!StringUtils.areEqual(oldExInfo.getOsMinor(), newExInfo2.getOsMinor()))
            {
                oldExInfo.setOsMinor(newExInfo2.getOsMinor());
                ret = true;
            }
            if (updateCapabilities(oldExInfo, newExInfo2))
                ret = true;
        }
        return ret;
    }

    /**
     * Either argument being null returns false with no change; otherwise each differing top-level
     * field is copied, then the extended info is merged.
     */
    public static boolean updateDeviceInfo(Device oldDevice, Device newDevice)
    {
        boolean ret = false;
        if ((oldDevice == null) || (newDevice == null))
            return false;
        if (!StringUtils.areEqual(oldDevice.getFriendlyName(), newDevice.getFriendlyName()))
        {
            oldDevice.setFriendlyName(newDevice.getFriendlyName());
            ret = true;
        }

        if (!StringUtils.areEqual(oldDevice.getAccountHint(), newDevice.getAccountHint()))
        {
            oldDevice.setAccountHint(newDevice.getAccountHint());
            ret = true;
        }

        if (!StringUtils.areEqual(oldDevice.getFamilyHint(), newDevice.getFamilyHint()))
        {
            oldDevice.setFamilyHint(newDevice.getFamilyHint());
            ret = true;
        }

        // Device type is compared with != instead of the string comparison used for the other
        // fields.
        if (oldDevice.getDeviceType() != newDevice.getDeviceType())
        {
            oldDevice.setDeviceType(newDevice.getDeviceType());
            ret = true;
        }

        // The extended-info merge goes into its own variable before the return so it runs even
        // when ret is already true; ret || updateExtendedInfo(...) would skip it.
        final boolean exInfoChanged = updateExtendedInfo(oldDevice, newDevice);
        return ret || exInfoChanged;   // If either have changed, this condition is true
    }

    /**
     * Update an existing route, add a new one, or remove it
     * @param oldDevice
     * @param newDevice
     * @param id
     * @param found
     * @return true, if the route has been added, removed or updated
     */
    public static boolean updateRouteEntry(Device oldDevice, Device newDevice, String id, boolean found)
    {
        // Cases by whether old already has id and by found: missing and found inserts a deepCopy
        // of the new address unless it is null; missing and not found returns false; present and
        // found merges fields through updateRoute; present and not found removes the route and
        // returns true. When found is true, newDevice.routes is read directly and must be
        // non-null.
        boolean ret = false;
        if ((oldDevice.getRoutes() == null) || (!oldDevice.getRoutes().containsKey(id)))
        {
            if(found)
            {
                Address newAddress = newDevice.routes.get(id);
                if (newAddress != null)
                {
                    oldDevice.putToRoutes(id, newAddress.deepCopy());
                    ret = true;
                }
            }
        }
        else if(found)
        {
            Address oldAddress = oldDevice.routes.get(id);
            Address newAddress = newDevice.routes.get(id);
            ret = updateRoute(oldAddress, newAddress);
        }
        else
        {
            oldDevice.routes.remove(id);
            ret = true;
        }
        return ret;
    }

    /**
     * A null on either side logs and returns false. A null ipv4, ipv6 or uri or an empty hardware
     * address on the new side never clears the old value, while both ports are copied whenever
     * they differ. Example: new ipv4 null and secure port 443 against old port 0 keeps the old
     * ipv4, sets the port to 443 and returns true.
     */
    public static boolean updateRoute(Address oldAddress, Address newAddress)
    {
        boolean ret = false;
        if ((newAddress == null) || (oldAddress == null))
        {
            Log2.debug("WPDeviceUtil", "Routes are not complete.");
        }
        else
        {
            if ((newAddress.ipv4 != null) && (!newAddress.ipv4.equals(oldAddress.ipv4)))
            {
                oldAddress.ipv4 = newAddress.ipv4;
                ret = true;
            }
            if ((newAddress.ipv6 != null) && (!newAddress.ipv6.equals(oldAddress.ipv6)))
            {
                oldAddress.ipv6 = newAddress.ipv6;
                ret = true;
            }
            if ((newAddress.uri != null) && (!newAddress.uri.equals(oldAddress.uri)))
            {
                oldAddress.uri = newAddress.uri;
                ret = true;
            }
            if (newAddress.getUnsecurePort() != oldAddress.getUnsecurePort())
            {
                oldAddress.setUnsecurePort(newAddress.getUnsecurePort());
                ret = true;
            }
            if (newAddress.getSecurePort() != oldAddress.getSecurePort())
            {
                oldAddress.setSecurePort(newAddress.getSecurePort());
                ret = true;
            }
            if ((!StringUtils.isEmpty(newAddress.getHardwareAddr())) && (!newAddress.getHardwareAddr().equals(oldAddress.getHardwareAddr())))
            {
                oldAddress.setHardwareAddr(newAddress.getHardwareAddr());
                ret = true;
            }
        }
        return ret;
    }
}
