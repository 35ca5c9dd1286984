/*
 * Builds the app's themed AlertDialogs for a given context: a search prompt, a Wi-Fi prompt, an
 * install prompt for a brand's app, and a plain error message. Each show method creates and shows
 * a new dialog wrapped in DialogTheme. Its buttons call private helpers in the companion object,
 * which receive this instance to reach its context. The helpers use safe calls on context, so with
 * a null context they do nothing.
 */
package dialog

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.appcompat.view.ContextThemeWrapper
import app.device2.AdManager
import com.cynenia.view.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Locale

/**
 * The context is kept nullable and is read only through safe calls.
 */
class DialogUtils(private var context: Context?) {

    /**
     * The positive button sends a local broadcast with a fixed action, which receivers registered
     * with LocalBroadcastManager in this process can handle. The negative button cancels the
     * dialog.
     */
    fun showSearchPrompt() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.DialogTheme))
        builder.setTitle(context?.getString(R.string.prompt_title))
        builder.setMessage(context?.getString(R.string.prompt_message))
        builder.setPositiveButton(context?.getString(R.string.search_label)) { di, i ->
            sendSearchBroadcast(this, di, i)
        }
        builder.setNegativeButton("Ok") { di, i ->
            cancelDialog(di, i)
        }
        builder.create()?.show()
    }

    /**
     * The positive button opens the system Wi-Fi settings screen, and the negative button cancels
     * the dialog.
     */
    fun showWifiPrompt() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.DialogTheme))
        builder.setTitle(context?.getString(R.string.wifi_title))
        builder.setMessage(context?.getString(R.string.wifi_message))
        builder.setPositiveButton(context?.getString(R.string.wifi_settings_label)) { di, i ->
            openWifiSettings(this, di, i)
        }
        builder.setNegativeButton("Ok") { di, i ->
            dismissDialog(di, i)
        }
        builder.create()?.show()
    }

    /**
     * The title is the model name with its first character title-cased in the default locale, so
     * "abc device" becomes "Abc device". The message fills connect_message with the manufacturer
     * and that title.
     */
    fun showConnectPrompt(modelName: String?, packageName: String?) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.DialogTheme))
        val locale = Locale.getDefault()
        val capitalized = modelName?.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(locale) else it.toString()
        }
        builder.setTitle(capitalized)
        // Upper-cases only the first character, so "abc" becomes "Abc". The empty check keeps
        // substring from running on an empty value.
        val mfr = AdManager.getManufacturer().let {
            if (it.isNotEmpty()) it.substring(0, 1).uppercase() + it.substring(1) else it
        }
        builder.setMessage(context?.getString(R.string.connect_message, mfr, capitalized))
        builder.setPositiveButton(context?.getString(R.string.connect_label)) { di, i ->
            openStore(packageName, this, di, i)
        }
        builder.setNegativeButton(context?.getString(R.string.dismiss_label)) { di, i ->
            cancelDialog(di, i)
        }
        builder.create()?.show()
    }

    /**
     * Reuses the title and message of the search prompt, but offers only a button that cancels.
     */
    fun showErrorDialog() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.DialogTheme))
        builder.setTitle(context?.getString(R.string.prompt_title))
        builder.setMessage(context?.getString(R.string.prompt_message))
        builder.setNegativeButton("Ok") { di, i ->
            cancelDialog(di, i)
        }
        builder.create()?.show()
    }

    companion object {
        /**
         * Any exception during sending is logged with its message and is not rethrown.
         */
        private fun sendSearchBroadcast(dialogUtils: DialogUtils, di: DialogInterface, i: Int) {
            try {
                dialogUtils.context?.let {
                    LocalBroadcastManager.getInstance(it)
                        .sendBroadcast(Intent("com.remote.universal.REMOTE_SEARCH"))
                }
            } catch (e: Exception) {
                Log.e("DialogUtils", e.message!!)
            }
        }

        /**
         * Cancels rather than dismisses, so any cancel listener on the dialog also runs.
         */
        private fun cancelDialog(di: DialogInterface, i: Int) {
            di.cancel()
        }

        private fun openWifiSettings(dialogUtils: DialogUtils, di: DialogInterface, i: Int) {
            try {
                dialogUtils.context?.startActivity(Intent(android.provider.Settings.ACTION_WIFI_SETTINGS))
            } catch (e: Exception) {
                Log.e("DialogUtils", e.message!!)
            }
        }

        /**
         * Behaves the same as cancelDialog; the Wi-Fi prompt uses it.
         */
        private fun dismissDialog(di: DialogInterface, i: Int) {
            di.cancel()
        }

        /**
         * Does nothing for a null or empty package. It first tries the market: URI for a store
         * app, and on ActivityNotFoundException it opens the Play Store web page for the same
         * package id.
         */
        private fun openStore(
            packageName: String?,
            dialogUtils: DialogUtils,
            di: DialogInterface,
            i: Int
        ) {
            if (packageName != null && packageName.isNotEmpty()) {
                try {
                    dialogUtils.context?.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    dialogUtils.context?.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
        }
    }
}
