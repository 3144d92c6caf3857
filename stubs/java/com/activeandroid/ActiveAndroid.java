// Stand-in for the ActiveAndroid ORM: opens the one SQLite database and creates the model tables.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class ActiveAndroid {
    static volatile Configuration sConfiguration;
    static volatile boolean sLogging;
    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    /** Opens (or reopens) the database and creates a table for each model class that lacks one. */
    public static synchronized void initialize(Configuration configuration, boolean loggingEnabled) {
        // Unlike ActiveAndroid, which logs and ignores a second initialize call, this stub closes
        // the open helper and reopens the database with the new configuration.
        if (sHelper != null) {
            sHelper.close();
        }
        sConfiguration = configuration;
        sLogging = loggingEnabled;
        sHelper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                createTables(db);
            }
        };
        sHelper.getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db) {
        for (Class<?> model : sConfiguration.modelClasses) {
            String sql = TableInfo.createSql(model);
            log(sql);
            db.execSQL(sql);
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    static void log(String message) {
        if (sLogging) {
            Log.v("ActiveAndroid", message);
        }
    }
}
