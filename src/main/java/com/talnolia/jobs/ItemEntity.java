/*
 * Adds no behavior of its own: each constructor forwards its arguments unchanged to the matching
 * JobCategory constructor.
 */
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemEntity extends JobCategory {

	private static final long serialVersionUID = -6101657206781009316L;

	public ItemEntity(JSONObject json) throws JSONException {
		super(json);
	}

	public ItemEntity(String jobnatureId, String itemValue) {
		super(jobnatureId, itemValue);
	}

	public ItemEntity(String jobnatureName) {
		super(jobnatureName);
	}

}
