/*
 * Models one app session, adding a total duration c, two DeviceProfile values and a list of
 * per-activity entries to the identified record of l. Static helpers keep a running session in
 * SharedPreferences: the editor methods add each resume-to-pause span to a stored total, append
 * activity entries to a stored string and record the pause time. a(Context) later turns those
 * stored values into a session object and resets the total and the activity string. Instances are
 * also read from and written to JSON, where the activity list travels as an array of two-element
 * arrays.
 */
package com.umeng.analytics.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.analytics.payload.DeviceProfile;
import com.umeng.common.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class m extends l implements g {
    private static final String k = "duration";
    private static final String l = "activities";
    private static final String m = "terminate_time";
    private static int $$ = 75;
    private static final byte[] $ = {
        (byte) 98, (byte) 120, (byte) -8, (byte) 121, (byte) -4, (byte) 10, (byte) 0, (byte) -10, (byte) 5, (byte) -7, (byte) -71, (byte) 76, (byte) 3, (byte) -12, (byte) -2, (byte) 19, (byte) -11, (byte) 6, (byte) -1, (byte) -78, (byte) 73, (byte) 5, (byte) -8, (byte) 9, (byte) -79, (byte) 73, (byte) 5, (byte) -78, (byte) 52, (byte) 17, (byte) 13, (byte) -5, (byte) -4, (byte) 5, (byte) -13, (byte) 19, (byte) -15, 
        (byte) -57, (byte) 3, (byte) 78, (byte) -81, (byte) 10, (byte) -7, (byte) 63, (byte) -7, (byte) -15, (byte) 13, (byte) -5, (byte) -4, (byte) 5, (byte) -13, (byte) 19, (byte) -15, (byte) -6, (byte) 21, (byte) -11, (byte) 4, (byte) -8, (byte) 34, (byte) -13, (byte) 1, (byte) 9, (byte) -3, (byte) -6, (byte) 8, (byte) -42, (byte) 38, (byte) -2, (byte) 9, (byte) 6, (byte) -14, (byte) 14, (byte) 0, (byte) -10, (byte) 6, (byte) -1, 
        (byte) -15, (byte) 10, (byte) -5, (byte) 2, (byte) 17, (byte) -11, (byte) 13, (byte) -13, (byte) 11, (byte) -11, (byte) -4, (byte) 14, (byte) -4, (byte) 10, (byte) 0, (byte) -10, (byte) 5, (byte) -7, (byte) -71, (byte) 36, (byte) 49, (byte) -3, (byte) -17, (byte) 19, (byte) -11, (byte) 6, (byte) -1, (byte) -78, (byte) 73, (byte) 5, (byte) -8, (byte) 9, (byte) -79, (byte) 73, (byte) 5, (byte) -78, (byte) 52, (byte) 17, (byte) 13, (byte) -5, (byte) -4, (byte) 5, 
        (byte) -13, (byte) 19, (byte) -15, (byte) -4, (byte) 10, (byte) 0, (byte) -10, (byte) 5, (byte) -7, (byte) -71, (byte) 33, (byte) 34, (byte) 17, (byte) -11, (byte) 13, (byte) -13, (byte) 11, (byte) -11, (byte) -4, (byte) 14, (byte) -83, (byte) 73, (byte) 5, (byte) -8, (byte) 9, (byte) -79, (byte) 73, (byte) 5, (byte) -78, (byte) 52, (byte) 17, (byte) 13, (byte) -5, (byte) -4, (byte) 5, (byte) -13, (byte) 19, (byte) -15, (byte) -4, (byte) 10, (byte) 0, (byte) -10, (byte) 5, 
        (byte) -7, (byte) -71, (byte) 82, (byte) -13, (byte) -2, (byte) 2, (byte) 4, (byte) 13, (byte) -17, (byte) -69, (byte) 65, (byte) 13, (byte) -10, (byte) -68, (byte) 84, (byte) -2, (byte) -17, (byte) 13, (byte) 5, (byte) -3, (byte) -1, (byte) 3, (byte) 2, (byte) -84, (byte) 52, (byte) 30, (byte) -17, (byte) 5, (byte) 0, (byte) 3, (byte) -6, (byte) -67, (byte) 73, (byte) 5, (byte) -78, (byte) 52, (byte) 17, (byte) 13, (byte) -5, (byte) -4, (byte) 5, (byte) -13, (byte) 19, (byte) -15, 
        (byte) -69, (byte) 17, (byte) -3, (byte) -17, (byte) 19, (byte) -11, (byte) 6, (byte) -1
    };
    /**
     * Activity entries, each k built from a two-element JSON array. The field becomes null after
     * a(Context) when nothing was stored, which a() and h check for.
     */
    private ArrayList<k> d = new ArrayList<>();
    public DeviceProfile a;
    public DeviceProfile b_3;
    /**
     * Total session duration. a() rejects the session while it is zero or negative, and b writes
     * it only when it is positive.
     */
    public long c = 0;

    public m() {
    }

    public m(String sessionId2) {
        this.e = sessionId2;
    }

    /**
     * Builds a session from stored preferences, or returns null when no session id is stored. Both
     * profiles come from separate DeviceProfile.fromContext calls and are kept only when valid.
     * All stored values are read before a(SharedPreferences) resets the total and the activity
     * string; reversing that order would load the reset values.
     */
    public static m a(Context context) {
        SharedPreferences prefs = com.umeng.analytics.j.e(context);
        String sessionId2 = prefs.getString($($[60], $[171], 41), null);
        if (sessionId2 == null) {
            return null;
        }
        m session = new m(sessionId2);
        DeviceProfile appInfo2 = DeviceProfile.fromContext(context);
        if (appInfo2 != null && appInfo2.a()) {
            session.a = appInfo2;
        }
        DeviceProfile deviceInfo2 = DeviceProfile.fromContext(context);
        if (deviceInfo2 != null && deviceInfo2.a()) {
            session.b_3 = deviceInfo2;
        }
        session.d = c(prefs);
        session.c = d(prefs);
        String[] tToken_device = b(prefs);
        // Only a result with exactly two parts replaces the base fields set by the constructor of
        // n; otherwise those fields keep their values.
        if (tToken_device != null && tToken_device.length == 2) {
            session.g_2 = tToken_device[0];
            session.h_2 = tToken_device[1];
        }
        a(prefs);
        return session;
    }

    /**
     * Zeroes the stored total and empties the activity string so the next session starts from
     * nothing. The stored last pause time is left in place.
     */
    private static void a(SharedPreferences p) {
        SharedPreferences.Editor pEdit = p.edit();
        pEdit.putLong($($[29] - 1, 201, 43), 0);
        pEdit.putString($($[15], $$ - 1, 41), "");
        pEdit.commit();
    }

    /**
     * Reads the last pause time written by the editor methods. A missing or non-positive value
     * gives null; any other value gives the formatted date split on a rebuilt separator.
     */
    private static String[] b(SharedPreferences prefs) {
        long ts = prefs.getLong($($[6], $[6] | 40, ($[6] | 40) - 3), 0);
        if (ts <= 0) {
            return null;
        }
        return com.umeng.common.b.a(new Date(ts)).split($($[175], $[128] - 1, $[128] - 1 | 18));
    }

    /**
     * Parses the stored activity string into k entries, one JSON array per separated piece. An
     * empty or missing string gives null. A bad piece stops parsing with a printed trace but keeps
     * the entries parsed before it, and a result with no entries also gives null.
     */
    private static ArrayList<k> c(SharedPreferences prefs) {
        JSONArray jsonArray;
        String str = prefs.getString($($[15], $$ - 1, 41), "");
        if ("".equals(str)) {
            return null;
        }
        ArrayList<k> ret = new ArrayList<>();
        try {
            for (String str2 : str.split($(-$[37], -$[37] & 224, (-$[37] & 224) | 18))) {
                jsonArray = new JSONArray(str2);
                ret.add(new k(jsonArray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret.size() <= 0) {
            return null;
        }
        return ret;
    }

    /**
     * Divides the stored total by 1000 with integer division, so 65400 becomes 65.
     */
    private static long d(SharedPreferences prefs) {
        return prefs.getLong($($[29] - 1, 201, 43), 0) / 1000;
    }

    /**
     * Adds pause - resume to the stored total and records pause as the last pause time; for
     * example, a stored 5000 with resume 1000 and pause 4000 stores 8000. When g.j is set, an
     * entry built from name and the span divided by 1000 (3 here) is appended to the activity
     * string. The separator goes before it only when the string already has content. The returned
     * editor has already been committed.
     */
    public static SharedPreferences.Editor a(SharedPreferences p, String name, long resume, long pause) {
        long element_duration = pause - resume;
        long new_duration = p.getLong($($[29] - 1, 201, 43), 0) + element_duration;
        SharedPreferences.Editor pEdit = p.edit();
        if (com.umeng.analytics.g.j) {
            String oldActivities = p.getString($($[15], $$ - 1, 41), "");
            if (!"".equals(oldActivities)) {
                oldActivities = oldActivities + $(-$[37], -$[37] & 224, (-$[37] & 224) | 18);
            }
            pEdit.remove($($[15], $$ - 1, 41));
            pEdit.putString($($[15], $$ - 1, 41), oldActivities + String.format($(25, $[128] - 1, -$[65]), name, Long.valueOf(element_duration / 1000)));
        }
        pEdit.putLong($($[29] - 1, 201, 43), new_duration);
        pEdit.putLong($($[6], $[6] | 40, ($[6] | 40) - 3), pause);
        pEdit.commit();
        return pEdit;
    }

    /**
     * Same bookkeeping as the single-name version, but appends one entry per item of activities2,
     * using each item's a and its b divided by 1000, and does not check any flag. An empty list
     * leaves the activity string untouched while the total and pause time are still updated.
     */
    public static SharedPreferences.Editor a(SharedPreferences p, ArrayList<com.umeng.analytics.f> activities2, long resume, long pause) {
        long element_duration = pause - resume;
        long new_duration = p.getLong($($[29] - 1, 201, 43), 0) + element_duration;
        SharedPreferences.Editor pEdit = p.edit();
        if (activities2.size() > 0) {
            String oldActivities = p.getString($($[15], $$ - 1, 41), "");
            StringBuilder newActivities = new StringBuilder();
            if (!TextUtils.isEmpty(oldActivities)) {
                newActivities.append(oldActivities);
                newActivities.append($(-$[37], -$[37] & 224, (-$[37] & 224) | 18));
            }
            Iterator it = activities2.iterator();
            while (it.hasNext()) {
                com.umeng.analytics.f activity = (com.umeng.analytics.f) it.next();
                newActivities.append(String.format($(25, $[128] - 1, -$[65]), activity.a, Long.valueOf(activity.b / 1000)));
                newActivities.append($(-$[37], -$[37] & 224, (-$[37] & 224) | 18));
            }
            // Each entry was followed by a separator, so removing one final character strips the
            // trailing one; this relies on the separator being a single character.
            newActivities.deleteCharAt(newActivities.length() - 1);
            pEdit.remove($($[15], $$ - 1, 41));
            pEdit.putString($($[15], $$ - 1, 41), newActivities.toString());
        }
        pEdit.putLong($($[29] - 1, 201, 43), new_duration);
        pEdit.putLong($($[6], $[6] | 40, ($[6] | 40) - 3), pause);
        pEdit.commit();
        return pEdit;
    }

    /**
     * Only a non-positive duration fails here; missing profiles or activities are only logged.
     * After that, l and n check the session id and the base fields.
     */
    @Override // com.umeng.analytics.a.l
    public boolean a() {
        // The missing first profile is logged only when g.i is set.
        if (this.a == null && com.umeng.analytics.g.i) {
            Log.c($($[66] + 1, $[28] + 1, (int) $[66]), $(-$[9], $[18], (int) $[29]));
        }
        if (this.b_3 == null) {
            String tag = $($[66] + 1, $[28] + 1, (int) $[66]);
            int seed = -$[9];
            Log.e(tag, $(seed, seed | 144, (int) $[6]));
        }
        if (this.c <= 0) {
            Log.b($($[66] + 1, $[28] + 1, (int) $[66]), $(-$[9], -$[138], (int) $[29]));
            return false;
        }
        if (this.d == null || this.d.size() == 0) {
            Log.e($($[66] + 1, $[28] + 1, (int) $[66]), $(-$[9], 116, (int) (-$[36])));
        }
        return super.a();
    }

    /**
     * c writes the b_3 profile and d writes the a profile, each into the same root object and only
     * when present.
     */
    private void c(JSONObject jsonRoot) throws JSONException {
        if (this.b_3 != null) {
            this.b_3.b(jsonRoot);
        }
    }

    private void d(JSONObject jsonRoot) throws JSONException {
        if (this.a != null) {
            this.a.b(jsonRoot);
        }
    }

    /**
     * e and f each parse a fresh DeviceProfile from the same root object and keep it only when its
     * check passes, so an invalid one leaves the field as it was.
     */
    private void e(JSONObject object) throws JSONException {
        DeviceProfile appInfo2 = new DeviceProfile();
        appInfo2.a(object);
        if (appInfo2.a()) {
            this.a = appInfo2;
        }
    }

    private void f(JSONObject object) throws JSONException {
        DeviceProfile deviceInfo2 = new DeviceProfile();
        deviceInfo2.a(object);
        if (deviceInfo2.a()) {
            this.b_3 = deviceInfo2;
        }
    }

    /**
     * Appends one k per inner array under the activity key, without replacing existing entries;
     * inner arrays come in the form h writes.
     */
    private void g(JSONObject object) throws JSONException {
        if (object.has($($[15], $$ - 1, 41))) {
            JSONArray actArray = object.getJSONArray($($[15], $$ - 1, 41));
            for (int j = 0; j < actArray.length(); j++) {
                k ar = new k(actArray.getJSONArray(j));
                this.d.add(ar);
            }
        }
    }

    /**
     * Writes each entry as a two-element array of its a and b fields. Nothing is written when the
     * list is null or empty.
     */
    private void h(JSONObject jsonRoot) throws JSONException {
        if (this.d != null && this.d.size() != 0) {
            JSONArray jSONArray = new JSONArray();
            Iterator it = this.d.iterator();
            while (it.hasNext()) {
                k ar = (k) it.next();
                JSONArray arJson = new JSONArray();
                arJson.put(ar.a);
                arJson.put(ar.b);
                jSONArray.put(arJson);
            }
            jsonRoot.put($($[15], $$ - 1, 41), jSONArray);
        }
    }

    /**
     * Reads the base fields and session id first, then the duration with getLong, which throws
     * when the key is missing. Any exception is printed and the remaining steps are skipped, so
     * the object can be left partly filled. Profiles are read before activities.
     */
    @Override // com.umeng.analytics.a.l, com.umeng.analytics.a.n
    public void a(JSONObject jsonRoot) {
        try {
            super.a(jsonRoot);
            this.c = jsonRoot.getLong($($[29] - 1, 201, 43));
            f(jsonRoot);
            e(jsonRoot);
            g(jsonRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the base fields and session id, then the duration only when it is positive, then the
     * b_3 and a profiles into the same root object, and finally the activity array.
     */
    @Override // com.umeng.analytics.a.l, com.umeng.analytics.a.n
    public void b(JSONObject jsonRoot) throws JSONException {
        super.b(jsonRoot);
        if (this.c > 0) {
            jsonRoot.put($($[29] - 1, 201, 43), this.c);
        }
        c(jsonRoot);
        d(jsonRoot);
        h(jsonRoot);
    }

    // Rebuilds an interned string from the delta table.
    private static String $(int valueBase, int keyBase, int lengthBase) {
        // Yields 51 - lengthBase chars, starting from 116 - valueBase. The table index advances
        // before each read, so the first delta added is keys[keyBase + 5], and deltas are added
        // without any bias.
        int value = 116 - valueBase;
        byte[] keys = $;
        int keyIndex = keyBase + 4;
        int index = -1;
        int length = 51 - lengthBase;
        byte[] out = new byte[length];
        int count = length - 1;
        if (keys == null) {
            value += keyIndex;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            if (index == count) {
                return new String(out, 0).intern();
            }
            keyIndex++;
            value += keys[keyIndex];
        }
    }
}
