package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's facade (the analytics service is not reachable here).
 * It keeps what the screens report in memory: the page now open, the resumed context and the events.
 */
public class MobclickAgent {

    static boolean durationTrack = true;
    static String currentPage;
    static Context resumed;
    static final java.util.List<String> events = new java.util.ArrayList<String>();

    public static void openActivityDurationTrack(boolean track) {
        durationTrack = track;
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onPageStart(String page) {
        currentPage = page;
    }

    public static void onPageEnd(String page) {
        currentPage = null;
    }

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        resumed = null;
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void reportError(Context context, String error) {
        events.add(error);
    }
}
