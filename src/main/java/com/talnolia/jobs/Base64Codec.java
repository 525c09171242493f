package com.talnolia.jobs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 encoding and decoding.
 */

public class Base64Codec {

    private static final byte[] ENCODED_BYTES = {45, 3, -85, -57, -9, -11, 17, -10, -13, -4, 15, -17, -3, -70, 65, 10, -13, -1, -45,
            -28, 43, -2, -5, 1, -84, 85, -17, -1, 1, -9, -71, 66, -1, -4, 10, -13, 3, 3, -9, -73, 32, -3, 16, -16, -17,
            -4, 4, -28, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, 5, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -76, -1, -1, -1, -1, -1, -1, -1, -1, -1, -16, 2, -2};
    private static int shift = 215;
    // Encoding alphabet, indexed by 6-bit value.
    private static final char base64[] = decodeString(63, 63, 33).toCharArray();

    /**
     * Encodes a raw byte array into a BASE64 <code>String</code>.
     *
     * @param bArray byte array to be encoded
     * @return encoded string representation of <code>bArray</code>
     */
    public static String encodeBase64(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length * 3 / 2);

        int eLen = (bArray.length / 3) * 3;       // Length of even 24-bits.
        int i = 0;
        int count = 0;
        for (i = 0; i <= eLen - 3; i += 3) {
            int adv = ((bArray[i] & 0xFF) << 16) |
                    ((bArray[i + 1] & 0xFF) << 8) |
                    (bArray[i + 2] & 0xFF);

            sb.append(base64[(adv >> 18) & 0x3f]).append(base64[(adv >> 12) & 0x3f]).
                    append(base64[(adv >> 6) & 0x3f]).append(base64[adv & 0x3f]);
            if (count++ >= 14) {
                count = 0;
                int start = shift >>> 1;
                int length = ENCODED_BYTES[23] - 1;
                sb.append(decodeString(start, length, length));
            }
        }

        // Pad and encode last bits if source isn't even 24 bits.
        int left = bArray.length - i;             // 0 - 2.
        if (left == 2) {
            int adv = ((bArray[i] & 0xFF) << 16) |
                    ((bArray[i + 1] & 0xFF) << 8);

            sb.append(base64[(adv >> 18) & 0x3f]).append(base64[(adv >> 12) & 0x3f]).
                    append(base64[(adv >> 6) & 0x3f]);
            int start = shift >>> 1;
            int length = ENCODED_BYTES[23] - 1;
            sb.append(decodeString(start, length, length | 0x1d));
        } else if (left == 1) {
            int adv = (bArray[i] & 0xFF) << 16;

            sb.append(base64[(adv >> 18) & 0x3f]).append(base64[(adv >> 12) & 0x3f]);
            int start = ENCODED_BYTES[23] - 1;
            byte length = ENCODED_BYTES[23];
            sb.append(decodeString(start, length, length | 0x1c));
        }
        return sb.toString();
    }

    /**
     * Maps a Base64 character to its 6-bit value.
     *
     * @param b the Base64 character
     * @return the 6-bit value
     */
    private static int base64Index(char b) {
        if (b >= 'A' && b <= 'Z') {
            // There are 26 of them.
            return b - 'A';
        } else if (b >= 'a' && b <= 'z') {
            // There are 26 of them.
            return b - 'a' + 26;
        } else if (b >= '0' && b <= '9') {
            // There are 10 of them.
            return b - '0' + 26 + 26;
        } else {
            switch (b) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    throw new RuntimeException(decodeString(shift >>> 1, ENCODED_BYTES[42], ENCODED_BYTES[25]) + b);
            }

        }
    }

    /**
     * Translates the specified Base64 string into a byte array.
     *
     * @param s the Base64 string (not null)
     * @return the byte array (not null)
     */
    public static byte[] decodeBase64(String s) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            decodeBase64Into(s, baos);
        } catch (IOException ioe) {
            throw new RuntimeException();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException ioe) {
            System.err.println(decodeString(91, -ENCODED_BYTES[19], 37) + ioe.toString());
        }

        return result;
    }

    /**
     * Decodes a Base64 string, inserting the decoded sequence into
     * the specified <code>OutputStream</code>.
     *
     * @param s   the Base64 character sequence.
     * @param out the output stream into which the decoded bytes have to be
     *            inserted.
     */
    private static void decodeBase64Into(String s, OutputStream out)
            throws java.io.IOException {
        int i = 0;

        int sLen = s.length();

        while (true) {
            while (i < sLen && s.charAt(i) <= ' ') {
                i++;
            }

            if (i == sLen) {
                return;
            } else {
                int d = ((base64Index(s.charAt(i)) << 18) + (base64Index(s.charAt(i + 1)) << 12) +
                        (base64Index(s.charAt(i + 2)) << 6) + base64Index(s.charAt(i + 3)));
                out.write((d >> 16) & 0xFF);
                if (s.charAt(i + 2) == '=') {
                    return;
                }

                out.write((d >> 8) & 0xFF);
                if (s.charAt(i + 3) == '=') {
                    return;
                }

                out.write(d & 0xFF);
                i += 4;
            }
        }
    }

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decodeString(int start, int lengthMinusOne, int base) {
        int index = 111 - start;
        int length = lengthMinusOne + 1;
        byte[] table = ENCODED_BYTES;
        int pos = 0;
        int value = base + 32;
        byte[] bytes = new byte[length];
        if (table == null) {
            int previous = index;
            index++;
            value = previous + length + 2;
        }
        while (true) {
            int current = pos;
            pos++;
            bytes[current] = (byte) value;
            if (pos == length) {
                return new String(bytes, 0).intern();
            }
            byte delta = table[index];
            index++;
            value = value + delta + 2;
        }
    }
}
