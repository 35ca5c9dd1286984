// Stand-in for the in-app billing helper IabHelper and the store's billing service behind it
// (Google's IAB v3 helper and Play billing, not on any registry, not rebuilt). There is no store:
// every purchase flow ends unpaid, with a failed result and no Purchase. Nothing here can make a
// purchase succeed.
package com.cynenia.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public interface OnIabPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** Never thrown here: a purchase flow has ended when launchPurchaseFlow returns. */
    public static class IabAsyncInProgressException extends Exception {
    }

    public IabHelper(Context context) {
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        // The listener hears before this method returns, with response 1 and no Purchase; the real
        // helper reports later, from handleActivityResult.
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                "Purchase of " + sku + " not paid (no store here)");
        if (listener != null) listener.onPurchaseFinished(result, null);
    }

    /** No store activity is ever started, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void endAsyncOperation() {
    }
}
