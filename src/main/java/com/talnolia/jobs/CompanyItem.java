/*
 * A job record parsed from JSON, including its related jobs, which the same constructor parses
 * into mlist. The private id is not read from JSON and only changes through setId; all other
 * values are kept as the strings the server sent.
 */
package com.talnolia.jobs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job as the job lists and the job detail show it; collected jobs are stored with FinalDb
 * (with the account that collected them and a type). In JSON its keys are its field names, and
 * mlist holds the related jobs.
 */
public class CompanyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	public String jobId;
	public String account;
	public String type;
	public String name;
	public String address;
	public String area;
	public String fabu_date;
	/**
	 * Salaries are kept as the server's text, e.g. "3000", and are not compared or parsed here.
	 */
	public String salary_min;
	public String salary_max;
	public String company;
	public String contacts_name;
	public String corporate_name;
	public String demand;
	public String tel;
	/**
	 * lat and lng are text as well; a caller wanting numbers has to parse them.
	 */
	public String lat;
	public String lng;
	/**
	 * Starts as an empty list, so an item made with the no-argument constructor has a non-null
	 * mlist.
	 */
	private List<CompanyItem> mlist = new ArrayList<CompanyItem>();

	public CompanyItem() {
	}

	public CompanyItem(JSONObject obj) throws JSONException {
		jobId = obj.optString("jobId", null);
		account = obj.optString("account", null);
		type = obj.optString("type", null);
		name = obj.optString("name", null);
		address = obj.optString("address", null);
		area = obj.optString("area", null);
		fabu_date = obj.optString("fabu_date", null);
		salary_min = obj.optString("salary_min", null);
		salary_max = obj.optString("salary_max", null);
		company = obj.optString("company", null);
		contacts_name = obj.optString("contacts_name", null);
		corporate_name = obj.optString("corporate_name", null);
		demand = obj.optString("demand", null);
		tel = obj.optString("tel", null);
		lat = obj.optString("lat", null);
		lng = obj.optString("lng", null);
		// Recursive: each related job may carry its own mlist, parsed depth-first; no mlist array
		// gives an empty list, and a non-object element throws JSONException.
		mlist = getList(obj.optJSONArray("mlist"));
	}

	public static List<CompanyItem> getList(JSONArray array) throws JSONException {
		List<CompanyItem> list = new ArrayList<CompanyItem>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(new CompanyItem(array.getJSONObject(i)));
			}
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJobId() {
		return jobId;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getArea() {
		return area;
	}

	public String getFabu_date() {
		return fabu_date;
	}

	public String getSalary_min() {
		return salary_min;
	}

	public String getSalary_max() {
		return salary_max;
	}

	public String getCompany() {
		return company;
	}

	public String getContacts_name() {
		return contacts_name;
	}

	public String getCorporate_name() {
		return corporate_name;
	}

	public String getDemand() {
		return demand;
	}

	public String getTel() {
		return tel;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public List<CompanyItem> getMlist() {
		// Returns the list itself, not a copy, so changes made through it show in this item.
		return mlist;
	}
}
