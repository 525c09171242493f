package cn.jpush.android;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK's configuration holder (the SDK itself is not to be had here):
 * JPushInterface.init records the app's context and its icon, which the notifications show.
 */
public class PushConfig {

    /** Icon drawable of the app, shown in the download notification. */
    public static int mainThreadId;
    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        mainThreadId = appContext.getApplicationInfo().icon;
    }

    /** True once JPushInterface.init has configured the SDK in this process. */
    public static boolean isConfigured(Context context) {
        return appContext != null;
    }

    /** The app's context from init, or null before it. */
    public static Context getContext() {
        return appContext;
    }
}
