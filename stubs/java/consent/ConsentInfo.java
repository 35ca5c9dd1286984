// Stand-in for the user-messaging (consent) platform's ConsentInformation (the consent service is
// not rebuilt): there is no consent form to show, so an update finds consent not required and ads
// may be requested from then on.
package consent;

import android.app.Activity;

public class ConsentInfo {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(ConsentError error);
    }

    private boolean updated;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParams params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        updated = true;
        // This runs synchronously here; the real update is asynchronous.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        // The real ConsentInformation also keeps consent from earlier launches.
        return updated;
    }
}
