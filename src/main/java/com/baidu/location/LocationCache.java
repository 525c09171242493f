/*
 * Keeps the last network fix in a file on external storage so later code can compare it with the
 * device's current cell and wifi surroundings. saveLocation writes three sections joined by one
 * separator: the offset coordinates with radius and save time, a cell signature from CellTracker,
 * and up to five BSSIDs from WifiScanner. load reads the file back into the static cacheLines, and
 * parseCache splits the first section into parts. The private getters, isSameCell and
 * countMatchingWifi then fill a CacheSnapshot. isSameCell and countMatchingWifi read cacheLines
 * directly, so a load that found a file must come first.
 */
package com.baidu.location;

import android.net.wifi.ScanResult;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * a very simple location cache kept in a file on external storage.
 * 
 * File layout is like below:<br>
 * 
 * <blockquote> 1. location context<br>
 * 2. cell info<br>
 * 3. wifi info list </blockquote>
 * 
 */

public class LocationCache implements Stoppable {

	private static LocationCache instance;

	private static final String CACHE_FILE_NAME = "loc_cache.dat";
	private static final String FIELD_SEPARATOR = ";";
	private static final String VALUE_SEPARATOR = ",";
	/**
	 * Scan entries 0 to 4, or as many as the scan holds, are what is saved and compared, in both
	 * saveLocation and countMatchingWifi.
	 */
	private static final int MIN_WIFI_COUNT = 5;
	/**
	 * Added to latitude and longitude in saveLocation and subtracted in the getters, so a latitude
	 * of 39.9 is written as 161.214 and read back as 39.9.
	 */
	private static final double COORD_OFFSET = 121.314;

	/**
	 * Static, so it is shared by all callers. load fills it, and isSameCell and countMatchingWifi
	 * read it: index 0 is the location section, 1 the cell signature and 2 the joined BSSIDs.
	 */
	private static String[] cacheLines;
	/**
	 * Fields of cacheLines[0]. It is null when nothing was loaded or that section is empty, and
	 * each getter then returns 0.
	 */
	private String[] parts = null;

	private static final byte[] encodedBytes = { 26, 117, -8, -77, 82, 13, -83, 82, 13, -83, 82, 13, -83, 82, 7, -8, 0, 8, 2, 6, 9, 1, -51, 58, 1, 23, 82, -67, -3, 82, -67, -3, 82, -67, -3, 67, 6, 10, -3, 10, -11, 3 };
	private static int seed = 208;

	/**
	 * Every field keeps its Java default (zeros, false) when load finds no readable file.
	 */
	public class CacheSnapshot {
		public double latitude;
		public double longitude;
		public double altitude;
		public boolean sameCell;
		public long timestamp;
		public int wifiCount;
	}

	/**
	 * Index 2 holds the value saveLocation took from getRadius(), so this returns the stored
	 * radius.
	 */
	private double getAltitude() {
		return parts != null && parts.length > 2 ? Double.valueOf(parts[2]) : 0.0d;
	}

	private double getLongitude() {
		return parts != null && parts.length > 1 ? Double.valueOf(parts[1]) - COORD_OFFSET : 0.0d;
	}

	private double getLatitude() {
		return parts != null && parts.length > 0 ? Double.valueOf(parts[0]) - COORD_OFFSET : 0.0d;
	}

	private long getTimestamp() {
		return parts != null && parts.length > 3 ? Long.valueOf(parts[3]) : 0;
	}

	private boolean isSameCell() {
		CellTracker.CellSnapshot cell = CellTracker.getInstance().getCurrentCell();
		// Built with the same format arguments as the cell signature in saveLocation, so an
		// unchanged cell gives an identical string, and an empty recorded one counts as different.
		String expected = String.format(decodeString(encodedBytes[19] - 1, 72, seed & 60), cell.mcc, cell.mnc, cell.lac, cell.cid);
		String recorded = cacheLines[1];
		return (!TextUtils.isEmpty(cacheLines[1])) && recorded.equals(expected);
	}

	private void parseCache() {

		// Parsed on every load, so a rewritten cache file is read afresh.
		parts = null;
		if (cacheLines == null) {
			return;
		}
		String source = cacheLines[0];
		if (!TextUtils.isEmpty(source)) {
			byte b;
			int i;
			parts = source.split(decodeString(b = encodedBytes[16], i = b | 65, i >>> 2));
		}
	}

