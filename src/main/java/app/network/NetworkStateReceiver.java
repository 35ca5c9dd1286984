/*
 * Tracks network and Bluetooth state from system broadcasts and publishes snapshots of it.
 * onReceive first updates flags from the intent extras, then dispatchAction routes the action.
 * Connectivity and mobile actions re-evaluate the remembered network type. Bluetooth changes only
 * re-post the current state. Every change is posted as a new DeviceEvent built from networkState
 * to the supplied Handler. On that thread, publishState forwards it to PlatformManager and
 * Broadcaster. When the state says IPv4 must be confirmed, publishing is deferred to a
 * PollingTask, whose Future is kept so a later disconnect can cancel it.
 */
package app.network;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.concurrent.Future;

import app.connection.Log2;
import app.connection.DeviceEvent;
import app.connection.ThreadUtils;

import cymeren.platform.PlatformManager;

import events.Broadcaster;

public abstract class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Set from the last CONNECTIVITY_CHANGE intent as the inverse of its noConnectivity extra. It
     * starts false, so nothing is treated as connected until that broadcast arrives.
     */
    private boolean connected;
    private Handler handler;
    private volatile boolean listening;
    protected DeviceEvent networkState;
    /**
     * The last network type adopted. 8 is the value used whenever there is no usable network.
     */
    private int networkType;
    /**
     * Pending IPv4 poll, if any. It is cancelled with interruption whenever the state drops back
     * to type 8.
     */
    private Future pendingTask;

    /**
     * Supplies the filter used to register the receiver. onReceive acts only on the three actions
     * it checks.
     */
    public abstract IntentFilter getIntentFilter();

    /**
     * The handler is required because every publish goes through it. The initial snapshot uses the
     * active network type, Bluetooth off and mobile disallowed, and is posted once.
     */
    public NetworkStateReceiver(Context context, Handler handler) {
        this.networkType = 8;
        this.listening = false;
        this.connected = false;
        this.pendingTask = null;
        if (handler != null) {
            this.handler = handler;
            this.listening = false;
            this.networkState = new DeviceEvent();
            int activeNetworkType = getActiveNetworkType(context);
            this.networkType = activeNetworkType;
            applyNetworkType(activeNetworkType);
            setBluetoothState(BluetoothAdapter.STATE_OFF);
            setMobileAllowed(false);
            postState(new DeviceEvent(this.networkState));
            return;
        }
        throw new IllegalArgumentException("Input handler is null");
    }

    private void resetState(Context context) {
        postState(new DeviceEvent(this.networkState));
    }

    /**
     * Re-evaluates connectivity. If the remembered type is still connected, it returns without
     * posting anything. Otherwise it reports type 8 and then adopts the current active network if
     * that network is usable.
     */
    private void handleConnectivityChange(Context context) {
        ConnectivityManager connectivityManager;
        if (isConnected()) {
            connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                Log2.warning("NetworkStateChangeListener", "No connectivity manager found on platform");
            }
        } else {
            connectivityManager = null;
        }
        // This branch also needs a ConnectivityManager. Without one, control falls to the
        // disconnect handling below even when connected is true.
        if (isConnected() && connectivityManager != null) {
            boolean isNetworkConnected = isNetworkConnected(this.networkType, connectivityManager);
            Log2.debug("NetworkStateChangeListener", "lastActiveNetwork, " + this.networkType + ", is connected? " + isNetworkConnected);
            // Example: on a switch from Wi-Fi to Ethernet, Wi-Fi is no longer connected. A "none"
            // event is posted first, then Ethernet is adopted below, so listeners see a drop
            // followed by a reconnect.
            if (!isNetworkConnected) {
                if (this.networkType != 8) {
                    this.networkType = 8;
                    applyNetworkType(8);
                    Future future = this.pendingTask;
                    if (future != null) {
                        future.cancel(true);
                        this.pendingTask = null;
                    }
                    postState(new DeviceEvent(this.networkState));
                }
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    Log2.debug("NetworkStateChangeListener", "currActiveNetwork: " + activeNetworkInfo.getType() + " " + activeNetworkInfo.getTypeName());
                    if (isNetworkConnected(activeNetworkInfo.getType(), connectivityManager)) {
                        Log2.debug("NetworkStateChangeListener", "currActiveNetwork: " + activeNetworkInfo.getType() + " " + activeNetworkInfo.getTypeName() + " is connected");
                        int type = activeNetworkInfo.getType();
                        this.networkType = type;
                        applyNetworkType(type);
                        // When the check is needed, the post waits until an IPv4 address exists.
                        // The Future is stored so a later change can cancel the wait.
                        if (this.networkState.isIpv4CheckNeeded()) {
                            this.pendingTask = ThreadUtils.submitCallable("NetworkStateChangeListener", new PollingTask(new Runnable() {
                                @Override
                                public void run() {
                                    Log2.info("NetworkStateChangeListener", "IPv4 address availability confirmed - posting connectivity change");
                                    postState(new DeviceEvent(networkState));
                                }
                            }));
                            return;
                        } else {
                            postState(new DeviceEvent(this.networkState));
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            return;
        }
        // Reached when there is no connectivity or no manager. An event is posted only if the
        // previous type had been reported as connected. Mobile counts only while it is allowed,
        // which matches applyNetworkType.
        int previousType = this.networkType;
        if (previousType == ConnectivityManager.TYPE_ETHERNET || previousType == ConnectivityManager.TYPE_WIFI || (this.networkState.isMobileConnectionAllowed() && this.networkType == ConnectivityManager.TYPE_MOBILE)) {
            applyNetworkType(8);
            Future future2 = this.pendingTask;
            if (future2 != null) {
                future2.cancel(true);
                this.pendingTask = null;
            }
            postState(new DeviceEvent(this.networkState));
        }
        // The type is always reset, even when no event was posted.
        this.networkType = 8;
        Log2.debug("NetworkStateChangeListener", "No connectivity, returning");
    }

    /**
     * Only Wi-Fi, Ethernet, or mobile while allowed can count. For those, the per-type NetworkInfo
     * must exist and report connected.
     */
    private boolean isNetworkConnected(int type, ConnectivityManager connectivityManager) {
        NetworkInfo networkInfo;
        if ((type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET || (type == ConnectivityManager.TYPE_MOBILE && this.networkState.isMobileConnectionAllowed())) && (networkInfo = connectivityManager.getNetworkInfo(type)) != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the two flags from a type. Example: mobile while disallowed gives both false, Wi-Fi
     * gives both true, and 8 gives both false.
     */
    private void applyNetworkType(int type) {
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            this.networkState.setWifiOrEthernetConnected(true);
        } else {
            this.networkState.setWifiOrEthernetConnected(false);
        }
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET || (type == ConnectivityManager.TYPE_MOBILE && this.networkState.isMobileConnectionAllowed())) {
            this.networkState.setNetworkConnected(true);
        } else {
            this.networkState.setNetworkConnected(false);
        }
    }

    /**
     * Returns the active network's type without checking that it is connected. It returns 8 for a
     * null context, a missing manager, or no active network.
     */
    protected int getActiveNetworkType(Context context) {
        if (context == null) {
            return 8;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            Log2.warning("NetworkStateChangeListener", "isWifiOrEthernetConnected: returning false: No connectivity manager found");
            return 8;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            Log2.debug("NetworkStateChangeListener", "isWifiOrEthernetConnected: returning false: No active network");
            return 8;
        }
        int type = activeNetworkInfo.getType();
        Log2.debug("NetworkStateChangeListener", "isWifiOrEthernetConnected: current active network: " + type);
        return type;
    }

    protected boolean isConnected() {
        return this.connected;
    }

    /**
     * The mobile-permission action re-runs the connectivity logic, so toggling permission can add
     * or drop a mobile network.
     */
    protected void dispatchAction(Context context, String action) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action) || "com.amazon.calbedor.intent.mobile".equals(action)) {
            handleConnectivityChange(context);
        } else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
            resetState(context);
        }
    }

    /**
     * Publishing always happens on the handler's thread, in the order the posts were made.
     */
    protected void postState(final DeviceEvent deviceEvent) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                NetworkStateReceiver.this.publishState(deviceEvent);
            }
        });
    }

    /**
     * The log line shows the live networkState rather than the event being delivered, so it can
     * reflect later changes.
     */
    protected synchronized void publishState(DeviceEvent deviceEvent) {
        Log2.debug("NetworkStateChangeListener", this.networkState.toString());
        PlatformManager.getInstance2().onNetworkEvent(deviceEvent);
        Broadcaster.getInstance().publish(deviceEvent);
    }

    protected void setBluetoothState(int state) {
        if (state == BluetoothAdapter.STATE_ON) {
            this.networkState.setBluetoothOn(true);
        } else {
            this.networkState.setBluetoothOn(false);
        }
    }

    protected void setMobileAllowed(boolean allowed) {
        Log2.info("NetworkStateChangeListener", "setIsMobileConnectionAllowed " + allowed);
        this.networkState.setMobileConnectionAllowed(allowed);
    }

    protected void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Flags are updated before dispatch because handleConnectivityChange reads connected and the
     * mobile flag. An unknown action changes nothing and is ignored by dispatchAction.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log2.info("NetworkStateChangeListener", "onReceive intent : " + action);
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            setConnected(!intent.getBooleanExtra("noConnectivity", false));
        } else if ("com.amazon.calbedor.intent.mobile".equals(action)) {
            setMobileAllowed(intent.getBooleanExtra("com.amazon.calbedor.intent.mobile.extra", false));
        } else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
            setBluetoothState(intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1));
        }
        dispatchAction(context, action);
    }
}
