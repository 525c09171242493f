package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Tag subtype with no fields of its own; every constructor defers to Tag.
 */
public class NoticeMessage extends Tag {
	public NoticeMessage(JSONObject obj) throws JSONException {
		super(obj);
	}

	public NoticeMessage(String id, String name) {
		super(id, name);
	}

	public NoticeMessage(String id) {
		super(id);
	}

	private static final long serialVersionUID = -3512100121081824857L;
}
