/*
 * Converts bytes to and from a 64-symbol text form. encode packs each three input bytes into four
 * 6-bit indexes into ALPHABET, pads a short last group with byte 61 and inserts a newline after
 * every 76 symbols. decode and decodeWithLength reverse this and skip newline, carriage return,
 * space and tab. Decoding maps each symbol back by character ranges, not by looking it up in
 * ALPHABET.
 */
package com.baidu.location.crypto;

import java.io.UnsupportedEncodingException;

public final class Base64Codec {
  private static final byte[] ALPHABET = new byte[]{(byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70, (byte) 71, (byte) 72, (byte) 73, (byte) 74, (byte) 75, (byte) 76, (byte) 77, (byte) 78, (byte) 79, (byte) 80, (byte) 81, (byte) 82, (byte) 83, (byte) 84, (byte) 85, (byte) 86, (byte) 87, (byte) 88, (byte) 89, (byte) 90, (byte) 97, (byte) 98, (byte) 99, (byte) 100, (byte) 101, (byte) 102, (byte) 103, (byte) 104, (byte) 105, (byte) 106, (byte) 107, (byte) 108, (byte) 109, (byte) 110, (byte) 111, (byte) 112, (byte) 113, (byte) 114, (byte) 115, (byte) 116, (byte) 117, (byte) 118, (byte) 119, (byte) 120, (byte) 121, (byte) 122, (byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 43, (byte) 47};

  private Base64Codec() {
  }

  public static String encode(byte[] data, String charsetName) throws UnsupportedEncodingException {
    // The buffer size is an upper bound. For 10 bytes, encodedLength is 13; adding 13 / 76 = 0
    // newline slots and 3 spare bytes gives 16. That is exactly the 12 symbols of three full
    // groups plus 4 for the one-byte tail. Empty input gives an empty string, and null data throws
    // NullPointerException.
    int encodedLength = (data.length * 4) / 3;
    byte[] out = new byte[encodedLength + ((encodedLength / 76) + 3)];
    int pos = 0;
    int newlines = 0;
    // fullLength is the largest multiple of three; the loop handles that part, and the switch
    // handles a tail of 1 or 2 bytes.
    int fullLength = data.length - (data.length % 3);
    for (int index = 0; index < fullLength; index += 3) {
      out[pos++] = ALPHABET[(data[index] & 255) >> 2];
      out[pos++] = ALPHABET[((data[index] & 3) << 4) | ((data[index + 1] & 255) >> 4)];
      out[pos++] = ALPHABET[((data[index + 1] & 15) << 2) | ((data[index + 2] & 255) >> 6)];
      out[pos++] = ALPHABET[data[index + 2] & 63];
      // Break lines every 76 output characters.
      if ((pos - newlines) % 76 == 0 && pos != 0) {
        out[pos++] = (byte) 10;
        newlines++;
      }
    }
    // A one-byte tail yields two symbols and two pad bytes; a two-byte tail yields three symbols
    // and one pad byte.
    switch (data.length % 3) {
      case 1:
        out[pos++] = ALPHABET[(data[fullLength] & 255) >> 2];
        out[pos++] = ALPHABET[(data[fullLength] & 3) << 4];
        out[pos++] = (byte) 61;
        out[pos++] = (byte) 61;
        break;
      case 2:
        out[pos++] = ALPHABET[(data[fullLength] & 255) >> 2];
        out[pos++] = ALPHABET[((data[fullLength] & 3) << 4) | ((data[fullLength + 1] & 255) >> 4)];
        out[pos++] = ALPHABET[(data[fullLength + 1] & 15) << 2];
        out[pos++] = (byte) 61;
        break;
      default:
        break;
    }
    // Only the first pos bytes are used; the rest of the buffer is unused spare capacity.
    return new String(out, 0, pos, charsetName);
  }

  public static byte[] decode(byte[] input) {
    return decodeWithLength(input, input.length);
  }

  public static byte[] decodeWithLength(byte[] input, int length) {
    // Fewer than four input bytes give maxLength 0, so the method returns an empty array before it
    // checks any byte.
    int maxLength = (length / 4) * 3;
    if (maxLength == 0) {
      return new byte[0];
    }
    byte[] buffer = new byte[maxLength];
    int padding = 0;
    // Skip trailing whitespace and count the '=' padding at the end.
    while (length > 0) {
      byte last = input[length - 1];
      if (last != (byte) 10 && last != (byte) 13 && last != (byte) 32 && last != (byte) 9) {
        if (last != (byte) 61) {
          break;
        }
        padding++;
      }
      length--;
    }
    int outPos = 0;
    int charCount = 0;
    int bits = 0;
    for (int index = 0; index < length; index++) {
      byte b = input[index];
      if (b != (byte) 10 && b != (byte) 13 && b != (byte) 32 && b != (byte) 9) {
        int value;
        // Digits map through b + 4 (48 becomes 52) and lowercase letters through b - 71 (97
        // becomes 26), so each range follows the one before it. Any other byte that is not
        // whitespace returns null, including an '=' that has more text after it.
        if (b >= (byte) 65 && b <= (byte) 90) {
          value = b - 65;
        } else if (b >= (byte) 97 && b <= (byte) 122) {
          value = b - 71;
        } else if (b >= (byte) 48 && b <= (byte) 57) {
          value = b + 4;
        } else if (b == (byte) 43) {
          value = 62;
        } else {
          if (b != (byte) 47) {
            return null;
          }
          value = 63;
        }
        // bits keeps shifting left and only its low 24 bits are read; every fourth symbol
        // completes a group, which is written out as three bytes.
        bits = (bits << 6) | (byte) value;
        if (charCount % 4 == 3) {
          buffer[outPos++] = (byte) ((bits & 16711680) >> 16);
          buffer[outPos++] = (byte) ((bits & 65280) >> 8);
          buffer[outPos++] = (byte) (bits & 255);
        }
        charCount++;
      }
    }
    // Shifting by 6 bits per pad aligns the partial group; two pads give one byte and one pad
    // gives two. For example, "QQ==" leaves padding 2 and bits 16 << 6 | 16 = 1040; shifted by 12
    // this is 4259840, and its bits 16 to 23 hold 65.
    if (padding > 0) {
      int shifted = bits << (padding * 6);
      buffer[outPos++] = (byte) ((16711680 & shifted) >> 16);
      if (padding == 1) {
        buffer[outPos++] = (byte) ((65280 & shifted) >> 8);
      }
    }
    // The result is trimmed to outPos because maxLength overcounts whenever padding or whitespace
    // is present.
    byte[] result = new byte[outPos];
    System.arraycopy(buffer, 0, result, 0, outPos);
    return result;
  }
}
