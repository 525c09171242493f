/*
 * Runs ContactActivity through setup and pause under Robolectric, then checks what
 * MobclickAgent.records holds afterwards. It expects one entry in each of its two lists, with the
 * test's start and session entries sharing the same e. It also expects the session's JSON to have
 * a single array holding one [page, seconds] pair.
 */
package com.umeng.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talnolia.jobs.ContactActivity;
import com.umeng.analytics.a.h;
import com.umeng.analytics.a.m;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreenAnalyticsTest {

    @Test
    public void screenVisitLandsInSessionRecord() throws Exception {
        MobclickAgent.records.c();
        ActivityController<ContactActivity> screen = Robolectric.buildActivity(ContactActivity.class).setup();
        // Waits just over a second between setup and pause so the whole-second checks on the
        // session and on the page's seconds can reach 1.
        Thread.sleep(1100);
        screen.pause();

        // One screen visit is expected to add exactly one entry to each list; anything left over
        // from earlier work would break these counts.
        assertEquals(1, MobclickAgent.records.a.size());
        assertEquals(1, MobclickAgent.records.b.size());
        h start = (h) MobclickAgent.records.a.get(0);
        m session = (m) MobclickAgent.records.b.get(0);
        assertNotNull(session.e);
        assertEquals(start.e, session.e);
        assertTrue(session.c >= 1);

        // The page the screen reported is the session's one activity, [page, seconds].
        JSONObject json = new JSONObject();
        session.b(json);
        JSONArray activities = null;
        // The key holding the array is not named, so the loop keeps the last array value it finds;
        // if there is none, activities stays null and the length check throws
        // NullPointerException.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            Object value = json.get(keys.next());
            if (value instanceof JSONArray) {
                activities = (JSONArray) value;
            }
        }
        assertEquals(1, activities.length());
        assertTrue(activities.getJSONArray(0).getLong(1) >= 1);
    }
}
