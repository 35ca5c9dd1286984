/*
 * Shows one shared dialog where the user types a code, then sends that code to the
 * AtvConnectCommand held in RemoteInitializer.handler. show builds the dialog and stores it in the
 * dialog field. Once the dialog is showing, the OK button gets a new click listener, so a tap
 * starts a background send instead of closing the dialog at once. Cancelling, backing out or a
 * failed send each disconnect the handler and reset RemoteInitializer; a successful send only
 * dismisses the dialog. dismissDialog lets callers close an open dialog and disconnect.
 */
package dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.text.InputFilter
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import app.device2.RemoteInitializer
import app.remote2.AtvConnectCommand
import com.cynenia.view.R

object AtvSessionHelper {

    /**
     * Holds the dialog from the most recent show call, replacing any earlier one. Every helper
     * acts on whichever dialog is stored here.
     */
    private var dialog: AlertDialog? = null

    /**
     * This positive-button handler does nothing. The real click behaviour is attached in
     * setupConfirmButton after the dialog is shown.
     */
    private fun ignore(di: DialogInterface, i: Int) {}

    private fun showKeyboard(context: Context?, text: EditText) {
        val im = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        im!!.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Cancel-button path: it disconnects only when the handler is an AtvConnectCommand, resets
     * RemoteInitializer whenever a context exists, and dismisses even when the context is null.
     */
    private fun disconnectAndDismiss(context: Context?, di: DialogInterface, i: Int) {
        context?.let {
            val init = RemoteInitializer
            val handler = init.handler
            if (handler is AtvConnectCommand) handler.disconnect()
            init.reset(it)
        }
        di.dismiss()
    }

    /**
     * Does the same teardown as the cancel button when the user presses back or touches outside.
     * No dismiss is needed because the dialog is already being cancelled.
     */
    private fun disconnectOnCancel(context: Context?, di: DialogInterface) {
        context?.let {
            val init = RemoteInitializer
            val handler = init.handler
            if (handler is AtvConnectCommand) handler.disconnect()
            init.reset(it)
        }
    }

    /**
     * getButton returns the button only once the dialog is shown, which is why this runs from the
     * show listener. The new listener replaces the one AlertDialog installs, so the dialog stays
     * open until sendText or onSubmitError closes it.
     */
    private fun setupConfirmButton(context: Context?, text: EditText, di: DialogInterface) {
        val confirmButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        confirmButton.setOnClickListener { startSubmit(context, text, it) }
    }

    private fun startSubmit(context: Context?, text: EditText, v: View) {
        // The code is sent off the main thread; a failure resets the connection
        val errorHandler = Thread.UncaughtExceptionHandler { thread, e -> onSubmitError(context, thread, e) }
        val mThread = Thread { sendText(text) }
        mThread.uncaughtExceptionHandler = errorHandler
        mThread.start()
    }

    /**
     * Called for any exception thrown by the send. It tears down as cancelling does, then closes
     * the dialog and logs the error.
     */
    private fun onSubmitError(context: Context?, thread: Thread, e: Throwable) {
        context?.let {
            val init = RemoteInitializer
            val handler = init.handler
            if (handler is AtvConnectCommand) handler.disconnect()
            init.reset(it)
        }
        dialog?.dismiss()
        Log.e("DialogSony", "setOnShowListener : $e")
    }

    /**
     * Sends the text exactly as typed, already upper-cased by the input filter. If the handler is
     * not an AtvConnectCommand, nothing is sent but the dialog is still dismissed.
     */
    private fun sendText(text: EditText) {
        val keyCode = text.text.toString()
        val handler = RemoteInitializer.handler
        if (handler is AtvConnectCommand) handler.sendCode(keyCode)
        dialog?.dismiss()
    }

    /**
     * Acts only when a dialog is currently showing. Unlike the cancel paths, it disconnects
     * without resetting RemoteInitializer.
     */
    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
            val handler = RemoteInitializer.handler
            if (handler is AtvConnectCommand) handler.disconnect()
        }
    }

    fun show(context: Context?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context?.getString(R.string.input_title))
        builder.setMessage(context?.getString(R.string.input_message))

        // The EditText sits centred in a LinearLayout with a fixed width of 200 dp, converted to
        // pixels by dpToPx.
        val layout = LinearLayout(context)
        layout.gravity = android.view.Gravity.CENTER
        val layoutParam = LinearLayout.LayoutParams(
            dpToPx(200),
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val text = EditText(context)
        text.textSize = 30f
        text.letterSpacing = 0.2f
        text.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        text.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        text.gravity = android.view.Gravity.CENTER

        layout.addView(text, layoutParam)
        builder.setView(layout)

        builder.setPositiveButton("OK") { di, i -> ignore(di, i) }
        builder.setNegativeButton(context?.getString(R.string.cancel_label)) { di, i ->
            disconnectAndDismiss(context, di, i)
        }
        builder.setOnCancelListener { di -> disconnectOnCancel(context, di) }

        dialog = builder.create()
        dialog?.setOnShowListener { di -> setupConfirmButton(context, text, di) }
        // A BadTokenException, thrown when the window of the context is no longer valid, is only
        // logged. The focus and keyboard requests below still run after it.
        try {
            dialog?.show()
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
        text.requestFocus()
        // The keyboard is requested 200 ms later, which gives the dialog time to appear and the
        // field time to take focus.
        text.postDelayed({ showKeyboard(context, text) }, 200)
    }

    /**
     * Uses the system display density. For example, 200 dp at density 2.75 gives 550 px once toInt
     * drops the fraction.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }
}
