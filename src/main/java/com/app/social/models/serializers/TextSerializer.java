/*
 * ActiveAndroid type serializer that keeps a Text column as its String; null passes through
 * unchanged both ways.
 */
package com.app.social.models.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.app.social.models.Text;

/**
 * Stores a Text as its string.
 */
public class TextSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return Text.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        return data == null ? null : ((Text) data).getText();
    }

    @Override
    public Object deserialize(Object data) {
        // The Text constructor replaces a null string with an empty one.
        return data == null ? null : new Text((String) data);
    }
}
