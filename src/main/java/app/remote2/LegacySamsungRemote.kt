package app.remote2

import android.content.Context
import android.util.Log
import app.device2.RemoteControl
import samsung.KeyCodeSender
import samsung.KeyCodes
import samsung.RemoteSender
import samsung.RemoteSenderFactory

class LegacySamsungRemote(context: Context, host: String) : RemoteControl {
    private val host: String
    private var sender: RemoteSender? = null
    private val context: Context

    init {
        this.context = context
        this.host = host
        initializeAsync()
    }

    private fun initializeAsync() {
        val legacyRemote = this
        Thread { LegacySamsungRemote.initializeSender(legacyRemote) }.start()
    }

    private fun sendCommandAsync(str: String) {
        val legacyRemote = this
        Thread { LegacySamsungRemote.sendCommand(legacyRemote, str) }.start()
    }

    // NORMAL ACTIONS
    override fun pressPower() {
        sendCommandAsync(KeyCodes.BTN_POWER_OFF)
    }

    override fun pressUp() {
        sendCommandAsync(KeyCodes.BTN_UP)
    }

    override fun pressDown() {
        sendCommandAsync(KeyCodes.BTN_DOWN)
    }

    override fun pressLeft() {
        sendCommandAsync(KeyCodes.BTN_LEFT)
    }

    override fun pressRight() {
        sendCommandAsync(KeyCodes.BTN_RIGHT)
    }

    override fun pressEnter() {
        sendCommandAsync(KeyCodes.BTN_ENTER)
    }

    override fun pressMenu() {
        sendCommandAsync(KeyCodes.BTN_MENU)
    }

    override fun pressSource() {
        sendCommandAsync(KeyCodes.BTN_SOURCE)
    }

    override fun pressReturn() {
        sendCommandAsync(KeyCodes.BTN_RETURN)
    }

    override fun pressMute() {
        sendCommandAsync(KeyCodes.BTN_MUTE)
    }

    override fun pressForward() {
        sendCommandAsync(KeyCodes.BTN_FORWARD)
    }

    override fun pressBackward() {
        sendCommandAsync(KeyCodes.BTN_BACKWARD)
    }

    override fun pressMedia() {
        sendCommandAsync(KeyCodes.BTN_MEDIA)
    }

    override fun pressPlay() {
        sendCommandAsync(KeyCodes.BTN_PLAY)
    }

    override fun pressStop() {
        sendCommandAsync(KeyCodes.BTN_STOP)
    }


    //VOLUME
    override fun pressVolumeUp() {
        sendCommandAsync(KeyCodes.BTN_VOLUME_UP)
    }

    override fun pressVolumeDown() {
        sendCommandAsync(KeyCodes.BTN_VOLUME_DOWN)
    }

    //CHANNEL
    override fun pressChannelUp() {
        sendCommandAsync(KeyCodes.BTN_CHANNEL_UP)
    }

    override fun pressChannelDown() {
        sendCommandAsync(KeyCodes.BTN_CHANNEL_DOWN)
    }


    //NUMBER
    override fun pressKey0() {
        sendCommandAsync(KeyCodes.BTN_0)
    }

    override fun pressKey1() {
        sendCommandAsync(KeyCodes.BTN_1)
    }

    override fun pressKey2() {
        sendCommandAsync(KeyCodes.BTN_2)
    }

    override fun pressKey3() {
        sendCommandAsync(KeyCodes.BTN_3)
    }

    override fun pressKey4() {
        sendCommandAsync(KeyCodes.BTN_4)
    }

    override fun pressKey5() {
        sendCommandAsync(KeyCodes.BTN_5)
    }

    override fun pressKey6() {
        sendCommandAsync(KeyCodes.BTN_6)
    }

    override fun pressKey7() {
        sendCommandAsync(KeyCodes.BTN_7)
    }

    override fun pressKey8() {
        sendCommandAsync(KeyCodes.BTN_8)
    }

    override fun pressKey9() {
        sendCommandAsync(KeyCodes.BTN_9)
    }


    //COLOR BUTTON
    override fun pressBlue() {
        sendCommandAsync(KeyCodes.BTN_BLUE)
    }

    override fun pressGreen() {
        sendCommandAsync(KeyCodes.BTN_GREEN)
    }

    override fun pressRed() {
        sendCommandAsync(KeyCodes.BTN_RED)
    }

    override fun pressYellow() {
        sendCommandAsync(KeyCodes.BTN_YELLOW)
    }


    companion object {
        private fun sendCommand(legacyRemote: LegacySamsungRemote, command: String?) {
            try {
                if (legacyRemote.sender == null || legacyRemote.sender!!.isInitialized == false) {
                    legacyRemote.initializeAsync()
                }

                val sender = legacyRemote.sender
                if (sender is KeyCodeSender) {
                    sender.sendKeyCode(command!!.toInt())
                }
            } catch (e: Exception) {
                Log.e("CommandSamsungOld", "sendCommande : $e")
            }
        }

        private fun initializeSender(legacyRemote: LegacySamsungRemote) {
            try {
                legacyRemote.sender = RemoteSenderFactory.create(
                    legacyRemote.context,
                    RemoteSenderFactory.SenderType.CDSERIES,
                    legacyRemote.host
                )
                if (legacyRemote.sender != null) {
                    legacyRemote.sender!!.initialize()
                }
            } catch (e: Exception) {
                Log.e("CommandSamsungOld", "initialize : $e")
            }
        }
    }
}
