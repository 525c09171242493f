/*
 * The constructor reads index 0 as the name and index 1 as a long, and throws JSONException if
 * either entry is missing or mistyped.
 */
package com.umeng.analytics.a;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One activity of a session: its name a and its duration b in seconds, kept as the two-element
 * array [a, b].
 */
public class k {
    public String a;
    public long b;

    public k(JSONArray array) throws JSONException {
        this.a = array.getString(0);
        this.b = array.getLong(1);
    }
}
