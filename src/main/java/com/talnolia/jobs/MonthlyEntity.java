/*
 * A JobCategory subtype whose constructors forward their arguments unchanged to JobCategory; it
 * also declares a public months field that its constructors leave unset.
 */
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyEntity extends JobCategory {

	private static final long serialVersionUID = 6347133225051676837L;
	public String months;

	public MonthlyEntity(JSONObject json) throws JSONException {
		super(json);
	}

	public MonthlyEntity(String jobnatureId, String monthsValue) {
		super(jobnatureId, monthsValue);
	}

	public MonthlyEntity(String jobnatureName) {
		super(jobnatureName);
	}

	
}
