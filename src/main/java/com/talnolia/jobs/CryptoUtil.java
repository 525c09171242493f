/*
 * Provides symmetric encryption and decryption for strings and whole files, plus hex conversion
 * between bytes and text. Every entry point rebuilds the same key and cipher the same way:
 * decodeString turns stretches of DATA_TABLE into the key bytes and the algorithm name, DESKeySpec
 * and SecretKeyFactory turn those bytes into a SecretKey, and Cipher.getInstance gets the same
 * name. encrypt returns ciphertext as hex through bytesToHex, and decrypt reverses it through
 * hexToBytes. The file variants write raw ciphertext bytes instead of hex. No state is kept
 * between calls, since the static fields are only read.
 */
package com.talnolia.jobs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtil {
    private static final String HEX_DIGITS = "0123456789ABCDEF";
    private static final String ALGORITHM = "DES";
    private static final String SECRET = "YOUR_SECRET";

    /**
     * decodeString walks these bytes to build its strings, and several entries also serve as the
     * numeric arguments of those calls, so changing any entry changes the key, the algorithm name
     * and the hex alphabet together.
     */
    private static final byte[] DATA_TABLE = new byte[]{3, -20, 34, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 13, 87,
            -17, -6, -4, 5, 7, -2, -8, 2, -10, 16, -3, 2, 3, -87};
    private static int SEED = 67;

    /**
     * 加密
     */
    public static String encrypt(String content) {
        try {
            // A null input returns null before any key work; because encrypt also returns null on
            // any failure, a null result does not tell the caller which case happened.
            if (null == content) {
                return null;
            }

            SecureRandom sRandom = new SecureRandom();
            // The key bytes come from decodeString and are encoded with the platform default
            // charset. DESKeySpec uses the first 8 bytes and throws InvalidKeyException if there
            // are fewer. The same three-step key setup is repeated in all four crypto methods, and
            // it must stay identical in each or files and strings will no longer round-trip.
            DESKeySpec desKeySpec = new DESKeySpec(decodeString(DATA_TABLE[12],
                    DATA_TABLE[3],
                    -DATA_TABLE[21]).intern().getBytes());
            // The same decodeString call supplies the name for both the key factory and the
            // cipher, so the key type and the cipher always agree.
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(decodeString(DATA_TABLE[3],
                    DATA_TABLE[3] + 1, 14 | (DATA_TABLE[3] + 1)).intern());
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(decodeString(DATA_TABLE[3], DATA_TABLE[3] + 1, 14 | (DATA_TABLE[3] + 1)).intern());
            cipher.init(Cipher.ENCRYPT_MODE, key, sRandom);
            // The plaintext is encoded with the platform default charset and decrypt rebuilds it
            // with new String(result), so text survives the round trip only when both sides run
            // with the same default charset.
            byte[] result = cipher.doFinal(content.getBytes());
            // Each ciphertext byte becomes two hex characters; decrypt expects exactly this form
            // back.
            return bytesToHex(result);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     */
    public static String decrypt(String content)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Stays null for null input; unlike encrypt, crypto failures propagate to the caller as
        // the declared checked exceptions, and malformed hex surfaces as an unchecked
        // NumberFormatException from hexToBytes.
        String _content = null;
        if (null != content) {
            SecureRandom sRandom = new SecureRandom();
            DESKeySpec desKeySpec = new DESKeySpec(decodeString(DATA_TABLE[12],
                    DATA_TABLE[3],
                    -DATA_TABLE[21]).intern().getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(decodeString(DATA_TABLE[3],
                    DATA_TABLE[3] + 1, 14 | (DATA_TABLE[3] + 1)).intern());
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(decodeString(DATA_TABLE[3], DATA_TABLE[3] + 1,
                    14 | (DATA_TABLE[3] + 1)).intern());
            cipher.init(Cipher.DECRYPT_MODE, key, sRandom);
            // If the hex text was not produced by encrypt, doFinal throws BadPaddingException or
            // IllegalBlockSizeException; an odd-length string silently loses its last character in
            // hexToBytes first.
            byte[] result = cipher.doFinal(hexToBytes(content));
            _content = new String(result);
        }
        return _content;
    }

    /**
     * 加密文件
     */
    public static boolean encryptFile(String src, String dest) {
        try {
            File sFile = new File(src);
            // A missing source returns false and leaves the destination untouched.
            if (!sFile.exists()) {
                return false;
            }

            File destFile = new File(dest);
            // The old destination is removed before encryption starts, so a later failure leaves
            // no destination file at all.
            if (destFile.exists()) {
                destFile.delete();
            }

            SecureRandom sRandom = new SecureRandom();
            DESKeySpec desKeySpec = new DESKeySpec(decodeString(DATA_TABLE[12],
                    DATA_TABLE[3],
                    -DATA_TABLE[21]).intern().getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(decodeString(DATA_TABLE[3],
                    DATA_TABLE[3] + 1, 14 | (DATA_TABLE[3] + 1)).intern());
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(decodeString(DATA_TABLE[3], DATA_TABLE[3] + 1,
                    14 | (DATA_TABLE[3] + 1)).intern());
            cipher.init(Cipher.ENCRYPT_MODE, key, sRandom);

            InputStream inputStream = new FileInputStream(sFile);
            // The whole file is read into one array sized from File.length() cast to int and
            // encrypted in a single doFinal, so memory use grows with the file size.
            byte bt[] = new byte[(int) sFile.length()];
            inputStream.read(bt);
            inputStream.close();
            byte[] result = cipher.doFinal(bt);

            FileOutputStream outputStream = new FileOutputStream(destFile);
            // Raw ciphertext bytes are written, not hex, so such files are read back with
            // decryptFile, not decrypt.
            outputStream.write(result);
            outputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 解密文件
     */
    public static boolean decryptFile(String src, String dest) {
        try {
            File sFile = new File(src);
            if (!sFile.exists()) {
                return false;
            }

            File destFile = new File(dest);
            if (destFile.exists()) {
                destFile.delete();
            }

            SecureRandom sRandom = new SecureRandom();
            DESKeySpec desKeySpec = new DESKeySpec(decodeString(DATA_TABLE[12],
                    DATA_TABLE[3],
                    -DATA_TABLE[21]).intern().getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(decodeString(DATA_TABLE[3],
                    DATA_TABLE[3] + 1, 14 | (DATA_TABLE[3] + 1)).intern());
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(decodeString(DATA_TABLE[3], DATA_TABLE[3] + 1,
                    14 | (DATA_TABLE[3] + 1)).intern());
            cipher.init(Cipher.DECRYPT_MODE, key, sRandom);

            InputStream inputStream = new FileInputStream(sFile);
            byte bt[] = new byte[(int) sFile.length()];
            inputStream.read(bt);
            inputStream.close();
            // Decryption fails, and false is returned, when the file was not written by
            // encryptFile with the same key.
            byte[] result = cipher.doFinal(bt);
            FileOutputStream outputStream = new FileOutputStream(destFile);
            outputStream.write(result);
            outputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static String toHex(String txt) {
        // Uses the default charset; hexToString reverses it.
        return bytesToHex(txt.getBytes());
    }

    public static String hexToString(String txt) {
        return new String(hexToBytes(txt));
    }

    public static byte[] hexToBytes(String hex) {
        // Two characters make one byte, for example "7F" gives 127 and "FF" gives 255, which
        // byteValue narrows to -1. An odd trailing character is ignored, and non-hex characters
        // throw NumberFormatException.
        int byteLen = hex.length() / 2;
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            ret[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return ret;
    }

    public static String bytesToHex(byte[] b) {
        if (b == null) {
            // Null input returns an empty string rather than null.
            return "";
        }
        StringBuffer hex = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            getHexByteInt(hex, b[i]);
        }
        return hex.toString();
    }

    private static void getHexByteInt(StringBuffer hex, byte b) {
        // The high nibble comes first, then the low one, each used as an index into the string
        // decodeString returns. For byte -1 both indexes are 15; for 0x3A they are 3 then 10.
        // decodeString is called twice per byte.
        hex.append(decodeString(-DATA_TABLE[23], DATA_TABLE[3], DATA_TABLE[3]).intern()
                .charAt((b >> 4) & 0xf));
        hex.append(decodeString(-DATA_TABLE[23], DATA_TABLE[3], DATA_TABLE[3]).intern()
                .charAt((b) & 0xf));
    }

    // 从 DATA_TABLE 中解码出字符串
    private static String decodeString(int seedDecrement, int length, int base) {
        // Builds a buffer of 16 - length*13 bytes, so length must keep that positive. The first
        // byte is 68 - seedDecrement*5, and each following byte adds DATA_TABLE[index] + 1 to the
        // previous value, starting at index base + 3 and moving one entry per byte.
        int seed1 = 68 - seedDecrement * 5;
        int seed2 = 16 - length * 13;
        byte[] buffer;
        buffer = new byte[seed2];
        int pos = -1;
        int seedLimit = buffer.length - 1;
        int dataIndex1 = base + 3;
        if (DATA_TABLE == null) {
            seed1 = seedLimit + dataIndex1 + 1;
            dataIndex1++;
        }

        while (true) {
            // The int is truncated to a byte, and new String(buffer, 0) turns each byte into a
            // char with a zero high byte, so values run only from 0 to 255.
            buffer[++pos] = (byte) (seed1);
            if (pos == seedLimit) {
                String ss = new String(buffer, 0);
                return ss;
            }
            seed1 = seed1 + DATA_TABLE[dataIndex1++] + 1;
        }

    }
}
