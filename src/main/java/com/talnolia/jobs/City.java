/*
 * Holds one city, built either directly or from JSON; getList turns an array of objects into
 * cities in the same order, and the getters return the fields as stored.
 */
package com.talnolia.jobs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city with its counties and the pinyin forms used to sort and index it. In JSON its keys are
 * its field names; countys is an array of names.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String[] countys;
	public String countyStr;
	public String firstpy;
	public String allpy;
	public String allfirstpy;

	/**
	 * Leaves countys, countyStr and the pinyin fields null.
	 */
	public City(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public City(String id, String name, String[] countys, String firstpy, String allpy, String allfirstpy) {
		this.id = id;
		this.name = name;
		this.countys = countys;
		this.firstpy = firstpy;
		this.allpy = allpy;
		this.allfirstpy = allfirstpy;
	}

	public City(JSONObject obj) throws JSONException {
		id = obj.optString("id", null);
		name = obj.optString("name", null);
		JSONArray array = obj.optJSONArray("countys");
		// Without a countys array the field stays null rather than an empty array, so readers must
		// check.
		if (array != null) {
			countys = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				// getString turns non-string elements into text, so a number 5 becomes "5".
				countys[i] = array.getString(i);
			}
		}
		// countyStr is read on its own and is not built from countys.
		countyStr = obj.optString("countyStr", null);
		firstpy = obj.optString("firstpy", null);
		allpy = obj.optString("allpy", null);
		allfirstpy = obj.optString("allfirstpy", null);
	}

	public static List<City> getList(JSONArray array) throws JSONException {
		List<City> list = new ArrayList<City>();
		// A null array gives an empty list.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(new City(array.getJSONObject(i)));
			}
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String[] getCountys() {
		return countys;
	}

	public String getCountyStr() {
		return countyStr;
	}

	public void setCountyStr(String countyStr) {
		this.countyStr = countyStr;
	}

	public String getFirstPY() {
		return firstpy;
	}

	public String getAllPY() {
		return allpy;
	}

	public String getAllFristPY() {
		return allfirstpy;
	}
}
