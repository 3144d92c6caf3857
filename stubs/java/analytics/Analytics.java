// Stand-in for the analytics SDK behind FH: events are logged with the tag "Analytics".
package analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void init(Context context, String key) {
        Log.i(TAG, "init " + key);
    }

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }

    public static void logEvent(String name, Map<String, String> params) {
        Log.i(TAG, name + " " + params);
    }
}
