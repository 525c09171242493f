package com.talnolia.jobs;

public class IntentKeys {
    /** md5 */
    public static final String MD5_KEY = "md5";
    /** url */
    public static final String URL_KEY = "url";
    /** clazz */
    public static final String CLAZZ_KEY = "clazz";
    /** method */
    public static final String METHOD_KEY = "method";
    /** mode 0 */
    public static final int MODE_ZERO = 0;
    /** mode 2 */
    public static final int MODE_TWO = 2;
    /** back */
    public static final String BACK_KEY = "back";
    /** front */
    public static final String FRONT_KEY = "front";
    /** level 0 */
    public static final int LEVEL_ZERO = 0;
    /** level 1 */
    public static final int LEVEL_ONE = 1;
    /** level 1 (alt) */
    public static final int LEVEL_ONE_ALT = 1;
    /** level 2 */
    public static final int LEVEL_TWO = 2;
    /** level 4 */
    public static final int LEVEL_FOUR = 4;
    /** level 6 */
    public static final int LEVEL_SIX = 6;
    /** level no or -1 */
    public static final int LEVEL_NONE = -1;
    /** state */
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FIVE = 5;
    /** is complete package */
    public static final String IS_COMPLETE_PKG_KEY = "isCompletePkg";
    /** package position */
    public static final String PKG_POSITION_KEY = "pkgPosition";

    private static final byte[] ENCODED_BYTES = {38, -60, 16, -80, -1, -4, -10, -14, 1, -1, -8, 7, 45, 1, 4, -11, 9, -27, -2, -12,
            46, -46, 0, -5, 2, 5, -17, 13, 19, -29, 2, 3, 2, 21, -33, -6, 8, -13, 9, -8, -1, 6, -17, 10, -9, 9};
    private static int seed = 89;

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decodeString(int base, int offset, int lengthMinusThree) {
        int length = lengthMinusThree + 3;
        int index = 40 - offset;
        byte[] table = ENCODED_BYTES;
        int pos = -1;
        int value = base + 98;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + -index - 2;
        }
        while (true) {
            pos++;
            index++;
            bytes[pos] = (byte) value;
            if (pos == last) {
                return new String(bytes, 0).intern();
            }
            value = value + -table[index] - 2;
        }
    }

}
