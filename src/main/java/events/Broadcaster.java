/*
 * A single shared EventBus, created when the class loads. publish forwards a device event to every
 * listener synchronously through postEvent.
 */
package events;

import app.connection.DeviceEvent;

/**
 * The process-wide bus on which the network state is published to whoever listens.
 */
public class Broadcaster extends EventBus {
    private static final Broadcaster INSTANCE = new Broadcaster();

    public static Broadcaster getInstance() {
        return INSTANCE;
    }

    public void publish(DeviceEvent event) {
        postEvent(event);
    }
}
