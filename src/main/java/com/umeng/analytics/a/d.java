/*
 * An error record that adds its text under the key "error" to the date and time fields n reads and
 * writes. It is valid only with text and with n's own check passing, and reading throws if the key
 * is missing.
 */
package com.umeng.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error report: its text c, with the date and time it was made (n).
 */
public class d extends n implements g {
    private static final String k = "error";
    public String c;

    public d() {
    }

    public d(String error) {
        this.c = error;
    }

    @Override // com.umeng.analytics.a.n
    public boolean a() {
        return this.c != null && super.a();
    }

    @Override // com.umeng.analytics.a.n
    public void a(JSONObject object) throws JSONException {
        super.a(object);
        this.c = object.getString(k);
    }

    @Override // com.umeng.analytics.a.n
    public void b(JSONObject jsonRoot) throws JSONException {
        super.b(jsonRoot);
        jsonRoot.put(k, this.c);
    }
}
