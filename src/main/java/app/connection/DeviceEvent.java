/*
 * Holds four independent network flags that a caller fills with the setters. Several queries read
 * the same flag under different names: the LAN-dependent checks all follow
 * wifiOrEthernetConnected, and the general checks follow networkConnected. The copy constructor
 * gives a separate snapshot, so later setter calls on the original do not change the copy.
 */
package app.connection;

/**
 * A snapshot of the device's network state (Wi-Fi/Ethernet, any network, Bluetooth, whether
 * mobile data may be used), posted to the platform and the explorers on each change.
 */
public class DeviceEvent {
    private boolean wifiOrEthernetConnected;
    private boolean networkConnected;
    private boolean bluetoothOn;
    private boolean mobileConnectionAllowed;

    public DeviceEvent() {
    }

    public DeviceEvent(DeviceEvent other) {
        this.wifiOrEthernetConnected = other.wifiOrEthernetConnected;
        this.networkConnected = other.networkConnected;
        this.bluetoothOn = other.bluetoothOn;
        this.mobileConnectionAllowed = other.mobileConnectionAllowed;
    }

    public void setWifiOrEthernetConnected(boolean connected) {
        this.wifiOrEthernetConnected = connected;
    }

    public boolean isWifiOrEthernetConnected() {
        return wifiOrEthernetConnected;
    }

    /**
     * Reads the same flag as isWifiOrEthernetConnected, so it is also true on Ethernet alone.
     */
    public boolean isWifiConnected() {
        return wifiOrEthernetConnected;
    }

    public void setNetworkConnected(boolean connected) {
        this.networkConnected = connected;
    }

    public boolean isConnected() {
        return networkConnected;
    }

    /** Whether the channel or explorer named by key has its network now. */
    public boolean isConnected(String key) {
        // Example: with wifiOrEthernetConnected false and networkConnected true, "inet" and "mdns"
        // give false while any other key, null included, gives true; the keys match
        // case-sensitively.
        if ("inet".equals(key) || "mdns".equals(key)) {
            return wifiOrEthernetConnected;
        }
        return networkConnected;
    }

    /** The local network that LAN discovery needs is up. */
    public boolean isAvailable() {
        return wifiOrEthernetConnected;
    }

    public void setBluetoothOn(boolean on) {
        this.bluetoothOn = on;
    }

    public void setMobileConnectionAllowed(boolean allowed) {
        this.mobileConnectionAllowed = allowed;
    }

    public boolean isMobileConnectionAllowed() {
        return mobileConnectionAllowed;
    }

    /** A LAN connection is only usable once it holds an IPv4 address. */
    public boolean isIpv4CheckNeeded() {
        return wifiOrEthernetConnected;
    }

    /** A change worth a metric record: some network is up. */
    public boolean isRecordable() {
        return networkConnected;
    }

    @Override
    public String toString() {
        return "DeviceEvent[wifiOrEthernet=" + wifiOrEthernetConnected + ", network=" + networkConnected
                + ", bluetooth=" + bluetoothOn + ", mobileAllowed=" + mobileConnectionAllowed + "]";
    }
}
