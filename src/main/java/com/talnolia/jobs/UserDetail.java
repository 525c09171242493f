/*
 * Reads a user profile from JSON with one optString per field, so absent keys leave null. headWall
 * is always a list, empty when the key is absent, and holds one HeadInfo for each array element.
 * The getters return the public fields themselves, including the live list.
 */
package com.talnolia.jobs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile: headWall holds the photos of the photo wall. In JSON its keys are its field
 * names, and headWall is an array of photos.
 */
public class UserDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uid;
	public String uname;
	public String sex;
	public String birth;
	public String local;
	public String sign;
	public String resumeId;
	/**
	 * Serializing a UserDetail also serializes every HeadInfo in this list.
	 */
	public List<HeadInfo> headWall;

	public UserDetail(JSONObject obj) throws JSONException {
		// optString with a null fallback leaves absent keys null rather than empty, and it turns
		// non-string values into text.
		uid = obj.optString("uid", null);
		uname = obj.optString("uname", null);
		sex = obj.optString("sex", null);
		birth = obj.optString("birth", null);
		local = obj.optString("local", null);
		sign = obj.optString("sign", null);
		resumeId = obj.optString("resumeId", null);
		headWall = new ArrayList<HeadInfo>();
		// A missing or non-array headWall leaves the list empty, never null.
		JSONArray array = obj.optJSONArray("headWall");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// An element that is not an object makes getJSONObject throw, and the whole
				// constructor fails.
				headWall.add(new HeadInfo(array.getJSONObject(i)));
			}
		}
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getSex() {
		return sex;
	}

	public String getBirth() {
		return birth;
	}

	public String getLocal() {
		return local;
	}

	public String getSign() {
		return sign;
	}

	public String getResumeId() {
		return resumeId;
	}

	/**
	 * This is the live list, so a caller's changes show in this object.
	 */
	public List<HeadInfo> getHeadWall() {
		return headWall;
	}

}
