/*
 * Pairs with a TV-style device through an AtvClient and then sends one short key press for each
 * RemoteControl button. connect starts pairing on a new thread, and AtvConnectListener handles the
 * outcome. It shows the AtvSessionHelper dialog on onPairingReset, resets through
 * RemoteInitializer on failure, and broadcasts REMOTE_INITIALIZED once connected. sendCode passes
 * a user-entered code back to the same client, and disconnect closes it.
 */
package app.remote2

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device2.RemoteControl
import app.device2.RemoteInitializer
import com.veltavo.atv.remote.KeyCode
import com.veltavo.atv.remote.PressType
import dialog.AtvSessionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.pairing.AtvClient
import tv.pairing.AtvListener

class AtvConnectCommand(ip: String) : RemoteControl {

    /**
     * One client per instance holds the session, and connect, sendCode, every key press and
     * disconnect all act on it.
     */
    private val client: AtvClient = AtvClient()
    private var baseUrl = "@@ip@@"

    init {
        baseUrl = baseUrl.replace("@@ip@@", ip)
    }

    private fun sendKey(key: KeyCode) {
        // Each press launches its own coroutine on the IO dispatcher, so the caller returns before
        // the key is sent and never sees the result.
        CoroutineScope(Dispatchers.IO).launch {
            client.sendKeyEvent(key, PressType.SHORT)
        }
    }

    fun disconnect() {
        client.close()
    }

    fun connect(context: Context) {
        // pair runs on a plain new Thread, so connect returns at once and results arrive only
        // through the listener callbacks.
        Thread { connectAtv(context) }.start()
    }

    fun sendCode(code: String) {
        // Forwards code to the client unchanged, with no check of its length or content.
        client.submitPairingCode(code)
    }

    private fun connectAtv(context: Context) {
        try {
            println("------ start sony connect watch atv")
            client.pair(context, baseUrl, AtvConnectListener(context))
        } catch (e: Exception) {
            println("ATV Exception : ${e.message}")
            // An exception thrown while starting pair resets setup the same way onPairingFailed
            // does.
            RemoteInitializer.reset(context)
        }
    }

    override fun volumeUp() = sendKey(KeyCode.KEYCODE_VOLUME_UP)
    override fun source() = sendKey(KeyCode.KEYCODE_TV_INPUT)
    override fun right() = sendKey(KeyCode.KEYCODE_DPAD_RIGHT)
    override fun down() = sendKey(KeyCode.KEYCODE_DPAD_DOWN)
    override fun left() = sendKey(KeyCode.KEYCODE_DPAD_LEFT)
    override fun up() = sendKey(KeyCode.KEYCODE_DPAD_UP)
    /**
     * The channel buttons map to the same key codes as up and down.
     */
    override fun channelDown() = sendKey(KeyCode.KEYCODE_DPAD_DOWN)
    override fun channelUp() = sendKey(KeyCode.KEYCODE_DPAD_UP)
    override fun volumeDown() = sendKey(KeyCode.KEYCODE_VOLUME_DOWN)
    override fun playPause() = sendKey(KeyCode.KEYCODE_MEDIA_PLAY)
    override fun pause() = sendKey(KeyCode.KEYCODE_MEDIA_STOP)
    override fun fastForward() = sendKey(KeyCode.KEYCODE_MEDIA_SKIP_FORWARD)
    override fun rewind() = sendKey(KeyCode.KEYCODE_MEDIA_SKIP_BACKWARD)
    override fun red() = sendKey(KeyCode.KEYCODE_PROG_RED)
    override fun green() = sendKey(KeyCode.KEYCODE_PROG_GREEN)
    override fun yellow() = sendKey(KeyCode.KEYCODE_PROG_YELLOW)
    override fun blue() = sendKey(KeyCode.KEYCODE_PROG_BLUE)
    override fun mute() = sendKey(KeyCode.KEYCODE_MUTE)
    override fun power() = sendKey(KeyCode.KEYCODE_POWER)
    override fun back() = sendKey(KeyCode.KEYCODE_BACK)
    override fun ok() = sendKey(KeyCode.KEYCODE_ENTER)
    override fun menu() = sendKey(KeyCode.KEYCODE_MENU)
    override fun home() = sendKey(KeyCode.KEYCODE_HOME)
    override fun digit1() = sendKey(KeyCode.KEYCODE_1)
    override fun digit2() = sendKey(KeyCode.KEYCODE_2)
    override fun digit3() = sendKey(KeyCode.KEYCODE_3)
    override fun digit4() = sendKey(KeyCode.KEYCODE_4)
    override fun digit5() = sendKey(KeyCode.KEYCODE_5)
    override fun digit6() = sendKey(KeyCode.KEYCODE_6)
    override fun digit7() = sendKey(KeyCode.KEYCODE_7)
    override fun digit8() = sendKey(KeyCode.KEYCODE_8)
    override fun digit9() = sendKey(KeyCode.KEYCODE_9)
    override fun digit0() = sendKey(KeyCode.KEYCODE_0)

    class AtvConnectListener(private val context: Context) : AtvListener {

        override fun onPairingReset() {
            println("ATV onSecretRequested")
            // Pairing was started on a background Thread, so the dialog is shown from a coroutine
            // on the Main dispatcher rather than directly.
            CoroutineScope(Dispatchers.Main).launch {
                AtvSessionHelper.show(context)
            }
        }

        override fun onPairingFailed() {
            println("ATV onDisconnect")
            // Unlike onPairingReset, this resets on whatever thread delivers the callback, with no
            // Main dispatch.
            RemoteInitializer.reset(context)
        }

        override fun onConnected() {
            println("ATV onConnected")
            // This is the same in-process broadcast action that SonyCommand sends after a
            // successful register.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
        }
    }
}
