// Stand-in for the ActiveAndroid ORM: the start of a "SELECT * FROM table" query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
