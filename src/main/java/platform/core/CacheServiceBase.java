/*
 * Base for system services hosted in the platform's system service group. Each subclass builds its
 * registration description once, in the constructor. Channels named "cache" are granted access,
 * and the registrar receives the description whenever discovery events arrive.
 */
package platform.core;

import app.device.AbstractEventDevice;
import app.device.DeviceHandler;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.ServiceDescription2;

import cache.transport.Channel;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class CacheServiceBase extends AbstractEventDevice {
    private static final int CACHE_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(10);

    protected CacheServiceBase() {
        super(null);
        // createRegistration is an abstract call made from the constructor, so a subclass's own
        // field initializers have not run yet when it executes.
        this.description = createRegistration();
    }

    @Override
    public DeviceHandler.AccessDecision checkAccess(Channel channel) {
        // Only the exact, case-sensitive name "cache" is allowed; every other channel gets the
        // default decision.
        return channel.getName().equals("cache") ? DeviceHandler.AccessDecision.ALLOW : DeviceHandler.AccessDecision.DEFAULT;
    }

    @Override
    public void handleEvents(DiscoveryService discoveryService, List list) {
        // Requires the platform singleton to have loaded its system services, since the registrar
        // is looked up there.
        PlatformCoreManager.getInstance().getRegistrar().addSystemService(this.description, list);
    }

    @Override
    public int getPriority() {
        // Returns 10000, the ten seconds of CACHE_TIMEOUT_MILLIS expressed in milliseconds.
        return CACHE_TIMEOUT_MILLIS;
    }

    public abstract ServiceDescription2 createRegistration();
}
