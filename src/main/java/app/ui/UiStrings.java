/*
 * Exposes the platform's built-in ok and cancel string ids as constants; the class cannot be
 * instantiated.
 */
package app.ui;

/**
 * The labels of the LG PIN dialog's buttons (string resources).
 */
public final class UiStrings {
    public static final int ok = android.R.string.ok;
    public static final int cancel = android.R.string.cancel;

    private UiStrings() {
    }
}
