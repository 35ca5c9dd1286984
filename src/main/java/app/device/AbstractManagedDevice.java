package app.device;

import app.discovery.rpc.c_2;
import app.discovery.rpc.g_2;

/**
 * Base for devices that hold a single callback; the name defaults to null and the description to
 * zeroed fields.
 */
public abstract class AbstractManagedDevice extends AbstractDeviceHandler implements ManagedDevice {
    protected g_2 callback;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public g_2 getCallback() {
        return this.callback;
    }

    @Override
    public c_2 getDescription() {
        // A new description is built on each call, so callers never share one instance.
        c_2 description = new c_2();
        description.c = 0;
        description.e = 0;
        description.d = 0;
        return description;
    }

    @Override
    public void setCallback(g_2 callback) {
        this.callback = callback;
    }
}
