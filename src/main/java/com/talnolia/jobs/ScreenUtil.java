/*
 * Measures the display once, when the class loads, and derives the dialog sizes from it.
 */
package com.talnolia.jobs;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size for dialogs: BaseActivity.showDialog sizes its dialog from the default width and height,
 * SettingActivity its logout and exit dialogs from the dialog width and height.
 */
public class ScreenUtil {

    public static float defaultWidth;
    public static float defaultHeight;
    public static float dialogWidth;
    public static float dialogHeight;

    static {
        // The sizes come from the system resources, need no Context, and are never recomputed, for
        // example after a rotation.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        defaultWidth = metrics.widthPixels;
        defaultHeight = metrics.heightPixels;
        // For example, a 1080×1920 screen gives dialogs 864 pixels wide and 640 pixels high.
        dialogWidth = defaultWidth * 0.8f;
        dialogHeight = defaultHeight / 3f;
    }
}
