package cn.jpush.android.data;

/**
 * Stand-in for the JPush push SDK's notification message (the SDK itself is not to be had here): a
 * message shown as a notification, with what happens when its download finishes and the hours
 * (0-23, -1 for none) in which it stays silent.
 */
public class NotificationMessage extends MessageData {

    private static final long serialVersionUID = 1L;

    public String appPackageName;
    public String customLabel;
    public boolean hasCustomLabel;
    public String openUrl;
    public String clickAction;
    public boolean notifyOnFinish = true;
    public boolean openOnFinish;
    public int silenceStart = -1;
    public int silenceEnd = -1;

    public NotificationMessage() {
        msgType = TYPE_NOTIFICATION;
    }
}
