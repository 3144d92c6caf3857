// Stand-in for Fabric (Fabric.with): records the kits it was started with and logs.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class c_2 {
    private static c_2 instance;
    private final Object[] kits;

    private c_2(Object[] kits) {
        this.kits = kits.clone();
    }

    /** Fabric.with: starts once, later calls return the first instance. */
    public static synchronized c_2 a(Context context, Object... kits) {
        if (instance == null) {
            instance = new c_2(kits);
            Log.i("Fabric", "with " + Arrays.toString(instance.kits));
        }
        return instance;
    }
}
