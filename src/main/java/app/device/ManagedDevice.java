package app.device;

import app.discovery.rpc.g_2;

/**
 * A device handler that carries one callback, replaceable through setCallback.
 */
public interface ManagedDevice extends DeviceHandler {
    String getName();

    g_2 getCallback();

    void setCallback(g_2 deviceCb);
}
