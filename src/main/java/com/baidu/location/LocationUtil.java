/*
 * Holds process-wide settings and helpers for the location code. These are tuning defaults in
 * public static fields, decoded path and tag strings, and parsers that read a number out of text
 * between two markers. There is also timestamp formatting, plus builders that join cell, Wi-Fi
 * scan, GPS location and DeviceInfo text into one request string. buildLogStringWithMode also sets
 * the shared locationType from speed and scan data as a side effect. Static fields are initialised
 * in textual order, so the byte table must stay above every field and block that calls decode.
 * Log.d output depends on two flags that the static block sets to false.
 */
package com.baidu.location;

import android.location.Location;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

class LocationUtil implements LocationConstants, Stoppable {
   public static final boolean enableLog = true;
   private static final byte[] stringTable = new byte[]{
      15, 92, -58, 105, 7, -1, 8, -5, 17, -22, 13, 3, -12, -2, 19, -11, 6,
      -1, -15, 20, -14, 13, 4, -13, -6, 2, -8, 12, 0, -4, -54, -11, 0, 61, 3,
      -12, -53, 63, -12, 15, -66, 52, -1, 8, -5, 17, -71, 53, 12, -2, -62, 68,
      -15, 7, -61, 66, -8, 8, 60, 1, -38, 12, 0, -4, -54, -11, 0, 61, 3, -12,
      -53, 63, -12, 15, -66, 52, -1, 8, -5, 17, -71, 53, 12, -2, -62, 64, 2, 4,
      -3, -68, 66, -8, 8, 63, -5, -58, 63, -5, -58, 63, -5, -58, 63, -5, -58,
      63, -5, -58, 63, 1, 12, 0, -4, -54, -11, 0, 61, 3, -12, -53, 63, -12, 15,
      -66, 52, -1, 8, -5, 17, -71, 53, 12, -2, -62, 70, -2, -14, 13, -19, 6, 13,
      0, -68, 66, -8, 8, 9, 9, 47, -4, 7, -58, 2, 12, 0, -4, -54, -11, 0, 61, 3,
      -12, -53, 63, -12, 15, -66, 52, -1, 8, -5, 17, -71, 53, 12, -2, -62, 68,
      -15, 7, -12, 6, 11, -66, 66, -8, 8, 2, 6, -7, 6, -15, -1, 51, -1, 8, -5,
      17, -70, 69, -15, 8, 3, -12, -3, 19, -19, 63, -55, -8, 63, -55, -8, 63,
      -68, 5, 63, -42, -21, 63, -42, -21, 63
   };
   private static int stringTableKey = 76;
   public static boolean flagA1 = false;
   public static boolean flagAl = false;
   public static boolean flagAg = false;
   /**
    * Read by both log builders: a nonzero value selects GpsTracker.formatLocationFull over
    * getLocationDescription.
    */
   public static int locationMode = 0;
   /**
    * Initialised before the static block runs, and it calls decode, so stringTable must be
    * declared above it; setLogFolder may later replace it with any non-null value.
    */
   private static String logFolder = decode(stringTable[51] - 1, 30, 180);
   public static String fieldX;
   private static String pathZ;
   private static String pathW;
   private static boolean logEnabledPlain;
   private static boolean logEnabledTagged;
   private static String logTag;
   /**
    * Starts as null and is destroyed and cleared only by stopProcess.
    */
   private static Process shellProcess;
   public static String prefixAv;
   public static String suffixBa;
   public static boolean flagA5;
   /**
    * Written by buildLogStringWithMode as 1, 2 or 3, with 3 as the starting value and the
    * fallback.
    */
   public static int locationType;
   public static double valueA7;
   public static double valueAm;
   public static double valueAF;
   public static double valueAb;
   public static int countAj;
   public static byte[] bytesAA;
   public static boolean flagAq;
   public static int countAh;
   public static float speedThresholdLow;
   public static float speedThresholdMid;
   public static float speedFactorAf;
   public static float speedFactorAr;
   public static int intervalAG;
   public static int limitV;
   public static int intervalAH;
   public static int limitW;
   public static int limitZ;
   public static int limitAw;
   public static int limitA2;
   public static float valueBc;
   public static float valueA9;
   public static float valueAo;
   public static float valueAY;
   public static int sizeAV;
   public static float valueAa;
   public static int timeoutAs;
   public static float valueAS;
   public static float valueBb;
   public static float valueA8;
   public static int countA6;
   public static int countA4;
   public static int pollIntervalMillis;
   public static boolean flagAy;
   public static boolean flagAX;
   public static int countAu;
   public static int durationAr;
   public static int durationAx;
   public static long timeoutAO;
   public static long quarterPeriodMillis;
   public static long timeoutAI;
   public static long timeoutAc;
   public static long timeoutAn;
   public static long timeoutAQ;
   public static long timeoutAC;
   public static int countA3;
   public static int indexAT;
   public static int delayAU;
   public static int delayAM;
   public static float valueA0;
   public static float valueAe;
   public static float valueY;
   public static int thresholdAp;
   public static int thresholdAD;
   public static int thresholdAt;

