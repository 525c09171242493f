/*
 * Chat message model that adds image, voice, length and type fields to what Message2 holds. The
 * JSON constructor lets the superclass read the shared fields first. It then reads five optional
 * string fields, each only when its key is present and not JSON null, so an absent key leaves its
 * field null. The key names are built at run time by decodeString from the byte table rather than
 * written as literals.
 */
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends Message2 {
    private static final long serialVersionUID = 3905014065613455445L;
    private static final byte[] strings = {86, -125, 31, 11, 1, -2, -12, 1, -1, -15, -17, -16, -2, -12, 19, 3, -13, 7, -18, -13, -12, -12, -4};
    private static int seed = 199;
    public String img_big;
    public String img_small;
    public String length;
    public String mtype;
    public String voice;

    public ChatMessage() {
    }

    public ChatMessage(String uid, String mid, String fromto_id, String content, String created, String is_send, String mtype) {
        super(uid, mid, fromto_id, content, created, is_send, mtype);
    }

    /**
     * Each key is built twice, once for the isNull test and once for getString; both calls pass
     * the same arguments, so both yield the same interned string.
     */
    public ChatMessage(JSONObject json) throws JSONException {
        super(json);
        if (!json.isNull(decodeString(strings[4], strings[15], 33))) {
            this.mtype = json.getString(decodeString(strings[4], strings[15], 33));
        }
        if (!json.isNull(decodeString(-strings[5], strings[17], strings[17] | 0x20))) {
            this.img_small = json.getString(decodeString(-strings[5], strings[17], strings[17] | 0x20));
        }
        if (!json.isNull(decodeString(-strings[5], -strings[5] - 2, 22))) {
            this.img_big = json.getString(decodeString(-strings[5], -strings[5] - 2, 22));
        }
        if (!json.isNull(decodeString(strings[4], -strings[9], '*'))) {
            this.voice = json.getString(decodeString(strings[4], -strings[9], '*'));
        }
        if (!json.isNull(decodeString(strings[4] - 1, (strings[4] - 1) | 10, strings[4] - 1))) {
            this.length = json.getString(decodeString(strings[4] - 1, (strings[4] - 1) | 10, strings[4] - 1));
        }
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int a, int b, int c) {
        // The result length is 6 minus a, the first char is c plus 76, and each further char adds
        // the table entry from index b plus 4 onward plus 6; for example, a of 1 gives five chars.
        int d = 0;
        b += 4;
        char[] ret = new char[(6 - a)];
        int i = 0;
        c += 76;
        byte[] array = strings;
        do {
            int i2 = d + 1;
            // Casting to byte and then masking with 255 keeps every char in the range 0 to 255,
            // whatever the running sum.
            ret[i] = (char) (((byte) c) & 255);
            i = i2;
            if (i == ret.length) {
                break;
            }
            c += array[b] + 6;
            b++;
            d = i;
        } while (array != null);
        return new String(ret).intern();
    }
}
