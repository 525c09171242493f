/*
 * A plain class here, with start only setting static fields from preferences. In the JPush SDK,
 * cn.jpush.android.service.PushService is an Android Service that the app's manifest declares.
 * Nothing here runs in the background or holds a connection.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.MessageData;
import cn.jpush.android.data.MessageStore;
import cn.jpush.android.data.NotificationData;
import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PrefsUtil;

import java.util.UUID;

/**
 * Stand-in for the JPush push SDK's push service and its server connection (neither can be had
 * here). It runs in the app: started by JPushInterface.init with a registration id of this install
 * (sending heartbeats and restarting when the network returns, as a running service does),
 * turned off and on by stopPush/resumePush (kept in preferences). deliverMessage and
 * deliverNotification are where a push from the server arrives: they hand it on the way the SDK does,
 * as broadcasts to the app's package, a notification, or a download by DownloadService first.
 */
public class PushService {

    /** Heartbeats are sent on the system's heartbeat broadcast. */
    public static boolean heartbeatEnabled;
    /** The service is started again when the network comes back. */
    public static boolean restartOnReconnect;
    public static boolean debugEnabled;

    private static final String KEY_REGISTRATION = "registration_id";
    private static final String KEY_STOPPED = "stopped";

    static volatile String registrationId;
    static volatile String hostPackage;
    static volatile boolean stopped;
    static volatile long lastHeartbeat;
    private static int sequence;

    /** Starts the service: loads or creates the registration id and the stopped flag. */
    public static synchronized void start(Context context) {
        stopped = PrefsUtil.getBoolean(context, KEY_STOPPED, false);
        registrationId = getRegistrationId(context);
        hostPackage = context.getPackageName();
        heartbeatEnabled = true;
        restartOnReconnect = true;
        Logger.debug();
    }

    /** Registered and not turned off. */
    public static boolean isReady() {
        return registrationId != null && !stopped;
    }

    public static boolean isStopped() {
        return stopped;
    }

    public static void setStopped(Context context, boolean stop) {
        stopped = stop;
        PrefsUtil.putBoolean(context, KEY_STOPPED, stop);
    }

    public static synchronized String getRegistrationId(Context context) {
        String id = PrefsUtil.getString(context, KEY_REGISTRATION, null);
        if (id == null) {
            // The id is made on the device from a random UUID with its dashes removed. In the
            // JPush SDK the registration id is issued by the push server when the device
            // registers.
            id = UUID.randomUUID().toString().replace("-", "");
            PrefsUtil.putString(context, KEY_REGISTRATION, id);
        }
        return id;
    }

    /** A custom message (text and JSON extras) for this app arrives from the push server. */
    public static void deliverMessage(Context context, String message, String extras) {
        NotificationData data = MessageStore.parse(context, context.getPackageName(), extras, message,
                getRegistrationId(context));
        if (data != null && data.needCache) {
            data.cached = true;
            MessageStore.save(context, data);
        }
    }

    /** A notification (title, text and JSON extras) for this app arrives from the push server. */
    public static NotificationMessage deliverNotification(Context context, String title, String content, String extras) {
        NotificationMessage msg = new NotificationMessage();
        synchronized (PushService.class) {
            // Message ids are made locally from the clock and a counter. In the JPush SDK the
            // message id of a push comes from the push server.
            msg.messageId = "n" + System.currentTimeMillis() + "-" + (++sequence);
        }
        msg.msgId = msg.messageId;
        msg.appKey = context.getPackageName();
        msg.title = title;
        msg.contentText = content;
        if (extras != null) {
            msg.extras = extras;
        }
        receive(context, msg);
        return msg;
    }

    /**
     * Hands on a message: kept while push is off; one with a file or APK to fetch goes to
     * DownloadService first; the rest is dispatched to the app at once.
     */
    public static void receive(Context context, MessageData msg) {
        if (stopped) {
            NotificationData data = new NotificationData(msg);
            data.needCache = true;
            data.cached = true;
            MessageStore.save(context, data);
        } else if (msg.downloadUrl != null && !msg.downloaded && !msg.skipDownload) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(DownloadService.strings[1], msg);
            context.startService(intent);
        } else {
            ServiceInterface.dispatchMessage(context, msg);
        }
    }
}
