/*
 * Reacts to the full-screen lifecycle of the stored interstitial. Once it is shown, the stored ad
 * is cleared and the next load started; a failure to show and a dismissal change nothing.
 */
package app.device2;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;

public final class FullScreenCallback extends FullScreenContentCallback {
    final Activity activity;

    FullScreenCallback(Activity activity) {
        this.activity = activity;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        //ignore.
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        // Cleared before loading so showInterstitial cannot show the spent ad again;
        // loadInterstitial proceeds only if no earlier load is pending.
        AdManager.setInterstitialAd(null);
        AdManager.Companion.loadInterstitial(activity);
    }
}