   static {
      // stringTable[51] - 1 serves as the seed for the three path strings; fieldX also halves it
      // with an unsigned shift to get its length key.
      int tableIndex = stringTable[51] - 1;
      fieldX = decode(tableIndex, tableIndex >>> 1, -stringTable[30]);
      pathZ = decode(stringTable[51] - 1, 35, 97);
      pathW = decode(stringTable[51] - 1, 31, 146);
      logEnabledPlain = false;
      logEnabledTagged = false;
      logTag = decode(-stringTable[30], -stringTable[9], 203);
      shellProcess = null;
      byte prefixKey = stringTable[28];
      // DeviceInfo.buildLocationInfo compares prefixAv against a decoded value to decide whether
      // to add its marker.
      prefixAv = decode(stringTableKey - 3, prefixKey, prefixKey | 0x62);
      suffixBa = decode(stringTable[55], stringTable[11], -stringTable[2]);
      flagA5 = true;
      locationType = 3;
      valueA7 = 0.0;
      valueAm = 0.0;
      valueAF = 0.0;
      valueAb = 0.0;
      countAj = 0;
      bytesAA = null;
      flagAq = false;
      countAh = 0;
      // These are defaults only: the fields are public and mutable, so other code can change them
      // at any time.
      speedThresholdLow = 1.1F;
      speedThresholdMid = 2.2F;
      speedFactorAf = 2.3F;
      speedFactorAr = 3.8F;
      intervalAG = 3;
      limitV = 10;
      intervalAH = 2;
      limitW = 7;
      limitZ = 20;
      limitAw = 70;
      limitA2 = 120;
      valueBc = 2.0F;
      valueA9 = 10.0F;
      valueAo = 50.0F;
      valueAY = 200.0F;
      sizeAV = 16;
      valueAa = 0.9F;
      timeoutAs = 10000;
      valueAS = 0.5F;
      valueBb = 0.0F;
      valueA8 = 0.1F;
      countA6 = 30;
      countA4 = 100;
      pollIntervalMillis = 420000;
      flagAy = true;
      flagAX = true;
      countAu = 20;
      durationAr = 300;
      durationAx = 1000;
      timeoutAO = 900000L;
      timeoutAI = 420000L;
      timeoutAc = 180000L;
      timeoutAn = 180000L;
      timeoutAQ = 15L;
      timeoutAC = 300000L;
      countA3 = 100;
      indexAT = 0;
      delayAU = 30000;
      delayAM = 30000;
      // valueAe, valueY, thresholdAp, thresholdAD and thresholdAt are the limits
      // buildLogStringWithMode checks speed, maximum signal and scan size against.
      valueA0 = 10.0F;
      valueAe = 6.0F;
      valueY = 10.0F;
      thresholdAp = 60;
      thresholdAD = 70;
      thresholdAt = 6;
   }

   // Rebuilds an obfuscated string from the byte table.
   private static String decode(int seed, int lengthKey, int offset) {
      // Produces lengthKey + 2 bytes, starting at seed + 37 and adding stringTable[207 - offset],
      // then the following entries in order, for each further byte. A negative offset therefore
      // starts further along the table. Results are interned.
      byte[] table = stringTable;
      int size = lengthKey + 2;
      int index = -1;
      int value = seed + 37;
      int position = 207 - offset;
      byte[] chars = new byte[size];
      int last = size - 1;
      if (table == null) {
         int previous = position;
         position++;
         value = previous + last;
      }

      while (true) {
         index++;
         chars[index] = (byte)value;
         if (index == last) {
            return new String(chars, 0).intern();
         }

         byte delta = table[position];
         position++;
         value += delta;
      }
   }

