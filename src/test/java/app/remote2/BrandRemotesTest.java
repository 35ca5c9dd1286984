package app.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BrandTvs;

/** Each brand's Wi-Fi remote against the stand-in TVs on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BrandRemotesTest {
    private BrandTvs tvs;

    private void startTvs(Properties settings) throws Exception {
        tvs = new BrandTvs(settings).start();
    }

    @After
    public void stopTvs() {
        if (tvs != null) {
            tvs.stop();
        }
    }

    /** Presses until the TV reports a key (the remotes connect in the background), at most ~5 s. */
    private String pressUntilReceived(Runnable press) throws InterruptedException {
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
    public void samsungLegacyKeyReachesTv() throws Exception {
        startTvs(new Properties());
        LegacySamsungRemote remote = new LegacySamsungRemote(RuntimeEnvironment.getApplication(), "127.0.0.1");
        assertEquals("Samsung legacy KEY_POWEROFF", pressUntilReceived(remote::power));
    }

    @Test
    public void panasonicKeyReachesTv() throws Exception {
        startTvs(new Properties());
        assertEquals("Panasonic NRC_VOLUP-ONOFF", pressUntilReceived(new PanasonicRemoteClient("127.0.0.1")::volumeUp));
    }

    @Test
    public void philipsKeyReachesTv() throws Exception {
        startTvs(new Properties());
        assertEquals("Philips Confirm", pressUntilReceived(new PhilipsApiRemote("127.0.0.1")::ok));
    }

    @Test
    public void rokuKeyReachesTvAfterAuthentication() throws Exception {
        startTvs(new Properties());
        assertEquals("Roku Select", pressUntilReceived(new RokuEcpRemote("127.0.0.1")::ok));
    }

    @Test
    public void rokuSendsNoKeyWhenAuthenticationFails() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("standin.roku.key", "another key");
        startTvs(settings);
        RokuEcpRemote remote = new RokuEcpRemote("127.0.0.1");
        for (int i = 0; i < 10; i++) {
            remote.ok();
            Thread.sleep(100);
        }
        assertNull(tvs.keys().poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void tclKeyReachesTv() throws Exception {
        startTvs(new Properties());
        assertEquals("TCL TR_KEY_POWER", pressUntilReceived(new TcpRemote("127.0.0.1")::power));
    }

    @Test
    public void grundigKeyReachesTv() throws Exception {
        startTvs(new Properties());
        assertEquals("Grundig -2544/-4081", pressUntilReceived(new HttpRemote("127.0.0.1")::power));
    }
}
