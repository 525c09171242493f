package cn.jpush.android.data;

import java.io.File;
import java.io.Serializable;

/**
 * Stand-in for the JPush push SDK's message model (the SDK itself is not to be had here): one push
 * message as the push service hands it on, with what the download service needs for an attached
 * file or APK (its URL, the kind of download, where it was saved).
 */
public class MessageData implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_NOTIFICATION = 1;
    public static final int TYPE_CUSTOM = 2;

    public static final int DOWNLOAD_NONE = 0;
    public static final int DOWNLOAD_APK = 1;
    public static final int DOWNLOAD_FILE = 2;

    public String messageId;
    public String msgId;
    public String appKey;
    public String title;
    public String contentText;
    public String extras = "{}";
    public int msgType;
    public boolean richContent;

    public String downloadUrl;
    public int downloadType = DOWNLOAD_NONE;
    public boolean background;
    public String filePath;
    public int downloadState;
    public boolean downloaded;
    public boolean skipDownload;
    public boolean needReport;

    public boolean isNotification() {
        return msgType == TYPE_NOTIFICATION;
    }

    public boolean isCustom() {
        return msgType == TYPE_CUSTOM;
    }

    public boolean isRichContent() {
        return richContent;
    }

    public boolean isApkDownload() {
        return downloadType == DOWNLOAD_APK;
    }

    public boolean isFileDownload() {
        return downloadType == DOWNLOAD_FILE;
    }

    public boolean isBackgroundDownload() {
        return background;
    }

    /** A downloaded APK whose file is still there. */
    public boolean isInstallable() {
        return isApkDownload() && downloaded && filePath != null && new File(filePath).exists();
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessageData && messageId != null && messageId.equals(((MessageData) o).messageId);
    }

    @Override
    public int hashCode() {
        return messageId == null ? 0 : messageId.hashCode();
    }
}
