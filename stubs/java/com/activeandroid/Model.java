// Stand-in for the ActiveAndroid ORM: a row of a model table, saved with Model.save().
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    /** The row id ("Id" column); transient so Gson and the columns skip it. */
    transient Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, replacing a row with the same id or the same unique column value; returns the row id. */
    public final Long save() {
        ContentValues values = TableInfo.values(this);
        if (mId != null) {
            values.put(TableInfo.ID, mId);
        }
        String table = TableInfo.tableName(getClass());
        ActiveAndroid.log("INSERT OR REPLACE INTO " + table + " " + values);
        long rowId = ActiveAndroid.getDatabase()
                .insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mId = rowId == -1 ? null : rowId;
        return mId;
    }
}
