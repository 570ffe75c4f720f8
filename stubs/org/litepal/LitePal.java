/*
 * Stands in for the LitePal ORM with a small SQLite layer built on reflection. Unlike LitePal, it
 * reads only dbname from litepal.xml and ignores the version and the mapping list. As a result, no
 * version upgrade ever runs, and each class's table is made or widened on that class's first use
 * and is not otherwise altered.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement for LitePal (not served): models (LitePalSupport subclasses) kept in one SQLite database, named by
 * assets/litepal.xml. Each class has a table of its own name with an id column and one column per
 * stored field (numbers, text, booleans), made when the class is first used.
 */
public final class LitePal {
    private static Context context;
    private static SQLiteDatabase database;
    private static String dbName = "litepal";
    private static final Set<Class<?>> ready = new HashSet<>();

    private LitePal() {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        database = null;
        ready.clear();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                }
            }
        } catch (Exception ignored) {
            // no litepal.xml: the default name
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            // Unlike LitePal, whose getDatabase also creates the tables of the mapped classes,
            // this only opens the file; each table appears on the first table() call for its
            // class.
            database = context.openOrCreateDatabase(dbName.endsWith(".db") ? dbName : dbName + ".db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    static List<Field> fields(Class<?> modelClass) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Column column = f.getAnnotation(Column.class);
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || (column != null && column.ignore()) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        // Fields of any type not listed above get no column and are not stored, java.util.Date
        // among them, whereas LitePal stores Date fields.
        return null;
    }

    /** The table of this model class, made or widened to its fields when first used. */
    public static synchronized String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName().toLowerCase();
        if (ready.add(modelClass)) {
            SQLiteDatabase db = getDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> columns = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
                while (c.moveToNext()) {
                    columns.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
                }
            }
            for (Field f : fields(modelClass)) {
                if (!columns.contains(column(f))) {
                    // Only missing columns are added here; a column whose field was removed or
                    // changed type stays as it was, while LitePal rebuilds such tables when the
                    // version in litepal.xml is raised.
                    db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + column(f) + " " + sqlType(f.getType()));
                }
            }
        }
        return name;
    }

    private static final java.util.Set<String> KEYWORDS = new java.util.HashSet<>(java.util.Arrays.asList(
            "index", "order", "group", "table", "select", "where", "from", "limit", "default", "check", "key", "values"));

    /** A field's column: its lower-case name, with a suffix where that name is an SQL keyword. */
    static String column(Field f) {
        String name = f.getName().toLowerCase();
        return KEYWORDS.contains(name) ? name + "_lpcolumn" : name;
    }

    public static ContentValues toValues(LitePalSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                String key = column(f);
                if (v == null) {
                    values.putNull(key);
                } else if (v instanceof Boolean) {
                    values.put(key, (Boolean) v ? 1 : 0);
                } else if (v instanceof Number) {
                    if (v instanceof Float || v instanceof Double) {
                        values.put(key, ((Number) v).doubleValue());
                    } else {
                        values.put(key, ((Number) v).longValue());
                    }
                } else {
                    values.put(key, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor cursor) throws Exception {
        java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        Field id = LitePalSupport.class.getDeclaredField("baseObjId");
        id.setAccessible(true);
        id.setLong(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        for (Field f : fields(modelClass)) {
            int i = cursor.getColumnIndex(column(f));
            if (i < 0 || cursor.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) {
                f.set(model, cursor.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(model, cursor.getLong(i));
            } else if (t == short.class) {
                f.set(model, cursor.getShort(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(model, cursor.getInt(i) != 0);
            } else if (t == float.class || t == Float.class) {
                f.set(model, cursor.getFloat(i));
            } else if (t == double.class || t == Double.class) {
                f.set(model, cursor.getDouble(i));
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(i);
                f.set(model, s.isEmpty() ? ' ' : s.charAt(0));
            } else {
                f.set(model, cursor.getString(i));
            }
        }
        return model;
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(table(modelClass), null, where, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                result.add(fromCursor(modelClass, cursor));
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return !query(modelClass, conditions).isEmpty();
    }

    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length == 0 ? null : conditions[0];
        String[] args = conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        return getDatabase().delete(table(modelClass), where, args);
    }
}
