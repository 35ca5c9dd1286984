/*
 * Names the press phases sent as a key inject's direction, through the protobuf enum interface
 * like KeyCode.
 */
package com.veltavo.atv.remote;

import com.google.protobuf.Internal;

/** How a key is pressed (the direction of a RemoteKeyInject). */
public enum PressType implements Internal.EnumLite {
    UNKNOWN_DIRECTION(0),
    START_LONG(1),
    END_LONG(2),
    SHORT(3),
    UNRECOGNIZED(-1);

    private final int value;

    PressType(int value) {
        this.value = value;
    }

    /**
     * UNRECOGNIZED throws instead of returning -1.
     */
    @Override
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
    }
}
