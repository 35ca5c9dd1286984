package features;

import cymeren.platform.ServiceDescriptor;

/**
 * Feature key of an outside connection service; no platform provides it.
 */
public interface ConnectionService extends ServiceDescriptor {
}
