/*
 * Starts and stops the process-wide platform manager from pooled worker tasks and reports each
 * outcome to the caller's PlatformCallback. Both tasks hold the WhisperPlatform class lock around
 * looking up the manager and starting or stopping it. A connect and a disconnect posted close
 * together therefore never run those steps at once. Connect reuses an existing manager or creates
 * one first, while disconnect fails with -1 when no manager exists.
 */
package platform;

import android.content.Context;

import app.connection.Log2;
import app.connection.ThreadUtils;
import cymeren.platform.PlatformConfig;
import cymeren.platform.PlatformManager;

import org.apache.thrift.transport.TTransportException;

/**
 * The entry of an app into the device platform: connect creates the platform once per process
 * and starts it, disconnect stops it. Both run on a worker thread and report to the callback.
 */
public final class WhisperPlatform {
    private WhisperPlatform() {
    }

    public static void connect(final Context context, final PlatformCallback callback) {
        // The application context is preferred because the platform outlives the call. The given
        // context is used only when getApplicationContext returns null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ThreadUtils.postPoolTask("WhisperPlatform_connect", new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (WhisperPlatform.class) {
                        PlatformManager manager = PlatformManager.getInstance2();
                        if (manager == null) {
                            manager = PlatformManager.createPlatform(new PlatformConfig(appContext));
                        }
                        manager.start();
                    }
                } catch (Exception e) {
                    Log2.error("WhisperPlatform", "Starting the platform failed", e);
                    // A TTransportException's own type becomes the error code, and any other
                    // failure gives -1. Either way onConnected is skipped.
                    callback.onConnectFailed(e instanceof TTransportException ? ((TTransportException) e).getType() : -1);
                    return;
                }
                // Reached only after start returned, and called outside the class lock.
                callback.onConnected();
            }
        });
    }

    public static void disconnect(final PlatformCallback callback) {
        ThreadUtils.postPoolTask("WhisperPlatform_disconnect", new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (WhisperPlatform.class) {
                        PlatformManager manager = PlatformManager.getInstance2();
                        if (manager == null) {
                            // Unlike the other outcomes, this one is reported while the class lock
                            // is still held.
                            callback.onDisconnectFailed(-1);
                            return;
                        }
                        manager.stop();
                    }
                } catch (Exception e) {
                    Log2.error("WhisperPlatform", "Stopping the platform failed", e);
                    callback.onDisconnectFailed(-1);
                    return;
                }
                callback.onDisconnected();
            }
        });
    }
}
