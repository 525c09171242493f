/*
 * Logging helpers that wrap android.util.Log. Each public method first asks a(int level) whether
 * the level passes and returns -1 if it does not. Otherwise it passes the text to the private
 * b(tag, content) hook, then to Log, and returns Log's result. The varargs overloads join their
 * arguments with d before logging. The default tag and other strings are built from the byte table
 * by $, so the table must be set before a_3 and the static block run; Java's textual field order
 * ensures this.
 */
package com.baidu.mobstat.a;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

public final class b {
    /**
     * Source bytes read by $. Every string the class builds, including the default tag, depends on
     * these exact values and their order.
     */
    private static final byte[] $ = {13, -121, -108, -93, 45, 2, -47, 64, 11, 7, 29, -4, 10, -22, 65, 10, -58, 50, 10,
            -4, 61, 10, -41, 67, 10, -59, 47, 10, 10, 13, 7, 30, -5, 17, -51, 72, 13, 2, 44, -3, 9, 13, 25, -73, 61, -5,
            17};

    private static int $$ = 228;
    /**
     * Built from the table while the class loads, which works only because the table is declared
     * and set above.
     */
    private static final SimpleDateFormat a_3 = new SimpleDateFormat($(0, 26, $[23]));

    static {
        // Runs a() once when the class loads.
        a();
    }

    /**
     * 从编码表解出字符串
     */
    private static String $(int lengthSeed, int indexSeed, int seed) {
        // Builds a string of 18 - lengthSeed bytes. The first byte is seed + 10, and each next
        // byte adds table[index] - 10, with index starting at 38 - indexSeed and moving up one per
        // byte. For example, lengthSeed 8 with indexSeed 0 gives 10 bytes and reads entries 38
        // through 46.
        int value = seed + 10;
        int length = 18 - lengthSeed;
        int index = 38 - indexSeed;
        int pos = 0;
        byte[] table = $;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            int previous = index;
            index++;
            value = previous + last - 10;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // String(byte[], int hibyte) with hibyte 0 maps each byte to a char in 0-255, so
                // negative bytes become 128-255. intern makes repeated calls share one instance.
                return new String(out, 0).intern();
            }
            pos++;
            byte step = table[index];
            index++;
            value = value + step - 10;
        }
    }

    /**
     * Logs msg at debug level under the class's default table-built tag.
     */
    public static int a(String msg) {
        return a($($[40] - 1, 0, $[23]), msg);
    }

    /**
     * d输出
     */
    public static int a(String tag, String msg) {
        // a(int) passes only INFO and above, so debug calls return -1 here without logging.
        if (!a(Log.DEBUG)) {
            return -1;
        }

        b(tag, msg);
        return Log.d(tag, msg);
    }

    /**
     * d输出
     */
    public static int a(String tag, Throwable tr) {
        if (!a(Log.DEBUG)) {
            return -1;
        }

        // The tag argument is logged as the message under the default tag. The hook receives the
        // trace already formatted into text, while Log.d receives the Throwable itself.
        a($($[40] - 1, 0, $[23]), tag, tr);
        return Log.d($($[40] - 1, 0, $[23]), tag, tr);
    }

    /**
     * d输出
     */
    public static int a(Throwable tr) {
        // Empty message, so the hook's text is only the separator followed by the stack trace.
        return a("", tr);
    }

    /**
     * The level is checked before d, so the joined string is built only when it would be logged.
     */
    public static int a(Object... objs) {
        if (!a(Log.DEBUG)) {
            return -1;
        }

        return a(d(objs));
    }

    /**
     * Public, so it can run again after the static block, and each call passes the same
     * table-built string to a.a.
     */
    public static void a() {
        a.a($($[40] - 1, $[40], 85));
    }

    /**
     * 带栈的log记录
     */
    private static void a(String tag, String msg, Throwable tr) {
        // Renders the stack trace into a string, so the hook receives message, separator and trace
        // as one text.
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        tr.printStackTrace(pw);
        StringBuilder sb = new StringBuilder(msg);
        byte separator = $[33];
        sb.append($(separator, separator << 1, 0));
        sb.append(errors.toString());
        b(tag, sb.toString());

        // StringWriter.close has no effect but declares IOException, which is caught and logged as
        // a warning.
        pw.close();
        try {
            errors.close();
        } catch (IOException e) {
            Log.w($($[40], 34, $[23] - 1), "", e);
        }
    }

    /**
     * 是否输出
     */
    public static boolean a(int level) {
        return a($($[40] - 1, 0, $[23]), level);
    }

    /**
     * 是否输出
     */
    public static boolean a(String tag, int level) {
        // Only the level decides and the tag is ignored. INFO (4), WARN (5) and ERROR (6) return
        // true; VERBOSE (2) and DEBUG (3) return false.
        if (level >= Log.INFO) {
            return true;
        }
        return false;
    }

    /**
     * 记录warning
     */
    public static int b(String msg) {
        // WARN is 5, which a(int) accepts, so this method always goes on to Log.w.
        if (!a(Log.WARN)) {
            return -1;
        }

        b($($[40] - 1, 0, $[23]), msg);
        return Log.w($($[40] - 1, 0, $[23]), msg);
    }

    public static int b(Object... objs) {
        if (!a(Log.WARN)) {
            return -1;
        }

        return b(d(objs));
    }

    private synchronized static void b(String tag, String content) {
    }

    /**
     * 记录错误
     */
    public static int c(String msg) {
        // ERROR is 6, so this check always passes and the message reaches Log.e.
        if (!a(Log.ERROR)) {
            return -1;
        }

        b($($[40] - 1, 0, $[23]), msg);
        return Log.e($($[40] - 1, 0, $[23]), msg);
    }

    public static int c(Object... objs) {
        if (!a(Log.ERROR)) {
            return -1;
        }

        return c(d(objs));
    }

    /**
     * 连接对象到字符串
     */
    private static String d(Object[] objs) {
        // Each element is followed by one space, so the result ends with a space. A null element
        // appends "null", and an empty array gives "".
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs) {
            sb.append(obj).append(' ');
        }
        return sb.toString();
    }
}
