package com.umeng.common;

/**
 * Stand-in for the Umeng SDK's log helper, which the analytics records call: each level writes to
 * android.util.Log.
 */
public class Log {

    /** Warning, with the exception that caused it. */
    public static void a(String tag, String msg, Exception e) {
        android.util.Log.w(tag, msg, e);
    }

    /** Debug. */
    public static void b(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /** Debug, with the exception that caused it. */
    public static void b(String tag, String msg, Exception e) {
        android.util.Log.d(tag, msg, e);
    }

    /** Information. */
    public static void c(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    /** Error. */
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
