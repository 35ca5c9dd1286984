/*
 * Stand-in for Cling's Android UPnP service (org.fourthline.cling, not served here). It is no
 * UPnP stack: the service starts, builds its configuration through createConfiguration() and
 * keeps it, and binds as a plain local binder.
 */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.UpnpServiceConfiguration;

public class AndroidUpnpServiceImpl extends Service {

    protected UpnpServiceConfiguration configuration;

    protected UpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        configuration = createConfiguration();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
