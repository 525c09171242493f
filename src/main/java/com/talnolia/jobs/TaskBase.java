/*
 * Opens the request's url, reads the status code and passes it to the asked type's int
 * constructor. Any failure is logged with the url and yields null.
 */
package com.talnolia.jobs;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a request against its url and builds the result of the asked type from the answer code,
 * through the type's constructor taking that int. Returns null when the url cannot be reached.
 */
public class TaskBase {

	private static final String TAG = TaskBase.class.getName();

	public <T> T execute(ResourceRequest request, Class<T> type) {
		HttpURLConnection connection = null;
		try {
			// Opening the connection sends nothing; getResponseCode makes the request and blocks,
			// so execute must run off the UI thread.
			connection = (HttpURLConnection) new URL(request.url).openConnection();
			int code = connection.getResponseCode();
			// The type needs a public constructor taking one int; otherwise getConstructor throws
			// and the result is null.
			return type.getConstructor(int.class).newInstance(code);
		} catch (Exception e) {
			DebugLog.errorWithTrace(TAG, request.url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
