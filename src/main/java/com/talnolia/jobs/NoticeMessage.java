package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JobCategory subtype with no fields of its own; every constructor defers to JobCategory.
 */
public class NoticeMessage extends JobCategory {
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
