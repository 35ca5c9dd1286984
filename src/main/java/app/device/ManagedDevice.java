/*
 * Extends DeviceHandler with a name and a device callback that can be read and set.
 */
package app.device;

import app.discovery.rpc.DeviceCallback;

public interface ManagedDevice extends DeviceHandler {
    String getName();

    DeviceCallback getCallback();

    void setCallback(DeviceCallback deviceCb);
}
