// Stand-in for Crashlytics: logs and non-fatal errors go to android.util.Log.
package com.a.a;

import android.util.Log;

public class a_2 {
    private static final String TAG = "Crashlytics";

    /** Crashlytics.log. */
    public static void a(String message) {
        Log.i(TAG, message);
    }

    /** Crashlytics.logException. */
    public static void a(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }
}
