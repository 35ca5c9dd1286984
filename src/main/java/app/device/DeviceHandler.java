package app.device;

import app.discovery.rpc.c_2;
import cache.transport.h_2;

import org.apache.thrift.TProcessor;

/**
 * Contract for a hosted device: lifecycle hooks, access checks, priority and a Thrift processor
 * for its calls.
 */
public interface DeviceHandler extends Activatable {
    Object getBinding();

    void onConnect();

    AccessDecision checkAccess(h_2 gateway);

    void onDisconnect();

    int getPriority();

    c_2 getDescription();

    void onStop();

    TProcessor getProcessor();

    /**
     * DEFAULT means the handler takes no position on access.
     */
    public static enum AccessDecision {
        ALLOW,
        DENY,
        DEFAULT
    }
}
