// Stand-in for Firebase Remote Config (Firebase is not rebuilt): there is no server, so values are
// the in-app defaults (an XML <defaultsMap> resource) and fetchAndActivate activates nothing new.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import app.config.ConfigSettings;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        // Unlike the real getInstance, this needs no initialized FirebaseApp; only
        // setDefaultsAsync reads it, and without one its Task fails.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(ConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads the entries of a defaults resource: {@code <entry><key>k</key><value>v</value></entry>}. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext()
                .getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key")) key = parser.getText().trim();
                    else if (tag.equals("value")) value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("entry") && key != null) {
                        read.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (values) {
            // These are merged into earlier defaults; the real setDefaultsAsync replaces them.
            values.putAll(read);
        }
        return Tasks.forResult(null);
    }

    /** No server here: nothing is fetched, so nothing new is activated (result false). */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        // The real getBoolean also accepts t, yes, y and on, ignoring case.
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public String getString(String key) {
        synchronized (values) {
            String value = values.get(key);
            return value == null ? "" : value;
        }
    }
}
