/*
 * Hosts full-screen interstitial ads and an inline adaptive banner for activities that extend it.
 * An interstitial may be requested in onCreate, is held in one field, and that field is cleared
 * once the ad has shown or failed to load, so each loaded ad is shown at most once. Back and Up
 * navigation both try to show the held ad and then finish the activity. showBannerAd makes the
 * banner container visible and defers sizing and loading the banner until the container has been
 * laid out.
 */
package ads;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kotlin.jvm.internal.Ref;

import app.device2.AdManager;

import com.cynenia.view.R;

public abstract class InterstitialAdActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    /**
     * Loading is asynchronous, so the field stays null until onAdLoaded runs and any show attempt
     * made earlier does nothing.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, AdManager.Companion.getAdmobInter(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                InterstitialAdActivity.this.interstitialAd = interstitialAd;

                // The full-screen callback is attached only after a successful load, because that
                // is the first point where an ad object exists.
                setFullScreenContentCallback();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    private void setFullScreenContentCallback() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {}

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the field after display means a later back or Up press cannot show
                    // the same ad again; no new load is started here.
                    interstitialAd = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {}
            });
        }
    }

    public final void showInterstitialAd(boolean showAd) {
        // Three conditions must all hold: AdManager reports no ad shown, the caller's flag is
        // true, and an ad has finished loading.
        if (!AdManager.Companion.isAdShown() && showAd) {
            if (interstitialAd != null) interstitialAd.show(InterstitialAdActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading is skipped when none of the three AdManager flags is set.
        if (AdManager.Companion.isNativeReady() || AdManager.Companion.isInterstitialReady()
                || AdManager.Companion.isAdLoading()) loadInterstitialAd();
        AdManager.Companion.showInterstitial(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back uses the ad-loading flag while Up uses the interstitial-ready flag, so the two
            // exits can differ in whether an ad appears.
            showInterstitialAd(AdManager.Companion.isAdLoading());
            finish();
            // Returning true consumes the back key so the default back handling does not also run
            // after finish.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showInterstitialAd(AdManager.Companion.isInterstitialReady());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showBannerAd() {
        FrameLayout adContainerView = findViewById(R.id.bannerContainer);
        adContainerView.setVisibility(View.VISIBLE);

        // The holder lets the listener unregister itself once the layout is measured.
        Ref.ObjectRef layoutListener = new Ref.ObjectRef();
        layoutListener.element = new BannerLayoutListener(adContainerView, layoutListener,
                this, adContainerView);
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) layoutListener.element);
    }
}
