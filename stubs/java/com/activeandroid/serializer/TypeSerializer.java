// Stand-in for the ActiveAndroid ORM: converts a field type the database cannot hold to one it can.
package com.activeandroid.serializer;

public abstract class TypeSerializer {
    /** The field type this serializer handles (it also handles subtypes). */
    public abstract Class<?> getDeserializedType();

    /** The stored type: String, Long, Integer, Boolean, Double or Float. */
    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
