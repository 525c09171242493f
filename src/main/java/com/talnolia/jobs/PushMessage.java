/*
 * Adds no fields or behaviour to Message2, and its three constructors forward their arguments
 * unchanged. A PushMessage differs only in its runtime class, which MessageDao's cast relies on.
 */
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message that a push leaves in the system and request lists (SystemMessage and RequestMessage
 * are such messages); the system messages store reads its rows as PushMessage.
 */
public class PushMessage extends Message2 {

	private static final long serialVersionUID = 1L;

	public PushMessage() {
	}

	public PushMessage(String uid, String mid, String fromto_id, String content, String created, String is_send,
			String mtype) {
		super(uid, mid, fromto_id, content, created, is_send, mtype);
	}

	public PushMessage(JSONObject json) throws JSONException {
		super(json);
	}
}
