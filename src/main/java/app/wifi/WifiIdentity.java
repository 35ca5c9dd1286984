/*
 * Reads the SSID of the current Wi-Fi connection and keeps its hash, computed once at construction
 * with the given settings.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.settings.Settings;

import app.connection.SsidHasher;

public class WifiIdentity {

    private final Settings settings;
    private final Context context;
    private final String hashedSsid;

    public WifiIdentity(Settings settings, Context context) {
        this.settings = settings;
        this.context = context;
        // Computed only here, so a later network change is not reflected in getHashedSsid.
        hashedSsid = SsidHasher.hash(settings, currentSsid());
    }

    public String currentSsid() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // Yields null when there is no connection info, and SsidHasher receives that null as is.
        return connectionInfo != null ? connectionInfo.getSSID() : null;
    }

    public String getHashedSsid() {
        return hashedSsid;
    }
}
