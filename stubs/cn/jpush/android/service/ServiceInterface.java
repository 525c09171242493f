package cn.jpush.android.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.PushApi;
import cn.jpush.android.data.MessageData;
import cn.jpush.android.data.PushDataStore;
import cn.jpush.android.util.AppUtil;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the JPush push SDK's service calls (the push service and server are not to be had
 * here). Starting, heartbeats and network changes act on the local PushService; the status reports
 * that would go to the push server are kept in memory (reports); dispatchMessage and openMessage hand
 * a message to the app as the SDK's broadcasts to its package, a notification message also as a
 * notification.
 */
public class ServiceInterface {

    /** The last 100 reports that would have gone to the push server, oldest first. */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void record(String report) {
        synchronized (reports) {
            if (reports.size() >= 100) {
                reports.remove(0);
            }
            reports.add(report);
        }
        Logger.log("JPush", "report " + report);
    }

    public static void startPushService(Context context, int delayMs) {
        final Context app = context.getApplicationContext();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PushService.start(app);
            }
        }, delayMs);
    }

    public static void handlePackageChange(Context context, PackageChange change) {
        record((change.added ? "added:" : "removed:") + change.packageName);
        PushDataStore.remove(context, change.packageName);
    }

    public static void reportMessageStatus(String msgId, int code, Context context) {
        record("status:" + msgId + ":" + code);
    }

    public static void reportStatus(String msgId, int code, Context context) {
        record("status:" + msgId + ":" + code);
    }

    public static void reportClick(String msgId, int button, Activity activity) {
        record("click:" + msgId + ":" + button);
    }

    public static void sendHeartbeat(Context context) {
        PushService.lastHeartbeat = System.currentTimeMillis();
        Logger.verbose();
    }

    /** True when the push connection is held by another app's copy of the service. */
    public static boolean isServiceRunningElsewhere(Context context) {
        String host = PushService.hostPackage;
        return host != null && !host.equals(context.getPackageName());
    }

    public static void onNetworkConnected(Context context) {
        if (PushService.isReady()) {
            sendHeartbeat(context);
        }
    }

    public static void onNetworkDisconnected(Context context) {
        PushService.lastHeartbeat = 0;
    }

    /**
     * Hands the message to the app: a notification message is shown (its tap opens it, see
     * AppUtil.buildIntent) and announced with ACTION_NOTIFICATION_RECEIVED; a custom message is sent
     * with ACTION_MESSAGE_RECEIVED.
     */
    public static void dispatchMessage(Context context, MessageData msg) {
        if (msg.isNotification()) {
            int id = PushApi.getNotificationId(msg, 0);
            Notification n = PushApi.buildNotification(context, id, AppUtil.buildIntent(context, msg, false), msg,
                    msg.isRichContent(), false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, n);
            Intent intent = appIntent(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED, msg);
            intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
            context.sendBroadcast(intent);
        } else {
            Intent intent = appIntent(context, JPushInterface.ACTION_MESSAGE_RECEIVED, msg);
            intent.putExtra(JPushInterface.EXTRA_MESSAGE, msg.contentText);
            context.sendBroadcast(intent);
        }
        record("status:" + msg.messageId + ":received");
    }

    /** The user opened the message: the app gets ACTION_NOTIFICATION_OPENED. */
    public static void openMessage(Context context, MessageData msg) {
        Intent intent = appIntent(context, JPushInterface.ACTION_NOTIFICATION_OPENED, msg);
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, PushApi.getNotificationId(msg, 0));
        context.sendBroadcast(intent);
    }

    /** A broadcast of the SDK to the app's package, carrying the message's id and extras. */
    public static Intent appIntent(Context context, String action, MessageData msg) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, msg.msgId);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, msg.extras);
        return intent;
    }
}
