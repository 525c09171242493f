/*
 * Holds the directory and file names used for on-disk storage as plain string constants, plus '/'
 * as a separator. A private byte table and decodeString can also rebuild strings from numeric keys
 * by subtracting a delta from a running value at each step.
 */
package com.talnolia.jobs;

public class StorageNames {

	public static final String PATH_SEPARATOR = "/";

	public static final String DIR_CERTIFICATION_CO = "certificationco";
	public static final String FILE_ID_CONFIG = "idconfig.json";

	public static final String FILE_LICENSE_PIC = "license_pic.jpg";
	public static final String FILE_ID_CARD_BACK = "id_card_back.jpg";
	public static final String DIR_OTHER_PIC = "otherpic";

	public static final String FILE_VOIP_ONE_DAY = "voiponeday.json";
	public static final String FILE_CITY_CONFIG = "cityconfig.json";
	public static final String FILE_DATA_COMPONENT = "datacomponent.json";
	public static final String DIR_VOIP_RECORDS = "voiprecords";

	private static int keySeed = 174;

	public static final String DIR_TEMP = "temp";
	public static final String DIR_CONFIG = "config";
	public static final String DIR_LOADING = "loading";

	public static final String DIR_EASY_WORK = "easywork";
	public static final String FILE_JOB_CONFIG = "jobconfig.json";
	public static final String FILE_CERTIFICATION_ID = "certificationid";
	public static final String FILE_ID_CARD_FRONT = "id_card_front.jpg";

	public static final String DIR_IMAGE_CACHE = "imagecache";

	public static final String DIR_SHARE = "share";
	public static final String FILE_SHARE_APP_LOGO = "shareapplogo.png";

	public static final String DIR_PIC_CACHE = "picCache";
	public static final String DIR_DATA = "data";
	public static final String DIR_APPS = "apps";

	private static final byte[] encodedNames = { 53, -24, -126, -60, 3, 2, 28, -34, -6, -9, -1, -7, 10, -7, -9, -9, 3, -1, -23, 15, -6, -16, -2, -7, -3, -3, 5, -13, -10, 66, -64, -13, 0,
			-3, 11, -12, -7, -1, -23, 15, -8, 8, -10, -2, -2, -2, -6, -9, -1, -10, -15, -9, 18, -16, -3, 4, -7, -2, 53, -64, -13, 0, -3, -9, 8, -1, -17, -2, 3, 2, 1, -3, -16, -3, 4, -7, -2,
			53, -64, -13, 0, -3, -6, -17, -6, 7, -1, -7, 2, -2, -23, 7, -10, -3, 7, -16, 1, 1, -8, -2, -21, 10, 1, -7, -3, -6, -12, 57, -64, -10, 5, 3, 2, -11, -6, 9, -2, -16, -7, 10, -19,
			-1, 2, -6, -13, -9, 10, 2, -21, 3, 2, 49, -64, -10, 5, 1, 1, -8, -2, -21, 10, 1, -11, -16, -1, -3, -10, 66, -64, -10, 5, -6, -17, -6, 7, -1, -7, 2, -2, -23, 7, -10, -3, 1, 1, -16,
			-3, 4, -7, -2, 0, -22, -10, -2, 4, -7, 3, -19, -4, -7, 7, 3, -21, 9, 3, 2, -11, -3, -3, 5, -3, -1, -28, 71, -64, -13, 0, -3, 7, 3, -21, 9, 0, -19, -4, 0, -7, 4, -12, 61, -70,
			-2, 3, -9, 9, -5, -16, -3, 4, -7, -2, 53, -64, -13, 0, -3 };

	// Rebuilds a string by subtracting deltas taken from the encoded table.
	private static String decodeString(int lengthKey, int valueKey, int indexKey) {
		byte[] source = encodedNames;
		// The running value starts at valueKey + 47 and the output holds lengthKey + 1 bytes; pos
		// starts at -1 because the loop increments it before each write.
		int value = valueKey + 47;
		byte[] out = new byte[lengthKey + 1];
		int pos = -1;
		int last = out.length - 1;
		// Deltas are read from index indexKey + 4 upward, one per byte after the first, so
		// lengthKey + 1 bytes use lengthKey entries; lengthKey 2 with indexKey 0 reads entries 4
		// and 5.
		int index = indexKey + 4;
		if (source == null) {
			index++;
			value = last + -value - 4;
		}
		while (true) {
			pos++;
			out[pos] = (byte) value;
			if (pos == last)
				break;
			byte delta = source[index];
			index++;
			// Each step subtracts the delta and then 4, so a delta of -4 repeats the previous
			// byte: v - (-4) - 4 = v.
			value = value + -delta - 4;
		}
		// (byte) casts keep only the low 8 bits, and the hibyte-0 String constructor maps each
		// byte b to char b & 0xFF before interning.
		return new String(out, 0).intern();
	}

}
