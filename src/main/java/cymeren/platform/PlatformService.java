package cymeren.platform;

/**
 * A feature that the platform core itself provides.
 */
public interface PlatformService extends ServiceDescriptor {
}
