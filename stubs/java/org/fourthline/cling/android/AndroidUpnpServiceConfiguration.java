/*
 * Stand-in for Cling's Android configuration (org.fourthline.cling, not served here):
 * the default registry maintenance interval of one second.
 */
package org.fourthline.cling.android;

import org.fourthline.cling.UpnpServiceConfiguration;

public class AndroidUpnpServiceConfiguration implements UpnpServiceConfiguration {

    @Override
    public int getRegistryMaintenanceIntervalMillis() {
        // The real Cling Android configuration uses 3000 ms here; this stub uses 1000.
        return 1000;
    }
}
