package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provide a way to save preference settings
 */

@SuppressWarnings("FieldCanBeLocal")
public class PreferenceStore {

    private static PreferenceStore instance = null;
    private static Context appContext;

    /**
     * Every call replaces the shared context, even after the instance exists. All later reads use
     * the latest caller's context.
     */
    public static PreferenceStore getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }


    public void setPreference(String prefs, String property, String value) {
        SharedPreferences settings = appContext.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        // A null value is stored as the text "null"; the key is not removed.
        settingsEditor.putString(property, "" + value);
        // commit writes to disk synchronously on the calling thread.
        settingsEditor.commit();
    }

    public String getPreference(String prefs, String property) {
        String ret = "";
        try {
            SharedPreferences settings = appContext.getSharedPreferences(prefs, Context.MODE_PRIVATE);
            // A key that is absent reads as "1". An empty string is returned only when the lookup
            // throws.
            ret = settings.getString(property, "1");
        } catch (NullPointerException ex) {

        }
        return ret;
    }

    public boolean isIranCountry() {
        boolean ret = false;
        PreferenceStore pref = PreferenceStore.getInstance(appContext);
        String country = pref.getPreference("telec_soni", "connection");
        // True only for the exact lowercase value "ir".
        ret = "ir".equals(country);
        return ret;
    }

    /**
     * The Settings screen's switch: the simple view picks the TV by brand and drives it over
     * infrared. It is off until the switch stores "true".
     */
    public boolean isSimpleView() {
        return "true".equals(getPreference("telec_soni", "simple_view"));
    }

}