   public static void byteHook() {
   }

   /**
    * Exceptions from destroy are swallowed, and the field is cleared only after destroy returns.
    */
   public static void stopProcess() {
      try {
         if (shellProcess != null) {
            shellProcess.destroy();
            shellProcess = null;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Null when getExternalDir finds no usable storage; otherwise the storage root plus the same
    * decoded suffix that getExternalDir creates.
    */
   public static String getLogPathWithSuffix() {
      String dir;
      if ((dir = getExternalDir()) == null) {
         return null;
      } else {
         return dir +
            decode(stringTable[182] - 1, stringTable[10], -stringTable[20]);
      }
   }

   /**
    * Returns the integer between the first prefix and the next suffix after it: "a=12;b" with
    * prefix "a=" and suffix ";" gives 12. Null or empty text, a missing marker, an empty span or a
    * non-integer span all give Integer.MIN_VALUE, which callers must treat as not found.
    */
   static int parseIntBetween(String text, String prefix, String suffix) {
      if (text != null && !text.equals("")) {
         int prefixIndex = text.indexOf(prefix);
         if (prefixIndex == -1) {
            return Integer.MIN_VALUE;
         }

         int start = prefixIndex + prefix.length();
         int end = text.indexOf(suffix, start);
         if (end == -1) {
            return Integer.MIN_VALUE;
         }

         String value = text.substring(start, end);
         if (value != null && !value.equals("")) {
            try {
               return Integer.parseInt(value);
            } catch (NumberFormatException e) {
               return Integer.MIN_VALUE;
            }
         }

         return Integer.MIN_VALUE;
      }

      return Integer.MIN_VALUE;
   }

   public static String getStringW() {
      return pathW;
   }

   /**
    * Null is ignored and the previous folder is kept.
    */
   public static void setLogFolder(String folder) {
      if (folder != null) {
         logFolder = folder;
      }
   }

   public static void noopLog(String tag, String message) {}

   /**
    * Same search as parseIntBetween, but the not-found value is Double.MIN_VALUE, the smallest
    * positive double, not a negative number. A check such as value < 0 misses it, so only an
    * equality test detects a failed parse.
    */
   static double parseDoubleBetween(String text, String prefix, String suffix) {
      if (text != null && !text.equals("")) {
         int prefixIndex = text.indexOf(prefix);
         if (prefixIndex == -1) {
            return Double.MIN_VALUE;
         }

         int start = prefixIndex + prefix.length();
         int end = text.indexOf(suffix, start);
         if (end == -1) {
            return Double.MIN_VALUE;
         }

         String value = text.substring(start, end);
         if (value != null && !value.equals("")) {
            try {
               return Double.parseDouble(value);
            } catch (NumberFormatException e) {
               return Double.MIN_VALUE;
            }
         }

         return Double.MIN_VALUE;
      }

      return Double.MIN_VALUE;
   }

   public static String getLogFolder() {
      return logFolder;
   }

   /**
    * Float.MIN_VALUE is likewise positive, about 1.4e-45, so only an equality test tells a miss
    * from a parsed value.
    */
   static float parseFloatBetween(String text, String prefix, String suffix) {
      if (text != null && !text.equals("")) {
         int prefixIndex = text.indexOf(prefix);
         if (prefixIndex == -1) {
            return Float.MIN_VALUE;
         }

         int start = prefixIndex + prefix.length();
         int end = text.indexOf(suffix, start);
         if (end == -1) {
            return Float.MIN_VALUE;
         }

         String value = text.substring(start, end);
         if (value != null && !value.equals("")) {
            try {
               return Float.parseFloat(value);
            } catch (NumberFormatException e) {
               return Float.MIN_VALUE;
            }
         }

         return Float.MIN_VALUE;
      }

      return Float.MIN_VALUE;
   }

   /**
    * Calendar.MONTH is zero-based, hence the + 1. Locale.CHINA keeps digits ASCII whatever the
    * device locale.
    */
   static String formatTimestamp() {
      Calendar calendar;
      int day = (calendar = Calendar.getInstance()).get(Calendar.DAY_OF_MONTH);
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH) + 1;
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int minute = calendar.get(Calendar.MINUTE);
      int second = calendar.get(Calendar.SECOND);
      byte formatKey = stringTable[28];
      // The decoded format must take six arguments in the order filled below: year, month, day,
      // hour, minute, second.
      String format =
         decode(formatKey, stringTable[0], 114);
      Object[] args;
      (args = new Object[6])[0] = year;
      args[1] = month;
      args[2] = day;
      args[3] = hour;
      args[4] = minute;
      args[5] = second;
      return String.format(Locale.CHINA, format, args);
   }

   /**
    * Joins the parts in order: cell, scan serialised with argument 5, location, DeviceInfo without
    * details, then extra. A null part, a null result or an exception from serialize just leaves
    * that part out.
    */
   public static String buildLogString(
      CellTracker.CellSnapshot cell,
      WifiScanner.ScanSnapshot scan, Location location, String extra) {
      StringBuffer buffer = new StringBuffer();
      if (cell != null) {
         String cellInfo = cell.toString();
         if (cellInfo != null) {
            buffer.append(cellInfo);
         }
      }

      if (scan != null) {
         String scanInfo = null;

         try {
            scanInfo = scan.serialize(5);
         } catch (Exception e) {
         }

         if (scanInfo != null) {
            buffer.append(scanInfo);
         }
      }

      if (location != null) {
         String locationInfo =
            locationMode != 0
               ? GpsTracker.formatLocationFull(location)
               : GpsTracker.getLocationDescription(location);
         if (locationInfo != null) {
            buffer.append(locationInfo);
         }
      }

      String deviceInfo = DeviceInfo.getInstance().getInfo(false);
      if (deviceInfo != null) {
         buffer.append(deviceInfo);
      }

      if (extra != null) {
         buffer.append(extra);
      }

      if (cell != null) {
         String neighbors = cell.getNeighborsString();
         // Neighbor cells go last and only if the total stays below 750 characters: with 700
         // already written, 60 more would make 760 and are dropped.
         if (neighbors != null && neighbors.length() + buffer.length() < 750) {
            buffer.append(neighbors);
         }
      }

      return buffer.toString();
   }

   /**
    * Mode 0 selects the long scan text and detailed DeviceInfo output; any other mode selects the
    * short scan text and, if locationMode is nonzero, the full location format.
    */
   public static String buildLogStringWithMode(
      CellTracker.CellSnapshot cell,
      WifiScanner.ScanSnapshot scan, Location location, String extra, int mode) {
      StringBuffer buffer = new StringBuffer();
      if (cell != null) {
         String cellInfo = cell.toString();
         if (cellInfo != null) {
            buffer.append(cellInfo);
         }
      }

      if (scan != null) {
         String scanInfo =
            mode == 0 ? scan.toLongString()
                      : scan.toShortString();
         if (scanInfo != null) {
            buffer.append(scanInfo);
         }
      }

      if (location != null) {
         String locationInfo =
            locationMode != 0 && mode != 0
               ? GpsTracker.formatLocationFull(location)
               : GpsTracker.getLocationDescription(location);
         if (locationInfo != null) {
            buffer.append(locationInfo);
         }
      }

      boolean withDetails = mode == 0;
      String deviceInfo = DeviceInfo.getInstance().getInfo(withDetails);
      if (deviceInfo != null) {
         buffer.append(deviceInfo);
      }

      if (extra != null) {
         buffer.append(extra);
      }

      // Added before the neighbor cells, so its length counts toward the 750-character limit
      // below.
      String networkType = ConnectivityMonitor.getInstance().getNetworkType();
      if (!TextUtils.isEmpty(networkType)) {
         buffer.append(decode(stringTable[59], stringTable[25], 149)).append(networkType);
      }

      if (cell != null) {
         String neighbors = cell.getNeighborsString();
         if (neighbors != null && neighbors.length() + buffer.length() < 750) {
            buffer.append(neighbors);
         }
      }

      // The returned text is fixed here; the block below only updates locationType.
      String result = buffer.toString();

      // Picks the positioning level from speed, locating mode and scan result.
      try {
         if (location != null && scan != null) {
            float speed = location.getSpeed();
            int currentMode = locationMode;
            int maxSignal = scan.getMaxSignal();
            int count = scan.size();
            boolean reported = scan.isReported();
            // Example: speed 4, locationMode 1, maxSignal 65, not reported, 8 results. Level 1
            // fails because 65 is not below 60 and the scan is unreported. Level 2 holds because 4
            // < 10, mode 1 is allowed and 65 < 70.
            if (speed < valueAe && (currentMode == 1 || currentMode == 0) &&
                (maxSignal < thresholdAp || reported)) {
               locationType = 1;
            } else if (speed < valueY &&
                       (currentMode == 1 || currentMode == 0 || currentMode == 3) &&
                       (maxSignal < thresholdAD || count > thresholdAt)) {
               locationType = 2;
            } else {
               locationType = 3;
            }
         } else {
            locationType = 3;
         }
      } catch (Exception e) {
         locationType = 3;
      }

      return result;
   }

   /**
    * Keeps the text up to the end of the prefix and from the suffix onward, then puts the
    * formatted value between them. For example, "x=1;y" with prefix "x=" and suffix ";" keeps "x="
    * and ";y". Empty text or a missing marker returns null, not the original text.
    */
   static String replaceDoubleValue(
      String text, String prefix, String suffix, double value) {
      if (text != null && !text.equals("")) {
         int prefixIndex = text.indexOf(prefix);
         if (prefixIndex == -1) {
            return null;
         }

         int start = prefixIndex + prefix.length();
         int end = text.indexOf(suffix, start);
         if (end == -1) {
            return null;
         }

         String head = text.substring(0, start);
         String tail = text.substring(end);
         return head + String.format(Locale.CHINA,
            decode(stringTable[28], stringTable[25], stringTable[33]),
            value) + tail;
      }

      return null;
   }

   /**
    * Writes under the decoded logTag, and only while logEnabledTagged is set.
    */
   public static void logDebug(String message) {
      if (logEnabledTagged) {
         Log.d(logTag, message);
      }

   }

   /**
    * Uses the caller's tag and is gated by logEnabledPlain, the other flag.
    */
   public static void logDebugTagged(String tag, String message) {
      if (logEnabledPlain) {
         Log.d(tag, message);
      }

   }

   /**
    * Strictly between 100 and 200: 161 passes, but 100 and 200 do not. A null location throws.
    */
   public static boolean isSuccessLocation(BDLocation location) {
      int locType;
      return (locType = location.getLocType()) > 100 && locType < 200;
   }

   static String formatCurrentTime() {
      Calendar calendar;
      int day = (calendar = Calendar.getInstance()).get(Calendar.DAY_OF_MONTH);
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH) + 1;
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int minute = calendar.get(Calendar.MINUTE);
      int second = calendar.get(Calendar.SECOND);
      byte formatKey = stringTable[28];
      // Same fields and order as formatTimestamp, but the format string is decoded with a
      // different offset.
      String format =
         decode(formatKey, stringTable[0], stringTable[28]);
      Object[] args;
      (args = new Object[6])[0] = year;
      args[1] = month;
      args[2] = day;
      args[3] = hour;
      args[4] = minute;
      args[5] = second;
      return String.format(Locale.CHINA, format, args);
   }

   public static String getLogPath() {
      return pathZ;
   }

   /**
    * Proceeds only when the storage state equals a decoded value. It then makes sure the decoded
    * subfolder exists, ignoring the result of mkdirs, and returns the storage root rather than
    * that subfolder. Any exception gives null.
    */
   public static String getExternalDir() {
      if (Environment.getExternalStorageState().equals(decode(stringTableKey - 4, stringTable[215], stringTable[19]))) {
         try {
            String path = Environment.getExternalStorageDirectory().getPath();
            String folder = path +
               decode(stringTable[182] - 1, stringTable[10], -stringTable[20]);
            File file;
            if (!(file = new File(folder)).exists()) {
               file.mkdirs();
            }

            return path;
         } catch (Exception e) {
            return null;
         }
      }

      return null;
   }
}
