/*
 * A bound service that holds one download address. Both onStartCommand and onBind read the address
 * from the intent's extras into downloadUrl, and the binder's startDownload turns it into a
 * Downloader task run on a new thread. When the download reports a result, the service stops
 * itself.
 */
package com.talnolia.jobs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.URLUtil;

import com.talnolia.jobs.Download.DownloadResult;

/**
 * Downloads a new version of the app. AboutActivity and SettingActivity start and bind it with the
 * update's address among the intent's extras; once bound they call startDownload(), which fetches
 * that address into the app's download folder as the package's .apk on a background thread.
 */
public class UpdateService extends Service {

	private final UpdateBinder binder = new UpdateBinder();
	private String downloadUrl;

	public class UpdateBinder extends Binder {

		public void startDownload() {
			// startDownload does nothing until an intent has supplied a URL.
			if (downloadUrl == null) {
				return;
			}
			Downloader.DownloadTask task = new Downloader.DownloadTask();
			task.type = Download.DownloadType.DLT_APP;
			task.url = downloadUrl;
			// The file goes into the app's external Downloads folder and is named after the
			// package.
			task.saveDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
			task.fileName = getPackageName() + ".apk";
			task.resultListener = new DownloadResultListener() {
				@Override
				public void onResult(DownloadResult result) {
					// The service stops after any result, whether the download succeeded or
					// failed.
					stopSelf();
				}
			};
			// The download runs on its own thread and startDownload returns at once; calling it
			// twice starts two downloads.
			new Thread(new Downloader(task)).start();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		readUrl(intent);
		// With START_NOT_STICKY, a service killed while idle is not restarted with an empty
		// intent.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		readUrl(intent);
		return binder;
	}

	/** The callers name their extras with their own keys; the address is the one that is a URL. */
	private void readUrl(Intent intent) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null) {
			return;
		}
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			// Only http or https strings are taken; if several extras qualify, the last one in the
			// Bundle's key order is kept.
			if (value instanceof String && URLUtil.isNetworkUrl((String) value)) {
				downloadUrl = (String) value;
			}
		}
	}
}
