/*
 * Holds three Serializable record types, each filled from one JSON object, each with a static
 * getList that turns a JSON array into a list. Every field is a String read with optString and a
 * null fallback, and is exposed both as a public field and through a getter.
 */
package com.talnolia.jobs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The job lists of the search screens. In JSON the keys of each item are its field names.
 */
public class JobData {

	/**
	 * A job found by the job search.
	 */
	public static class ApplyRecord implements Serializable {

		/**
		 * A fixed serialVersionUID keeps serialized records readable across builds as long as the
		 * fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;

		public String jobid;
		public String jobname;
		public String jobtime;
		public String address;
		public String salary_min;
		public String salary_max;

		public ApplyRecord(JSONObject obj) throws JSONException {
			// A missing key leaves the field null; a number is kept as text, so salary_min 3000
			// becomes "3000".
			jobid = obj.optString("jobid", null);
			jobname = obj.optString("jobname", null);
			jobtime = obj.optString("jobtime", null);
			address = obj.optString("address", null);
			salary_min = obj.optString("salary_min", null);
			salary_max = obj.optString("salary_max", null);
		}

		/**
		 * A null array gives an empty list, not null; an element that is not a JSON object throws
		 * JSONException, and no list is returned.
		 */
		public static ArrayList<ApplyRecord> getList(JSONArray array) throws JSONException {
			ArrayList<ApplyRecord> list = new ArrayList<ApplyRecord>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					list.add(new ApplyRecord(array.getJSONObject(i)));
				}
			}
			return list;
		}

		public String getJobid() {
			return jobid;
		}

		public String getJobname() {
			return jobname;
		}

		public String getJobtime() {
			return jobtime;
		}

		public String getAddress() {
			return address;
		}

		public String getSalary_min() {
			return salary_min;
		}

		public String getSalary_max() {
			return salary_max;
		}

	}

	/**
	 * A job near the user: distance is its distance from the user.
	 */
	public static class InterviewRecord implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;
		public String job_name;
		public String jobtime;
		public String address;
		public String city;
		public String distance;
		public String identState;
		public String salary_min;
		public String salary_max;

		public InterviewRecord(JSONObject obj) throws JSONException {
			// The id key is "id" here but "jobid" in ApplyRecord, and the name key is "job_name"
			// rather than "jobname".
			id = obj.optString("id", null);
			job_name = obj.optString("job_name", null);
			jobtime = obj.optString("jobtime", null);
			address = obj.optString("address", null);
			city = obj.optString("city", null);
			// distance is kept as the text received and is not parsed into a number.
			distance = obj.optString("distance", null);
			identState = obj.optString("identState", null);
			salary_min = obj.optString("salary_min", null);
			salary_max = obj.optString("salary_max", null);
		}

		/**
		 * Same rules as ApplyRecord.getList: null gives an empty list, and a non-object element
		 * aborts the whole list.
		 */
		public static ArrayList<InterviewRecord> getList(JSONArray array) throws JSONException {
			ArrayList<InterviewRecord> list = new ArrayList<InterviewRecord>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					list.add(new InterviewRecord(array.getJSONObject(i)));
				}
			}
			return list;
		}

		public String getId() {
			return id;
		}

		public String getJob_name() {
			return job_name;
		}

		public String getJobtime() {
			return jobtime;
		}

		public String getAddress() {
			return address;
		}

		public String getCity() {
			return city;
		}

		public String getDistance() {
			return distance;
		}

		public String getIdentState() {
			return identState;
		}

		public String getSalary_min() {
			return salary_min;
		}

		public String getSalary_max() {
			return salary_max;
		}

	}

	/**
	 * A job fair.
	 */
	public static class FavoriteItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String name;
		/**
		 * date is stored as given, with no parsing into a date type.
		 */
		public String date;
		public String address;
		public String venues;
		public String contacts;
		/**
		 * tel is kept as a string, so any leading zeros and separators in a string value survive.
		 */
		public String tel;
		public String content;

		public FavoriteItem(JSONObject obj) throws JSONException {
			name = obj.optString("name", null);
			date = obj.optString("date", null);
			address = obj.optString("address", null);
			venues = obj.optString("venues", null);
			contacts = obj.optString("contacts", null);
			tel = obj.optString("tel", null);
			content = obj.optString("content", null);
		}

		/**
		 * Same null and error rules as the other getList methods in this file.
		 */
		public static ArrayList<FavoriteItem> getList(JSONArray array) throws JSONException {
			ArrayList<FavoriteItem> list = new ArrayList<FavoriteItem>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					list.add(new FavoriteItem(array.getJSONObject(i)));
				}
			}
			return list;
		}

		public String getName() {
			return name;
		}

		public String getDate() {
			return date;
		}

		public String getAddress() {
			return address;
		}

		public String getVenues() {
			return venues;
		}

		public String getContacts() {
			return contacts;
		}

		public String getTel() {
			return tel;
		}

		public String getContent() {
			return content;
		}

	}
}
