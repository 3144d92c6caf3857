// Stand-in for Fabric (Fabric.with): records the kits it was started with and logs.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class Fabric {
    private static Fabric instance;
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits.clone();
    }

    /** Starts once, later calls return the first instance. */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric(kits);
            Log.i("Fabric", "with " + Arrays.toString(instance.kits));
        }
        return instance;
    }
}
