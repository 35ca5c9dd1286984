package network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * The local IPv4 address the device is reached at. The system property "discovery.bind.address"
 * overrides the interface lookup.
 */
public class IdEncoder {
    public static final String BIND_ADDRESS_PROPERTY = "discovery.bind.address";

    /**
     * The address to bind discovery to; null (the loopback address for InetAddress.getByName)
     * when the device has no network address.
     */
    public static String getAddress() {
        return getIpv4Address();
    }

    /**
     * The first IPv4 address of an interface that is up, not loopback and supports multicast, or
     * null when there is none.
     */
    public static String getIpv4Address() {
        String configured = System.getProperty(BIND_ADDRESS_PROPERTY);
        if (configured != null && configured.length() > 0) {
            return configured;
        }
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            for (NetworkInterface ni : Collections.list(interfaces)) {
                if (!ni.isUp() || ni.isLoopback() || !ni.supportsMulticast()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
