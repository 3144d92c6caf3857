// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscription, logged since no service is reachable.
package com.google.firebase.messaging;

import android.util.Log;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    /** The instance. */
    public static a_2 a() {
        return INSTANCE;
    }

    /** Subscribes to a topic. */
    public void a(String topic) {
        Log.i("FirebaseMessaging", "subscribeToTopic " + topic);
    }
}
