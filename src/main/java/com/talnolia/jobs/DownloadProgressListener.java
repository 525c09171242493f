/*
 * Callback that Downloader calls with a DownloadProgress after each written chunk.
 */
package com.talnolia.jobs;

import com.talnolia.jobs.Download.DownloadProgress;

public interface DownloadProgressListener {
	void onProgress(DownloadProgress progress);
}
