/*
 * Holds three app-wide singletons used when pairing with or leaving a TV. ConnectionStateHelper
 * records the pairing outcome and decides when to tell the user. SessionHelper closes an
 * AtvConnectCommand's connection. PrefsHelper deletes the saved SonyCommand registration.
 */
package app.session

import android.content.Context
import android.widget.Toast
import app.device2.AdManager
import app.device2.RemoteInitializer
import app.remote2.AtvConnectCommand
import com.cynenia.view.R

/**
 * Outcome of the last pairing with a TV that asks for a PIN (SonyCommand.register).
 */
object ConnectionStateHelper {
    const val NONE = 0
    const val FAILED = 1
    const val RETRY_FAILED = 2

    /**
     * Readable everywhere, but changed only by reset, markRetry and markFailed.
     */
    var state = NONE
        private set

    fun reset() {
        state = NONE
    }

    /** The saved PIN was refused on a retry. */
    fun markRetry(context: Context) {
        state = RETRY_FAILED
        Toast.makeText(context, R.string.pin_refused, Toast.LENGTH_LONG).show()
    }

    /**
     * The PIN the user typed was refused. The first request of a registration, sent before any PIN
     * so that the TV shows one, fails too: no message for it.
     */
    fun markFailed(context: Context) {
        // Example: after reset, the PIN-less request fails while the state is NONE, so there is no
        // toast and the state becomes FAILED. A typed PIN that is then refused finds FAILED and
        // shows the toast.
        if (state == FAILED) Toast.makeText(context, R.string.pin_refused, Toast.LENGTH_LONG).show()
        state = FAILED
    }
}

/**
 * Ends the live connection of the Android TV remote. The LG remote ends its own in
 * disconnectDevice, which resets RemoteInitializer.
 */
object SessionHelper {
    fun release() {
        // Only an AtvConnectCommand handler is acted on; any other handler, or none, makes the
        // call do nothing.
        when (val handler = RemoteInitializer.handler) {
            is AtvConnectCommand -> handler.disconnect()
        }
    }
}

/**
 * Drops what was saved for the TV being let go: the Sony registration (its PIN).
 */
object PrefsHelper {
    fun clear() {
        // If readPrefs returns null, the safe calls stop the chain and nothing is removed.
        AdManager.readPrefs()?.edit()?.remove("SonyNew")?.apply()
    }
}
