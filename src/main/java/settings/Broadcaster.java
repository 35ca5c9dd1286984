package settings;

import cymeren.platform.ScopedDiscovery;

/**
 * Reads the platform settings that a remote settings service would push. This platform has no
 * such service, so each setting reads as the default its caller gives.
 */
public final class Broadcaster {
    private Broadcaster() {
    }

    public static String readSetting(String deviceId, ScopedDiscovery.Scope scope, String key, String defaultValue) {
        return defaultValue;
    }
}
