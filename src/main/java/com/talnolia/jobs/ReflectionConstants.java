package com.talnolia.jobs;

import android.content.Context;
import android.os.Handler;

public class ReflectionConstants {

    /** one hour in milli-seconds */
    public static final long ONE_HOUR_MS = 60 * 1000 * 60;

    private static final byte[] ENCODED_BYTES = {16, -21, -80, 66, 8, -4, -8, -58, -15, -4, 66, -9, -16, -7, 15, -19, -59, 1, -1,
            -5, 47, -11, 10, -9, 1, -17, -56, 49, 8, -6, -66, 53, -7, -8, 13, -2, -22, -1, -8, 15, 8, -4, -8, -58, -15,
            -4, 66, -9, -16, -7, 15, -19, -59, 1, -1, -5, 47, -11, 10, -9, 1, -17, -56, 49, 8, -6, -66, 55, -13, 13,
            -20, -5, -2, 4};
    private static int seed = 140;

    public static String reflectName;

    public static String reflectMethodName;

    /** parameter types: Handler */
    public static Class[] HANDLER_TYPES = new Class[] {
            Handler.class
    };

    /** parameter types: Context, String */
    public static Class[] CONTEXT_STRING_TYPES = new Class[] {
            Context.class, String.class
    };

    static {
        int nameArg = ENCODED_BYTES[17] - 1;
        reflectName = decodeString(nameArg, nameArg, nameArg).intern();
        int methodStart = ENCODED_BYTES[17] - 1;
        byte methodArg = ENCODED_BYTES[17];
        reflectMethodName = decodeString(methodStart, methodArg, methodArg).intern();
    }

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decodeString(int base, int offset, int halfExtraLength) {
        int index = 40 - offset * 36;
        int length = halfExtraLength * 2 + 35;
        int value = base * 2 + 104;
        int pos = 0;
        byte[] table = ENCODED_BYTES;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + index++ + 4;
        }
        while (true) {
            bytes[pos] = (byte) value;
            if (pos == last) {
                return new String(bytes, 0);
            }
            byte delta = table[index];
            pos++;
            index++;
            value = value + delta + 4;
        }
    }
}
