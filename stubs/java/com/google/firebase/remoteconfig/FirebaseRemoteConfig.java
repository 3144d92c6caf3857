// Stand-in for Firebase Remote Config: fetches remote_config.json from the JSON database at BuildConfig.FIREBASE_ENDPOINT.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.app.social.BuildConfig;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final String TAG = "RemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /**
     * Active and fetched values live only in memory, so each process starts with none active and
     * getString gives "" until a fetch is activated; Firebase Remote Config keeps both on the
     * device across restarts.
     */
    private volatile Map<String, String> active = Collections.emptyMap();
    private volatile Map<String, String> fetched;
    private volatile long fetchedAtMillis;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The active value for the key, or "" when missing. */
    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    /**
     * Fetches the values on a background thread; a fetch younger than cacheSeconds is reused.
     * String values are kept as is, other JSON values as their JSON text; a missing document (null) gives no values.
     */
    public Task<Void> fetch(long cacheSeconds) {
        return new Task<>(() -> {
            if (fetchedAtMillis != 0 && System.currentTimeMillis() - fetchedAtMillis < cacheSeconds * 1000) {
                return null;
            }
            String endpoint = BuildConfig.FIREBASE_ENDPOINT.replaceAll("/+$", "");
            try {
                JsonElement json = new JsonParser().parse(get(endpoint + "/remote_config.json"));
                Map<String, String> values = new HashMap<>();
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                        JsonElement value = entry.getValue();
                        boolean string = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
                        values.put(entry.getKey(), string ? value.getAsString() : value.toString());
                    }
                }
                fetched = values;
                fetchedAtMillis = System.currentTimeMillis();
                return null;
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "fetch failed", e);
                throw e;
            }
        });
    }

    /** Makes the last fetched values the active ones; false when nothing new was fetched. */
    public boolean activateFetched() {
        Map<String, String> values = fetched;
        if (values == null) {
            return false;
        }
        fetched = null;
        active = Collections.unmodifiableMap(values);
        return true;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
