// Stand-in for the remote settings service (settings pushed to the platform), which this platform
// lacks: each setting reads as the default its caller gives.
package settings;

import cymeren.platform.ScopedDiscovery;

public final class Broadcaster {
    private Broadcaster() {
    }

    public static String readSetting(String deviceId, ScopedDiscovery.Scope scope, String key, String defaultValue) {
        return defaultValue;
    }
}
