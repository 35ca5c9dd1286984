/*
 * Shows an adaptive banner ad inside the LinearLayout with id pubLayout. onViewCreated finds the
 * container, and each onResume calls loadAd, which replaces any earlier AdView with a new one
 * sized to the screen width. The container is shown only after an ad loads and is hidden again on
 * failure. onViewCreated must set the container before loadAd runs, or loadAd logs an error and
 * does nothing.
 */
package app.ads;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.cynenia.view.R;

import app.device2.AdManager;

public class BaseFragment extends Fragment {
    private AdView adView;
    private LinearLayout adContainer;


    private AdSize createAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width, as the adaptive size expects: 1080 px at
        // density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }


    public void loadAd() {
        if (this.adContainer == null) {
            Log.e(getClass().getName(),"No pubLayout");
            return;
        }
        // Each resume builds a fresh AdView, so the old one is destroyed and removed first;
        // otherwise banners would stack in the container.
        if (adView != null) {
            adView.destroy();
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        adView = new AdView(getActivity());
        adView.setAdUnitId(AdManager.admobTelecommande);

        //Add the adView to the view hierarchy.
        adContainer.addView(adView);

        // Set the adaptive ad size to the ad view.
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);


        //Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Removing the view and hiding the container leaves no empty ad space behind.
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }
            }
        });

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        // Each step has its own try, so a failing destroy still lets super.onDestroy run.
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            super.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        loadAd();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // If the lookup throws, for example because the view is not a LinearLayout, both
            // fields are cleared so that loadAd returns early.
            this.adContainer = (LinearLayout) getView().findViewById(R.id.pubLayout);
        } catch (Exception e) {
            this.adContainer = null;
            adView = null;
        }
    }
}
