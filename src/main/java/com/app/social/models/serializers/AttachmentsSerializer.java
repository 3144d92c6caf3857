/*
 * Lets ActiveAndroid keep a List column as a String column by turning it into JSON with Gson and
 * back. On the way back the text is always parsed as a List of Attachment, whatever element type
 * the list held when stored. A null value stays null in both directions.
 */
package com.app.social.models.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.app.social.models.Attachment;
import com.app.social.models.Text;
import com.app.social.models.Url;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores a post's attachments as their JSON text.
 */
public class AttachmentsSerializer extends TypeSerializer {

    /**
     * With these adapters, Text and Url fields appear in the JSON as bare strings instead of
     * objects with a nested field, and are read back the same way.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Text.class, new TextDeserializer())
            .registerTypeAdapter(Url.class, new UrlDeserializer())
            .create();

    @Override
    public Class<?> getDeserializedType() {
        return List.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        return data == null ? null : GSON.toJson(data);
    }

    @Override
    public Object deserialize(Object data) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // Attachment objects rather than maps.
        return data == null ? null : GSON.fromJson((String) data, new TypeToken<List<Attachment>>() {
        }.getType());
    }
}
