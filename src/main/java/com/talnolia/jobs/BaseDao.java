/*
 * Each subclass fixes a table prefix and a message class, and all stores share one
 * SQLiteOpenHelper over a single database file. A caller builds the name with getTableName, makes
 * the table with createTable, then inserts, updates or reads; columns come from the message
 * class's public String and int fields found by reflection, so writing and reading both depend on
 * those fields matching the table. Every row is stamped with owner(), and the update paths match
 * on it so one account's rows are not changed under another.
 */
package com.talnolia.jobs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The local message stores: one SQLite database holding a table per kind of message and per
 * account or peer, each created by name (prefix + key). A row keeps the public fields of the
 * store's message class, one column per field under the field's name, and the account it was
 * stored for. Reads that fail (no such table or column) answer null, as the callers expect.
 */
public class BaseDao {

	private static final String DB_NAME = "messages.db";
	/** The column of the account a row was stored for. */
	static final String OWNER = "account";
	/**
	 * Shared by all stores and guarded by BaseDao.class; helperContext records the context it was
	 * opened with.
	 */
	private static SQLiteOpenHelper helper;
	private static Context helperContext;

	protected Context context;
	private final String prefix;
	private final Class<? extends Message2> type;

	protected BaseDao(Context context, String prefix, Class<? extends Message2> type) {
		this.context = appContext(context);
		this.prefix = prefix;
		this.type = type;
	}

	private static Context appContext(Context context) {
		return context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	/** Whether this store was made for the application of the given context. */
	protected boolean isFor(Context context) {
		return this.context == appContext(context);
	}

	protected SQLiteDatabase getDb() {
		synchronized (BaseDao.class) {
			// A store for a different application context closes the old helper and opens a new
			// one on the same file.
			if (helper == null || helperContext != context) {
				if (helper != null) {
					helper.close();
				}
				helperContext = context;
				// onCreate and onUpgrade do nothing, so the file starts with no tables;
				// createTable makes each one on demand.
				helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
					@Override
					public void onCreate(SQLiteDatabase db) {
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
			}
			return helper.getWritableDatabase();
		}
	}

	private static String quote(String table) {
		// Embedded double quotes are doubled so any key can form the table name, e.g. chat_a"b
		// becomes "chat_a""b".
		return "\"" + table.replace("\"", "\"\"") + "\"";
	}

	/** The account rows are stored for: the logged-in one, or "" when none is. */
	protected String owner() {
		return AppConfig.account == null ? "" : AppConfig.account;
	}

	private List<Field> fields() {
		List<Field> out = new ArrayList<Field>();
		// getFields returns public fields, inherited ones included; static fields and any type
		// other than String or int are left out, so such data is never stored.
		for (Field f : type.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())
					&& (f.getType() == String.class || f.getType() == int.class)) {
				out.add(f);
			}
		}
		return out;
	}

	public String getTableName(String key) {
		return prefix + (key == null ? "" : key);
	}

	public void createTable(String table) {
		// IF NOT EXISTS makes repeated calls harmless, but it also means a table made before a
		// field was added keeps its old columns.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(table)
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + OWNER + " TEXT");
		for (Field f : fields()) {
			sql.append(", ").append(f.getName()).append(f.getType() == int.class ? " INTEGER" : " TEXT");
		}
		getDb().execSQL(sql.append(")").toString());
	}

	public boolean tableExists(String table) {
		Cursor cursor = getDb().rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	/** The store's columns filled from the message's fields of the same name. */
	private ContentValues toValues(Message2 message) {
		ContentValues values = new ContentValues();
		values.put(OWNER, owner());
		for (Field f : fields()) {
			try {
				Field source = message.getClass().getField(f.getName());
				Object value = source.get(message);
				if (value instanceof Integer) {
					values.put(f.getName(), (Integer) value);
				} else {
					values.put(f.getName(), (String) value);
				}
			} catch (NoSuchFieldException e) {
				// a field the message's class does not have stays empty
			} catch (IllegalAccessException e) {
			}
		}
		return values;
	}

	public long insertMessage(Message2 message, String table) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for instance
		// on a missing table or column.
		return getDb().insert(quote(table), null, toValues(message));
	}

	public int updateMessage(Message2 message, String table) {
		// Matches the message's id and the current owner; a null id is sent as "", which matches
		// rows whose id is the empty string but not rows where it is NULL.
		return update(quote(table), toValues(message), "id = ? AND " + OWNER + " = ?",
				new String[] { message.id == null ? "" : message.id, owner() });
	}

	/** Stores the conversation with the peer or group `id` under its name and head image. */
	public long insertConversation(Message2 message, String table, String id, String name, String head) {
		return getDb().insert(quote(table), null, toConversation(message, id, name, head));
	}

	public int updateConversation(Message2 message, String table, String id, String name, String head) {
		return update(quote(table), toConversation(message, id, name, head), "label = ? AND " + OWNER + " = ?",
				new String[] { id == null ? "" : id, owner() });
	}

	private ContentValues toConversation(Message2 message, String id, String name, String head) {
		// label, lName and head are put after the field values, so they replace any values the
		// message had under those names.
		ContentValues values = toValues(message);
		values.put("label", id);
		values.put("lName", name);
		values.put("head", head);
		return values;
	}

	private int update(String table, ContentValues values, String where, String[] args) {
		try {
			return getDb().update(table, values, where, args);
		} catch (SQLException e) {
			return 0;
		}
	}

	public Cursor query(String table, String[] columns, String where, String[] args, String groupBy,
			String having, String orderBy) {
		try {
			return getDb().query(quote(table), columns, where, args, groupBy, having, orderBy);
		} catch (SQLException e) {
			// Null on failure, such as a missing table; a returned cursor is the caller's to
			// close.
			return null;
		}
	}

	public int delete(String table, String where, String[] args) {
		try {
			return getDb().delete(quote(table), where, args);
		} catch (SQLException e) {
			return 0;
		}
	}

	/** The first row matching where, or null. */
	public Message2 queryMessage(String table, String where, String[] args) {
		Cursor cursor = query(table, null, where, args, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? readMessage(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** The message of the cursor's current row. */
	public Message2 readMessage(Cursor cursor) {
		Message2 message;
		try {
			// type needs an accessible no-argument constructor; otherwise the failure is rethrown
			// as IllegalStateException.
			message = type.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (Field f : fields()) {
			int index = cursor.getColumnIndex(f.getName());
			// Missing or NULL columns leave the field at whatever the constructor set.
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			try {
				if (f.getType() == int.class) {
					f.setInt(message, cursor.getInt(index));
				} else {
					f.set(message, cursor.getString(index));
				}
			} catch (IllegalAccessException e) {
			}
		}
		return message;
	}

	/** All rows of the cursor, which is closed; null for a null cursor. */
	public List<Message2> toMessageList(Cursor cursor) {
		if (cursor == null) {
			// A failed query gives null, while a table with no rows gives an empty list.
			return null;
		}
		List<Message2> list = new ArrayList<Message2>();
		try {
			while (cursor.moveToNext()) {
				list.add(readMessage(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
