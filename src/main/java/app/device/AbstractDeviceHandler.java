/*
 * Supplies no-op lifecycle hooks, a DEFAULT access decision, priority zero and an inactive state,
 * so subclasses still supply the binding, processor and description.
 */
package app.device;

import cache.transport.Channel;

public abstract class AbstractDeviceHandler implements DeviceHandler {
    @Override
    public void onConnect() {
    }

    @Override
    public AccessDecision checkAccess(Channel host) {
        return AccessDecision.DEFAULT;
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void onStop() {
    }
}
