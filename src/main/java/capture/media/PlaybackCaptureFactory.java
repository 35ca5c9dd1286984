/*
 * Gives an AudioPlaybackCaptureConfiguration.Builder bound to the given projection and leaves the
 * usage filters to the caller.
 */
package capture.media;

import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;

public abstract class PlaybackCaptureFactory {
    static public AudioPlaybackCaptureConfiguration.Builder createBuilder(MediaProjection mediaProjection) {
        return new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
    }
}
