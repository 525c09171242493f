/*
 * The given record writes its own fields into this object while it is being constructed.
 */
package com.umeng.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record of the lists of i, written out as its own JSON object.
 */
class j extends JSONObject {
    j(i records, g record) throws JSONException {
        record.b(this);
    }
}
