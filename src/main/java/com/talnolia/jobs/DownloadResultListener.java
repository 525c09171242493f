/*
 * Callback that Downloader calls with a DownloadResult when a download ends, pauses or fails.
 */
package com.talnolia.jobs;

import com.talnolia.jobs.Download.DownloadResult;

public interface DownloadResultListener {
	void onResult(DownloadResult result);
}
