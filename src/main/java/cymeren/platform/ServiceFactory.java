package cymeren.platform;

import discovery.DescribedNode;

/**
 * An interface to be implemented by all services, whose objects require to create other dependent
 * services. This is to say, classes that implement this interface make the promise that they are
 * able to create services that depend upon them.
 */
public interface ServiceFactory {
    /**
     * Creates a dependent or different service.
     * 
     * @param builder a ServiceBuilder describing the service
     * @return descriptor an service descriptor based on the builder
     */
    DescribedNode createService(ServiceBuilder builder);
}
