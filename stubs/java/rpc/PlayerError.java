// Stand-in for the player service's error code of the outside Whisperlink Fling library (not served
// by any registry): the codes a SimplePlayerException carries. Only the codes the app checks.
package rpc;

import org.apache.thrift.TEnum;

public enum PlayerError implements TEnum {
    ILLEGAL_ARGUMENT(1),
    ILLEGAL_STATE(2);

    private final int value;

    PlayerError(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /** @return null for a code this stand-in does not know. */
    public static PlayerError findByValue(int value) {
        for (PlayerError e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return null;
    }
}
