package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import cn.jpush.android.PushConfig;
import cn.jpush.android.data.MessageData;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.ServiceInterface;

import java.util.HashMap;

/**
 * Stand-in for the JPush push SDK's internal API (the SDK itself is not to be had here): the
 * notification of a message, its id, the app's resource ids by name, and the reports that would go
 * to the push server (kept by ServiceInterface).
 */
public class PushApi {

    public static void onAppInstalled(Context context, String appKey) {
        ServiceInterface.record("installed:" + appKey);
    }

    /** Shows the message kept while the network was down. */
    public static void showPendingMessage(Context context, MessageData msg) {
        PushReceiver.pendingPush = null;
        ServiceInterface.dispatchMessage(context, msg);
    }

    /** One id per message and kind (0 the message, 1 its download). */
    public static int getNotificationId(MessageData msg, int kind) {
        int base = msg.messageId == null ? 0 : msg.messageId.hashCode() & 0x3fffffff;
        return base * 2 + kind;
    }

    /**
     * The message's notification with the app's icon; a tap sends the intent: as a broadcast when it
     * is the APK install (apk) or the SDK's opened broadcast, otherwise it starts an Activity.
     */
    public static Notification buildNotification(Context context, int id, Intent intent, MessageData msg,
            boolean rich, boolean apk) {
        if (intent == null) {
            return null;
        }
        PendingIntent pi;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (apk || JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            pi = PendingIntent.getBroadcast(context, id, intent, flags);
        } else {
            pi = PendingIntent.getActivity(context, id, intent, flags);
        }
        int icon = PushConfig.mainThreadId != 0 ? PushConfig.mainThreadId : context.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        CharSequence title = msg.title != null ? msg.title : context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(msg.contentText)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (rich) {
            builder.setStyle(new Notification.BigTextStyle().bigText(msg.contentText));
        }
        return builder.build();
    }

    /** The ids of the app's resources of that type with those names (names not found are left out). */
    public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
        HashMap<String, Integer> ids = new HashMap<String, Integer>();
        Context context = PushConfig.getContext();
        if (context == null) {
            return ids;
        }
        Resources res = context.getResources();
        for (String name : names) {
            int id = res.getIdentifier(name, type, context.getPackageName());
            if (id != 0) {
                ids.put(name, id);
            }
        }
        return ids;
    }

    /** Reports what happened to the message (0 shown, 1 clicked). */
    public static void report(Context context, MessageData msg, int type) {
        ServiceInterface.record("report:" + msg.messageId + ":" + type);
    }

    /** The label of a rich page's dialog button: 1 cancel, otherwise OK. */
    public static int toDialogButton(int index) {
        return index == 1 ? android.R.string.cancel : android.R.string.ok;
    }
}
