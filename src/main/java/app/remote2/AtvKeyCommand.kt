/*
 * Sends one short key press per RemoteControl button to a TV-style device through an AtvClient,
 * with each button mapped to one KeyCode. It has no connect, pairing code or listener, so nothing
 * in this class pairs its client. The only other action is disconnect, which closes the client.
 */
package app.remote2

import app.device2.RemoteControl
import com.veltavo.atv.remote.KeyCode
import com.veltavo.atv.remote.PressType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.pairing.AtvClient

class AtvKeyCommand(ip: String) : RemoteControl {

    /**
     * Each instance owns its own client, separate from the one held by any AtvConnectCommand.
     */
    private val client: AtvClient = AtvClient()
    private var baseUrl = "@@ip@@"

    init {
        baseUrl = baseUrl.replace("@@ip@@", ip)
    }

    private fun sendKey(key: KeyCode) {
        // This is fire-and-forget: each press gets a new IO coroutine, and the caller neither
        // waits for delivery nor sees errors.
        CoroutineScope(Dispatchers.IO).launch {
            client.sendKeyEvent(key, PressType.SHORT)
        }
    }

    fun disconnect() {
        client.close()
    }

    override fun volumeUp() = sendKey(KeyCode.KEYCODE_VOLUME_UP)
    override fun source() = sendKey(KeyCode.KEYCODE_TV_INPUT)
    override fun right() = sendKey(KeyCode.KEYCODE_DPAD_RIGHT)
    override fun down() = sendKey(KeyCode.KEYCODE_DPAD_DOWN)
    override fun left() = sendKey(KeyCode.KEYCODE_DPAD_LEFT)
    override fun up() = sendKey(KeyCode.KEYCODE_DPAD_UP)
    /**
     * The channel buttons send the same key codes as up and down.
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
    /**
     * The same power key goes out on every press, unlike SonyCommand, which alternates between two
     * codes.
     */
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
}
