/*
 * Chooses and builds the remote-control handler for the selected TV and tells the rest of the app
 * the outcome through local broadcasts. Assigning device clears the record of which device was
 * last set up. resume or initRemote then builds the handler, either from a bundled key table per
 * brand (the model path) or by probing the TV over the network. On the network path most brands
 * get their handler at once, while Panasonic, Philips and Sony first wait for an HTTP probe or a
 * detector. reset and release tear the shared sessions down and put a no-op remote back in place.
 */
package app.device2

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.remote.control.RemoteKeyCommands
import app.remote2.AtvConnectCommand
import app.remote2.ConnectSdkTvRemote
import app.remote2.HttpKeyRemote
import app.remote2.HttpRemote
import app.remote2.LegacySamsungRemote
import app.remote2.NoOpRemote
import app.remote2.PanasonicRemoteClient
import app.remote2.PhilipsApiRemote
import app.remote2.RokuEcpRemote
import app.remote2.SamsungWebSocketRemote
import app.remote2.SonyCommand
import app.remote2.SoapRemote
import app.remote2.TcpRemote
import app.remote2.WebViewRemote
import com.cynenia.view.R
import app.session.ConnectionStateHelper
import app.session.PrefsHelper
import app.session.SessionHelper
import com.connectsdk.device.ConnectableDevice
import dialog.AtvSessionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Retrofit
import unnamed.TvDetector
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Process-wide singleton: every caller shares one handler, device and brandLabel. The asynchronous
 * probes move to the main thread before they write handler.
 */
object RemoteInitializer {
    /**
     * Set in upper case for known brands, otherwise to the localized unknown label; only this
     * object can change it.
     */
    var brandLabel: String? = null
        private set
    /**
     * The remote that key presses go to. It starts as a no-op remote and returns to one after
     * reset, so callers never see null.
     */
    var handler: RemoteControl = NoOpRemote()
    /**
     * Nullable: with no device, resume and initRemote do nothing and the network probes stop
     * early.
     */
    var device: ConnectableDevice? = null
        // A device chosen (again) is set up again on resume.
        set(value) { field = value; initializedFor = null }

    /**
     * Shared sessions are released first, then device is cleared, which also clears initializedFor
     * through its setter. Listeners then get REMOTE_CLEARED so they can drop the old remote.
     */
    fun reset(context: Context) {
        releaseResources()
        device = null
        brandLabel = null
        handler = NoOpRemote()
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_CLEARED"))
    }

    /**
     * Clears connection state, the session, any open PIN dialog and stored preferences, but leaves
     * handler and device alone; reset clears those after calling this.
     */
    fun releaseResources() {
        ConnectionStateHelper.reset()
        SessionHelper.release()
        AtvSessionHelper.dismissDialog()
        PrefsHelper.clear()
    }

    /** Called when the home screen is destroyed: the TV's connection and state are let go. */
    fun release(context: Context) {
        (handler as? ConnectSdkTvRemote)?.disconnectDevice() ?: reset(context)
    }

    /** A PIN dialog left open would outlive the paused screen. */
    fun pause() {
        AtvSessionHelper.dismissDialog()
    }

    /** Builds the remote for a device chosen while the home screen was away. */
    fun resume(context: Context, fromModel: Boolean) {
        // With no device there is nothing to build. The check uses identity (!==), so a different
        // object is rebuilt even if it equals the last device by value.
        val d = device ?: return
        if (d !== initializedFor) initRemote(context, fromModel)
    }

    /**
     * The device the handler was last built for. resume compares against it by identity, and the
     * device setter clears it.
     */
    private var initializedFor: ConnectableDevice? = null

    fun initRemote(context: Context, fromModel: Boolean) {
        // Recorded before any probe starts, so a resume during an asynchronous probe does not
        // start a second one. With no device the call returns before anything changes.
        initializedFor = device ?: return
        // fromModel selects the offline key-table path; otherwise the TV is reached over the
        // network.
        when {
            fromModel -> initFromModel(context)
            else -> initFromNetwork(context)
        }
    }

