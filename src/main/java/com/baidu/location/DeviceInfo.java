/*
 * Collects device identity and sensor readings into text fragments that are appended to location
 * requests and logs. getInstance runs the constructor once, and the constructor reads the device
 * id, a cuid from CuidProvider and the package name. Later methods use the cuid when it is present
 * and otherwise use the device id. registerSensors makes the instance a listener for the light and
 * proximity sensors, and onSensorChanged keeps the latest readings for buildLocationInfo until
 * unregisterSensors detaches it. Every literal label is produced by decode over one byte table.
 */
package com.baidu.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.location.device.cuid.CuidProvider;

class DeviceInfo implements LocationConstants, Stoppable, SensorEventListener {
   private static final byte[] stringTable = new byte[]{
      20, 24, -41, 18, -56, -13, 61, -71, 18, -9, 15, 10, 44, 71, 11, 2, 1, -54, -6, 52, 4, -72, 20, -2, 51, 71, 11, 2,
      1, -66, -69, 20, 3, -3, 51, -6, 5, -54, 2, 5, -9, 58, -31, -6, 5, -62, 1, 53, -68, 1, 59, 1, 19, -4, 0, 9, 2,
      -56, -7, 5, 2, 58, -37, 9, -2, 63, 3, -72, 2, 62, -66, 16, 42, -2, 14, 5, -72, 20, -2, 51, 14, 11, 2, 1, -65,
      -3, 60, 17, 13, -2, 6, 14, -56, -7, 5, 2, 58
   };
   private static int stringTableKey = 206;
   /**
    * Lazily created by getInstance; identifiers are read only in the constructor, so the same
    * instance never picks up later changes to them.
    */
   private static DeviceInfo sInstance = null;
   /**
    * Static and shared: the constructor overwrites it when the instance is first built, so a value
    * set through setIdentity before the first getInstance call is replaced.
    */
   public static String packageName = null;
   public static String cuidValue = null;
   public static String unusedIdA = null;
   public static String unusedIdU = null;
   String deviceId = null;
   String cuid = null;
   String unusedString = null;
   SensorManager sensorManager = null;
   /**
    * -1 means no light reading has arrived yet, and buildLocationInfo then leaves the light field
    * out.
    */
   int lightValue = -1;
   /**
    * Stays -1 until a proximity event arrives; a reading of 0 makes buildLocationInfo negate the
    * light value it reports.
    */
   int proximityValue = -1;
   private Sensor proximitySensor;

   // Rebuilds an obfuscated string from the byte table.
   private static String decode(int count, int seed, int offset) {
      // Produces count + 1 bytes: the first is seed + 38, and each next one is the previous byte
      // minus stringTable[position] plus 5, reading from offset + 4 onward. Each byte maps to one
      // char in 0–255 through the high-byte-0 String constructor, and the result is interned, so
      // equal arguments give the same instance.
      byte[] table = stringTable;
      int index = -1;
      int size = count + 1;
      int position = offset + 4;
      int value = seed + 38;
      byte[] chars = new byte[size];
      int last = size - 1;
      if (table == null) {
         value = position + -last + 5;
         position++;
      }

      while (true) {
         index++;
         chars[index] = (byte)value;
         if (index == last) {
            return new String(chars, 0).intern();
         }

         value = value + -table[position] + 5;
         position++;
      }
   }

   private DeviceInfo() {
      try {
         // The system service fetched here is cast to TelephonyManager; any exception on the way
         // stores a fixed decoded value in deviceId instead.
         this.deviceId =
            ((TelephonyManager)AppContext.getServiceContext()
               .getSystemService(decode(stringTable[20], stringTableKey & 0x17b,
                  84)))
               .getDeviceId();
      } catch (Exception e) {
         this.deviceId = decode(stringTable[32], 40, -stringTable[30]);
      }

      try {
         // A failure leaves cuid null, which sends getBasicInfo, buildInfoString and
         // buildLocationInfo to their device-id branches.
         this.cuid = CuidProvider.getCuid(AppContext.getServiceContext());
      } catch (Exception e) {
         this.cuid = null;
      }

      try {
         packageName = AppContext.getServiceContext().getPackageName();
      } catch (Exception e) {
         packageName = null;
      }
   }

