package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the afinal library's FinalDb (not served by any registry here): an object store over
 * SQLite. Each entity class gets a table named after the class (dots as underscores), one column per
 * field, keyed by the field named id (or _id); a numeric id is assigned on save. Values go in as bind
 * parameters; the where strings the callers pass are SQL and are used as given.
 */
public class FinalDb {

    private static final String TAG = "FinalDb";
    private static final String DB_NAME = "afinal.db";
    private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

    private final SQLiteOpenHelper helper;
    private final boolean debug;
    private final Set<String> tables = new HashSet<String>();

    private FinalDb(Context context, boolean debug) {
        this.debug = debug;
        this.helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static FinalDb create(Context context) {
        return create(context, false);
    }

    public static synchronized FinalDb create(Context context, boolean isDebug) {
        FinalDb db = instances.get(DB_NAME);
        if (db == null) {
            db = new FinalDb(context, isDebug);
            instances.put(DB_NAME, db);
        }
        return db;
    }

    /** Inserts the entity as a new row; a numeric id field gets the new row's id. */
    public void save(Object entity) {
        Class<?> cls = entity.getClass();
        SQLiteDatabase db = open(cls);
        Field id = idField(cls);
        ContentValues values = new ContentValues();
        for (Field f : columns(cls)) {
            if (f.equals(id) && isNumeric(f.getType())) {
                continue;
            }
            put(values, f, entity);
        }
        String table = tableName(cls);
        log("insert into " + table + " " + values);
        long rowId = db.insert(table, null, values);
        // Unlike afinal's save, which leaves the id field unset (its saveBindId writes it back),
        // this save always writes the new row id into a numeric id field.
        if (rowId != -1 && id != null && isNumeric(id.getType())) {
            setValue(id, entity, rowId);
        }
    }

    /** Writes all fields of the entity to the row with its id. */
    public void update(Object entity) {
        Class<?> cls = entity.getClass();
        SQLiteDatabase db = open(cls);
        Field id = idField(cls);
        if (id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        for (Field f : columns(cls)) {
            if (!f.equals(id)) {
                put(values, f, entity);
            }
        }
        String table = tableName(cls);
        log("update " + table + " " + values);
        db.update(table, values, quote(id.getName()) + "=?", new String[] { String.valueOf(getValue(id, entity)) });
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) {
        Class<?> cls = entity.getClass();
        SQLiteDatabase db = open(cls);
        Field id = idField(cls);
        if (id == null) {
            return;
        }
        String table = tableName(cls);
        log("delete from " + table + " id " + getValue(id, entity));
        db.delete(table, quote(id.getName()) + "=?", new String[] { String.valueOf(getValue(id, entity)) });
    }

    public void deleteByWhere(Class<?> cls, String strWhere) {
        SQLiteDatabase db = open(cls);
        String sql = "DELETE FROM " + tableName(cls) + where(strWhere);
        log(sql);
        db.execSQL(sql);
    }

    public <T> List<T> findAll(Class<T> cls) {
        return findAllByWhere(cls, null);
    }

    public <T> List<T> findAllByWhere(Class<T> cls, String strWhere) {
        SQLiteDatabase db = open(cls);
        String sql = "SELECT * FROM " + tableName(cls) + where(strWhere);
        log(sql);
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            List<Field> fields = columns(cls);
            while (cursor.moveToNext()) {
                T entity = newInstance(cls);
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        read(cursor, index, f, entity);
                    }
                }
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static String where(String strWhere) {
        return strWhere == null || strWhere.trim().length() == 0 ? "" : " WHERE " + strWhere;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    /** Opens the database and creates the class's table on first use. */
    private synchronized SQLiteDatabase open(Class<?> cls) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(cls);
        if (!tables.contains(table)) {
            Field id = idField(cls);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            // A class with no id field gets a hidden _rowid key here, whereas afinal throws an
            // exception for an entity class without an id.
            if (id == null) {
                sql.append("\"_rowid\" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (isNumeric(id.getType())) {
                sql.append(quote(id.getName())).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(quote(id.getName())).append(" TEXT PRIMARY KEY");
            }
            for (Field f : columns(cls)) {
                if (!f.equals(id)) {
                    sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
                }
            }
            sql.append(')');
            log(sql.toString());
            db.execSQL(sql.toString());
            tables.add(table);
        }
        return db;
    }

    private static String tableName(Class<?> cls) {
        return cls.getName().replace('.', '_').replace('$', '_');
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static Field idField(Class<?> cls) {
        for (Field f : columns(cls)) {
            if (f.getName().equals("id") || f.getName().equals("_id")) {
                return f;
            }
        }
        return null;
    }

    /** The stored fields: instance fields of a supported type, the class's and its superclasses'. */
    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static boolean isNumeric(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (isNumeric(t) || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static void put(ContentValues values, Field f, Object entity) {
        Object v = getValue(f, entity);
        String name = f.getName();
        if (v == null) {
            values.putNull(name);
        } else if (v instanceof String) {
            values.put(name, (String) v);
        } else if (v instanceof Boolean) {
            values.put(name, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Date) {
            values.put(name, ((Date) v).getTime());
        } else if (v instanceof Double || v instanceof Float) {
            values.put(name, ((Number) v).doubleValue());
        } else {
            values.put(name, ((Number) v).longValue());
        }
    }

    private static void read(Cursor cursor, int index, Field f, Object entity) {
        Class<?> t = f.getType();
        Object v;
        if (t == String.class) {
            v = cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            v = cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            v = cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            v = cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            v = (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            v = cursor.getInt(index) != 0;
        } else if (t == double.class || t == Double.class) {
            v = cursor.getDouble(index);
        } else if (t == float.class || t == Float.class) {
            v = cursor.getFloat(index);
        } else if (t == java.sql.Date.class) {
            v = new java.sql.Date(cursor.getLong(index));
        } else {
            v = new Date(cursor.getLong(index));
        }
        setValue(f, entity, v);
    }

    private static Object getValue(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setValue(Field f, Object entity, Object v) {
        try {
            Class<?> t = f.getType();
            if (v instanceof Long && (t == int.class || t == Integer.class)) {
                v = ((Long) v).intValue();
            }
            f.set(entity, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<T> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no default constructor: " + cls.getName(), e);
        }
    }
}