    private fun initFromModel(context: Context) {
        val raw = when {
            device?.modelName != null -> device?.modelName
            else -> device?.modelName
        }
        // The brand is lowercased here, so the when below matches exact lowercase strings; the
        // network path instead compares while ignoring case.
        val brand = AdManager.resolveBrand(raw, device?.modelName).lowercase()
        // Each known brand gets a RemoteKeyCommands built from its own raw key resource.
        when (brand) {
            "sony" -> {
                brandLabel = "SONY"
                handler = RemoteKeyCommands(context, R.raw.sony)
            }
            "samsung" -> {
                brandLabel = "SAMSUNG"
                handler = RemoteKeyCommands(context, R.raw.samsung)
            }
            "toshiba" -> {
                brandLabel = "TOSHIBA"
                handler = RemoteKeyCommands(context, R.raw.toshiba)
            }
            "philips" -> {
                brandLabel = "PHILIPS"
                handler = RemoteKeyCommands(context, R.raw.philips)
            }
            "telefunken" -> {
                brandLabel = "TELEFUNKEN"
                handler = RemoteKeyCommands(context, R.raw.telefunken)
            }
            "tcl" -> {
                brandLabel = "TCL"
                handler = RemoteKeyCommands(context, R.raw.tcl)
            }
            "panasonic" -> {
                brandLabel = "PANASONIC"
                handler = RemoteKeyCommands(context, R.raw.panasonic)
            }
            "grundig" -> {
                // resolveBrand gives "Grundig" for "ultralogic" manufacturers, here and in the
                // network path.
                brandLabel = "GRUNDIG"
                handler = RemoteKeyCommands(context, R.raw.grundig)
            }
            "lg" -> {
                brandLabel = "LG"
                handler = RemoteKeyCommands(context, R.raw.lg)
            }
            else -> {
                // handler is not replaced for an unknown brand, so it keeps its previous value,
                // for example the no-op remote after reset.
                brandLabel = context.getString(R.string.unknown_label)
            }
        }
        // Sent for every brand, known or not, so listeners always learn that model setup ended.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
    }

