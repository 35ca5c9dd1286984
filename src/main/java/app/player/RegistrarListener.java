/*
 * Narrows registrar service events to the service id given at construction and reports them to
 * ControllerAdapter as devices added or removed. Events for the local device are ignored, and
 * completion notices are only logged.
 */
package app.player;

import android.util.Log;

import app.connection.CymeRenUtil;
import app.device.AbstractManagedDevice;
import app.discovery.rpc.Device;
import app.discovery.rpc.DiscoveryService2;
import app.discovery.rpc.ServiceDescription2;

import org.apache.thrift.TProcessor;

class RegistrarListener extends AbstractManagedDevice implements DiscoveryService2.Iface {
	/**
	 * Static, so the id passed to the most recently built instance applies to every instance.
	 */
	private static String mServiceName = null;

	RegistrarListener(String service) {
		mServiceName = service;
	}

    @Override
    public Object getBinding() {
        return this;
    }

	@Override
	public void serviceAdded(Device device, ServiceDescription2 sd, String route) {
        if (CymeRenUtil.isLocalDevice(device)) {
            return;
        }
	    // Additions seen over the tcomm route are ignored, matching the explorer excluded from the
	    // search in ControllerAdapter.
	    if (sd.getServiceId().equals(mServiceName) && !route.equals("tcomm")) {
			Log.d("RegistrarListener","RegistrarCb: service added - " + device.getUuid() + " [" + route +"]");
	        ControllerAdapter.onDeviceAdded(device);
	    }
    }

	@Override
    public void discoveryComplete(String route) {
        Log.d("RegistrarListener","RegistrarCb: discovery complete");
    }

	@Override
    public void searchComplete(String query) {
        Log.d("RegistrarListener","RegistrarCb: search complete entered");
    }

	@Override
    public void serviceRemoved(Device device, ServiceDescription2 sd,
            String route) {
        if (CymeRenUtil.isLocalDevice(device)) {
            return;
        }
		// Removal is reported for any route, even when others remain, so onDeviceRemoved drops the
		// cached device.
		if (sd.getServiceId().equals(mServiceName)) {
			Log.d("RegistrarListener","RegistrarCb: route removed - " + device.getUuid() + " [" + route + "] remain routes" + device.getRoutes().toString());
	        ControllerAdapter.onDeviceRemoved(device);
	    }
    }

	@Override
    public TProcessor getProcessor() {
        Log.d("RegistrarListener","RegistrarCb: create processor");
        return new DiscoveryService2.Processor(this);
    }
}
