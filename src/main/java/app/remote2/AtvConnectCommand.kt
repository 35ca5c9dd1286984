package app.remote2

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.atv2.AtvClient
import app.atv2.AtvListener
import app.device2.RemoteControl
import app.device2.RemoteInitializer
import app.helper2.AtvSessionHelper
import com.veltavo.atv.remote.KeyCode
import com.veltavo.atv.remote.PressType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AtvConnectCommand(ip: String) : RemoteControl {

    private val client: AtvClient = AtvClient()
    private var baseUrl = "@@ip@@"

    init {
        baseUrl = baseUrl.replace("@@ip@@", ip)
    }

    private fun sendKey(key: KeyCode) {
        CoroutineScope(Dispatchers.IO).launch {
            client.sendKeyPress(key, PressType.SHORT)
        }
    }

    fun disconnect() {
        client.disconnect()
    }

    fun connect(context: Context) {
        // Connecting runs on a plain thread so the blocking connect does not stall the caller.
        Thread { connectAtv(context) }.start()
    }

    fun sendCode(code: String) {
        client.sendCode(code)
    }

    private fun connectAtv(context: Context) {
        try {
            println("------ start sony connect watch atv")
            // The listener holds the context for later callbacks, so it is kept as long as the
            // client keeps the listener.
            client.connect(context, baseUrl, AtvConnectListener(context))
        } catch (e: Exception) {
            println("ATV Exception : ${e.message}")
            // Any exception from connect resets the shared remote setup, the same outcome as a
            // later disconnect.
            RemoteInitializer.reset(context)
        }
    }

    override fun volumeUp() = sendKey(KeyCode.KEYCODE_VOLUME_UP)
    override fun tvInput() = sendKey(KeyCode.KEYCODE_TV_INPUT)
    override fun dpadRight() = sendKey(KeyCode.KEYCODE_DPAD_RIGHT)
    override fun dpadDown() = sendKey(KeyCode.KEYCODE_DPAD_DOWN)
    override fun dpadLeft() = sendKey(KeyCode.KEYCODE_DPAD_LEFT)
    override fun dpadUp() = sendKey(KeyCode.KEYCODE_DPAD_UP)
    /**
     * The secondary up and down buttons map to the same key codes as the primary ones.
     */
    override fun dpadDown2() = sendKey(KeyCode.KEYCODE_DPAD_DOWN)
    override fun dpadUp2() = sendKey(KeyCode.KEYCODE_DPAD_UP)
    override fun volumeDown() = sendKey(KeyCode.KEYCODE_VOLUME_DOWN)
    override fun mediaPlay() = sendKey(KeyCode.KEYCODE_MEDIA_PLAY)
    override fun mediaStop() = sendKey(KeyCode.KEYCODE_MEDIA_STOP)
    override fun mediaSkipForward() = sendKey(KeyCode.KEYCODE_MEDIA_SKIP_FORWARD)
    override fun mediaSkipBackward() = sendKey(KeyCode.KEYCODE_MEDIA_SKIP_BACKWARD)
    override fun progRed() = sendKey(KeyCode.KEYCODE_PROG_RED)
    override fun progGreen() = sendKey(KeyCode.KEYCODE_PROG_GREEN)
    override fun progYellow() = sendKey(KeyCode.KEYCODE_PROG_YELLOW)
    override fun progBlue() = sendKey(KeyCode.KEYCODE_PROG_BLUE)
    override fun mute() = sendKey(KeyCode.KEYCODE_MUTE)
    override fun power() = sendKey(KeyCode.KEYCODE_POWER)
    override fun back() = sendKey(KeyCode.KEYCODE_BACK)
    override fun enter() = sendKey(KeyCode.KEYCODE_ENTER)
    override fun menu() = sendKey(KeyCode.KEYCODE_MENU)
    override fun home() = sendKey(KeyCode.KEYCODE_HOME)
    override fun num1() = sendKey(KeyCode.KEYCODE_1)
    override fun num2() = sendKey(KeyCode.KEYCODE_2)
    override fun num3() = sendKey(KeyCode.KEYCODE_3)
    override fun num4() = sendKey(KeyCode.KEYCODE_4)
    override fun num5() = sendKey(KeyCode.KEYCODE_5)
    override fun num6() = sendKey(KeyCode.KEYCODE_6)
    override fun num7() = sendKey(KeyCode.KEYCODE_7)
    override fun num8() = sendKey(KeyCode.KEYCODE_8)
    override fun num9() = sendKey(KeyCode.KEYCODE_9)
    override fun num0() = sendKey(KeyCode.KEYCODE_0)

    class AtvConnectListener(private val context: Context) : AtvListener {

        override fun onSecretRequested() {
            println("ATV onSecretRequested")
            // The session is cleared on the main thread, since this callback may arrive on a
            // client thread.
            CoroutineScope(Dispatchers.Main).launch {
                AtvSessionHelper.clearSession(context)
            }
        }

        override fun onDisconnect() {
            println("ATV onDisconnect")
            // A disconnect resets the shared remote setup, so the handler must be initialized
            // again before keys work.
            RemoteInitializer.reset(context)
        }

        override fun onConnected() {
            println("ATV onConnected")
            // This is the same broadcast the Sony path sends after registration, so listeners
            // treat both kinds of device alike once ready.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
        }
    }
}
