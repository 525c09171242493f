/*
 * A Tag subtype that also reads an optional level string from its JSON object, under a key rebuilt
 * from the keyBytes table. getList turns a JSON array of objects into LevelMessage entries and
 * returns them typed as Tag.
 */
package com.talnolia.jobs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelMessage extends Tag {
	public LevelMessage(JSONObject obj) throws JSONException {
		super(obj);
		// isNull is true both for a missing key and for an explicit JSON null, so level stays null
		// in either case.
		if (!obj.isNull(decodeString(0, 0, 0).intern()))
			this.level = obj.getString(decodeString(0, 0, 0).intern());
	}

	public LevelMessage(String id, String name) {
		super(id, name);
	}

	public LevelMessage(String id) {
		super(id);
	}

	public static java.util.ArrayList<Tag> getList(JSONArray array)
			throws JSONException {
		// A null array gives null rather than an empty list. getJSONObject throws JSONException
		// for any element that is not an object, which aborts the whole list.
		if (array == null)
			return null;
		ArrayList<Tag> list = new ArrayList<Tag>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			JSONObject obj = array.getJSONObject(i);
			if (obj != null)
				list.add(new LevelMessage(obj));
		}
		return list;
	}

	private static final long serialVersionUID = -4070669018591493814L;

	public String level;

	// 从编码表中还原字符串
	private static String decodeString(int indexBase, int lengthIndex, int offset) {
		// The result has 5 - lengthIndex * 3 bytes. Each byte after the first adds the next
		// keyBytes entry, starting at index 4 - indexBase * 4, so the call above reads entries 4
		// to 7.
		int needInt = 108 + offset * 3;
		int cont4 = 4 - indexBase * 4;
		byte[] data = keyBytes;
		int cont3 = 0;
		byte[] cont2 = new byte[5 - lengthIndex * 3];
		int cont1 = cont2.length - 1;
		if (data == null)
			needInt += cont4++;
		for (; true; cont3++) {
			cont2[cont3] = (byte) needInt;
			if (cont3 == cont1)
				break;

			needInt += data[cont4++];
		}
		return new String(cont2, 0);
	}

	private static final byte[] keyBytes = { 81, -48, -105, -28, -7, 17, -17, 7 };
	private static int salt = 61;
}
