/*
 * Serializable tag holding a name and an optional id. It is built directly or from a JSONObject
 * whose two keys are produced by decodeString from a byte table. A null JSONObject leaves both
 * fields null.
 */
package com.talnolia.jobs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Tag implements Serializable {

    private static final long serialVersionUID = 4961113952214955693L;

    private static final byte[] ENCODED = new byte[] { 75, 85, 105, 52, -13, 12, -8, -5 };
    /**
     * With key 11, key & 5 is 1, so the id key is decodeString(1, 1, 0). key is not final, and
     * reassigning it changes that lookup.
     */
    private static int key = 11;

    public String name;
    public String id;

    public Tag(String name) {
        this.name = name;
    }

    public Tag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Each field is read only when its key is present with a non-null value, and stays null
     * otherwise.
     */
    public Tag(JSONObject obj) throws JSONException {
        if (obj != null) {
            if (!obj.isNull(decodeString((key & 5), (key & 5), (key & 5) - 1).intern()))
                id = obj.getString(decodeString((key & 5), (key & 5), (key & 5) - 1).intern());
            if (!obj.isNull(decodeString(0, 0, 1).intern())) name = obj.getString(decodeString(0, 0, 1).intern());
        }
    }

    /**
     * Builds count*2+2 bytes. The first byte is 110-5*base, and each following byte adds
     * ENCODED[index], with index starting at start*3+4. For example, decodeString(1, 1, 0) makes 2
     * bytes from entry 7, and decodeString(0, 0, 1) makes 4 bytes from entries 4 to 6.
     */
    private static String decodeString(int base, int start, int count) {
        int size = count * 2 + 2;
        byte[] data = ENCODED;
        int index = start * 3 + 4;
        int value = 110 - base * 5;
        int pos = 0;
        byte[] out = new byte[size];
        if (data == null) {
            value = size + index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (++pos == size) {
                return new String(out, 0);
            }
            byte b = data[index];
            index++;
            value += b;
        }
    }
}
