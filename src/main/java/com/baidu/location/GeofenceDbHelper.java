/*
 * Opens the SQLite database that holds geofence data, shared as one helper per process, and
 * creates its schema the first time the database is opened. The database name and the three schema
 * statements are stored as encoded bytes and rebuilt by decodeString when they are needed. The
 * constructor passes version 1, so onCreate runs the statements once on a fresh database, and
 * onUpgrade is reached only if that number rises.
 */
package com.baidu.location;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 地理围栏数据库帮助类
 */
class GeofenceDbHelper extends SQLiteOpenHelper {

    /**
     * Shared input for decodeString. Each call reads its own window of this array, chosen by its
     * offset argument.
     */
    private static final byte[] encodedBytes = {66, -3, 121, 119, 22, -6, 3, 26, -8, -30, 48, 12, -3, 8, 26, -49, 7, 48, 4, -31, 53, 8, 12, -45, 44, 26, -8, 17, 8, 6, -44, 72, 22, -10, 17, 12, -3, 8, 26, -81, 54, 6, -39, 78, 5, 17, -2, 6, 16, -4, 9, 1, 12, 8, 22, -12, 15, 10, -69, 15, 64, 22, -64, 25, 22, -6, 3, 26, -8, -30, 59, -12, 8, 17, 0, -30, 7, 48, 4, -31, 53, 8, 12, -45, 44, 26, -8, 17, 8, 6, -44, 78, 5, 17, -2, 6, 16, -4, 9, 1, 12, 8, 22, -12, 15, 10, -69, 15, 62, 17, 2, -61, 48, 12, 13, -8, 9, 5, 20, -43, 55, 9, -2, 11, -5, 24, 14, -50, 50, 1, 27, -50, 40, 27, 6, 2, 1, 12, -4, 22, -6, 15, -1, 16, 13, -33, 66, 5, 17, -2, 6, 16, -4, 9, 1, 17, 2, -61, 53, 13, -8, 26, 3, -33, 60, 22, -73, 53, 13, -8, 26, 3, -33, 60, 22, -10, 10, 6, 9, 15, 17, 2, -73, 53, 13, -8, 26, 3, -36, 25, 22, -6, 3, 26, -8, -30, 59, -12, 8, 17, 0, -30, 7, 48, 4, -31, 53, 8, 12, -45, 44, 26, -8, 17, 8, 6, -44, 78, 5, 17, -2, 6, 16, -4, 9, -62, 15, 62, 17, 2, -61, 48, 12, 13, -8, 9, 5, 20, -43, 55, 9, -2, 11, -5, 24, 14, -50, 50, 1, 27, -50, 40, 27, 6, 2, 1, 12, -4, 22, -6, 15, -1, 16, 13, -33, 66, 5, 17, -2, 6, 16, -4, 9, 1, 17, 2, -61, 53, 13, -8, 26, 3, -33, 71, 10, 6, 0, 9, 18, 8, -10, 8, -62, 53, 13, -8, 26, 3, -33, 71, -4, 26, -4, 18, 8, -10, 8, -62, 53, 13, -8, 26, 3, -33, 77, -10, 10, 12, 19, 5, -13, 28, 12, -2, -4, -62, 48, 12, 13, -8, 9, 5, 20, -31, 77, -10, 10, 12, 19, 5, -76, 53, 13, -8, 26, 3, -33, 81, -14, 18, 4, 2, 2, 12, 4, 26, -8, -62, 48, 12, 13, -8, 9, 5, 20, -31, 63, 24, 4, -10, 26, -4, 13, 6, -8, 21, 3, 10, 7, 4, 17, -76, 48, 12, 13, -8, 9, 5, 20, -31, 62, 19, 7, 10, -7, 2, 28, 12, -2, -4, -62, 53, 13, -8, 26, 3, -33, 73, -2, 26, 3, -14, 9, 9, 24, -4, 20, -10, 1, 28, -4, 11, -1, -62, 48, 12, 13, -8, 9, 5, 20, -31, 68, 17, -13, 20, -4, 9, -60, 48, 12, 13, -8, 9, 5, 20, -31, 68, 17, -13, 11, 9, 14, 7, -69, 48, 12, 13, -8, 9, 5, 20, -31, 68, 17, -13, 31, -7, 4, 10, -66, 48, 12, 13, -8, 9, 5, 20, -34, 25, 9, 2, 15, 5, 17, -2, 6, 16, -4, 9, -48, 61, 5};
    private static int encodedSeed = 253;
    private static final String DB_NAME = "bd_geofence.db";
    private static final int DB_VERSION = 1;
    private static GeofenceDbHelper instance;

    /**
     * Rebuilds a string of length+14 characters as a running sum. The first byte is seed*31+67 cut
     * to a byte, and each later byte adds data[ptr]-7, with ptr moving forward from offset+5. new
     * String(bytes, 0) uses a zero high byte, so each char equals its byte read as 0 to 255.
     * offset must keep ptr inside encodedBytes for all length+13 reads.
     */
    private static String decodeString(int length, int offset, int seed) {
        byte[] data = encodedBytes;
        int pos = 0;
        int ptr = offset + 4;
        int key = seed * 31 + 67;
        byte[] result = new byte[length + 14];

        if (data == null) {
            key = length + 14 + key - 7;
        }
        while (true) {
            ptr++;
            int slot = pos++;
            result[slot] = (byte)key;
            if (pos == result.length) break;
            key = key + data[ptr] - 7;
        }
        return new String(result, 0);
    }

    /**
     * The database name comes from decodeString. A null factory gives default cursors, and the
     * literal 1 is the schema version that SQLiteOpenHelper compares with the stored one.
     */
    public GeofenceDbHelper(Context context) {
        super(context,
                decodeString(encodedBytes[74], encodedBytes[74] | 475, encodedBytes[51]).intern(),
                (SQLiteDatabase.CursorFactory) null, 1);
    }

    /**
     * Creates one helper lazily under the class lock. The first caller's context is kept, and
     * later contexts are ignored.
     */
    public static synchronized GeofenceDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GeofenceDbHelper(context);
        }
        return instance;
    }

    /**
     * Runs the three decoded statements in order. SQLiteOpenHelper calls onCreate inside a
     * transaction, so a statement that throws rolls back the ones before it.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL(decodeString(277, encodedSeed & 955, encodedBytes[74]).intern());
        db.execSQL(decodeString(encodedSeed & 371, encodedBytes[70], encodedBytes[74]).intern());
        db.execSQL(decodeString(encodedBytes[10] - 1, encodedBytes[142], encodedBytes[74]).intern());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
