/*
 * Lets ActiveAndroid store a CountHolder column as an Integer holding only its count, rebuilding a
 * new holder on read; null stays null.
 */
package com.app.social.models.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.app.social.models.CountHolder;

/**
 * Stores a comments, likes or reposts holder as its count.
 */
public class CountHolderSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return CountHolder.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return Integer.class;
    }

    @Override
    public Object serialize(Object data) {
        return data == null ? null : ((CountHolder) data).getCount();
    }

    @Override
    public Object deserialize(Object data) {
        // Read as Number so any numeric type the column yields is accepted; intValue narrows it.
        return data == null ? null : new CountHolder(((Number) data).intValue());
    }
}
