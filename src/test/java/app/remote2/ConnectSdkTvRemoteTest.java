/*
 * Robolectric tests that run ConnectSdkTvRemote and RemoteInitializer against a StandInTv on a
 * loopback address. discover starts the TV, points Connect SDK's DiscoveryManager at it through
 * system properties, then polls the main looper until the device is listed. Both tests call
 * discover before any remote is built. The first test counts the initializer's local broadcasts: a
 * refused PIN must produce one cleared broadcast and no initialized one, and the accepted PIN must
 * produce one initialized broadcast, after which keys and commands reach the TV. The second test
 * drives RemoteInitializer directly and checks that it falls back to NoOpRemote, then asks for a
 * new PIN when the device is chosen again.
 */
package app.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.device2.RemoteInitializer;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.WebOSTVService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import standin.tv.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class ConnectSdkTvRemoteTest {

    /** Runs the main looper until the condition holds (10 s at most). */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        // 200 rounds of a 50 ms sleep give the 10 s bound. Each round idles the main looper first,
        // so posted callbacks such as discovery results, dialogs and broadcasts run before the
        // condition is checked. If the condition is still false after the last round, the method
        // returns false and the caller's assertTrue fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts the stand-in LG TV on its loopback address and finds it through discovery. */
    private static ConnectableDevice discover(StandInTv lg, String host) throws Exception {
        // The ports are read back from the TV after start, so the properties below are set only
        // once it runs. They are all set before init and start are called on the manager.
        lg.start(0, 0);
        System.setProperty(DiscoveryManager.SEARCH_SETTING, host + ":" + lg.getSsdpPort());
        System.setProperty(DiscoveryManager.SEARCH_TIME_SETTING, "1000");
        System.setProperty(WebOSTVService.PORT_SETTING, String.valueOf(lg.getPort()));
        DiscoveryManager.init(RuntimeEnvironment.getApplication());
        DiscoveryManager manager = DiscoveryManager.getInstance();
        manager.registerDefaultDeviceTypes();
        manager.start();
        Predicate<ConnectableDevice> lgTv = d -> d.getServiceId().equals("webOS TV") && d.getIpAddress().equals(host);
        assertTrue(await(() -> manager.getAllDevices().values().stream().anyMatch(lgTv)));
        return manager.getAllDevices().values().stream().filter(lgTv).findFirst().get();
    }

    @Test
    public void wrongPinIsRefusedThenPinPairingLetsKeysAndCommandsReachTheLgTv() throws Exception {
        try (StandInTv lg = new StandInTv("LG Electronics", "OLED55C1", "Living room", "pin")) {
            discover(lg, "127.0.0.1");
            Application app = RuntimeEnvironment.getApplication();
            AtomicInteger ready = new AtomicInteger();
            AtomicInteger cleared = new AtomicInteger();
            // Counting is done by suffix: an action ending in CLEARED bumps cleared, and every
            // other registered action (here only REMOTE_INITIALIZED) bumps ready.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    (intent.getAction().endsWith("CLEARED") ? cleared : ready).incrementAndGet();
                }
            };
            IntentFilter filter = new IntentFilter("com.remote.universal.REMOTE_INITIALIZED");
            filter.addAction("com.remote.universal.REMOTE_CLEARED");
            LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);

            // A wrong PIN: the TV refuses, the remote tears down and the initializer is reset.
            ConnectSdkTvRemote refused = new ConnectSdkTvRemote(app, "127.0.0.1");
            // Both conditions are awaited, so the TV has a PIN to compare against before anything
            // is typed into the dialog.
            assertTrue(await(() -> refused.getPinDialog() != null && lg.getPin() != null));
            ((EditText) shadowOf(refused.getPinDialog()).getView()).setText("0");
            refused.getPinDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Exactly one cleared broadcast and zero initialized ones are expected for the refused
            // remote, which keeps the ready count at zero for the paired remote below.
            assertTrue(await(() -> cleared.get() == 1));
            assertEquals(0, ready.get());

            // A second remote for the same host starts pairing again. This time the PIN is read
            // from the TV itself, so the dialog submits the matching value.
            ConnectSdkTvRemote remote = new ConnectSdkTvRemote(app, "127.0.0.1");
            assertTrue(await(() -> remote.getPinDialog() != null && lg.getPin() != null));
            AlertDialog dialog = remote.getPinDialog();
            String pin = lg.getPin();
            ((EditText) shadowOf(dialog).getView()).setText(pin);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(await(() -> ready.get() == 1));

            remote.up();
            remote.digit7();
            remote.volumeUp();
            // The pairing entry is checked without waiting because ready was already observed. The
            // key and command entries are awaited, since they may be recorded after the calls
            // return.
            assertTrue(lg.getReceived().contains("pairing: PIN " + pin + " accepted"));
            assertTrue(await(() -> lg.getReceived().containsAll(Arrays.asList(
                    "key UP", "key 7", "command ssap://audio/volumeUp"))));
        }
    }

    @Test
    public void lgChosenAgainAfterAWrongPinAsksForANewOneAndHomeClosingEndsIt() throws Exception {
        try (StandInTv lg = new StandInTv("LG Electronics", "OLED55C1", "Living room", "pin", "127.0.0.4")) {
            Application app = RuntimeEnvironment.getApplication();
            RemoteInitializer init = RemoteInitializer.INSTANCE;
            ConnectableDevice tv = discover(lg, "127.0.0.4");
            init.setDevice(tv);
            init.initRemote(app, false);
            // initRemote has just built the handler for the chosen device; the cast fails if it
            // built anything else.
            ConnectSdkTvRemote refused = (ConnectSdkTvRemote) init.getHandler();
            assertTrue(await(() -> refused.getPinDialog() != null && lg.getPin() != null));
            ((EditText) shadowOf(refused.getPinDialog()).getView()).setText("0");
            refused.getPinDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The refused PIN makes the initializer swap its handler for NoOpRemote.
            assertTrue(await(() -> init.getHandler() instanceof NoOpRemote));
            // chosen again in the search screen
            init.setDevice(tv);
            // resume with the device set again must build a fresh ConnectSdkTvRemote whose own PIN
            // dialog is showing.
            init.resume(app, false);
            ConnectSdkTvRemote again = (ConnectSdkTvRemote) init.getHandler();
            assertTrue(await(() -> again.getPinDialog() != null && again.getPinDialog().isShowing()));
            init.release(app);
            // This is checked without idling the looper, so release must replace the handler with
            // NoOpRemote before it returns.
            assertTrue(init.getHandler() instanceof NoOpRemote);
        }
    }
}
