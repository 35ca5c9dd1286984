/*
 * Answers capability questions about one service description by testing flag fields: the access
 * level for power, the security value for volume, and the connection flags for input.
 */
package app.device;

import app.connection.EnumFlags;
import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.ConnectionFlags;
import app.discovery.rpc.SecurityLevel;
import app.discovery.rpc.ServiceDescription2;

public final class DeviceCapabilities {
    private final ServiceDescription2 description;

    public DeviceCapabilities(ServiceDescription2 description) {
        // Fails fast on null, so every getter can read the description without its own null check.
        if (description == null) {
            throw new IllegalArgumentException("Input service description is null");
        }
        this.description = description;
    }

    public String getName() {
        return this.description.getServiceId();
    }

    public boolean hasPowerControl() {
        // Each check passes one raw field and one enum constant to EnumFlags.containsFlag and
        // returns that result unchanged.
        return EnumFlags.containsFlag(this.description.getAccessLevel(), AccessLevel.LOCAL);
    }

    public boolean hasVolumeControl() {
        return EnumFlags.containsFlag(this.description.getSecurity(), SecurityLevel.STRONG);
    }

    public boolean hasInputControl() {
        return EnumFlags.containsFlag(this.description.getFlags(), ConnectionFlags.REQUIRE_SYMMETRIC_DISCOVERY);
    }
}
