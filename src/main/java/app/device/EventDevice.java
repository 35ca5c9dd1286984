package app.device;

import app.discovery.rpc.u0_2;

import java.util.List;

/**
 * A device handler that receives batches of events from a service.
 */
public interface EventDevice extends DeviceHandler {
    void handleEvents(u0_2 service, List events);
}
