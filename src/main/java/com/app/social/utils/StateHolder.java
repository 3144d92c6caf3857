/*
 * Thin typed wrapper over one private SharedPreferences file; callers supply the keys and
 * defaults.
 */
package com.app.social.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent values of the app (start counter, rating prompt answers) in the
 * "app_state" preferences.
 */
public class StateHolder {
    private static final String PREFS_NAME = "app_state";

    private final SharedPreferences preferences;

    /**
     * Uses the application context so the wrapper never holds on to an activity.
     */
    private StateHolder(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static StateHolder get(Context context) {
        // A new wrapper on each call; Android caches SharedPreferences per file name, so every
        // wrapper works on the same data.
        return new StateHolder(context);
    }

    public void saveInt(String key, int value) {
        // apply writes to disk in the background, but a read right after in the same process
        // already sees the new value; the same holds for the other save methods.
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void saveLong(String key, long value) {
        // No matching getLong here; reads of this key must use the preferences directly or add
        // one.
        preferences.edit().putLong(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
