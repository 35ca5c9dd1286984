/*
 * Wraps one Connect SDK ConnectableDevice, matched by IP address, as a RemoteControl. On
 * construction it scans the devices DiscoveryManager already knows, keeps the one whose service ID
 * is one of two accepted names and whose IP matches, attaches the listener and hands it to a
 * DevicePicker to connect. The listener drives the connection lifecycle: pairing requests open a
 * confirmation or PIN dialog, readiness closes them and sends a local broadcast, and disconnection
 * or failure runs disconnectDevice. Each button fetches a capability from the device at press time
 * and calls it, so a button does nothing when no device matched or the capability is absent.
 */
package app.remote2

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device2.RemoteControl
import app.device2.RemoteInitializer
import app.ui.UiStrings
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.device.DevicePicker
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.service.DeviceService
import com.connectsdk.service.capability.KeyControl
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.capability.PowerControl
import com.connectsdk.service.capability.TVControl
import com.connectsdk.service.capability.VolumeControl
import com.connectsdk.service.command.ServiceCommandError

class ConnectSdkTvRemote(
    val context: Context,
    private val ip: String
) : RemoteControl {
    /**
     * Stays null if no discovered device matches, which turns every button into a no-op; it is
     * never cleared again, even by disconnectDevice.
     */
    private var device: ConnectableDevice? = null
    /**
     * Assigned in init and used by both dialogs' Cancel handlers to abort the pick in progress.
     */
    private var picker: DevicePicker?
    var pinDialog: AlertDialog? = null
        private set
    var pairingDialog: AlertDialog? = null
        private set

    /**
     * The same instance is added in init and removed in disconnectDevice, so removal only works
     * because this object is kept in a field.
     */
    private val listener: ConnectableDeviceListener = object : ConnectableDeviceListener {
        override fun onDeviceReady(device: ConnectableDevice) {
            // Either dialog may be null or already closed if its pairing type never came up, hence
            // the showing checks before dismissing.
            if (pairingDialog?.isShowing == true) {
                pairingDialog?.dismiss()
            }
            if (pinDialog?.isShowing == true) {
                pinDialog?.dismiss()
            }
            // Sent through LocalBroadcastManager, so only receivers in this app's process learn
            // that the remote is usable.
            val mIntent = Intent("com.remote.universal.REMOTE_INITIALIZED")
            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
        }

        override fun onDeviceDisconnected(device: ConnectableDevice) {
            disconnectDevice();
        }

        // Failure and an ordinary disconnect share the same teardown, including the
        // RemoteInitializer reset.
        override fun onConnectionFailed(device: ConnectableDevice?, error: ServiceCommandError?) {
            disconnectDevice()
        }

        override fun onCapabilityUpdated(
            device: ConnectableDevice?,
            added: MutableList<String?>?,
            removed: MutableList<String?>?
        ) {
        }

        override fun onPairingRequired(
            device: ConnectableDevice?,
            service: DeviceService,
            pairingType: DeviceService.PairingType?
        ) {
            // FIRST_SCREEN needs only a confirmation on the TV; PIN_CODE and MIXED need a code
            // typed here; any other type, or null, shows nothing.
            when (pairingType) {
                DeviceService.PairingType.FIRST_SCREEN -> showPairingDialog()
                DeviceService.PairingType.PIN_CODE, DeviceService.PairingType.MIXED -> showPinDialog()
                else -> {}
            }
        }
    }

    private fun showPairingDialog() {
        // Okay has no handler, so it only closes the dialog while pairing continues on the TV;
        // Cancel aborts the picker and tears the device down.
        pairingDialog = AlertDialog.Builder(context)
            .setTitle("Pairing with TV")
            .setMessage("Please confirm the connection on your TV")
            .setPositiveButton("Okay", null)
            .setNegativeButton("Cancel") { di, i ->
                picker?.cancelPicker()
                disconnectDevice()
            }
            .create()
        pairingDialog?.show()
    }


    private fun showPinDialog() {
        // Numeric-only field; its text is read only when the positive button is pressed.
        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_NUMBER
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        pinDialog = AlertDialog.Builder(context)
            .setTitle("Enter Pairing Code on TV")
            .setView(input)
            .setPositiveButton(UiStrings.ok) { di, i ->
                val value: String = input.getText().toString().trim { it <= ' ' }
                device?.sendPairingKey(value)
                // The keyboard is hidden on both buttons because the dialog closing does not take
                // the soft input with it.
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0)
            }
            .setNegativeButton(UiStrings.cancel) { di, i ->
                picker?.cancelPicker()
                disconnectDevice()
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0)
            }
            .create()
        pinDialog?.show()
        // Focus first, then show the keyboard 200 ms later, giving the freshly shown dialog window
        // time to attach before showSoftInput is asked to open it.
        input.requestFocus()
        input.postDelayed({
            val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
            val imm = systemService as InputMethodManager
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }, 200L)
    }


    /**
     * Like every button below, the capability is looked up on each press, and the null-safe chain
     * skips the call when either the device or the capability is missing.
     */
    override fun home() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.home(null)
    }

    override fun source() {
    }

    /**
     * Sends the same key as home.
     */
    override fun menu() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.home(null)
    }

    override fun back() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.back(null)
    }

    override fun ok() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        // sendKeyCode is deprecated in the library, and the annotation silences only this call.
        @Suppress("DEPRECATION")
        service?.sendKeyCode(KeyControl.KeyCode.ENTER, null)
    }

    override fun digit1() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.sendKeyCode(KeyControl.KeyCode.NUM_1, null)
    }

    override fun digit2() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.sendKeyCode(KeyControl.KeyCode.NUM_2, null)
    }

    override fun digit3() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.sendKeyCode(KeyControl.KeyCode.NUM_3, null)
    }

    override fun digit4() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.sendKeyCode(KeyControl.KeyCode.NUM_4, null)
    }

    override fun digit5() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.sendKeyCode(KeyControl.KeyCode.NUM_5, null)
    }

    override fun digit6() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.sendKeyCode(KeyControl.KeyCode.NUM_6, null)
    }

    override fun digit7() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.sendKeyCode(KeyControl.KeyCode.NUM_7, null)
    }

    override fun digit8() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.sendKeyCode(KeyControl.KeyCode.NUM_8, null)
    }

    override fun digit9() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.sendKeyCode(KeyControl.KeyCode.NUM_9, null)
    }

    override fun digit0() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.sendKeyCode(KeyControl.KeyCode.NUM_0, null)
    }

    /**
     * The colour keys, like source, send nothing on this remote.
     */
    override fun red() {
    }

    override fun green() {
    }

    override fun yellow() {
    }

    override fun blue() {
    }

    /**
     * Calls powerOff, so this button can switch the TV off but never on.
     */
    override fun power() {
        val service = device?.getCapability(
            PowerControl::class.java
        )
        service?.powerOff(null)
    }

    override fun channelUp() {
        val service = device?.getCapability(
            TVControl::class.java
        )
        service?.channelUp(null)
    }

    override fun channelDown() {
        val service = device?.getCapability(
            TVControl::class.java
        )
        service?.channelDown(null)
    }

    override fun mute() {
        val service = device?.getCapability(
            VolumeControl::class.java
        )
        // Always sets mute to true, so a second press leaves the TV muted rather than toggling.
        service?.setMute(true, null)
    }

    override fun volumeUp() {
        val service = device?.getCapability(
            VolumeControl::class.java
        )
        service?.volumeUp(null)
    }

    override fun volumeDown() {
        val service = device?.getCapability(
            VolumeControl::class.java
        )
        service?.volumeDown(null)
    }

    /**
     * Calls play only; there is no check of the current playback state.
     */
    override fun playPause() {
        val service = device?.getCapability(
            MediaControl::class.java
        )
        service?.play(null)
    }

    /**
     * Sends stop through MediaControl rather than pause.
     */
    override fun pause() {
        val service = device?.getCapability(
            MediaControl::class.java
        )
        service?.stop(null)
    }

    override fun rewind() {
        val service = device?.getCapability(
            MediaControl::class.java
        )
        service?.rewind(null)
    }

    override fun fastForward() {
        val service = device?.getCapability(
            MediaControl::class.java
        )
        service?.fastForward(null)
    }

    override fun up() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.up(null)
    }

    override fun right() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.right(null)
    }

    override fun down() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.down(null)
    }

    override fun left() {
        val service = device?.getCapability(
            KeyControl::class.java
        )
        service?.left(null)
    }

    /**
     * Disconnects only if still connected, but always removes the listener so later callbacks stop
     * reaching this instance; RemoteInitializer is reset even when no device was ever matched.
     */
    fun disconnectDevice() {
        device?.also {
            if (device!!.isConnected) device!!.disconnect()
            device!!.removeListener(listener)
        }
        RemoteInitializer.reset(context)
    }

    /**
     * If several discovered devices pass both checks, each gets the listener and a pickDevice
     * call, and the last one in iteration order is kept in the field.
     */
    init {
        picker = DevicePicker(Activity())
        val allDevices = DiscoveryManager.getInstance().getAllDevices()
        for ((_, value) in allDevices) {
            if (value.getServiceId().equals("webOS TV") || value.getServiceId()
                    .equals("Netcast TV")
            ) {
                // The IP comparison ignores case.
                if (value.getIpAddress().equals(ip, true)) {

                    device = value
                    device!!.addListener(listener)
                    // Clears any pairing type preset on the device before the picker starts the
                    // connection, so onPairingRequired decides which dialog appears.
                    device!!.setPairingType(null)
                    picker!!.pickDevice(device)
                }
            }
        }

    }
}
