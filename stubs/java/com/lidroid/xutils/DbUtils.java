// Replacement for xUtils 2's DbUtils, written from this app's calls: a small reflection ORM on
// Android SQLite for plain beans. One table per class (its name with '.' as '_'), a long or int `id`
// field as the autoincrement primary key, a column for each String, int, long, boolean or enum
// (stored by name, e.g. HttpHandler.State) field; static and transient fields are skipped.
// create() keeps one instance per database name, as xUtils did.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
        helper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                }
            }
        };
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils dbUtils = daoMap.get(dbName);
        if (dbUtils == null) {
            dbUtils = new DbUtils(context.getApplicationContext(), dbName, dbVersion, listener);
            daoMap.put(dbName, dbUtils);
        }
        return dbUtils;
    }

    /** Inserts the entity and sets its id to the new row's. */
    public synchronized void saveBindingId(Object entity) throws DbException {
        try {
            SQLiteDatabase db = table(entity.getClass());
            long rowId = db.insertOrThrow(tableName(entity.getClass()), null, values(entity, false));
            Field id = idField(entity.getClass());
            if (id.getType() == int.class) {
                id.setInt(entity, (int) rowId);
            } else {
                id.setLong(entity, rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void save(Object entity) throws DbException {
        saveBindingId(entity);
    }

    /** Inserts an entity without id (0), otherwise writes the row with its id. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            if (((Number) idField(entity.getClass()).get(entity)).longValue() == 0) {
                saveBindingId(entity);
                return;
            }
            SQLiteDatabase db = table(entity.getClass());
            db.insertWithOnConflict(tableName(entity.getClass()), null, values(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        List<T> result = new ArrayList<T>();
        try {
            SQLiteDatabase db = table(entityType);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Cursor cursor = db.query(tableName(entityType), null, null, null, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field field : columns(entityType)) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index < 0 || cursor.isNull(index)) {
                            continue;
                        }
                        Class<?> type = field.getType();
                        if (type == String.class) {
                            field.set(entity, cursor.getString(index));
                        } else if (type == int.class || type == Integer.class) {
                            field.set(entity, cursor.getInt(index));
                        } else if (type == long.class || type == Long.class) {
                            field.set(entity, cursor.getLong(index));
                        } else if (type == boolean.class || type == Boolean.class) {
                            field.set(entity, cursor.getInt(index) != 0);
                        } else {
                            field.set(entity, enumValue(type, cursor.getString(index)));
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            SQLiteDatabase db = table(entity.getClass());
            Object id = idField(entity.getClass()).get(entity);
            db.delete(tableName(entity.getClass()), "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class<? extends Enum>) type, name);
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static Field idField(Class<?> entityType) throws NoSuchFieldException {
        for (Class<?> c = entityType; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals("id")) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new NoSuchFieldException(entityType.getName() + ".id");
    }

    /** The stored fields except id: String, int, long, boolean and enums; no static or transient ones. */
    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = entityType; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> type = field.getType();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || field.getName().equals("id")) {
                    continue;
                }
                if (type == String.class || type == int.class || type == Integer.class || type == long.class
                        || type == Long.class || type == boolean.class || type == Boolean.class || type.isEnum()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static ContentValues values(Object entity, boolean withId) throws Exception {
        ContentValues values = new ContentValues();
        if (withId) {
            values.put("id", ((Number) idField(entity.getClass()).get(entity)).longValue());
        }
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            String name = field.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof Enum) {
                values.put(name, ((Enum<?>) value).name());
            } else {
                values.put(name, (String) value);
            }
        }
        return values;
    }

    /** The database, with the entity's table created on first use. */
    private SQLiteDatabase table(Class<?> entityType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(entityType)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(entityType)) {
                Class<?> type = field.getType();
                sql.append(", \"").append(field.getName()).append("\" ")
                        .append(type == String.class || type.isEnum() ? "TEXT" : "INTEGER");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }
}
