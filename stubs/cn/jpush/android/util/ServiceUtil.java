package cn.jpush.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the JPush push SDK's component check (the SDK itself is not to be had here): logs an
 * error for each of the SDK's components that the app's manifest does not declare.
 */
public class ServiceUtil {

    private static final String[] SERVICES = { "cn.jpush.android.service.DownloadService" };
    private static final String[] RECEIVERS = { "cn.jpush.android.service.PushReceiver" };

    public static void checkServices(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : SERVICES) {
            try {
                pm.getServiceInfo(new ComponentName(context, name), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logError("JPush", "service not declared in the manifest: " + name);
            }
        }
        for (String name : RECEIVERS) {
            try {
                pm.getReceiverInfo(new ComponentName(context, name), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logError("JPush", "receiver not declared in the manifest: " + name);
            }
        }
    }
}
