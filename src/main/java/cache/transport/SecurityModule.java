package cache.transport;

import cymeren.platform.ServiceDescriptor;

/**
 * Feature key of the module that secures channels; no platform provides it.
 */
public interface SecurityModule extends ServiceDescriptor {
}
