package cn.jpush.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import cn.jpush.android.data.CustomMessage;
import cn.jpush.android.data.MessageData;
import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;

import java.io.File;

/**
 * Stand-in for the JPush push SDK's app helpers (the SDK itself is not to be had here): permission
 * and receiver checks, the intent a message opens, and opening files, pages, URLs and click actions.
 */
public class AppUtil {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the package is this app and it is registered under that id. */
    public static boolean checkRegistration(Context context, String packageName, String registrationId) {
        return context.getPackageName().equals(packageName)
                && registrationId.equals(PushService.getRegistrationId(context));
    }

    /** This app handles pushes itself while its push service is registered and on. */
    public static boolean shouldHandlePush(Context context) {
        return PushService.isReady();
    }

    /** True when a receiver (in this app only, if ownPackage) is declared for the action. */
    public static boolean hasReceiverFor(Context context, String action, boolean ownPackage) {
        Intent intent = new Intent(action);
        if (ownPackage) {
            intent.setPackage(context.getPackageName());
        }
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    public static void onReceiverMissing(Context context) {
        Logger.logError("JPush", "no receiver declared for the SDK's broadcasts in " + context.getPackageName());
    }

    /**
     * What opening the message does: the Activity of its click action if it has one, otherwise the
     * SDK's opened broadcast to the app.
     */
    public static Intent buildIntent(Context context, MessageData msg, boolean clearTop) {
        String clickAction = null;
        if (msg instanceof NotificationMessage) {
            clickAction = ((NotificationMessage) msg).clickAction;
        } else if (msg instanceof CustomMessage) {
            clickAction = ((CustomMessage) msg).clickAction;
        }
        if (StringUtil.isEmpty(clickAction)) {
            return ServiceInterface.appIntent(context, cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED, msg);
        }
        Intent intent = new Intent(clickAction);
        intent.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MSG_ID, msg.msgId);
        intent.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, msg.extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0));
        return intent;
    }

    /** A download made in the background is done: the message is handed on now. */
    public static void handleDownloaded(Context context, MessageData msg) {
        msg.downloaded = true;
        ServiceInterface.dispatchMessage(context, msg);
    }

    /** Opens the file with the app for its type (an APK with the installer). */
    public static void openFile(Context context, String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = "apk".equalsIgnoreCase(ext) ? APK_TYPE : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
        start(context, intent);
    }

    /** Opens the page in a browser, chosen under that title. */
    public static void openPage(Context context, String title, String url) {
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title);
        start(context, chooser);
    }

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Starts the Activity of the message's click action. */
    public static void launchTarget(Context context, String action) {
        start(context, new Intent(action));
    }

    public static void showDialog(Activity activity, String title, String message, int buttonText) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(buttonText, null).show();
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError("JPush", "no Activity for " + intent);
        }
    }
}
