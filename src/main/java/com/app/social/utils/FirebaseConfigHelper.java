/*
 * Lazily created singleton that hands out the Firebase remote config; it holds no state, so it
 * only gives callers one place to get the config from.
 */
package com.app.social.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Access point to the remote config.
 */
public class FirebaseConfigHelper {
    private static FirebaseConfigHelper instance;

    /**
     * Synchronized so that two threads calling first at once still get one instance.
     */
    public static synchronized FirebaseConfigHelper get() {
        if (instance == null) {
            instance = new FirebaseConfigHelper();
        }
        return instance;
    }

    public FirebaseRemoteConfig getConfig() {
        // Asks the Firebase library on every call instead of caching.
        return FirebaseRemoteConfig.getInstance();
    }
}
