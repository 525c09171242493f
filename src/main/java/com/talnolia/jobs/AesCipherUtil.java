package com.talnolia.jobs;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts strings with a fixed key and IV.
 */
public class AesCipherUtil {

    private static final int key = 5108;

    private static final short[] ENCODED_CHARS = {116, -64, -35, 116, -4143, 4648, -11430, 11905, -14047, 5903, -6020, -8661, 2284,
            -1833, 7204, 27529, -2268, -4143, 4648, -11430, 11905, -14047, 5903, -6020, -10122, -760, 2198, -2800,
            -27529, -2268, -2209, -2238, -2228, -2278, -2222, -2243, -2241, -2262, -2209, -2247, -2250, -2226, -2272,
            -2215, -2225, -2239, -2242, -2237, -2237, -2249, -13131, 237, -6614, -2756, -5337, -991, -2308, -25728,
            -2268, -2238, -2228, -2243, -2256, -2267, -2231, -2241, -2243, -2240, -2244, -2239, -2245, -2238, -2246,
            -2237, -2247, -2236, -2248, -2235, -2249, -2234, -2227, -2242, -2246, -2245, -2248, -2244, -2223, -2253,
            -2236, -2243, -2305, -2178, -2254, -2225, -2257, -2227, -2313, -2172, -2241, -2244, -2255, -2246, -2230,
            -2238, -2228, -2278, -2222, -2243, -2241, -2262, -2209, -2247, -2250, -2226, -2272, -2215, -2225, -2239,
            -2242, -2237, -2237, -2249, -4143, 4648, -48, -4055, -12982, -760, 2198, -2800, -27529, -2268, -2189, -2243,
            -2256, -2267, -2231, -4143, 4648, -9037, 14997, -11387, -6020, -10122, -760, 2198, -2800, -27529, -2268,
            -2209, -2238, -2228, -2278, -2222, -2243, -2241, -2262, -2209, -2247, -2250, -2226, -2272, -2215, -2225,
            -2239, -2242, -2237, -2237, -2249, -13131, 237, -6614, -2756, -4151, 14997, 22568, -2268, -2227, -2242,
            -2246, -2245, -2248, -2244, -2223, -2253, -2236, -2243, -2305, -2167, -2259, -2235, -4143, 4648, -1390,
            4619, -13918, 7204, 27529, -2268};
    private static int seed = 18;

    private static byte[] buildKey() {
        byte[] keyBytes = new byte[16];
        for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) ((i + key) * key);
        }

        return keyBytes;
    }

    private static final String IV_STRING = "0102030405060708";
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
     private static final String CHARSET_NAME = "UTF-8";
    public static final String ZIP_MIME = "application/zip";
     public static final String OCTET_STREAM_MIME = "application/octet-stream";

    public static String encryptAes(String str) {
        // Convert the IV and key to the proper form for Java.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(decodeString(61, 13, 0).getBytes());
        SecretKeySpec secretKeySpec = new SecretKeySpec(buildKey(), decodeString(seed | 0x25, 0, 17));

        Cipher cipher;
        try {
            int nameLength = seed - 1;
            cipher = Cipher.getInstance(decodeString(99, nameLength, nameLength));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            int start;
            throw new RuntimeException(decodeString(start = seed - 5, start | 0x12, seed | 0x62c5));
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(133, seed | 0xc, seed | 0x62c5));
        }

        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(seed | 0xa9, 6, 25303) + secretKeySpec.toString());
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(0, 11, seed | 0x62c5) + ivParameterSpec.toString());
        }

        byte[] result;
        try {
            result = cipher.doFinal(str.getBytes(decodeString(57, seed & 0xf, 37)));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(46, 7, 38702) + e.getMessage());
        } catch (BadPaddingException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(165, 6, 38702) + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(seed | 0x64, seed - 5, seed | 0x62c5));
        }

        return Base64Codec.encodeBase64(result);
    }

    public static String decryptAes(String str) {
        byte[] target = Base64Codec.decodeBase64(str);

        // Convert the IV and key to the proper form for Java.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(decodeString(61, 13, 0).getBytes());
        SecretKeySpec secretKeySpec = new SecretKeySpec(buildKey(), decodeString(seed | 0x25, 0, 17));

        Cipher cipher;
        try {
            int nameLength = seed - 1;
            cipher = Cipher.getInstance(decodeString(99, nameLength, nameLength));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            int start;
            throw new RuntimeException(decodeString(start = seed - 5, start | 0x12, seed | 0x62c5));
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(133, seed | 0xc, seed | 0x62c5));
        }

        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(seed | 0xa9, 6, 25303) + secretKeySpec.toString());
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(0, 11, seed | 0x62c5) + ivParameterSpec.toString());
        }

        byte[] before;
        try {
            before = cipher.doFinal(target);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(46, 7, 38702) + e.getMessage());
        } catch (BadPaddingException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(165, 6, 38702) + e.getMessage());
        }

        String result;
        try {
            result = new String(before, decodeString(57, seed & 0xf, 37));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException(decodeString(seed | 0x64, seed - 5, seed | 0x62c5));
        }

        return result;
    }

    // Rebuilds an obfuscated string from the encoded char table.
    private static String decodeString(int start, int lengthMinusThree, int base) {
        short[] table = ENCODED_CHARS;
        int index = start + 4;
        int length = lengthMinusThree + 3;
        int value = base + 48;
        int pos = 0;
        char[] out = new char[length];
        if (table == null) {
            index++;
            value = value + length + 2242;
        }
        while (true) {
            out[pos++] = (char) value;
            if (pos == length) {
                return new String(out).intern();
            }
            short delta = table[index];
            index++;
            value = value + delta + 2242;
        }
    }
}
