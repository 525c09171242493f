package cn.jpush.android.data;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PrefsUtil;

/**
 * Stand-in for the JPush push SDK's download records (the SDK itself is not to be had here): for an
 * APK a push offered, the id of that message under the APK's package name, read back when the
 * package gets installed.
 */
public class PushDataStore {

    private static final String PREFIX = "pending_";

    public static String getPendingData(Context context, String packageName) {
        return PrefsUtil.getString(context, PREFIX + packageName, null);
    }

    public static void recordDownload(Context context, MessageData msg, String packageName, String label) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        PrefsUtil.putString(context, PREFIX + packageName, msg.messageId);
        Logger.log("JPush", "downloaded " + label + " (" + packageName + ")");
    }

    public static void remove(Context context, String packageName) {
        PrefsUtil.remove(context, PREFIX + packageName);
    }
}
