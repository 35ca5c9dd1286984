/*
 * Drives RemoteInitializer end to end. Each Sony test starts a SonyTvStandIn server, routes the
 * JVM's HTTP traffic to it through a ProxySelector and hands RemoteInitializer a discovered
 * device. It then idles the main looper until the handler, chosen in the background, appears. Key
 * presses on that handler are checked against the server's received queue, while IR presses are
 * caught by a shadow of ConsumerIrManager. RemoteInitializer is a process-wide singleton and the
 * default ProxySelector is JVM-wide, so tearDown restores both after every test. Two tests check
 * brand and Samsung OS selection with no network at all.
 */
package app.device2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.ConsumerIrManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.remote.control.RemoteKeyCommands;
import app.remote2.HttpRemote;
import app.remote2.SoapRemote;
import app.remote2.SonyCommand;
import app.session.ConnectionStateHelper;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.config.ServiceDescription;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.SonyTvStandIn;

/**
 * A Sony TV chosen on RemoteInitializer: keys reach the stand-in TV on both Wi-Fi paths, or the IR
 * emitter on the IR path. The app's TV ports are fixed (80), so HTTP to the TV's address goes
 * through the stand-in, set as this JVM's proxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteInitializerTest.ShadowIrManager.class)
public class RemoteInitializerTest {
    /**
     * The Robolectric application; the same instance goes to RemoteInitializer, AdManager and
     * LocalBroadcastManager, so receivers registered here see the app's broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before startTv replaces the default, so tearDown
     * can put the JVM-wide selector back.
     */
    private final ProxySelector defaultSelector = ProxySelector.getDefault();
    private SonyTvStandIn tv;

    /**
     * Replaces ConsumerIrManager under Robolectric: the emitter always exists, and transmit only
     * records its arguments. The fields are static because the test never holds the shadow
     * instance, so they keep the last call until overwritten.
     */
    @Implements(ConsumerIrManager.class)
    public static class ShadowIrManager {
        static int frequency;
        static int[] pattern;

        /**
         * Empty so that constructing a ConsumerIrManager needs no system service.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected boolean hasIrEmitter() {
            return true;
        }

        @Implementation
        protected void transmit(int carrierFrequency, int[] p) {
            frequency = carrierFrequency;
            pattern = p;
        }
    }

    @After
    public void tearDown() {
        // The proxy goes back first, so nothing later in the JVM is routed to the stopped server;
        // tv stays null in tests that never call startTv.
        ProxySelector.setDefault(defaultSelector);
        if (tv != null) tv.stop();
        RemoteInitializer.INSTANCE.reset(context);
    }

    /**
     * Starts the server on an ephemeral port (0) with the PIN it accepts and whether it answers as
     * an Android model, points the JVM at it, then builds a remote for a Sony KD-55XF9005 on
     * 127.0.0.1.
     */
    private void startTv(String pin, boolean android) throws IOException {
        tv = new SonyTvStandIn("127.0.0.1", 0, pin, android).start();
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", tv.port()));
        // The Android TV port probe (6467) goes to a closed port: another stand-in may hold 6467.
        int closed;
        // Binding port 0 and closing the socket yields a port number with no listener, so a
        // connection through it is refused at once.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        Proxy nowhere = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", closed));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getScheme().startsWith("http") ? proxy
                        : uri.getPort() == 6467 ? nowhere : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        AdManager.Companion.init(context, new HashMap<>());
        RemoteInitializer.INSTANCE.setDevice(discovered("Sony", "KD-55XF9005"));
        // false selects the Wi-Fi path; the handler is settled later, which is why every caller
        // awaits it.
        RemoteInitializer.INSTANCE.initRemote(context, false);
    }

    /** A TV on 127.0.0.1 as discovery makes it: its service holds the manufacturer. */
    public static ConnectableDevice discovered(String manufacturer, String model) {
        ServiceDescription description = new ServiceDescription("127.0.0.1", model, manufacturer, model, "", model);
        ConnectableDevice device = new ConnectableDevice(description);
        device.addService(new DeviceService("", description));
        return device;
    }

    /**
     * Up to 500 rounds of draining the main looper and sleeping 20 ms, about 10 s. Callbacks
     * posted to the main thread run only inside idle(). The final assertTrue fails the test if the
     * condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean[] listen(Context context, String action) {
        // A one-element array serves as a flag the anonymous receiver can set;
        // LocalBroadcastManager delivers on the main looper, so it flips only while await idles
        // it.
        boolean[] got = {false};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got[0] = true;
            }
        }, new IntentFilter(action));
        return got;
    }

    @Test
    public void classicSonyGetsIrccKey() throws Exception {
        startTv("0000", false);
        // With android false the server answers as a classic model, and the handler becomes
        // SoapRemote.
        await(() -> RemoteInitializer.INSTANCE.getHandler() instanceof SoapRemote);
        RemoteInitializer.INSTANCE.getHandler().power();
        // Waits up to 10 s for the next code the server recorded and compares it whole.
        assertEquals("AAAAAQAAAAEAAAAvAw==", tv.received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void androidSonyRegistersWithPinThenGetsKeys() throws Exception {
        startTv("4321", true);
        // With android true the handler becomes SonyCommand, which must be registered with the PIN
        // before the server accepts keys.
        await(() -> RemoteInitializer.INSTANCE.getHandler() instanceof SonyCommand);
        SonyCommand sony = (SonyCommand) RemoteInitializer.INSTANCE.getHandler();
        // Registered before register() is called, so the REMOTE_INITIALIZED broadcast cannot be
        // missed.
        boolean[] registered = listen(context, "com.remote.universal.REMOTE_INITIALIZED");
        sony.setPassword("4321");
        sony.register(false, context);
        await(() -> registered[0]);
        sony.digit1();
        assertEquals("AAAAAQAAAAEAAAAAAw==", tv.received.poll(10, TimeUnit.SECONDS));

        // A retry takes the PIN saved at registration.
        registered[0] = false;
        // A new SonyCommand with no password set, so this registration can succeed only from the
        // stored PIN.
        SonyCommand again = new SonyCommand("127.0.0.1");
        RemoteInitializer.INSTANCE.setHandler(again);
        again.register(true, context);
        await(() -> registered[0]);
        again.mute();
        assertEquals("AAAAAQAAAAEAAAAUAw==", tv.received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void wrongPinIsRefused() throws Exception {
        startTv("4321", true);
        await(() -> RemoteInitializer.INSTANCE.getHandler() instanceof SonyCommand);
        SonyCommand sony = (SonyCommand) RemoteInitializer.INSTANCE.getHandler();
        sony.setPassword("1111");
        sony.register(false, context);
        // A refused PIN shows only as the shared ConnectionStateHelper state turning FAILED;
        // register throws nothing here.
        await(() -> ConnectionStateHelper.INSTANCE.getState() == ConnectionStateHelper.FAILED);
        sony.digit1();
        // A one-second poll returning null shows the server recorded no key from the refused
        // handler.
        assertNull(tv.received.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aTvChosenAgainAfterARefusedPinIsSetUpAgain() throws Exception {
        startTv("4321", true);
        await(() -> RemoteInitializer.INSTANCE.getHandler() instanceof SonyCommand);
        SonyCommand refused = (SonyCommand) RemoteInitializer.INSTANCE.getHandler();
        refused.setPassword("1111");
        refused.register(false, context);
        await(() -> ConnectionStateHelper.INSTANCE.getState() == ConnectionStateHelper.FAILED);
        // the search screen hands back the same device object
        RemoteInitializer.INSTANCE.setDevice(RemoteInitializer.INSTANCE.getDevice());
        // resume must build a new handler even for the identical device object; the await demands
        // a SonyCommand other than the refused instance.
        RemoteInitializer.INSTANCE.resume(context, false);
        await(() -> RemoteInitializer.INSTANCE.getHandler() instanceof SonyCommand
                && RemoteInitializer.INSTANCE.getHandler() != refused);
    }

    @Test
    public void grundigIsChosenForUltralogicOnBothPaths() {
        // Needs no server. The Wi-Fi path must give HttpRemote for Ultralogic, and after reset
        // clears it, the IR path (true) must give RemoteKeyCommands with the GRUNDIG label.
        RemoteInitializer init = RemoteInitializer.INSTANCE;
        init.setDevice(discovered("Ultralogic", "Ultralogic 32"));
        init.initRemote(context, false);
        assertTrue(init.getHandler() instanceof HttpRemote);
        init.reset(context);
        init.setDevice(ConnectableDevice.createFromConfigString("", "GRUNDIG TV", "ultralogic", ""));
        init.initRemote(context, true);
        assertTrue(init.getHandler() instanceof RemoteKeyCommands);
        assertEquals("GRUNDIG", init.getBrandLabel());
    }

    @Test
    public void samsungOsFamilyFromThirdRunOfModelName() {
        // KU in UE55KU6000 gives TYZEN_OS, H gives TRANSITION_OS and F gives SAMSUNG_OS. UE55 has
        // no third run (only UE and 55), and it still gives TYZEN_OS.
        assertEquals("TYZEN_OS", ModelOsDetector.INSTANCE.detectOs("UE55KU6000"));
        assertEquals("TRANSITION_OS", ModelOsDetector.INSTANCE.detectOs("UE40H6400"));
        assertEquals("SAMSUNG_OS", ModelOsDetector.INSTANCE.detectOs("UE46F8000"));
        assertEquals("TYZEN_OS", ModelOsDetector.INSTANCE.detectOs("UE55"));
    }

    @Test
    public void irRemoteTransmitsTablePattern() {
        // The transmitter is initialised with the context before the IR remote is built and
        // pressed.
        IrTransmitter.INSTANCE.initialize(context);
        RemoteInitializer.INSTANCE.setDevice(ConnectableDevice.createFromConfigString("", "SONY TV", "sony", ""));
        RemoteInitializer.INSTANCE.initRemote(context, true);
        RemoteInitializer.INSTANCE.getHandler().power();
        // SIRC at 40 kHz, power = command 21 on device 1 (LSB first), sent three times
        assertEquals(40000, ShadowIrManager.frequency);
        // After the 2400 header, each bit is a 600 space and a mark of 1200 for one or 600 for
        // zero. The marks read 1010100 then 10000, which is 21 and 1 LSB first.
        int[] frame = {2400, 600, 1200, 600, 600, 600, 1200, 600, 600, 600, 1200, 600, 600, 600, 600, 600,
                1200, 600, 600, 600, 600, 600, 600, 600, 600};
        int[] first = new int[frame.length];
        System.arraycopy(ShadowIrManager.pattern, 0, first, 0, frame.length);
        assertArrayEquals(frame, first);
        // Each frame has 25 entries plus one gap before the next, and the last frame has no
        // trailing gap, so the total is 3*26-1 = 77. Only the first frame is compared value by
        // value.
        assertEquals(3 * 26 - 1, ShadowIrManager.pattern.length);
    }
}
