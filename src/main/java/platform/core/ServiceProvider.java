/*
 * Platform service that supplies a route table.
 */
package platform.core;

import cymeren.platform.PlatformService;
import cymeren.platform.RouteTable;

public interface ServiceProvider extends PlatformService {
    RouteTable getProvider();
}
