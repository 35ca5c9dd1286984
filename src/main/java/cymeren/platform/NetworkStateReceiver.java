/*
 * Network receiver that AndroidPlatform registers on its handler thread. It listens for the system
 * connectivity-change broadcast and for an app-defined mobile action, and keeps a reference to the
 * platform that created it.
 */
package cymeren.platform;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;


public class NetworkStateReceiver extends app.network.NetworkStateReceiver {
    private AndroidPlatform platform;

    public NetworkStateReceiver(Context ctx, Handler handler, AndroidPlatform platform) {
        super(ctx, handler);
        this.platform = platform;
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.amazon.calbedor.intent.mobile");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        return filter;
    }
}
