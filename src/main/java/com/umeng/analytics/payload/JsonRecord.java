/*
 * Implementers provide only readJson, writeJson and isValid. The default methods route g's
 * a(JSONObject), b(JSONObject) and a() to them, so any code that calls through g reaches these
 * readable versions.
 */
package com.umeng.analytics.payload;

import com.umeng.analytics.a.g;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The readable names of a record's JSON methods. Every JsonRecord is also a g, so it can stand
 * where the a records are used.
 */
public interface JsonRecord extends g {
    void readJson(JSONObject json) throws JSONException;

    void writeJson(JSONObject json) throws JSONException;

    boolean isValid();

    @Override
    default void a(JSONObject object) throws JSONException {
        readJson(object);
    }

    @Override
    default void b(JSONObject jsonRoot) throws JSONException {
        writeJson(jsonRoot);
    }

    @Override
    default boolean a() {
        return isValid();
    }
}
