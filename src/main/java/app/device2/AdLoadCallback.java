/*
 * Receives the result of the interstitial load that AdManager.loadInterstitial starts and writes
 * it into AdManager's static state. On success and on failure alike, it clears adDismissed, the
 * in-progress guard that loadInterstitial sets.
 */
package app.device2;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kotlin.jvm.internal.Intrinsics;

public final class AdLoadCallback extends InterstitialAdLoadCallback {
    final Activity activity;

    AdLoadCallback(Activity activity) {
        this.activity = activity;
    }

    @Override // app.device2.AdLoadCallback
    public void onAdLoaded(InterstitialAd interstitial) {
        Intrinsics.checkNotNullParameter(interstitial, "interstitial");
        // This must come before the next line, because attachCallback reads the stored ad; in the
        // reverse order the callback would go to the previous ad or to null.
        AdManager.setInterstitialAd(interstitial);
        AdManager.Companion.attachCallbackFor(AdManager.Companion, activity);
        AdManager.Companion.setAdDismissed(false);
    }

    @Override // app.device2.AdLoadCallback
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        AdManager.setInterstitialAd(null);
        AdManager.Companion.setAdDismissed(false);
    }
}
