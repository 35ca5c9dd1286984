/*
 * Android UPnP service that uses the stock Android configuration except that registry maintenance
 * runs every 7000 ms. createConfiguration delegates to the protected createUpnpConfig, so a
 * subclass can supply another configuration.
 */
package com.cynenia.manager;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class BrowserUpnpService extends AndroidUpnpServiceImpl {
    @Override
    protected UpnpServiceConfiguration createConfiguration() {
        return createUpnpConfig();
    }
    
    protected AndroidUpnpServiceConfiguration createUpnpConfig()
    {
        return new AndroidUpnpServiceConfiguration() {

            @Override
            public int getRegistryMaintenanceIntervalMillis() {
                // Milliseconds between registry maintenance passes.
                return 7000;
            }
             
        };
    }
}
