/*
 * Converts between jmDNS service records and discovery devices. The constructor reads a resolved
 * ServiceInfo and, on success, fills in a Device with an "inet" route and a ServiceDescription2.
 * On failure, getDevice and getDescription return null. The static helpers work the other way for
 * the local record: they build the instance name from a wrapping sequence number and the TXT map
 * from a device and description. The constructor reads back the same keys that buildProperties
 * writes.
 */
package resolver;

import app.connection.Log2;
import app.connection.StringUtils;
import app.discovery.rpc.Address;
import app.discovery.rpc.Device;
import app.discovery.rpc.ServiceDescription2;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.ServiceInfo;

import mdns.AvahiServiceName;

/**
 * Turns a device and its device-manager description into an mDNS record (instance name and TXT
 * properties) and a resolved record back into a device with an "inet" route.
 */
public class MdnsResolver {
    /**
     * These short keys are both written by buildProperties and read by the constructor, so
     * renaming one changes both sides at once.
     */
    private static final String KEY_TRANSPORT = "tr";
    private static final String KEY_SECURE_PORT = "sp";
    private static final String KEY_FRIENDLY_NAME = "fn";
    private static final String KEY_ACCOUNT = "ah";
    private static final String KEY_FAMILY = "fh";
    private static final String KEY_CDS = "cd";
    private static final String KEY_DEVICE_TYPE = "dt";
    private static final String KEY_VERSION = "pv";
    private static final String KEY_SERVICE_VERSION = "sv";

    /**
     * Sequence numbers stay within 0 to 99999 and wrap around. For example, nextSequence(41) gives
     * 42 and nextSequence(99999) gives 0.
     */
    private static final int INITIAL_SEQUENCE = 0;
    private static final int MAX_SEQUENCE = 99999;

    private Device device;
    private ServiceDescription2 description;

    /**
     * The record may be null when the cache was cleared meanwhile; the name is then parsed again.
     */
    public MdnsResolver(ServiceInfo info, AvahiServiceName record) {
        // Every early return leaves both device and description null, and callers see a failed
        // resolve that way.
        if (info == null) {
            return;
        }
        if (record == null) {
            record = AvahiServiceName.parse(info.getName());
        }
        if (record == null) {
            Log2.warn("MdnsResolver", "Not a device-manager record: " + info.getName());
            return;
        }
        Address route = new Address();
        // Only the first address of each family is kept. Having one of the two is enough for a
        // route.
        Inet4Address[] v4 = info.getInet4Addresses();
        Inet6Address[] v6 = info.getInet6Addresses();
        if (v4.length > 0) {
            route.ipv4 = v4[0].getHostAddress();
        }
        if (v6.length > 0) {
            route.ipv6 = v6[0].getHostAddress();
        }
        if (route.ipv4 == null && route.ipv6 == null) {
            Log2.warn("MdnsResolver", "Resolved record has no address: " + info.getName());
            return;
        }
        // The record's own port is the unsecure port. The secure port comes from the "sp" TXT
        // entry and is -1 when that entry is empty. A malformed value such as "abc" yields 0
        // through toInt, not -1.
        route.setUnsecurePort(info.getPort());
        String securePort = info.getPropertyString(KEY_SECURE_PORT);
        route.setSecurePort(StringUtils.isEmpty(securePort) ? -1 : toInt(securePort));

        device = new Device();
        device.setUuid(record.getUuid());
        device.setFriendlyName(info.getPropertyString(KEY_FRIENDLY_NAME));
        device.setAccountHint(info.getPropertyString(KEY_ACCOUNT));
        device.setFamilyHint(info.getPropertyString(KEY_FAMILY));
        device.setCdsId(info.getPropertyString(KEY_CDS));
        // A missing or non-numeric device type or protocol version becomes 0.
        device.setDeviceType(toInt(info.getPropertyString(KEY_DEVICE_TYPE)));
        device.setExtProtocolVersion(toInt(info.getPropertyString(KEY_VERSION)));
        device.putToRoutes("inet", route);

        description = new ServiceDescription2();
        description.setServiceId(record.getName());
        // The narrowing cast wraps values outside the short range. For example, "70000" gives
        // 4464, because 70000 minus 65536 is 4464.
        description.setVersion((short) toInt(info.getPropertyString(KEY_SERVICE_VERSION)));
    }

    /**
     * Empty or non-numeric text gives 0 rather than an exception, so one bad TXT value does not
     * stop the device from resolving.
     */
    private static int toInt(String value) {
        try {
            return StringUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Device getDevice() {
        return device;
    }

    public ServiceDescription2 getDescription() {
        return description;
    }

    public static boolean isValidSequence(int sequence) {
        return sequence >= INITIAL_SEQUENCE && sequence <= MAX_SEQUENCE;
    }

    public static int initialSequence() {
        return INITIAL_SEQUENCE;
    }

    public static int nextSequence(int sequence) {
        // Any value at or above the maximum, such as 150000, restarts at 0. A value below the
        // range, such as -5, is only incremented, giving -4.
        return sequence >= MAX_SEQUENCE ? INITIAL_SEQUENCE : sequence + 1;
    }

    public static String buildServiceName(String sid, String uuid, String hash, int sequence) {
        return AvahiServiceName.compose(sid, uuid, hash, sequence);
    }

    public static String getSubtype() {
        return "dmgr";
    }

    /**
     * TXT properties of the local record; values may be empty and are dropped by the caller.
     */
    public static Map<String, String> buildProperties(String transport, String securePort, Device device, ServiceDescription2 description) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put(KEY_TRANSPORT, transport);
        properties.put(KEY_SECURE_PORT, securePort);
        properties.put(KEY_FRIENDLY_NAME, device.getFriendlyName());
        properties.put(KEY_ACCOUNT, device.getAccountHint());
        properties.put(KEY_FAMILY, device.getFamilyHint());
        properties.put(KEY_CDS, device.getCdsId());
        // The numeric fields are always written, even when unset, so an unset field is advertised
        // as "0". Reading it back gives 0 in either case.
        properties.put(KEY_DEVICE_TYPE, String.valueOf(device.getDeviceType()));
        properties.put(KEY_VERSION, String.valueOf(device.getExtProtocolVersion()));
        properties.put(KEY_SERVICE_VERSION, String.valueOf(description.getVersion()));
        return properties;
    }
}
