/*
 * Sets up process-wide services when the app process starts: it initializes Firebase, passes the
 * shared appConfig map to AdManager, and then initializes the Mobile Ads SDK on a separate thread
 * so that onCreate does not wait for it.
 */
package com.cynenia.manager;

import android.app.Application;

import app.device2.AdManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomApp extends Application {

    /**
     * Synchronized, insertion-ordered map. The static block below fills it when the class loads,
     * before any instance exists, so AdManager.init in onCreate receives all four entries.
     */
    public static final Map<String, String> appConfig = Collections.synchronizedMap(new LinkedHashMap<>());
    final ArrayList<String> hashedDeviceIds = new ArrayList<>(
            Arrays.asList(
                    "B3EEABB8EE11C2BE770B684D95219ECB",
                    "998C76FDF54ACDC19095CCEC1D6C1056",
                    "7369CD0DB31B1293422AEC464A28066E",
                    "52E3A0D2C4EE7A3C4D4BFAF946678D5C",
                    "25A8A23B901F3FABB71CCEE1A3FDF32B",
                    "81596C7746FC6429062CB1CBDB471C0B",
                    "AC84F85ED3D4578D983A242C71E3A704",
                    "BF1CAB78ECAB4F8FC00F71B2B6D4F251",
                    "62465E366AA1CE29085C9E7AEFD3ECD6",
                    "F3EC54DEC50C6F073963E41D7EFF26F7"
            )
    );

    static {
        appConfig.put("MANUFACTURER",           "sony");
        appConfig.put("ADMOB_ID_TELECOMMANDE",  "YOUR_ADMOB_REMOTE_UNIT_ID");
        appConfig.put("ADMOB_INTER",            "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        appConfig.put("ADMOB_NATIVE",           "YOUR_ADMOB_NATIVE_UNIT_ID");
    }

    /**
     * Completion callback for MobileAds.initialize. It ignores the reported adapter status.
     */
    private static void onInitStatus(InitializationStatus status) { }

    private void initAds() {
        MobileAds.initialize(this, CustomApp::onInitStatus);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Runs after FirebaseApp.initializeApp and on the main thread, so AdManager is configured
        // before onCreate returns.
        AdManager.Companion.init(this, appConfig);
        // initAds runs on a new background thread, and onCreate returns without waiting for the
        // ads SDK.
        new Thread(this::initAds).start();
    }
}
