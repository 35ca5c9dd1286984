package analytics.bridge;

import android.os.Bundle;

import connector.AnalyticsConnector;

import events.EventReceiver;

import java.util.Locale;

import logging.Logger;

class AnalyticsEventRouter implements AnalyticsConnector.Listener {
    private EventReceiver crashlyticsListener;
    private EventReceiver otherListener;

    private static void dispatch(EventReceiver receiver, String str, Bundle bundle) {
        if (receiver == null) {
            return;
        }
        receiver.onEvent(str, bundle);
    }

    private void routeEvent(String str, Bundle bundle) {
        dispatch("clx".equals(bundle.getString("_o")) ? this.crashlyticsListener : this.otherListener, str, bundle);
    }

    @Override
    public void onMessageReceived(int id, Bundle bundle) {
        Logger.getLogger().verbose(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", id, bundle));
        if (bundle == null) {
            return;
        }
        String string = bundle.getString("name");
        if (string != null) {
            Bundle bundle2 = bundle.getBundle("params");
            if (bundle2 == null) {
                bundle2 = new Bundle();
            }
            routeEvent(string, bundle2);
        }
    }

    public void setOtherListener(EventReceiver receiver) {
        this.otherListener = receiver;
    }

    public void setCrashlyticsListener(EventReceiver receiver) {
        this.crashlyticsListener = receiver;
    }
}
