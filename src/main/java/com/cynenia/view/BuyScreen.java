/*
 * Activity for a single in-app purchase. onCreate locks the orientation by screen size, makes sure
 * BillingManager's shared IabHelper exists, and wires the action bar and the buy button. The
 * button starts the purchase flow for BillingManager.sku. The billing result comes back through
 * onActivityResult, which forwards it to that same helper so purchaseListener is called. A
 * successful purchase is recorded and persisted, and then the screen closes.
 */
package com.cynenia.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.cynenia.billing.BillingManager;
import com.cynenia.billing.IabHelper;
import com.cynenia.billing.IabResult;
import com.cynenia.billing.Purchase;
import util.ScreenUtils;

public class BuyScreen extends AppCompatActivity {

    private IabHelper iabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Tablets and large screens are held in landscape; every other device is held in portrait.
        if (ScreenUtils.isTablet(this) || ScreenUtils.isLargeScreen(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.buy);

        iabHelper = BillingManager.getInstance(getApplicationContext()).getIabHelper();
        // initIabHelper is called only when no helper exists yet, and the helper is then fetched
        // again.
        if (iabHelper == null) {
            BillingManager.getInstance(getApplicationContext()).initIabHelper();
            iabHelper = BillingManager.getInstance(getApplicationContext()).getIabHelper();
        }
        setupActionBar();
        setupBuyButton();
    }

    private void setupBuyButton() {
        Button definitifButton = (Button) findViewById(R.id.button_definitif);
        definitifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase();
            }
        });
    }

    public void startPurchase() {
        Log.d("InAppManager", "--- Purchase start: ");
        // The helper is fetched again on every click rather than read from the field, so a helper
        // created after onCreate is used.
        iabHelper = BillingManager.getInstance(getApplicationContext()).getIabHelper();
        if (iabHelper != null) {
            // Any outstanding async operation is ended before the launch. If the launch is still
            // refused, the exception is only logged and the click has no visible effect.
            iabHelper.endAsyncOperation();

            try {
                // Request code 10001 comes back through onActivityResult, which hands it to the
                // same helper.
                iabHelper.launchPurchaseFlow(this, BillingManager.sku, 10001, purchaseListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.d("InAppManager", "Error launching purchase flow. Another async operation in progress.");
            } catch (IllegalStateException e) {
            	Log.d("InAppManager", "Error launching purchase flow. Another async operation in progress.");
            }
        }
    }

    /**
     * A failed result returns early and leaves the screen open. A successful one marks the sku as
     * purchased, persists that flag and closes the screen.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("InAppManager", "--- Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                Log.d("InAppManager", "Purchase failed.");
                return;
            }

            final Context context = getApplicationContext();
            // setPurchased runs before persist so that the saved state includes the new flag.
            BillingManager.getInstance(context).setPurchased(BillingManager.sku, true);
            BillingManager.getInstance(context).persist();

            finish();

            Log.d("InAppManager", "Purchase successful.");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("InAppManager", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // If there is no helper, or the helper does not claim the result, the result goes to the
        // default Activity handling.
        IabHelper mHelper = BillingManager.getInstance(getApplicationContext()).getIabHelper();
        // Pass on the activity result to the helper for handling
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("InAppManager", "onActivityResult handled by IABUtil.");
        }
    }


    private void setupActionBar() {

        // The up arrow shown here is handled in onOptionsItemSelected.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setBackgroundDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.menu_bkg));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow closes this screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
