/*
 * Runs the player API end to end on loopback. Wi-Fi is faked through the ConnectivityManager
 * shadow and the transport host property, and a StandInPlayerDevice is started.
 * ControllerAdapter's listener fills found and lost from platform threads. The test drives the
 * discovered PlayerDevice through its futures and polls the states list filled by a status
 * listener. After stopping the device it has the registrar check the route so the loss is
 * reported. shutdown waits for the platform to unregister.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import api.PlayerDevice;
import api.PlayerDiscovery;
import app.wifi.WifiTransportFactory;
import cache.transport.CacheTransport;
import discovery.RegistrarService;
import media.PlayerStatus;
import media.StatusListener;
import platform.core.PlatformCoreManager;
import standin.player.StandInPlayerDevice;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The README's example against the stand-in player on this machine: the player is discovered,
 * commands change its state and each change comes back to the status listener, an illegal call
 * comes back as IllegalStateException, and the stopped player is reported lost.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlTest {
    /**
     * Synchronized lists because discovery and status callbacks add from other threads while the
     * test thread reads them.
     */
    private final List<PlayerDevice> found = Collections.synchronizedList(new ArrayList<PlayerDevice>());
    private final List<PlayerDevice> lost = Collections.synchronizedList(new ArrayList<PlayerDevice>());
    private final List<PlayerStatus.State> states = Collections.synchronizedList(new ArrayList<PlayerStatus.State>());

    /**
     * Polls every 100 ms for up to 30 s, then fails with the name of what was awaited. It never
     * idles the main looper, so every condition here must be met by background threads.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    private static PlayerDevice withId(List<PlayerDevice> players, String id) {
        // Locks the list itself, the monitor Collections.synchronizedList uses, so a concurrent
        // add cannot break the iteration; returns null when no player has the id.
        synchronized (players) {
            for (PlayerDevice p : players) {
                if (p.getId().equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    private void awaitState(final PlayerStatus.State state) throws Exception {
        await(state.toString(), new Callable<Boolean>() {
            public Boolean call() {
                // Checks contains rather than the latest state, so a state passed through quickly
                // still counts.
                return states.contains(state);
            }
        });
    }

    @Test
    public void playerIsFoundControlledAndLost() throws Exception {
        // Set before ControllerAdapter.init so the Wi-Fi transport uses the loopback address.
        System.setProperty(WifiTransportFactory.HOST_PROPERTY, InetAddress.getLoopbackAddress().getHostAddress());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the Wi-Fi entry and the active network report a connected Wi-Fi network, so code
        // checking either one sees Wi-Fi up.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);

        final StandInPlayerDevice standIn = new StandInPlayerDevice(UUID.randomUUID().toString(), "Stand-in player", 60000, 50);
        standIn.start();
        ControllerAdapter.init(RuntimeEnvironment.getApplication(), new PlayerDiscovery.Listener() {
            public void playerDiscovered(PlayerDevice player) {
                found.add(player);
            }

            public void playerLost(PlayerDevice player) {
                lost.add(player);
            }

            public void discoveryFailure() {
                fail("platform did not start");
            }
        });
        try {
            // Other players on this machine's network may be reported too: the stand-in is the one
            // with its uuid.
            await("the stand-in player", new Callable<Boolean>() {
                public Boolean call() {
                    return withId(found, standIn.getUuid()) != null;
                }
            });
            PlayerDevice player = withId(found, standIn.getUuid());
            assertEquals("Stand-in player", player.getName());

            player.addStatusListener(new StatusListener() {
                public void onStatusChange(PlayerStatus status, long position) {
                    System.out.println("state change: " + status + " at " + position + " ms");
                    states.add(status.getState());
                }
            }).get();
            // A second listener on the same player gets the changes too.
            final List<PlayerStatus.State> second = Collections.synchronizedList(new ArrayList<PlayerStatus.State>());
            player.addStatusListener(new StatusListener() {
                public void onStatusChange(PlayerStatus status, long position) {
                    second.add(status.getState());
                }
            }).get();
            try {
                // With no media source set, play fails, and get() wraps the IllegalStateException
                // in an ExecutionException.
                player.play().get();
                fail("play with no source");
            } catch (ExecutionException e) {
                assertTrue(e.getCause() instanceof IllegalStateException);
            }

            player.setMediaSource("http://127.0.0.1/clip.mp4", "video/mp4", false, false).get();
            // ReadyToPlay is awaited before play, so the second play call is accepted.
            awaitState(PlayerStatus.State.ReadyToPlay);
            player.play().get();
            awaitState(PlayerStatus.State.Playing);
            await("the second listener", new Callable<Boolean>() {
                public Boolean call() {
                    return second.contains(PlayerStatus.State.Playing);
                }
            });
            player.pause().get();
            awaitState(PlayerStatus.State.Paused);
            player.seek(media.SeekMode.Absolute, 30000).get();
            // Once Seeking has been reported, the status read back must be Paused again at the
            // requested 30000 ms, so a seek from pause does not resume playback.
            awaitState(PlayerStatus.State.Seeking);
            assertEquals(PlayerStatus.State.Paused, ((PlayerStatus) player.getStatus().get()).getState());
            assertEquals(30000L, player.getPosition().get());
            player.stop().get();
            // The first state any listener heard must be PreparingMedia, triggered by
            // setMediaSource.
            assertEquals(PlayerStatus.State.PreparingMedia, states.get(0));
        } finally {
            // Stops the device even when an assertion above fails.
            standIn.stop();
        }
        // The registrar checks the stand-in's route, as it does when a peer stops answering.
        RegistrarService registrar = PlatformCoreManager.getRegisteredInstance().getRegistrar();
        // Runs after the device has stopped, so the route check finds it unreachable.
        registrar.verifyConnectivity(Collections.singletonList(registrar.getDevice(standIn.getUuid())));
        await("the player lost", new Callable<Boolean>() {
            public Boolean call() {
                return withId(lost, standIn.getUuid()) != null;
            }
        });
    }

    /** The platform is the process's: it is stopped before the next test class starts it. */
    @After
    public void shutdown() throws Exception {
        ControllerAdapter.shutdown();
        await("the platform stopped", new Callable<Boolean>() {
            public Boolean call() {
                // The platform counts as stopped once no transport is registered under amzn.reg.
                return CacheTransport.lookup("amzn.reg") == null;
            }
        });
    }
}
