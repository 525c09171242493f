/*
 * A Tag subtype that adds no fields or behaviour of its own; each constructor passes its arguments
 * straight to the matching Tag constructor.
 */
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertMessage extends Tag{
	public AlertMessage(JSONObject obj) throws JSONException {
		super(obj);
	}

	public AlertMessage(String id, String name) {
		super(id, name);
	}

	public AlertMessage(String id) {
		super(id);
	}

	private static final long serialVersionUID = -2319507981231842328L;
}
