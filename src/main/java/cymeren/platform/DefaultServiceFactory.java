/*
 * Factory handed to ConfigXmlParser in AndroidPlatform.init; it turns each ServiceBuilder from the
 * XML into a new ServiceLauncher.
 */
package cymeren.platform;

import discovery.DescribedNode;
import calbedor.service.ServiceLauncher;

class DefaultServiceFactory implements ServiceFactory {
    @Override
    public DescribedNode createService(ServiceBuilder builder) {
        return new ServiceLauncher(builder);
    }
}
