package discoverymanager;

import cymeren.platform.PlatformService;

/**
 * Feature key under which the platform files its discovery manager.
 */
public interface DiscoveryListener extends PlatformService {
}
