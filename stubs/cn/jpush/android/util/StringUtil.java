package cn.jpush.android.util;

/** Stand-in for the JPush push SDK's string helper (the SDK itself is not to be had here). */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
