/*
 * Implements DataParser by first loading raw text through HttpUtils according to the mode, then
 * splitting or parsing it. resolveSource sends asset mode to readAsset, URL mode to httpGet and
 * lookup mode to resolveConfig. Each parse method returns null when that text is null or empty.
 * JSON input goes through parseJsonArray, which skips leading string values and expects an object
 * holding an array under a decoded key; parseMaps uses the same key inside each element to find
 * its children.
 */
package com.talnolia.jobs;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonDataParser implements DataParser {

	private static int keySeed = 239;

	private Context context;

	public JsonDataParser(Context context) {
		this.context = context;
	}

	private String resolveSource(int mode, String source) {
		String cache = null;

		if (MODE_ASSET == mode) {
			cache = HttpUtils.readAsset(source, context);
		} else if (MODE_URL == mode) {
			cache = HttpUtils.httpGet(source);
		} else if (MODE_LOOKUP == mode) {
			// Lookup mode passes MODE_ASSET (1), the only mode resolveConfig serves from
			// DiskCache.
			cache = HttpUtils.resolveConfig(source, DataParser.MODE_ASSET);
		}

		return cache;
	}

	public byte[] fetchBytes(String source) {
		return HttpUtils.downloadBytes(source);
	}

	/**
	 * Writes a decoded opening, then for each index four decoded fragments around params[i],
	 * values[i] and params[i] again, then a decoded closing, and encodes it with a decoded charset
	 * name. values must be at least as long as params; a shorter one throws inside the try, and
	 * any failure returns null.
	 */
	public static byte[] buildParams(String[] params, String[] values) {
		
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(decodeString(-encodedBytes[33], encodedBytes[16]+1, encodedBytes[28]));
			
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					sb.append(decodeString(encodedBytes[28], -encodedBytes[1], encodedBytes[28])).append(params[i])
							.append(decodeString(encodedBytes[28], -encodedBytes[1], encodedBytes[4])).append(values[i])
							.append(decodeString(encodedBytes[45], encodedBytes[4], encodedBytes[28])).append(params[i])
							.append(decodeString(encodedBytes[28], -encodedBytes[1], encodedBytes[4]));
				}
			}
			sb.append(decodeString(-encodedBytes[1], encodedBytes[28], encodedBytes[28]));
			String request = sb.toString();
			sb.delete(0, sb.length());
			return request.getBytes(decodeString(encodedBytes[12], -encodedBytes[1], (-encodedBytes[1]) | 0x10));
		} catch (Exception e) {
			
		}
		return null;
	}

	@Override
	public String[] splitValues(int mode, String source) throws JSONException {
		String cache = resolveSource(mode, source);
		
		String[] items = null;
		
		// Null or empty text yields null, not an empty array.
		if (cache != null && !cache.equals("")) {
			byte splitter = encodedBytes[45];
			// String.split treats the decoded separator as a regular expression and drops trailing
			// empty strings.
			items = cache.split(decodeString(splitter, splitter, encodedBytes[17]));
		}
		return items;
	}

	@Override
	public List<City> parseBeans(int mode, String source) throws JSONException {
		
		String cache = resolveSource(mode, source);

		List<City> result = null;
		if (cache != null && !cache.equals("")) {
			// parseJsonArray yields null when the object lacks the key, and City.getList receives
			// that null.
			JSONArray cityArray = parseJsonArray(cache);
			result = City.getList(cityArray);
		}
		return result;
	}

	@Override
	public ArrayList<HashMap<Tag, ArrayList<Tag>>> parseMaps(int mode, String source) throws JSONException {
		
		String cache = resolveSource(mode, source);

		String attr = decodeString(encodedBytes[20], -encodedBytes[55], encodedBytes[6]);

		ArrayList<HashMap<Tag, ArrayList<Tag>>> result = null;
		if (cache != null && !cache.equals("")) {
			JSONArray tagArray = parseJsonArray(cache);
			JSONObject object;
			ArrayList<Tag> children;
			// A text that parses but holds no array gives an empty list, not null.
			result = new ArrayList<>();
			if (tagArray != null) {
				int len = tagArray.length();
				for (int i = 0; i < len; i++) {
					object = tagArray.getJSONObject(i);
					if (object != null) {
						// Each element becomes a single-entry map from its LevelMessage to its
						// children, or to null when the key is missing or null.
						LevelMessage level = new LevelMessage(object);
						children = null;
						if (!object.isNull(attr)) {
							children = LevelMessage.getList(object.getJSONArray(attr));
						}
						HashMap<Tag, ArrayList<Tag>> p = new HashMap<>();
						p.put(level, children);
						result.add(p);
					}
				}
			}
		}
		return result;
	}

	public JSONArray parseJsonArray(String data) throws JSONException {

		data = data.trim();
		String attr = decodeString(encodedBytes[20], -encodedBytes[55], encodedBytes[6]);
		JSONTokener tk = new JSONTokener(data);
		Object o;

		// Skips leading string tokens, so a string prefix before the JSON still parses; stops at
		// the first non-string value or at the end of input.
		do {
			o = tk.nextValue();
		} while (o instanceof String && tk.more());

		JSONArray jsonarray = null;
		// Only a top-level object with a non-null key gives an array; a top-level array or a
		// missing key gives null.
		if (o instanceof JSONObject) {
			JSONObject jObject = (JSONObject) o;
			if (!jObject.isNull(attr)) {
				jsonarray = jObject.getJSONArray(attr);
			}
		}
		return jsonarray;
	}

	private static final byte[] encodedBytes = { 24, -9, -114, -58, 2, -52, 16, 6, 81, -81, 22, -8, 4, 15, -1, 6, 54, 32, -10, 8, 3, 19, 7, -64, -4, 16, -7, 16, 0, 0, 12, 47, 32, -46,
			6, 19, 30, -6, 27, -24, 6, 7, -49, 18, -7, 1, 21, -9, 4, 59, 6, 19, 30, -6, -24, -5, 4, 18, -27, 18, -62, 18, -7, 1, 21, -9, 4, 59 };

	// Rebuilds a string by subtracting deltas taken from the encoded table.
	private static String decodeString(int lengthKey, int indexKey, int valueKey) {
		// Produces lengthKey + 1 bytes. The first is valueKey + 60, and each next one subtracts
		// the table entry at the running index, starting from 59 - indexKey, and adds 5; lengthKey
		// 0 gives the single byte valueKey + 60.
		byte[] out = new byte[lengthKey + 1];
		int value = valueKey + 60;
		int index = 59 - indexKey;
		byte[] source = encodedBytes;
		int pos = 0;
		int last = out.length - 1;
		if (source == null) {
			index++;
			value = value + -last + 5;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last)
				break;
			int delta = source[index];
			index++;
			value = value + -delta + 5;
			pos++;
		}
		// (byte) casts keep the low 8 bits, and the hibyte-0 constructor maps each byte b to char
		// b & 0xFF.
		return new String(out, 0).intern();
	}

}
