/*
 * Gives the package static routines to encode text, check a result string, send data and convert a
 * coordinate pair by mode name, with each public method delegating to small private helpers. Three
 * of them return a fixed fallback when nativeUnavailable is set. Mode names, separators and
 * fallback texts are decoded on demand from the shared byte table.
 */
package com.baidu.location;

/**
 * Wraps the native routines. Their library is not present here, so each routine is a plain Java
 * stand-in: the encoders give Base64, the coordinate conversion keeps the coordinates, the result
 * decoder keeps the text and sendData sends nothing.
 */
class Jni implements LocationConstants, Stoppable {
  private static final byte[] encryptedStrings = {
      126, -85, -61, -22, 2, -52, 9, 51, 0, 1, -79, 70, 9, 6, -7, -10,
      -68, 84, -12, -3, -69, 76, -3, -7, 10, 3, -12, -16, -15, 7, -23, 46,
      -52, 69, -4, -79, 70, 3, 3, -7, -57, -12, 80, -4, -7, -4, 18, -14,
      -69, 67, 12, 3, 0, -13, -2, 17, -84, 83, -14, 15, 0, -11, 5, -7,
      12, 13, 0, -81, 1, 9, 3, -65, 53, -4, 7, 3, -12, -16, -15, 7,
      -23, 46, -4, 7, -58, 2, -8, -4, -51, -10, 2, -52, 9, 2, -52, 9,
      51, 0, -58, 53, -4, 7, 2, -52, 9, -7, 53, -4, 7
  };
  private static int xorKey = 244;

  private static int MODE_DEFAULT = 0;
  private static int MODE_ONE = 1;
  private static int MODE_TWO = 2;
  private static int MODE_ELEVEN = 11;
  private static int MODE_TWELVE = 12;
  private static int MODE_THIRTEEN = 13;
  private static int MODE_FOURTEEN = 14;
  private static int BUFFER_SIZE = 1024;
  private static boolean nativeUnavailable = false;

  // Builds a string by summing running deltas from the byte table.
  private static String decodeString(int offset, int start, int length) {
    byte[] table = encryptedStrings;
    int index = -1;
    // The first char is start+58, and each later one adds the table byte at the next position,
    // starting at index 102-offset. Offset may therefore be at most 102, and length bytes from
    // there must lie inside the table.
    int value = start + 58;
    int position = 102 - offset;
    int size = length + 1;
    byte[] result = new byte[size];
    int last = size - 1;
    if (table == null) {
      value = last + value;
      position++;
    }

    while (true) {
      index++;
      result[index] = (byte) value;
      if (index == last) {
        return (new String(result, 0)).intern();
      }

      value += table[position];
      position++;
    }
  }

  private static String a(byte[] data, int key) {
    // Treats data as zero-terminated and encodes only the bytes before the first 0, so the zero
    // padding left in getEncodedSignature's buffer is dropped.
    int length = 0;
    while (length < data.length && data[length] != 0)
      length++;
    return c(java.util.Arrays.copyOf(data, length), key);
  }

  private static String b(double x, double y, int mode, int key) {
    // Joins x and y with the separator that convertCoordinate splits on, so the pair round-trips
    // through Double.toString and parseDouble; mode and key do not change the result.
    return x + decodeString(93, encryptedStrings[8], encryptedStrings[8]) + y;
  }

  private static String c(byte[] data, int key) {
    try {
      return com.baidu.location.crypto.Base64Codec.encode(data, "UTF-8");
    } catch (java.io.UnsupportedEncodingException e) {
      return null;
    }
  }

  private static void f(byte[] first, byte[] second) {
  }

  private static String g(byte[] data) {
    return new String(data);
  }

  public static String decodeResult(String res) {
    String decoded;
    try {
      // A null res throws inside getBytes, which is caught and gives null.
      decoded = g(res.getBytes());
    } catch (Exception e) {
      return null;
    }

    if (decoded == null)
      return null;

    if (decoded.length() < 2)
      return null;

    // Text equal to this decoded string also yields null; any other text of length 2 or more is
    // returned unchanged.
    String compare = decodeString(34, -encryptedStrings[5], encryptedStrings[9]);
    if (compare.equals(decoded))
      return null;

    return decoded;
  }

