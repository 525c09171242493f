/*
 * Collects static Android helpers: platform version, whole-input pattern checks, property reads
 * from assets and external storage, network state, path splitting, device and memory text,
 * resource strings, dp/px conversion, clipboard, grayscale images and a score-to-level table.
 * Constant strings such as patterns, file names, system service names and separators are rebuilt
 * on each use by decodeString, which walks the encodedShorts table starting from offsets that are
 * partly computed from decodeKey. getFileProperty keeps its first loaded Properties in a static
 * field that is shared by every later call. DateUtils calls getStringSafe for its time suffixes.
 */
package com.talnolia.jobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Pattern;

public class ResourceUtils {

  // 获取系统版本
  public static int sdkVersion() {
    int nVersion = 0;
    try {
      // Build.VERSION.SDK is a string; a non-numeric value leaves the result at 0.
      nVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
    } catch (NumberFormatException e) {
    }
    return nVersion;
  }

  public static boolean matchesPatternOne(String input) {
    if (input == null)
      return false;
    // matches requires the whole input to fit the pattern, not just part of it; the pattern is
    // compiled on every call and null input returns false.
    return Pattern.compile(decodeString(24544, 36, 5)).matcher(input).matches();
  }

  public static boolean matchesPatternTwo(String input) {
    if (input == null)
      return false;
    // The decodeString arguments are computed from decodeKey and encodedShorts[1], so changing
    // either field changes which pattern is built.
    return Pattern.compile(decodeString(decodeKey | 0x5fcc, -encodedShorts[1], 426)).matcher(input).matches();
  }

  /**
   * Each entry, minus 10714, is added to the running character value, so the table holds steps
   * between characters and several strings share overlapping ranges.
   */
  private static final short[] encodedShorts = {31, -51, 80, -77, 10726, 10713, 10714, 10705, 10712, 10731, 10703, 10727,
          10701, 10725, 10719, 10723, 10711, 10721, 10700, 10727, 10700, 10731, 10700, 10726, 10713, 10706, 10717, 10712,
          10657, 10780, 10716, 10711, 10715, 10703, 10727, 10716, 10703, 10710, 10728, -13863, 10671, 10711, 10726, 10750,
          10663, 10716, 10731, 10703, 10727, 10701, 10725, 10719, 10702, 19219, -19220, 10660, 10778, 10726, 10714, 10710,
          10726, 10694, 10726, 10714, 10710, 10717, 10723, 10692, 10728, 10710, 10643, 10765, 10680, 10703, 10714, 10707,
          10765, 10720, 10662, 10791, 10657, 10694, 10759, 10672, 10711, 10726, 10749, 10668, 10760, 10667, 10762, 10664,
          10711, 10766, 10680, 10747, 10720, 10662, 10791, 10657, 10694, 10759, 10672, 10711, 10726, 10749, 10668, 10706,
          10713, 10769, 10658, 10770, 10667, 10762, 10664, 10712, 10715, 10736, 10691, 10736, 10691, 10714, 10724, 10717,
          10752, 10671, 10711, 10722, 10754, 10745, 10640, 10755, 10671, 10711, 10721, 10755, 10712, 10671, 10711, 10726,
          10750, 10745, 10681, 10671, 10711, 10718, 10758, 10744, 10640, 10790, 10680, 10671, 10711, 10726, 10750, 10744,
          10641, 10789, 10713, 10681, 10672, 10710, 10726, 10750, 10744, 10640, 10790, 10680, 10671, 10711, 10726, 10750,
          10744, 10640, 10790, 10713, 10681, 10672, 10710, 10726, 10750, 10662, 10765, 10668, 10708, 10724, 10717, 10752,
          10671, 10711, 10722, 10754, 10745, 10640, 10755, 10671, 10711, 10721, 10755, 10712, 10671, 10711, 10726, 10750,
          10745, 10681, 10671, 10711, 10718, 10758, 10744, 10640, 10790, 10680, 10671, 10711, 10726, 10750, 10744, 10641,
          10789, 10713, 10681, 10672, 10710, 10726, 10750, 10744, 10640, 10790, 10680, 10671, 10711, 10726, 10750, 10744,
          10640, 10790, 10713, 10681, 10672, 10710, 10726, 10750, 10745, 10638, 10707, 10765, 10668, 10708, 10724, 10717,
          10752, 10671, 10711, 10722, 10754, 10745, 10640, 10755, 10671, 10711, 10721, 10755, 10712, 10671, 10711, 10726,
          10750, 10745, 10681, 10671, 10711, 10718, 10758, 10744, 10640, 10790, 10680, 10671, 10711, 10726, 10750, 10744,
          10641, 10789, 10713, 10681, 10672, 10710, 10726, 10750, 10744, 10640, 10790, 10680, 10671, 10711, 10726, 10750,
          10744, 10640, 10790, 10713, 10681, 10672, 10710, 10726, 10750, 10745, 10638, 10707, 10765, 10668, 10708, 10724,
          10717, 10752, 10671, 10711, 10722, 10754, 10745, 10640, 10755, 10671, 10711, 10721, 10755, 10712, 10671, 10711,
          10726, 10750, 10745, 10681, 10671, 10711, 10718, 10758, 10744, 10640, 10790, 10680, 10671, 10711, 10726, 10750,
          10744, 10641, 10789, 10713, 10681, 10672, 10710, 10726, 10750, 10744, 10640, 10790, 10680, 10671, 10711, 10726,
          10750, 10744, 10640, 10790, 10713, 10681, 10671, 10711, 10726, 10750, 10662, 10797, 10630, 10765, 10720, 10662,
          10791, 10657, 10694, 10759, 10672, 10711, 10726, 10749, 10667, 10762, 10664, 10763, 10668, 10709, 10715, 10763,
          10720, 10662, 10791, 10657, 10694, 10759, 10672, 10711, 10726, 10749, 10667, 10762, 10664, 10763, 10668, 10759,
          10720, 10662, 10791, 10657, 10694, 10759, 10717, 10744, 10641, 10708, 10722, 10787, 10630, 10713, 10766, 10680,
          10747, 10671, 10711, 10726, 10750, 10664, 10712, 10736, 10691, 10721, 10758, 10717, 10667, 10760, 10712, 10720,
          10662, 10791, 10657, 10694, 10759, 10672, 10711, 10726, 10749, 10668, 10760, 10666, 10762, 10685, 10743, 10661,
          10767, 10714, 10669, 10759, 10665, 10709, 10713, 10769, 10658, 10770, 10683, 10779, 10683, 10711, 10667, 10733,
          10743, 10663, 10713, 10715, 10708, 10716, 10720, 10707, 10720, 10699, 10713, 10779, 10716, 10711, 10702, 10662,
          10776, 10706, 10722, 10710, 10719, 10706, 10723, 10681};

