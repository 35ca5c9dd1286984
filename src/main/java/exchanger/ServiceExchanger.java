/*
 * Checks device reachability one route at a time on a worker executor. addChannels stores one
 * check per device and channel in an insertion-ordered map keyed uuid/channel and schedules one
 * task per added check. Each task takes the oldest pending check, so a task is not tied to the
 * check it was scheduled for. A failed connect within the timeout is reported as a removal to
 * every explorer of that channel through the discovery manager. start must run before addChannels,
 * which does nothing while there is no executor, and stop clears the pending checks and shuts the
 * executor down.
 */
package exchanger;

import app.connection.CymeRenUtil;
import app.connection.Log2;
import app.connection.ThreadUtils;
import app.discovery.rpc.Device;

import discovery.DiscoveryManager2;
import discovery.Transport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Verifies that devices are still reachable: each route of a device handed in is checked by
 * connecting to its device manager, and a device that cannot be reached over a channel is reported
 * lost to that channel's explorers. Checks for a channel that went down are dropped.
 */
public class ServiceExchanger {
    /**
     * Timeout in milliseconds for each connect attempt in runNext.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final DiscoveryManager2 discoveryManager;
    /**
     * Maps uuid/channel to its check in insertion order, so checks run oldest first and a key
     * already pending is never queued twice.
     */
    private final Map pending = new LinkedHashMap();
    private ExecutorService executor;

    public ServiceExchanger(DiscoveryManager2 discoveryManager) {
        this.discoveryManager = discoveryManager;
    }

    public synchronized void start() {
        if (executor == null) {
            // Created only once; a second start keeps the same executor.
            executor = ThreadUtils.newSinglePool("ServiceExchanger");
        }
    }

    public synchronized void stop() {
        pending.clear();
        if (executor != null) {
            // shutdownNow drops the queued tasks and interrupts a running one; a later start
            // creates a new executor.
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Queues a check of every route of each device.
     */
    public synchronized void addChannels(List devices) {
        if (executor == null || devices == null) {
            return;
        }
        for (Iterator it = devices.iterator(); it.hasNext();) {
            Device device = (Device) it.next();
            // Devices without routes, and the local device, are skipped.
            if (device.getRoutes() == null || CymeRenUtil.isLocalDevice(device)) {
                continue;
            }
            for (Iterator keys = device.getRoutes().keySet().iterator(); keys.hasNext();) {
                String channel = (String) keys.next();
                // For example, uuid abc with routes wifi and bt gives the keys abc/wifi and
                // abc/bt, which means two checks and two tasks.
                String key = device.getUuid() + "/" + channel;
                if (!pending.containsKey(key)) {
                    pending.put(key, new Check(device, channel));
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            runNext();
                        }
                    });
                }
            }
        }
    }

    /**
     * Drops the checks still waiting for this channel.
     */
    public synchronized void removeChannel(String channel) {
        // Tasks already scheduled for removed checks stay queued; when they run, they take the
        // next check or find none and return.
        for (Iterator it = pending.values().iterator(); it.hasNext();) {
            if (((Check) it.next()).channel.equals(channel)) {
                it.remove();
            }
        }
    }

    private void runNext() {
        Check check;
        // Only taking the check is locked; the slow connect runs outside the lock, so addChannels
        // and removeChannel are not held up.
        synchronized (this) {
            Iterator it = pending.values().iterator();
            if (!it.hasNext()) {
                return;
            }
            check = (Check) it.next();
            it.remove();
        }
        if (CymeRenUtil.canConnect(check.device, check.channel, CONNECT_TIMEOUT_MS)) {
            return;
        }
        Log2.info("ServiceExchanger", "Device not reachable over " + check.channel + ": " + CymeRenUtil.deviceToString(check.device));
        // Copied before iterating, so the explorer list may change while the removals are
        // reported.
        List explorers = new ArrayList(discoveryManager.getExplorersByChannel(check.channel));
        for (Iterator it = explorers.iterator(); it.hasNext();) {
            discoveryManager.onDeviceRemoved((Transport) it.next(), check.device);
        }
    }

    private static class Check {
        final Device device;
        final String channel;

        Check(Device device, String channel) {
            this.device = device;
            this.channel = channel;
        }
    }
}
