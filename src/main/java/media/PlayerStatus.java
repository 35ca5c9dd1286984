/*
 * Holds a player's state and condition, fixed at construction, plus mute and volume, which can be
 * set afterwards. Each setter also raises a flag, so toString lists only the values a player has
 * reported.
 */
package media;

/**
 * A player's state and condition; mute and volume are known only when the player reports them.
 */
public class PlayerStatus {

    public enum State {
        NoSource, PreparingMedia, ReadyToPlay, Playing, Paused, Seeking, Finished, Error
    }

    public enum Condition {
        Good, WarningContent, WarningBandwidth, ErrorContent, ErrorChannel, ErrorUnknown
    }

    private final State state;
    private final Condition condition;
    private boolean mute;
    /**
     * The getters do not expose these flags, so an unreported mute reads as false and an
     * unreported volume as 0.0, the same as real reports of those values.
     */
    private boolean muteSet;
    private double volume;
    private boolean volumeSet;

    public PlayerStatus(State state, Condition condition) {
        this.state = state;
        this.condition = condition;
    }

    public State getState() {
        return state;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        this.muteSet = true;
    }

    public boolean isMute() {
        return mute;
    }

    public void setVolume(double volume) {
        this.volume = volume;
        this.volumeSet = true;
    }

    public double getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        // For example, state Playing, condition Good and only setVolume(0.5) called prints
        // "PlayerStatus(Playing, Good, volume=0.5)".
        return "PlayerStatus(" + state + ", " + condition + (muteSet ? ", mute=" + mute : "")
                + (volumeSet ? ", volume=" + volume : "") + ")";
    }
}
