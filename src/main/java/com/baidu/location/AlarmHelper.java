/*
 * Schedules and cancels a one-shot alarm for a PendingIntent through the system AlarmManager,
 * which both methods fetch by a service name that decode builds from the byte table. scheduleAlarm
 * clears any alarm already set for the same intent before setting the new one, so repeated calls
 * keep a single pending alarm.
 */
package com.baidu.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.Calendar;

class AlarmHelper {
  private static final byte[] encodedBytes = {28, 64, 118, 4, 8, -14, 14, -8};
  private static int seed = 77;

  // Rebuilds an obfuscated string from the encoded byte table.
  private static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
    // The output length comes only from paramInt2: 0 gives 5 characters, each step adding 3.
    int length = paramInt2 * 3 + 5;
    int m = 0;
    int i = 97 - paramInt3 * 4;
    int j = paramInt1 + 4;
    byte[] arrayOfByte2 = encodedBytes;
    byte[] arrayOfByte = new byte[length];
    int last = length - 1;
    if (arrayOfByte2 == null) {
      i = j + last + 3;
    }
    while (true)
    {
      // j is advanced before each read, so the first table byte used is index paramInt1 + 5, not
      // paramInt1 + 4.
      j++;
      arrayOfByte[m] = ((byte)i);
      if (m++ == last) {
        break;
      }
      i = i + arrayOfByte2[j] + 3;
    }
    // This String constructor takes each byte as a char with a zero high byte.
    return new String(arrayOfByte, 0);
  }

  public static void cancelAlarm(Context paramContext, PendingIntent paramPendingIntent)
  {
    ((AlarmManager)paramContext.getSystemService(decode(-1, 0, 0).intern())).cancel(paramPendingIntent);
  }

  public static void scheduleAlarm(Context paramContext, PendingIntent paramPendingIntent, int paramInt)
  {
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService(decode(-1, 0, 0).intern());
    // Cancelling first drops an earlier alarm for this intent, so only the new trigger time stays.
    localAlarmManager.cancel(paramPendingIntent);
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeInMillis(System.currentTimeMillis());
    // paramInt is a delay in milliseconds; 5000 fires about five seconds from now.
    localCalendar.add(Calendar.MILLISECOND, paramInt);
    // Wall-clock time that also wakes the device.
    localAlarmManager.set(AlarmManager.RTC_WAKEUP, localCalendar.getTimeInMillis(), paramPendingIntent);
  }
}
