/*
 * Describes a network media player whose every query and command returns at once with a
 * PlayerResult rather than a value. A caller either blocks on get() or registers a
 * PlayerResultListener. Status listeners come and go through addStatusListener and
 * removeStatusListener, and both of these are asynchronous too.
 */
package api;

import java.util.concurrent.Future;

import media.SeekMode;
import media.StatusListener;

/**
 * A media player found on the network. Every command runs in the background and returns a
 * PlayerResult: a Future of the command's value (MediaInfo, Long, PlayerStatus or null) whose
 * listener is called once it is done.
 */
public interface PlayerDevice {

    /**
     * The result of a command: get() gives its value, or throws the command's failure
     * (IllegalArgumentException, IllegalStateException or IOException) as the cause.
     */
    public interface PlayerResult extends Future {
        /** The listener is called when the command is done, at once if it already is. */
        public void setListener(PlayerResultListener listener);
    }

    public interface PlayerResultListener {
        /**
         * Receives the finished PlayerResult itself, so the value or failure can be read with
         * get() inside the callback without blocking.
         */
        public void futureIsNow(Future result);
    }

    public String getId();

    public String getName();

    public PlayerResult getMediaInfo();

    public PlayerResult addStatusListener(StatusListener listener);

    public PlayerResult removeStatusListener(StatusListener listener);

    public PlayerResult pause();

    public PlayerResult play();

    public PlayerResult seek(SeekMode mode, long position);

    public PlayerResult setMediaSource(String mediaLoc, String mType, boolean autoPlay, boolean preload);

    public PlayerResult getDuration();

    public PlayerResult getPosition();

    public PlayerResult getStatus();

    public PlayerResult stop();
}
