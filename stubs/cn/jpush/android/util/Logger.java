package cn.jpush.android.util;

import android.util.Log;

/**
 * Stand-in for the JPush push SDK's logger (the SDK itself is not to be had here). The callers pass
 * no message, so each level logs where it was called from; debug and verbose only in debug mode
 * (JPushInterface.setDebugMode).
 */
public class Logger {

    private static final String TAG = "JPush";
    public static boolean debugEnabled;

    public static void verbose() {
        if (debugEnabled) {
            Log.v(TAG, caller());
        }
    }

    public static void debug() {
        if (debugEnabled) {
            Log.d(TAG, caller());
        }
    }

    public static void info() {
        Log.i(TAG, caller());
    }

    public static void warn() {
        Log.w(TAG, caller());
    }

    public static void error() {
        Log.e(TAG, caller());
    }

    public static void logException() {
        Log.e(TAG, "exception at " + caller());
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement e = trace.length > 2 ? trace[2] : trace[trace.length - 1];
        return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
    }
}
