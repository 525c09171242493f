/*
 * Converts epoch-millisecond timestamps, given as a long, a numeric String or a Date, into Date
 * values, past-or-present checks and display strings. The String and long overloads build a Date
 * and delegate to the Date version. formatRelativeTime gives a count of seconds, minutes or hours
 * plus a localized suffix from ResourceUtils.getStringSafe when the gap from now is under a day,
 * and otherwise formats the date with a SimpleDateFormat pattern in Locale.CHINA. Fixed patterns
 * and separators are rebuilt on each call by decodeString from a byte table.
 */
package com.talnolia.jobs;

import android.text.format.Time;

import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils{
  /**
   * Checks whether a date is now or lies in the past
   * @param date The date to check
   * @return True if the date lies in the past
   */
  public static boolean isPast(Date date) {
    Date now = new Date();
    // A date equal to the current millisecond gives diff 0 and counts as past; a date one
    // millisecond ahead gives -1 and returns false.
    final long diff = now.getTime() - date.getTime();
    return diff >= 0;
  }

  public static boolean isPast(String date) {
    // Null returns false, but an empty or non-numeric string makes Long.parseLong throw
    // NumberFormatException.
    if (date == null)
      return false;
    return isPast(Long.parseLong(date));
  }

  public static boolean isPast(long date) {
    return isPast(new Date(date));
  }

  public static Date toDate(String date) {
    // There is no null check here, so a null argument makes Long.parseLong throw.
    long value = Long.parseLong(date);
    return toDate(value);
  }

  public static Date toDate(long date) {
    return new Date(date);
  }

  public static String formatRelativeTime(long time) {
    return formatRelativeTime(new Date(time));
  }

  public static String formatRelativeTime(long time, String pattern) {
    return formatRelativeTime(new Date(time), pattern);
  }

  public static String formatRelativeTime(Date topicDate) {
    if (topicDate == null)
      return "";
    Time today = new Time(decodeString(11, 0, 13).intern());
    today.setToNow();
    Date now = new Date();
    // The gap is made absolute, so a date 5 minutes ahead is shown the same way as one 5 minutes
    // ago.
    long timeMillis = now.getTime() - topicDate.getTime();
    if (timeMillis < 0)
      timeMillis = -timeMillis;
    // Integer division by 86400000 ms (one day) is zero for any gap under 24 hours; e.g. 90000 ms
    // fails the 60000 test and gives 90000 / 60000 = 1 with the minute suffix.
    if (timeMillis / 86400000 == 0) {
      if (timeMillis < 60000) {
        // If the resource lookup fails, getStringSafe returns null and string concatenation
        // appends the text null after the number.
        return timeMillis / 1000 + ResourceUtils.getStringSafe(LLKCApplication.getInstance(), R.string.miaoqian);
      } else if (timeMillis < 1000 * 60 * 60) {// less than an hour
        return timeMillis / (60 * 1000) + ResourceUtils.getStringSafe(LLKCApplication.getInstance(), R.string.fenqian);
      } else {
        // Hours are truncated, e.g. 7199999 ms gives 1.
        return (timeMillis / (1000 * 60 * 60)) + ResourceUtils.getStringSafe(LLKCApplication.getInstance(), R.string.shiqian);
      }
    }
    // Gaps of a day or more show the absolute date in a fixed pattern.
    SimpleDateFormat format = new SimpleDateFormat(decodeString(6, 3, 38).intern(), Locale.CHINA);
    return format.format(topicDate);
  }

  public static String formatRelativeTime(Date topicDate, String pattern) {
    if (topicDate == null)
      return "";
    Date now = new Date();
    long timeMillis = now.getTime() - topicDate.getTime();
    if (timeMillis < 0)
      timeMillis = -timeMillis;
    // Uses the same one-day threshold as the Date overload; the caller's pattern is used only for
    // gaps of a day or more.
    if (timeMillis / 86400000 == 0) {
      if (timeMillis < 60000) {
        return timeMillis / 1000 + ResourceUtils.getStringSafe(LLKCApplication.getInstance(), R.string.miaoqian);
      } else if (timeMillis < 1000 * 60 * 60) {// less than an hour
        return timeMillis / (60 * 1000) + ResourceUtils.getStringSafe(LLKCApplication.getInstance(), R.string.fenqian);
      } else {
        return (timeMillis / (1000 * 60 * 60)) + ResourceUtils.getStringSafe(LLKCApplication.getInstance(), R.string.shiqian);
      }
    }
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
    return format.format(topicDate);
  }

  public static String formatRelativeTime (String time,String pattern) {
    if(time==null||time.equals("")){
      return "";
    }
    Date topicDate = new Date(Long.parseLong(time));
    // This overload never takes the relative branches and always formats the full date with the
    // given pattern.
    return formatDate(topicDate, pattern);
  }

  public static String formatDate(long timeMillis, String pattern) {
    return formatDate(new Date(timeMillis), pattern);
  }

  public static String formatDate(Date topicDate, String pattern) {
    if (topicDate == null)
      return "";
    // A new SimpleDateFormat is built on every call, so no formatter instance is shared between
    // threads.
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
    return format.format(topicDate);
  }

  /**
   * 格式化为默认时间格式
   */
  public static String formatDefault(long time) {
    Date topicDate = new Date(time);
    SimpleDateFormat format = new SimpleDateFormat(decodeString(0, 8, 38).intern(), Locale.CHINA);
    return format.format(topicDate);
  }

  /**
   * 计算年龄
   */
  public static String calculateAge(String birthDay) {
    if(birthDay==null||birthDay.equals("")){
      return "";
    }
    // Only the first piece after splitting is read, as the birth year; a non-numeric piece makes
    // parseInt throw.
    String[] birthDayArr = birthDay.split(decodeString(15, 8, 0).intern());
    if (birthDayArr.length > 0) {
      int birthYears = Integer.parseInt(birthDayArr[0]);
      final int yearAdd = 1900;
      // Date.getYear counts from 1900, hence the offset; with birth year 1990 and a current year
      // 30 later the result is 30, with no regard to month or day.
      int nowYears = yearAdd + new Date().getYear();
      int ageTime = nowYears - birthYears;
      return ageTime + "";
    }
    return "";
  }

  /**
   * Each byte is the step between two successive output characters, so changing one entry changes
   * every later character of each string that reads past it.
   */
  private static final byte[] encodedFormats = {67, -57, -51, -41, -10, -10, -10, 66, -42, -10, 22, -65, -10, 58, -50, -10, 4,
          -61, -10, -10, -10, -10, 66, -42, -10, 22, -65, -10, -16, -17, 31, -23};

  private static int decodeKey = 114;

  // Decodes one of the obfuscated strings stored in encodedFormats.
  private static String decodeString(int lengthCode, int offsetCode, int seedCode) {
    // The arguments fold into a start index (28 - 3 * offsetCode), a first character value (2 *
    // seedCode + 45) and a length (16 - lengthCode).
    int keyIndex = 28 - (3 * offsetCode), outIndex = 0;
    int value = (2 * seedCode) + 45, length = 16 - lengthCode;

    byte[] key = encodedFormats;
    byte[] decoded = new byte[length];
    if ((key == null)) value = -(keyIndex++) + value - 10;

    while (true) {
      decoded[outIndex++] = (byte) value;
      // new String(byte[], 0) sets each char's high byte to 0, so negative bytes become chars 0x80
      // to 0xFF; a string of n characters reads n - 1 table bytes.
      if (outIndex == length)
        return new String(decoded,0);
      // Each later character is the previous value minus the next byte minus 10.
      value = -(key[keyIndex++]) + value - 10;
    }
  }

}
