/*
 * A resume record filled from one JSON object, with every field read by optString and a null
 * fallback; getResumeList builds the list for a JSON array. Most fields are read straight from the
 * public fields, and only some have getters.
 */
package com.talnolia.jobs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A resume. In JSON its keys are its field names.
 */
public class JobItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String uId;
	public String rName;
	public String head;
	public String sex;
	public String birth;
	public String education;
	public String workExperience;
	public String phone;
	public String expectPost;
	public String expectPostId;
	public String expectSalary;
	public String evaluation;
	public String local;
	public String experience;
	public String showContent;
	public String showPhoneNum;

	public JobItem(JSONObject obj) throws JSONException {
		// Each absent key leaves its field null; non-string values are kept as their text.
		id = obj.optString("id", null);
		uId = obj.optString("uId", null);
		rName = obj.optString("rName", null);
		head = obj.optString("head", null);
		sex = obj.optString("sex", null);
		birth = obj.optString("birth", null);
		education = obj.optString("education", null);
		workExperience = obj.optString("workExperience", null);
		phone = obj.optString("phone", null);
		expectPost = obj.optString("expectPost", null);
		expectPostId = obj.optString("expectPostId", null);
		expectSalary = obj.optString("expectSalary", null);
		evaluation = obj.optString("evaluation", null);
		local = obj.optString("local", null);
		experience = obj.optString("experience", null);
		showContent = obj.optString("showContent", null);
		showPhoneNum = obj.optString("showPhoneNum", null);
	}

	/**
	 * Returns a List, not an ArrayList. A null array gives an empty list, and an element that is
	 * not an object throws JSONException.
	 */
	public static List<JobItem> getResumeList(JSONArray array) throws JSONException {
		List<JobItem> list = new ArrayList<JobItem>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(new JobItem(array.getJSONObject(i)));
			}
		}
		return list;
	}

	public String getId() {
		return id;
	}

	/**
	 * getuId and getrName keep a lowercase letter after "get" because the fields are uId and
	 * rName.
	 */
	public String getuId() {
		return uId;
	}

	public String getrName() {
		return rName;
	}

	public String getHead() {
		return head;
	}

	public String getSex() {
		return sex;
	}

	public String getExpectPost() {
		return expectPost;
	}

	public String getBirth() {
		return birth;
	}

}
