/*
 * Parses banner objects from JSON; getItemList maps a whole array to a list in array order.
 */
package com.talnolia.jobs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner of the home screen. In JSON its keys are its field names.
 */
public class CategoryItem {

	public String name;
	public String img;
	public String url;
	public String type;
	public String reid;
	public String city;

	public CategoryItem(JSONObject obj) throws JSONException {
		name = obj.optString("name", null);
		img = obj.optString("img", null);
		url = obj.optString("url", null);
		type = obj.optString("type", null);
		reid = obj.optString("reid", null);
		city = obj.optString("city", null);
	}

	public static ArrayList<CategoryItem> getItemList(JSONArray array) throws JSONException {
		ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
		// A null array gives an empty list; an element that is not a JSON object throws
		// JSONException and nothing is returned.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(new CategoryItem(array.getJSONObject(i)));
			}
		}
		return list;
	}
}
