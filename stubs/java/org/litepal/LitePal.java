/*
 * Stand-in for LitePal, which no registry here serves: a small working store on
 * android.database.sqlite with the calls the app makes. A model's table is named after its class
 * and holds its plain fields (numbers, booleans, text); "id" is the row key, which save() fills.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static void initialize(Context context) {
        // The database name and version are fixed here and both callbacks are empty, unlike
        // LitePal, which reads the name, the version and the mapped classes from litepal.xml in
        // the app's assets.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tables.clear();
    }

    /** The database, with the model's table made on first use. */
    public static SQLiteDatabase database(Class<?> model) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each model gets its table here on first use, and an existing table is never changed.
        // LitePal instead builds the tables of its mapped classes and upgrades them when the
        // version rises.
        if (tables.add(model)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(model)
                    + "\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(model)) {
                Class<?> type = field.getType();
                String sqlType = type == String.class ? "TEXT" : type == float.class || type == double.class ? "REAL" : "INTEGER";
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType);
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    public static String table(Class<?> model) {
        return model.getSimpleName().toLowerCase();
    }

    /** The stored fields: plain, neither static nor transient; id is the row key, not a column. */
    public static List<Field> columns(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = model; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> type = field.getType();
                // Only primitives and String become columns here, so any other field is neither
                // saved nor read back. LitePal also stores fields such as Integer, Long or Date.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.getName().equals("id")
                        || !(type.isPrimitive() || type == String.class)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** conditions: a where clause, then its arguments; none for all rows. */
    public static int deleteAll(Class<?> model, String... conditions) {
        return database(model).delete(table(model), conditions.length > 0 ? conditions[0] : null, arguments(conditions));
    }

    public static <T> List<T> findAll(Class<T> model) {
        return where().find(model);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> models) {
        if (models.isEmpty()) return;
        SQLiteDatabase db = database(models.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : models) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static String[] arguments(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public static class FluentQuery {
        private final String[] conditions;
        private String order;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public FluentQuery order(String order) {
            this.order = order;
            return this;
        }

        public <T> List<T> find(Class<T> model) {
            List<T> result = new ArrayList<>();
            Cursor cursor = database(model).query(table(model), null, conditions.length > 0 ? conditions[0] : null,
                    arguments(conditions), null, null, order);
            List<Field> columns = columns(model);
            try {
                while (cursor.moveToNext()) {
                    T item = instantiate(model);
                    for (Field field : columns) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(item, read(cursor, index, field.getType()));
                        }
                    }
                    ((LitePalSupport) item).assignId(cursor.getLong(cursor.getColumnIndex("id")));
                    result.add(item);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    private static <T> T instantiate(Class<T> model) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> constructor = model.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == boolean.class) return cursor.getInt(index) != 0;
        if (type == long.class) return cursor.getLong(index);
        if (type == float.class) return cursor.getFloat(index);
        if (type == double.class) return cursor.getDouble(index);
        if (type == short.class) return cursor.getShort(index);
        return cursor.getInt(index);
    }
}
