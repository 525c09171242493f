/*
 * Holds the url of one request, set once by the constructor.
 */
package com.talnolia.jobs;

/**
 * A request for the resource at one url, run by TaskBase.
 */
public abstract class RequestBase {

	protected String url;

	public RequestBase(String url) {
		this.url = url;
	}
}
