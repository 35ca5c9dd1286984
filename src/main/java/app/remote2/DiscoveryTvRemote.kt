/*
 * Sends remote-control key presses to a TV through an AtvClient, behind the RemoteControl
 * interface. Each button maps to exactly one KeyCode, and sendKey fires it as a short press on a
 * new coroutine on the IO dispatcher, so calls return at once and this code does not order rapid
 * presses. Channel up and down reuse the D-pad up and down keys. disconnect closes the single
 * client that all sends share.
 */
package app.remote2

import app.device2.RemoteControl
import com.veltavo.atv.remote.KeyCode
import com.veltavo.atv.remote.PressType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tv.pairing.AtvClient

class DiscoveryTvRemote(

    private var ip: String,

    ) : RemoteControl {
    /**
     * One client per remote, used by every sendKey coroutine and closed by disconnect.
     */
    private val client: AtvClient = AtvClient()

    init {
        ip = "@@ip@@".replace("@@ip@@", ip)
    }

    /**
     * Each press builds its own scope, so nothing here cancels a send already in flight,
     * disconnect included.
     */
    private fun sendKey(key: KeyCode) {
        CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            client.sendKeyEvent(key, PressType.SHORT)
        }
    }
    override fun digit9() {
        sendKey(KeyCode.KEYCODE_9)
    }

    override fun mute() {
        sendKey(KeyCode.KEYCODE_MUTE)
    }

    override fun up() {
        sendKey(KeyCode.KEYCODE_DPAD_UP)
    }

    override fun fastForward() {
        sendKey(KeyCode.KEYCODE_MEDIA_SKIP_FORWARD)
    }

    override fun digit8() {
        sendKey(KeyCode.KEYCODE_8)
    }

    override fun back() {
        sendKey(KeyCode.KEYCODE_BACK)
    }

    override fun digit7() {
        sendKey(KeyCode.KEYCODE_7)
    }

    override fun digit6() {
        sendKey(KeyCode.KEYCODE_6)
    }

    /**
     * Same key as up, so on the TV channel up behaves as a D-pad move.
     */
    override fun channelUp() {
        sendKey(KeyCode.KEYCODE_DPAD_UP)
    }

    override fun ok() {
        sendKey(KeyCode.KEYCODE_ENTER)
    }

    override fun down() {
        sendKey(KeyCode.KEYCODE_DPAD_DOWN)
    }

    override fun blue() {
        sendKey(KeyCode.KEYCODE_PROG_BLUE)
    }

    override fun volumeUp() {
        sendKey(KeyCode.KEYCODE_VOLUME_UP)
    }

    override fun digit5() {
        sendKey(KeyCode.KEYCODE_5)
    }

    override fun source() {
        sendKey(KeyCode.KEYCODE_TV_INPUT)
    }

    override fun power() {
        sendKey(KeyCode.KEYCODE_POWER)
    }

    override fun right() {
        sendKey(KeyCode.KEYCODE_DPAD_RIGHT)
    }

    override fun digit3() {
        sendKey(KeyCode.KEYCODE_3)
    }

    override fun digit4() {
        sendKey(KeyCode.KEYCODE_4)
    }

    override fun left() {
        sendKey(KeyCode.KEYCODE_DPAD_LEFT)
    }

    override fun yellow() {

        sendKey(KeyCode.KEYCODE_PROG_YELLOW)
    }

    override fun digit2() {
        sendKey(KeyCode.KEYCODE_2)
    }

    override fun menu() {
        sendKey(KeyCode.KEYCODE_MENU)
    }

    override fun green() {
        sendKey(KeyCode.KEYCODE_PROG_GREEN)
    }

    override fun pause() {
        // The pause button sends media stop rather than a pause key.
        sendKey(KeyCode.KEYCODE_MEDIA_STOP)
    }

    override fun volumeDown() {
        sendKey(KeyCode.KEYCODE_VOLUME_DOWN)
    }

    override fun playPause() {
        sendKey(KeyCode.KEYCODE_MEDIA_PLAY)
    }

    override fun digit1() {
        sendKey(KeyCode.KEYCODE_1)
    }

    override fun red() {
        sendKey(KeyCode.KEYCODE_PROG_RED)
    }

    /**
     * Same key as down, mirroring channelUp.
     */
    override fun channelDown() {
        sendKey(KeyCode.KEYCODE_DPAD_DOWN)
    }

    override fun digit0() {

        sendKey(KeyCode.KEYCODE_0)
    }

    override fun rewind() {

        sendKey(KeyCode.KEYCODE_MEDIA_SKIP_BACKWARD)
    }

    override fun home() {
        sendKey(KeyCode.KEYCODE_HOME)
    }

    fun disconnect() {
       // Presses made after this still launch coroutines against the closed client.
       client.close()
    }
}
