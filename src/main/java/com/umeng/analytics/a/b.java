/*
 * Keeps every occurrence of one event under its id and maps the entry to and from a JSON object
 * whose single key is that id and whose value is an array of occurrence objects. Reading fills
 * both fields from such an object, writing puts the id with the array, and a(b) merges in another
 * entry's list without comparing ids.
 */
package com.umeng.analytics.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The occurrences b of one event, under its id a. It is written as one object whose only key is
 * the event id, naming the array of its occurrences.
 */
public class b implements g {
    public String a;
    public List<a> b = new ArrayList<a>();

    public b() {
    }

    public b(String key, a data) {
        this.a = key;
        this.b.add(data);
    }

    /**
     * Takes over the occurrences of another entry of the same event.
     */
    public void a(b other) {
        this.b.addAll(other.b);
    }

    /**
     * Valid only with an id, at least one occurrence, and every occurrence valid, so one bad
     * occurrence rejects the whole entry.
     */
    @Override // com.umeng.analytics.a.g
    public boolean a() {
        if (this.a == null || this.b.isEmpty()) {
            return false;
        }
        for (a data : this.b) {
            if (!data.a()) {
                return false;
            }
        }
        return true;
    }

    @Override // com.umeng.analytics.a.g
    public void a(JSONObject object) throws JSONException {
        // Only the first key is read. An object with no keys leaves the entry as it was, and read
        // occurrences are appended to any already held.
        Iterator<String> keys = object.keys();
        if (keys.hasNext()) {
            this.a = keys.next();
            JSONArray array = object.getJSONArray(this.a);
            for (int n = 0; n < array.length(); n++) {
                a data = new a();
                data.a(array.getJSONObject(n));
                this.b.add(data);
            }
        }
    }

    @Override // com.umeng.analytics.a.g
    public void b(JSONObject jsonRoot) throws JSONException {
        JSONArray array = new JSONArray();
        for (a data : this.b) {
            JSONObject object = new JSONObject();
            data.b(object);
            array.put(object);
        }
        jsonRoot.put(this.a, array);
    }
}
