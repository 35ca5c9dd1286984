/*
 * Robolectric test of BuyScreen's failure path: after the buy button is tapped, the InAppManager
 * log must record "Purchase failed.", the activity must keep running and the "billing" shared
 * preferences must stay empty.
 */
package com.cynenia.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BuyScreenTest {

    @Test
    public void purchaseIsRefusedAndNothingIsMarkedPurchased() {
        BuyScreen screen = Robolectric.buildActivity(BuyScreen.class).setup().get();
        // performClick returns true only when a click listener is attached, so this also proves
        // the button is wired.
        assertTrue(screen.findViewById(R.id.button_definitif).performClick());
        // The stand-in store answers unpaid: BuyScreen's listener takes the failed result, the
        // screen stays and no purchase is stored.
        assertTrue(ShadowLog.getLogsForTag("InAppManager").stream().anyMatch(l -> l.msg.equals("Purchase failed.")));
        assertFalse(screen.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("billing", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
