/*
 * Holds shared static settings: type codes with matching directory suffixes, a base path and a
 * current index, plus a routine that rebuilds a string from the byte table.
 */
package com.talnolia.jobs;

public class Config {
    public static final int TYPE_TEXT = 1;
    public static final String TEXT_DIR = "/txt";
    public static final int TYPE_IMAGE = 0;
    public static final String IMAGE_DIR = "/img";
    private static final byte[] endscryptedStr = {116, -64, -35, 116, 27, -27, -37, 38, -27, -35};
    private static int maxSize = 100;
    public static String basePath = "";
    public static int currentIndex = -1;

    // Decodes a string from the encoded byte table.
    private static String decodeString(int index, int length, int offset) {
        // Produces 4 - offset * 4 chars, so offset must be 0 or less. The first char is index * 4
        // + 47, and each later one adds the next table byte plus 31, starting at table position 7
        // - length * 3.
        int j = 6 - length * 3;
        int e = 4 - offset * 4;
        int i = index * 4 + 47;
        int pos = 0;
        byte[] data = endscryptedStr;
        byte[] s = new byte[e];
        if (data == null) {
            i = e + j + 31;
        }
        while (true) {
            j++;
            s[pos++] = (byte) i;
            if (pos == e) {
                return new String(s, 0);
            }
            i = i + data[j] + 31;
        }
    }
}
