package app.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import app.device2.AdManager;
import app.device2.RemoteControl;
import app.device2.RemoteInitializer;
import app.device2.RemoteInitializerTest;

import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BrandTvs;

/**
 * Each brand's Wi-Fi remote, chosen by RemoteInitializer.initRemote for a TV of that brand on this
 * machine, against the stand-in TVs.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandRemotesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BrandTvs tvs;

    @Before
    public void setUp() {
        HashMap<String, String> config = new HashMap<>();
        config.put("MANUFACTURER", "sony");
        AdManager.Companion.init(app, config);
    }

    @After
    public void stopTvs() {
        // Reset before the servers stop, so no handler is left holding a connection to them.
        RemoteInitializer.INSTANCE.reset(app);
        if (tvs != null) {
            tvs.stop();
        }
    }

    /** Starts the stand-in TVs and builds the remote for a device of this make and model. */
    private RemoteControl connect(Properties settings, String manufacturer, String model) throws Exception {
        // Only the first call's settings take effect: later connects in the same test reuse the
        // running servers.
        if (tvs == null) {
            tvs = new BrandTvs(settings).start();
        }
        // Drops any remote from an earlier connect in the same test before the new device is set.
        RemoteInitializer.INSTANCE.reset(app);
        RemoteInitializer.INSTANCE.setDevice(RemoteInitializerTest.discovered(manufacturer, model));
        RemoteInitializer.INSTANCE.initRemote(app, false);
        // Panasonic and Philips probe the TV first and pick their remote on the main thread.
        for (int i = 0; i < 50 && RemoteInitializer.INSTANCE.getHandler() instanceof NoOpRemote; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Keys recorded during setup are cleared, so the first one polled comes from the test's
        // own press.
        tvs.keys().clear();
        return RemoteInitializer.INSTANCE.getHandler();
    }

    private RemoteControl connect(String manufacturer, String model) throws Exception {
        return connect(new Properties(), manufacturer, model);
    }

    /** Presses until the TV reports a key (the remotes connect in the background), at most ~5 s. */
    private String pressUntilReceived(Runnable press) throws InterruptedException {
        // 25 rounds of one press and a 200 ms poll; returns the first key seen, or null after
        // about 5 s so the assertEquals reports the miss.
        for (int i = 0; i < 25; i++) {
            press.run();
            String key = tvs.keys().poll(200, TimeUnit.MILLISECONDS);
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    @Test
    public void samsungTizenKeyReachesTv() throws Exception {
        RemoteControl remote = connect("Samsung Electronics", "UE55KU6000");
        assertEquals("Samsung KEY_VOLUP", pressUntilReceived(remote::volumeUp));
    }

    @Test
    public void samsungLegacyKeyReachesTv() throws Exception {
        RemoteControl remote = connect("Samsung Electronics", "UE40F6400");
        assertEquals("Samsung legacy KEY_POWEROFF", pressUntilReceived(remote::power));
    }

    @Test
    public void samsungHjKeyGoesToThePage() throws Exception {
        WebViewRemote remote = (WebViewRemote) connect("Samsung Electronics", "UE40H6400");
        // A new WebView is put in before the press, so its shadow records the javascript: URL the
        // press loads.
        remote.myWebView = new WebView(app);
        remote.power();
        assertEquals("javascript:sendDeviceCommand('Power','InApp')", shadowOf(remote.myWebView).getLastLoadedUrl());
    }

    @Test
    public void panasonicKeyReachesTv() throws Exception {
        RemoteControl remote = connect("Panasonic", "TX-55");
        assertTrue(remote instanceof PanasonicRemoteClient);
        assertEquals("Panasonic NRC_POWER-ONOFF", pressUntilReceived(remote::power));
    }

    @Test
    public void philipsKeyReachesTvUnderTheTvsApiVersion() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("standin.philips.major", "5");
        RemoteControl remote = connect(settings, "Philips", "55PUS");
        assertTrue(remote instanceof PhilipsApiRemote);
        assertEquals("Philips Confirm", pressUntilReceived(() -> {
            // The looper is idled before each press so the Philips remote's main-thread work can
            // run between tries.
            shadowOf(Looper.getMainLooper()).idle();
            remote.ok();
        }));
    }

    @Test
    public void rokuKeyReachesTvAfterAuthentication() throws Exception {
        RemoteControl remote = connect("Roku", "Roku Ultra");
        assertEquals("Roku Select", pressUntilReceived(remote::ok));
    }

    @Test
    public void rokuSendsNoKeyWhenAuthenticationFails() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("standin.roku.key", "another key");
        RemoteControl remote = connect(settings, "Roku", "Roku Ultra");
        // Ten presses about 100 ms apart, then a 500 ms poll: with the server expecting another
        // key, none may be recorded.
        for (int i = 0; i < 10; i++) {
            remote.ok();
            Thread.sleep(100);
        }
        assertNull(tvs.keys().poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void tclKeyReachesTv() throws Exception {
        RemoteControl remote = connect("TCL", "55C");
        assertEquals("TCL TR_KEY_POWER", pressUntilReceived(remote::power));
    }

    @Test
    public void grundigAndContinentalKeysReachTv() throws Exception {
        RemoteControl grundig = connect("Ultralogic", "55 GUB");
        assertEquals("Grundig -2544/-4081", pressUntilReceived(grundig::power));
        // The second connect resets the singleton but reuses the same servers; a Continental
        // Edison device must reach the Grundig server too.
        RemoteControl continental = connect("Continental Edison", "CELED55");
        assertEquals("Grundig -2541/-3992", pressUntilReceived(continental::source));
    }
}
