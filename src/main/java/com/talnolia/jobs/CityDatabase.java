/*
 * Stores City records in a version-1 SQLite database and reads them back. onCreate runs two SQL
 * statements when the database file is first created. saveCities, loadCities and queryCity each
 * open the database with getWritableDatabase and close it before returning. The database name,
 * every SQL statement and every column name are rebuilt at runtime by decode from the shared
 * ENCODED_BYTES table. A city's county list is stored as one delimited string: saveCities writes
 * getCountyStr, and the readers split it back into an array while also keeping the raw string.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CityDatabase extends SQLiteOpenHelper {

	private static final String CITY_P = "city_p";

	private SQLiteDatabase database;

	public CityDatabase(Context context) {
		// The decoded string is the database name given to SQLiteOpenHelper; a null factory
		// selects the default cursor, and with version 1 onUpgrade runs only if a higher version
		// is passed here.
		super(context, decode(146, 187, -ENCODED_BYTES[241]), null, 1);
	}

	// 重写各个方法

	/**
	 * 创建db时，创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file does not exist yet, and the two
		// statements run in this order.
		db.execSQL(decode(123, 190, ENCODED_BYTES[288]));
		// One byte supplies all three decode arguments, the last OR-ed with 0x17, so changing
		// ENCODED_BYTES[28] alters this statement and also the separator used to split county
		// strings.
		byte seed = ENCODED_BYTES[28];
		db.execSQL(decode(seed, seed, seed | 0x17));
	}

	/**
	 * 升级数据库时调用此方法，可在此处进行相关处理
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 数据库是否打开
	 */
	public boolean isDatabaseOpen() {
		// Reports only on the database field; the methods below work on a local handle from
		// getWritableDatabase instead.
		if (database != null && database.isOpen()) {
			return true;
		}
		return false;
	}

	/**
	 * 关闭数据库
	 */
	@Override
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * 把城市数据列表写入数据库
	 */
	public void saveCities(List<City> list) {
		// A null list does nothing; a city with a null or empty name is skipped without stopping
		// the rest of the save.
		if (list == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		for (City city : list) {
			if(TextUtils.isEmpty(city.getName())){
				continue;
			}
			// The six values fill the statement's placeholders in the order of these getters, so
			// the decoded statement has to take exactly six arguments.
			db.execSQL(
					decode(ENCODED_BYTES[30] + 1, MASK & 0x3de, 61),
					new Object[] { city.getId(), city.getName(),
							city.getCountyStr(), city.getAllPY(),
							city.getAllFristPY(), city.getFirstPY() });
		}
		// Each save closes its connection here; the next call reopens one through
		// getWritableDatabase.
		db.close();// 记着关闭
	}

	/**
	 * Reads every row into a new list, which is empty rather than null when the table has no rows.
	 */
	public List<City> loadCities() {
		SQLiteDatabase db = getWritableDatabase();
		// 把表中的数据读取到list中
		List<City> list = new ArrayList<City>();
		Cursor cursor = db.rawQuery(decode(130, 305, -ENCODED_BYTES[75]), null);
		// 逐一读取指针
		while (cursor.moveToNext()) {
			// 通过getColumnIndex查询相应列
			String id = cursor.getString(cursor.getColumnIndex(decode(148, 335, 61)));
			String name = cursor.getString(cursor.getColumnIndex(decode(146, 187, -ENCODED_BYTES[241])));
			String county = cursor.getString(cursor.getColumnIndex(decode(143, 329, -ENCODED_BYTES[241])));
			// A null county column gives an empty array, so City never receives a null array.
			String[] countys = null;
			if (county != null) {
				// lengthKey 149 makes decode return a one-character separator; String.split treats
				// it as a regular expression and drops trailing empty pieces, and an empty county
				// string still yields a one-element array holding an empty string.
				countys = county.split(decode(149, 149, ENCODED_BYTES[28]));
			} else {
				countys = new String[] {};
			}

			String allpy = cursor.getString(cursor.getColumnIndex(decode(145, 336, ENCODED_BYTES[80])));
			String allfirstpy = cursor.getString(cursor
					.getColumnIndex(decode(140, 296, ENCODED_BYTES[80])));
			String firstpy = cursor.getString(cursor.getColumnIndex(decode(143, 181, ENCODED_BYTES[272] - 1)));
			// Argument order differs from the read order: firstpy goes before allpy and
			// allfirstpy.
			City city = new City(id, name, countys, firstpy, allpy, allfirstpy);
			// Keeps the unsplit string so saveCities can write the same value back through
			// getCountyStr.
			city.setCountyStr(county);
			list.add(city);
		}
		cursor.close();// 游标用完一定要记着关闭
		db.close();// 记着关数据库
		return list;// 返回数据结果
	}

	/**
	 * Null or empty names return null without opening the database; otherwise null means no row
	 * matched.
	 */
	public City findCity(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		} else {
			return queryCity(name);
		}
	}

	/**
	 * 查询指定城市的方法
	 * 
	 * @param name
	 *            String 城市名
	 */
	private City queryCity(String name) {
		SQLiteDatabase db = getWritableDatabase();
		// The name is bound as the query's only placeholder argument; city stays null if the
		// cursor has no rows.
		City city = null;
		// 执行带占位符的查询
		Cursor cursor = db.rawQuery(decode(117, 149, -ENCODED_BYTES[75]), new String[] { name });
		// 只读取第一条数据
		while (cursor.moveToFirst()) {
			String id = cursor.getString(cursor.getColumnIndex(decode(148, 335, 61)));
			String cName = cursor.getString(cursor.getColumnIndex(decode(146, 187, -ENCODED_BYTES[241])));
			String county = cursor.getString(cursor.getColumnIndex(decode(143, 329, -ENCODED_BYTES[241])));

			String[] countys = county != null ? county.split(decode(149, 149, ENCODED_BYTES[28])) : new String[] {};

			String allpy = cursor.getString(cursor.getColumnIndex(decode(145, 336, ENCODED_BYTES[80])));
			String allfirstpy = cursor.getString(cursor
					.getColumnIndex(decode(140, 296, ENCODED_BYTES[80])));
			String firstpy = cursor.getString(cursor.getColumnIndex(decode(143, 181, ENCODED_BYTES[272] - 1)));
			city = new City(id, cName, countys, firstpy, allpy, allfirstpy);
			city.setCountyStr(county);
			// The break limits the loop to one pass, so only the first matching row is read.
			break;
		}
		cursor.close();// 游标用完一定要记着关闭
		db.close();// 记着关数据库
		return city;// 返回数据结果
	}

	// 从ENCODED_BYTES中还原字符串
	private static String decode(int lengthKey, int offset, int seed) {
		// Builds 150 − lengthKey bytes: the first is seed + 44, and each next one adds
		// ENCODED_BYTES[position] − 1 to the previous, reading from offset + 4 onward; for
		// example, lengthKey 146 yields four bytes using the deltas at offset + 4 through offset +
		// 6.
		byte[] data = ENCODED_BYTES;
		int value = seed + 44;
		int length = 150 - lengthKey;
		int position = offset + 4;
		int index = 0;
		byte[] result = new byte[length];
		int last = length - 1;
		if (data == null) {
			int previous = position;
			position++;
			value = previous + value - 1;
		}
		while (true) {
			result[index] = (byte) value;
			if (index == last) {
				// new String(bytes, 0) turns each byte into the char with the same low eight bits
				// and a zero high byte; intern returns the shared instance for equal text.
				return new String(result, 0).intern();
			}
			byte delta = data[position];
			index++;
			position++;
			value = value + delta - 1;
		}
	}

	/**
	 * Delta table for decode; each string reads a run of consecutive entries, and some entries are
	 * also read directly as decode arguments, so editing one entry can change several strings at
	 * once.
	 */
	private static final byte [] ENCODED_BYTES = new byte [] { 99, -48, -120, 63, 16, -12,
		-3, 20, -14, -36, 85, -18, 2, 11, -6, -68, 42, -2, -37, 47, 2, 6, -51,
		38, 20, -14, 11, 2, 0, -50, 68, 7, 12, 6, -25, 18, -79, 9, 56, 11, -4,
		-67, 42, 6, 7, -14, 3, -1, 14, -49, 49, 3, -8, 5, -11, 18, 8, -56, 44,
		-5, 21, -56, 34, 21, 0, -4, -5, 6, -10, 16, -12, 9, -7, 10, 7, -39,
		-11, 74, -4, -67, 53, -14, 20, -3, -39, -11, 68, 7, 12, 6, -88, 53,
		-14, 20, -3, -39, -11, 68, 13, 7, -6, 7, 6, -5, -82, 53, -14, 20, -3,
		-39, -11, 66, 12, 1, 5, 10, -88, 53, -14, 20, -3, -39, -11, 66, 12, 1,
		-5, 4, 10, 2, 2, -3, 10, -88, 53, -14, 20, -3, -39, -11, 71, 4, 10, 2,
		2, -3, 10, -88, 53, -14, 20, -3, -42, -13, 8, -6, -1, 18, -51, 11, -9,
		71, 13, -2, -1, -76, 68, 7, 12, 6, -25, 18, -79, 88, -14, -2, 14, -12,
		-68, 68, 7, 12, 6, -59, 3, 4, 10, 2, 2, -3, 10, 7, 12, 6, 15, -2, 2,
		-47, 53, -18, 2, 11, -6, -36, 42, -2, -37, 38, 20, -14, 11, 2, 0, -50,
		68, 7, 12, 6, -25, 18, 6, 6, -13, 14, 3, -83, 74, 6, 7, -4, -78, 68, 7,
		12, 6, -25, 18, -79, 9, 66, -4, -55, 56, 7, 12, 6, -76, 56, 13, 7, -6,
		7, 6, -5, -70, 54, 12, 1, 5, 10, -76, 54, 12, 1, -5, 4, 10, 2, 2, -3,
		10, -76, 59, 4, 10, 2, 2, -3, 10, -79, -8, 87, -20, 12, 10, -15, 15, -74,
		24, -18, 20, -18, 20, -18, 20, -18, 20, -18, 20, -21, 12, 1, -5, 4, 10,
		2, 2, -3, 10, -13, 8, -6, -1, 18, -51, 11, -9, 71, 13, -2, -1, -76, 68,
		7, 12, 6, -25, 18, 7, 12, 6, -25, 18, 13, 7, -6, 7, 6, -5, -4, 12, 1, 5,
		10};

	/**
	 * Read only in saveCities, where MASK & 0x3de gives the insert statement's decode offset; it
	 * is not final, so reassigning it changes that statement.
	 */
	private static int MASK = 248;
}
