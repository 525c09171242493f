package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the analytics SDK's preference files: c holds its settings, e the state of the
 * session in progress (com.umeng.analytics.a.m reads and resets it).
 */
public class j {

    public static SharedPreferences c(Context context) {
        return context.getSharedPreferences("analytics_config", Context.MODE_PRIVATE);
    }

    public static SharedPreferences e(Context context) {
        return context.getSharedPreferences("analytics_session", Context.MODE_PRIVATE);
    }
}
