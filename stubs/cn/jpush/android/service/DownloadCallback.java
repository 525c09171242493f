package cn.jpush.android.service;

import cn.jpush.android.data.MessageData;

/**
 * Stand-in for the JPush push SDK's download callback (the SDK itself is not to be had here): turns
 * the Downloader's reports into DownloadService's progress notification (unless silent), its
 * failure notification (both under the callback's id, taken away at the end), and its handling of
 * the finished file.
 */
public class DownloadCallback {

    private final DownloadService service;
    private final boolean silent;
    private final int notificationId;

    public DownloadCallback(DownloadService service, boolean silent, int notificationId) {
        this.service = service;
        this.silent = silent;
        this.notificationId = notificationId;
    }

    public void onProgress(MessageData msg, long done, long total) {
        if (!silent) {
            service.progressHandler.obtainMessage(notificationId, new Object[] { msg, done, total }).sendToTarget();
        }
    }

    public void onFinished(MessageData msg) {
        DownloadService.pendingTasks.remove(msg);
        service.progressHandler.post(new Runnable() {
            @Override
            public void run() {
                service.notificationManager.cancel(notificationId);
            }
        });
        DownloadService.onDownloadFinished(service, msg);
    }

    public void onFailed(final MessageData msg, final int status) {
        service.progressHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadService.showDownloadStatus(service, notificationId, msg, status);
            }
        });
    }
}
