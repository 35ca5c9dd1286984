/*
 * Platform service that exposes a lifecycle object and a nameable settings object.
 */
package platform.core;

import cymeren.platform.Lifecycle;
import cymeren.platform.Nameable;
import cymeren.platform.PlatformService;

public interface ServiceContext extends PlatformService {
    Lifecycle getLifecycle();

    Nameable getServiceSettings();
}
