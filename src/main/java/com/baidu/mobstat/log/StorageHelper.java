/*
 * Reads, writes and deletes text files in the app's private storage or the external storage
 * directory, checks permissions, and opens HttpURLConnections whose proxy depends on the available
 * network. decodeString rebuilds every literal the class uses from the encodedData delta table:
 * charset name, log tags, messages, storage states, proxy hosts and network prefixes. The file
 * helpers catch and log I/O errors and return empty, null or false results instead of throwing.
 * requirePermission reports a denial by throwing SecurityException through throwSecurityException.
 */
package com.baidu.mobstat.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.baidu.mobstat.a.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public final class StorageHelper {
  private static final byte[] encodedData = new byte[]{(byte) 0, (byte) -128, (byte) -79, (byte) -101, (byte) 82, (byte) 2, (byte) 6, (byte) -7, (byte) 6, (byte) -15, (byte) -1, (byte) -5, (byte) 19, (byte) -3, (byte) 92, (byte) -92, (byte) 31, (byte) 8, (byte) -5, (byte) 17, (byte) -40, (byte) 34, (byte) -13, (byte) -33, (byte) 35, (byte) 15, (byte) -83, (byte) 51, (byte) -15, (byte) 7, (byte) 12, (byte) -1, (byte) 0, (byte) -9, (byte) -2, (byte) 17, (byte) -11, (byte) 13, (byte) -13, (byte) 11, (byte) 5, (byte) 35, (byte) -15, (byte) 31, (byte) -11, (byte) 3, (byte) -62, (byte) 68, (byte) -13, (byte) -4, (byte) 3, (byte) -31, (byte) 51, (byte) -4, (byte) -1, (byte) -2, (byte) 2, (byte) -2, (byte) 2, (byte) -2, (byte) 4, (byte) -2, (byte) 0, (byte) 52, (byte) 16, (byte) -22, (byte) 15, (byte) -2, (byte) 15, (byte) 15, (byte) -7, (byte) 18, (byte) -35, (byte) 21, (byte) 13, (byte) -5, (byte) -4, (byte) 10, (byte) 0, (byte) -10, (byte) 6, (byte) -1, (byte) -78, (byte) 35, (byte) -15, (byte) 31, (byte) -11, (byte) 3, (byte) -62, (byte) 73, (byte) -5, (byte) -9, (byte) 11, (byte) -15, (byte) 35, (byte) -15, (byte) 31, (byte) -11, (byte) 3, (byte) -62, (byte) 68, (byte) -13, (byte) -4, (byte) 3, (byte) -34, (byte) 39, (byte) 5, (byte) -13, (byte) 17, (byte) 7, (byte) -1, (byte) -2, (byte) 2, (byte) -2, (byte) 2, (byte) -2, (byte) 3, (byte) 6, (byte) -5, (byte) 35, (byte) -15, (byte) 31, (byte) -11, (byte) 3, (byte) -62, (byte) 54, (byte) 1, (byte) 7, (byte) -7, (byte) 15, (byte) -15, (byte) -32, (byte) 51, (byte) -4, (byte) 22, (byte) 6, (byte) -85, (byte) 78, (byte) -9, (byte) 0, (byte) -1, (byte) -68, (byte) 84, (byte) -12, (byte) -3, (byte) -69, (byte) 35, (byte) -15, (byte) 31, (byte) -11, (byte) 3, (byte) -62, (byte) 68, (byte) -13, (byte) -4, (byte) 3, (byte) -7, (byte) -5, (byte) 14, (byte) -22, (byte) 15, (byte) 10, (byte) 10, (byte) -22, (byte) 15, (byte) 18, (byte) -3, (byte) 0, (byte) -13, (byte) 9, (byte) 6, (byte) -84, (byte) 33, (byte) 15, (byte) -2, (byte) -14, (byte) -3, (byte) 3, (byte) -41, (byte) 73, (byte) 10, (byte) -83, (byte) 65, (byte) 21, (byte) -21, (byte) 8, (byte) 3, (byte) -11, (byte) 1, (byte) 10, (byte) -7, (byte) 35, (byte) -15, (byte) 31, (byte) -11, (byte) 3, (byte) -62, (byte) 73, (byte) -5, (byte) -9, (byte) 11, (byte) -15, (byte) -69, (byte) 70, (byte) 9, (byte) 6, (byte) -1, (byte) -84, (byte) 73, (byte) 10, (byte) -83, (byte) 78, (byte) 7, (byte) -9, (byte) 0, (byte) -50, (byte) 34, (byte) -13, (byte) -1, (byte) 3, (byte) 15, (byte) -83, (byte) 51, (byte) -15, (byte) 7, (byte) -2, (byte) 15, (byte) -49, (byte) 44, (byte) -1, (byte) 0, (byte) -9, (byte) -2, (byte) 17, (byte) -11, (byte) 6, (byte) -1, (byte) -52, (byte) 52, (byte) 1, (byte) 5, (byte) -84, (byte) 87, (byte) -14, (byte) -3, (byte) 3, (byte) -73, (byte) 65, (byte) 13, (byte) -10, (byte) -68, (byte) 77, (byte) 2, (byte) -13, (byte) 7, (byte) 3, (byte) -7, (byte) 80, (byte) -11, (byte) 13, (byte) -5, (byte) -4, (byte) 10, (byte) 0, (byte) -10, (byte) 6, (byte) -1, (byte) -64, (byte) -14, (byte) 47, (byte) 33, (byte) -11, (byte) 9, (byte) -78, (byte) 33, (byte) 45, (byte) -10, (byte) 14, (byte) -3, (byte) -6, (byte) -5, (byte) -23, (byte) 20, (byte) 13, (byte) -5, (byte) -3, (byte) -1, (byte) 14, (byte) 1, (byte) -70, (byte) 74, (byte) -11, (byte) -1, (byte) -76, (byte) 65, (byte) 13, (byte) -10, (byte) -68, (byte) 74, (byte) 11, (byte) -2, (byte) 1, (byte) -84, (byte) 66, (byte) 3, (byte) 1, (byte) 9, (byte) 3, (byte) -13, (byte) -69, (byte) 84, (byte) -12, (byte) -3, (byte) -69, (byte) 70, (byte) 3, (byte) 5, (byte) -13, (byte) 11, (byte) -76, (byte) 28, (byte) -13, (byte) 62, (byte) -12, (byte) 13, (byte) -5, (byte) -3, (byte) -1, (byte) 14, (byte) 1, (byte) -54, (byte) -30, (byte) 84, (byte) -19, (byte) 6, (byte) -71, (byte) 65, (byte) 3, (byte) 0, (byte) -42, (byte) -26, (byte) 0, (byte) 28, (byte) 57, (byte) -2, (byte) -14, (byte) 14, (byte) -70, (byte) 67, (byte) -11, (byte) 13, (byte) -5, (byte) -4, (byte) 10, (byte) 0, (byte) -10, (byte) 6, (byte) -1, (byte) -78, (byte) 65, (byte) 13, (byte) -10, (byte) 14, (byte) -3, (byte) -6, (byte) -5, (byte) -42, (byte) 52, (byte) -13, (byte) 12, (byte) -8, (byte) -40, (byte) -27, (byte) 2, (byte) 6, (byte) -7, (byte) 6, (byte) -15, (byte) -1, (byte) 35, (byte) -15, (byte) 31, (byte) -11, (byte) 3, (byte) -62, (byte) 73, (byte) -5, (byte) -9, (byte) 11, (byte) -15, (byte) -32, (byte) 51, (byte) -4, (byte) -1, (byte) -14, (byte) -57, (byte) 11, (byte) 35, (byte) -15, (byte) 31, (byte) -11, (byte) 3, (byte) -62, (byte) 55, (byte) 19, (byte) -15, (byte) 10, (byte) 1, (byte) -1, (byte) 17, (byte) 3, (byte) -22, (byte) 15};
  /**
   * seed is combined with bitwise or into several decodeString arguments, so changing it changes
   * what those calls rebuild.
   */
  private static int seed = 84;
  /**
   * Both proxies are HTTP proxies on port 80, built once at class load. Their hosts come from
   * decodeString, which works here because encodedData is declared, and so initialized, before
   * these fields.
   */
  private static final Proxy defaultProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(decodeString(107, 299, encodedData[47]), 80));
  private static final Proxy wapProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(decodeString(107, 355, encodedData[47]), 80));

  // Rebuilds a string from the delta table, starting at the given offset.
  private static String decodeString(int lengthCode, int offset, int firstCode) {
    byte[] table = encodedData;
    int pos = 0;
    // The arguments are inverted: reading starts after table index 408 - offset, the length is 117
    // - lengthCode, and the first character is 117 - firstCode. For example, lengthCode 100 yields
    // 17 characters.
    int index = 408 - offset;
    int length = 117 - lengthCode;
    int value = 117 - firstCode;
    byte[] chars = new byte[length];
    if (table == null) {
      value = index + length;
    }
    while (true) {
      chars[pos++] = (byte) value;
      if (pos == length) {
        // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into the char
        // with the same low 8 bits; intern makes equal results share one instance.
        return new String(chars, 0).intern();
      }
      index++;
      // Unlike the decoder in AesCipher there is no minus one here: each next character is the
      // previous one plus the next delta.
      value += table[index];
    }
  }

  /**
   * Returns the file's text, decoded with a charset name from decodeString. It returns an empty
   * string if the file cannot be read or any exception occurs. The name is passed to b.a first.
   */
  public static String readPrivateFile(Context context, String name) {
    b.a(decodeString(106, 263, encodedData[63]), name);
    String content = "";
    try {
      byte[] readPrivateBytes = readPrivateBytes(context, name);
      if (readPrivateBytes != null) {
        content = new String(readPrivateBytes, decodeString(112, encodedData[64], encodedData[0]));
      }
    } catch (Exception e) {
      Log.w(decodeString(107, 193, -encodedData[20]), decodeString(106, 263, encodedData[63]), e);
    }
    return content;
  }

  public static String readFile(boolean external, Context context, String name) {
    return external ? readExternalFile(name) : readPrivateFile(context, name);
  }

  /**
   * An available Wi-Fi network gives a direct connection. Otherwise, an available mobile network
   * is checked by its lower-cased extra info against fixed prefixes to pick a proxy. With neither
   * network available the connection is also direct. The returned connection is not yet connected
   * and carries both timeouts in milliseconds.
   */
  public static HttpURLConnection openConnection(Context context, String address, int connectTimeout, int readTimeout) throws IOException {
    URL url = new URL(address);
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(105, 379, encodedData[71]));
    // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI; a null NetworkInfo is
    // treated the same as an unavailable network.
    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
    HttpURLConnection httpURLConnection;
    if (wifiInfo == null || !wifiInfo.isAvailable()) {
      if (mobileInfo == null || !mobileInfo.isAvailable()) {
        b.a("", decodeString(seed, 184, encodedData[158]));
        httpURLConnection = (HttpURLConnection) url.openConnection();
      } else {
        String extraInfo = mobileInfo.getExtraInfo();
        // A null extra info becomes an empty string, which matches none of the non-empty prefixes
        // and so leads to a direct connection.
        String lowerExtraInfo = extraInfo != null ? extraInfo.toLowerCase() : "";
        b.a(decodeString(106, seed | 160, encodedData[71]), lowerExtraInfo);
        // The first three prefixes are tested before the fourth, so a name that matches both
        // groups uses defaultProxy.
        if (lowerExtraInfo.startsWith(decodeString(112, 248, encodedData[71])) || lowerExtraInfo.startsWith(decodeString(111, seed | 169, encodedData[0])) || lowerExtraInfo.startsWith(decodeString(112, 346, encodedData[303]))) {
          httpURLConnection = (HttpURLConnection) url.openConnection(defaultProxy);
        } else if (lowerExtraInfo.startsWith(decodeString(112, encodedData[0], encodedData[71]))) {
          httpURLConnection = (HttpURLConnection) url.openConnection(wapProxy);
        } else {
          httpURLConnection = (HttpURLConnection) url.openConnection();
        }
      }
    } else {
      b.a("", decodeString(100, 234, -encodedData[331]));
      httpURLConnection = (HttpURLConnection) url.openConnection();
    }
    httpURLConnection.setConnectTimeout(connectTimeout);
    httpURLConnection.setReadTimeout(readTimeout);
    return httpURLConnection;
  }

  /**
   * Context.MODE_PRIVATE truncates the file.
   * Errors are logged, never thrown, and the stream is closed in finally.
   */
  public static void writePrivateFile(Context context, String name, String content, boolean append) {
    FileOutputStream fileOutputStream = null;
    try {
      int mode = append ? Context.MODE_APPEND : Context.MODE_PRIVATE;
      fileOutputStream = context.openFileOutput(name, mode);
      if (fileOutputStream != null) {
        // The text is encoded with the same decodeString charset name that the read helpers use,
        // so readPrivateFile returns the text written here.
        fileOutputStream.write(content.getBytes(decodeString(112, encodedData[64], encodedData[0])));
      } else {
        Log.w(decodeString(107, 193, -encodedData[20]), decodeString(encodedData[14] - 1, 218, encodedData[63]) + (fileOutputStream == null));
      }
    } catch (Exception e) {
      // A null content or an unsupported charset ends here as a logged warning instead of an
      // exception.
      Log.w(decodeString(107, 193, -encodedData[20]), decodeString(105, 326, encodedData[63]), e);
    } finally {
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (Exception e) {
          Log.w(decodeString(107, 193, -encodedData[20]), decodeString(105, 326, encodedData[63]), e);
        }
      }
    }
  }

  /**
   * Writes only when the external storage state equals one state string from decodeString; in any
   * other state the call does nothing and reports nothing.
   */
  public static void writeExternalFile(String path, String content, boolean append) {
    if (decodeString(110, 36, encodedData[17]).equals(Environment.getExternalStorageState())) {
      FileOutputStream fileOutputStream = null;
      try {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + path);
        if (!file.exists()) {
          // The path is built under the external storage directory, so the parent is never null.
          // The result of mkdirs is ignored, and a failing createNewFile throws IOException, which
          // is logged.
          file.getParentFile().mkdirs();
          file.createNewFile();
        }
        // append chooses between adding to an existing file and truncating it.
        fileOutputStream = new FileOutputStream(file, append);
        fileOutputStream.write(content.getBytes(decodeString(112, encodedData[64], encodedData[0])));
      } catch (FileNotFoundException e) {
        Log.e(decodeString(107, 193, -encodedData[20]), decodeString(102, -encodedData[331], encodedData[63]), e);
      } catch (IOException e) {
        Log.e(decodeString(107, 193, -encodedData[20]), decodeString(102, -encodedData[331], encodedData[63]), e);
      } finally {
        if (fileOutputStream != null) {
          try {
            fileOutputStream.close();
          } catch (IOException e) {
            Log.w(decodeString(107, 193, -encodedData[20]), decodeString(102, -encodedData[331], encodedData[63]), e);
          }
        }
      }
    }
  }

  public static void writeFile(boolean external, Context context, String name, String content, boolean append) {
    if (external) {
      writeExternalFile(name, content, append);
    } else {
      writePrivateFile(context, name, content, append);
    }
  }

  /**
   * Returns true only if storage is in the expected state, the file exists and File.delete
   * succeeds; every other case returns false.
   */
  public static boolean deleteExternalFile(String path) {
    b.a(decodeString(-encodedData[3], 290, encodedData[63]), path);
    String externalStorageState = Environment.getExternalStorageState();
    if (!decodeString(110, 36, encodedData[17]).equals(externalStorageState)) {
      return false;
    }
    File file = new File(Environment.getExternalStorageDirectory() + File.separator + path);
    if (file.exists()) {
      return file.delete();
    }
    return false;
  }

  public static String readExternalFile(String path) {
    String content = "";
    b.a(decodeString(103, 368, encodedData[63]), path);
    String externalStorageState = Environment.getExternalStorageState();
    // Reading accepts a second storage state in addition to the one that writing and deleting
    // require; any other state, or a missing file, returns an empty string.
    if (!(decodeString(110, 36, encodedData[17]).equals(externalStorageState) || decodeString(107, 404, encodedData[17]).equals(externalStorageState))) {
      return content;
    }
    File file = new File(Environment.getExternalStorageDirectory() + File.separator + path);
    if (!file.exists()) {
      return content;
    }
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(file);
      // The buffer is sized from available() and filled by a single read call before being decoded
      // with the shared charset name.
      byte[] bytes = new byte[fileInputStream.available()];
      fileInputStream.read(bytes);
      content = new String(bytes, decodeString(112, encodedData[64], encodedData[0]));
    } catch (FileNotFoundException e) {
      Log.e(decodeString(107, 193, -encodedData[20]), decodeString(103, 368, encodedData[63]), e);
    } catch (IOException e) {
      Log.e(decodeString(107, 193, -encodedData[20]), decodeString(103, 368, encodedData[63]), e);
    } finally {
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException e) {
          Log.w(decodeString(107, 193, -encodedData[20]), decodeString(103, 368, encodedData[63]), e);
        }
      }
    }
    return content;
  }

  /**
   * Returns null when the file cannot be opened or its size cannot be read; readPrivateFile turns
   * that null into an empty string.
   */
  static byte[] readPrivateBytes(Context context, String name) {
    byte[] bytes = null;
    FileInputStream openFileInput = null;
    try {
      openFileInput = context.openFileInput(name);
      if (openFileInput != null) {
        bytes = new byte[openFileInput.available()];
        openFileInput.read(bytes);
      }
    } catch (FileNotFoundException e) {
      Log.e(decodeString(107, 193, -encodedData[20]), decodeString(100, 315, encodedData[63]), e);
    } catch (IOException e) {
      Log.e(decodeString(107, 193, -encodedData[20]), decodeString(100, 315, encodedData[63]), e);
    } finally {
      if (openFileInput != null) {
        try {
          openFileInput.close();
        } catch (IOException e) {
          Log.e(decodeString(107, 193, -encodedData[20]), decodeString(100, 315, encodedData[63]), e);
        }
      }
    }
    return bytes;
  }

  /**
   * Passes the message to b.c and then always throws, so a caller never continues past this call.
   */
  public static void throwSecurityException(String message) {
    b.c(decodeString(102, 393, encodedData[27]), message);
    throw new SecurityException(message);
  }

  public static boolean privateFileExists(Context context, String name) {
    // getFileStreamPath resolves the name in the app's private files directory, the same place
    // openFileInput and openFileOutput use. So this check matches what readPrivateBytes and
    // writePrivateFile access.
    boolean exists = context.getFileStreamPath(name).exists();
    b.a(decodeString(104, encodedData[30], encodedData[63]), exists + decodeString(seed | 32, 395, -encodedData[136]) + name);
    return exists;
  }

  public static void requirePermission(Context context, String permission) {
    if (!hasPermission(context, permission)) {
      String prefix = decodeString(104, 275, encodedData[320]);
      byte first = encodedData[0];
      // The message places the permission name twice between fixed text fragments; first is
      // encodedData[0], which is 0.
      throwSecurityException(prefix + permission + decodeString(first, first | 152, -encodedData[136]) + permission + decodeString(113, seed | 258, -encodedData[26]));
    }
  }

  public static boolean hasPermission(Context context, String permission) {
    boolean granted = true;
    // Any result but PERMISSION_DENIED counts as granted. During IPC the check covers the calling
    // process, otherwise this app.
    if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
      granted = false;
    }
    // The outcome and the permission name are passed to b.a before the method returns.
    b.a(decodeString(103, 339, encodedData[37]), granted + decodeString(114, 395, -encodedData[136]) + permission);
    return granted;
  }
}