  /**
   * Appears in arithmetic such as decodeKey + 2, decodeKey & 7 and decodeKey | 0x1cc that forms
   * decodeString arguments, so its value decides which strings those calls rebuild.
   */
  private static int decodeKey = 17;

  // Decodes one of the obfuscated strings stored in encodedShorts.
  private static String decodeString(int valueCode, int indexCode, int lengthCode) {
    // The start index is indexCode + 4, the first character is 24635 - valueCode and the length is
    // lengthCode + 1; a lengthCode of 0 yields one character and reads no table entry.
    int keyIndex = indexCode + 4, outIndex = 0,
            value = 24635 - valueCode,
            length = lengthCode + 1;

    short[] key = encodedShorts;
    char[] decoded = new char[length];
    if ((key == null)) value = keyIndex++ + value - 10714;

    while (true) {
      decoded[outIndex++] = (char) value;
      if (outIndex == length)
        return new String(decoded).intern();
      // Each later character is the previous one plus the next entry minus 10714.
      value = key[keyIndex++] + value - 10714;
    }
  }

  /**
   * 是否已经安装SD卡
   */
  public static boolean isSdCardMounted() {
    // equals is called on the platform state string, and the result is true only on an exact match
    // with the rebuilt constant.
    if (Environment.getExternalStorageState().equals(decodeString(24526, decodeKey | 0x1cc, 6))) {
      return true;
    }
    return false;
  }

  /**
   * Evaluated once, when the class is initialized.
   */
  public static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

