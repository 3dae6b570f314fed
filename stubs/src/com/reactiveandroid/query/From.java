// Stand-in for ReActiveAndroid (com.reactiveandroid, served by no registry): see ReActiveAndroid.java.
package com.reactiveandroid.query;

import android.database.Cursor;

import com.reactiveandroid.ReActiveAndroid;

import java.util.ArrayList;
import java.util.List;

/** A query on one model class's table; the where clause takes its values as parameters. */
public final class From<T> {
    private final Class<T> modelClass;
    private String where;
    private String[] args;
    private String orderBy;
    private String limit;

    From(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public From<T> where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return this;
    }

    public From<T> orderBy(String order) {
        orderBy = order;
        return this;
    }

    public From<T> limit(int count) {
        limit = String.valueOf(count);
        return this;
    }

    public List<T> fetch() {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ReActiveAndroid.database(modelClass).query(
                ReActiveAndroid.tableName(modelClass), null, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                rows.add(ReActiveAndroid.load(modelClass, cursor));
            }
        }
        return rows;
    }

    /** The first row, or null when none matches. */
    public T fetchSingle() {
        limit = "1";
        List<T> rows = fetch();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
