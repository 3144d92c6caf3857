package com.app.social.utils;

/**
 * Access point to the remote config.
 */
public class FirebaseConfigHelper {
    private static FirebaseConfigHelper instance;

    public static synchronized FirebaseConfigHelper get() {
        if (instance == null) {
            instance = new FirebaseConfigHelper();
        }
        return instance;
    }

    public com.google.firebase.b.a_2 getConfig() {
        return com.google.firebase.b.a_2.a();
    }
}
