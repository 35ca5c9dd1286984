/*
 * Lets platform code reach the Android Context that the whole platform runs under.
 */
package access;

import android.content.Context;

import cymeren.platform.PlatformService;

/**
 * Feature giving the Android context the platform runs in.
 */
public interface PlatformAccess extends PlatformService {
    Context getContext();
}
