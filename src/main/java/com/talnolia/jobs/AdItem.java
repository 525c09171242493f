/*
 * Reads one ad from its JSON object; a missing id, img or link field becomes an empty string
 * rather than null.
 */
package com.talnolia.jobs;

import org.json.JSONObject;

/**
 * One ad of a unit's answer: the image the banner shows and the page a click opens.
 */
public class AdItem {
	public String id;
	public String imageUrl;
	public String clickUrl;

	public AdItem(JSONObject json) {
		this.id = json.optString("id", "");
		this.imageUrl = json.optString("img", "");
		this.clickUrl = json.optString("link", "");
	}
}
