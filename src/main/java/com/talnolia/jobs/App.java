/*
 * Holds the running Application as a static singleton set in onCreate, reports free JVM heap
 * memory, and deletes two app databases whose names are rebuilt at runtime from an encoded byte
 * table. getInstance returns null until the framework has called onCreate.
 */
package com.talnolia.jobs;

import android.app.Application;

/**
 * 应用程序对象，保存全局实例
 * 
 */
public class App extends Application {
    private static App instance;

    public boolean enabled = true;
    public int reserved;
    
    private static final byte[] encodedName = {33, 118, -72, -67, -9, 6, 29, -4, 5, 27, -43, 39, 11, 14, 6, -46, 63, 7, -9, 6, 29, -4, 5, 27, -64, 63, 7};
    private static int seed = 127;
    
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }
    
    public void clearDatabases() {
    	// With seed 127, seed & 13 is 13, so this first call starts reading the table at index 17
    	// and builds a 10-byte name; the second call starts at index 3 and builds 15 bytes.
    	deleteDatabase(decodeString(seed & 13, 0, 0).intern());
        deleteDatabase(decodeString(-1, 0, 1).intern());
    }
    
    /**
     * Builds length bytes as a running sum: the first byte is value, and each later byte adds
     * table[index] minus 9 after index advances. The bytes become characters with a zero high
     * byte.
     */
    private static String decodeString(int seed, int valueIndex, int lengthIndex) {
        int value = 119 + 4 * valueIndex;
        int length = 10 + 5 * lengthIndex;
        int pos = -1;
        byte table[] = encodedName;
        int index = seed + 4;
        byte out[] = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = (last + index) - 9;
        }
        do {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            value += table[index] - 9;
        } while (true);
    }

}
