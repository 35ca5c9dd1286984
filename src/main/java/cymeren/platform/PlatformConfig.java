/*
 * Carries the Android context into the platform; BasePlatform.init and AndroidPlatform.init both
 * read context from it.
 */
package cymeren.platform;

import android.content.Context;

public class PlatformConfig implements StringUtil {
    public Callback service;
    public Context context;

    public PlatformConfig(Context context) {
        this.context = context;
    }

    public static interface Callback {

    }
}