  public static String getAssetProperty(Context context, String key) {
    Properties properties = new Properties();
    String value = "";
    try {
      // The asset file is reopened and parsed on every call; an IOException is printed and leaves
      // the empty-string default, while a missing key makes getProperty return null.
      properties.load(context.getAssets().open(decodeString(24536, decodeKey + 2, decodeKey + 2 - 3)));
      value = properties.getProperty(key);

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
    return value;

  }

  /**
   * Shared by all getFileProperty calls whatever filename they pass; it is never reset.
   */
  private static Properties cachedProperties = null;

  public static String getFileProperty(Context context, String key, String filename) {
    String value = "";
    try {
      // The cache is assigned before the file is opened, so if opening fails the empty Properties
      // stays cached and later calls return null for every key without retrying.
      if (cachedProperties == null) {
        cachedProperties = new Properties();
        // The path is storageRoot, a separator, the filename, the same separator and a fixed file
        // name.
        FileInputStream fis = new FileInputStream(
                new File(storageRoot + decodeString(24588, 0, 0) + filename + decodeString(24588, 0, 0) + decodeString(24536, decodeKey + 2, decodeKey + 2 - 3)));
        cachedProperties.load(fis);
      }
      value = cachedProperties.getProperty(key);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
    return value;

  }

  /**
   * 判断网络是否有效
   */
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.
            getSystemService(decodeString(24536, 0, 11));
    // With no active network getActiveNetworkInfo returns null and the method returns false;
    // otherwise the result is isConnected.
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    return (netInfo != null && netInfo.isConnected());
  }

  /**
   * 获取文件所在目录的名称
   */
  public static String getParentDirName(String filePath) {
    if (filePath == null)
      return null;

    char[] filePathArray = filePath.toCharArray();
    int pos = filePathArray.length - 1;
    int lastPos = 0;
    // Scans backward for the last '/'; if there is none, lastPos stays 0.
    while (pos >= 0) {
      if (filePathArray[pos] == '/') {
        lastPos = pos;
        break;
      }
      pos--;
    }
    // A last slash before index 4 returns an empty string, e.g. "/a/x" has its slash at 2.
    if (lastPos < 4)
      return "";
    String parentDir = filePath.substring(0, lastPos);
    filePathArray = parentDir.toCharArray();
    lastPos = 0;
    pos = filePathArray.length - 1;
    // Repeats the scan on the prefix to take the directory's own name; e.g. "/sdcard/DCIM/a.jpg"
    // has slashes at 12 and then 7, giving "DCIM".
    while (pos >= 0) {
      if (filePathArray[pos] == '/') {
        lastPos = pos;
        break;
      }
      pos--;
    }
    return parentDir.substring(lastPos + 1);
  }

  public static String getFileBaseName(String filePath) {
    if (filePath == null)
      return null;

    char[] filePathArray = filePath.toCharArray();
    int pos = filePathArray.length - 1;
    int lastPos = 0;
    while (pos >= 0) {
      if (filePathArray[pos] == '/') {
        lastPos = pos;
        break;
      }
      pos--;
    }

    // The name ends at the last occurrence of a one-character marker string; if it is absent (-1)
    // or comes before the last slash, the test below fails and null is returned.
    int lastDotPos = filePath.lastIndexOf(decodeString(24589, 0, 0));
    if (lastPos < filePathArray.length && lastPos < lastDotPos && lastDotPos < filePathArray.length)
      return filePath.substring(lastPos + 1, lastDotPos);
    return null;
  }

  /**
   * 获取安卓设备的信息
   */
  public String getDeviceInfo(Activity activity) {
    Runtime rt = Runtime.getRuntime();
    // Joins CPU text, available system memory and the JVM's free, max and total memory in
    // kilobytes (bytes divided by 1024) with fixed labels between them.
    return decodeString(0, 35, 1) + getCpuFrequency() + decodeString(24591, 48, decodeKey & 7) + decodeString(3148, decodeKey | 0x20, 2) + getAvailableMemory(activity)
            + decodeString(24591, 0, 0) + rt.freeMemory() / 1024 + decodeString(24558, 495, 1) + rt.maxMemory() / 1024 + decodeString(24558, 495, 1)
            + rt.totalMemory() / 1024 + decodeString(24558, 0, 0);
  }

  private String getAvailableMemory(Activity activity) {
    ActivityManager am = (ActivityManager) activity.getSystemService(decodeString(24538, 41, 7));
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(mi);
    // Formatter.formatFileSize turns availMem, in bytes, into human-readable size text.
    return Formatter.formatFileSize(activity, mi.availMem);
  }

  private String getCpuFrequency() {
    String fileName = decodeString(24588, 483, decodeKey - 5);
    String result = "";
    try {
      FileReader fr = new FileReader(fileName);
      BufferedReader br = new BufferedReader(fr, 8192);
      String temp = br.readLine();
      String temp2 = br.readLine();
      // Takes the six characters ending three before the end of line one; e.g. from a 13-character
      // line "abcd123456xyz" it takes "123456", which becomes 123 after dividing by 1000.
      result = temp.substring(temp.length() - 9, temp.length() - 3);
      br.close();
      result = Integer.parseInt(result) / 1000 + decodeString(24558, 0, 0) + decodeString(24591, 0, 0) + temp2 + decodeString(24558, 0, 0);
    } catch (IOException e) {
      result = "";
    }
    return result;
  }

  /**
   * 从String.xml中获取字符串
   *
   */
  public static String getStringSafe(Context context, int descriptionResId) {
    String destStr = null;
    try {
      // Any exception, such as an unknown resource id, is swallowed and null is returned.
      destStr = context.getResources().getString(descriptionResId);
    } catch (Exception e) {
    }
    return destStr;
  }

  public static void logEvent(String event, String detail) {
  }

  public static void recycleBitmap(Bitmap bitmap) {
    // The isRecycled check makes a second call with the same bitmap do nothing; System.gc is only
    // a request to the runtime.
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
      System.gc();
    }
  }

