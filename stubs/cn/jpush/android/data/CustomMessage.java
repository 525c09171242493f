package cn.jpush.android.data;

/**
 * Stand-in for the JPush push SDK's custom message (the SDK itself is not to be had here): a message
 * handed to the app without a notification.
 */
public class CustomMessage extends MessageData {

    private static final long serialVersionUID = 1L;

    public String openUrl;
    public String clickAction;

    public CustomMessage() {
        msgType = TYPE_CUSTOM;
    }
}
