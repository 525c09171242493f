/*
 * Reads five strings from a JSON object into public fields; a key that is absent leaves its field
 * null.
 */
package com.talnolia.jobs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The certification details of an employer. In JSON its keys are its field names.
 */
public class UserInfo {

	public String name;
	public String phone;
	public String address;
	public String intro;
	public String imgurl;

	public UserInfo(JSONObject obj) throws JSONException {
		name = obj.optString("name", null);
		phone = obj.optString("phone", null);
		address = obj.optString("address", null);
		intro = obj.optString("intro", null);
		imgurl = obj.optString("imgurl", null);
	}
}
