/*
 * A posted job filled from one JSON object with optString and a null fallback. Besides the JSON
 * fields, it has an int id that the JSON never sets. Setters for account and type cover the two
 * fields the cached list is kept under.
 */
package com.talnolia.jobs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job the employer posted, as the job management list shows it; the list is cached with FinalDb
 * under the account that posted it (account, type). In JSON its keys are its field names.
 */
public class JobRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not read from JSON: it stays 0 until setId is called.
	 */
	private int id;
	public String jobid;
	public String name;
	public String area;
	public String fabu_date;
	public String online;
	public String address;
	public String classify;
	public String contacts_name;
	public String demand;
	public String description;
	public String peonumber;
	public String salary_min;
	public String salary_max;
	public String tags;
	public String tel;
	public String account;
	public String type;

	/**
	 * Builds a record with every field null and id 0, to be filled through the fields and setters.
	 */
	public JobRecord() {
	}

	public JobRecord(JSONObject obj) throws JSONException {
		jobid = obj.optString("jobid", null);
		name = obj.optString("name", null);
		area = obj.optString("area", null);
		fabu_date = obj.optString("fabu_date", null);
		online = obj.optString("online", null);
		address = obj.optString("address", null);
		classify = obj.optString("classify", null);
		contacts_name = obj.optString("contacts_name", null);
		demand = obj.optString("demand", null);
		description = obj.optString("description", null);
		peonumber = obj.optString("peonumber", null);
		salary_min = obj.optString("salary_min", null);
		salary_max = obj.optString("salary_max", null);
		tags = obj.optString("tags", null);
		tel = obj.optString("tel", null);
		// account and type are also read from JSON when present; setAccount and setType overwrite
		// them.
		account = obj.optString("account", null);
		type = obj.optString("type", null);
	}

	/** Null for a null array (no answer), as the other models' getList. */
	public static List<JobRecord> getList(JSONArray array) throws JSONException {
		// Unlike ApplyRecord.getList or JobItem.getResumeList, a null array gives null here, while
		// an empty array gives an empty list, so callers must check for null.
		if (array == null) {
			return null;
		}
		List<JobRecord> list = new ArrayList<JobRecord>();
		for (int i = 0; i < array.length(); i++) {
			// An element that is not a JSON object throws JSONException, and no partial list is
			// returned.
			list.add(new JobRecord(array.getJSONObject(i)));
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setType(String type) {
		this.type = type;
	}

}
