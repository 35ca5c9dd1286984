/*
 * Maps the three integer wire values of a playback mode to shared constants. Values decoded from a
 * stream thus resolve to the same instances and can be compared by identity.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class PlaybackMode implements TEnum, Serializable {
    public static final PlaybackMode VALUE_ZERO = new PlaybackMode(0);
    public static final PlaybackMode VALUE_ONE = new PlaybackMode(1);
    public static final PlaybackMode VALUE_TWO = new PlaybackMode(2);
    private final int value;

    private PlaybackMode(int i) {
        this.value = i;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Returns null for any value outside 0 to 2, so callers must handle an unknown mode
     * themselves.
     */
    public static PlaybackMode findByValue(int i) {
        switch (i) {
            case 0:
                return VALUE_ZERO;
            case 1:
                return VALUE_ONE;
            case 2:
                return VALUE_TWO;
            default:
                return null;
        }
    }
}
