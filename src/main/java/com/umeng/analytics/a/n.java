/*
 * Base record holding two strings, g_2 and h_2. They are filled at construction by splitting the
 * value of com.umeng.common.util.h.a(), then validated, written to and read from JSON under two
 * rebuilt keys. Subclasses l and m call these methods through super before handling their own
 * fields.
 */
package com.umeng.analytics.a;

import com.umeng.common.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class n {
    private static final byte[] $ = {
        (byte) 4, (byte) 68, (byte) 102, (byte) 16, (byte) 9, (byte) -6, (byte) 6, (byte) -31, (byte) -21, (byte) 13, (byte) 67, (byte) -81, (byte) -5, (byte) 80, (byte) -54, (byte) -23, (byte) -6, (byte) 6, (byte) 67, (byte) -75, 
        (byte) -12, (byte) 81, (byte) -80, (byte) -3, (byte) -7, (byte) 82, (byte) -75, (byte) -7, (byte) 3, (byte) -13, (byte) 9, (byte) 6, (byte) -13, (byte) 1, (byte) -19, (byte) 19, 
        (byte) -1, (byte) 1, (byte) -21, (byte) 13, (byte) -36, (byte) 11, (byte) -3, (byte) -11, (byte) 1, (byte) 4, (byte) -10, (byte) 40, (byte) -40, (byte) 0, 
        (byte) -11, (byte) -8
    };
    private static int $$ = 2;
    public String g_2;
    /**
     * Built with the same arguments as the keys in b and a, so i and j_2 equal the keys for g_2
     * and h_2.
     */
    protected final String i = $($[33], $[3], (int) $[4]);
    public String h_2;
    protected final String j_2 = $(-$[20], $[49], (int) $[4]);

    /**
     * split takes a regular expression and must produce at least two parts: if the value has no
     * separator, index 1 throws ArrayIndexOutOfBoundsException and construction fails.
     */
    public n() {
        String data = com.umeng.common.util.h.a();
        this.g_2 = data.split($($[41], 84, -$[46]))[0];
        this.h_2 = data.split($($[41], 84, -$[46]))[1];
    }

    /**
     * Valid only when both fields are non-null; otherwise it logs and returns false.
     */
    public boolean a() {
        if (this.g_2 != null && this.h_2 != null) {
            return true;
        }
        byte b = $[49];
        Log.b($(b, b | 39, $[6]), $($[41], 48, $[49]));
        return false;
    }

    public void b(JSONObject jsonRoot) throws JSONException {
        jsonRoot.put($($[33], $[3], (int) $[4]), this.g_2);
        jsonRoot.put($(-$[20], $[49], (int) $[4]), this.h_2);
    }

    public void a(JSONObject object) throws JSONException {
        this.g_2 = object.getString($($[33], $[3], (int) $[4]));
        this.h_2 = object.getString($(-$[20], $[49], (int) $[4]));
    }

    // Rebuilds an interned string from the delta table.
    private static String $(int keyBase, int valueBase, int lengthBase) {
        // Length is 31 - 3 * lengthBase, for example 25 for lengthBase 2. The first char is 116 -
        // valueBase, and each next one subtracts keys[keyIndex] + 2, with keyIndex starting one
        // past 39 - 3 * keyBase.
        int keyIndex = 39 - keyBase * 3;
        int value = 116 - valueBase;
        int index = 0;
        byte[] keys = $;
        int length = 31 - lengthBase * 3;
        byte[] out = new byte[length];
        int count = length - 1;
        if (keys == null) {
            value = count + -keyIndex - 2;
        }
        while (true) {
            keyIndex++;
            out[index] = (byte) value;
            if (index++ == count) {
                return new String(out, 0).intern();
            }
            value = value + -keys[keyIndex] - 2;
        }
    }
}
