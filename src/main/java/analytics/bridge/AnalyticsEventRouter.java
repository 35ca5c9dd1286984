/*
 * Receives connector messages, unpacks the event name and params bundle, and passes each event to
 * one of two receivers, chosen by the origin value in the params.
 */
package analytics.bridge;

import android.os.Bundle;

import connector.AnalyticsConnector;

import events.EventReceiver;

import java.util.Locale;

import logging.Logger;

class AnalyticsEventRouter implements AnalyticsConnector.Listener {
    private EventReceiver crashlyticsListener;
    private EventReceiver otherListener;

    /**
     * A receiver that has not been set yet drops the event, which covers messages that arrive
     * before AnalyticsBridge installs its receivers.
     */
    private static void dispatch(EventReceiver receiver, String name, Bundle bundle) {
        if (receiver == null) {
            return;
        }
        receiver.onEvent(name, bundle);
    }

    private void routeEvent(String name, Bundle bundle) {
        // Params whose "_o" equals "clx" go to the Crashlytics receiver; any other value, or none,
        // goes to the other receiver.
        dispatch("clx".equals(bundle.getString("_o")) ? this.crashlyticsListener : this.otherListener, name, bundle);
    }

    @Override
    public void onMessageReceived(int id, Bundle bundle) {
        Logger.getLogger().verbose(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", id, bundle));
        if (bundle == null) {
            return;
        }
        String name = bundle.getString("name");
        // Messages without a name are ignored, and a missing params bundle becomes an empty one so
        // receivers never get null.
        if (name != null) {
            Bundle params = bundle.getBundle("params");
            if (params == null) {
                params = new Bundle();
            }
            routeEvent(name, params);
        }
    }

    public void setOtherListener(EventReceiver receiver) {
        this.otherListener = receiver;
    }

    public void setCrashlyticsListener(EventReceiver receiver) {
        this.crashlyticsListener = receiver;
    }
}
