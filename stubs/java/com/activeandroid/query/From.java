// Stand-in for the ActiveAndroid ORM: a "SELECT * FROM table WHERE ... ORDER BY ... LIMIT n" query.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(Class<T> type) {
        this.type = type;
    }

    /** Adds a clause (joined to earlier ones with AND); each "?" is bound to an arg, booleans as 1/0. */
    public From<T> where(String clause, Object... whereArgs) {
        where.append(where.length() == 0 ? "(" : " AND (").append(clause).append(')');
        for (Object arg : whereArgs) {
            if (arg == null) {
                throw new IllegalArgumentException("null where argument in " + clause);
            }
            args.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : arg.toString());
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    private List<T> query(Integer rows) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(TableInfo.tableName(type));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (rows != null) {
            sql.append(" LIMIT ").append(rows);
        }
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql.toString(), args.toArray(new String[0]))) {
            return TableInfo.load(type, cursor);
        }
    }

    public List<T> execute() {
        return query(limit);
    }

    /** The first row, or null. */
    public T executeSingle() {
        // Passes 1 as the limit of this query only, so a limit set earlier still applies to later
        // execute() calls; ActiveAndroid's executeSingle calls limit(1) on the query instead, and
        // that limit stays set.
        List<T> rows = query(1);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
