/*
 * Maps each remote key to its Android key code, which MessageBuilder puts into a key inject
 * through the protobuf enum interface.
 */
package com.veltavo.atv.remote;

import com.google.protobuf.Internal;

/** The Android key codes the remotes send (the key of a RemoteKeyInject). */
public enum KeyCode implements Internal.EnumLite {
    KEYCODE_UNKNOWN(0),
    KEYCODE_HOME(3),
    KEYCODE_BACK(4),
    KEYCODE_0(7),
    KEYCODE_1(8),
    KEYCODE_2(9),
    KEYCODE_3(10),
    KEYCODE_4(11),
    KEYCODE_5(12),
    KEYCODE_6(13),
    KEYCODE_7(14),
    KEYCODE_8(15),
    KEYCODE_9(16),
    KEYCODE_DPAD_UP(19),
    KEYCODE_DPAD_DOWN(20),
    KEYCODE_DPAD_LEFT(21),
    KEYCODE_DPAD_RIGHT(22),
    KEYCODE_VOLUME_UP(24),
    KEYCODE_VOLUME_DOWN(25),
    KEYCODE_POWER(26),
    KEYCODE_ENTER(66),
    KEYCODE_MENU(82),
    KEYCODE_MEDIA_STOP(86),
    KEYCODE_MUTE(91),
    KEYCODE_MEDIA_PLAY(126),
    KEYCODE_TV_INPUT(178),
    KEYCODE_PROG_RED(183),
    KEYCODE_PROG_GREEN(184),
    KEYCODE_PROG_YELLOW(185),
    KEYCODE_PROG_BLUE(186),
    KEYCODE_MEDIA_SKIP_FORWARD(272),
    KEYCODE_MEDIA_SKIP_BACKWARD(273),
    /**
     * UNRECOGNIZED has no wire number, and its -1 is never returned.
     */
    UNRECOGNIZED(-1);

    private final int value;

    KeyCode(int value) {
        this.value = value;
    }

    /**
     * Throws for UNRECOGNIZED instead of returning -1, so callers get an exception and not a bogus
     * code.
     */
    @Override
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
    }

    /**
     * Same as getNumber, so KEYCODE_HOME gives 3 and UNRECOGNIZED throws.
     */
    public int getCode() {
        return getNumber();
    }
}
