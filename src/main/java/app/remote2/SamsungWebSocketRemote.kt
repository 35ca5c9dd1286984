/*
 * Sends key presses to a TV over a single wss WebSocket that is opened as soon as the object is
 * built. The constructor builds an OkHttp client with a three-second read timeout and the custom
 * trust manager. It then connects to the remote-control channel on port 8002, passing a Base64
 * client name and the token from DeviceUtils. Each button method puts its key name into a JSON
 * template and passes the result to toSocket, which queues it on that one socket. Incoming text
 * frames go to RemoteSocketListener, which stores any token found under data.token through
 * DeviceUtils.saveToken.
 */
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
    /**
     * The key name replaces the placeholder. For example, up() sends this object with DataOfCmd
     * set to KEY_UP and every other field unchanged.
     */
    private val commandTemplate = "{\"params\":{\"TypeOfRemote\":\"SendRemoteKey\",\"DataOfCmd\":\"@@COMMAND@@\",\"Cmd\":\"Click\",\"Option\":\"false\"},\"method\":\"ms.remote.control\"}"

    /**
     * Non-null once construction succeeds, because init assigns it last and any earlier failure
     * makes the constructor throw; it is never reassigned.
     */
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

    /**
     * newWebSocket returns before the handshake completes, so key methods called right after
     * construction may run before the socket is open.
     */
    init {
        val ssl = SSLContext.getInstance("SSL")
        ssl.init(null, trustManagers, null)
        val sslSocketFactory = ssl.socketFactory
        val builder = OkHttpClient.Builder().readTimeout(3, TimeUnit.SECONDS)
        val okHttpClient =
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
                .hostnameVerifier { s, sslSession -> true }.build()
        // Read once for this URL; a token the listener saves during this connection does not
        // change the URL of this socket.
        val token = DeviceUtils.getToken()
        socket = okHttpClient.newWebSocket(
            Request
                .Builder()
                .url("wss://$host:8002/api/v2/channels/samsung.remote.control?name=" + encodeClientName() + "&token=" + token)
                .build(),
            RemoteSocketListener()
        )
    }

    /**
     * Appends the manufacturer in parentheses only when it is non-empty. A manufacturer "X" gives
     * the fixed name plus " (X)", while an empty one leaves the name alone. The result is UTF-8
     * encoded to Base64, and NO_WRAP keeps the output on one line.
     */
    private fun encodeClientName(): String {
        var name = "Universal Remote App"
        if (AdManager.manufacturer.isNotEmpty()) {
            name += " (" + AdManager.manufacturer + ")"
        }
        val encodedBytes: ByteArray = name.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(encodedBytes, Base64.NO_WRAP)
    }

    private class RemoteSocketListener : WebSocketListener() {
        private fun log(str: String) {
            Log.v("WSS", str)
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            log("WSS onOpen : " + response.body())
        }

        override fun onMessage(webSocket: WebSocket, byteString: ByteString) {
            log("WSS Receiving bytes : " + byteString.hex())
        }

        override fun onMessage(webSocket: WebSocket, message: String) {
            // Every text frame is parsed as a JSON object. If "data" or its "token" is missing,
            // token stays empty and nothing is saved. If "data" is not an object, getAsJsonObject
            // throws, and the catch logs the error.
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
            // Only a non-empty token is saved, so frames without one leave the stored token as it
            // was.
            if (token.isNotEmpty()) {
                DeviceUtils.saveToken(token)
            }
            // The pairing token is masked before the message is logged
            log("WSS Receiving : " + if (token.isNotEmpty()) message.replace(token, "***") else message)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the peer's close with code 1000 so the closing handshake completes from this
            // side.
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
    override fun power() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_POWER"))
    }

    override fun up() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_UP"))
    }

    override fun down() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_DOWN"))
    }

    override fun left() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_LEFT"))
    }

    override fun right() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_RIGHT"))
    }

    override fun ok() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_ENTER"))
    }

    override fun menu() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_MENU"))
    }

    override fun source() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_SOURCE"))
    }

    override fun back() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_RETURN"))
    }

    override fun mute() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_MUTE"))
    }

    override fun fastForward() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_FORWARD"))
    }

    override fun rewind() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_BACKWARD"))
    }

    override fun playPause() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_PLAY"))
    }

    override fun pause() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_STOP"))
    }


    //VOLUME
    override fun volumeUp() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_VOLUP"))
    }

    override fun volumeDown() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_VOLDOWN"))
    }

    //CHANNEL
    override fun channelUp() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_CHUP"))
    }

    override fun channelDown() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_CHDOWN"))
    }


    //NUMBER
    override fun digit0() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_0"))
    }

    override fun digit1() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_1"))
    }

    override fun digit2() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_2"))
    }

    override fun digit3() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_3"))
    }

    override fun digit4() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_4"))
    }

    override fun digit5() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_5"))
    }

    override fun digit6() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_6"))
    }

    override fun digit7() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_7"))
    }

    override fun digit8() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_8"))
    }

    override fun digit9() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_9"))
    }


    //COLOR BUTTON
    override fun blue() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_BLUE"))
    }

    override fun green() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_GREEN"))
    }

    override fun red() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_RED"))
    }

    override fun yellow() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_YELLOW"))
    }

    override fun home() {
        toSocket(commandTemplate.replace("@@COMMAND@@", "KEY_SOURCE"))
    }


    /**
     * OkHttp's send only queues the frame and returns at once, writing it on its own thread, so
     * button handlers never block on the network.
     */
    private fun toSocket(text: String) {
        socket?.send(text)
    }
}
