/*
 * Setup input for the platform manager: named transports, the instance name, and extra system
 * services by id.
 */
package platform.core;

import discovery.Transport;

import java.util.Map;

import cymeren.platform.PlatformProvider;

public interface PlatformConfig extends PlatformProvider {
    Map<String, Transport> getChannels();

    String getInstanceName();

    Map<String, CacheServiceBase> getServices();
}
