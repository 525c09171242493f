/*
 * A ContentProvider over one SQLite table that holds only an _id column when created. Before each
 * insert or update, addMissingColumns reads the table's current columns and adds any key of the
 * values that is missing, as an untyped column. Every URI maps to the same table, and the
 * selection and sort order are passed to SQLite unchanged.
 */
package com.talnolia.jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * Serves DatabaseContract.UserTable from SQLite. The table starts with an _id only; each column a
 * caller writes is added to it on its first insert, so rows keep the names their callers give them.
 */
public class UserProvider extends ContentProvider {

	private static final String DATABASE_NAME = "llkc_user.db";
	private static final String TABLE = DatabaseContract.UserTable.TABLE_NAME;

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is ignored, so every query reads the same table whatever path is given.
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports the same directory MIME type, built from the authority and the table
		// name.
		return "vnd.android.cursor.dir/vnd." + DatabaseContract.AUTHORITY + "." + TABLE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Columns are added before the insert; otherwise SQLite would reject a key the table does
		// not have yet.
		addMissingColumns(db, values);
		long id = db.insert(TABLE, null, values);
		// insert returns -1 on failure, which becomes null; row id 7 gives the caller's URI with
		// "/7" appended.
		return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		addMissingColumns(db, values);
		// update also widens the table, so it never fails on an unknown column name.
		return db.update(TABLE, values, selection, selectionArgs);
	}

	private void addMissingColumns(SQLiteDatabase db, ContentValues values) {
		// Null values add no columns.
		if (values == null) {
			return;
		}
		Set<String> columns = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + TABLE + ")", null);
		try {
			while (c.moveToNext()) {
				columns.add(c.getString(c.getColumnIndex("name")));
			}
		} finally {
			c.close();
		}
		for (String key : values.keySet()) {
			if (!columns.contains(key)) {
				// Double quotes inside a key are doubled so the name stays one quoted identifier;
				// with no type given, SQLite stores any value type in the column.
				db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN \"" + key.replace("\"", "\"\"") + "\"");
			}
		}
	}

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// The version is 1 and onUpgrade is empty, so the schema only grows through
			// addMissingColumns.
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps ids from being reused after rows are deleted.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
