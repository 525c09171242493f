package com.baidu.mobstat;

import android.content.Context;

import com.baidu.mobstat.log.StorageHelper;

import java.util.HashMap;

/**
 * Stand-in for the Baidu statistics SDK's facade (its server is absent, so nothing is sent). Each
 * visit of a screen, from onResume to onPause, is kept as a line "screen,start,milliseconds" in
 * the private file PAGES through the SDK's StorageHelper.
 */
public class StatService {
    static final String PAGES = "stat_pages";
    private static final HashMap<String, Long> resumed = new HashMap<String, Long>();

    public static void onResume(Context context) {
        resumed.put(context.getClass().getName(), System.currentTimeMillis());
    }

    public static void onPause(Context context) {
        String screen = context.getClass().getName();
        Long start = resumed.remove(screen);
        if (start != null) {
            long duration = System.currentTimeMillis() - start;
            StorageHelper.writePrivateFile(context, PAGES, screen + "," + start + "," + duration + "\n", true);
        }
    }
}
