/*
 * Adds no behavior of its own: each of its three constructors forwards its arguments unchanged to
 * the matching JobCategory constructor.
 */
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryEntity extends JobCategory {

	private static final long serialVersionUID = 6330237437222361508L;

	public SummaryEntity(JSONObject json) throws JSONException {
		super(json);
	}

	public SummaryEntity(String jobnatureId, String positionValue) {
		super(jobnatureId, positionValue);
	}

	public SummaryEntity(String jobnatureName) {
		super(jobnatureName);
	}

	
}
