package app.remote2

import app.atv.AtvClient
import app.device2.RemoteControl
import com.veltavo.atv.remote.KeyPressType
import com.veltavo.atv.remote.RemoteKeyCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Remote that sends each command as a short key press through AtvClient. The ip is stored but is
 * not passed to the client.
 */
class DiscoveryTvRemote(

    private var ip: String,

    ) : RemoteControl {
    private val client: AtvClient = AtvClient()

    init {
        // Substitutes the ip into a template that is only the placeholder, so the value is
        // unchanged.
        ip = "@@ip@@".replace("@@ip@@", ip)
    }

    /**
     * Each press runs on its own IO coroutine with no ordering guarantee, so rapid presses may
     * arrive out of order and failures are not reported to the caller.
     */
    private fun sendKey(key: RemoteKeyCode) {
        CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            client.sendKey(key, KeyPressType.SHORT)
        }
    }
    override fun pressNine() {
        sendKey(RemoteKeyCode.KEYCODE_9)
    }

    override fun mute() {
        sendKey(RemoteKeyCode.KEYCODE_MUTE)
    }

    override fun navigateUp() {
        sendKey(RemoteKeyCode.KEYCODE_DPAD_UP)
    }

    override fun fastForward() {
        sendKey(RemoteKeyCode.KEYCODE_MEDIA_SKIP_FORWARD)
    }

    override fun pressEight() {
        sendKey(RemoteKeyCode.KEYCODE_8)
    }

    override fun goBack() {
        sendKey(RemoteKeyCode.KEYCODE_BACK)
    }

    override fun pressSeven() {
        sendKey(RemoteKeyCode.KEYCODE_7)
    }

    override fun pressSix() {
        sendKey(RemoteKeyCode.KEYCODE_6)
    }

    /**
     * Channel keys reuse the D-pad up and down codes.
     */
    override fun channelUp() {
        sendKey(RemoteKeyCode.KEYCODE_DPAD_UP)
    }

    override fun pressEnter() {
        sendKey(RemoteKeyCode.KEYCODE_ENTER)
    }

    override fun navigateDown() {
        sendKey(RemoteKeyCode.KEYCODE_DPAD_DOWN)
    }

    override fun pressBlue() {
        sendKey(RemoteKeyCode.KEYCODE_PROG_BLUE)
    }

    override fun volumeUp() {
        sendKey(RemoteKeyCode.KEYCODE_VOLUME_UP)
    }

    override fun pressFive() {
        sendKey(RemoteKeyCode.KEYCODE_5)
    }

    override fun selectInput() {
        sendKey(RemoteKeyCode.KEYCODE_TV_INPUT)
    }

    override fun powerOff() {
        sendKey(RemoteKeyCode.KEYCODE_POWER)
    }

    override fun navigateRight() {
        sendKey(RemoteKeyCode.KEYCODE_DPAD_RIGHT)
    }

    override fun pressThree() {
        sendKey(RemoteKeyCode.KEYCODE_3)
    }

    override fun pressFour() {
        sendKey(RemoteKeyCode.KEYCODE_4)
    }

    override fun navigateLeft() {
        sendKey(RemoteKeyCode.KEYCODE_DPAD_LEFT)
    }

    override fun pressYellow() {

        sendKey(RemoteKeyCode.KEYCODE_PROG_YELLOW)
    }

    override fun pressTwo() {
        sendKey(RemoteKeyCode.KEYCODE_2)
    }

    override fun openMenu() {
        sendKey(RemoteKeyCode.KEYCODE_MENU)
    }

    override fun pressGreen() {
        sendKey(RemoteKeyCode.KEYCODE_PROG_GREEN)
    }

    override fun stop() {
        sendKey(RemoteKeyCode.KEYCODE_MEDIA_STOP)
    }

    override fun volumeDown() {
        sendKey(RemoteKeyCode.KEYCODE_VOLUME_DOWN)
    }

    override fun play() {
        sendKey(RemoteKeyCode.KEYCODE_MEDIA_PLAY)
    }

    override fun pressOne() {
        sendKey(RemoteKeyCode.KEYCODE_1)
    }

    override fun pressRed() {
        sendKey(RemoteKeyCode.KEYCODE_PROG_RED)
    }

    override fun channelDown() {
        sendKey(RemoteKeyCode.KEYCODE_DPAD_DOWN)
    }

    override fun pressZero() {

        sendKey(RemoteKeyCode.KEYCODE_0)
    }

    override fun rewind() {

        sendKey(RemoteKeyCode.KEYCODE_MEDIA_SKIP_BACKWARD)
    }

    override fun goHome() {
        sendKey(RemoteKeyCode.KEYCODE_HOME)
    }

    /**
     * Disconnects the client; key presses still launched afterwards go to the disconnected client.
     */
    fun disconnect() {
       client.disconnect()
    }
}
