package media;

/** Hears a player's status changes with the playback position (milliseconds) at the change. */
public interface StatusListener {
    public void onStatusChange(PlayerStatus status, long position);
}
