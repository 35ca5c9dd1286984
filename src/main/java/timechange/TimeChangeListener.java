package timechange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.connection.Log2;

/**
 * Receives the system's clock and time zone changes while the platform runs.
 */
public class TimeChangeListener extends BroadcastReceiver {
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log2.info("TimeChangeListener", "Time changed: " + intent.getAction() + ", now " + System.currentTimeMillis());
    }
}
