package cn.jpush.android.data;

import android.content.Context;
import android.util.Base64;

import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PrefsUtil;
import cn.jpush.android.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the JPush push SDK's message store (the SDK itself is not to be had here): turns an
 * incoming push into a message and hands it on, keeps the messages that arrive while push is turned
 * off (in preferences) until resumePush, tells the silent hours, and counts reported events.
 */
public class MessageStore {

    private static final String KEY_SAVED = "saved_messages";
    private static int sequence;

    /**
     * Parses an incoming custom message for this app. Returns null when there is no message or it was
     * sent to another registration; otherwise hands it on now, or marks it to be kept while push is off.
     */
    public static NotificationData parse(Context context, String appKey, String extras, String message, String regId) {
        if (StringUtil.isEmpty(message)) {
            return null;
        }
        if (!StringUtil.isEmpty(regId) && !regId.equals(PushService.getRegistrationId(context))) {
            Logger.warn();
            return null;
        }
        CustomMessage msg = new CustomMessage();
        synchronized (MessageStore.class) {
            msg.messageId = System.currentTimeMillis() + "-" + (++sequence);
        }
        msg.msgId = msg.messageId;
        msg.appKey = appKey;
        msg.contentText = message;
        if (!StringUtil.isEmpty(extras)) {
            msg.extras = extras;
        }
        NotificationData data = new NotificationData(msg);
        data.needCache = PushService.isStopped();
        if (!data.needCache) {
            ServiceInterface.dispatchMessage(context, msg);
        }
        return data;
    }

    /** Keeps the message until push is resumed. */
    public static synchronized void save(Context context, NotificationData data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data.message);
            out.close();
            Set<String> saved = PrefsUtil.getStringSet(context, KEY_SAVED);
            if (saved == null) {
                saved = new HashSet<String>();
            }
            saved.add(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            PrefsUtil.putStringSet(context, KEY_SAVED, saved);
        } catch (Exception e) {
            Logger.logException();
        }
    }

    /** Hands on the kept messages and forgets them. */
    public static void dispatchSaved(Context context) {
        Set<String> saved;
        synchronized (MessageStore.class) {
            saved = PrefsUtil.getStringSet(context, KEY_SAVED);
            PrefsUtil.remove(context, KEY_SAVED);
        }
        if (saved == null) {
            return;
        }
        for (String s : saved) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
                MessageData msg = (MessageData) in.readObject();
                in.close();
                PushService.receive(context, msg);
            } catch (Exception e) {
                Logger.logException();
            }
        }
    }

    /** True when the hour now lies in [start, end), wrapping past midnight; -1 means no silent hours. */
    public static boolean isSilent(int start, int end, Context context) {
        if (start < 0 || end < 0 || start == end) {
            return false;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return start < end ? hour >= start && hour < end : hour >= start || hour < end;
    }

    /** Counts one occurrence of the event. */
    public static void recordEvent(Context context, String eventId) {
        String key = "event_" + eventId;
        PrefsUtil.putInt(context, key, PrefsUtil.getInt(context, key, 0) + 1);
    }
}
