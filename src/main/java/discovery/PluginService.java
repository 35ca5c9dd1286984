package discovery;

/**
 * Marker for a discovery plugin registered with the platform; PlatformCoreManager stops its setup
 * when one is present.
 */
public interface PluginService {
}
