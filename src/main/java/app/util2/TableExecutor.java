package app.util2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic SQLite access for one entity type, mapped by reflection.
 * <ul>
 * <li>Table: the {@link TableName} of the class, or its simple name.</li>
 * <li>Columns: the fields marked {@link ColumnName} (the annotation value, or the field name);
 * a class without any marked field uses all its instance fields. Only columns the table really
 * has are written.</li>
 * <li>A field marked {@link Insertable}(insertable = false), such as an autoincrement id, is
 * never written.</li>
 * <li>A row is identified by the fields marked {@link KeyColumn}; without them by the table's
 * primary key when the object carries a value for it; delete falls back to all set columns.</li>
 * </ul>
 * Queries return null instead of an empty list, so callers can tell "no rows".
 */
public abstract class TableExecutor<T> {

    protected Context context;

    /**
     * Table of the last entity this executor handled.
     */
    private String lastTable;

    private final Map<String, List<String>> tableColumns = new HashMap<>();
    private final Map<String, List<String>> tablePrimaryKeys = new HashMap<>();

    public TableExecutor(Context context) {
        this.context = context;
    }

    public abstract SQLiteHelperBase getHelper();

    /**
     * Inserts the object as a new row.
     */
    public void insert(T obj) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        db.insert(getTableName(obj.getClass()), null, toContentValues(db, obj, true));
    }

    public void save(T obj) {
        insert(obj);
    }

    /**
     * Updates the row with the object's key, or inserts the object when no such row exists.
     */
    public void update(T obj) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        String table = getTableName(obj.getClass());
        Map<String, Object> keys = getKeyValues(db, obj, false);
        ContentValues values = toContentValues(db, obj, true);
        if (!keys.isEmpty()) {
            String where = buildWhere(keys);
            String[] args = buildArgs(keys);
            if (db.update(table, values, where, args) > 0) {
                return;
            }
        }
        db.insert(table, null, values);
    }

    /**
     * Deletes the rows that match the object's key.
     */
    public void delete(T obj) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        Map<String, Object> keys = getKeyValues(db, obj, true);
        if (keys.isEmpty()) {
            return;
        }
        db.delete(getTableName(obj.getClass()), buildWhere(keys), buildArgs(keys));
    }

    /**
     * Deletes the row whose primary key is id, in the table of the last entity this executor
     * handled (T's class is not known before that).
     */
    public void deleteById(int id) {
        if (lastTable == null) {
            return;
        }
        SQLiteDatabase db = getHelper().getWritableDatabase();
        List<String> pks = getPrimaryKeys(db, lastTable);
        if (pks.isEmpty()) {
            return;
        }
        db.delete(lastTable, pks.get(0) + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the rows matching whereClause (with or without a leading "where"), whose values are
     * the "?" placeholders filled from whereArgs.
     */
    public void deleteWhere(Class<T> clazz, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        String where = whereClause == null ? null : whereClause.trim();
        if (where != null && where.regionMatches(true, 0, "where", 0, 5)) {
            where = where.substring(5).trim();
        }
        db.delete(getTableName(clazz), where, whereArgs);
    }

    /**
     * Drops the table and lets the helper create it again empty.
     */
    public void dropTable(String tableName) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        tableColumns.remove(tableName);
        tablePrimaryKeys.remove(tableName);
        getHelper().onCreate(db);
    }

    public List<T> query(String sql, String[] selectionArgs, Class<T> clazz) {
        return queryBySql(sql, selectionArgs, clazz);
    }

    /**
     * Runs the select and maps each row to a new T (which needs a no-argument constructor) by
     * column name. Returns null when there is no row.
     */
    public List<T> queryBySql(String sql, String[] selectionArgs, Class<T> clazz) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Map<String, Field> fields = getColumnFields(clazz);
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                T item = clazz.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = fields.get(cursor.getColumnName(i));
                    if (field != null && !cursor.isNull(i)) {
                        setField(item, field, cursor, i);
                    }
                }
                result.add(item);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result.isEmpty() ? null : result;
    }

    private String getTableName(Class<?> clazz) {
        TableName tableName = clazz.getAnnotation(TableName.class);
        String name = tableName != null && tableName.value().length() > 0 ? tableName.value() : clazz.getSimpleName();
        lastTable = name;
        return name;
    }

    /**
     * Column name to field, over the class and its superclasses.
     */
    private Map<String, Field> getColumnFields(Class<?> clazz) {
        List<Field> all = new ArrayList<>();
        boolean annotated = false;
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                all.add(field);
                annotated |= field.isAnnotationPresent(ColumnName.class);
            }
        }
        Map<String, Field> columns = new LinkedHashMap<>();
        for (Field field : all) {
            ColumnName column = field.getAnnotation(ColumnName.class);
            if (annotated && column == null) {
                continue;
            }
            if (!isSupportedType(field.getType())) {
                continue;
            }
            field.setAccessible(true);
            String name = column != null && column.value().length() > 0 ? column.value() : field.getName();
            columns.put(name, field);
        }
        return columns;
    }

    private static boolean isSupportedType(Class<?> type) {
        return type == String.class || type.isPrimitive() || Number.class.isAssignableFrom(type)
                || type == Boolean.class;
    }

    private static boolean isInsertable(Field field) {
        Insertable insertable = field.getAnnotation(Insertable.class);
        return insertable == null || insertable.insertable();
    }

    private ContentValues toContentValues(SQLiteDatabase db, T obj, boolean forWrite) {
        String table = getTableName(obj.getClass());
        List<String> existing = getColumns(db, table);
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> entry : getColumnFields(obj.getClass()).entrySet()) {
            Field field = entry.getValue();
            if (!existing.contains(entry.getKey()) || (forWrite && !isInsertable(field))) {
                continue;
            }
            Object value = readField(obj, field);
            if (value == null) {
                values.putNull(entry.getKey());
            } else if (value instanceof Boolean) {
                values.put(entry.getKey(), (Boolean) value ? 1 : 0);
            } else {
                values.put(entry.getKey(), value.toString());
            }
        }
        return values;
    }

    /**
     * The columns and values that identify obj's row (see the class comment). allColumns allows
     * the last fallback, all set columns, used by delete.
     */
    private Map<String, Object> getKeyValues(SQLiteDatabase db, T obj, boolean allColumns) {
        String table = getTableName(obj.getClass());
        List<String> existing = getColumns(db, table);
        Map<String, Field> fields = getColumnFields(obj.getClass());
        Map<String, Object> keys = new LinkedHashMap<>();
        for (Map.Entry<String, Field> entry : fields.entrySet()) {
            if (entry.getValue().isAnnotationPresent(KeyColumn.class) && existing.contains(entry.getKey())) {
                keys.put(entry.getKey(), readField(obj, entry.getValue()));
            }
        }
        if (!keys.isEmpty()) {
            return keys;
        }
        for (String pk : getPrimaryKeys(db, table)) {
            Field field = fields.get(pk);
            Object value = field == null ? null : readField(obj, field);
            if (isSet(value)) {
                keys.put(pk, value);
            }
        }
        if (!keys.isEmpty() || !allColumns) {
            return keys;
        }
        for (Map.Entry<String, Field> entry : fields.entrySet()) {
            Object value = readField(obj, entry.getValue());
            if (existing.contains(entry.getKey()) && isInsertable(entry.getValue()) && value != null) {
                keys.put(entry.getKey(), value);
            }
        }
        return keys;
    }

    private static boolean isSet(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue() != 0;
        }
        return !(value instanceof String) || ((String) value).length() > 0;
    }

    private static String buildWhere(Map<String, Object> keys) {
        StringBuilder where = new StringBuilder();
        for (String column : keys.keySet()) {
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append(column).append(keys.get(column) == null ? " is null" : " = ?");
        }
        return where.toString();
    }

    private static String[] buildArgs(Map<String, Object> keys) {
        List<String> args = new ArrayList<>();
        for (Object value : keys.values()) {
            if (value instanceof Boolean) {
                args.add((Boolean) value ? "1" : "0");
            } else if (value != null) {
                args.add(value.toString());
            }
        }
        return args.toArray(new String[0]);
    }

    private List<String> getColumns(SQLiteDatabase db, String table) {
        readTableInfo(db, table);
        List<String> columns = tableColumns.get(table);
        return columns == null ? new ArrayList<String>() : columns;
    }

    private List<String> getPrimaryKeys(SQLiteDatabase db, String table) {
        readTableInfo(db, table);
        List<String> pks = tablePrimaryKeys.get(table);
        return pks == null ? new ArrayList<String>() : pks;
    }

    /**
     * Reads the table's columns and primary key once. A table that does not exist yet is not
     * remembered, so it is looked up again after the helper has created it.
     */
    private void readTableInfo(SQLiteDatabase db, String table) {
        if (tableColumns.containsKey(table)) {
            return;
        }
        List<String> columns = new ArrayList<>();
        List<String> pks = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            int pkIndex = cursor.getColumnIndex("pk");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
                if (cursor.getInt(pkIndex) > 0) {
                    pks.add(cursor.getString(nameIndex));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!columns.isEmpty()) {
            tableColumns.put(table, columns);
            tablePrimaryKeys.put(table, pks);
        }
    }

    private static Object readField(Object obj, Field field) {
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private static void setField(Object item, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(item, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(item, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(item, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(item, cursor.getInt(index) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(item, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(item, cursor.getFloat(index));
        } else if (type == short.class || type == Short.class) {
            field.set(item, cursor.getShort(index));
        }
    }
}
