/*
 * A checked exception that carries only a message; the fixed serialVersionUID keeps its serialized
 * form stable.
 */
package com.talnolia.jobs;

/**
 * A failed GET request; checked, so the GET methods of UpdateApi catch it.
 */
public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequestException(String message) {
		super(message);
	}
}
