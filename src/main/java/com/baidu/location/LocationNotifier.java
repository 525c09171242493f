/*
 * Tracks circular regions registered as BDNotifyListener objects and calls each listener's
 * onNotify, at most three times, when a fix falls inside its region. Fixes arrive through
 * NotifyLocationListener, registered with the LocationClient in the constructor; onLocation
 * measures each region's edge distance, notifies those inside and keeps the smallest outside
 * distance in minDistance. updateAlarm turns that distance into a delay and scheduleAlarm sets a
 * broadcast alarm; AlarmReceiver, registered on the first addListener, answers it by requesting a
 * new fix, which feeds onLocation again. stop cancels the alarm and unregisters the receiver.
 */
package com.baidu.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import java.util.ArrayList;
import java.util.Iterator;

public class LocationNotifier
  implements LocationConstants, Stoppable
{
  public class AlarmReceiver extends BroadcastReceiver
  {
    public AlarmReceiver()
    {
    }

    public void onReceive(Context context, Intent intent)
    {
      // No fix is requested while there are no listeners.
      if ((LocationNotifier.this.listeners == null) || (LocationNotifier.this.listeners.isEmpty()))
        return;
      LocationNotifier.this.locationClient.requestNotifyLocation();
    }
  }

  public class NotifyLocationListener
    implements BDLocationListener
  {
    public NotifyLocationListener()
    {
    }

    public void onReceiveLocation(BDLocation location)
    {
      LocationNotifier.this.onLocation(location);
    }

    public void onReceivePoi(BDLocation bdlocation)
    {
    }
  }

  public static final String TIMER_NOTIFY_ACTION = "android.com.baidu.location.TIMER.NOTIFY";

  private static final byte[] ENCODED_DATA;
  private static int KEY;
  /**
   * Null until the first addListener call.
   */
  private ArrayList listeners;
  /**
   * Nearest outside-region edge distance in metres; the shown code only ever lowers it, so alarm
   * delays never grow back.
   */
  private float minDistance;
  private BDLocation lastLocation;
  private long lastLocationTime;
  private LocationClient locationClient;
  private Context context;
  /**
   * Zero forces updateAlarm to schedule regardless of the current alarm's remaining time.
   */
  private int alarmInterval;
  private long lastAlarmTime;
  private boolean alarmSet;
  /**
   * Set when a listener was notified but has calls left; makes the next delay 10 s and is cleared
   * once used.
   */
  private boolean needsRefresh;
  private PendingIntent alarmIntent;
  private AlarmManager alarmManager;
  private AlarmReceiver alarmReceiver;
  private NotifyLocationListener locationListener;
  private boolean receiverRegistered;

  // Decodes an obfuscated string stored in ENCODED_DATA.
  private static String decode(int offset, int length, int seed)
  {
    int i = 0;
    // Output has length + 4 bytes; the first is 103 - seed and each next one subtracts the table
    // byte at offset + 4 onward plus 4. Callers intern the result.
    int j = offset + 4;
    int k = length + 4;
    byte[] result = new byte[k];
    int m = 103 - seed;
    byte[] data = ENCODED_DATA;
    if (data == null)
    {
        m = j - m - 4;
        j++;
    }

    while (true)
    {
      result[i] = (byte)m;
      if (i == k - 1)
        return new String(result, 0);
        m = m + -data[j] - 4;
        j++;
        i++;
    }


  }

  public LocationNotifier(Context context, LocationClient locationClient)
  {
    this.listeners = null;
    // This is Float.MAX_VALUE, so any measured distance is smaller.
    this.minDistance = 3.4028235E+38F;
    this.lastLocation = null;
    this.lastLocationTime = 0L;
    this.locationClient = null;
    this.context = null;
    this.alarmInterval = 0;
    this.lastAlarmTime = 0L;
    this.alarmSet = false;
    this.needsRefresh = false;
    this.alarmIntent = null;
    this.alarmManager = null;
    this.alarmReceiver = null;
    this.locationListener = new NotifyLocationListener();
    this.receiverRegistered = false;
    this.context = context;
    this.locationClient = locationClient;
    locationClient.registerNotifyLocationListener(this.locationListener);
    // The service name comes from decode and the result is cast to AlarmManager.
    this.alarmManager = ((AlarmManager)this.context.getSystemService(decode(-ENCODED_DATA[23] & 0xFF, ENCODED_DATA[10], ENCODED_DATA[12]).intern()));
    this.alarmReceiver = new AlarmReceiver();
    this.receiverRegistered = false;
  }

  private void updateAlarm()
  {
    if (!hasPendingListeners())
      return;
    // The farther the nearest region, the longer the wait until the next check.
    int k;
    if (this.minDistance > 5000.0F)
      k = 600000;
    else if (this.minDistance > 1000.0F)
      k = 120000;
    else if (this.minDistance > 500.0F)
      k = 60000;
    else
      k = 10000;

    if (this.needsRefresh)
    {
      k = 10000;
      this.needsRefresh = false;
    }

    // Reschedules only if no interval is recorded or the new delay is no longer than the time
    // left. Example: a 120000 ms alarm set 50 s ago has 70000 ms left; k = 60000 reschedules, k =
    // 600000 does not.
    if ((this.alarmInterval == 0) || (k <= this.lastAlarmTime + this.alarmInterval - System.currentTimeMillis()))
    {
      this.alarmInterval = k;
      this.lastAlarmTime = System.currentTimeMillis();
      scheduleAlarm(this.alarmInterval);
    }
  }

  /**
   * True when at least one listener has been notified fewer than three times.
   */
  private boolean hasPendingListeners()
  {
    if ((this.listeners == null) || (this.listeners.isEmpty()))
      return false;

    Iterator iterator=this.listeners.iterator();
    boolean flag = false;
    while (iterator.hasNext())
    {
      BDNotifyListener listener = (BDNotifyListener)iterator.next();
      if (listener.Notified < 3)
        flag = true;
    }
    return flag;
  }

  private void scheduleAlarm(long delay)
  {
    // The earlier pending intent is cancelled before a new one replaces it under request code 0.
    if (this.alarmSet)
      this.alarmManager.cancel(this.alarmIntent);
    // Uses the same decode arguments as the IntentFilter in addListener, so the broadcast reaches
    // AlarmReceiver.
    Intent intent = new Intent(decode((ENCODED_DATA[8])&255, 35, ENCODED_DATA[12]).intern());
    this.alarmIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    // RTC_WAKEUP fires at wall-clock time and wakes the device if asleep.
    this.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, this.alarmIntent);
    this.alarmSet = true;
  }

  private void onLocation(BDLocation location)
  {
    this.alarmSet = false;
    // Only location types 61, 161 and 65 are evaluated; any other result retries after two
    // minutes.
    if ((location.getLocType() != 61) && (location.getLocType() != 161) && (location.getLocType() != 65))
    {
      scheduleAlarm(120000L);
      return ;
    }
    // Fixes within 5 s of the last accepted one are ignored.
    if (System.currentTimeMillis() - this.lastLocationTime < 5000L)
      return;
    if (this.listeners == null)
      return;
    this.lastLocation = location;
    this.lastLocationTime = System.currentTimeMillis();
    // Iterating a copy lets onNotify add or remove listeners without breaking the loop.
    Iterator iterator=new ArrayList(this.listeners).iterator();
    float[] results = new float[1];
    float f1 = 3.4028235E+38F;
    while (iterator.hasNext())
    {
      BDNotifyListener listener = (BDNotifyListener)iterator.next();
      Location.distanceBetween(location.getLatitude(), location.getLongitude(), listener.mLatitudeC, listener.mLongitudeC, results);
      float f2 = results[0] - listener.mRadius;
      // Edge distance is centre distance minus region radius minus fix accuracy. Example: centre
      // 1200 m, radius 200, accuracy 100 gives 900, outside; centre 250 gives -50, inside, so the
      // listener is notified.
      float f3 = f2 - location.getRadius();
      if (f3 > 0.0F)
      {
        if (f3 >= f1)
          continue;
        f1 = f3;
        continue;
      }

      if (listener.Notified < 3)
      {
        listener.Notified += 1;
        listener.onNotify(location, results[0]);
        if (listener.Notified < 3)
          this.needsRefresh = true;
      }
    }

    if (f1 < this.minDistance)
      this.minDistance = f1;
    // Zeroing alarmInterval makes updateAlarm schedule afresh from the new distance.
    this.alarmInterval = 0;
    updateAlarm();
  }

  public void stop()
  {
    if (this.alarmSet)
      this.alarmManager.cancel(this.alarmIntent);
    this.lastLocation = null;
    this.lastLocationTime = 0L;
    if (this.receiverRegistered)
      this.context.unregisterReceiver(this.alarmReceiver);
    this.receiverRegistered = false;
  }

  public int addListener(BDNotifyListener listener)
  {
    if (this.listeners == null)
      this.listeners = new ArrayList();
    this.listeners.add(listener);
    listener.isAdded = true;
    // Ties the listener back to this notifier.
    listener.mNotifyCache = this;
    // The receiver is registered once, by the first listener; stop undoes it.
    if (!this.receiverRegistered)
    {
      this.context.registerReceiver(this.alarmReceiver, new IntentFilter(decode((ENCODED_DATA[8])&255, 35, ENCODED_DATA[12]).intern()));
      this.receiverRegistered = true;
    }
    // Without a coordinate type the listener is stored but not evaluated and no alarm is updated.
    if (listener.mCoorType == null)
      return 1;
    if (!listener.mCoorType.equals(decode(45&255, ENCODED_DATA[10], ENCODED_DATA[5]).intern()))
    {
      // converted[0] is taken as longitude and converted[1] as latitude for the region centre.
      double[] converted = Jni.convertCoordinate(listener.mLongitude, listener.mLatitude, listener.mCoorType + decode(ENCODED_DATA[5]&255, ENCODED_DATA[5], ENCODED_DATA.length).intern());
      listener.mLongitudeC = converted[0];
      listener.mLatitudeC = converted[1];
    }
    // A fix older than 30 s triggers a new request instead of an immediate check.
    if ((this.lastLocation == null) || (System.currentTimeMillis() - this.lastLocationTime > 30000L))
    {
      this.locationClient.requestNotifyLocation();
    }
    else
    {
      float[] results = new float[1];
      Location.distanceBetween(this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), listener.mLatitudeC, listener.mLongitudeC, results);
      float f = results[0] - listener.mRadius;
      f -= this.lastLocation.getRadius();
      if (f > 0.0F)
      {
        if (f < this.minDistance)
          this.minDistance = f;
      }
      else
        if (listener.Notified < 3)
        {
          listener.Notified += 1;
          listener.onNotify(this.lastLocation, results[0]);
          if (listener.Notified < 3)
            this.needsRefresh = true;
        }
    }
    updateAlarm();
    return 1;
  }

  /**
   * Returns 0 only when no listener was ever added; the alarm is cancelled once the list empties.
   */
  public int removeListener(BDNotifyListener listener)
  {
    if (this.listeners == null)
      return 0;
    if (this.listeners.contains(listener))
      this.listeners.remove(listener);
    if ((this.listeners.size() == 0) && (this.alarmSet))
      this.alarmManager.cancel(this.alarmIntent);
    return 1;
  }

  public void checkListenerLocation(BDNotifyListener listener)
  {
    if (listener.mCoorType == null)
      return;
    if (!listener.mCoorType.equals(decode(45&255, ENCODED_DATA[10], ENCODED_DATA[5]).intern()))
    {
      double[] converted = Jni.convertCoordinate(listener.mLongitude, listener.mLatitude, listener.mCoorType + decode(ENCODED_DATA[5]&255, ENCODED_DATA[5], ENCODED_DATA.length).intern());
      listener.mLongitudeC = converted[0];
      listener.mLatitudeC = converted[1];
    }
    // Same check as addListener, but a cached fix stays usable for 300 s.
    if ((this.lastLocation == null) || (System.currentTimeMillis() - this.lastLocationTime > 300000L))
    {
      this.locationClient.requestNotifyLocation();
    }
    else
    {
      float[] results = new float[1];
      Location.distanceBetween(this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), listener.mLatitudeC, listener.mLongitudeC, results);
      float f = results[0] - listener.mRadius;
      f -= this.lastLocation.getRadius();
      if (f > 0.0F)
      {
        if (f < this.minDistance)
          this.minDistance = f;
      }
      else
        if (listener.Notified < 3)
        {
          listener.Notified += 1;
          listener.onNotify(this.lastLocation, results[0]);
          if (listener.Notified < 3)
            this.needsRefresh = true;
        }
    }
    updateAlarm();
  }

  static
  {
    byte data[] = {82, 79, -11, 110, -57, 0, -11, -15, 7, -21, 1, -17, 6, -18, -1, 2, 1, 50, -57, -16, -2, 59, -56, -3, -12, 1, -21, 67, -66, -7, 8, -2, -23, 7, -10, -3, 60, -42, 7, -8, 4, -17, 32, -36, -5, -9, 7, -1, -23, 0, -11, 54, -6};
    ENCODED_DATA=data;KEY = 206;

  }



}
