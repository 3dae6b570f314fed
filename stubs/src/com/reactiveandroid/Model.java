// Stand-in for ReActiveAndroid (com.reactiveandroid, served by no registry): see ReActiveAndroid.java.
package com.reactiveandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.List;

/** A row of its class's table. */
public abstract class Model {

    /** Inserts the row while its key is null (and sets the key), else updates the row. */
    public void save() {
        Class<?> modelClass = getClass();
        List<Field> fields = ReActiveAndroid.fields(modelClass);
        Field key = fields.get(0);
        try {
            ContentValues values = new ContentValues();
            for (Field field : fields.subList(1, fields.size())) {
                ReActiveAndroid.put(values, field, field.get(this));
            }
            SQLiteDatabase db = ReActiveAndroid.database(modelClass);
            String table = ReActiveAndroid.tableName(modelClass);
            Object id = key.get(this);
            if (id == null) {
                key.set(this, db.insertOrThrow(table, null, values));
            } else {
                db.update(table, values, ReActiveAndroid.columnName(key) + " = ?", new String[]{id.toString()});
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
