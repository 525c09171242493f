package cn.jpush.android.data;

/**
 * Stand-in for the JPush push SDK's parsed-message result (the SDK itself is not to be had here):
 * the message, and whether it must be kept to be handed on later (push turned off).
 */
public class NotificationData {

    public final MessageData message;
    public boolean needCache;
    public boolean cached;

    public NotificationData(MessageData message) {
        this.message = message;
    }
}
