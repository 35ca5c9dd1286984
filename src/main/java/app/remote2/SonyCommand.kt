/*
 * Controls a networked TV over HTTP through a Retrofit SonyApi. Each button posts a SOAP
 * X_SendIRCC envelope carrying a fixed code, along with the cookie. register reloads the saved
 * password on retry, then posts an actRegister JSON request under a Basic header built from
 * password. A 200 response stores the session cookie, saves the device and broadcasts
 * REMOTE_INITIALIZED; any other outcome marks the connection as retry or failed. All requests
 * subscribe on the IO scheduler and observe on the main thread.
 */
package app.remote2

import android.content.Context
import android.content.Intent
import android.util.Base64
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device2.DeviceUtils
import app.device2.RemoteControl
import app.device2.RemoteInitializer
import app.device2.SonyApi
import app.session.ConnectionStateHelper
import com.google.gson.annotations.Expose
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SonyCommand(ip: String) : RemoteControl {
    private var baseUrl = "http://@@ip@@"
    // Exposed so saveDevice("SonyNew") keeps the PIN for the retry path.
    @Expose
    private var password = ""
    private var authHeader = ""
    /**
     * Only authenticate assigns this, from the Set-Cookie header of a 200 response; every IRCC
     * request sends it.
     */
    private var cookie = ""
    /**
     * Selects which of power's two codes goes out next. It starts true, so the first press sends
     * the first code.
     */
    private var powerToggle = true
    /**
     * Built once in init and never reassigned afterwards, so the ?. chains below always reach the
     * call.
     */
    private var api: SonyApi? = null

    private val soapTemplate =
        """<?xml version="1.0"?><s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/" s:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"><s:Body><u:X_SendIRCC xmlns:u="urn:schemas-sony-com:service:IRCC:1"><IRCCCode>@@COMMAND@@</IRCCCode></u:X_SendIRCC></s:Body></s:Envelope>"""
    /**
     * This fixed actRegister body does not depend on any field; authenticate sends it unchanged
     * each time.
     */
    private val registerBody =
        """{"id":13,"method":"actRegister","version":"1.0","params":[{"clientid":"Remote for Sony TV","nickname":"Remote for Sony TV"},[{"clientid":"Remote for Sony TV","value":"yes","nickname":"iRule","function":"WOL"}]]}"""

    init {
        baseUrl = baseUrl.replace("@@ip@@", ip)
        api = Retrofit.Builder()
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build()
            .create(SonyApi::class.java)
    }

    private fun sendCommand(command: String) {
        val body = RequestBody.create(
            MediaType.get("application/xml"),
            soapTemplate.replace("@@COMMAND@@", command)
        )

        // logError prints the failure, then onErrorReturn turns it into a null item. The bare
        // subscribe() has no error handler, so this keeps errors from reaching it.
        api?.sendIrcc(body, cookie)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnError { logError(it) }
            ?.onErrorReturn { null }
            ?.subscribe()
    }

    private fun logError(error: Throwable): Unit {
        error.printStackTrace()
        return Unit
    }

    private fun authenticate(onResult: (Int) -> Unit) {
        // Builds HTTP Basic credentials with an empty user name. Flag 0 (DEFAULT) appends a
        // newline, which trim removes. For example, password 1234 encodes :1234 as OjEyMzQ=,
        // giving Basic OjEyMzQ=.
        val encoded = Base64.encodeToString(":$password".encodeToByteArray(), 0).trim()
        authHeader = "Basic $encoded"

        api?.sendAccessControl(
            RequestBody.create(MediaType.get("application/json"), registerBody),
            authHeader
        )?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.onErrorReturn { null }
            ?.subscribe({ response ->
                if (response != null && response.code() == 200) {
                    // Keeps only the name=value pair before the first semicolon, so auth=abc;
                    // Path=/ becomes auth=abc.
                    val cookieHeader = response.headers()?.get("Set-Cookie")
                    cookie = cookieHeader!!.substringBefore(";")
                    // Only 200 or 0 is ever passed to onResult, and every failure path reports 0.
                    onResult(200)
                } else {
                    onResult(0)
                }
            }, { error ->
                onResult(0)
                Log.e("CommandSonyAndroid", "testCode : $error")
            })
    }

    private fun handleRegisterResult(context: Context, isRetry: Boolean?, code: Int): Unit {
        // The branch order means success wins whatever isRetry is. A failure counts as a retry
        // only when isRetry is exactly true, so null and false both mark it as failed.
        when {
            code == 200 -> {
                // Saving happens only after cookie is set, and the stored entry includes the
                // exposed password.
                DeviceUtils.saveDevice("SonyNew")
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
            }
            isRetry == true -> ConnectionStateHelper.markRetry(context)
            else -> ConnectionStateHelper.markFailed(context)
        }
        return Unit
    }

    override fun mute() = sendCommand("AAAAAQAAAAEAAAAUAw==")
    override fun source() = sendCommand("AAAAAQAAAAEAAAAlAw==")
    override fun digit1() = sendCommand("AAAAAQAAAAEAAAAAAw==")
    override fun digit2() = sendCommand("AAAAAQAAAAEAAAABAw==")
    override fun digit3() = sendCommand("AAAAAQAAAAEAAAACAw==")
    override fun digit4() = sendCommand("AAAAAQAAAAEAAAADAw==")
    override fun digit5() = sendCommand("AAAAAQAAAAEAAAAEAw==")
    override fun digit6() = sendCommand("AAAAAQAAAAEAAAAFAw==")
    override fun digit7() = sendCommand("AAAAAQAAAAEAAAAGAw==")
    override fun digit8() = sendCommand("AAAAAQAAAAEAAAAHAw==")
    override fun digit9() = sendCommand("AAAAAQAAAAEAAAAIAw==")
    override fun digit0() = sendCommand("AAAAAQAAAAEAAAAJAw==")
    override fun volumeUp() = sendCommand("AAAAAQAAAAEAAAASAw==")
    override fun volumeDown() = sendCommand("AAAAAQAAAAEAAAATAw==")
    override fun home() = sendCommand("AAAAAQAAAAEAAABgAw==")

    // Alternates between two power codes on each press
    override fun power() {
        val cmd = if (powerToggle) "AAAAAQAAAAEAAAAuAw==" else "AAAAAQAAAAEAAAAvAw=="
        // The flip happens before sending, so successive presses go first code, second, first, and
        // so on.
        powerToggle = !powerToggle
        sendCommand(cmd)
    }

    override fun back() = sendCommand("AAAAAgAAAJcAAAAjAw==")
    override fun ok() = sendCommand("AAAAAQAAAAEAAABlAw==")
    override fun menu() = sendCommand("AAAAAQAAAAEAAABgAw==")
    override fun down() = sendCommand("AAAAAQAAAAEAAAB1Aw==")
    override fun left() = sendCommand("AAAAAQAAAAEAAAA0Aw==")
    override fun right() = sendCommand("AAAAAQAAAAEAAAAzAw==")
    override fun up() = sendCommand("AAAAAQAAAAEAAAB0Aw==")
    override fun channelDown() = sendCommand("AAAAAQAAAAEAAAARAw==")
    override fun channelUp() = sendCommand("AAAAAQAAAAEAAAAQAw==")
    override fun playPause() = sendCommand("AAAAAgAAAJcAAAAaAw==")
    override fun pause() = sendCommand("AAAAAgAAAJcAAAAYAw==")
    override fun fastForward() = sendCommand("AAAAAgAAAJcAAAAcAw==")
    override fun rewind() = sendCommand("AAAAAgAAAJcAAAAbAw==")
    override fun red() = sendCommand("AAAAAgAAAJcAAAAlAw==")
    override fun green() = sendCommand("AAAAAgAAAJcAAAAmAw==")
    override fun yellow() = sendCommand("AAAAAgAAAJcAAAAnAw==")
    override fun blue() = sendCommand("AAAAAgAAAJcAAAAkAw==")

    fun register(isRetry: Boolean?, context: Context) {
        // Acts on RemoteInitializer.handler rather than this. The cast requires that handler to be
        // a SonyCommand, otherwise it throws ClassCastException.
        val handler = RemoteInitializer.handler as SonyCommand
        // On retry, reuse the password stored for the saved Sony device
        if (isRetry == true) {
            // If no saved config is found, the handler keeps whatever password it already has.
            DeviceUtils.loadConfig("SonyNew", SonyCommand::class.java)?.let {
                handler.setPassword(it.password)
            }
        }
        // authenticate reads password when building the header, so setPassword must run before the
        // first register.
        handler.authenticate { code -> handleRegisterResult(context, isRetry, code) }
    }

    fun setPassword(pw: String) {
        password = pw
    }
}
