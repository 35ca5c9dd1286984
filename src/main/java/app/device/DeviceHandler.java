/*
 * Contract for a device handler: lifecycle hooks, an access check per channel, a priority, its
 * description, and the Thrift processor and binding it exposes.
 */
package app.device;

import app.discovery.rpc.ServiceDescription2;
import cache.transport.Channel;

import org.apache.thrift.TProcessor;

public interface DeviceHandler extends Activatable {
    Object getBinding();

    void onConnect();

    AccessDecision checkAccess(Channel gateway);

    void onDisconnect();

    int getPriority();

    ServiceDescription2 getDescription();

    void onStop();

    TProcessor getProcessor();

    public static enum AccessDecision {
        ALLOW,
        DENY,
        DEFAULT
    }
}
