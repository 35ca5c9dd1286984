/*
 * Gates remote actions on connectivity and setup, and persists settings. checkConnection and
 * isOnline return false after showing a DialogUtils prompt when hasNetworkTransport finds no Wi-Fi
 * and the device is not an emulator. checkConnection also lets an initialized
 * IrTransmitter.INSTANCE pass that check, and it requires a brand label that is not the default.
 * Settings and per-device tokens are kept as strings in the AdManager.readPrefs() store, with Gson
 * limited to @Expose fields on both write and read.
 */
package app.device2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DeviceService
import com.google.gson.GsonBuilder
import dialog.DialogUtils
import java.lang.reflect.Type
import com.cynenia.view.R

object DeviceUtils {
    /**
     * Takes the first non-empty manufacturer among the device's service descriptions, in service
     * order, or returns null when none has one.
     */
    fun ConnectableDevice.getServiceManufacturer(): String? {
        return services
            .filterIsInstance<DeviceService>()
            .mapNotNull { it.serviceDescription?.manufacturer }
            .firstOrNull { it.isNotEmpty() }
    }

    /**
     * With a null context getString is skipped, so any non-empty label counts as custom; otherwise
     * a label that differs from the default only in letter case is not custom.
     */
    fun hasCustomName(context: Context?): Boolean {
        val name: String? = RemoteInitializer.brandLabel
        if (name == null || name.isEmpty()) return false

        return !name.equals(
            context?.getString(R.string.default_label),
            ignoreCase = true
        )
    }

    /**
     * Vibration comes before the checks, so it happens even when a check then fails. The context
     * must be non-null from the network check on.
     */
    fun checkConnection(context: Context?, isIr: Boolean): Boolean {
        if (isIr) {
            vibrate(context)
        }

        if (!hasNetworkTransport(context!!) && !isEmulator() && !IrTransmitter.INSTANCE.isInitialized()) {
            DialogUtils(context).showWifiPrompt()
            return false
        }

        val name: String? = RemoteInitializer.brandLabel
        if (name == null || name.isEmpty() || name.equals(
                context.getString(R.string.default_label),
                ignoreCase = true
            )
        ) {
            DialogUtils(context).showSearchPrompt()
            return false
        }

        return true
    }

    @Suppress("DEPRECATION") // VIBRATOR_SERVICE and vibrate(Long) are deprecated on newer APIs
    private fun vibrate(context: Context?) {
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (context?.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
        } else {
            context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Timings alternate off and on, starting with off: no delay, 25 ms on, then 1000 ms
            // off; -1 means the pattern does not repeat.
            vibrator.vibrate(
                VibrationEffect.createWaveform(
                    longArrayOf(0L, 25L, 1000L),
                    -1
                )
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(25L, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(25L)
        }
    }

    // Only a Wi-Fi transport counts as connected
    private fun hasNetworkTransport(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network or no capabilities means not connected. Wi-Fi is tested first, so a
        // network that also reports cellular still counts.
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> false
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> false
            caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> false
            else -> false
        }
    }

    private fun isEmulator(): Boolean {
        // && binds tighter than ||, so brand and device must both start with generic for that case
        // to match.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
    }

    /**
     * Unlike checkConnection, there is no IR-transmitter exception, no vibration and no
     * brand-label check.
     */
    fun isOnline(context: Context?): Boolean {
        if (!hasNetworkTransport(context!!) && !isEmulator()) {
            DialogUtils(context).showWifiPrompt()
            return false
        }
        return true
    }

    fun <T> loadConfig(name: String, javaClass: Class<T>): T? {
        if (!AdManager.readPrefs().contains(name)) return null

        val json = AdManager.readPrefs().getString(name, "{\"code\":\"\"}")
        return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            .fromJson(json, javaClass as Type)
    }

    /**
     * The key is token plus the current model name, e.g. model A1 reads tokenA1; with no device
     * the template yields tokennull.
     */
    fun getToken(): String {
        val deviceName = RemoteInitializer.device?.modelName
        return AdManager.readPrefs().getString("token$deviceName", "") ?: ""
    }

    fun saveDevice(name: String) {
        val json =
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                RemoteInitializer.handler
            )
        AdManager.readPrefs().edit()?.putString(name, json)?.apply()
    }

    /**
     * Builds the same key as getToken, so a saved token reads back only while a device with that
     * model name is current.
     */
    fun saveToken(token: String) {
        val deviceName = RemoteInitializer.device?.modelName
        AdManager.readPrefs().edit()?.putString("token$deviceName", token)?.apply()
    }

    fun logSearchTerm(device: ConnectableDevice) {
        // String concatenation turns null parts into the text null, e.g. a missing manufacturer
        // gives null;A1;...
        val term = device.getServiceManufacturer() + ";" +
                device.modelName + ";" + device.friendlyName + ";" + device.lastKnownIPAddress
        Bundle().run {
            putString("search_term", term)
        }
    }
}
