/*
 * ClassItem parses one entry of a class list, and getOrganizationList builds one per array
 * element, in array order. OrganDetail parses one organisation. Every field is read with optString
 * and a null fallback, so a missing key leaves its field null. Each field is both public and
 * exposed by a getter.
 */
package com.talnolia.jobs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Training organisations: the class lists and an organisation's details. In JSON the keys of each
 * item are its field names.
 */
public class OrganBeans {

	/**
	 * A training organisation of a class list.
	 */
	public static class ClassItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String orgid;
		public String name;
		public String img;
		public String type;
		public String course;

		/**
		 * Declared to throw JSONException, though the optString calls here return their fallbacks
		 * instead of throwing.
		 */
		public ClassItem(JSONObject obj) throws JSONException {
			orgid = obj.optString("orgid", null);
			name = obj.optString("name", null);
			img = obj.optString("img", null);
			type = obj.optString("type", null);
			course = obj.optString("course", null);
		}

		/**
		 * A null array gives an empty list, never null. An element that is not a JSON object makes
		 * getJSONObject throw, and no partial list is returned.
		 */
		public static ArrayList<ClassItem> getOrganizationList(JSONArray array) throws JSONException {
			ArrayList<ClassItem> list = new ArrayList<ClassItem>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					list.add(new ClassItem(array.getJSONObject(i)));
				}
			}
			return list;
		}

		public String getOrgid() {
			return orgid;
		}

		public String getName() {
			return name;
		}

		public String getImg() {
			return img;
		}

		public String getType() {
			return type;
		}

		public String getCourse() {
			return course;
		}

	}

	/**
	 * The details of a training organisation.
	 */
	public static class OrganDetail implements Serializable {

		private static final long serialVersionUID = 1L;

		public String name;
		public String addr;
		public String tel;
		public String clalss;
		public String type;
		public String course;
		public String intro;

		public OrganDetail(JSONObject obj) throws JSONException {
			name = obj.optString("name", null);
			addr = obj.optString("addr", null);
			tel = obj.optString("tel", null);
			// The JSON key is read as clalss, so an answer that spells the key otherwise leaves
			// this field null.
			clalss = obj.optString("clalss", null);
			type = obj.optString("type", null);
			course = obj.optString("course", null);
			intro = obj.optString("intro", null);
		}

		public String getName() {
			return name;
		}

		public String getAddr() {
			return addr;
		}

		public String getTel() {
			return tel;
		}

		public String getClalss() {
			return clalss;
		}

		public String getType() {
			return type;
		}

		public String getCourse() {
			return course;
		}

		public String getIntro() {
			return intro;
		}

	}
}
