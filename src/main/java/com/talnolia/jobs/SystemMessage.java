/*
 * Push message subtype with the constant MSG_SYS set to "3" and no fields of its own; every
 * constructor, including the JSON one, delegates to PushMessage.
 */
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessage extends PushMessage {
    public static final String MSG_SYS = "3";
    private static final long serialVersionUID = 2967313722134041917L;
    private static final byte[] strings = {52, -126, -2, -122};
    private static int seed = 12;

    public SystemMessage() {
    }

    public SystemMessage(String uid, String mid, String fromto_id, String content, String created, String is_send, String mtype) {
        super(uid, mid, fromto_id, content, created, is_send, mtype);
    }

    public SystemMessage(JSONObject json) throws JSONException {
        super(json);
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int a, int b, int c) {
        // The result length is 1 minus 3c, so c of 0 gives one char and a positive c gives a
        // negative array size. The first char is 51 minus 4b, and each next char subtracts the
        // table entry, starting at index a plus 5.
        b *= 4;
        char[] ret = new char[(1 - c * 3)];
        int i = 0;
        int b2 = 51 - b;
        a += 4;
        byte[] array = strings;
        do {
            a++;
            ret[i] = (char) (((byte) b2) & 255);
            i++;
            if (i == ret.length) {
                break;
            }
            b2 += -array[a];
        } while (array != null);
        return new String(ret);
    }
}
