package app.remote2

import android.util.Base64
import android.util.Log
import app.device2.AdManager
import app.device2.DeviceUtils
import app.device2.RemoteControl
import com.google.gson.JsonParser
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class SamsungWebSocketRemote(host: String) : RemoteControl {
    private val commandTemplate = "{\"params\":{\"TypeOfRemote\":\"SendRemoteKey\",\"DataOfCmd\":\"@@COMMAND@@\",\"Cmd\":\"Click\",\"Option\":\"false\"},\"method\":\"ms.remote.control\"}"

    private var socket: WebSocket? = null
    private val trustManagers: Array<TrustManager> = arrayOf(TrustAllManager())

    class TrustAllManager internal constructor() : X509TrustManager {
        override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {
        }

        override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    init {
        val ssl = SSLContext.getInstance("SSL")
        ssl.init(null, trustManagers, null)
        val sslSocketFactory = ssl.socketFactory
        val builder = OkHttpClient.Builder().readTimeout(3, TimeUnit.SECONDS)
        val okHttpClient =
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
                .hostnameVerifier { s, sslSession -> true }.build()
        val token = DeviceUtils.token
        socket = okHttpClient.newWebSocket(
            Request
                .Builder()
                .url("wss://$host:8002/api/v2/channels/samsung.remote.control?name=" + encodeClientName() + "=&token=" + token)
                .build(),
            RemoteSocketListener()
        )
    }

    private fun encodeClientName(): String {
        var name = "Universal Remote App"
        if (AdManager.manufacturer.isNotEmpty()) {
            name += " (" + AdManager.manufacturer + ")"
        }
        val encodedBytes: ByteArray = name.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(encodedBytes, Base64.DEFAULT)
    }

    private class RemoteSocketListener : WebSocketListener() {
        private fun log(str: String) {
            Log.v("WSS", str)
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            log("WSS onOpen : " + response.body)
        }

        override fun onMessage(webSocket: WebSocket, byteString: ByteString) {
            log("WSS Receiving bytes : " + byteString.M())
        }

        override fun onMessage(webSocket: WebSocket, message: String) {
            val jsonObject = JsonParser.parseString(message).asJsonObject
            var token = ""
            try {
                val dataObject = jsonObject.getAsJsonObject("data")
                if (dataObject != null) {
                    val tokenElement = dataObject["token"]
                    if (tokenElement != null) {
                        token = tokenElement.asString
                    }
                }
            } catch (e: Exception) {
                log("WSS Receiving error parsing : $e")
            }
            if (token.isNotEmpty()) {
                DeviceUtils.saveToken(token)
            }
            // The pairing token is masked before the message is logged
            log("WSS Receiving : " + if (token.isNotEmpty()) message.replace(token, "***") else message)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(NORMAL_CLOSURE_STATUS, null)
            log("WSS Closing : $code / $reason")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            log("WSS Error : " + t.message)
        }

        companion object {
            private const val NORMAL_CLOSURE_STATUS = 1000
        }
    }

    // NORMAL ACTIONS
    override fun pressPower() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_POWER"))
    }

    override fun pressUp() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_UP"))
    }

    override fun pressDown() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_DOWN"))
    }

    override fun pressLeft() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_LEFT"))
    }

    override fun pressRight() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_RIGHT"))
    }

    override fun pressEnter() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_ENTER"))
    }

    override fun pressMenu() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_MENU"))
    }

    override fun pressSource() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_SOURCE"))
    }

    override fun pressReturn() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_RETURN"))
    }

    override fun pressMute() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_MUTE"))
    }

    override fun pressForward() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_FORWARD"))
    }

    override fun pressBackward() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_BACKWARD"))
    }

    override fun pressPlay() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_PLAY"))
    }

    override fun pressStop() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_STOP"))
    }


    //VOLUME
    override fun pressVolumeUp() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_VOLUP"))
    }

    override fun pressVolumeDown() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_VOLDOWN"))
    }

    //CHANNEL
    override fun pressChannelUp() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_CHUP"))
    }

    override fun pressChannelDown() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_CHDOWN"))
    }


    //NUMBER
    override fun pressKey0() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_0"))
    }

    override fun pressKey1() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_1"))
    }

    override fun pressKey2() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_2"))
    }

    override fun pressKey3() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_3"))
    }

    override fun pressKey4() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_4"))
    }

    override fun pressKey5() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_5"))
    }

    override fun pressKey6() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_6"))
    }

    override fun pressKey7() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_7"))
    }

    override fun pressKey8() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_8"))
    }

    override fun pressKey9() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_9"))
    }


    //COLOR BUTTON
    override fun pressBlue() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_BLUE"))
    }

    override fun pressGreen() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_GREEN"))
    }

    override fun pressRed() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_RED"))
    }

    override fun pressYellow() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_YELLOW"))
    }

    override fun pressMedia() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_SOURCE"))
    }


    private fun toSocket(text: String) {
        socket?.send(text)
    }
}