   /**
    * Not synchronized: the first caller creates the instance and so triggers the identity lookups
    * in the constructor.
    */
   public static DeviceInfo getInstance() {
      if (sInstance == null) {
         sInstance = new DeviceInfo();
      }

      return sInstance;
   }

   /**
    * Same text as getBasicInfo, with a separator and the package name added only when a package
    * name is known.
    */
   public String getFullInfo() {
      byte separatorKey;
      return packageName != null
             ? this.getBasicInfo() + decode(
                   separatorKey = stringTable[54],
                   separatorKey | 0x56,
                   stringTable[87]) +
                packageName
             : this.getBasicInfo();
   }

   public String getBasicInfo() {
      String info;
      byte cuidSeparatorKey;
      byte idSeparatorKey;
      // Both branches end with the same decoded separator and Build.MODEL; only the label and the
      // identifier differ.
      if (this.cuid != null) {
         info =
            decode(stringTable[36], 80, stringTable[0] + 1) + this.cuid +
            decode(
               cuidSeparatorKey = stringTable[54],
               cuidSeparatorKey | 0x56,
               stringTable[87]) +
            Build.MODEL;
      } else {
         String prefix = decode(stringTable[20], 80, stringTable[55]);
         String id = this.deviceId;
         idSeparatorKey = stringTable[54];
         String separator = decode(idSeparatorKey, idSeparatorKey | 0x56, stringTable[87]);
         info = prefix + id + separator + Build.MODEL;
      }

      return info;
   }

   /**
    * A decoded prefix followed by the output of buildInfoString.
    */
   public String getInfoWithModel() {
      byte key = stringTable[54];
      return decode(stringTableKey & 56, key, -stringTable[21]) +
         this.buildInfoString();
   }

