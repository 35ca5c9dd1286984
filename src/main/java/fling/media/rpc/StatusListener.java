/*
 * Receives device status changes that StatusListenerProcessor decodes and dispatches.
 */
package fling.media.rpc;

public interface StatusListener {

	public void onStatusChanged(String SimplePlayerDevice, SimplePlayerStatus status, long timestamp);

}
