/*
 * Stand-in for xUtils' DbUtils: a small working replacement on Android's SQLite.
 *
 * Each model class is stored in a table named after the class (its full name, dots as
 * underscores), with one column per non-static field of a simple type (String, the number types
 * and boolean, boxed or not), its own fields and those of its superclasses. Other fields (lists,
 * nested objects) are not stored. The primary key is the field marked @Id; when several fields are
 * marked, the one named "_id" or "id" wins, else the first. Without @Id, a field named "_id" or
 * "id" is used. Tables are created on first use. Values are always bound as SQL parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final String DATABASE_NAME = "xUtils.db";

    private static DbUtils instance;

    private final Context context;
    private final SQLiteDatabase database;
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

    private DbUtils(Context context) {
        this.context = context;
        this.database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /** Opens (once per application) the app's database. */
    public static synchronized DbUtils create(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        // A single instance is kept and replaced when another application context comes in; xUtils
        // instead keeps one DbUtils per database name in a map and hands back the one already open
        // for that name.
        if (instance == null || instance.context != appContext) {
            instance = new DbUtils(appContext);
        }
        return instance;
    }

    /** Inserts entity as a new row; fails if a row with the same primary key exists. */
    public synchronized void save(Object entity) throws DbException {
        Table table = tableOf(entity.getClass());
        try {
            database.insertOrThrow(table.name, null, table.valuesOf(entity, table.columns));
        } catch (SQLException e) {
            throw new DbException("could not save into " + table.name, e);
        }
    }

    /**
     * Writes the named columns (all columns but the key when none is named) of entity to the row
     * with the same primary key.
     */
    public synchronized void update(Object entity, String... columnNames) throws DbException {
        Table table = tableOf(entity.getClass());
        List<Field> fields = new ArrayList<Field>();
        if (columnNames == null || columnNames.length == 0) {
            for (Field field : table.columns) {
                if (field != table.idField) {
                    fields.add(field);
                }
            }
        } else {
            for (String columnName : columnNames) {
                fields.add(table.column(columnName));
            }
        }
        if (fields.isEmpty()) {
            return;
        }
        try {
            database.update(table.name, table.valuesOf(entity, fields), table.idWhereClause(),
                    table.idArgs(entity));
        } catch (SQLException e) {
            throw new DbException("could not update " + table.name, e);
        }
    }

    /** Deletes the row with the same primary key as entity. */
    public synchronized void delete(Object entity) throws DbException {
        Table table = tableOf(entity.getClass());
        try {
            database.delete(table.name, table.idWhereClause(), table.idArgs(entity));
        } catch (SQLException e) {
            throw new DbException("could not delete from " + table.name, e);
        }
    }

    /** Deletes every row of the table of entityType. */
    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        Table table = tableOf(entityType);
        try {
            database.delete(table.name, null, null);
        } catch (SQLException e) {
            throw new DbException("could not delete from " + table.name, e);
        }
    }

    /** Every stored row of entityType (an empty list when there is none). */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null);
    }

    /** Every row matching selector (an empty list when there is none). */
    public synchronized <T> List<T> findAll(Selector<T> selector) throws DbException {
        return query(selector.getEntityType(), selector.getWhereClause(), selector.getWhereArgs(),
                null);
    }

    /** The first row matching selector, or null. */
    public synchronized <T> T findFirst(Selector<T> selector) throws DbException {
        List<T> found = query(selector.getEntityType(), selector.getWhereClause(),
                selector.getWhereArgs(), "1");
        return found.isEmpty() ? null : found.get(0);
    }

    private <T> List<T> query(Class<T> entityType, String where, String[] whereArgs, String limit)
            throws DbException {
        Table table = tableOf(entityType);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.query(table.name, null, where, whereArgs, null, null, null, limit);
            while (cursor.moveToNext()) {
                result.add(table.read(entityType, cursor));
            }
        } catch (SQLException e) {
            throw new DbException("could not read " + table.name, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** The table of entityType, created in the database the first time it is needed. */
    private Table tableOf(Class<?> entityType) throws DbException {
        Table table = tables.get(entityType);
        if (table == null) {
            table = new Table(entityType);
            try {
                database.execSQL(table.createSql());
            } catch (SQLException e) {
                throw new DbException("could not create table " + table.name, e);
            }
            tables.put(entityType, table);
        }
        return table;
    }

    /** How one model class maps onto a table. */
    private static class Table {
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        final Field idField;

        Table(Class<?> entityType) {
            name = entityType.getName().replace('.', '_');
            List<String> seen = new ArrayList<String>();
            for (Class<?> type = entityType; type != null && type != Object.class;
                    type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Fields are picked only by modifier and type, and each column is named after
                    // its field; xUtils also reads @Table, @Column and @Transient, so a differing
                    // table or column name or a skipped field there is not followed here.
                    if (Modifier.isStatic(modifiers) || field.isSynthetic()
                            || !isSimpleType(field.getType())
                            || seen.contains(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    seen.add(field.getName());
                    columns.add(field);
                }
            }
            idField = findIdField();
        }

        private Field findIdField() {
            List<Field> marked = new ArrayList<Field>();
            for (Field field : columns) {
                if (field.getAnnotation(Id.class) != null) {
                    marked.add(field);
                }
            }
            List<Field> candidates = marked.isEmpty() ? columns : marked;
            for (Field field : candidates) {
                if (field.getName().equals("_id") || field.getName().equals("id")) {
                    return field;
                }
            }
            return marked.isEmpty() ? null : marked.get(0);
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
            for (int i = 0; i < columns.size(); i++) {
                Field field = columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append('"').append(field.getName()).append("\" ")
                        .append(sqlType(field.getType()));
                if (field == idField) {
                    // The key column gets only PRIMARY KEY, and save writes the key's value like
                    // any other column; xUtils makes an int or long key AUTOINCREMENT and leaves
                    // it out of the insert, so a key left at 0 is stored here as 0.
                    sql.append(" PRIMARY KEY");
                }
            }
            return sql.append(')').toString();
        }

        Field column(String columnName) throws DbException {
            for (Field field : columns) {
                if (field.getName().equals(columnName)) {
                    return field;
                }
            }
            throw new DbException("no column " + columnName + " in " + name);
        }

        String idWhereClause() throws DbException {
            if (idField == null) {
                throw new DbException("no primary key in " + name);
            }
            return "\"" + idField.getName() + "\" = ?";
        }

        String[] idArgs(Object entity) throws DbException {
            Object id = get(idField, entity);
            if (id == null) {
                throw new DbException("primary key " + idField.getName() + " is null");
            }
            return new String[] { String.valueOf(id) };
        }

        ContentValues valuesOf(Object entity, List<Field> fields) throws DbException {
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                Object value = get(field, entity);
                String column = field.getName();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(column, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
            return values;
        }

        <T> T read(Class<T> entityType, Cursor cursor) throws DbException {
            T entity;
            try {
                Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                entity = constructor.newInstance();
            } catch (Exception e) {
                throw new DbException("cannot create " + entityType.getName(), e);
            }
            for (Field field : columns) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                Object value;
                if (cursor.isNull(index)) {
                    if (type.isPrimitive()) {
                        continue;
                    }
                    value = null;
                } else if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (type == short.class || type == Short.class) {
                    value = cursor.getShort(index);
                } else if (type == byte.class || type == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else {
                    value = cursor.getDouble(index);
                }
                try {
                    field.set(entity, value);
                } catch (IllegalAccessException e) {
                    throw new DbException("cannot set " + field.getName(), e);
                }
            }
            return entity;
        }

        private static Object get(Field field, Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException("cannot read " + field.getName(), e);
            }
        }

        /**
         * Only String, the number types and boolean become columns; xUtils also stores fields such
         * as Date, byte[] and char through its column converters, and here such fields are dropped
         * without a word.
         */
        private static boolean isSimpleType(Class<?> type) {
            return type == String.class
                    || type == int.class || type == Integer.class
                    || type == long.class || type == Long.class
                    || type == boolean.class || type == Boolean.class
                    || type == short.class || type == Short.class
                    || type == byte.class || type == Byte.class
                    || type == float.class || type == Float.class
                    || type == double.class || type == Double.class;
        }

        private static String sqlType(Class<?> type) {
            if (type == String.class) {
                return "TEXT";
            }
            if (type == float.class || type == Float.class
                    || type == double.class || type == Double.class) {
                return "REAL";
            }
            return "INTEGER";
        }
    }
}
