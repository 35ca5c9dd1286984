/*
 * Sends every Log2 logging call to Android logcat under the tag "CymeRen", with each message
 * formatted as "domain - info" and the throwable passed through. Debug output is filtered, while
 * info, warning and error are always written. The trace, metric and event hooks do nothing.
 * AndroidPlatform installs an instance with Log2.setLogger and asks it for the service map.
 */
package cymeren.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import app.connection.Log2;
import app.connection.Log2.LogEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends CymeRen log output to Android logcat under one tag, with the domain prefixed to each
 * message.
 */
public class AndroidLogger implements LogEvent {
    private final boolean debuggable;

    public AndroidLogger(Context ctx) {
        // Read once at construction from the application's flags; for an app built without the
        // debuggable bit, debug output then depends only on Log2.debugEnabled.
        debuggable = 0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    @Override
    public MetricCallback getTrace() {
        return null;
    }

    @Override
    public void logDebug(String domain, String info, Throwable e) {
        // Example: debuggable false and Log2.debugEnabled false drops the message; either one true
        // writes it through Log.d.
        if (debuggable || Log2.debugEnabled)
            Log.d("CymeRen", String.format("%s - %s", domain, info), e);
    }

    @Override
    public void logInfo(String domain, String info, Throwable e) {
        Log.i("CymeRen", String.format("%s - %s", domain, info), e);
    }

    @Override
    public void logWarning(String domain, String info, Throwable e) {
        Log.w("CymeRen", String.format("%s - %s", domain, info), e);
    }

    @Override
    public void logError(String domain, String info, Throwable e) {
        Log.e("CymeRen", String.format("%s - %s", domain, info), e);
    }

    @Override
    public void recordMetric(MetricCallback callback, String namespace, MetricKind kind, double value) {
    }

    @Override
    public void recordEvent(String source, String info, String msg, PerfPhase phase) {
    }

    /**
     * AndroidPlatform uses this as its Class-keyed service map; a new empty map is returned on
     * each call.
     */
    public Map newServiceMap() {
        return new HashMap();
    }
}
