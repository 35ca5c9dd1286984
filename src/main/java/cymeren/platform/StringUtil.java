package cymeren.platform;

/**
 * Marker of the configuration that PlatformManager.createPlatform hands to the platform.
 */
public interface StringUtil {
}
