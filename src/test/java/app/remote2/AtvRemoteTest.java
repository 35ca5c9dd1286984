/*
 * Pairs RemoteInitializer's Android TV remote with an AndroidTv server on loopback and checks that
 * keys arrive. startRemote chooses the pairing protocol and builds the remote. Each test then
 * reads the code the server prints, types it into the PIN dialog Robolectric captured, and waits
 * for the REMOTE_INITIALIZED or REMOTE_CLEARED local broadcast. The app side runs on the main
 * looper, so every wait idles it. Files prefixed atvremote_ in the files directory show whether a
 * pairing certificate was kept.
 */
package app.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.connectsdk.device.ConnectableDevice;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.device2.RemoteInitializer;
import standin.AndroidTv;

/** The Android TV remote, as RemoteInitializer builds it, against the stand-in Android TV. */
@RunWith(RobolectricTestRunner.class)
public class AtvRemoteTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private AndroidTv tv;

    @After
    public void stopTv() {
        if (tv != null) {
            tv.stop();
        }
        // Reset after the server stops, so the next test starts with no handler or device.
        RemoteInitializer.INSTANCE.reset(app);
    }

    private AtvConnectCommand startRemote(String protocol) throws Exception {
        Properties settings = new Properties();
        // v1 and v2 select the server's pairing protocol; the v1 code is four characters long, as
        // the JSON test checks.
        settings.setProperty("standin.atv.protocol", protocol);
        tv = new AndroidTv(settings).start();
        return buildRemote();
    }

    private AtvConnectCommand buildRemote() {
        RemoteInitializer.INSTANCE.setDevice(ConnectableDevice.createFromConfigString("127.0.0.1", "Android TV", "Android", "1"));
        RemoteInitializer.INSTANCE.initRemote(app, false);
        // The cast fails the test if the device is not given the Android TV remote.
        return (AtvConnectCommand) RemoteInitializer.INSTANCE.getHandler();
    }

    private boolean[] listenFor(String action) {
        boolean[] received = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = true;
            }
        }, new IntentFilter(action));
        return received;
    }

    /** Runs the main looper until the broadcast arrives, at most ~10 s. */
    private boolean await(boolean[] received) throws InterruptedException {
        for (int i = 0; i < 200 && !received[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return received[0];
    }

    /** Types the code into the PIN dialog once the TV has asked for it and presses OK (Cancel for null). */
    private void enterCode(String code) throws InterruptedException {
        AlertDialog dialog = null;
        // The dialog appears on the main thread only after the TV asks for a code, so the loop
        // idles the looper until ShadowAlertDialog holds one: 200 tries of 50 ms.
        for (int i = 0; i < 200 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(50);
        }
        assertNotNull("the PIN dialog shows", dialog);
        if (code == null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            return;
        }
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private String[] keystores() {
        // Lists only the files whose names begin with atvremote_; File.list returns null if the
        // directory cannot be read.
        return app.getFilesDir().list((dir, name) -> name.startsWith("atvremote_"));
    }

    private String printedCode() throws InterruptedException {
        // Blocks up to 20 s for the next code the server displays.
        String code = tv.codes().poll(20, TimeUnit.SECONDS);
        assertNotNull("the TV shows a code", code);
        return code;
    }

    @Test
    public void pairsWithThePrintedCodeThenAKeyReachesTheTv() throws Exception {
        AtvConnectCommand remote = startRemote("v2");
        String code = printedCode();
        boolean[] initialized = listenFor("com.remote.universal.REMOTE_INITIALIZED");
        enterCode(code);
        assertTrue(await(initialized));
        remote.volumeUp();
        assertEquals(Integer.valueOf(24), tv.keys().poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aWrongCodeFailsAndResetsTheRemote() throws Exception {
        startRemote("v2");
        String code = printedCode();
        // Keeps the first five characters and replaces the sixth, so the result always differs: a
        // sixth character of 0 becomes 1, and any other becomes 0. For example, A12B3F gives
        // A12B30.
        String wrong = code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
        boolean[] cleared = listenFor("com.remote.universal.REMOTE_CLEARED");
        enterCode(wrong);
        assertTrue(await(cleared));
        assertTrue(RemoteInitializer.INSTANCE.getHandler() instanceof NoOpRemote);
        assertEquals("the unpaired certificate is dropped", 0, keystores().length);
    }

    @Test
    public void aCancelledPairingAsksForTheCodeAgainOnTheNextChoice() throws Exception {
        startRemote("v2");
        printedCode();
        enterCode(null);
        // Idling lets the cancel take effect, and reset drops the recorded dialog so enterCode
        // waits for the new one instead of finding the cancelled one.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        boolean[] initialized = listenFor("com.remote.universal.REMOTE_INITIALIZED");
        // Choosing the device again builds a new remote, and the test requires that it prompt for
        // a code again.
        buildRemote();
        enterCode(printedCode());
        assertTrue(await(initialized));
    }

    @Test
    public void theJsonProtocolPairsAndSendsItsKeyPackets() throws Exception {
        AtvConnectCommand remote = startRemote("v1");
        String code = printedCode();
        assertEquals(4, code.length());
        boolean[] initialized = listenFor("com.remote.universal.REMOTE_INITIALIZED");
        enterCode(code);
        assertTrue(await(initialized));
        // HOME on connect, then the key pressed
        assertEquals(Integer.valueOf(3), tv.keys().poll(5, TimeUnit.SECONDS));
        remote.fastForward();
        assertEquals(Integer.valueOf(272), tv.keys().poll(5, TimeUnit.SECONDS));
    }
}