  public static void sendData(String first, String second) {
    try {
      // Any Exception, such as a NullPointerException for a null argument, is caught.
      f(first.getBytes(), second.getBytes());
    } catch (Exception e) {}
  }

  public static String getEncodedSignature(String text) {
    if (nativeUnavailable) {
      String logMsg128h = decodeString(37, 43, encryptedStrings[25]);
      return logMsg128h;
    }

    byte[] r = text.getBytes();
    // The 1024-byte buffer is larger than the 740-byte cap, so k stays in range; unused slots stay
    // zero and mark where a stops.
    byte[] c = new byte[BUFFER_SIZE];

    // Copy at most 740 bytes, skipping zero bytes.
    int l = r.length;
    int t = 740;
    if (l > t)
      l = t;

    int k = 0;
    // Dropping zero bytes keeps any of them from cutting the text short in a: bytes 65, 0, 66
    // become 65, 66 with k at 2. The cap counts bytes, so a multibyte character may be split.
    for (int i = 0; i < l; i++) {
      if (0 != r[i]) {
        c[k] = r[i];
        k++;
      }
    }

    String resultCode = a(c, 132456);

    String suffix = decodeString(-encryptedStrings[27],
        encryptedStrings[49] - 1, -encryptedStrings[34]);

    return resultCode + suffix;
  }

  public static String getEncodedString(String text) {
    if (nativeUnavailable) {
      String logMsg128h = decodeString(37, 43, encryptedStrings[25]);
      return logMsg128h;
    }

    // Encodes every byte, zeros included, with no cap and no suffix.
    return c(text.getBytes(), 132456);
  }

  public static double[] convertCoordinate(double lon, double lat, String mode) {
    double[] coords = new double[]{0.0D, 0.0D};

    if (nativeUnavailable) {
      return coords;
    }

    // Stays -1 if mode matches none of the six decoded names, which are tried in order. A null
    // mode throws NullPointerException here, outside the try.
    int modeCode = -1;

    String defaultName = decodeString(encryptedStrings[50], 40,
        encryptedStrings[25]);
    if (mode.equals(defaultName)) {
      modeCode = MODE_DEFAULT;
    } else {
      String nameOne = decodeString(98, 40,
          encryptedStrings[62]);
      if (mode.equals(nameOne)) {
        modeCode = MODE_ONE;
      } else {
        // The offset here is 244 & 31 = 20.
        String nameTwo = decodeString(xorKey & 31,
            encryptedStrings[31] - 1, -encryptedStrings[34]);
        if (mode.equals(nameTwo)) {
          modeCode = MODE_TWO;
        } else {
          String nameEleven = decodeString(33, 45, encryptedStrings[13]);
          if (mode.equals(nameEleven)) {
            modeCode = MODE_ELEVEN;
          } else {
            String nameTwelve = decodeString(encryptedStrings[8],
                40 | encryptedStrings[8], encryptedStrings[29]);
            if (mode.equals(nameTwelve)) {
              modeCode = MODE_TWELVE;
            } else {
              String nameThirteen = decodeString(encryptedStrings[6], 40,
                  encryptedStrings[6]);
              if (mode.equals(nameThirteen)) {
                modeCode = MODE_THIRTEEN;
              }
            }
          }
        }
      }
    }

    try {
      String result = b(lon, lat, modeCode, 132456);
      // split treats the separator as a regular expression. For example, 116.4 and 39.9 are joined
      // by b, split and parsed back unchanged.
      String[] parts = result.split(decodeString(93, encryptedStrings[8], encryptedStrings[8]));
      coords[0] = Double.parseDouble(parts[0]);
      coords[1] = Double.parseDouble(parts[1]);
    } catch (Exception e) {
    }

    return coords;
  }
}
