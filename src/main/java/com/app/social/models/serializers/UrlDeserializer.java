/*
 * Gson adapter that maps a Url to a bare JSON string and back, used by AttachmentsSerializer.
 */
package com.app.social.models.serializers;

import com.app.social.models.Url;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * A JSON string becomes a Url, and back.
 */
public class UrlDeserializer implements JsonDeserializer<Url>, JsonSerializer<Url> {

    @Override
    public Url deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Unlike Text, a Url keeps whatever string it is given, null included.
        return new Url(json.getAsString());
    }

    @Override
    public JsonElement serialize(Url src, Type typeOfSrc, JsonSerializationContext context) {
        // Only the url string is written, matching what deserialize expects.
        return new JsonPrimitive(src.getUrl());
    }
}
