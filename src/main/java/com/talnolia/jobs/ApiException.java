/*
 * Signals a failed data request as an unchecked exception that carries only a message.
 */
package com.talnolia.jobs;

/**
 * A failed data request. Unchecked, so it passes through DataParser, whose methods declare only
 * JSONException; callers catch it beside JSONException.
 */
public class ApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}
}
