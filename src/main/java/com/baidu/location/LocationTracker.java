/*
 * A single shared tracker measures how far a location fix lands from a given origin and reports it
 * as text. setOrigin records status bits and, when its second flag is true, stores the origin and
 * opens a 4-second window. handleLocation takes the first accepted fix inside that window, stores
 * the distance in meters and closes the window. describe returns the pending status bits and
 * distance, then resets them so each is reported once.
 */
package com.baidu.location;

import android.location.Location;

class LocationTracker
  implements LocationConstants, LogSink
{
  private static final byte[] encodedBytes = {4, 68, 102, 16, -27, 63, -24, -8, -48, 63, -6, -11, -63};
  private static int seed = 155;
  /**
   * Created by the first getInstance call and reused after that.
   */
  private static LocationTracker instance = null;
  double originLongitude = 0.0D;
  double originLatitude = 0.0D;
  boolean waitingForFix = false;
  long requestTime = 0L;
  double longitude = 0.0D;
  double latitude = 0.0D;
  /**
   * -1 means nothing measured yet, -2 means already reported; describe only outputs values of 0 or
   * more.
   */
  volatile int distance = -1;
  /**
   * -1 means no status recorded; setOrigin sets bit 1 and bit 2.
   */
  int statusFlags = -1;

  // Rebuilds an obfuscated string from the encoded byte table.
  private static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
    int j = 9 - paramInt2;
    int k = 0;
    int length = 5 - paramInt1 * 3;
    int m = paramInt3 * 81 + 38;
    byte[] arrayOfByte2 = encodedBytes;
    byte[] arrayOfByte = new byte[length];
    if (arrayOfByte2 == null) {
      m = m + length + 10;
      j++;
    }
    while (true)
    {
      arrayOfByte[k++] = ((byte)m);
      if (k == length) {
        break;
      }
      m = m + arrayOfByte2[j] + 10;
      j++;
    }
    return new String(arrayOfByte, 0);
  }

  private LocationTracker() {}

  public static LocationTracker getInstance()
  {
    if (instance == null) {
      instance = new LocationTracker();
    }
    return instance;
  }

  public void handleLocation(BDLocation location)
  {
    if (!this.waitingForFix) {
      return;
    }
    // Late fixes are ignored, but waitingForFix stays true.
    if (System.currentTimeMillis() - this.requestTime > 4000L) {
      return;
    }
    // Fixes of any other type are skipped and leave the window open.
    if ((location != null) && (location.getLocType() == 161))
    {
      // seed & 5 is 1, so this is decode(1, 5, 1).
      String str = decode(0x5 & seed, 4 + (0x5 & seed), 0x5 & seed);
      // A fix is accepted if its network location type matches that string or its radius is under
      // 300.
      if ((!str.intern().equals(location.getNetworkLocationType())) && (location.getRadius() >= 300.0F)) {
        return;
      }
      this.longitude = location.getLongitude();
      this.latitude = location.getLatitude();
      float[] arrayOfFloat = new float[1];
      // distanceBetween puts meters in result[0]; the int cast truncates, so 123.9 becomes 123.
      Location.distanceBetween(this.originLatitude, this.originLongitude, this.latitude, this.longitude, arrayOfFloat);
      this.distance = ((int)arrayOfFloat[0]);
      this.waitingForFix = false;
    }
  }

  public String describe()
  {
    StringBuffer localStringBuffer;
    boolean i;
    if ((this.statusFlags >= 0) || (this.distance >= 0))
    {
      localStringBuffer = new StringBuffer(128);
      i = false;
      if (this.statusFlags >= 0)
      {
        localStringBuffer.append(decode(0, 0, 0).intern());
        localStringBuffer.append(this.statusFlags);
        // Reset to -1 so the same status is not reported twice.
        this.statusFlags = -1;
        i = true;
      }
      if (this.distance >= 0)
      {
        byte[] arrayOfByte = encodedBytes;
        localStringBuffer.append(decode(0, arrayOfByte[0], arrayOfByte[0] - 4).intern());
        localStringBuffer.append(this.distance);
        this.distance = -2;
        i = true;
      }
      if (i) {
        return localStringBuffer.toString();
      }
    }
    else {
      return null;
    }
    return null;
  }

  public void setOrigin(boolean paramBoolean1, boolean paramBoolean2, double paramDouble1, double paramDouble2)
  {
    // Bits are added on top of 0, so several setOrigin calls add up until describe clears them.
    if (this.statusFlags < 0) {
      this.statusFlags = 0;
    }
    if (paramBoolean1) {
      this.statusFlags |= 1;
    }
    if (paramBoolean2)
    {
      this.statusFlags |= 2;
      // paramDouble1 is the longitude and paramDouble2 the latitude.
      this.originLongitude = paramDouble1;
      this.originLatitude = paramDouble2;
      this.waitingForFix = true;
      this.requestTime = System.currentTimeMillis();
    }
  }
}
