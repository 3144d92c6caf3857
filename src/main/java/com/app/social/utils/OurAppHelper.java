package com.app.social.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.app.social.models.NewApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps the promoted apps read from the remote config key "new_apps" (a JSON array of NewApp).
 */
public class OurAppHelper {
    private static final String NEW_APPS_KEY = "new_apps";
    private static OurAppHelper instance;

    private final Random random = new Random();
    private List<NewApp> newApps = new ArrayList<>();

    public static synchronized OurAppHelper get() {
        if (instance == null) {
            instance = new OurAppHelper();
        }
        return instance;
    }

    /**
     * Replaces the list; a blank or unparsable value leaves it empty. The activity is the caller
     * that got the fetched config; only the config is read.
     */
    public void refresh(FirebaseRemoteConfig config, Activity activity) {
        List<NewApp> parsed = null;
        String json = config.getString(NEW_APPS_KEY);
        if (!TextUtils.isEmpty(json)) {
            try {
                Type type = new TypeToken<List<NewApp>>(){}.getType();
                parsed = new Gson().fromJson(json, type);
            } catch (Exception e) {
                timber.log.Timber.w(e, "Can't parse new apps");
            }
        }
        newApps = parsed != null ? parsed : new ArrayList<>();
    }

    /**
     * A random promoted app, or null when there is none.
     */
    public NewApp getRandom() {
        List<NewApp> apps = newApps;
        if (apps.isEmpty()) {
            return null;
        }
        return apps.get(random.nextInt(apps.size()));
    }
}
