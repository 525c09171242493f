/*
 * A category value that adds nothing to LevelMessage; its three constructors build one from JSON,
 * from an id and a name, or from a name alone.
 */
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job category (a Tag): id and name come from Tag, which also reads them from JSON. It is a
 * LevelMessage, as JobPostActivity reads the categories that Level2Activity hands back.
 */
public class JobCategory extends LevelMessage {

	private static final long serialVersionUID = 1L;

	public JobCategory(JSONObject json) throws JSONException {
		super(json);
	}

	public JobCategory(String id, String name) {
		super(id, name);
	}

	public JobCategory(String name) {
		super(name);
	}
}
