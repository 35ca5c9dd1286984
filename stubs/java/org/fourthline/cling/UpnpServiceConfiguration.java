/*
 * Stand-in for Cling's UPnP service configuration (org.fourthline.cling, not served here):
 * only the setting BrowserUpnpService overrides.
 */
package org.fourthline.cling;

public interface UpnpServiceConfiguration {

    int getRegistryMaintenanceIntervalMillis();
}
