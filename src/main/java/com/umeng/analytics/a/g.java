/*
 * Each record reads from and writes into a JSONObject the caller supplies, and a() says whether it
 * may be kept.
 */
package com.umeng.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record that reads itself from a JSON object, writes itself into one, and tells whether it is
 * complete enough to keep.
 */
public interface g {
    void a(JSONObject object) throws JSONException;

    void b(JSONObject jsonRoot) throws JSONException;

    boolean a();
}
