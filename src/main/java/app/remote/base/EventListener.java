/*
 * Every method has an empty default, so an implementer overrides only the notices it needs.
 */
package app.remote.base;

import app.connection.DeviceEvent;

/**
 * Listens to the platform: its start and stop, and each network change. Every notice is optional.
 */
public interface EventListener {
    default void onPlatformStarted() {
    }

    default void onPlatformStopped() {
    }

    default void onNetworkEvent(DeviceEvent event) {
    }
}
