/*
 * Drives a TV through a key-code sender built by RemoteSenderFactory, without ever blocking the
 * caller. Construction stores the context and host, then starts a background thread that creates
 * and initializes the sender. Each button method starts its own thread. That thread calls
 * sendCommand, which passes the numeric key code to the shared sender field if that sender is a
 * KeyCodeSender. If a command finds no ready sender, it starts another setup thread but still goes
 * on with whatever sender exists at that moment.
 */
package app.remote2

import android.content.Context
import android.util.Log
import app.device2.RemoteControl
import samsung.KeyCodeSender
import samsung.KeyCodes
import samsung.RemoteSender
import samsung.RemoteSenderFactory

/**
 * Setup starts inside the constructor, so a button pressed before the setup thread finishes finds
 * a null sender and sends nothing.
 */
class LegacySamsungRemote(context: Context, host: String) : RemoteControl {
    private val host: String
    /**
     * Null until a setup thread assigns it; every later setup replaces it with a newly created
     * sender.
     */
    private var sender: RemoteSender? = null
    private val context: Context

    init {
        this.context = context
        this.host = host
        initializeAsync()
    }

    private fun initializeAsync() {
        // Each call starts a new thread that creates a new sender, so repeated retries can leave
        // several setups running, and whichever assigns last wins.
        Thread { LegacySamsungRemote.initializeSender(this) }.start()
    }

    private fun sendCommandAsync(str: String) {
        // Each press gets its own thread, so the sends of quickly repeated presses happen in no
        // fixed order.
        Thread { LegacySamsungRemote.sendCommand(this, str) }.start()
    }

    // NORMAL ACTIONS
    override fun power() {
        sendCommandAsync(KeyCodes.BTN_POWER_OFF)
    }

    override fun up() {
        sendCommandAsync(KeyCodes.BTN_UP)
    }

    override fun down() {
        sendCommandAsync(KeyCodes.BTN_DOWN)
    }

    override fun left() {
        sendCommandAsync(KeyCodes.BTN_LEFT)
    }

    override fun right() {
        sendCommandAsync(KeyCodes.BTN_RIGHT)
    }

    override fun ok() {
        sendCommandAsync(KeyCodes.BTN_ENTER)
    }

    override fun menu() {
        sendCommandAsync(KeyCodes.BTN_MENU)
    }

    override fun source() {
        sendCommandAsync(KeyCodes.BTN_SOURCE)
    }

    override fun back() {
        sendCommandAsync(KeyCodes.BTN_RETURN)
    }

    override fun mute() {
        sendCommandAsync(KeyCodes.BTN_MUTE)
    }

    override fun fastForward() {
        sendCommandAsync(KeyCodes.BTN_FORWARD)
    }

    override fun rewind() {
        sendCommandAsync(KeyCodes.BTN_BACKWARD)
    }

    override fun home() {
        sendCommandAsync(KeyCodes.BTN_MEDIA)
    }

    override fun playPause() {
        sendCommandAsync(KeyCodes.BTN_PLAY)
    }

    override fun pause() {
        sendCommandAsync(KeyCodes.BTN_STOP)
    }


    //VOLUME
    override fun volumeUp() {
        sendCommandAsync(KeyCodes.BTN_VOLUME_UP)
    }

    override fun volumeDown() {
        sendCommandAsync(KeyCodes.BTN_VOLUME_DOWN)
    }

    //CHANNEL
    override fun channelUp() {
        sendCommandAsync(KeyCodes.BTN_CHANNEL_UP)
    }

    override fun channelDown() {
        sendCommandAsync(KeyCodes.BTN_CHANNEL_DOWN)
    }


    //NUMBER
    override fun digit0() {
        sendCommandAsync(KeyCodes.BTN_0)
    }

    override fun digit1() {
        sendCommandAsync(KeyCodes.BTN_1)
    }

    override fun digit2() {
        sendCommandAsync(KeyCodes.BTN_2)
    }

    override fun digit3() {
        sendCommandAsync(KeyCodes.BTN_3)
    }

    override fun digit4() {
        sendCommandAsync(KeyCodes.BTN_4)
    }

    override fun digit5() {
        sendCommandAsync(KeyCodes.BTN_5)
    }

    override fun digit6() {
        sendCommandAsync(KeyCodes.BTN_6)
    }

    override fun digit7() {
        sendCommandAsync(KeyCodes.BTN_7)
    }

    override fun digit8() {
        sendCommandAsync(KeyCodes.BTN_8)
    }

    override fun digit9() {
        sendCommandAsync(KeyCodes.BTN_9)
    }


    //COLOR BUTTON
    override fun blue() {
        sendCommandAsync(KeyCodes.BTN_BLUE)
    }

    override fun green() {
        sendCommandAsync(KeyCodes.BTN_GREEN)
    }

    override fun red() {
        sendCommandAsync(KeyCodes.BTN_RED)
    }

    override fun yellow() {
        sendCommandAsync(KeyCodes.BTN_YELLOW)
    }


    companion object {
        private fun sendCommand(legacyRemote: LegacySamsungRemote, command: String?) {
            try {
                // This call does not wait for the setup it starts; it proceeds with the sender
                // present right now, even if that is still null.
                if (legacyRemote.sender == null || legacyRemote.sender!!.isInitialized == false) {
                    legacyRemote.initializeAsync()
                }

                val sender = legacyRemote.sender
                // A null sender, or one that is not a KeyCodeSender, sends nothing.
                if (sender is KeyCodeSender) {
                    // The command is numeric text; null or non-numeric text throws, and the catch
                    // below logs it.
                    sender.sendKeyCode(command!!.toInt())
                }
            } catch (e: Exception) {
                Log.e("CommandSamsungOld", "sendCommande : $e")
            }
        }

        private fun initializeSender(legacyRemote: LegacySamsungRemote) {
            try {
                // Always requests the CDSERIES kind, using the context and host stored at
                // construction.
                legacyRemote.sender = RemoteSenderFactory.create(
                    legacyRemote.context,
                    RemoteSenderFactory.SenderType.CDSERIES,
                    legacyRemote.host
                )
                if (legacyRemote.sender != null) {
                    // If initialize throws, the created sender stays assigned, and the readiness
                    // check in sendCommand decides whether setup is retried.
                    legacyRemote.sender!!.initialize()
                }
            } catch (e: Exception) {
                Log.e("CommandSamsungOld", "initialize : $e")
            }
        }
    }
}