    private fun initFromNetwork(context: Context) {
        // The manufacturer reported by the device's discovered services, read through a
        // DeviceUtils extension; resolveBrand gets it together with the model name.
        val servicesRaw = device?.let { with(DeviceUtils) { it.getServiceManufacturer() } }
        val brand = AdManager.resolveBrand(servicesRaw, device?.modelName)
        println("Detection initRemoteWifi " + device + " " + brand)
        when {
            brand.equals("samsung", true) -> {
                // Without an address the Samsung branch returns before setting the label or
                // sending any broadcast.
                val ip = device?.lastKnownIPAddress ?: return
                brandLabel = "SAMSUNG"
                // The model name picks the protocol: TYZEN_OS gets a WebSocket remote, SAMSUNG_OS
                // the legacy remote and TRANSITION_OS a WebView remote. Any other result,
                // including a null model name, gets only the unknown label, which overwrites
                // SAMSUNG.
                when (device?.modelName?.let { ModelOsDetector.INSTANCE.detectOs(it) }) {
                    "TYZEN_OS" -> {
                        handler = SamsungWebSocketRemote(ip)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
                    }
                    "SAMSUNG_OS" -> {
                        handler = LegacySamsungRemote(context, ip)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
                    }
                    "TRANSITION_OS" -> {
                        handler = WebViewRemote(ip)
                        // TRANSITION_OS sends INIT_SAMSUNG_HJ before REMOTE_INITIALIZED, so its
                        // listener hears about the special case first.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.INIT_SAMSUNG_HJ"))
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
                    }
                    else -> {
                        brandLabel = context.getString(R.string.unknown_label)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
                    }
                }
            }
            brand.equals("panasonic", true) -> {
                brandLabel = "PANASONIC"
                // Like the other branches, this returns early when the address is missing. The
                // handler is set later in the callback, on the main thread.
                sendSoapVolumeCommand(device?.lastKnownIPAddress ?: return, { status ->
                    initPanasonicByStatus(context, status)
                })
            }
            brand.equals("telefunken", true) -> {
                brandLabel = "TELEFUNKEN"
                val ip = device?.lastKnownIPAddress ?: return
                // The connection starts right after the handler is built. The same also block is
                // used for every AtvConnectCommand in this object.
                handler = AtvConnectCommand(ip).also { it.connect(context) }
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
            }
            brand.equals("philips", true) -> {
                brandLabel = "PHILIPS"
                fetchPhilipsStatus(device?.lastKnownIPAddress ?: return, { status ->
                    initPhilipsByStatus(context, status)
                })
            }
            brand.equals("sony", true) -> {
                brandLabel = "SONY"
                // Detection runs in a new IO coroutine scope. handler and the broadcast are set
                // only after it finishes, on the main thread.
                CoroutineScope(Dispatchers.IO).launch { detectSonyRemote(context) }
            }
            brand.equals("lg", true) -> {
                brandLabel = "LG"
                val ip = device?.lastKnownIPAddress ?: return
                // LG gets a ConnectSdk remote and INIT_LG instead of REMOTE_INITIALIZED. With this
                // handler, release only disconnects the device rather than calling reset.
                handler = ConnectSdkTvRemote(context, ip)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.INIT_LG"))
            }
            brand.equals("android", true) -> {
                brandLabel = "ANDROID TV"
                val ip = device?.lastKnownIPAddress ?: return
                handler = AtvConnectCommand(ip).also { it.connect(context) }
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.INIT_ANDROID"))
            }
            // Same Android TV remote and INIT_ANDROID broadcast as the android branch, with its
            // own label.
            brand.equals("free", true) -> {
                brandLabel = "FREE"
                val ip = device?.lastKnownIPAddress ?: return
                handler = AtvConnectCommand(ip).also { it.connect(context) }
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.INIT_ANDROID"))
            }
            brand.equals("grundig", true) -> {
                brandLabel = "GRUNDIG"
                val ip = device?.lastKnownIPAddress ?: return
                handler = HttpRemote(ip)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
            }
            brand.equals("roku", true) -> {
                brandLabel = "ROKU"
                val ip = device?.lastKnownIPAddress ?: return
                handler = RokuEcpRemote(ip)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
            }
            brand.equals("tcl", true) -> {
                brandLabel = "TCL"
                val ip = device?.lastKnownIPAddress ?: return
                handler = TcpRemote(ip)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
            }
            brand.equals("continental", true) -> {
                brandLabel = "CONTINENTAL"
                val ip = device?.lastKnownIPAddress ?: return
                handler = HttpKeyRemote(ip)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
            }
            else -> {
                brandLabel = context.getString(R.string.unknown_label)
                // Relies on device being non-null, as initRemote checked just before calling here.
                // The unrecognized device's search term is logged.
                DeviceUtils.logSearchTerm(device!!)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
            }
        }
    }

    /**
     * Called on the main thread from the fetchPhilipsStatus subscriber. It reads device and its
     * address again, so a device cleared during the probe leaves handler untouched.
     */
    private fun initPhilipsByStatus(context: Context, status: Int): Unit {
        device?.let { d ->
            val ip = d.lastKnownIPAddress ?: return@let
            // Only an exact 200 from the Philips system endpoint selects the API remote. Any other
            // code, or 0 when the request failed, falls back to the Android TV remote.
            if (status == 200) {
                handler = PhilipsApiRemote(ip)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
            } else {
                handler = AtvConnectCommand(ip).also { it.connect(context) }
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.INIT_PHILIPS_ANDROID_NEW"))
            }
        }
        return Unit
    }

