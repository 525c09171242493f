/*
 * Parses policy articles from the server's JSON into serialisable objects. The list factory builds
 * one object per array element, and the constructor reads each field with a default instead of
 * failing on a missing key.
 */
package com.talnolia.jobs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An employment policy article: time is in milliseconds. In JSON its keys are its field names.
 */
public class EmploymentPolicy implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String text;
	public long time;
	public String img;
	public String url;

	public EmploymentPolicy(JSONObject obj) throws JSONException {
		// A missing key gives null rather than an empty string.
		name = obj.optString("name", null);
		text = obj.optString("text", null);
		// A missing time gives 0.
		time = obj.optLong("time");
		img = obj.optString("img", null);
		url = obj.optString("url", null);
	}

	public static List<EmploymentPolicy> getEmploymentPolicyList(JSONArray array) throws JSONException {
		List<EmploymentPolicy> list = new ArrayList<EmploymentPolicy>();
		// A null array gives an empty list. An element that is not an object makes getJSONObject
		// throw JSONException, which aborts the whole list.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(new EmploymentPolicy(array.getJSONObject(i)));
			}
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

}
