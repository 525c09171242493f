/*
 * Holds the types a download shares: the global paused flag, the enums for the kind of file and
 * the outcome, and the two plain records handed back to listeners.
 */
package com.talnolia.jobs;

import android.graphics.drawable.Drawable;

/**
 * What a Downloader run is given and reports: the kind of file, the progress after each chunk and
 * the outcome. While paused is set, runs stop at their next check and keep their temporary file.
 */
public class Download {

	/**
	 * One static flag serves every run, so setting it pauses all downloads at once, not a single
	 * request.
	 */
	public static boolean paused;

	public enum DownloadType {
		DLT_PICTURE, DLT_APP
	}

	public enum DownloadResultCode {
		DRC_STOP, DRC_PAUSE, DRC_FINISH, DRC_ALREADY_EXIST, DRC_CONNTECTIONFILED
	}

	/**
	 * requestId and title let a listener match a progress report to the run that sent it.
	 */
	public static class DownloadProgress {
		public long totalLength;
		public long downloadedLength;
		public int requestId;
		public int code;
		public String title;
	}

	public static class DownloadResult {
		public DownloadResultCode resultCode;
		public int requestId;
		public int code;
		public String title;
		public String message;
		public Object extra;
		public Drawable drawable;
	}
}
