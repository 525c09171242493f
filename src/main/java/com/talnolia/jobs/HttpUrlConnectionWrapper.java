/*
 * Adds nothing to UrlConnectionWrapper: the constructor only passes the URL on, and opening can
 * fail with IOException.
 */
package com.talnolia.jobs;

import java.io.IOException;

/**
 * The connection Streams opens for an "http:" URL. The platform gives an HttpURLConnection for
 * it, so the request method and the status code of UrlConnectionWrapper apply.
 */
public class HttpUrlConnectionWrapper extends UrlConnectionWrapper {

	public HttpUrlConnectionWrapper(String url) throws IOException {
		super(url);
	}
}
