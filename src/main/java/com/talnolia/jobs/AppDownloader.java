/*
 * Sender and receiver share one action string; register must have run on some instance before
 * sendDownloadRequest, otherwise the broadcast reaches no receiver and nothing is downloaded.
 */
package com.talnolia.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Downloads apps for the app. Any instance may send a download request (a broadcast inside the
 * app); the instance the Application registers at start receives it and hands the address to
 * DownloadService, which saves the file in the app's download folder.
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
		// The application context is kept so the registered receiver is not tied to the lifetime
		// of an activity.
		this.context = context.getApplicationContext();
	}

	public void register() {
		IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Newer platforms want an export flag for runtime receivers; not exported means only
			// broadcasts from this app are received.
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public void sendDownloadRequest(String url) {
		Intent intent = new Intent(ACTION_DOWNLOAD);
		// setPackage limits delivery to receivers in this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_URL, url);
		context.sendBroadcast(intent);
	}

	private void download(String url) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(EXTRA_URL, url);
		context.startService(intent);
	}
}