    /**
     * Same decision as initPhilipsByStatus, made here for the Panasonic SOAP probe.
     */
    private fun initPanasonicByStatus(context: Context, status: Int): Unit {
        device?.let { d ->
            val ip = d.lastKnownIPAddress ?: return@let
            // Only an exact 200 from the SOAP probe selects the Panasonic client. Any other code,
            // or 0 on failure, falls back to the Android TV remote.
            if (status == 200) {
                handler = PanasonicRemoteClient(ip)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
            } else {
                handler = AtvConnectCommand(ip).also { it.connect(context) }
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.INIT_PANASONIC_ANDROID"))
            }
        }
        return Unit
    }

    // Probes the TV with a SOAP key press; the HTTP status code (0 on failure) is passed to the mapper.
    private fun sendSoapVolumeCommand(ip: String, mapper: (Int) -> Unit) {
        // @@COMMAND@@ is a placeholder that the next line replaces with the key name.
        val template = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
            "<s:Body><u:X_SendKey xmlns:u=\"urn:panasonic-com:service:p00NetworkControl:1\"><X_KeyEvent>@@COMMAND@@</X_KeyEvent>" +
            "</u:X_SendKey></s:Body></s:Envelope>"
        val soapBody = template.replace("@@COMMAND@@", "NRC_VOLUP-ONOFF")
        // A new Retrofit client is built for each probe, aimed at port 55000 on the TV. The
        // request runs on the IO scheduler and the result arrives on the main thread.
        // onErrorReturn turns a failure into null, which the subscriber passes on as status 0.
        RequestBody.create(MediaType.get("application/xml"), soapBody).let { body ->
            Retrofit.Builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://$ip:55000")
                .build()
                .create(PanasonicApi::class.java)
                ?.sendSoapKey(body)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.doOnError { it.printStackTrace() }
                ?.onErrorReturn { null }
                ?.subscribe { response -> mapper(response?.code() ?: 0) }
        }
    }

    // Queries the Philips system endpoint; the HTTP status code (0 on failure) is passed to the mapper.
    private fun fetchPhilipsStatus(ip: String, mapper: (Int) -> Unit) {
        // Same pattern as the SOAP probe, on port 1925: errors become null and then status 0, and
        // the status is passed on from the main thread.
        Retrofit.Builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .baseUrl("http://$ip:1925")
            .build()
            .create(TvSystemApi::class.java)
            .getSystemInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { null }
            .doOnError { it.printStackTrace() }
            .subscribe { response -> mapper(response?.code() ?: 0) }
    }

    /**
     * Started on Dispatchers.IO from initFromNetwork; brandLabel is already SONY when it runs.
     */
    private suspend fun detectSonyRemote(context: Context) {
        // A device that was cleared or has no IP ends detection without changing the handler.
        val ip = device?.lastKnownIPAddress ?: return
        val detector = TvDetector()
        // detect is called on the IO dispatcher, and its result alone decides which Sony remote is
        // built.
        val result = detector.detect(ip)
        // Switches to the main thread so handler and broadcasts change on the same thread as the
        // other paths. device is read again in case it was cleared during detection.
        withContext(Dispatchers.Main) {
            device?.let { d ->
                val address = d.lastKnownIPAddress ?: return@let
                println("---------------------- Détection finale: $result")
                // Only these three results set a handler. Any other result leaves handler as it
                // was and sends no broadcast.
                when (result) {
                    TvDetector.DetectionResult.SONY_CLASSIC -> {
                        handler = SoapRemote(address)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.REMOTE_INITIALIZED"))
                    }
                    TvDetector.DetectionResult.SONY_ANDROID -> {
                        handler = SonyCommand(address)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.INIT_SONY_ANDROID"))
                    }
                    TvDetector.DetectionResult.SONY_ANDROID_NEW -> {
                        // Newer Android Sony sets get the same connecting Android TV remote as
                        // Telefunken, with their own broadcast.
                        handler = AtvConnectCommand(address).also { it.connect(context) }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.remote.universal.INIT_SONY_ANDROID_NEW"))
                    }
                }
            }
        }
    }
}
