/*
 * Adds a session identifier, field e, to the two base fields of n and carries it through
 * validation and JSON reading and writing, each time after the base class has done its part.
 * Validation fails with a logged message when the identifier is missing, before the base check
 * runs. Reading requires the identifier key and throws JSONException when it is absent.
 */
package com.umeng.analytics.a;

import com.umeng.common.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class l extends n {
    private static int $$ = 87;
    private static final byte[] $ = {
        (byte) 28, (byte) -76, (byte) 87, (byte) 50, (byte) 37, (byte) -10, (byte) 4, (byte) 12, (byte) 0, (byte) -3, (byte) 11, (byte) -39, (byte) 41, (byte) 1, (byte) 12, (byte) 9, (byte) -11, (byte) 17, (byte) 3, (byte) -7, (byte) 9, (byte) 2, (byte) -12, (byte) 13, (byte) -2, (byte) 21, (byte) 17, (byte) 3, (byte) -7, (byte) 9, (byte) 2, (byte) -75, (byte) 76, (byte) -2, (byte) -65, (byte) 76,
        (byte) 13, (byte) -80, (byte) 81, (byte) 4, (byte) 8, (byte) -81, (byte) 76, (byte) 8, (byte) -2, (byte) 14, (byte) -8, (byte) -5, (byte) 14, (byte) 0, (byte) 20, (byte) -18, (byte) 2
    };
    public static final String f = "session_id";
    /**
     * Session identifier; it stays null until set by a(String), by a subclass constructor or by
     * a(JSONObject).
     */
    public String e;

    public l() {
    }

    public void a(String id) {
        this.e = id;
    }

    @Override // com.umeng.analytics.a.n
    public boolean a() {
        if (this.e == null) {
            int tagLength = $[18];
            int tagKey = -$[19];
            int seed = $$ & 59;
            byte b = $[8];
            Log.b($(tagLength, tagKey, seed).intern(), $(seed, (int) b, (int) (b | 16)).intern());
            return false;
        }
        return super.a();
    }

    @Override // com.umeng.analytics.a.n
    public void b(JSONObject jsonRoot) throws JSONException {
        super.b(jsonRoot);
        // Written after the base fields under a key that is rebuilt on each call. Reading uses the
        // same arguments, so both sides use the same key.
        jsonRoot.put($($[8], $[18], (int) $[8]).intern(), this.e);
    }

    @Override // com.umeng.analytics.a.n
    public void a(JSONObject object) throws JSONException {
        super.a(object);
        this.e = object.getString($($[8], $[18], (int) $[8]).intern());
    }

    // Rebuilds a string from the delta table.
    private static String $(int lengthBase, int keyBase, int valueBase) {
        // Produces lengthBase + 10 chars. The first is 115 - 2 * valueBase and each next char adds
        // keys[keyIndex] - 3, with reading starting at index 25 - 3 * keyBase. Unlike the other
        // helpers it does not intern, so the callers do.
        byte[] keys = $;
        int length = lengthBase + 10;
        int value = 115 - valueBase * 2;
        int keyIndex = 25 - keyBase * 3;
        int index = 0;
        byte[] out = new byte[length];
        int count = length - 1;
        if (keys == null) {
            int previous = keyIndex;
            keyIndex++;
            value = previous + value - 3;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == count) {
                return new String(out, 0);
            }
            index++;
            value = value + keys[keyIndex] - 3;
            keyIndex++;
        }
    }
}
