/*
 * Gson adapter that maps a Text to a bare JSON string and back, used by AttachmentsSerializer.
 */
package com.app.social.models.serializers;

import com.app.social.models.Text;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * A JSON string becomes a Text, and back.
 */
public class TextDeserializer implements JsonDeserializer<Text>, JsonSerializer<Text> {

    @Override
    public Text deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A Text built from a null string keeps an empty string, so getText never returns null.
        return new Text(json.getAsString());
    }

    @Override
    public JsonElement serialize(Text src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes only the text, which is why deserialize can read it back with getAsString.
        return new JsonPrimitive(src.getText());
    }
}
