/*
 * Maps an HTTP answer code to a status: 200 gives SUCCESS, 404 gives NOT_FOUND, and every other
 * code, such as 301 or 500, gives FAILED.
 */
package com.talnolia.jobs;

import java.net.HttpURLConnection;

/**
 * Whether a looked-up resource is there, from the HTTP answer code.
 */
public class LookupResult {

	public enum Status {
		SUCCESS, NOT_FOUND, FAILED
	}

	public Status status;

	public LookupResult(int httpCode) {
		if (httpCode == HttpURLConnection.HTTP_OK) {
			status = Status.SUCCESS;
		} else if (httpCode == HttpURLConnection.HTTP_NOT_FOUND) {
			status = Status.NOT_FOUND;
		} else {
			status = Status.FAILED;
		}
	}
}
