/*
 * Declares how text from a source is turned into a string array, a list of City beans or a list of
 * Tag maps, with the mode constant choosing the source: a bundled asset, a URL, or a looked-up
 * key.
 */
package com.talnolia.jobs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public interface DataParser {
	public static final int MODE_ASSET = 1;
	public static final int MODE_URL = 2;
	public static final int MODE_LOOKUP = 3;

	public String[] splitValues(int mode, String filePath) throws JSONException;

	public List<City> parseBeans(int mode, String url) throws JSONException;

	public ArrayList<HashMap<Tag, ArrayList<Tag>>> parseMaps(int mode, String url) throws JSONException;
}
