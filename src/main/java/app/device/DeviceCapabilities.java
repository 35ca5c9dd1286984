package app.device;

import app.discovery.rpc.a_2;
import app.discovery.rpc.c_2;
import app.discovery.rpc.s0_2;
import app.discovery.rpc.y2_2;
import app.connection.n_2;

/**
 * Read-only view over a service description; the description must not be null.
 */
public final class DeviceCapabilities {
    private final c_2 description;

    public DeviceCapabilities(c_2 description) {
        if (description == null) {
            throw new IllegalArgumentException("Input service description is null");
        }
        this.description = description;
    }

    public String getName() {
        return this.description.i();
    }

    public boolean hasPowerControl() {
        // Each check tests the description's matching field against a fixed capability constant.
        return n_2.b(this.description.c(), a_2.d);
    }

    public boolean hasVolumeControl() {
        return n_2.b(this.description.h(), y2_2.c);
    }

    public boolean hasInputControl() {
        return n_2.b(this.description.e(), s0_2.f);
    }
}
