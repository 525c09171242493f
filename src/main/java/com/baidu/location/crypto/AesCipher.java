/*
 * Encrypts and decrypts whole byte arrays with javax.crypto. The algorithm name and the
 * transformation string are rebuilt at run time by decodeString from the encodedData delta table.
 * encrypt and decrypt share the same setup: the key string's bytes become a SecretKeySpec and the
 * iv string's bytes become an IvParameterSpec, both in the platform default charset, so both sides
 * must use equal strings and charsets. Each call builds its own Cipher, and every failure reaches
 * the caller as one of the declared checked exceptions.
 */
package com.baidu.location.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
  private static final String ALGORITHM = "AES";
  private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
  private static final byte[] encodedData = new byte[]{(byte) 60, (byte) 57, (byte) -121, (byte) -62, (byte) 5, (byte) 15, (byte) 5, (byte) 15, (byte) -35, (byte) 21, (byte) 0, (byte) 2, (byte) -19, (byte) 34, (byte) -4, (byte) -7, (byte) 17, (byte) -29, (byte) 28, (byte) 18, (byte) 4, (byte) 1, (byte) 6, (byte) 6, (byte) -6};
  private static int seed = 53;

  // Rebuilds a string from the delta table, starting at the given offset.
  private static String decodeString(int charBase, int offset, int lengthCode) {
    byte[] table = encodedData;
    int pos = 0;
    // index is incremented before each read, so the first delta used is table[offset + 5]; offset
    // must keep every read inside the table, or the loop throws ArrayIndexOutOfBoundsException.
    int index = offset + 4;
    // The output length depends only on lengthCode: lengthCode 1 gives 20 - 17 = 3 characters, and
    // lengthCode 0 gives 20.
    int length = 20 - (lengthCode * 17);
    int value = (charBase * 4) + 65;
    byte[] chars = new byte[length];
    if (table == null) {
      value = (value + length) - 1;
    }
    while (true) {
      chars[pos++] = (byte) value;
      if (pos == length) {
        return new String(chars, 0);
      }
      index++;
      // Each next character is the previous one plus the table delta minus one, so every character
      // depends on all the deltas before it.
      value = (value + table[index]) - 1;
    }
  }

  private AesCipher() {
  }

  public static byte[] decrypt(String iv, String key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The key must have a byte count the algorithm accepts, or init throws InvalidKeyException.
    SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), decodeString(encodedData[10], -encodedData[21], encodedData[21]).intern());
    Cipher instance = Cipher.getInstance(decodeString(encodedData[10], encodedData[21], encodedData[10]).intern());
    // The IV byte count must match the cipher's block size or init throws.
    instance.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
    // doFinal processes the whole input in one step; a wrong key, IV or input length surfaces as
    // one of the declared exceptions.
    return instance.doFinal(data);
  }

  public static byte[] encrypt(String iv, String key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), decodeString(encodedData[10], -encodedData[21], encodedData[21]).intern());
    Cipher instance = Cipher.getInstance(decodeString(encodedData[10], encodedData[21], encodedData[10]).intern());
    // A new Cipher is created per call, so calls never share cipher state.
    instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
    return instance.doFinal(data);
  }
}
