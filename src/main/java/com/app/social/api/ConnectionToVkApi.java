/*
 * Builds the Retrofit Api for the VK endpoint. Replies are parsed by Gson with custom
 * deserializers for the Text and Url models, requests use the shared OkHttp client, and logging is
 * off. getInstance creates the object on first call and returns that same object afterwards.
 */
package com.app.social.api;

import com.app.social.BuildConfig;
import com.app.social.models.Text;
import com.app.social.models.Url;
import com.app.social.models.serializers.TextDeserializer;
import com.app.social.models.serializers.UrlDeserializer;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * The VK wall API connection, built like ConnectionToFirebase on the VK endpoint.
 */
public class ConnectionToVkApi {

    private static ConnectionToVkApi instance;

    final Api restApi;

    public static ConnectionToVkApi getInstance() {
        if (instance == null) {
            instance = new ConnectionToVkApi();
        }
        return instance;
    }

    public Api getRestApi() {
        return restApi;
    }

    public ConnectionToVkApi() {
        // The RestAdapter is built and turned into an Api proxy in one chain; only the proxy is
        // kept, and restApi is never reassigned.
        restApi = new RestAdapter.Builder()
                .setConverter(new GsonConverter(new GsonBuilder()
                        .registerTypeAdapter(Text.class, new TextDeserializer())
                        .registerTypeAdapter(Url.class, new UrlDeserializer())
                        .create()))
                .setEndpoint(BuildConfig.VK_ENDPOINT)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(Connection.getOkClient())
                .build()
                .create(Api.class);
    }
}
