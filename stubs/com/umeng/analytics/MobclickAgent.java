package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.a.a;
import com.umeng.analytics.a.d;
import com.umeng.analytics.a.h;
import com.umeng.analytics.a.i;
import com.umeng.analytics.a.l;
import com.umeng.analytics.a.m;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the Umeng analytics SDK's facade (the analytics server is absent, so nothing is
 * sent). What the screens report lands in the SDK's records, kept in memory in records: a session
 * start (h) when a session begins, a session record (m) with its duration and pages at each
 * onPause, an occurrence (a) under its id for each event, an error report (d) for each error.
 */
public class MobclickAgent {

    static final i records = new i();
    private static final ArrayList<f> pages = new ArrayList<f>();
    private static String page;
    private static long pageStart;
    private static long resumed;

    public static void openActivityDurationTrack(boolean track) {
        g.j = track;
    }

    /** The online settings live on the analytics server, which is absent. */
    public static void updateOnlineConfig(Context context) {
    }

    public static void onPageStart(String name) {
        page = name;
        pageStart = System.currentTimeMillis();
    }

    public static void onPageEnd(String name) {
        if (name != null && name.equals(page)) {
            pages.add(new f(name, System.currentTimeMillis() - pageStart));
            page = null;
        }
    }

    /**
     * Starts a session when none is stored: its id goes into the session preferences, where m
     * reads it back.
     */
    public static void onResume(Context context) {
        resumed = System.currentTimeMillis();
        SharedPreferences prefs = j.e(context);
        if (prefs.getString(l.f, null) == null) {
            String sessionId = UUID.randomUUID().toString();
            prefs.edit().putString(l.f, sessionId).commit();
            h start = new h();
            start.a(sessionId);
            records.a(start);
        }
    }

    /**
     * Adds the time since onResume, and the Activity (duration tracking on) or the pages it
     * reported (off), to the session, then takes the session record out of the preferences.
     */
    public static void onPause(Context context) {
        long paused = System.currentTimeMillis();
        SharedPreferences prefs = j.e(context);
        if (g.j) {
            m.a(prefs, context.getClass().getName(), resumed, paused);
        } else {
            m.a(prefs, pages, resumed, paused);
        }
        pages.clear();
        records.a(m.a(context));
    }

    public static void onEvent(Context context, String eventId) {
        records.a(eventId, new a());
    }

    public static void reportError(Context context, String error) {
        records.a(new d(error));
    }
}
