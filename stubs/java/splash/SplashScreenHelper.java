// Stand-in for androidx core-splashscreen's installSplashScreen (served on Google's Maven only):
// the app's theme declares no splash screen, so there is no splash theme to swap out.
package splash;

import android.app.Activity;

public final class SplashScreenHelper {
    private SplashScreenHelper() {
    }

    public static void install(Activity activity) {
    }
}