   /**
    * Does nothing unless AppContext.isServing is true, and any exception is swallowed. The
    * proximity listener is added only when the device reports such a sensor.
    */
   public synchronized void registerSensors() {
      try {
         if (AppContext.isServing) {
            Context context;
            byte serviceKey;
            this.sensorManager = (SensorManager)(context = AppContext
               .getServiceContext())
               .getSystemService(decode(
                  serviceKey = stringTable[36], serviceKey | 0x48, 48));
            this.sensorManager.registerListener(this,
               this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_NORMAL);
            this.proximitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (this.proximitySensor != null) {
               this.sensorManager.registerListener(this, this.proximitySensor,
                  SensorManager.SENSOR_DELAY_NORMAL);
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Appends the identifier, model and package fields in that order; 200 is only the initial
    * capacity. A null packageName is appended by StringBuffer as the text "null".
    */
   public String buildInfoString() {
      StringBuffer buffer = new StringBuffer(200);
      if (this.cuid != null) {
         buffer.append(decode(stringTable[32], stringTable[54], stringTable[54]));
         buffer.append(this.cuid);
      } else {
         buffer.append(decode(
            stringTable[32], stringTable[54], -stringTable[2]));
         buffer.append(this.deviceId);
      }

      try {
         buffer.append(
            decode(stringTable[32], stringTable[54], -stringTable[29]));
         buffer.append(Build.MODEL);
      } catch (Exception e) {
      }

      byte packageKey = stringTable[36];
      byte lengthKey;
      String packagePrefix =
         decode(packageKey, lengthKey = stringTable[54], lengthKey | 0x1a);
      buffer.append(packagePrefix);

      try {
         buffer.append(packageName);
      } catch (Exception e) {
      }

      return buffer.toString();
   }

   /**
    * A second call finds sensorManager null and does nothing.
    */
   public synchronized void unregisterSensors() {
      if (this.sensorManager != null) {
         this.sensorManager.unregisterListener(this);
      }

      this.sensorManager = null;
   }

   public String getInfo(boolean withDetails) {
      return this.buildLocationInfo(withDetails, null);
   }

   /**
    * Fields go in a fixed order: a decoded label with the number 4.15, optional detail fields, the
    * cuid or device id, the model, the light reading, several fixed labels, the SDK level and,
    * with withDetails, the release. With withDetails false, neither extra nor the release appears.
    */
   public String buildLocationInfo(boolean withDetails, String extra) {
      StringBuffer buffer;
      (buffer = new StringBuffer(256))
         .append(decode(stringTable[20], stringTable[54], stringTable[87]));
      buffer.append(4.15F);
      byte markerKey;
      // The marker depends on LocationUtil.prefixAv matching a decoded value, so that static field
      // must already hold its value.
      if (withDetails &&
          LocationUtil.prefixAv.equals(
             decode(stringTable[15], stringTable[50],
                -stringTable[42]))) {
         markerKey = stringTable[54];
         String marker = decode(stringTableKey & 56, markerKey, markerKey | 0x21);
         buffer.append(marker);
      }

      if (withDetails) {
         // A null extra writes a fixed decoded field; otherwise a decoded label comes before the
         // caller's text.
         if (extra == null) {
            buffer.append(
               decode(stringTable[11], stringTable[54], stringTable[47]));
         } else {
            byte extraKey;
            buffer.append(decode(stringTable[36], stringTable[54],
               (extraKey = stringTable[54]) | 88));
            buffer.append(extra);
         }
      }

      if (this.cuid == null) {
         buffer.append(
            decode(stringTable[32], stringTable[54], -stringTable[2]));
         buffer.append(this.deviceId);
      } else {
         buffer.append(
            decode(stringTable[32], stringTable[54], stringTable[54]));
         buffer.append(this.cuid);
      }

      byte tagKey;
      buffer.append(
         decode(stringTable[20], stringTable[54], (tagKey = stringTable[54]) | 80));
      buffer.append(
         decode(stringTable[32], stringTable[54], -stringTable[29]));
      buffer.append(Build.MODEL);
      if (this.lightValue != -1) {
         buffer.append(decode(stringTable[32], stringTable[54],
            stringTable[88]));
         // Example: light 120 with proximity 0 is reported as -120; with proximity 5, or still -1,
         // it stays 120.
         int shownLight = this.lightValue;
         if (this.proximityValue == 0) {
            shownLight =
               (this.lightValue == -1) ? -1 : -this.lightValue;
         }

         buffer.append(shownLight);
      }

      buffer.append(
         decode(stringTable[90], stringTable[54], stringTable[32]));
      buffer.append(
         decode(stringTable[16], stringTable[14], stringTable[71]));
      buffer.append(
         decode(stringTable[20], stringTable[54], stringTable[12]));
      buffer.append(Build.VERSION.SDK);
      if (withDetails) {
         buffer.append(
            decode(stringTable[32], stringTable[54], stringTable[65]));
         String release;
         if ((release = Build.VERSION.RELEASE) != null &&
             release.length() > 6) {
            buffer.append(release.substring(0, 6));
         } else {
            buffer.append(release);
         }
      }

      return buffer.toString();
   }

   /**
    * Writes static fields shared by every caller; the constructor replaces packageName if the
    * instance is built afterwards.
    */
   public void setIdentity(String id, String pkg) {
      cuidValue = id;
      packageName = pkg;
   }

   public void onAccuracyChanged(Sensor sensor, int accuracy) {}

   /**
    * Keeps only the first value of each event, truncated to int, so the latest event wins; other
    * sensor types are ignored.
    */
   public void onSensorChanged(SensorEvent event) {
      int type = event.sensor.getType();
      if (type == Sensor.TYPE_LIGHT) {
         this.lightValue = (int)event.values[0];
      } else if (type == Sensor.TYPE_PROXIMITY) {
         this.proximityValue = (int)event.values[0];
      }
   }

   /**
    * Detailed variant that puts the caller's text where buildLocationInfo would otherwise write
    * its default field.
    */
   public String getInfoWithExtra(String extra) {
      return this.buildLocationInfo(true, extra);
   }
}
