/*
 * Registers an empty anonymous HeartbeatInfo implementation as a component under HeartbeatInfo.
 */
package app.heartbeat;

import v5.Component;

public abstract class HeartbeatComponent {

    public static Component<?> getComponent() {
        return Component.l(new HeartbeatInfo() {
        }, HeartbeatInfo.class);
    }
}
