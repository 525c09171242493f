/*
 * Wraps android.util.Log so that each call is dropped unless the shared static flag enabled is
 * set, and it is false by default. The plain level methods pass the tag and message straight
 * through. The WithTrace variants put the exception's toString first and wrap the message between
 * two strings that decodeString builds from encodedBytes on each call. The error and warn variants
 * also log the stack frames.
 */
package com.talnolia.jobs;

import android.util.Log;

public class DebugLog {
    private static final byte[] encodedBytes = { 88, 95, 37, 56, -5, 21, 80, 21, 21, 21, 21, 21, 21, 21, 86, 40, -86, 44 }							       ;
    private static int seed = 247 ;
    /**
     * Public and mutable, so any caller can switch all output on or off at once. Every method
     * reads it on each call, with no synchronization.
     */
    public static boolean enabled = false;

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void infoWithTrace(String tag, String message, Exception e) {
        if (enabled) {
            Log.i(tag, e.toString() + decodeString(seed & 1, 26, seed & 11).intern() + message + decodeString(seed & 1, 60 | (seed & 1), 0).intern());
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void errorWithTrace(String tag, String message, Exception e) {
        if (enabled) {
            Log.e(tag, e.toString() + decodeString(seed & 1, 26, seed & 11).intern() + message + decodeString(seed & 1, 60 | (seed & 1), 0).intern());
            // Each frame is logged as its own entry at error level under the same tag, with the
            // same decoded prefix. The info, debug and verbose variants log no frames.
            for (StackTraceElement element : e.getStackTrace()) {
                Log.e(tag, decodeString(0, 0, 11).intern() + element.toString());
            }
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void debugWithTrace(String tag, String message, Exception e) {
        if (enabled) {
            Log.d(tag, e.toString() + decodeString(seed & 1, 26, seed & 11).intern() + message + decodeString(seed & 1, 60 | (seed & 1), 0).intern());
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void verboseWithTrace(String tag, String message, Exception e) {
        if (enabled) {
            Log.v(tag, e.toString() + decodeString(seed & 1, 26, seed & 11).intern() + message + decodeString(seed & 1, 60 | (seed & 1), 0).intern());
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void warnWithTrace(String tag, String message, Exception e) {
        if (enabled) {
            Log.w(tag, e.toString() + decodeString(seed & 1, 26, seed & 11).intern() + message + decodeString(seed & 1, 60 | (seed & 1), 0).intern());
            for (StackTraceElement element : e.getStackTrace()) {
                Log.w(tag, decodeString(0, 0, 11).intern() + element.toString());
            }
        }
    }
    /**
     * Builds a string of key + 1 chars. The first char is 32 + delta. Each later char adds
     * encodedBytes[1 + subtract] - 21 to the one before it, where subtract starts at 6 - 3 * code
     * and rises by one per char. Each value is cast to byte, so a sum past 127 wraps.
     */
    private static String decodeString(int code, int delta, int key) {
        byte[] bytes = new byte[key + 1];
        int index = 0;
        int subtract = 6 - (code * 3);
        int factor = 32 + delta;
        if (null == DebugLog.encodedBytes) {
            factor = bytes.length + subtract - 21;
        }
        while (true) {
            int i2 = index;
            index++;
            bytes[i2] = (byte) factor;
            if (index == bytes.length) {
                break;
            }
            //noinspection ConstantConditions
            factor = factor + DebugLog.encodedBytes[1 + subtract] + -21;
            subtract++;
        }
        // With a high byte of 0, this deprecated constructor maps each byte to the char with the
        // same low eight bits, so no charset is involved.
        return new String(bytes, 0);
    }
}
