// Stands in for xUtils 2's DbUtils (com.lidroid.xutils, not served by Maven Central): keeps each
// entity class in a SQLite table named after the class, one column per field; values go in as
// parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** xUtils 2's default database, xUtils.db */
    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        List<T> result = new ArrayList<T>();
        try {
            // Creates a missing table and so returns an empty list, where xUtils returns null for
            // a missing table.
            List<Field> columns = createTableIfNotExist(selector.getEntityType());
            Cursor cursor = database.rawQuery("SELECT * FROM " + tableName(selector.getEntityType()) + selector.getWhereClause(), selector.getWhereArgs());
            try {
                while (cursor.moveToNext()) {
                    Object entity = selector.getEntityType().getDeclaredConstructor().newInstance();
                    for (Field field : columns) {
                        int index = cursor.getColumnIndexOrThrow(field.getName());
                        if (cursor.isNull(index)) {
                            continue;
                        }
                        if (field.getType() == int.class) {
                            field.setInt(entity, cursor.getInt(index));
                        } else if (field.getType() == long.class) {
                            field.setLong(entity, cursor.getLong(index));
                        } else {
                            // Fields other than int or long get the column's string, where xUtils
                            // converts each supported type.
                            field.set(entity, cursor.getString(index));
                        }
                    }
                    result.add((T) entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    /** The entity has no id column, so each save adds a row. */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            ContentValues values = new ContentValues();
            for (Field field : createTableIfNotExist(entity.getClass())) {
                Object value = field.get(entity);
                // Values go in as strings into columns with no declared type, where xUtils gives
                // each column a type from its field.
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
            database.insertOrThrow(tableName(entity.getClass()), null, values);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void close() {
        database.close();
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private List<Field> createTableIfNotExist(Class<?> entityType) {
        List<Field> columns = new ArrayList<Field>();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType)).append(" (");
        for (Field field : entityType.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                sql.append(columns.isEmpty() ? "" : ", ").append(field.getName());
                columns.add(field);
            }
        }
        database.execSQL(sql.append(")").toString());
        return columns;
    }
}
