/*
 * Combines a session record from the parent class l with an optional DeviceProfile and stores both
 * in one flat JSONObject. Writing puts the profile's keys first and the parent's after them.
 * Reading parses the parent fields, then tries to build a profile from the same object.
 * toJsonObject writes into a fresh object.
 */
package com.umeng.analytics.payload;

import android.content.Context;

import com.umeng.analytics.a.l;
import com.umeng.common.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session record with an optional DeviceProfile body written into the same JSON object as the
 * session fields.
 */
public class ExtendedRecord extends l implements JsonRecord {
    private static final byte[] DATA = {90, -43, 86, 108, 3, -11, -1, 9, -6, 6, 70, -77, -4, 11, 1, -20, 10, -7, 0, 77, -74, -6, 7, -10, 78, -74, -6, 77, -45, -22, -21, 6, 10, -6, -35, 12, -2, -10, 2, 5, -9, 41, -39, 1, -10, -7};
    private static int SEED = 252;
    /**
     * Package-private and may stay null, in which case nothing from the profile is written.
     */
    DeviceProfile body;

    public ExtendedRecord() {
    }

    /**
     * Passes id to the parent's a(String) first, then gathers a full profile from the context.
     */
    public ExtendedRecord(Context context, String id) {
        a(id);
        this.body = DeviceProfile.fromContext(context);
    }

    public void setBody(DeviceProfile body) {
        this.body = body;
    }

    public void writeBody(JSONObject json) throws JSONException {
        if (this.body != null) {
            this.body.writeJson(json);
        }
    }

    public void readBody(JSONObject json) throws JSONException {
        DeviceProfile entity = new DeviceProfile();
        entity.readJson(json);
        // An invalid profile is dropped and the previous body is kept; a missing required key
        // instead throws out of entity.readJson before this check is reached.
        if (entity.isValid()) {
            this.body = entity;
        }
    }

    /**
     * Returns the parent's a() result. A null body only logs a line when g.i is set and never
     * makes the record invalid.
     */
    @Override
    public boolean isValid() {
        if (this.body == null && com.umeng.analytics.g.i) {
            Log.c(decode(DATA[14], DATA[18], DATA[14]).intern(), decode(DATA[18], DATA[14], DATA[18]).intern());
        }
        return super.a();
    }

    @Override
    public void readJson(JSONObject json) {
        if (json != null) {
            // Failures are printed, not thrown. If super.a(json) throws, readBody is skipped and
            // fields already read stay set.
            try {
                super.a(json);
                readBody(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        // Both writers fill the same object, so if a key name is shared, the parent's value wins
        // because it is written last.
        writeBody(json);
        super.b(json);
    }

    /**
     * When writeJson throws, this returns a partly filled object rather than null, since the
     * object exists before writing starts.
     */
    public JSONObject toJsonObject() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            writeJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    // Rebuilds a string from the delta table: each next char is the previous one minus the table byte minus 1.
    private static String decode(int start, int count, int seed) {
        // start picks the first table index in steps of 30. count sets the length in steps of 18,
        // giving 13, 31 and 49 characters for counts 0, 1 and 2. seed shifts the first character
        // down in steps of 32.
        int index = start * 30 + 4;
        int value = 109 - seed * 32;
        int pos = 0;
        int size = count * 18 + 13;
        byte[] data = DATA;
        byte[] out = new byte[size];
        if (data == null) {
            index++;
            value = size + -value - 1;
        }
        while (true) {
            out[pos] = (byte) value;
            if (++pos == size) {
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            value = value + -delta - 1;
        }
    }
}
