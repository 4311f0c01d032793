// Stands in for LitePal's DataSupport (org.litepal.android:core), the base of the app's stored beans.
// Written from the app's calls: each subclass is one table named after the class in the database
// "litepal.db", one column per plain field (numbers, booleans, strings); a field named "id" is the
// row id. Values and conditions always go to SQLite as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";
    private static SQLiteOpenHelper sHelper;
    private static final Set<String> sReadyTables = new HashSet<>();

    private long baseObjId;

    /**
     * Inserts this object, or rewrites its row when it was saved before. True on success.
     */
    public boolean save() {
        // Exceptions from opening the database or reading fields propagate out of save() here,
        // whereas the library's save() catches exceptions and returns false.
        SQLiteDatabase db = database(getClass());
        ContentValues values = valuesOf(this);
        long id = baseObjId > 0 ? baseObjId : idFieldValue(this);
        if (id > 0 && db.update(tableName(getClass()), values, ID + " = ?",
                new String[]{String.valueOf(id)}) > 0) {
            setId(this, id);
            return true;
        }
        if (id > 0) {
            values.put(ID, id);
        }
        long rowId = db.insert(tableName(getClass()), null, values);
        if (rowId == -1) {
            return false;
        }
        setId(this, rowId);
        return true;
    }

    /**
     * Writes this object's fields into the row with the given id; returns the rows changed.
     */
    public int update(long id) {
        SQLiteDatabase db = database(getClass());
        int rows = db.update(tableName(getClass()), valuesOf(this), ID + " = ?", new String[]{String.valueOf(id)});
        if (rows > 0) {
            setId(this, id);
        }
        return rows;
    }

    /**
     * Writes this object's fields into the rows matching the condition (first argument, with "?"
     * marks) and its values; fields still at their default value (null, 0, false) are left as they
     * are. Returns the rows changed.
     */
    public int updateAll(String... conditions) {
        ContentValues values = valuesOf(this);
        for (String key : new ArrayList<>(values.keySet())) {
            Object value = values.get(key);
            if (value == null || (value instanceof Number && ((Number) value).doubleValue() == 0)) {
                values.remove(key);
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = database(getClass());
        if (conditions == null || conditions.length == 0) {
            return db.update(tableName(getClass()), values, null, null);
        }
        return db.update(tableName(getClass()), values, conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null);
    }

    /**
     * Deletes the rows matching the condition (first argument, with "?" marks) and its values;
     * all rows when no condition is given. Returns the rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        if (conditions == null || conditions.length == 0) {
            return db.delete(tableName(modelClass), null, null);
        }
        return db.delete(tableName(modelClass), conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static int delete(Class<?> modelClass, long id) {
        return database(modelClass).delete(tableName(modelClass), ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * A query begun by where(...), finished by find(Class).
     */
    public static class ClusterQuery {
        private final String[] mConditions;

        ClusterQuery(String[] conditions) {
            mConditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return query(modelClass, mConditions);
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        SQLiteDatabase db = database(modelClass);
        String selection = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            selection = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(tableName(modelClass), null, selection, args, null, null, ID);
        try {
            while (cursor.moveToNext()) {
                result.add(fromCursor(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        Context context = LitePal.getContext();
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (sHelper == null) {
            // The database is always litepal.db at version 1, with empty onCreate and onUpgrade,
            // and each class's table and missing columns are added on its first use in the
            // process. The library takes the name, version and mapped classes from litepal.xml and
            // alters tables only when that version is raised, dropping columns whose fields were
            // removed.
            sHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        String table = tableName(modelClass);
        if (!sReadyTables.contains(table)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> columns = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            try {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
                }
            } finally {
                cursor.close();
            }
            for (Field field : columnFields(modelClass)) {
                String column = field.getName().toLowerCase();
                if (!columns.contains(column)) {
                    db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN " + column + " " + sqlType(field.getType()));
                }
            }
            sReadyTables.add(table);
        }
        return db;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || ID.equalsIgnoreCase(field.getName()) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        // Other field types get no column in this stub, so java.util.Date, byte[] and associated
        // model fields are neither saved nor loaded. The library stores Date and byte[] values and
        // maps associations between models.
        return null;
    }

    private static ContentValues valuesOf(Object object) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(object.getClass())) {
                String column = field.getName().toLowerCase();
                Object value = field.get(object);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Number) {
                    if (value instanceof Float || value instanceof Double) {
                        values.put(column, ((Number) value).doubleValue());
                    } else {
                        values.put(column, ((Number) value).longValue());
                    }
                } else {
                    values.put(column, String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : columnFields(modelClass)) {
                int index = cursor.getColumnIndex(field.getName().toLowerCase());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(object, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(object, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(object, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(object, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(object, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(object, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(object, cursor.getDouble(index));
                } else if (type == char.class || type == Character.class) {
                    String s = cursor.getString(index);
                    if (!s.isEmpty()) {
                        field.set(object, s.charAt(0));
                    }
                } else {
                    field.set(object, cursor.getString(index));
                }
            }
            setId(object, cursor.getLong(cursor.getColumnIndex(ID)));
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + modelClass.getName(), e);
        }
    }

    private static long idFieldValue(Object object) {
        Field field = idField(object.getClass());
        if (field == null) {
            return 0;
        }
        try {
            Object value = field.get(object);
            return value instanceof Number ? ((Number) value).longValue() : 0;
        } catch (IllegalAccessException e) {
            return 0;
        }
    }

    private static void setId(Object object, long id) {
        if (object instanceof DataSupport) {
            ((DataSupport) object).baseObjId = id;
        }
        Field field = idField(object.getClass());
        if (field == null) {
            return;
        }
        try {
            if (field.getType() == int.class || field.getType() == Integer.class) {
                field.set(object, (int) id);
            } else if (field.getType() == long.class || field.getType() == Long.class) {
                field.set(object, id);
            }
        } catch (IllegalAccessException ignored) {
            // the row id stays in baseObjId
        }
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (ID.equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}
