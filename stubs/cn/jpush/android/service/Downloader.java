package cn.jpush.android.service;

import android.os.Bundle;
import android.os.Environment;

import cn.jpush.android.data.MessageData;
import cn.jpush.android.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the JPush push SDK's downloader (the SDK itself is not to be had here): fetches the
 * message's file or APK from its URL (HttpURLConnection) into the app's download folder, on the
 * calling thread, reporting progress, the end or the failure through the DownloadCallback. The bytes
 * fetched so far are kept in the Bundle by message id, so a retry continues where it stopped.
 */
public class Downloader {

    /** The download could not reach the server; it may be tried again. */
    public static final int STATUS_NETWORK = 1;
    /** The server refused the download or it broke off; it may be tried again. */
    public static final int STATUS_FAILED = 2;
    /** The file could not be written. */
    public static final int STATUS_STORAGE = 3;

    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    public Downloader(DownloadService service, MessageData msg, Bundle state, DownloadCallback callback, int timeoutMs) {
        File dir = service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = service.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, fileName(msg));
        long done = state.getLong(msg.messageId, 0);
        if (done != file.length()) {
            done = 0;
        }
        msg.downloadState = STATE_DOWNLOADING;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(msg.downloadUrl).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs * 5);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code;
            try {
                code = conn.getResponseCode();
            } catch (IOException e) {
                fail(msg, callback, STATUS_NETWORK);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                fail(msg, callback, STATUS_FAILED);
                return;
            }
            long length = conn.getContentLength();
            long total = length < 0 ? -1 : done + length;
            OutputStream out;
            try {
                out = new FileOutputStream(file, done > 0);
            } catch (IOException e) {
                fail(msg, callback, STATUS_STORAGE);
                return;
            }
            try {
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[8192];
                int n;
                int percent = -1;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    state.putLong(msg.messageId, done);
                    int p = total > 0 ? (int) (100 * done / total) : -1;
                    if (p != percent) {
                        percent = p;
                        callback.onProgress(msg, done, total);
                    }
                }
                in.close();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.logException();
            fail(msg, callback, STATUS_FAILED);
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        state.remove(msg.messageId);
        msg.filePath = file.getPath();
        msg.downloaded = true;
        msg.downloadState = STATE_DONE;
        callback.onFinished(msg);
    }

    public static boolean isRetryable(int status) {
        return status == STATUS_NETWORK || status == STATUS_FAILED;
    }

    private static void fail(MessageData msg, DownloadCallback callback, int status) {
        msg.downloadState = STATE_FAILED;
        callback.onFailed(msg, status);
    }

    /** The URL's last path segment (or the message id), with .apk for an APK. */
    private static String fileName(MessageData msg) {
        String path = msg.downloadUrl;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.length() == 0) {
            name = String.valueOf(msg.messageId);
        }
        if (msg.isApkDownload() && !name.endsWith(".apk")) {
            name = name + ".apk";
        }
        return name;
    }
}
