/*
 * Keeps listeners in a copy-on-write list and calls each one in registration order on the posting
 * thread. A listener added while a notice is being delivered gets only later notices.
 */
package events;

import app.connection.DeviceEvent;
import app.remote.base.EventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the platform's start, stop and network notices to its listeners, on the caller's thread.
 */
public class EventBus {
    /**
     * Copy-on-write lets posting iterate over a snapshot, without locking, while listeners are
     * being added.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    public void addListener(EventListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets each notice once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void postEvent(DeviceEvent event) {
        for (EventListener l : listeners) {
            l.onNetworkEvent(event);
        }
    }

    public void notifyStarted() {
        for (EventListener l : listeners) {
            l.onPlatformStarted();
        }
    }

    public void notifyStopped() {
        for (EventListener l : listeners) {
            l.onPlatformStopped();
        }
    }

    /** Notices are delivered as they are posted, so none is ever pending. */
    public void flush() {
    }
}
