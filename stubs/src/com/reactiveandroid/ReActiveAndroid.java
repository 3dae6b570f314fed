// Stand-in for ReActiveAndroid, the ORM the app stores its used chord and scale types with. No
// registry serves it; this keeps the rows for real in Android's SQLite: one file per @Database
// (name + ".db"), one table per model class (@Table) with an autoincrement key (@PrimaryKey) and a
// column per @Column field. Only the members the app calls.
package com.reactiveandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.Database;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.internal.database.DatabaseConfig;
import com.reactiveandroid.internal.database.migration.Migration;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReActiveAndroid {
    private static final Map<Class<?>, SQLiteOpenHelper> databases = new HashMap<>();

    private ReActiveAndroid() {
    }

    public static synchronized void init(ReActiveConfig config) {
        for (DatabaseConfig database : config.databaseConfigs) {
            databases.put(database.databaseClass, new Helper(config.context, database));
        }
    }

    /** The database of a model class; a NullPointerException before init. */
    public static synchronized SQLiteDatabase database(Class<?> modelClass) {
        return databases.get(modelClass.getAnnotation(Table.class).database()).getWritableDatabase();
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getAnnotation(Table.class).name();
    }

    /** The @PrimaryKey field first, then the @Column fields. */
    static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                fields.add(0, field);
            } else if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static String columnName(Field field) {
        PrimaryKey key = field.getAnnotation(PrimaryKey.class);
        return key != null ? key.name() : field.getAnnotation(Column.class).name();
    }

    static void put(ContentValues values, Field field, Object value) {
        String column = columnName(field);
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /** Builds a model object from the cursor's current row. */
    public static <T> T load(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : fields(modelClass)) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static final class Helper extends SQLiteOpenHelper {
        private final DatabaseConfig config;

        Helper(Context context, DatabaseConfig config) {
            super(context, config.databaseClass.getAnnotation(Database.class).name() + ".db", null,
                    config.databaseClass.getAnnotation(Database.class).version());
            this.config = config;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<?> modelClass : config.modelClasses) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass)).append(" (");
                for (Field field : fields(modelClass)) {
                    sql.append(columnName(field)).append(' ');
                    sql.append(field.isAnnotationPresent(PrimaryKey.class) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(field.getType()));
                    sql.append(", ");
                }
                sql.setLength(sql.length() - 2);
                db.execSQL(sql.append(')').toString());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (int version = oldVersion; version < newVersion; version++) {
                for (Migration migration : config.migrations) {
                    if (migration.startVersion == version) {
                        migration.migrate(db);
                    }
                }
            }
        }
    }
}
