package com.talnolia.jobs;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads apps for the app. Any instance may send a download request (a broadcast inside the
 * app); the instance the Application registers at start receives it and hands the address to the
 * system's download manager, which saves the file under Downloads.
 */
public class AppDownloader {

	public static final String ACTION_DOWNLOAD = "com.nortetix.llkc.action.DOWNLOAD_APP";
	public static final String EXTRA_URL = "url";

	private final Context context;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			download(intent.getStringExtra(EXTRA_URL));
		}
	};

	public AppDownloader(Context context) {
		this.context = context.getApplicationContext();
	}

	public void register() {
		context.registerReceiver(receiver, new IntentFilter(ACTION_DOWNLOAD));
	}

	public void sendDownloadRequest(String url) {
		Intent intent = new Intent(ACTION_DOWNLOAD);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_URL, url);
		context.sendBroadcast(intent);
	}

	private void download(String url) {
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(uri.getLastPathSegment());
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}
}
