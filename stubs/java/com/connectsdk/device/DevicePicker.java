// Stand-in for Connect SDK (com.connectsdk, not served by any registry here): connects the
// device the app picked. It shows no list of its own: the app hands it the device.
package com.connectsdk.device;

import android.app.Activity;

public class DevicePicker {
    private ConnectableDevice pickedDevice;

    public DevicePicker(Activity activity) {
    }

    public void pickDevice(ConnectableDevice device) {
        pickedDevice = device;
        device.connect();
    }

    /** Drops a connection still waiting for pairing. */
    public void cancelPicker() {
        if (pickedDevice != null && !pickedDevice.isConnected()) pickedDevice.disconnect();
        pickedDevice = null;
    }
}
