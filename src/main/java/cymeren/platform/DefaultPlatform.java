/*
 * Concrete provider built from a PlatformConfig. PlatformManager.createPlatform creates it
 * reflectively through the StringUtil constructor, which casts its argument and delegates to the
 * PlatformConfig one. getFeature throws FeatureNotFoundException when the superclass has no such
 * feature, instead of returning. getServices returns a new empty map on each call.
 */
package cymeren.platform;

import com.amazon.whisperlink.platform.FeatureNotFoundException;

import java.util.HashMap;
import java.util.Map;

public class DefaultPlatform
        extends BasePlatform {
    public static final int VERSION_CODE;

    static {
        VERSION_CODE = 0;
    }

    public DefaultPlatform(StringUtil c) {
        // The argument must be a PlatformConfig, or the cast throws before init runs.
        this((PlatformConfig) c);
    }

    @Override
    public ServiceDescriptor getFeature(Class service) {
        if (!super.hasFeature(service)) {
            throw new FeatureNotFoundException();
        }
        return super.getFeature(service);
    }

    @Override
    public boolean hasFeature(Class service) {
        return super.hasFeature(service);
    }

    @Override
    public Map getServices() {
        Map service = new HashMap();
        return service;
    }

    public DefaultPlatform(PlatformConfig c) {
        // Stores the config and activates it through BasePlatform.init, so getPlatformCore can
        // build the core afterwards.
        init(c);
    }
}
