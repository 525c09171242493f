/*
 * Collects five kinds of analytics records in separate lists, loads them from a JSON object and
 * writes them back under five keys that are rebuilt from the byte table whenever an instance is
 * built. Each add method accepts a record only when it is non-null and its own a() check passes,
 * so the lists hold only records that were valid when added. Records of type b are grouped by
 * their a field: adding loose data, or merging another container, joins entries that share that
 * field instead of keeping duplicates. b() counts the stored items, c() empties every list, and
 * a() reports whether the container holds at least one record and all of them pass their own
 * check.
 */
package com.umeng.analytics.a;

import com.umeng.common.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class i implements g {
    private static int $$ = 79;
    /**
     * Delta table read by $(int,int,int) to rebuild every key, log tag and message used in this
     * class.
     */
    private static final byte[] $ = {
        (byte) 10, (byte) 8, (byte) -59, (byte) 2, (byte) -7, (byte) 14, (byte) -10, (byte) -1, (byte) -68, (byte) 77, (byte) 4, (byte) -7, (byte) -70, (byte) 67, (byte) 14, (byte) -10, (byte) 22, (byte) -88, (byte) 70, (byte) 14, (byte) -2, (byte) 4, (byte) 18, (byte) -16, (byte) 10, (byte) 7, (byte) 35, (byte) -12, (byte) 2, (byte) 10, (byte) -2, (byte) -5, (byte) 9, (byte) -41, (byte) 39, (byte) -1, (byte) 10, (byte) 7, (byte) -14, (byte) 14, (byte) -4, (byte) -3, (byte) 6, (byte) -12, (byte) 20, (byte) -14, (byte) 7, (byte) 12, (byte) 28, (byte) 9, (byte) 4, (byte) -75, (byte) 85, (byte) -4, (byte) -78, (byte) 88, (byte) -4, (byte) -8, (byte) 12, (byte) -14, (byte) -68, (byte) 75, (byte) 10, (byte) -3, (byte) 0, (byte) -77, (byte) 15, (byte) 1, (byte) 1, (byte) -10, (byte) 21, (byte) -6, (byte) -10, (byte) 6, (byte) 14, (byte) 1, (byte) -2, (byte) 4
    };
    /**
     * JSON keys, one per list: f for list a, g for list b, h for list c, i for list d and j for
     * list e. Reading and writing use the same pairing.
     */
    private final String f = $(-$[41], $$ & 497, $[1]);
    private final String g = $($[42], $[26] - 1, (int) $[64]);
    private final String h = $($[3], $[18], (int) $[66]);
    private final String i = $($[3], $[22], (int) $[66]);
    private final String j = $($[64], $[64] | 42, (int) $[66]);

    /**
     * Lists of accepted records: a holds h, b holds m, c holds d, d holds e and e holds b entries.
     * All are declared with the common type g, so later code casts list e back to b.
     */
    public ArrayList<g> a = new ArrayList();
    public ArrayList<g> b = new ArrayList();
    public ArrayList<g> c = new ArrayList();
    public ArrayList<g> d = new ArrayList();
    public ArrayList<g> e = new ArrayList();

    public i() {
    }

    public void a(h er) {
        if (er != null && er.a()) {
            this.a.add(er);
        }
    }

    public void a(m p) {
        if (p != null && p.a()) {
            this.b.add(p);
        }
    }

    public void a(d ec) {
        if (ec != null && ec.a()) {
            this.c.add(ec);
        }
    }

    public void a(e te) {
        if (te != null && te.a()) {
            this.d.add(te);
        }
    }

    /**
     * Adds one data item to the event entry whose a field equals key, or appends a new entry when
     * none matches. For example, with entries keyed x and y, adding under y grows y's list, while
     * adding under z appends a third entry. A null key never matches, so each such call creates an
     * entry; null or invalid data is dropped.
     */
    public void a(String key, a data) {
        if (data != null && data.a()) {
            Iterator it = this.e.iterator();
            b eventEntry;
            // Scans entries in list order and stops at the first match, so if two entries share a
            // key only the earlier one grows.
            do {
                if (!it.hasNext()) {
                    b eventEntry2 = new b(key, data);
                    this.e.add(eventEntry2);
                    return;
                }
                eventEntry = (b) ((g) it.next());
            } while (key == null || !key.equals(eventEntry.a));
            eventEntry.b.add(data);
        }
    }

    public void a(b ee) {
        if (ee != null && ee.a()) {
            this.e.add(ee);
        }
    }

    /**
     * Readers c through g share one shape: when the key is present, each element of its array is
     * parsed into a fresh record and handed to the matching add method, which drops records that
     * fail their check. A value that is not an array, or an element that is not an object, throws
     * JSONException.
     */
    private void c(JSONObject object) throws JSONException {
        if (object.has(this.f)) {
            JSONArray sessionsArray = object.getJSONArray(this.f);
            for (int n = 0; n < sessionsArray.length(); n++) {
                h er = new h();
                er.a(sessionsArray.getJSONObject(n));
                a(er);
            }
        }
    }

    private void d(JSONObject object) throws JSONException {
        if (object.has(this.g)) {
            JSONArray pagesArray = object.getJSONArray(this.g);
            for (int i = 0; i < pagesArray.length(); i++) {
                m ps = new m();
                ps.a(pagesArray.getJSONObject(i));
                a(ps);
            }
        }
    }

    private void e(JSONObject object) throws JSONException {
        if (object.has(this.i)) {
            JSONArray array = object.getJSONArray(this.i);
            for (int i = 0; i < array.length(); i++) {
                e te = new e();
                te.a(array.getJSONObject(i));
                a(te);
            }
        }
    }

    private void f(JSONObject object) throws JSONException {
        if (object.has(this.j)) {
            JSONArray array = object.getJSONArray(this.j);
            for (int i = 0; i < array.length(); i++) {
                b ee = new b();
                ee.a(array.getJSONObject(i));
                a(ee);
            }
        }
    }

    private void g(JSONObject object) throws JSONException {
        if (object.has(this.h)) {
            JSONArray array = object.getJSONArray(this.h);
            for (int i = 0; i < array.length(); i++) {
                d ce = new d();
                ce.a(array.getJSONObject(i));
                a(ce);
            }
        }
    }

    /**
     * Runs the readers in a fixed order, and the first exception stops the rest and is logged.
     * Records already added stay in the lists, so a bad element can leave the container partly
     * filled. Null input is ignored.
     */
    @Override // com.umeng.analytics.a.g
    public void a(JSONObject object) {
        if (object != null) {
            try {
                c(object);
                d(object);
                e(object);
                f(object);
                g(object);
            } catch (Exception e) {
                Log.b($($[0], $[16], (int) $[34]), $(-$[23], $[64], (int) $[25]), e);
            }
        }
    }

    /**
     * Turns one list into a JSON array by wrapping each record in j, built with this container.
     * Returns null instead of an empty array when the list is empty or nothing was put, so the
     * caller can leave the key out.
     */
    private JSONArray a(ArrayList<g> records) {
        JSONArray jSONArray = null;
        if (records.size() > 0) {
            JSONArray retValue = new JSONArray();
            j wrapper = null;
            Iterator it = records.iterator();
            while (true) {
                JSONArray retValue2 = retValue;
                if (!it.hasNext()) {
                    jSONArray = retValue2;
                    break;
                }
                g o = (g) it.next();
                // A failing wrapper construction is logged here rather than thrown to the caller.
                try {
                    wrapper = new j(this, o);
                } catch (Exception e) {
                    Log.a($($[0], $[16], (int) $[34]), $($$ >>> 2, 44, 46), e);
                }
                if (wrapper == null) {
                    retValue = retValue2;
                } else {
                    retValue = retValue2;
                    retValue.put(wrapper);
                }
            }
        }
        if (jSONArray == null || jSONArray.length() == 0) {
            return null;
        }
        return jSONArray;
    }

    /**
     * Writes each non-empty list under its key, so an empty list produces no key at all.
     */
    @Override // com.umeng.analytics.a.g
    public void b(JSONObject jsonRoot) throws JSONException {
        JSONArray psArry = a(this.a);
        JSONArray scArry = a(this.b);
        JSONArray teArry = a(this.d);
        JSONArray ceArray = a(this.c);
        JSONArray eArray = a(this.e);
        if (psArry != null) {
            jsonRoot.put(this.f, psArry);
        }
        if (scArry != null) {
            jsonRoot.put(this.g, scArry);
        }
        if (teArry != null) {
            jsonRoot.put(this.i, teArry);
        }
        if (ceArray != null) {
            jsonRoot.put(this.h, ceArray);
        }
        if (eArray != null) {
            jsonRoot.put(this.j, eArray);
        }
    }

    /**
     * Returns false as soon as any record in lists a, b, d, e and c (checked in that order) fails
     * its own a(). Otherwise returns true only when at least one list is non-empty, so an empty
     * container reports false.
     */
    @Override // com.umeng.analytics.a.g
    public boolean a() {
        boolean data_added = false;
        Iterator<g> it = this.a.iterator();
        while (true) {
            if (!it.hasNext()) {
                Iterator<g> it2 = this.b.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        Iterator<g> it3 = this.d.iterator();
                        while (true) {
                            if (!it3.hasNext()) {
                                Iterator<g> it4 = this.e.iterator();
                                while (true) {
                                    if (!it4.hasNext()) {
                                        Iterator<g> it5 = this.c.iterator();
                                        do {
                                            if (!it5.hasNext()) {
                                                if (this.a.size() != 0 || this.b.size() != 0 || this.d.size() != 0 || this.e.size() != 0 || this.c.size() != 0) {
                                                    data_added = true;
                                                }
                                                return data_added;
                                            }
                                        } while (it5.next().a());
                                        return false;
                                    } else if (!it4.next().a()) {
                                        return false;
                                    }
                                }
                            } else if (!it3.next().a()) {
                                return false;
                            }
                        }
                    } else if (!it2.next().a()) {
                        return false;
                    }
                }
            } else if (!it.next().a()) {
                return false;
            }
        }
    }

    /**
     * Merges another container into this one. Lists a, b, d and c are appended as they are, so
     * identical records can appear twice, while event entries go through b(ArrayList) to join
     * entries with the same key. The other container is left unchanged.
     */
    public void a(i ss) {
        this.a.addAll(ss.a);
        this.b.addAll(ss.b);
        this.d.addAll(ss.d);
        this.c.addAll(ss.c);
        b(ss.e);
    }

    /**
     * Joins event entries by their a field using a HashMap. Incoming entries are placed first and
     * this container's own entries after them; each later entry whose key was already seen is
     * folded into the first via b.a(b). The list is then refilled from the map values, so the
     * original order is lost. An empty argument changes nothing, even if this list already holds
     * duplicates, and entries with a null a are joined because HashMap accepts a null key.
     */
    private void b(ArrayList<g> events2) {
        if (!events2.isEmpty()) {
            HashMap map = new HashMap();
            Iterator it = events2.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                b ee = (b) ((g) it.next());
                if (map.containsKey(ee.a)) {
                    ((b) map.get(ee.a)).a(ee);
                } else {
                    map.put(ee.a, ee);
                }
            }
            Iterator it2 = this.e.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                b ee2 = (b) ((g) it2.next());
                if (map.containsKey(ee2.a)) {
                    ((b) map.get(ee2.a)).a(ee2);
                } else {
                    map.put(ee2.a, ee2);
                }
            }
            this.e.clear();
            Iterator it3 = map.values().iterator();
            while (it3.hasNext()) {
                this.e.add((b) it3.next());
            }
        }
    }

    /**
     * Counts items rather than entries: one per record in lists a, b, d and c, plus the size of
     * each event entry's b list. For example, 2 records in a, 1 in b and event entries holding 3
     * and 1 items give 7.
     */
    public int b() {
        int i = this.a.size() + this.b.size() + this.d.size() + this.c.size();
        Iterator it = this.e.iterator();
        while (it.hasNext()) {
            i += ((b) ((g) it.next())).b.size();
        }
        return i;
    }

    /**
     * Empties all five lists. Until something is added again, a() reports false and b() returns 0.
     */
    public void c() {
        this.a.clear();
        this.b.clear();
        this.d.clear();
        this.e.clear();
        this.c.clear();
    }

    // Rebuilds an interned string from the delta table.
    private static String $(int lengthBase, int keyBase, int valueBase) {
        // The result has lengthBase + 3 chars. The first is 116 - valueBase, and each next char
        // adds keys[keyIndex] - 1 to the previous one, reading the table from keyBase + 4 onward.
        // For example, lengthBase 2 yields five chars using four table entries.
        int keyIndex = keyBase + 4;
        int value = 116 - valueBase;
        byte[] keys = $;
        int index = 0;
        byte[] out = new byte[lengthBase + 3];
        int count = out.length - 1;
        if (keys == null) {
            keyIndex++;
            value = value + count - 1;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == count) {
                // String(byte[], int) with hibyte 0 maps each byte to the char with the same low
                // eight bits, so negative bytes become chars 128 to 255. intern() makes equal
                // results share one instance.
                return new String(out, 0).intern();
            }
            index++;
            value = value + keys[keyIndex] - 1;
            keyIndex++;
        }
    }
}
