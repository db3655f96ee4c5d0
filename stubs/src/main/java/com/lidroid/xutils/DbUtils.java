// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: only the members this app calls.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps entities in SQLite, one table per class, one column per field named as the field; the int
 * field "id" is the row id. A table is made on the first save.
 */
public class DbUtils {
	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, null);
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, "1");
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public void saveOrUpdate(Object entity) throws DbException {
		try {
			createTableIfNotExists(entity.getClass());
			Field id = entity.getClass().getDeclaredField("id");
			id.setAccessible(true);
			if (id.getInt(entity) == 0 || update(entity) == 0) {
				ContentValues values = values(entity);
				if (id.getInt(entity) == 0) {
					values.remove("id");
				}
				id.setInt(entity, (int) database.insertOrThrow(table(entity.getClass()), null, values));
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Writes every column of the row with the entity's id; returns the rows changed. */
	public int update(Object entity) throws DbException {
		try {
			if (!tableExists(entity.getClass())) {
				return 0;
			}
			ContentValues values = values(entity);
			return database.update(table(entity.getClass()), values, "id = ?", new String[] { values.getAsString("id") });
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			if (tableExists(entityType)) {
				database.delete(table(entityType), where.getClause(), where.getArgs());
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		Class<?> type = selector.getEntityType();
		if (!tableExists(type)) {
			return null;
		}
		WhereBuilder where = selector.getWhere();
		try (Cursor cursor = database.query(table(type), null, where == null ? null : where.getClause(),
				where == null ? null : where.getArgs(), null, null, "id", limit)) {
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				Object entity = type.getDeclaredConstructor().newInstance();
				for (Field field : columns(type)) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, read(cursor, index, field.getType()));
					}
				}
				list.add((T) entity);
			}
			return list;
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new DbException(e);
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) return cursor.getInt(index);
		if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
		// Any field that is not int or boolean is read back as a String, so a long, double or Date
		// field makes field.set throw, which reaches the caller as DbException; xUtils converts
		// such columns to the field's own type.
		return cursor.getString(index);
	}

	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			Object value = field.get(entity);
			if (value == null) values.putNull(field.getName());
			else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
			else if (value instanceof Number) values.put(field.getName(), ((Number) value).longValue());
			else values.put(field.getName(), value.toString());
		}
		return values;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private void createTableIfNotExists(Class<?> type) {
		// Only int, Integer, boolean and Boolean fields become INTEGER columns and every other
		// field becomes TEXT, where xUtils gives long, double, Date and other types their own
		// column types.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(type) + "\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			if (!field.getName().equals("id")) {
				Class<?> t = field.getType();
				boolean integer = t == int.class || t == Integer.class || t == boolean.class || t == Boolean.class;
				sql.append(", \"").append(field.getName()).append("\" ").append(integer ? "INTEGER" : "TEXT");
			}
		}
		database.execSQL(sql.append(')').toString());
	}

	private boolean tableExists(Class<?> type) {
		try (Cursor cursor = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table(type) })) {
			return cursor.moveToFirst();
		}
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_');
	}
}
