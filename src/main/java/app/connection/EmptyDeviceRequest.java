/*
 * Builds a DeviceFilter from a service id alone, always passing null as its second argument.
 */
package app.connection;

import app.discovery.rpc.DeviceFilter;

/**
 * A device request that names no device: it asks for every known device offering serviceId (or
 * every device, for a null serviceId).
 */
public class EmptyDeviceRequest extends DeviceFilter {

    public EmptyDeviceRequest(String serviceId) {
        super(serviceId, null);
    }
}
