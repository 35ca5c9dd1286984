/*
 * Base for managed devices: it holds a settable DeviceCallback and reports no name.
 */
package app.device;

import app.discovery.rpc.ServiceDescription2;
import app.discovery.rpc.DeviceCallback;

public abstract class AbstractManagedDevice extends AbstractDeviceHandler implements ManagedDevice {
    protected DeviceCallback callback;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public DeviceCallback getCallback() {
        return this.callback;
    }

    @Override
    public ServiceDescription2 getDescription() {
        // Builds a fresh description on every call, with access level, flags and security all
        // zero, so no instance is shared between callers.
        ServiceDescription2 description = new ServiceDescription2();
        description.accessLevel = 0;
        description.flags = 0;
        description.security = 0;
        return description;
    }

    @Override
    public void setCallback(DeviceCallback callback) {
        this.callback = callback;
    }
}
