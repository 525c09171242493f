/*
 * Serializable record of one item holding id, name, image and URL strings. It is filled from a
 * JSONObject whose keys are built at run time by decodeString from a byte table. Each field is set
 * only when its key is present with a non-null value, and stays null otherwise. getList turns a
 * JSONArray into a list of these records.
 */
package com.talnolia.jobs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelItem implements Serializable {

    private static final long serialVersionUID = 2755813894443127110L;

    private static final byte[] ENCODED = new byte[] { 38, -60, 16, -80, -3, -6, -13, 12, -8, 4, -6, -5 };
    private static int k = 35;

    public String id;
    public String name;
    public String img;
    public String url;

    public NovelItem(JSONObject j) throws JSONException {
        // Each key is rebuilt and interned on both the check and the read. With ENCODED[11] = -5,
        // the name key is decodeString(5, 2, 2), the image key is decodeString(0, 5, 1), and the
        // URL key is decodeString(12, 0, 1).
        if (!j.isNull(decodeString(0, 7, 0).intern())) {
            id = j.getString(decodeString(0, 7, 0).intern());
        }
        if (!j.isNull(decodeString(-ENCODED[11], -ENCODED[11] - 3, -ENCODED[11] - 3).intern())) {
            name = j.getString(decodeString(-ENCODED[11], -ENCODED[11] - 3, -ENCODED[11] - 3).intern());
        }
        if (!j.isNull(decodeString(0, -ENCODED[11], -ENCODED[11] - 4).intern())) {
            img = j.getString(decodeString(0, -ENCODED[11], -ENCODED[11] - 4).intern());
        }
        if (!j.isNull(decodeString(ENCODED.length, 0, 1).intern())) {
            url = j.getString(decodeString(ENCODED.length, 0, 1).intern());
        }
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null for a null array rather than an empty list. Null entries are skipped, and any
     * failing entry aborts the whole call with JSONException.
     */
    public static ArrayList<NovelItem> getList(JSONArray jArray) throws JSONException {
        if (jArray == null) return null;

        ArrayList<NovelItem> novelItemList = new ArrayList<NovelItem>();

        int cnt = jArray.length();
        int i = 0;
        for (; i < cnt; i++) {
            JSONObject j = jArray.getJSONObject(i);

            if (j == null) continue;

            NovelItem item = new NovelItem(j);
            novelItemList.add(item);
        }

        return novelItemList;
    }

    /**
     * Builds count+2 bytes. The first byte is base+105, and each following byte adds
     * ENCODED[index], with index starting at start+4. For example, the id key decodeString(0, 7,
     * 0) makes two bytes and reads only entry 11.
     */
    private static String decodeString(int base, int start, int count) {
        byte[] data = ENCODED;
        int value = base + 105;
        int index = start + 4;
        int pos = 0;
        int size = count + 2;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = index + value;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte b = data[index];
            pos++;
            value += b;
            index++;
        }
    }
}
