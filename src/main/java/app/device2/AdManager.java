/*
 * Holds the app's interstitial-ad state and configuration in static fields, reachable two ways
 * that touch the same fields: the static read/write methods on AdManager and the matching members
 * on the nested Companion. Companion.init must run first, since it stores the preferences and the
 * config IDs that the throwing getters read. loadInterstitial starts a load whose result arrives
 * in AdLoadCallback, which stores the ad and attaches a FullScreenCallback. Once the ad is shown,
 * that callback clears it and calls loadInterstitial again, and showInterstitial shows whatever ad
 * is stored. Two lookups map manufacturer and model strings to a brand label or an app package
 * name.
 */
package app.device2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class AdManager {
    public static final Companion Companion = new Companion(null);

    private static boolean adLoading;
    /**
     * Defaults to 8.0; in this class it is only read and written through its accessors.
     */
    private static double threshold = 8.0;
    private static boolean interstitialReady;
    /**
     * Starts true, so showInterstitial and loadInterstitial act until a caller turns ads off.
     */
    private static boolean adsEnabled = true;
    private static boolean nativeReady;
    /**
     * The single stored interstitial: null before the first load, after a failed load, and once
     * FullScreenCallback reports it shown.
     */
    private static InterstitialAd interstitialAd;
    private static boolean nativeAdEnabled;
    /**
     * Serves as loadInterstitial's load-in-progress flag: set true when a load starts and reset to
     * false by AdLoadCallback whether the load succeeds or fails.
     */
    private static boolean adDismissed;
    /**
     * While this is true, showInterstitial shows nothing.
     */
    private static boolean adShown;
    /**
     * These four are filled by Companion.init from the config map; the Companion getters throw
     * UninitializedPropertyAccessException while a value is still null.
     */
    public static String manufacturer;
    public static String admobTelecommande;
    public static String admobInter;
    public static String admobNative;
    /**
     * Set by init; Companion.getPrefs throws if it is read before that, while readPrefs returns
     * null.
     */
    private static SharedPreferences prefs;

    /**
     * The static read and write methods access the fields directly with no null check, unlike the
     * throwing Companion getters.
     */
    public static final boolean readAdLoading() {
        return adLoading;
    }

    public static final double readThreshold() {
        return threshold;
    }

    public static final boolean readInterstitialReady() {
        return interstitialReady;
    }

    public static final boolean readAdsEnabled() {
        return adsEnabled;
    }

    public static final boolean readNativeReady() {
        return nativeReady;
    }

    public static final InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public static final boolean readNativeAdEnabled() {
        return nativeAdEnabled;
    }

    public static final SharedPreferences readPrefs() {
        return prefs;
    }

    public static final boolean readAdDismissed() {
        return adDismissed;
    }

    public static final boolean readAdShown() {
        return adShown;
    }

    public static final void writeAdLoading(boolean value) {
        AdManager.adLoading = value;
    }

    public static final void writeThreshold(double value) {
        AdManager.threshold = value;
    }

    public static final void writeInterstitialReady(boolean value) {
        AdManager.interstitialReady = value;
    }

    public static final void writeAdsEnabled(boolean value) {
        AdManager.adsEnabled = value;
    }

    public static final void writeNativeReady(boolean value) {
        AdManager.nativeReady = value;
    }

    public static final void setInterstitialAd(InterstitialAd ad) {
        AdManager.interstitialAd = ad;
    }

    public static final void writeAdDismissed(boolean value) {
        AdManager.adDismissed = value;
    }

    public static final void writeNativeAdEnabled(boolean value) {
        AdManager.nativeAdEnabled = value;
    }

    public static final void writePrefs(SharedPreferences value) {
        AdManager.prefs = value;
    }

    // Static forms of the Companion members that Kotlin callers reach as AdManager.x.
    public static String getManufacturer() {
        return Companion.getManufacturer();
    }

    public static boolean isNativeReady() {
        return Companion.isNativeReady();
    }

    public static boolean isNativeAdEnabled() {
        return Companion.isNativeAdEnabled();
    }

    public static String resolveBrand(String manufacturer, String model) {
        return Companion.resolveBrand(manufacturer, model);
    }

    public static String resolveAppPackage(String brand, String model) {
        return Companion.resolveAppPackage(brand, model);
    }

    /**
     * Instance members over the same static fields as the outer static methods; the constructor
     * taking DefaultConstructorMarker only forwards to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Static bridge that lets AdLoadCallback reach the private attachCallback.
         */
        public static final void attachCallbackFor(Companion companion, Activity activity) {
            companion.attachCallback(activity);
        }

        /**
         * Must run before getAdmobInter, getAdmobNative, getManufacturer or getPrefs are used. An
         * IrTransmitter setup failure here is recorded in its initialized flag rather than thrown.
         * String.valueOf turns a missing key into the text "null", so the setters' non-null checks
         * never fail here and a missing ID is stored as that text.
         */
        public final void init(Context context, Map mapConfig) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(mapConfig, "mapConfig");
            // Opens the private preferences file named code.json; a repeat call replaces the
            // stored reference.
            prefs = context.getSharedPreferences("code.json", Context.MODE_PRIVATE);
            IrTransmitter.INSTANCE.initialize(context);
            setManufacturer(String.valueOf(mapConfig.get("MANUFACTURER")));
            setAdmobTelecommande(String.valueOf(mapConfig.get("ADMOB_ID_TELECOMMANDE")));
            setAdmobInter(String.valueOf(mapConfig.get("ADMOB_INTER")));
            setAdmobNative(String.valueOf(mapConfig.get("ADMOB_NATIVE")));
        }

        public final void showInterstitial(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Shows only when no ad is flagged as shown, ads are enabled and an ad is stored;
            // otherwise the call does nothing.
            if (!isAdShown() && isAdsEnabled()) {
                InterstitialAd interstitialAdVar = AdManager.interstitialAd;
                if (interstitialAdVar != null) {
                    interstitialAdVar.show(activity);
                }
            }
        }

        public final void loadInterstitial(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // The adDismissed check allows one load at a time: while a load is pending, repeat
            // calls return without effect.
            if (isAdsEnabled() && !isAdDismissed()) {
                // Set before the asynchronous load starts, so calls made during the load are
                // rejected; AdLoadCallback clears it when the load ends.
                setAdDismissed(true);

                AdRequest adRequest = new AdRequest.Builder().build();
                Intrinsics.checkNotNullExpressionValue(adRequest, "build(...)");
                // Uses the ID stored by init, so calling this before init throws from
                // getAdmobInter.
                InterstitialAd.load(activity, getAdmobInter(), adRequest, new AdLoadCallback(activity));
            }
        }

        /**
         * Does nothing when no ad is stored; otherwise it replaces the ad's full-screen callback
         * with one bound to this activity.
         */
        private final void attachCallback(Activity activity) {
            InterstitialAd interstitialAdVar = AdManager.interstitialAd;
            if (interstitialAdVar != null) {
                interstitialAdVar.setFullScreenContentCallback(new FullScreenCallback(activity));
            }
        }

        /**
         * Returns the stored value or throws UninitializedPropertyAccessException naming
         * MANUFACTURER, so the final return null is never reached; the other throwing getters
         * follow this pattern.
         */
        public final String getManufacturer() {
            String str = AdManager.manufacturer;
            if (str != null) return str;
            Intrinsics.throwUninitializedPropertyAccessException("MANUFACTURER");
            return null;
        }

        public final void setManufacturer(String value) {
            // checkNotNullParameter throws on null before the field changes; the other setters
            // behave the same.
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AdManager.manufacturer = value;
        }

        public final String getAdmobInter() {
            String str = AdManager.admobInter;
            if (str != null) return str;
            Intrinsics.throwUninitializedPropertyAccessException("ADMOB_INTER");
            return null;
        }

        public final void setAdmobTelecommande(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AdManager.admobTelecommande = value;
        }

        public final void setAdmobInter(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AdManager.admobInter = value;
        }

        public final void setAdmobNative(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AdManager.admobNative = value;
        }

        public final String getAdmobNative() {
            String str = AdManager.admobNative;
            if (str != null) return str;
            Intrinsics.throwUninitializedPropertyAccessException("ADMOB_NATIVE");
            return null;
        }

        /**
         * Same pattern as the getters above, but the exception names prefHelper.
         */
        public final SharedPreferences getPrefs() {
            SharedPreferences prefs = AdManager.prefs;
            if (prefs != null) return prefs;
            Intrinsics.throwUninitializedPropertyAccessException("prefHelper");
            return null;
        }

        public final boolean isAdDismissed() {
            return AdManager.adDismissed;
        }

        public final void setAdDismissed(boolean value) {
            AdManager.adDismissed = value;
        }

        public final boolean isAdShown() {
            return AdManager.adShown;
        }

        public final boolean isAdLoading() {
            return AdManager.adLoading;
        }

        public final void setAdLoading(boolean value) {
            AdManager.adLoading = value;
        }

        public final double getThreshold() {
            return AdManager.threshold;
        }

        public final void setThreshold(double value) {
            AdManager.threshold = value;
        }

        public final boolean isInterstitialReady() {
            return AdManager.interstitialReady;
        }

        public final void setInterstitialReady(boolean value) {
            AdManager.interstitialReady = value;
        }

        public final boolean isAdsEnabled() {
            return AdManager.adsEnabled;
        }

        public final void setAdsEnabled(boolean value) {
            AdManager.adsEnabled = value;
        }

        public final boolean isNativeReady() {
            return AdManager.nativeReady;
        }

        public final void setNativeReady(boolean value) {
            AdManager.nativeReady = value;
        }

        public final boolean isNativeAdEnabled() {
            return AdManager.nativeAdEnabled;
        }

        public final void setNativeAdEnabled(boolean value) {
            AdManager.nativeAdEnabled = value;
        }

        /**
         * Compares the brand, ignoring case, against a fixed list in order and returns the package
         * of the first exact match; unlike resolveBrand it needs an exact match, not a substring.
         * Some brands share a package. A null brand skips every brand test, so with both arguments
         * null the result is "".
         */
        public final String resolveAppPackage(String brand, String model) {
            if (brand != null && StringsKt.equals(brand, "samsung", true)) {
                return "com.samremote.view";
            }
            if ((brand != null && StringsKt.equals(brand, "panasonic", true)) || (brand != null && StringsKt.equals(brand, "vestel", true))) {
                return "com.panaremote.view";
            }
            if (brand != null && StringsKt.equals(brand, "access", true)) {
                return "com.funkenremote.view";
            }
            if (brand != null && StringsKt.equals(brand, "philips", true)) {
                return "com.phil.tv.view";
            }
            if (brand != null && StringsKt.equals(brand, "sony", true)) {
                return "com.cynenia.view";
            }
            if (brand != null && StringsKt.equals(brand, "lg", true)) {
                return "com.lgremote.view";
            }
            if (brand != null && StringsKt.equals(brand, "free", true)) {
                return "com.freemote.tv.view";
            }
            if (brand != null && StringsKt.equals(brand, "ultralogic", true)) {
                return "com.remote.universal.view";
            }
            if (brand != null && StringsKt.equals(brand, "roku", true)) {
                return "com.roku.view";
            }
            if (brand != null && StringsKt.equals(brand, "tcl", true)) {
                return "com.remote.universal.view";
            }
            if (brand != null && StringsKt.equals(brand, "toshiba", true)) {
                return "com.toshremote.view";
            }
            // For this brand the model, compared ignoring case, picks one of two packages; a null
            // model takes the first.
            if (brand != null && StringsKt.equals(brand, "tpv", true)) {
                return (model == null || !StringsKt.equals(model, "philips", true)) ? "com.cynenia.view" : "com.phil.tv.view";
            }
            // With no brand match, only one model string, compared ignoring case, yields a
            // package; any other model, null included, yields the empty string.
            return (model == null || !StringsKt.equals(model, "telefunken", true)) ? "" : "com.funkenremote.view";
        }

        /**
         * Lowercases both inputs with Locale.ROOT so the result does not depend on the device
         * locale, treating null as empty. It then tests substrings of the manufacturer in a fixed
         * order, where the first hit wins, and looks at the model only when no manufacturer word
         * matched. Example: manufacturer null and model "Android TV" give "" and "android tv"; no
         * manufacturer test matches, and the model contains "android", so the result is "Android".
         */
        public final String resolveBrand(String manufacturer, String model) {
            String lowerManufacturer;
            String lowerModel = "";
            if (manufacturer != null) {
                lowerManufacturer = manufacturer.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerManufacturer, "toLowerCase(...)");
            } else {
                // A null manufacturer becomes the empty string, which contains none of the
                // searched words.
                lowerManufacturer = lowerModel;
            }
            if (model != null) {
                lowerModel = model.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerModel, "toLowerCase(...)");
            }

            String fallback = "";
            // A case-sensitive contains is enough because both strings were lowercased above.
            // Matching is by substring, so a short word such as lg matches wherever those letters
            // appear in the manufacturer.
            return StringsKt.contains(lowerManufacturer, "samsung", false) ? "Samsung" :
                    (StringsKt.contains(lowerManufacturer, "panasonic", false) || StringsKt.contains(lowerManufacturer, "vestel", false)) ? "Panasonic" :
                            StringsKt.contains(lowerManufacturer, "access", false) ? "Telefunken" :
                                    StringsKt.contains(lowerManufacturer, "philips", false) ? "Philips" :
                                            StringsKt.contains(lowerManufacturer, "sony", false) ? "Sony" :
                                                    StringsKt.contains(lowerManufacturer, "lg", false) ? "LG" :
                                                            StringsKt.contains(lowerManufacturer, "free", false) ? "FREE" :
                                                                    StringsKt.contains(lowerManufacturer, "ultralogic", false) ? "Grundig" :
                                                                            StringsKt.contains(lowerManufacturer, "continental", false) ? "Continental" :
                                                                            StringsKt.contains(lowerManufacturer, "roku", false) ? "Roku" :
                                                                                    StringsKt.contains(lowerManufacturer, "tcl", false) ? "TCL" :
                                                                                            StringsKt.contains(lowerManufacturer, "toshiba", false) ? "Toshiba" :
                                                                                                    StringsKt.contains(lowerManufacturer, "tpv", false) ? (!StringsKt.contains(lowerModel, "philips", false) ? "Sony" : "Philips") :
                                                                                                            StringsKt.contains(lowerModel, "telefunken", false) ? "Telefunken" :
                                                                                                                    (StringsKt.contains(lowerModel, "android", false) || StringsKt.contains(lowerModel, "mediatek", false) || StringsKt.contains(lowerManufacturer, "mediatek", false)) ? "Android" :
                                                                                                                            fallback;
        }
    }
}
