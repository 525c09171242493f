/*
 * A PushMessage subtype that adds no fields of its own; both constructors defer to PushMessage,
 * and the JSON one passes its JSONException on.
 */
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A friend or job request; sRName is the requester's own name.
 */
public class RequestMessage extends PushMessage {

	private static final long serialVersionUID = 1L;

	public RequestMessage() {
	}

	public RequestMessage(JSONObject json) throws JSONException {
		super(json);
	}
}
