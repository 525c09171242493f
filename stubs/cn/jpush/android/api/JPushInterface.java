package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.PushConfig;
import cn.jpush.android.data.MessageStore;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PrefsUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the JPush push SDK's public facade (the push server and its connection are not
 * reachable here). The push service is the local PushService: init starts it, stopPush/resumePush
 * turn delivery off and on, the alias and tags are kept in preferences and every request is answered
 * with 0 (success) on the main thread. Pushes reach the app as broadcasts with the actions and extras
 * below, sent to the app's package (see PushService.deliverMessage / deliverNotification).
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setDebugMode(boolean debug) {
        Logger.debugEnabled = debug;
        PushService.debugEnabled = debug;
    }

    /** Configures the SDK for the app and starts the push service. */
    public static void init(Context context) {
        PushConfig.init(context);
        PrefsUtil.init(context);
        PushService.start(context.getApplicationContext());
    }

    public static void stopPush(Context context) {
        PushService.setStopped(context, true);
    }

    /** Turns delivery on again and hands on the messages kept while it was off. */
    public static void resumePush(Context context) {
        PushService.setStopped(context, false);
        MessageStore.dispatchSaved(context.getApplicationContext());
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        PrefsUtil.putString(context, KEY_ALIAS, alias);
        answer(callback, alias, savedTags(context));
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        PrefsUtil.putString(context, KEY_ALIAS, alias);
        Set<String> kept = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
        PrefsUtil.putStringSet(context, KEY_TAGS, kept);
        answer(callback, alias, kept);
    }

    /** Reports to the push server that the user opened the notification of this message. */
    public static void reportNotificationOpened(Context context, String msgId) {
        ServiceInterface.reportMessageStatus(msgId, 1000, context);
    }

    private static Set<String> savedTags(Context context) {
        Set<String> tags = PrefsUtil.getStringSet(context, KEY_TAGS);
        return tags == null ? Collections.<String>emptySet() : tags;
    }

    private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This stub always answers 0 on the main thread with the alias and tags as given,
                // without any server; the real JPush SDK sends them to its server and can answer
                // with a nonzero error code.
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
