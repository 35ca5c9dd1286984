package network;

import app.connection.StringUtils;
import app.wifi.WifiTransportFactory;

/**
 * The local address discovery binds to: the host of the inet channel, so that the advertised route
 * and the mDNS record name the same interface.
 */
public class IdEncoder {
    /**
     * The inet channel's host setting when set, else this device's LAN address; null (the
     * loopback address for InetAddress.getByName) when the device has none.
     */
    public static String getAddress() {
        String host = System.getProperty(WifiTransportFactory.HOST_PROPERTY);
        return StringUtils.isEmpty(host) ? util.IdEncoder.getIpv4Address() : host;
    }
}
