package app.remote2

import app.atv2.AtvClient
import app.device2.RemoteControl
import com.veltavo.atv.remote.KeyCode
import com.veltavo.atv.remote.PressType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AtvKeyCommand(ip: String) : RemoteControl {

    /**
     * The client is created here but this class never connects it; key presses only work if it was
     * connected elsewhere.
     */
    private val client: AtvClient = AtvClient()
    private var baseUrl = "@@ip@@"

    init {
        // The address is stored bare, with no scheme or port, unlike the HTTP form used for Sony
        // devices.
        baseUrl = baseUrl.replace("@@ip@@", ip)
    }

    private fun sendKey(key: KeyCode) {
        // Each key press starts its own coroutine on a new scope that is never cancelled, so
        // presses are not ordered against each other and can outlive a disconnect.
        CoroutineScope(Dispatchers.IO).launch {
            client.sendKeyPress(key, PressType.SHORT)
        }
    }

    fun disconnect() {
        client.disconnect()
    }

    override fun volumeUp() = sendKey(KeyCode.KEYCODE_VOLUME_UP)
    override fun tvInput() = sendKey(KeyCode.KEYCODE_TV_INPUT)
    override fun dpadRight() = sendKey(KeyCode.KEYCODE_DPAD_RIGHT)
    override fun dpadDown() = sendKey(KeyCode.KEYCODE_DPAD_DOWN)
    override fun dpadLeft() = sendKey(KeyCode.KEYCODE_DPAD_LEFT)
    override fun dpadUp() = sendKey(KeyCode.KEYCODE_DPAD_UP)
    /**
     * The secondary up and down buttons send the same key codes as the primary ones.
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
}
