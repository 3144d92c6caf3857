package com.app.social.api;

import com.app.social.models.Text;
import com.app.social.models.Url;
import com.app.social.models.serializers.TextDeserializer;
import com.app.social.models.serializers.UrlDeserializer;
import com.google.gson.f;
import com.google.gson.g;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class ConnectionToFirebase {

    private static ConnectionToFirebase instance;

    final Api restApi;

    /**
     * Created on first call, and every caller shares the one Api instance.
     */
    public static ConnectionToFirebase getInstance() {
        if (instance == null) {
            instance = new ConnectionToFirebase();
        }
        return instance;
    }

    public Api getRestApi() {
        return restApi;
    }

    public ConnectionToFirebase() {
        // Text and Url values in responses are parsed by their own deserializers.
        f gson = new g()
                .a(Text.class, new TextDeserializer())
                .a(Url.class, new UrlDeserializer())
                .a(16, 128, 8)
                .a().b().c();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gson))
                .setEndpoint("https://social-app-db.example/")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(Connection.getOkClient())
                .build();

        restApi = restAdapter.create(Api.class);
    }
}
