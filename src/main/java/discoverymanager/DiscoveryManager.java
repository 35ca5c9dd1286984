/*
 * Gives the platform a start/stop lifecycle and a name for the local device. Starting and stopping
 * only flip a volatile flag and log, so a repeated start or stop changes nothing. Because the flag
 * is volatile, isStarted on one thread sees a change made on another, but start and stop
 * themselves take no lock.
 */
package discoverymanager;

import android.content.Context;

import app.connection.Log2;
import app.discovery.rpc.Device;
import cymeren.platform.Lifecycle;
import cymeren.platform.Nameable;
import platform.core.ServiceContext;

/**
 * The discovery side of the platform core for the local device; the platform starts and stops it
 * through its lifecycle with the platform itself.
 */
public class DiscoveryManager implements ServiceContext, DiscoveryListener, DiscoveryCallback {
    private final Context context;
    private final Device localDevice;
    /**
     * Read by isStarted and changed only by the lifecycle's start and stop.
     */
    private volatile boolean started;

    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public boolean isStarted() {
            return started;
        }

        @Override
        public void start() {
            // Check then set, so a second start neither logs nor changes anything.
            if (!started) {
                started = true;
                Log2.debug("DiscoveryManager", "Started for " + localDevice.getUuid());
            }
        }

        @Override
        public void stop() {
            if (started) {
                started = false;
                Log2.debug("DiscoveryManager", "Stopped for " + localDevice.getUuid());
            }
        }
    };

    public DiscoveryManager(Context context, Device localDevice) {
        this.context = context;
        this.localDevice = localDevice;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Names the device the manager discovers for: its UUID. */
    @Override
    public Nameable getServiceSettings() {
        // Returns a new Nameable on each call, and it reads the uuid when asked.
        return new Nameable() {
            @Override
            public String getName() {
                return localDevice.getUuid();
            }
        };
    }
}
