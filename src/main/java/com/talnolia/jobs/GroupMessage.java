/*
 * Adds group fields to Message2. The superclass constructor reads the shared message fields first,
 * then these five are read, each null when its key is missing.
 */
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message in a group: gId, gName and gHead name the group. In JSON its keys are its field names.
 */
public class GroupMessage extends Message2 {

	private static final long serialVersionUID = 1L;

	public String gId;
	public String gName;
	public String gHead;
	public String voice;
	public String img_big;

	/**
	 * Leaves every field declared here null.
	 */
	public GroupMessage() {
	}

	public GroupMessage(JSONObject json) throws JSONException {
		super(json);
		gId = json.optString("gId", null);
		gName = json.optString("gName", null);
		gHead = json.optString("gHead", null);
		voice = json.optString("voice", null);
		img_big = json.optString("img_big", null);
	}
}
