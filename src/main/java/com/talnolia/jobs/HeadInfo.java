/*
 * A serialisable pair of image references read from JSON. Either one is null when its key is
 * missing, so callers check before loading it.
 */
package com.talnolia.jobs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo of a user's photo wall: the small and the big image. In JSON its keys are its field names.
 */
public class HeadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String headSimg;
	public String headBimg;

	/**
	 * optString with a fallback does not throw on a missing key, so a missing key only leaves its
	 * field null.
	 */
	public HeadInfo(JSONObject obj) throws JSONException {
		headSimg = obj.optString("headSimg", null);
		headBimg = obj.optString("headBimg", null);
	}

	public String getHeadSimg() {
		return headSimg;
	}

	public String getHeadBimg() {
		return headBimg;
	}

}