	/**
	 * Rebuilds a string from encodedBytes. The first byte is 109 - valueSeed, each next byte adds
	 * table[index] - 4, and lengthSeed * 2 + 1 bytes are produced and interned.
	 */
	private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
		int index = 35 - indexSeed * 2;
		int length = lengthSeed * 2 + 1;
		int value = 109 - valueSeed;
		int pos = 0;
		byte[] table = encodedBytes;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = value + index - 4;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0).intern();
			}
			index++;
			pos++;
			value = value + table[index] - 4;
		}
	}

	public static LocationCache getInstance() {
		if (instance == null) {
			instance = new LocationCache();
		}
		return instance;
	}

	/**
	 * Attempt to read back a stored location from <tt>cache</tt> file.
	 * 
	 * @return the cached location snapshot
	 */
	public CacheSnapshot load() {

		byte[] ctx = null;
		byte b;
		int i;
		String status = Environment.getExternalStorageState();
		// The file is read only when the storage state equals the decoded string; otherwise ctx
		// stays null.
		if (decodeString(encodedBytes[41], b = encodedBytes[16], b).equals(status)) {
			File file = new File(AppContext.tempDataPath + File.separator + decodeString(encodedBytes[19], encodedBytes[21], -encodedBytes[40]));
			if (file.exists()) {
				try {
					FileInputStream inputStream = new FileInputStream(file);
					// Reads in 128-byte chunks until read returns -1. ctx is assigned only after
					// the loop, so an exception mid-read still leaves it null.
					byte[] buffer = new byte[128];
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					int nread;
					while ((nread = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, nread);
					}
					ctx = outputStream.toByteArray();
					outputStream.close();
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}

		// No file, or one that could not be read, gives an empty snapshot.
		if (ctx == null) {
			return new CacheSnapshot();
		}
		String content = new String(ctx);
		// Uses the same decodeString arguments as the section joins in saveLocation, so the split
		// matches what was written.
		cacheLines = content.split(decodeString(b = encodedBytes[16], i = b | 50, i & 92));
		parseCache();

		CacheSnapshot cacheSnapshot = new CacheSnapshot();
		cacheSnapshot.latitude = getLatitude();
		cacheSnapshot.longitude = getLongitude();
		cacheSnapshot.altitude = getAltitude();
		cacheSnapshot.sameCell = isSameCell();
		cacheSnapshot.wifiCount = countMatchingWifi();
		cacheSnapshot.timestamp = getTimestamp();

		return cacheSnapshot;
	}

	/**
	 * Count the access points of the recent scan that appear in the cached wifi list.
	 * 
	 * @return number of matching access points
	 */
	public int countMatchingWifi() {
		String[] cachedWifis = null;
		if (cacheLines[2] != null) {
			byte b;
			int i;
			cachedWifis = cacheLines[2].split(decodeString(b = encodedBytes[16], i = b | 65, i >>> 2));
		}

		int count = 0;
		WifiScanner.ScanSnapshot scanSnapshot = WifiScanner.getInstance().getRecentSnapshot();
		if (scanSnapshot != null && scanSnapshot.scanResults != null) {
			// Only the first MIN_WIFI_COUNT scan entries are checked, and the break counts each
			// entry at most once. Example: a scan of A,B,C,D,E,F against cached A,C,X gives 2, and
			// F is never examined.
			for (int i = 0; i < MIN_WIFI_COUNT && i < scanSnapshot.scanResults.size(); i++) {
				ScanResult scanResult = (ScanResult) scanSnapshot.scanResults.get(i);
				if (scanResult == null) {
					continue;
				}
				int i2;
				// The same substring is stripped here as in saveLocation, so both sides are
				// compared in one form.
				String bssid = scanResult.BSSID.replace(decodeString(encodedBytes[16], i2 = -encodedBytes[22], i2 & 92), "");
				for (int j = 0; j < cachedWifis.length; j++) {
					if (bssid.equals(cachedWifis[j])) {
						count++;
						break;
					}
				}
			}
		}

		return count;
	}

	/**
	 * Stores a network location together with the current cell and wifi signatures in the cache file.
	 * 
	 * @param bdLoc
	 */
	public void saveLocation(BDLocation bdLoc) {

		// Only locations whose type is 161 are stored; any other type returns without touching the
		// file.
		if (bdLoc.getLocType() != 161) {
			return;
		}

		// 1. location context
		byte b;
		int i2;
		String location = String.format(decodeString(encodedBytes[19] - 1, 72, encodedBytes[19] - 1), bdLoc.getLatitude() + COORD_OFFSET, bdLoc.getLongitude() + COORD_OFFSET, bdLoc.getRadius(), System.currentTimeMillis());

		// 2. cell info
		String cellSignature = null;
		CellTracker.CellSnapshot ci = CellTracker.getInstance().getCurrentCell();
		// With an invalid cell the signature stays null, and StringBuilder.append then writes the
		// text "null" into the cell section.
		if (ci.isValid()) {
			cellSignature = String.format(decodeString(encodedBytes[19] - 1, 72, seed & 60), ci.mcc, ci.mnc, ci.lac, ci.cid);
		}

		// 3. wifi info list
		String wifiSignature = null;
		WifiScanner.ScanSnapshot scanSnapshot = WifiScanner.getInstance().getRecentSnapshot();
		if (scanSnapshot != null && scanSnapshot.scanResults != null) {
			final List<String> bssids = new ArrayList<String>();
			for (int i = 0; i < MIN_WIFI_COUNT && i < scanSnapshot.scanResults.size(); i++) {
				ScanResult scanResult = (ScanResult) scanSnapshot.scanResults.get(i);
				if (scanResult == null) {
					continue;
				}
				bssids.add(scanResult.BSSID.replace(decodeString(encodedBytes[16], i2 = -encodedBytes[22], i2 & 92), ""));
			}

			wifiSignature = TextUtils.join(decodeString(b = encodedBytes[16], i2 = b | 65, i2 >>> 2), bssids);
		}

		StringBuilder info = new StringBuilder();
		info.append(location).append(decodeString(b = encodedBytes[16], i2 = b | 50, i2 & 92)).append(cellSignature);
		info.append(decodeString(b = encodedBytes[16], i2 = b | 50, i2 & 92)).append(wifiSignature);
		String content = info.toString();


		// write to file
		byte b2;
		String status = Environment.getExternalStorageState();
		if (decodeString(encodedBytes[41], b2 = encodedBytes[16], b2).equals(status)) {
			File file = new File(AppContext.tempDataPath + File.separator + decodeString(encodedBytes[19], encodedBytes[21], -encodedBytes[40]));
			File saveDir = file.getParentFile();
			// Creates the missing parent directory so the FileOutputStream can open the file; any
			// write exception is ignored.
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}

			try {
				FileOutputStream outputStream = new FileOutputStream(file);
				outputStream.write(content.getBytes());
				outputStream.close();
			} catch (Exception e) {
			}
		}
	}
}