  /**
   * dp 转 px
   */
  public static int dpToPx(Context context, float dpValue) {
    // The cast truncates, e.g. 10.5 dp at density 1.5 gives 15.75, returned as 15.
    return (int) (dpValue * context.getResources().getDisplayMetrics().density);
  }

  /**
   * px 转 dp
   */
  public static int pxToDp(Context context, float pxValue) {
    // Truncates the same way, e.g. 25 px at density 1.5 gives 16.67, returned as 16.
    return (int) (pxValue / context.getResources().getDisplayMetrics().density);
  }

  /**
   * 复制文字到剪切板
   */

  @SuppressLint("NewApi")
  public static void copyToClipboard(String text, Context context) {

    // Versions above 11 use android.content.ClipboardManager and others the older android.text
    // class, both looked up under the same service name; if sdkVersion cannot parse the version it
    // returns 0, which takes the older branch.
    if (ResourceUtils.sdkVersion() > 11) {
      ClipboardManager clipboardman = (ClipboardManager) context.getSystemService(decodeString(24536, 11, 8));
      clipboardman.setText(text);
    } else {
      android.text.ClipboardManager clipboardman = (android.text.ClipboardManager) context.getSystemService(decodeString(24536, 11, 8));
      clipboardman.setText(text);
    }
  }

  /**
   * 以灰度显示图片
   */

  public static void setGrayImage(Context context, ImageView imageView, int resourceId) {
    Drawable mDrawable = context.getResources().getDrawable(resourceId);

    // mutate gives this Drawable its own state, so the color filter does not change other
    // Drawables loaded from the same resource.
    mDrawable.mutate();

    ColorMatrix cm = new ColorMatrix();

    // Saturation 0 makes the matrix convert colors to gray.
    cm.setSaturation(0);

    ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);

    mDrawable.setColorFilter(colorMatrixColorFilter);

    imageView.setImageDrawable(mDrawable);

  }

  /**
   * 分散分数范围
   */
  public static int getLevelForScore(String score) {
    int lv = 1;
    // A null score throws from equals, and a non-numeric one throws from parseInt.
    if (score.equals("")) {
      return 1;
    }
    // Scores of 0 or below and above 4040 match no branch and keep level 1; e.g. 10 falls in 9 to
    // 12 and gives 6.
    int iscore = Integer.parseInt(score);
    if (iscore == 1) {
      lv = 1;
    } else if (iscore == 2) {
      lv = 2;
    } else if (iscore == 3) {
      lv = 3;
    } else if (iscore > 3 && iscore <= 5) {
      lv = 4;
    } else if (iscore > 5 && iscore <= 8) {
      lv = 5;
    } else if (iscore > 8 && iscore <= 12) {
      lv = 6;
    } else if (iscore > 12 && iscore <= 16) {
      lv = 7;
    } else if (iscore > 16 && iscore <= 20) {
      lv = 8;
    } else if (iscore > 20 && iscore <= 27) {
      lv = 9;
    } else if (iscore > 27 && iscore <= 34) {
      lv = 10;
    } else if (iscore > 34 && iscore <= 58) {
      lv = 11;
    } else if (iscore > 58 && iscore <= 86) {
      lv = 12;
    } else if (iscore > 86 && iscore <= 128) {
      lv = 13;
    } else if (iscore > 128 && iscore <= 205) {
      lv = 14;
    } else if (iscore > 205 && iscore <= 412) {
      lv = 15;
    } else if (iscore > 412 && iscore <= 668) {
      lv = 16;
    } else if (iscore > 668 && iscore <= 972) {
      lv = 17;
    } else if (iscore > 972 && iscore <= 1586) {
      lv = 18;
    } else if (iscore > 1586 && iscore <= 2897) {
      lv = 19;
    } else if (iscore > 2897 && iscore <= 4040) {
      lv = 20;
    }
    return lv;
  }
}
