/*
 * Robolectric tests of HomeTelec, the home activity, covering its drawer, action bar subtitle, key
 * grid and remote dispatch. start builds and resumes the activity, then idles the main looper so
 * anything posted during setup has run. key finds a button in the key grid by its label, and
 * wifiOn marks the active network as Wi-Fi so that searching is allowed. State shared across tests
 * lives in RemoteInitializer.INSTANCE, which is reset after every test, and in PreferenceStore,
 * which the one test that changes it sets back at its end.
 */
package com.cynenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.veltavo.view.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.device2.RemoteControl;
import app.device2.RemoteInitializer;
import app.remote3.RemoteControlFragment;
import screens.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeTelecTest {

    @After
    public void clearRemote() {
        // Clearing the initializer after each test stops a device or handler set by one test from
        // reaching the next.
        RemoteInitializer.INSTANCE.reset(RuntimeEnvironment.getApplication());
    }

    private static HomeTelec start() {
        HomeTelec home = Robolectric.buildActivity(HomeTelec.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static ViewGroup keys(HomeTelec home) {
        return home.findViewById(R.id.keys);
    }

    private static Button key(HomeTelec home, String label) {
        ViewGroup keys = keys(home);
        // Every child is cast to Button, so the grid is expected to hold only buttons. If no label
        // matches, the AssertionError names the missing key.
        for (int i = 0; i < keys.getChildCount(); i++) {
            Button button = (Button) keys.getChildAt(i);
            if (button.getText().toString().equals(label)) return button;
        }
        throw new AssertionError("no key " + label);
    }

    private static void wifiOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi transport is added to the active network's capabilities;
        // searchWithoutWifiShowsTheWifiPromptInstead omits this call and gets the Wi-Fi prompt
        // instead.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void startShowsDrawerSubtitleAndHomeKeys() {
        HomeTelec home = start();
        ListView drawer = home.findViewById(R.id.left_drawer_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((model.DrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        // No store app here, so no Rate entry.
        assertEquals(List.of("Remote", "Settings", "Suggestion", "Share", "Terms"), titles);
        assertEquals("Not connected", home.getSupportActionBar().getSubtitle());
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof RemoteControlFragment);
        // 33 is the number of buttons the home layout puts in the key grid for the default remote
        // fragment.
        assertEquals(33, keys(home).getChildCount());
    }

    @Test
    public void rateEntryOpensTheStoreWhenAStoreAppExists() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cynenia.view"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        // Registering a resolver for the exact market Uri is what makes the drawer add the Rate
        // entry at position 3.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
        HomeTelec home = start();
        ListView drawer = home.findViewById(R.id.left_drawer_list);
        assertEquals("Rate", ((model.DrawerItem) drawer.getAdapter().getItem(3)).getTitle());
        drawer.performItemClick(null, 3, 3);
        assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void drawerOpensScreensAndBackFinishes() {
        HomeTelec home = start();
        ListView drawer = home.findViewById(R.id.left_drawer_list);
        // Position 1 is Settings; the idle lets the fragment transaction commit before the content
        // frame is inspected.
        drawer.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingsFragment);
        assertEquals("Settings", home.getSupportActionBar().getTitle());

        // Back arrives through onKeyUp and finishes the activity even while Settings is shown.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** Draws the window frame by frame for 800 ms, so the drawer's slide runs to its end. */
    private static void frames(HomeTelec home) {
        View window = home.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 20 ms give the 800 ms; each draw after an idle step lets the drawer's slide
        // advance.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.draw(canvas);
        }
    }

    @Test
    public void menuKeyOpensTheDrawerAndUpClosesIt() {
        HomeTelec home = start();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        frames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertTrue(shadowOf(home).clickMenuItem(android.R.id.home));
        frames(home);
        // Closing is checked with isDrawerVisible rather than isDrawerOpen, so a drawer still
        // partly slid in also fails.
        assertFalse(drawer.isDrawerVisible(Gravity.START));
    }

    @Test
    public void keyPressReachesTheCurrentRemote() {
        wifiOn();
        // simple_view set to true under telec_soni is set back to false at the end of this test.
        app.ads.PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .setPreference("telec_soni", "simple_view", "true");
        // An empty config string with this friendly name and the "sony" id gives the device whose
        // name the subtitle must show after start.
        RemoteInitializer.INSTANCE.setDevice(
                com.connectsdk.device.ConnectableDevice.createFromConfigString("", "SONY TV", "sony", ""));
        HomeTelec home = start();
        // The IR remote is built on resume and named in the subtitle.
        assertEquals("SONY TV", home.getSupportActionBar().getSubtitle());
        List<String> pressed = new ArrayList<>();
        // The handler is replaced only after start, so the key press goes to this stub. Its one
        // override records volumeUp, and the "Vol +" key must reach exactly that method.
        RemoteInitializer.INSTANCE.setHandler(new RemoteControl() {
            @Override
            public void volumeUp() {
                pressed.add("volumeUp");
            }
        });
        key(home, "Vol +").performClick();
        assertEquals(List.of("volumeUp"), pressed);
        app.ads.PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .setPreference("telec_soni", "simple_view", "false");
    }

    @Test
    public void keyWithoutTvPromptsASearchThatOpensTheSearchScreen() {
        wifiOn();
        HomeTelec home = start();
        // With Wi-Fi on but no device chosen, a key press opens a prompt whose positive button
        // starts SearchActivity.
        key(home, "OK").performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchWithoutWifiShowsTheWifiPromptInstead() {
        HomeTelec home = start();
        // The refresh item is handled (true) but, with no Wi-Fi, nothing is started and the Wi-Fi
        // dialog is shown instead.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_refresh));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.wifi_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
