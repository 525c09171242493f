package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for the Umeng update SDK's agent (the update server is not reachable here): every check,
 * update or forceUpdate, answers "no update" (status NO_UPDATE, no response) to the listener, later,
 * on the main thread. downloadedFile names where an offered update would have been saved.
 */
public class UmengUpdateAgent {

    public static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;
    /**
     * Never read here, nor is onlyWifi; in the Umeng agent they show its update dialog and limit
     * checks to Wi-Fi.
     */
    private static boolean autoPopup = true;
    private static boolean onlyWifi = true;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    /** Back to the default options, and no listener. */
    public static void setDefault() {
        listener = null;
        autoPopup = true;
        onlyWifi = true;
    }

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    /** The file an update of that response is saved to, or null without one. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        if (response == null || response.version == null) {
            return null;
        }
        // Returned whether or not the file exists; the Umeng agent gives null until the update is
        // downloaded.
        return new File(context.getCacheDir(), "update_" + response.version + ".apk");
    }

    private static void check() {
        final UmengUpdateListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateReturned(NO_UPDATE, null);
            }
        });
    }
}
