/*
 * Compares the package id with the platform name exactly; with no platform manager or with a null
 * id, the answer is always false.
 */
package discoverymanager;

import cymeren.platform.PlatformManager;

/**
 * Permits protected services only from the platform's own package.
 */
public class DefaultSecurityPolicy implements SecurityPolicy {
    @Override
    public boolean isPermitted(String packageId) {
        PlatformManager pm = PlatformManager.getInstance2();
        return pm != null && packageId != null && packageId.equals(pm.getPlatformName());
    }
}
