/*
 * Keeps the location engine's tunables and feature switches in step with a remote configuration.
 * Saved settings are loaded from a local config file by loadFromFile, and checkUpdate refreshes
 * them at most once every 20 hours through the inner UpdateTask. Each response is parsed into
 * LocationUtil fields and written back to disk. A second cache file stores one fixed-size page per
 * package name holding a version code, which handleResponse turns into the static enable switches
 * through applyFlags. UpdateTask's busy flag keeps a second request from starting until the
 * current one reports its result.
 */
package com.baidu.location;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class ConfigManager implements LocationConstants, Stoppable {

  /**
   * Delta table read by decodeString: a string starts at a seed byte, and each later byte is the
   * previous byte plus the next entry here.
   */
  private static final byte[] strData = {21, 94, 24, 55, -17, -17, 13, 9, 11, -5, -11, -7,
      10, 9, 3, 9, -13, 5, -2, -20, 74, 2, -3, -11, -39, 79, -2, -1, -53, 1, 32, 80, -17, 13, -53, 17, -2,
      52, 12, -1, -8, 3, -2, -57, 54, -3, 19, -1, -14, -57, 11, 52, 12, -1, -2, 8, -1, -69, 54, -3, 19, -89,
      84, -17, 13, -80, 24, -24, 3, 63, -66, 10, -10, 69, 9, 3, -81, 24, -24, 3, 9, 3, 53, 22, -87, 9, 3, 53, 22,
      -87, 9, 3, 53, 22, -87, 9, 3, 53, 22, -87, 63, 24, -87, 63, 24, -87, 63, 24, -87, 63, 24, -87, 63, 24, -87,
      63, 24, -87, 63, -66, 10, -10, 83, -5, -78, 24, -24, 3, 9, 3, 53, 22, -87, 9, 3, 53, 22, -87, 9, 3, 53, 22,
      -87, 9, 3, 53, -68, 10, -10, 85, -17, -68, 24, -24, 3, 63, 24, -87, 9, 3, 53, 22, -87, 63, 24, -87, 9, 3, 53,
      -68, 10, -10, 63, 1, -64, 24, -24, 3, 9, 4, 52, 22, -87, 9, 4, 52, 22, -87, 63, 24, -87, 63, -66, 10, -10, 69,
      9, -13, -65, 24, -24, 3, 63, 24, -87, 63, 24, -87, 63, 24, -87, 63, 24, -87, 63, 24, -87, 63, -66, 10, -10, 88,
      -2, -20, -66, 24, -24, 3, 9, 3, 53, 22, -87, 9, 3, 53, 22, -87, 63, 24, -87, 63, 24, -87, 63, -66, 10, -10, 81, -11, -7, 10, -73, 24,
      -24, 3, 63, 24, -87, 63, 24, -87, 9, 3, 53, -68, 10, -10, 66, 9, 11, -86, 24, -21, 63, 25, 59, 15, 0, -51};

  /**
   * Base added to several decodeString arguments; nothing in this class assigns it, so each call
   * site always yields the same string.
   */
  private static int strSeed = 210;

  // Rebuilds an obfuscated string by summing the deltas stored in strData.
  private static String decodeString(int offset, int seed, int length) {
    int index = 0;
    byte[] data = strData;
    // Each argument is subtracted from a fixed constant, so a larger offset starts reading earlier
    // in strData and a larger length gives a shorter result; for example, length 205 gives 216 -
    // 205 = 11 bytes.
    int pos = 276 - offset;
    int value = 123 - seed;
    int size = 216 - length;
    byte[] result = new byte[size];
    int last = size - 1;
    if (data == null) {
      value = last + value;
      pos++;
    }
    while (true) {
      // The first byte is the start value itself, and each later byte adds one delta; the cast
      // keeps only the low 8 bits, so sums wrap around.
      result[index] = (byte) value;
      if (index++ == last) {
        // With hibyte 0, this String constructor maps each byte to the char with the same low 8
        // bits (0 to 255), and intern lets repeated calls share one instance.
        return new String(result, 0).intern();
      }
      value += data[pos];
      pos++;
    }
  }

  private static ConfigManager instance = null;
  /**
   * The feature switches default to on, except cache; applyFlags overwrites all six from one flag
   * word.
   */
  public static boolean enableLocate = true;
  public static boolean enableUpload = true;
  public static boolean enableCache = false;
  public static boolean enableSensor = true;
  public static boolean enableWifi = true;
  public static boolean enableGnss = true;
  /**
   * Path of the page cache file that initCacheFile, loadPageIndex and savePage share.
   */
  private static final String cfgFilePath = AppContext.dataDirectory
      + decodeString(225, 76, 205);
  /**
   * Version code found for this package in the page cache; -1 means no page matched.
   */
  public static int cachedVersion = -1;
  /**
   * Version read from the last text response; handleResponse resets it to -1 on each call.
   */
  public static int remoteVersion = -1;
  /**
   * Slot of this package in the page cache; when no page matches it equals the page count, so
   * savePage appends a new page.
   */
  public static int pageIndex = 0;
  // Size of the cache file header; page records start right after it.
  private static final int HEADER_SIZE = 128;
  private UpdateTask updateTask = null;
  /**
   * Starting at 0 makes the first checkUpdate always send a request, because the current time
   * minus 0 is far more than 20 hours.
   */
  private long lastUpdateTime = 0;

  private ConfigManager() {
    this.updateTask = new UpdateTask();
  }

  /**
   * Serialises the current LocationUtil tunables into the config file through one format string.
   * Byte 0 marks the text as present, bytes 2 to 5 hold its length, and the text follows; this is
   * the layout loadFromFile reads back.
   */
  public static void saveConfigToFile() {

    String cfgPath = AppContext.dataDirectory
        + decodeString(239, 76, 205);
    // The booleans are passed as 1 or 0 so the format string receives integers.
    int featureFlag = LocationUtil.flagAy ? 1 : 0;
    int extraFeatureFlag = LocationUtil.flagAX ? 1 : 0;
    // A fixed locale keeps number formatting independent of the device locale, so the saved text
    // reads back the same way on every device.
    byte[] cfgBytes = String
        .format(
            Locale.CHINA,
            decodeString(strSeed + 5, strData[278], strData[278]),
            LocationUtil.countAh, LocationUtil.speedThresholdLow,
            LocationUtil.speedThresholdMid, LocationUtil.speedFactorAf,
            LocationUtil.speedFactorAr, LocationUtil.intervalAG,
            LocationUtil.limitV, LocationUtil.intervalAH,
            LocationUtil.limitW, LocationUtil.limitZ, LocationUtil.limitAw,
            LocationUtil.limitA2, LocationUtil.valueBc, LocationUtil.valueA9,
            LocationUtil.valueAo, LocationUtil.valueAY, LocationUtil.sizeAV,
            LocationUtil.valueAa, LocationUtil.timeoutAs,
            LocationUtil.valueAS, LocationUtil.valueBb, LocationUtil.valueA8,
            LocationUtil.countA6, LocationUtil.countA4, featureFlag, extraFeatureFlag,
            LocationUtil.countAu, LocationUtil.durationAr,
            LocationUtil.timeoutAQ, LocationUtil.indexAT,
            LocationUtil.valueAe, LocationUtil.valueY, LocationUtil.thresholdAp,
            LocationUtil.thresholdAD, LocationUtil.thresholdAt,
            LocationUtil.delayAU, LocationUtil.delayAM, LocationUtil.valueA0,
            LocationUtil.locationMode)
        .getBytes();
    try {
      File saveFile = new File(cfgPath);
      RandomAccessFile rndf = null;
      // A new file first gets two false marker bytes, so the location-data marker at byte 1 stays
      // false until saveLocationData sets it.
      if (!saveFile.exists()) {
        File F = new File(AppContext.dataDirectory);
        if (!F.exists()) {
          F.mkdirs();
        }
        // If the file cannot be created, the save is dropped without any error.
        if (!saveFile.createNewFile())
          return;
        rndf = new RandomAccessFile(saveFile,
            decodeString(259, strData[7], strSeed + 4));

        rndf.seek(0);
        rndf.writeBoolean(false);
        rndf.writeBoolean(false);
        rndf.close();
      }

      rndf = new RandomAccessFile(saveFile,
          decodeString(259, strData[7], strSeed + 4));

      // Only byte 0 is set here; byte 1 keeps whatever location-data marker is already there.
      rndf.seek(0);
      rndf.writeBoolean(true);
      rndf.seek(2);
      // writeInt writes big-endian, which matches the readInt in loadFromFile.
      rndf.writeInt(cfgBytes.length);
      rndf.write(cfgBytes);
      rndf.close();

    } catch (Exception e) {
    }

  }

  /**
   * Creates the page cache header as three big-endian ints: 0 at offset 0, page length 128 at
   * offset 4 and page count 0 at offset 8. An existing file is left unchanged.
   */
  public static void initCacheFile() {
    try {
      File f = new File(cfgFilePath);
      RandomAccessFile rndf = null;
      if (!f.exists()) {
        File F = new File(AppContext.dataDirectory);
        if (!F.exists()) {
          F.mkdirs();
        }
        // If createNewFile fails, a null File reaches the constructor, which throws; the catch
        // below swallows the exception, so nothing is written.
        rndf = new RandomAccessFile(f.createNewFile() ? f : null,
            decodeString(259, strData[7], strSeed + 4));
        rndf.seek(0);
        rndf.writeInt(0);
        rndf.writeInt(HEADER_SIZE);
        rndf.writeInt(0);
        rndf.close();
      }
    } catch (Exception e) {
    }
  }

  public static ConfigManager getInstance() {
    if (instance == null) {
      instance = new ConfigManager();
    }
    return instance;
  }

  /**
   * Builds the update string from countAh, device basic info, package name and cuidValue, joined
   * by decoded separators, and starts a text request with it.
   */
  private void requestUpdate() {
    String url = decodeString(245, strData[149], strSeed + 1) + LocationUtil.countAh
        + decodeString(strSeed | 0x29, strData[149], strSeed + 1) + DeviceInfo.getInstance().getBasicInfo()
        + decodeString(strData[278], strData[149], strSeed + 1) + DeviceInfo.packageName
        + decodeString(256, strData[149], strSeed) + DeviceInfo.cuidValue;
    // start ignores this call while an earlier request is still running.
    this.updateTask.start(url, false);
  }

  /**
   * Writes the location block at byte 1024 and sets the marker at byte 1. The block holds two
   * doubles and a flag, followed by the 625-byte table when the flag is set. The file is created
   * the same way as in saveConfigToFile.
   */
  public static void saveLocationData() {
    String cfgPath = AppContext.dataDirectory
        + decodeString(239, 76, 205);
    try {
      File saveFile = new File(cfgPath);
      RandomAccessFile rndf = null;
      if (!saveFile.exists()) {
        File F = new File(AppContext.dataDirectory);
        if (!F.exists()) {
          F.mkdirs();
        }
        if (!saveFile.createNewFile())
          return;
        rndf = new RandomAccessFile(saveFile,
            decodeString(259, strData[7], strSeed + 4));

        rndf.seek(0);
        rndf.writeBoolean(false);
        rndf.writeBoolean(false);
        rndf.close();
      }
      rndf = new RandomAccessFile(saveFile,
          decodeString(259, strData[7], strSeed + 4));

      // Only byte 1 is touched, so the config-text marker at byte 0 keeps its value.
      rndf.seek(1);
      rndf.writeBoolean(true);
      rndf.seek(1024);
      rndf.writeDouble(LocationUtil.valueA7);
      rndf.writeDouble(LocationUtil.valueAm);
      rndf.writeBoolean(LocationUtil.flagAq);
      if (LocationUtil.flagAq && LocationUtil.bytesAA != null)
        rndf.write(LocationUtil.bytesAA);
      rndf.close();

    } catch (Exception e) {
    }
  }

  /**
   * Scans the page cache for a page whose name equals this package name. A page holds an int
   * length (including a trailing NUL), the name bytes and then an int version. On a match, the
   * version goes into cachedVersion and the slot into pageIndex.
   */
  public static void loadPageIndex() {
    try {
      File f = new File(cfgFilePath);
      RandomAccessFile rndf = null;
      if (f.exists()) {
        rndf = new RandomAccessFile(f,
            decodeString(259, strData[7], strSeed + 4));

        rndf.seek(4);
        int pageLen = rndf.readInt();
        // A page length over 3000 is treated as a corrupt header: pageIndex resets to 0 and
        // initCacheFile is called before returning.
        if (pageLen > 3000) {
          rndf.close();
          ConfigManager.pageIndex = 0;
          ConfigManager.initCacheFile();
          return;
        }
        int pageMax = rndf.readInt();
        rndf.seek(HEADER_SIZE);
        byte[] pageHeader = new byte[pageLen];
        int i;
        for (i = 0; i < pageMax; i++) {
          // Page i starts at 128 + i * pageLen; with the default pageLen of 128, page 2 starts at
          // byte 384.
          rndf.seek(HEADER_SIZE + i * pageLen);
          int strLen = rndf.readInt();
          // The stored length counts the trailing NUL and must fit inside the page, so empty or
          // oversized entries are skipped.
          if (strLen <= 0 || strLen >= pageLen)
            continue;
          rndf.read(pageHeader, 0, strLen);
          // A page whose last name byte is not NUL is skipped, since savePage always ends the name
          // with NUL.
          if (pageHeader[strLen - 1] != '\0')
            continue;
          // The NUL is dropped, and the bytes are decoded with the platform default charset, the
          // same one savePage uses to encode them.
          String pageName = new String(pageHeader, 0, strLen - 1);
          if (pageName.equals(DeviceInfo.getInstance().packageName)) {
            // The version int follows the name directly, just as savePage writes it.
            ConfigManager.cachedVersion = rndf.readInt();
            ConfigManager.pageIndex = i;
            break;
          }
        }
        // i equals pageMax only when the loop ends without a match, including when pageMax is 0.
        if (i == pageMax) {
          ConfigManager.pageIndex = pageMax;
        }
        rndf.close();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Handles a text response; when called with null, it just reapplies the cached state. A parsed
   * config that is newer is saved, and the JSON version field becomes remoteVersion. The page
   * cache is then reloaded, a remote version is stored for this package and preferred over the
   * cached one, applyFlags runs, and message 92 is sent to the location handler.
   */
  private void handleResponse(HttpEntity entity) {
    String remoteConfig = null;
    // Reset first, so a null or unreadable response falls back to the cached version.
    ConfigManager.remoteVersion = -1;
    if (entity != null) {
      try {
        remoteConfig = EntityUtils.toString(entity,
            decodeString(229, strData[17] + 1, strSeed + 1));

        // Only a config that parseConfig accepts as newer is written to disk.
        if (this.parseConfig(remoteConfig))
          ConfigManager.saveConfigToFile();
      } catch (Exception e) {
      }

      // A separate try block means the version field is still read when parseConfig rejected the
      // config as not newer.
      try {
        JSONObject jo = new JSONObject(remoteConfig);
        if (jo.has(decodeString(241, strData[2], strSeed + 3))) {
          ConfigManager.remoteVersion = Integer.parseInt(jo
              .getString(decodeString(241, strData[2], strSeed + 3)));
        }

      } catch (Exception e) {
      }

    }

    try {
      // Reloaded here so pageIndex points at this package's slot before savePage writes to it.
      ConfigManager.loadPageIndex();
      int config;
      // Example: a remote version of 3 overrides a cached 1 and is written to the page; with no
      // remote version, the cached 1 is used; with neither, the switches keep their current
      // values.
      if (ConfigManager.remoteVersion != -1) {
        config = ConfigManager.remoteVersion;
        ConfigManager.savePage(ConfigManager.remoteVersion);
      } else if (ConfigManager.cachedVersion != -1) {
        config = ConfigManager.cachedVersion;
      } else
        config = -1;

      if (config != -1) {
        ConfigManager.applyFlags(config);
      }
      LocationHandlerManager.getInstance().getHandler()
          .obtainMessage(92).sendToTarget();
    } catch (Exception e) {
    }
  }

  /**
   * Reads a binary body. A body shorter than 640 bytes clears flagAq and derives the two bounds
   * from valueAb and valueAF with a 0.025 margin. Otherwise, the first 16 bytes are two doubles
   * and the following bytes form the table. Any non-null body is then saved by saveLocationData.
   */
  private void handleBinaryResponse(HttpEntity entity) {
    try {
      byte[] buf = EntityUtils.toByteArray(entity);
      boolean save = true;
      if (buf == null) {
        save = false;
      } else if (buf.length < 640) {

        LocationUtil.flagAq = false;
        // Example: a valueAb of 10.0 gives a valueAm of 10.025, and a valueAF of 20.0 gives a
        // valueA7 of 19.975.
        LocationUtil.valueAm = LocationUtil.valueAb + 0.025;
        LocationUtil.valueA7 = LocationUtil.valueAF - 0.025;
      } else {
        LocationUtil.flagAq = true;

        // Byte 7 is the most significant, so the doubles are read little-endian, unlike the
        // big-endian writeDouble used when saving.
        LocationUtil.valueA7 = Double.longBitsToDouble(((long) (buf[7] & 0xFF) << 56)
            | ((long) (buf[6] & 0xFF) << 48)
            | ((long) (buf[5] & 0xFF) << 40)
            | ((long) (buf[4] & 0xFF) << 32)
            | ((long) (buf[3] & 0xFF) << 24) | ((long) (buf[2] & 0xFF) << 16)
            | ((long) (buf[1] & 0xFF) << 8) | ((long) (buf[0] & 0xFF) << 0));
        LocationUtil.valueAm = Double
            .longBitsToDouble(((long) (buf[15] & 0xFF) << 56)
                | ((long) (buf[14] & 0xFF) << 48)
                | ((long) (buf[13] & 0xFF) << 40)
                | ((long) (buf[12] & 0xFF) << 32)
                | ((long) (buf[11] & 0xFF) << 24)
                | ((long) (buf[10] & 0xFF) << 16)
                | ((long) (buf[9] & 0xFF) << 8) | ((long) (buf[8] & 0xFF) << 0));
        // The table is copied from buf[16] through buf[640].
        LocationUtil.bytesAA = new byte[625];
        for (int i = 0; i < 625; i++) {
          LocationUtil.bytesAA[i] = buf[i + 16];
        }
      }
      if (save)
        ConfigManager.saveLocationData();

    } catch (Exception e) {
    }
  }

  /**
   * Writes this package's page at slot pageIndex: an int length that counts the trailing NUL, the
   * name bytes with the NUL, then the version code. Writing at pageIndex == pageMax appends a page
   * and raises the count at offset 8. Example: the name "a.b" gives a length of 4 and 12 bytes
   * written. handleResponse runs loadPageIndex first so the slot is current.
   */
  public static void savePage(int versionCode) {
    File f = new File(cfgFilePath);

    // initCacheFile swallows its own errors, so a failed creation shows up as an exception when
    // the file is opened below, and that exception is ignored.
    if (!f.exists()) {
      initCacheFile();
    }
    RandomAccessFile raf;
    try {
      raf = new RandomAccessFile(f, decodeString(259, strData[7], strSeed + 4));
      raf.seek(4);
      int pageLen = raf.readInt();
      int pageMax = raf.readInt();
      raf.seek(pageIndex * pageLen + HEADER_SIZE);
      byte[] strb = (DeviceInfo.packageName + '\0').getBytes();
      raf.writeInt(strb.length);
      raf.write(strb, 0, strb.length);
      raf.writeInt(versionCode);
      if (pageMax == pageIndex) {
        raf.seek(8);
        raf.writeInt(++pageMax);
      }
      raf.close();
    } catch (Exception e) {
    }

  }

  // Each feature switch is a single bit of the server's flag word.
  public static void applyFlags(int flag) {
    // Example: the value 0x10005 sets locate, cache and wifi, and clears upload, sensor and gnss;
    // bits 4 to 15 are never read.
    enableLocate = (flag & 1) == 1;
    enableUpload = (flag & 2) == 2;
    enableCache = (flag & 4) == 4;
    enableSensor = (flag & 8) == 8;
    enableWifi = (flag & 0x10000) == 0x10000;
    enableGnss = (flag & 0x20000) == 0x20000;
  }

  /**
   * Restores what saveConfigToFile and saveLocationData stored, each part only if its marker byte
   * (0 or 1) is set. It then calls handleResponse(null), so the cached page version still sets the
   * switches and the handler is notified without any network reply.
   */
  public void loadFromFile() {
    String cfgPath = AppContext.dataDirectory
        + decodeString(239, 76, 205);
    try {
      File f = new File(cfgPath);
      RandomAccessFile rndf = null;
      if (f.exists()) {
        rndf = new RandomAccessFile(f,
            decodeString(259, strData[7], strSeed + 4));

        if (rndf.readBoolean()) {
          rndf.seek(2);
          int slen = rndf.readInt();
          byte[] result = new byte[slen];
          rndf.read(result, 0, slen);
          // parseConfig applies the stored text only if its version is above countAh, so it has no
          // effect when a newer config is already loaded.
          this.parseConfig(new String(result));
        }
        // The boolean read at offset 0 moved the file pointer, so the pointer must be moved back
        // to 1 before the second marker is read.
        rndf.seek(1);
        if (rndf.readBoolean()) {
          rndf.seek(1024);
          LocationUtil.valueA7 = rndf.readDouble();
          LocationUtil.valueAm = rndf.readDouble();
          LocationUtil.flagAq = rndf.readBoolean();

          if (LocationUtil.flagAq) {
            LocationUtil.bytesAA = new byte[625];
            rndf.read(LocationUtil.bytesAA, 0, 625);
          }
        }
        rndf.close();
      }
    } catch (Exception e) {
    }
    // Called outside the try block, so it runs even when the file is missing or cannot be read.
    this.handleResponse(null);
  }

  public void checkUpdate() {
    // 72,000,000 ms is 20 hours. The timestamp is set before the request is sent, so even a failed
    // request waits another 20 hours before the next one.
    if (System.currentTimeMillis() - this.lastUpdateTime > 72000000L) {
      this.lastUpdateTime = System.currentTimeMillis();
      this.requestUpdate();
    }
  }

  /**
   * Starts a binary request whose result is passed to handleBinaryResponse.
   */
  public void requestByUrl(String url) {
    this.updateTask.start(url, true);
  }

  /**
   * Applies a JSON config only when its version field is greater than countAh. Each optional key
   * holds a list split by one shared separator. A group is applied only when it has enough parts,
   * and an empty part keeps the old value. countAh is raised before any field is read, so a later
   * number error still marks that version as seen, returns false and keeps the fields already
   * changed.
   */
  public boolean parseConfig(String config) {
    boolean result = false;
    if (config == null)
      return result;
    try {
      JSONObject _jo = new JSONObject(config);
      String[] p;
      int version = Integer.parseInt(_jo
          .getString(decodeString(271, strData[17], strData[17] | 208)));
      if (version > LocationUtil.countAh) {
        LocationUtil.countAh = version;

        if (_jo.has(decodeString(263, -strData[19], -strData[19] | 193))) {
          p = _jo.getString(decodeString(263, -strData[19], -strData[19] | 193)).split(decodeString(strSeed | 0x24,
                  strData[30] - 1, strSeed + 4));
          // More than 10 parts means at least 11, one for each field read below; any extra parts
          // are ignored.
          if (p.length > 10) {
            // String.split never returns null entries, so in practice only the empty-string check
            // matters.
            if (p[0] != null && !p[0].equals(""))
              LocationUtil.speedThresholdLow = Float.parseFloat(p[0]);
            if (p[1] != null && !p[1].equals(""))
              LocationUtil.speedThresholdMid = Float.parseFloat(p[1]);
            if (p[2] != null && !p[2].equals(""))
              LocationUtil.speedFactorAf = Float.parseFloat(p[2]);
            if (p[3] != null && !p[3].equals(""))
              LocationUtil.speedFactorAr = Float.parseFloat(p[3]);
            if (p[4] != null && !p[4].equals(""))
              LocationUtil.intervalAG = Integer.parseInt(p[4]);
            if (p[5] != null && !p[5].equals(""))
              LocationUtil.limitV = Integer.parseInt(p[5]);
            if (p[6] != null && !p[6].equals(""))
              LocationUtil.intervalAH = Integer.parseInt(p[6]);
            if (p[7] != null && !p[7].equals(""))
              LocationUtil.limitW = Integer.parseInt(p[7]);
            if (p[8] != null && !p[8].equals(""))
              LocationUtil.limitZ = Integer.parseInt(p[8]);
            if (p[9] != null && !p[9].equals(""))
              LocationUtil.limitAw = Integer.parseInt(p[9]);
            if (p[10] != null && !p[10].equals(""))
              LocationUtil.limitA2 = Integer.parseInt(p[10]);
          }

        }

        if (_jo.has(decodeString(267, strData[17] + 1,
            strData[17] + 1 | 208))) {
          p = _jo.getString(decodeString(267, strData[17] + 1, strData[17] + 1 | 208)).split(
                  decodeString(strSeed | 0x24, strData[30] - 1, strSeed + 4));
          // Needs at least four parts for the four fields below.
          if (p.length > 3) {
            if (p[0] != null && !p[0].equals(""))
              LocationUtil.valueBc = Float.parseFloat(p[0]);
            if (p[1] != null && !p[1].equals(""))
              LocationUtil.valueA9 = Float.parseFloat(p[1]);
            if (p[2] != null && !p[2].equals(""))
              LocationUtil.valueAo = Float.parseFloat(p[2]);
            if (p[3] != null && !p[3].equals(""))
              LocationUtil.valueAY = Float.parseFloat(p[3]);
          }
        }
        if (_jo.has(decodeString(272, strData[179],
            strData[179] | 210))) {
          p = _jo.getString(decodeString(272, strData[179], strData[179] | 210))
              .split(decodeString(strSeed | 0x24, strData[30] - 1, strSeed + 4));
          if (p.length > 3) {
            if (p[0] != null && !p[0].equals(""))
              LocationUtil.sizeAV = Integer.parseInt(p[0]);
            if (p[1] != null && !p[1].equals(""))
              LocationUtil.valueAa = Float.parseFloat(p[1]);
            if (p[2] != null && !p[2].equals(""))
              LocationUtil.timeoutAs = Integer.parseInt(p[2]);
            if (p[3] != null && !p[3].equals(""))
              LocationUtil.valueAS = Float.parseFloat(p[3]);
          }
        }
        if (_jo.has(decodeString(strSeed | 0x25,
            strData[275] + 1, strSeed + 4))) {
          p = _jo.getString(decodeString(strSeed | 0x25, strData[275] + 1, strSeed + 4))
              .split(decodeString(strSeed | 0x24, strData[30] - 1, strSeed + 4));
          if (p.length > 3) {
            if (p[0] != null && !p[0].equals(""))
              LocationUtil.valueBb = Float.parseFloat(p[0]);
            if (p[1] != null && !p[1].equals(""))
              LocationUtil.valueA8 = Float.parseFloat(p[1]);
            if (p[2] != null && !p[2].equals(""))
              LocationUtil.countA6 = Integer.parseInt(p[2]);
            if (p[3] != null && !p[3].equals(""))
              LocationUtil.countA4 = Integer.parseInt(p[3]);
          }
        }
        if (_jo.has(decodeString(258, strData[29],
            strData[29] | 212))) {
          p = _jo.getString(decodeString(258, strData[29], strData[29] | 212))
              .split(decodeString(strSeed | 0x24, strData[30] - 1, strSeed + 4));
          // Needs at least five parts; the thresholds come from the last three.
          if (p.length > 4) {
            if (p[0] != null && !p[0].equals(""))
              LocationUtil.valueAe = Float.parseFloat(p[0]);
            if (p[1] != null && !p[1].equals(""))
              LocationUtil.valueY = Float.parseFloat(p[1]);
            if (p[2] != null && !p[2].equals(""))
              LocationUtil.thresholdAp = Integer.parseInt(p[2]);
            if (p[3] != null && !p[3].equals(""))
              LocationUtil.thresholdAD = Integer.parseInt(p[3]);
            if (p[4] != null && !p[4].equals(""))
              LocationUtil.thresholdAt = Integer.parseInt(p[4]);
          }
        }
        if (_jo.has(decodeString(261, -strData[19], -strData[19] | 193))) {
          p = _jo.getString(decodeString(261, -strData[19], -strData[19] | 193)).split(decodeString(strSeed | 0x24,
                  strData[30] - 1, strSeed + 4));
          if (p.length > 5) {
            // Any positive integer turns the flag on; zero or a negative value turns it off.
            if (p[0] != null && !p[0].equals(""))
              if (Integer.parseInt(p[0]) > 0) {
                LocationUtil.flagAy = true;
              } else {
                LocationUtil.flagAy = false;
              }

            if (p[1] != null && !p[1].equals(""))
              if (Integer.parseInt(p[1]) > 0) {
                LocationUtil.flagAX = true;
              } else {
                LocationUtil.flagAX = false;
              }

            if (p[2] != null && !p[2].equals(""))
              LocationUtil.countAu = Integer.parseInt(p[2]);
            if (p[3] != null && !p[3].equals(""))
              LocationUtil.durationAr = Integer.parseInt(p[3]);
            if (p[4] != null && !p[4].equals("")) {
              // Example: 30 gives timeoutAO = 30 * 1000 * 60 = 1,800,000 ms and
              // quarterPeriodMillis = 450,000 ms, since shifting right by 2 divides by 4. Zero or
              // a negative value only clears flagA5 and keeps the old period.
              int periodValue = Integer.parseInt(p[4]);
              if (periodValue > 0) {
                LocationUtil.timeoutAQ = periodValue;
                LocationUtil.timeoutAO = LocationUtil.timeoutAQ * 1000L * 60L;
                LocationUtil.quarterPeriodMillis = LocationUtil.timeoutAO >> 2;
              } else
                LocationUtil.flagA5 = false;
            }

            if (p[5] != null && !p[5].equals(""))
              LocationUtil.indexAT = Integer.parseInt(p[5]);

          }
        }

        if (_jo.has(decodeString(266, strData[55],
            strSeed + 2))) {
          p = _jo.getString(decodeString(266, strData[55], strSeed + 2)).split(decodeString(strSeed | 0x24,
                  strData[30] - 1, strSeed + 4));
          // Needs at least three parts: two delays and one float.
          if (p.length > 2) {
            if (p[0] != null && !p[0].equals(""))
              LocationUtil.delayAU = Integer.parseInt(p[0]);
            if (p[1] != null && !p[1].equals(""))
              LocationUtil.delayAM = Integer.parseInt(p[1]);
            if (p[2] != null && !p[2].equals(""))
              LocationUtil.valueA0 = Float.parseFloat(p[2]);
          }
        }

        if (_jo.has(decodeString(269, strData[2] - 1,
            strSeed + 3)))
          LocationUtil.locationMode = _jo.getInt(decodeString(269, strData[2] - 1, strSeed + 3));

        // Reached only when the version was newer and every present group parsed without error.
        result = true;
      }
    } catch (Exception e) {
      return result;
    }
    return result;
  }

  /**
   * HTTP worker shared by text and binary requests; busy makes a second start wait until
   * notifyResult clears it.
   */
  class UpdateTask extends HttpTransfer {

    private static final byte[] strData = {52, -42, -6, -45, 12, -1, -8, -13, 12, 3, 11, -9, -5};
    private static int strSeed = 232;

    /**
     * Uses the same delta scheme as decodeString, but over this class's own table: it starts at
     * seed + 99, reads from index 10 - offset and yields length + 2 bytes.
     */
    private static String decode(int offset, int length, int seed) {
      int pos = 10 - offset;
      byte[] data = strData;
      int size = length + 2;
      int index = 0;
      int value = seed + 99;
      byte[] result = new byte[size];
      int last = size - 1;
      if (data == null) {
        value = last + pos;
        pos++;
      }
      while (true) {
        result[index] = (byte) value;
        if (index++ == last) {
          // No intern here; the callers intern the results themselves.
          return new String(result, 0);
        }
        value += data[pos];
        pos++;
      }
    }

    /**
     * Set by start and read once by prepareRequest, which then clears it.
     */
    String pendingUrl = null;
    boolean isBinary = false;
    boolean busy = false;

    public UpdateTask() {
      this.params = new ArrayList<>();
    }

    @Override
    void prepareRequest() {

      // The request goes to LocationUtil.getLogFolder(). The string given to start is passed
      // through Jni.getEncodedSignature and sent as a form parameter.
      this.url = LocationUtil.getLogFolder();
      this.retryCount = 2;
      String url = Jni.getEncodedSignature(this.pendingUrl);
      this.pendingUrl = null;

      // Both branches use the same parameter name; only its value changes, decoded from different
      // arguments for binary and text requests.
      if (this.isBinary) {
        this.params.add(new BasicNameValuePair(decode(-strData[5],
            -strData[5] - 1, (-strData[5] - 1) | 14).intern(), decode(
                strData[5] + 1, strData[5] + 1 + 2,
                (strData[5] + 1 + 2) + 2).intern()));
      } else
        this.params.add(new BasicNameValuePair(decode(-strData[5],
            -strData[5] - 1, (-strData[5] - 1) | 14).intern(), decode(
                -strData[2], (-strData[2]) - 4, ((-strData[2]) - 4) - 2).intern()));

      // Carries the signed string built from pendingUrl.
      this.params.add(new BasicNameValuePair(decode(strData[9], -strData[5],
          -strData[5] | 14).intern(), url));
    }

    @Override
    void notifyResult(boolean success) {
      // Routes by the mode that start recorded. A failure or a null entity takes the text path
      // with null, which falls back to the cached settings.
      if (success && this.responseEntity != null) {
        if (this.isBinary)
          handleBinaryResponse(this.responseEntity);
        else
          handleResponse(this.responseEntity);
      } else {
        handleResponse(null);
      }
      // Cleared so the next prepareRequest starts from an empty parameter list.
      if (this.params != null) {
        this.params.clear();
      }
      // busy is reset only after the handlers return, so a new start is accepted once the result
      // has been applied.
      this.busy = false;
    }

    public void start(String url, boolean isBinary) {

      // While busy, the call is dropped rather than queued.
      if (this.busy)
        return;
      this.busy = true;
      // The URL and mode are stored before posting, because prepareRequest and notifyResult read
      // them.
      this.pendingUrl = url;
      this.isBinary = isBinary;
      this.postForm();
    }
  }

}
