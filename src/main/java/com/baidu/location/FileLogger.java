/*
 * Offers static logging at five levels, each with a String and an Object variant, and all of them
 * pass a tag, the text and a level letter to one private writer. A separate appender writes
 * timestamped lines to a per-day file in the log directory, and deleteOldLogs removes the file for
 * the day dayOffset days back. The directory, the file suffix and both date formats are decoded
 * from the shared byte table once, during class initialisation. Initialisation runs in textual
 * order, so the table must stay declared before them.
 */
package com.baidu.location;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class FileLogger implements LogSink {
  private static final byte[] encryptedStrings = {
      57, 119, 15, -33, -3, -3, -3, 73, -35, -3, 29, -58, -3, 65, -43, -3,
      11, -54, -3, 48, -60, -3, -3, -3, -3, -38, 9, 20, -38, 5, 54, -73,
      -7, 1, -71, 12, -2, -1, -20, 11, 50, -54, -2, -11, 2, -20, -3, -3,
      -3, 73, -35, -3, 29, -58, -3
  };

  private static int xorKey = 97;

  private static Boolean enabledFlag = true;
  private static Boolean verboseFlag = true;
  private static char levelChar = 118;
  private static String logDir = decodeString(-encryptedStrings[4], encryptedStrings[10], encryptedStrings[2]);
  private static int dayOffset = 0;
  private static String fileSuffix = decodeString(
      encryptedStrings[44],
      encryptedStrings[27],
      44);
  private static SimpleDateFormat timeFormat;
  private static SimpleDateFormat dateFormat;

  // Builds a string by applying running deltas from the byte table.
  private static String decodeString(int count, int start, int seed) {
    byte[] table = encryptedStrings;
    int index = -1;
    int position = start + 4;
    // The output has count*3+4 characters. The first is seed+32, and each later one is the
    // previous value minus the next table byte minus 3, reading from index start+5.
    int size = count * 3 + 4;
    int value = seed + 32;
    byte[] result = new byte[size];
    int last = size - 1;
    if (table == null) {
      value = last + -position - 3;
    }

    while (true) {
      index++;
      position++;
      result[index] = (byte) value;
      if (index == last) {
        // With a high byte of 0, String(byte[], int) turns each byte into a char from 0 to 255,
        // and negative bytes land in 128 to 255.
        return (new String(result, 0)).intern();
      }

      value = value + -table[position] - 3;
    }
  }

  static {
    timeFormat = new SimpleDateFormat(decodeString(
        encryptedStrings[29],
        encryptedStrings[37],
        encryptedStrings[37] & 89));
    dateFormat = new SimpleDateFormat(decodeString(
        encryptedStrings[44],
        41,
        89));
  }

  /**
   * Removes just one file, named like appendLog's files but for the date dayOffset days back; with
   * dayOffset at 0 that is today's file. A missing file is skipped, and the result of delete is
   * ignored.
   */
  public static void deleteOldLogs() {
    Date dateBefore = getDateBeforeOffset();
    String logFileName = dateFormat.format(dateBefore);
    File logFile = new File(logDir, logFileName + fileSuffix);

    if (logFile.exists()) {
      logFile.delete();
    }
  }

  private static Date getDateBeforeOffset() {
    Date date = new Date();
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // Subtracting from DATE relies on the lenient calendar to roll over: on the 1st with an offset
    // of 1, DATE 0 becomes the last day of the previous month.
    cal.set(Calendar.DATE, cal.get(Calendar.DATE) - dayOffset);
    date = cal.getTime();
    return date;
  }

  public static void logDebug(String tag, String message) {
    writeLog(tag, message, 'd');
  }

  /**
   * A null message throws NullPointerException from toString, even though nothing is written.
   */
  public static void logDebugObject(String tag, Object message) {
    writeLog(tag, message.toString(), 'd');
  }

  public static void logError(String tag, String message) {
    writeLog(tag, message, 'e');
  }

  public static void logErrorObject(String tag, Object message) {
    writeLog(tag, message.toString(), 'e');
  }

  public static void logInfo(String tag, String message) {
    writeLog(tag, message, 'i');
  }

  public static void logInfoObject(String tag, Object message) {
    writeLog(tag, message.toString(), 'i');
  }

  public static void logVerbose(String tag, String message) {
    writeLog(tag, message, 'v');
  }

  public static void logVerboseObject(String tag, Object message) {
    writeLog(tag, message.toString(), 'v');
  }

  public static void logWarn(String tag, String message) {
    writeLog(tag, message, 'w');
  }

  public static void logWarnObject(String tag, Object message) {
    writeLog(tag, message.toString(), 'w');
  }

  // Logging is disabled; messages are discarded.
  private static void writeLog(String tag, String message, char level) {
  }

  private static void appendLog(String tag, String message, String stack) {
    Date date = new Date();
    String dateStr = dateFormat.format(date);
    String timeStr = timeFormat.format(date);

    // All three separators are decoded from identical arguments, so they are the same string.
    int keyByte = encryptedStrings[33] - 1;
    String separator1 = decodeString(keyByte, keyByte | 17, encryptedStrings[33] - 1);
    int keyByte2 = encryptedStrings[33] - 1;
    String separator2 = decodeString(keyByte2, keyByte2 | 17, encryptedStrings[33] - 1);
    int keyByte3 = encryptedStrings[33] - 1;
    String separator3 = decodeString(keyByte3, keyByte3 | 17, encryptedStrings[33] - 1);
    String formattedMessage = timeStr + separator1 + tag + separator2 + message + separator3 + stack;

    File logFile = new File(logDir, dateStr + fileSuffix);

    try {
      // Append mode adds one line per call; any IOException, such as one for a missing log
      // directory, is swallowed and the line is lost.
      FileWriter fileWriter = new FileWriter(logFile, true);
      BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

      bufferedWriter.write(formattedMessage);
      bufferedWriter.newLine();
      // Closing the BufferedWriter flushes the line and also closes the FileWriter, so the second
      // close has no further effect.
      bufferedWriter.close();
      fileWriter.close();
    } catch (IOException e) {
    }
  }
}
