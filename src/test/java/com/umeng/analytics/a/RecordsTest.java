/*
 * Exercises the record classes i and m directly, with no activity involved. It covers adding,
 * counting and merging with i, and adding visit spans into m through shared preferences, each
 * followed by a JSON write with b and a read back with a. The preferences come from
 * com.umeng.analytics.j.e, and a string is stored under l.f first, which the round trip later
 * reads back as e.
 */
package com.umeng.analytics.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.f;
import com.umeng.analytics.payload.DeviceProfile;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Test
    public void eventsGroupByIdAndMergeAfterJson() throws Exception {
        // Three adds under two ids: the test expects e to hold 2 entries and b() to give 3, so
        // adds under the same id land in one entry.
        i records = new i();
        records.a("apply", new a());
        records.a("apply", new a());
        records.a("share", new a());
        assertEquals(2, records.e.size());
        assertEquals(3, records.b());

        JSONObject json = new JSONObject();
        records.b(json);
        i back = new i();
        // Rebuilding from the JSON keeps the total of 3; merging the original in then keeps the 2
        // ids and doubles the total to 6.
        back.a(json);
        assertEquals(3, back.b());

        back.a(records);
        assertEquals(2, back.e.size());
        assertEquals(6, back.b());
    }

    @Test
    public void sessionAddsVisitsUntilTakenAndSurvivesJson() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = com.umeng.analytics.j.e(app);
        prefs.edit().putString(l.f, "s1").commit();
        ArrayList<f> pages = new ArrayList<f>();
        pages.add(new f("list", 2500));
        // Two spans: 3500 - 1000 = 2500 ms with one page, and 11999 - 10000 = 1999 ms with none,
        // 4499 ms in all; the test expects c to be 4.
        m.a(prefs, pages, 1000, 3500);
        m.a(prefs, new ArrayList<f>(), 10000, 11999);

        m session = m.a(app);
        assertEquals(4, session.c);
        // A second m.a(app) is expected to read 0, so the first call takes what the spans added.
        assertEquals(0, m.a(app).c);

        DeviceProfile profile = new DeviceProfile();
        profile.loadAll(app, "key", "channel");
        // The profile is set by hand so the JSON round trip can check that it carries appKey and
        // packageName.
        session.a = profile;
        JSONObject json = new JSONObject();
        session.b(json);
        m back = new m();
        back.a(json);
        assertEquals("s1", back.e);
        assertEquals(4, back.c);
        assertEquals("key", back.a.appKey);
        assertEquals(app.getPackageName(), back.a.packageName);
    }

    @Test
    public void sessionWithoutVisitedPagesWritesItsDuration() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = com.umeng.analytics.j.e(app);
        prefs.edit().putString(l.f, "s2").commit();
        // One span of 2500 ms and no pages; the test expects a duration of 2 and no activities key
        // in the JSON.
        m.a(prefs, new ArrayList<f>(), 1000, 3500);

        JSONObject json = new JSONObject();
        m.a(app).b(json);
        assertEquals(2, json.getLong("duration"));
        assertFalse(json.has("activities"));
    }
}
