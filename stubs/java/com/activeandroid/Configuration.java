// Stand-in for the ActiveAndroid ORM: the database name, model classes and type serializers.
package com.activeandroid;

import android.content.Context;

import com.activeandroid.serializer.TypeSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Configuration {
    final Context context;
    final String databaseName;
    final List<Class<?>> modelClasses;
    final List<TypeSerializer> typeSerializers;

    private Configuration(Builder builder) {
        context = builder.context;
        databaseName = builder.databaseName;
        modelClasses = Collections.unmodifiableList(new ArrayList<>(builder.modelClasses));
        typeSerializers = Collections.unmodifiableList(new ArrayList<>(builder.typeSerializers));
    }

    public static class Builder {
        private final Context context;
        private String databaseName = "Application.db";
        private final List<Class<?>> modelClasses = new ArrayList<>();
        private final List<TypeSerializer> typeSerializers = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addModelClasses(Class<?>... classes) {
            modelClasses.addAll(Arrays.asList(classes));
            return this;
        }

        public Builder setDatabaseName(String name) {
            databaseName = name;
            return this;
        }

        public Builder addTypeSerializer(Class<? extends TypeSerializer> serializerClass) {
            try {
                typeSerializers.add(serializerClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + serializerClass.getName(), e);
            }
            return this;
        }

        /**
         * Unlike ActiveAndroid, which falls back to the manifest's model list or a scan of the app
         * when no classes were added, this stub uses only addModelClasses, so with none the
         * database gets no tables.
         */
        public Configuration create() {
            return new Configuration(this);
        }
    }
}
