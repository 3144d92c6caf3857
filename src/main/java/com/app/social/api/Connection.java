/*
 * Lazily builds one OkHttp-backed Retrofit client, with a 15-second connect and a 30-second read
 * timeout, and returns that instance every time.
 */
package com.app.social.api;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.client.OkClient;

/**
 * The one HTTP client both connections share.
 */
public class Connection {

    private static OkClient okClient;

    /**
     * synchronized so that two threads arriving first cannot each build a client.
     */
    public static synchronized OkClient getOkClient() {
        if (okClient == null) {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(15, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
            okClient = new OkClient(client);
        }
        return okClient;
    }
}
