// Stand-in for the user-messaging (consent) platform's UserMessagingPlatform: one consent state
// per process, and no form to load or show.
package consent;

import android.app.Activity;
import android.content.Context;

public final class ConsentPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(ConsentError error);
    }

    private static final ConsentInfo consentInfo = new ConsentInfo();

    private ConsentPlatform() {
    }

    public static ConsentInfo getConsentInfo(Context context) {
        return consentInfo;
    }

    public static void loadAndShowFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
