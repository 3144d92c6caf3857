// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push with its data map.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The data map. */
    public Map<String, String> a() {
        return data;
    }
}
