// Stand-in for the ActiveAndroid ORM: maps @Table/@Column model classes to SQL types, rows and values.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Internal to the stand-in; the queries use {@link #load}. */
public final class TableInfo {
    static final String ID = "Id";
    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();

    private TableInfo() {
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        return table.name();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = COLUMNS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            COLUMNS.put(type, fields);
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        // ActiveAndroid also gives SQL types to byte, short, char, byte[] and fields typed as
        // another model; this stub returns null for them, so such a field needs a TypeSerializer
        // or table creation throws.
        return t == String.class ? "TEXT" : null;
    }

    private static TypeSerializer serializer(Field field) {
        for (TypeSerializer serializer : ActiveAndroid.sConfiguration.typeSerializers) {
            if (serializer.getDeserializedType().isAssignableFrom(field.getType())) {
                return serializer;
            }
        }
        throw new IllegalStateException("No TypeSerializer for " + field + " of " + field.getType().getName());
    }

    static String createSql(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Column column = field.getAnnotation(Column.class);
            String sqlType = sqlType(field.getType());
            if (sqlType == null) {
                sqlType = sqlType(serializer(field).getSerializedType());
            }
            sql.append(", \"").append(column.name()).append("\" ").append(sqlType == null ? "TEXT" : sqlType);
            // This stub always writes ON CONFLICT REPLACE for a unique column, where ActiveAndroid
            // uses the column's onUniqueConflict action, FAIL by default.
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT REPLACE");
            }
        }
        return sql.append(")").toString();
    }

    static ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass())) {
            String name = field.getAnnotation(Column.class).name();
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value != null && sqlType(field.getType()) == null) {
                value = serializer(field).serialize(value);
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getLong(index) != 0;
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }

    /** Reads every row of the cursor into a new instance (no-arg constructor) of the model class. */
    public static <T extends Model> List<T> load(Class<T> type, Cursor cursor) {
        List<T> result = new ArrayList<>();
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            int idIndex = cursor.getColumnIndex(ID);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                model.mId = cursor.getLong(idIndex);
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (index < 0 || cursor.isNull(index)) {
                        if (!field.getType().isPrimitive()) {
                            field.set(model, null);
                        }
                    } else if (sqlType(field.getType()) != null) {
                        field.set(model, read(cursor, index, field.getType()));
                    } else {
                        TypeSerializer serializer = serializer(field);
                        field.set(model, serializer.deserialize(read(cursor, index, serializer.getSerializedType())));
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
        return result;
    }
}
