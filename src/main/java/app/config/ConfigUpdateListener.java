/*
 * Callback contract: onUpdate receives the changed keys as a ConfigUpdate, and onError receives a
 * FirebaseRemoteConfigException.
 */
package app.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

public interface ConfigUpdateListener {
    void onError(FirebaseRemoteConfigException firebaseRemoteConfigException);

    void onUpdate(ConfigUpdate configUpdate);
}
