/*
 * Keeps one process-wide map from display names to bitmaps read from numbered assets. The names
 * are built by decode when the class loads. loadBitmaps fills the map on its first call and
 * returns that same map afterwards, and ImageAdapter reads it by position.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class ImageCache {
	/**
	 * Null until the first loadBitmaps call; every caller then receives and shares this one
	 * instance.
	 */
	private static HashMap<String, Bitmap> bitmapCache;
	private static final short[] ENCODED_KEYS = { 90, -89, -37, -70,
			-4178, -472, 11248, 2514, 5003, 535, 542, 542, 540, 587,
			-2420, -542, -2863, 9735, 737, 4189, 5061, 5003, 11483,
			4683, 7731, 544, -12729, 18310, 606, 538, 533, 7245, -6037,
			-11081, -7218, 7551, 4795, 743, 4912, 317, -7833, -6036,
			2841, 1957, -3127, 10540, -2781, 3016, 15882, -6137, 5324,
			-18311, -16347, -4743, -15087, 1899, -15773 };
	/**
	 * Must stay declared above names, because static fields initialize in textual order and names
	 * would otherwise see SEED as 0.
	 */
	private static int SEED = 47;
	/**
	 * The array order sets the numbering: the asset numbered i is stored under names[i-1].
	 */
	public static String[] names = { decode(24448, 21, SEED & 2),
			decode(23429, SEED & 0xf7, (SEED & 0xf7) & 0xa),
			decode(20214, 20, SEED & 2), decode(22777, 41, SEED & 2),
			decode(37193, SEED & 30, (SEED & 30) >> 2),
			decode(25584, SEED + 4, (SEED + 4) & 14),
			decode(33348, SEED & 28, (SEED & 28) >> 2),
			decode(21994, SEED & 1, (SEED & 1) + 2),
			decode(25189, 33, SEED & 2), decode(25262, 44, SEED & 2),
			decode(25689, SEED & 28, SEED & 2),
			decode(27689, SEED - 4, (SEED - 4) & 7),
			decode(20100, SEED & 29, SEED & 2),
			decode(38336, SEED & 20, (SEED & 20) - 2),
			decode(22068, SEED + 3, (SEED + 3) & 15),
			decode(22210, 18, SEED & 3),
			decode(30515, 25, SEED & 2),
			decode(23992, SEED + 2, (SEED + 2) & 7),
			decode(21445, SEED & 244, SEED & 1), decode(SEED | 0x9590, 0, 2),
			decode(35153, SEED & 3, (SEED & 3) - 1),
			decode(38332, 16, SEED & 2), decode(38853, 5, 2),
			decode(26182, SEED & 248, SEED & 2), decode(38406, 2, 2),
			decode(32372, SEED & 22, (SEED & 22) - 4),
			decode(24132, SEED & 30, (SEED & 30) & 3),
			decode(21814, SEED & 24, (SEED & 24) >> 2),
			decode(39232, 30, 2), decode(35797, 1, 2),
			decode(21608, 19, 2), decode(28733, 18, SEED & 1),
			decode(34177, 22, 2), decode(29565, SEED & 246, SEED & 1),
			decode(21461, 29, SEED & 2), decode(21429, SEED & 242, (SEED & 242) & 15),
			decode(30478, SEED - 4, (SEED - 4) & 5),
			decode(38039, 24, SEED & 2), decode(39275, SEED >>> 1, (SEED >>> 1) & 10),
			decode(36229, SEED & 31, SEED & 31 & 2),
			decode(33601, SEED & 248, SEED & 3),
			decode(26492, 20, SEED & 3),
			decode(38588, SEED & 23, (SEED & 23) - 5),
			decode(20866, SEED & 240, SEED & 1), decode(24379, 11, 2),
			decode(21721, 20, SEED & 3),
			decode(29187, SEED + 5, SEED & 2),
			decode(38019, 22, SEED & 3), decode(28849, 19, 3),
			decode(39594, 10, SEED & 1) };

	/** 清除缓存 **/
	public void clear() {
		// loadBitmaps must have run first, since only it creates the map. After clear the map is
		// empty but not null, so loadBitmaps returns it without reloading.
		bitmapCache.clear();
	}

	public static HashMap<String, Bitmap> loadBitmaps(Context ctx) {
		int assetCount = ImageCache.names.length;
		Bitmap bitmap;
		String assetName;
		if (bitmapCache != null) {
			return bitmapCache;
		} else {
			bitmapCache = new HashMap<String, Bitmap>();
		}
		for (int i = 1; i <= assetCount;) {
			// The name is a four-character prefix, the number, then a four-character suffix, so i
			// = 3 gives prefix + "3" + suffix.
			assetName = decode(56, SEED, 0) + i + decode(0, 28, 0);
			try {
				bitmap = BitmapUtils.loadAssetBitmap(ctx, assetName);
				bitmapCache.put(names[i - 1], bitmap);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			i++;
		}
		return bitmapCache;
	}

	// Rebuilds an encoded string from the key table.
	private static String decode(int charBase, int keyOffset, int lengthOffset) {
		// The output has 4-lengthOffset characters, and keys are read from index 56-keyOffset
		// upward. For example, decode(56, 47, 0) reads keys 9 to 11. lengthOffset must stay at
		// most 3, and keyOffset must be at least length-2 to stay within the 57 entries.
		int value = charBase + 46;
		short[] keys = ENCODED_KEYS;
		int pos = 0;
		int keyIndex = 55 - keyOffset;
		int length = 4 - lengthOffset;
		char[] c = new char[length];
		if (keys == null) {
			value = value + keyIndex - 540;
		}
		while (true) {
			c[pos++] = (char) value;
			keyIndex++;
			if (pos == length) {
				// The result is interned so that equal names share one instance.
				return new String(c).intern();
			}
			value = value + keys[keyIndex] - 540;
		}
	}
}
