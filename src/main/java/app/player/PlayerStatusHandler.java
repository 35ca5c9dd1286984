/*
 * Receives player status pushes from the callback server and forwards each one through
 * ControllerAdapter.dispatchStatus to the cached PlayerDeviceImpl. getProcessor wraps this object
 * so incoming calls reach onStatusChanged.
 */
package app.player;

import app.device.AbstractManagedDevice;

import fling.media.rpc.SimplePlayerStatus;
import fling.media.rpc.StatusListener;
import fling.media.rpc.StatusListenerProcessor;

import org.apache.thrift.TProcessor;

public class PlayerStatusHandler extends AbstractManagedDevice implements StatusListener {

	/**
	 * Status callback from a remote player.
	 */
	@Override
	public void onStatusChanged(String deviceUuid, SimplePlayerStatus status, long position) {
		ControllerAdapter.dispatchStatus(deviceUuid, status, position);
	}

    @Override
    public Object getBinding() {
        return this;
    }

    @Override
    public TProcessor getProcessor() {
        return new StatusListenerProcessor(this);
    }
	
}
