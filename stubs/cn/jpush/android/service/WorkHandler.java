package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.PushApi;

/**
 * Stand-in for the JPush push SDK's download-service handler (the SDK itself is not to be had
 * here): message 0, storage not available, shows the task's "cannot save" download status.
 */
public class WorkHandler extends Handler {

    private final DownloadService service;
    private final Context context;

    public WorkHandler(DownloadService service, Context context) {
        super(Looper.getMainLooper());
        this.service = service;
        this.context = context;
    }

    @Override
    public void handleMessage(Message m) {
        if (m.what == 0 && service.task != null) {
            DownloadService.showDownloadStatus(service, PushApi.getNotificationId(service.task, 1), service.task,
                    Downloader.STATUS_STORAGE);
        }
    }
}
