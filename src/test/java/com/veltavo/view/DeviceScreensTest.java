/*
 * Robolectric tests of SearchActivity and SelectActivity, the two screens that choose a TV. search
 * starts one StandInTv, points discovery at its SSDP port and waits for exactly one row.
 * rowsAfterSearch waits for two rows and then for the search to end, so late or repeated answers
 * would show. row lays the RecyclerView out so a view holder exists for the position asked.
 * Choosing a supported row must set the device on RemoteInitializer.INSTANCE and finish the
 * screen. Another brand must offer its store page, an unknown maker must show an error prompt, and
 * in both cases no device is set. The @After reset keeps a chosen device from leaking into the
 * next test.
 */
package com.veltavo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.discovery.DiscoveryManager;
import com.cynenia.view.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.device2.RemoteInitializer;
import standin.tv.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    @After
    public void clearRemote() {
        RemoteInitializer.INSTANCE.reset(RuntimeEnvironment.getApplication());
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out at 480 by 2000 px binds view holders for every row that fits;
        // only those positions can be fetched here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs SearchActivity against one stand-in TV and waits for its row. */
    private static SearchActivity search(StandInTv tv) throws Exception {
        tv.start(0, 0);
        System.setProperty(DiscoveryManager.SEARCH_SETTING, "127.0.0.1:" + tv.getSsdpPort());
        System.setProperty(DiscoveryManager.SEARCH_TIME_SETTING, "1000");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Up to 50 rounds of 100 ms give discovery 5 s to add its first row; the following assert
        // requires exactly one.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        return activity;
    }

    @Test
    public void searchListsTheTvAndChoosingASupportedOneSetsIt() throws Exception {
        try (StandInTv tv = new StandInTv("Sony Corporation", "KD-55X85J", "Bedroom", "prompt")) {
            SearchActivity activity = search(tv);
            View row = row(activity, 0);
            // A row shows the friendly name, a newline, then the device's address.
            assertEquals("Bedroom\n127.0.0.1", ((TextView) row).getText().toString());
            row.performClick();
            assertEquals("Bedroom", RemoteInitializer.INSTANCE.getDevice().getFriendlyName());
            assertTrue(activity.isFinishing());
        }
    }

    /** Waits for the search's rows, then for the search to end, and gives their texts, sorted. */
    private static List<String> rowsAfterSearch(SearchActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Up to 5 s for two rows, then 1200 ms, which is longer than the 1000 ms search time, so
        // rows added by late answers are counted too. Sorting removes any dependence on the order
        // in which the TVs answer.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) row(activity, i)).getText().toString());
        }
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void searchListsTwoTvsOneRowPerAddressAndRefreshListsThemAgain() throws Exception {
        try (StandInTv bedroom = new StandInTv("Sony Corporation", "KD-55X85J", "Bedroom", "prompt", "127.0.0.2");
             StandInTv hall = new StandInTv("Sony Corporation", "KD-43X80J", "Hall", "prompt", "127.0.0.3")) {
            bedroom.start(0, 0);
            hall.start(0, 0);
            // SEARCH_SETTING takes a comma-separated list of host:port targets, one per TV, on
            // separate loopback addresses.
            System.setProperty(DiscoveryManager.SEARCH_SETTING,
                    "127.0.0.2:" + bedroom.getSsdpPort() + ",127.0.0.3:" + hall.getSsdpPort());
            System.setProperty(DiscoveryManager.SEARCH_TIME_SETTING, "1000");
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
            List<String> expected = Arrays.asList("Bedroom\n127.0.0.2", "Hall\n127.0.0.3");
            assertEquals(expected, rowsAfterSearch(activity));
            // Refresh runs the search again, and the same two rows must result, not four.
            assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
            assertEquals(expected, rowsAfterSearch(activity));
        }
    }

    @Test
    public void searchOffersTheStoreForAnotherBrandAndAnErrorForAnUnknownOne() throws Exception {
        try (StandInTv tv = new StandInTv("Samsung", "UE55NU7100", "Kitchen", "prompt")) {
            SearchActivity activity = search(tv);
            // A recognised but unsupported maker gets a dialog titled with the maker's name; no
            // device is set and the screen stays open.
            row(activity, 0).performClick();
            assertEquals("Samsung", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertNull(RemoteInitializer.INSTANCE.getDevice());
            assertFalse(activity.isFinishing());
        }
        try (StandInTv tv = new StandInTv("Acme", "Box 1", "Hall", "prompt")) {
            SearchActivity activity = search(tv);
            // A maker no branch knows gets the generic prompt_title dialog instead.
            row(activity, 0).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.prompt_title), shadowOf(dialog).getTitle().toString());
            assertNull(RemoteInitializer.INSTANCE.getDevice());
        }
    }

    @Test
    public void selectSetsTheSonyRowAndOffersTheStoreForAnotherBrand() {
        SelectActivity activity = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // SelectActivity lists fixed rows: row 0 is a brand that gets a store dialog, and row 4
        // sets a device and finishes.
        row(activity, 0).performClick();
        assertEquals("Samsung", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(RemoteInitializer.INSTANCE.getDevice());
        row(activity, 4).performClick();
        assertEquals("SONY TV", RemoteInitializer.INSTANCE.getDevice().getFriendlyName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brandRowOpensTheStorePageOfItsBrandsApp() {
        SelectActivity activity = Robolectric.buildActivity(SelectActivity.class).setup().get();
        row(activity, 7).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Grundig", shadowOf(prompt).getTitle().toString());
        // The positive button starts a market intent for the package id that belongs to this
        // brand's row.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.remote.universal.view",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
