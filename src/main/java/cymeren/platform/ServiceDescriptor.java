package cymeren.platform;

/**
 * Marker of everything the platform hands out as a feature (getFeature/hasFeature).
 */
public interface ServiceDescriptor {
}
