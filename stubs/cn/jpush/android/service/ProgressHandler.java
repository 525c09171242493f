package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.data.MessageData;

/**
 * Stand-in for the JPush push SDK's progress handler (the SDK itself is not to be had here): on the
 * main thread, shows a download's progress (message what = notification id, obj = {message, done,
 * total}) in DownloadService's notification.
 */
public class ProgressHandler extends Handler {

    private final DownloadService service;

    public ProgressHandler(DownloadService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message m) {
        Object[] p = (Object[]) m.obj;
        service.updateNotification((MessageData) p[0], m.what, (Long) p[1], (Long) p[2]);
    }
}
