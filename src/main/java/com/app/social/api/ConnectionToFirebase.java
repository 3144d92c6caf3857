/*
 * Builds one Retrofit Api client against BuildConfig.FIREBASE_ENDPOINT and hands it out through
 * getInstance().getRestApi(). The client's Gson registers custom deserializers for Text and Url,
 * and AppsListFragment uses it to fetch the group list.
 */
package com.app.social.api;

import com.app.social.BuildConfig;
import com.app.social.models.Text;
import com.app.social.models.Url;
import com.app.social.models.serializers.TextDeserializer;
import com.app.social.models.serializers.UrlDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class ConnectionToFirebase {

    /**
     * Created lazily on the first getInstance call. The constructor is public, so other instances
     * can exist without replacing this one.
     */
    private static ConnectionToFirebase instance;

    final Api restApi;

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
        // excludeFieldsWithModifiers replaces Gson's default exclusion set, so final fields are
        // skipped along with transient and static ones. Model fields declared final are never
        // filled from JSON.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Text.class, new TextDeserializer())
                .registerTypeAdapter(Url.class, new UrlDeserializer())
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls().setPrettyPrinting().create();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gson))
                .setEndpoint(BuildConfig.FIREBASE_ENDPOINT)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(Connection.getOkClient())
                .build();

        // Retrofit generates the Api implementation here, and every request is resolved against
        // the endpoint set above.
        restApi = restAdapter.create(Api.class);
    }
}
