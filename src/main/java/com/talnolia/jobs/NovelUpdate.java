/*
 * Serializable record holding id, page, last and date strings plus a nested list of NovelItem,
 * parsed from a JSONObject whose keys come from decodeString. The string fields are set only when
 * their key is present and non-null. The nested array is handed to NovelItem.getList. getList
 * converts a JSONArray into these records and rethrows any failure through sneakyThrow without
 * wrapping it.
 */
package com.talnolia.jobs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelUpdate implements Serializable {

    private static final long serialVersionUID = 8203272343823142418L;
    private static final byte[] ENCODED = new byte[] { 29, -120, 20, 115, 10, -12, 22, -22, -3, 6, 22, 1, 9, 18, -11, 6, 12 };
    /**
     * Both k and ENCODED[11] feed the key arguments below. k is not final, so reassigning it
     * changes which keys the constructor reads.
     */
    private static int k = 6;

    public String id;
    public String page;
    public String last;
    public String date;
    public ArrayList<NovelItem> noveltyList;

    public NovelUpdate(JSONObject j) throws JSONException {
        // With ENCODED[11] = 1 this is decodeString(0, 1, 7): two bytes, reading table entry 16.
        if (!j.isNull(decodeString(ENCODED[11] - 1, ENCODED[11], ENCODED[11] | 6))) {
            id = j.getString(decodeString(ENCODED[11] - 1, ENCODED[11], ENCODED[11] | 6));
        }
        if (!j.isNull(decodeString(k - 4, k - 6, k - 6))) {
            page = j.getString(decodeString(k - 4, k - 6, k - 6));
        }
        if (!j.isNull(decodeString(ENCODED[11], ENCODED[11] - 1, ENCODED[11] + 3))) {
            last = j.getString(decodeString(ENCODED[11], ENCODED[11] - 1, ENCODED[11] + 3));
        }
        if (!j.isNull(decodeString(k - 2, k - 6, ENCODED[16]))) {
            date = j.getString(decodeString(k - 2, k - 6, ENCODED[16]));
        }

        // -ENCODED[8] is 3, so this is decodeString(3, 0, 36): four bytes, starting at index 7 and
        // reading entries 7 to 9.
        if (!j.isNull(decodeString(-ENCODED[8], -ENCODED[8] - 3, (-ENCODED[8] - 3) | 0x24))) {
            JSONArray jArray = j.getJSONArray(decodeString(-ENCODED[8], -ENCODED[8] - 3, (-ENCODED[8] - 3) | 0x24));
            if (jArray != null) {

                noveltyList = NovelItem.getList(jArray);
            }
        }

    }

    public ArrayList<NovelItem> getNoveltyList() {
        return noveltyList;
    }

    public void setNoveltyList(ArrayList<NovelItem> noveltyList) {
        this.noveltyList = noveltyList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Declares no checked exception, yet a JSONException from any entry still reaches the caller
     * unchanged through sneakyThrow. A null array returns null.
     */
    public static ArrayList<NovelUpdate> getList(JSONArray jArray) {

        try {
            if (jArray == null) return null;

            ArrayList<NovelUpdate> novelUpateList = new ArrayList<NovelUpdate>();

            int cnt = jArray.length();
            int i = 0;
            for (; i < cnt; i++) {
                JSONObject j = jArray.getJSONObject(i);

                if (j == null) continue;

                NovelUpdate item = new NovelUpdate(j);
                novelUpateList.add(item);
            }

            return novelUpateList;
        } catch (Throwable $error) {
            throw sneakyThrow($error);
        }
    }

    /**
     * Builds 4-2*count bytes, so count must be 0 or 1 for the first write to fit. The first byte
     * is 112-base, and each following byte adds 7-ENCODED[index], with index starting at
     * 16-3*start.
     */
    private static String decodeString(int start, int count, int base) {
        int index = 16 - start * 3;
        byte[] data = ENCODED;
        int size = 4 - count * 2;
        int pos = 0;
        int value = 112 - base;
        byte[] out = new byte[size];
        if (data == null) {
            value = value + -size + 7;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (++pos == size) {
                return new String(out, 0).intern();
            }
            value = value + -data[index] + 7;
            index++;
        }
    }

    /**
     * The cast to T is unchecked and is not enforced at run time, so the original throwable is
     * thrown as is. The RuntimeException return type lets callers write throw sneakyThrow(e). The
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
