/*
 * Groups permission name strings as constants in the nested Permissions class, next to a private
 * routine that builds strings from a byte table.
 */
package com.talnolia.jobs;

/**
 * 定义APP所需要权限字符串常量
 *
 */

public final class PermissionConstants {
    public static final class Permissions {
        /**
         * These are compile-time constants, so classes that use them copy the value when they are
         * compiled and must be rebuilt after a change.
         */
        public final static String jpushMessage = "com.example.app.permission.JPUSH_MESSAGE";
		public final static String baiduLocationService = "android.permission.BAIDU_LOCATION_SERVICE";
        public final static String writeApnSettings = "android.permission.WRITE_APN_SETTINGS";
		private static final byte[] keyTable = {
			50, -63, 53, -55, 6, -8, -69, 70, -14, -12, -10, -64, 56, -6, -7,
			-14, -59, 60, -17, 7, -11, -10, 4, -6, -16, 0, -7, -70, 22, 0, -1,
			-8, -17, 17, -24, -14, 8, -6, -24, 0, -8, 7, -16, 8, -9, -12, -11,
			-60, 60, -17, 7, -11, -10, 4, -6, -16, 0, -7, -70, 35, -11, -15, 5,
			-21, 20, -36, 9, -8, 11, -18, -20, 9, -6, -17, -1, -13, 6, 7, -16,
			8, -9, -12, -11, -60, 60, -17, 7, -11, -10, 4, -6, -16, 0, -7, -70,
			14, -7, 2, -11, 11, 4, -25, -3, -18, -8, 13, -17, 0, -7, 11, -18,
			-20, 7, -2, -19, -12, -4
		};

			private static int keyOffset = 116;

			private static String decodeString(int baseChar, int toDecode, int index) {
				// Builds toDecode + 37 bytes. The first is baseChar*2 + 97, and each next adds
				// table[i] + 6, with i starting at index + 4. For example, toDecode 0 and index 0
				// give 37 bytes and read entries 4 through 39.
				int length = toDecode + 37;
				byte[] table = keyTable;
				int pos = -1;
				int value = baseChar * 2 + 97;
				int tableIndex = index + 4;
				byte[] out = new byte[length];
				int last = length - 1;
				if (table == null) {
					value = value + tableIndex++ + 6;
				}
				while (true) {
					pos++;
					out[pos] = (byte) value;
					if (pos == last) {
						return new String(out, 0);
					}
					byte step = table[tableIndex];
					tableIndex++;
					value = value + step + 6;
				}
			}
	}

}
