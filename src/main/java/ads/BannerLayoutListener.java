package ads;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import kotlin.jvm.internal.Ref;

import app.device2.AdManager;

/*
 * Determines the inline adaptive ad size and loads the ad.
 * The AdSize used depends on the space available in the View container. To get the
 * container view size, we must wait for the layout to complete. We can do this by
 * implementing a ViewTreeObserver listener.
 *
 * This is registered in InterstitialAdActivity.showBannerAd
 */
public final class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public BannerLayoutListener(View view, Ref.ObjectRef holder, InterstitialAdActivity activity, FrameLayout layout) {
        this.view = view;
        this.holder = holder;
        this.activity = activity;
        this.layout = layout;
    }

    final View view;
    final Ref.ObjectRef holder;
    final InterstitialAdActivity activity;
    final FrameLayout layout;

    /**
     * It unregisters itself before doing anything else, so later layout passes never add a second
     * banner to the container.
     */
    @Override
    public final void onGlobalLayout() {
        /*
         * At this point the layout has completed and the view has been measured.
         * Here you can get the view's measured width and height. Create a banner ad
         * and set its size before adding it to a view layout.
         */
        view.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) holder.element);

        int adWidthPixels = view.getWidth();
        int adHeightPixels = view.getHeight();

        // Uses the system display metrics, not the activity's own resources.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        BaseAdView adView = new AdView(activity);
        adView.setAdSize(
                AdSize.getInlineAdaptiveBannerAdSize((int) (adWidthPixels / displayMetrics.density),
                        (int) (adHeightPixels / displayMetrics.density)));
        adView.setAdUnitId(AdManager.Companion.getAdmobNative());

        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
