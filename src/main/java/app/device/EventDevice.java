/*
 * Extends DeviceHandler with a hook that receives event lists from a discovery service.
 */
package app.device;

import app.discovery.rpc.DiscoveryService;

import java.util.List;

public interface EventDevice extends DeviceHandler {
    void handleEvents(DiscoveryService service, List events);
}
