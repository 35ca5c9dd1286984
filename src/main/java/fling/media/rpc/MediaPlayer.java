/*
 * Declares the media player operations that MediaPlayerClient carries out as blocking remote
 * calls, with one request and one reply per method.
 */
package fling.media.rpc;

import app.discovery.rpc.DeviceCallback;

public interface MediaPlayer {

	public SimplePlayerMediaInfo getMediaInfo();

	public void setMediaSource(String mediaURL, String customMetaDataJson, boolean autoPlay, boolean mixAudio, String appCookie);

	public void seek(SeekMode seekMode, long positionMilliseconds);

	public void removeStatusCallback(DeviceCallback cb);

	public void addStatusCallback(DeviceCallback cb);

	public long getDuration();

	public long getPosition();

	public SimplePlayerStatus getStatus();

	public void pause();

	public void play();

	public void stop();

}
