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

import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.WebOSTVService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.tv.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class ConnectSdkTvRemoteTest {

    /** Runs the main looper until the condition holds (10 s at most). */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void wrongPinIsRefusedThenPinPairingLetsKeysAndCommandsReachTheLgTv() throws Exception {
        try (StandInTv lg = new StandInTv("LG Electronics", "OLED55C1", "Living room", "pin")) {
            lg.start(0, 0);
            System.setProperty(DiscoveryManager.SEARCH_SETTING, "127.0.0.1:" + lg.getSsdpPort());
            System.setProperty(DiscoveryManager.SEARCH_TIME_SETTING, "1000");
            System.setProperty(WebOSTVService.PORT_SETTING, String.valueOf(lg.getPort()));
            Application app = RuntimeEnvironment.getApplication();
            DiscoveryManager.init(app);
            DiscoveryManager manager = DiscoveryManager.getInstance();
            manager.registerDefaultDeviceTypes();
            manager.start();
            assertTrue(await(() -> manager.getAllDevices().values().stream()
                    .anyMatch(d -> d.getServiceId().equals("webOS TV"))));
            AtomicInteger ready = new AtomicInteger();
            AtomicInteger cleared = new AtomicInteger();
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
            assertTrue(await(() -> refused.getPinDialog() != null && lg.getPin() != null));
            ((EditText) shadowOf(refused.getPinDialog()).getView()).setText("0");
            refused.getPinDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(await(() -> cleared.get() == 1));
            assertEquals(0, ready.get());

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
            assertTrue(lg.getReceived().contains("pairing: PIN " + pin + " accepted"));
            assertTrue(await(() -> lg.getReceived().containsAll(Arrays.asList(
                    "key UP", "key 7", "command ssap://audio/volumeUp"))));
        }
    }
}
