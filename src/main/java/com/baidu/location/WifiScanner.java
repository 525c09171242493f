/*
 * Keeps one shared Wi-Fi scanner that, after start(), holds the system WifiManager, listens for a
 * broadcast and can trigger scans, either through a reflectively found internal method or through
 * startScan. startWifiScan stamps lastScanTime. When the matching broadcast arrives, the receiver
 * records the time in seconds, wraps the new results in a ScanSnapshot whose sourceId is that
 * stamp, resets the stamp and posts message 41 to the handlers. ScanSnapshot sorts its list
 * strongest signal first, in place, and turns it into strings and similarity scores. stop()
 * unregisters the receiver and clears the manager, so most instance methods need start() to have
 * run.
 */
package com.baidu.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WifiScanner implements LocationConstants, Stoppable {
   private static final int maxEntries = 15;
   private static final byte[] strData = {34, 84, 121, -47, -12, 11, -13, 4, 7, 6, 55, -63, 10, -14, 71, -72, 15, 4, -2, 60,
         -40, -17, 4, -2, 29, -19, -12, 14, -5, 3, -12, -11, 2, 1, 10, 3, -16, 12, -12, 14, -10, -4, 8, 16, -26, 6,
         19, -10, 27, -17, -12, -3, 14, 7, -1, 0, 20, -16, -1, 34, -15, 3, -12, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -12,
         11, -13, 4, 7, 6, 55, -63, 10, -14, 71, -72, 15, 4, -2, 60, -36, 17, 3, -12, -16, 14, 14, -13, -1, 10, -7,
         2, 15, 4, -2};
   private static int strKey = 25;
   /**
    * Lazily created by getInstance without locking. Only start() and stop() are synchronized.
    */
   private static WifiScanner instance = null;
   /**
    * Used both as the minimum gap between scan requests and as the ScanSnapshot.isRecent window.
    */
   private final long startDelayMs;
   private final long scanIntervalMs;
   /**
    * The longer window used by ScanSnapshot.isVeryRecent.
    */
   private final long timeoutMs2;
   private WifiManager wifiManager;
   private WifiScanner.WifiScanReceiver scanReceiver;
   /**
    * The last snapshot built from a broadcast. It is replaced only when its BSSID order differs,
    * see updateScanResults.
    */
   private WifiScanner.ScanSnapshot lastScan;
   /**
    * Time in ms of the last scan request. It is 0 once results are consumed or when Wi-Fi is off,
    * which lets the next requestScanIfStale pass.
    */
   private long lastScanTime;
   /**
    * Kept in seconds, unlike the other timestamps, which are in ms.
    */
   private long lastBroadcastTime;
   private long lastForcedScanTime;
   private boolean registered;
   private Object scanService;
   private Method scanMethod;
   /**
    * Passed as the single boolean argument to scanMethod. Only the constructor assigns it, to
    * true.
    */
   private boolean forceScan;

   // Decodes an obfuscated string from strData.
   private static String decodeString(int a, int b, int c) {
      byte[] data = strData;
      int t = a + 48;
      int len = 29 - b;
      int idx = c + 4;
      int count = 0;
      byte[] bs = new byte[len];
      int last = len - 1;
      if (data == null) {
         t = t + -idx + 1;
         ++idx;
      }

      while(true) {
         bs[count] = (byte)t;
         if (count++ == last) {
            // new String(bytes, 0) uses the hibyte constructor, so each byte becomes one char in
            // 0–255.
            return new String(bs, 0).intern();
         }

         t = t + -data[idx] + 1;
         ++idx;
      }
   }

   private WifiScanner() {
      this.startDelayMs = 3000L;
      this.scanIntervalMs = 3000L;
      this.timeoutMs2 = 5000L;
      this.wifiManager = null;
      this.scanReceiver = null;
      this.lastScan = null;
      this.lastScanTime = 0L;
      this.lastForcedScanTime = 0L;
      this.registered = false;
      this.scanService = null;
      this.scanMethod = null;
      this.forceScan = true;
      this.lastBroadcastTime = 0L;
   }

   /**
    * Any failure, including a missing context or service, reports false instead of throwing.
    */
   public static boolean isOnWifi() {
      // Stays false unless the active network exists and its type is TYPE_WIFI.
      boolean vw = false;

      try {
         ConnectivityManager conn = (ConnectivityManager)AppContext.getServiceContext().getSystemService(decodeString(51, (int)strData[91], (int)strData[48]));
         NetworkInfo ninfo = conn.getActiveNetworkInfo();
         if (ninfo != null && ninfo.getType() == ConnectivityManager.TYPE_WIFI) {
            vw = true;
         }
      } catch (Exception e) {
         ;
      }

      return vw;
   }

   private void updateScanResults() {
      if (this.wifiManager != null) {
         List rls = null;

         try {
            rls = this.wifiManager.getScanResults();
         } catch (Exception e) {
            return;
         }

         // The scan request stamp becomes the snapshot's sourceId, which isRecentSource later
         // compares with the clock. The stamp is reset to 0 straight after, so requestScanIfStale
         // is no longer blocked.
         WifiScanner.ScanSnapshot rm = new WifiScanner.ScanSnapshot(rls, this.lastScanTime);
         this.lastScanTime = 0L;
         // hasSameBssids compares only the shared prefix. If the BSSIDs match, the old snapshot
         // and its older createdAt are kept, so freshness checks still see the old time.
         if (this.lastScan == null || !rm.hasSameBssids(this.lastScan)) {
            this.lastScan = rm;
         }
      }
   }

   public static WifiScanner getInstance() {
      if (instance == null) {
         instance = new WifiScanner();
      }

      return instance;
   }

   /**
    * Divides the number of a's entries found in b by the total count of both lists. Equal-content
    * lists of n entries therefore give n/2n = 0.5. Only the same list object gives 1.0. For
    * example, with 3 and 3 entries and 2 shared, the result is 2/6 ≈ 0.33.
    */
   public static double computeSimilarity(WifiScanner.ScanSnapshot a, WifiScanner.ScanSnapshot b) {
      if (a != null && b != null) {
         List a1 = a.scanResults;
         List a2 = b.scanResults;
         // Also covers both lists being null.
         if (a1 == a2) {
            return 1.0D;
         } else if (a1 != null && a2 != null) {
            int len1 = a1.size();
            int len2 = a2.size();
            float tot = (float)(len1 + len2);
            if (len1 == 0 && len2 == 0) {
               return 1.0D;
            } else if (len1 != 0 && len2 != 0) {
               int com = 0;

               for(int i = 0; i < len1; ++i) {
                  String temp = ((ScanResult)a1.get(i)).BSSID;
                  // Entries of a with a null BSSID are never counted. A null BSSID in b never
                  // equals a non-null one.
                  if (temp != null) {
                     for(int j = 0; j < len2; ++j) {
                        if (temp.equals(((ScanResult)a2.get(j)).BSSID)) {
                           ++com;
                           break;
                        }
                     }
                  }
               }

               return tot <= 0.0F ? 0.0D : (double)com / (double)tot;
            } else {
               return 0.0D;
            }
         } else {
            return 0.0D;
         }
      } else {
         return 0.0D;
      }
   }

   /**
    * Uses the same counting as computeSimilarity, but tests 2·common ≥ (len1+len2)·fs. For
    * example, with 3 and 3 entries, 2 shared and fs 0.6, 4 ≥ 3.6 gives true. With 1 shared, 2 ≥
    * 3.6 gives false.
    */
   public static boolean isSimilar(WifiScanner.ScanSnapshot a, WifiScanner.ScanSnapshot b, float fs) {
      if (a != null && b != null) {
         List a1 = a.scanResults;
         List a2 = b.scanResults;
         if (a1 == a2) {
            return true;
         } else if (a1 != null && a2 != null) {
            int len1 = a1.size();
            int len2 = a2.size();
            float tot = (float)(len1 + len2);
            if (len1 == 0 && len2 == 0) {
               return true;
            } else if (len1 != 0 && len2 != 0) {
               int com = 0;
               int i = 0;

               while(true) {
                  if (i < len1) {
                     String temp = ((ScanResult)a1.get(i)).BSSID;
                     if (temp == null) {
                        ++i;
                        continue;
                     }

                     int j = 0;

                     while(true) {
                        if (j >= len2) {
                           break;
                        }

                        if (temp.equals(((ScanResult)a2.get(j)).BSSID)) {
                           ++com;
                           break;
                        }

                        ++j;
                     }

                     ++i;
                     continue;
                  }

                  // The check uses twice the count, so fs works as a fraction of the average list
                  // size rather than of the total.
                  if (com * 2 >= tot * fs) {
                     return true;
                  }

                  return false;
               }
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   private boolean isSecured(String capability) {
      if (TextUtils.isEmpty(capability)) {
         return false;
      } else {
         String pstring = decodeString(strData[14], this.strKey - 3, 38);
         // Flag 2 is Pattern.CASE_INSENSITIVE. find() accepts a match anywhere in the capability
         // string.
         Pattern p = Pattern.compile(pstring, 2);
         Matcher m = p.matcher(capability);
         return m.find();
      }
   }

   public boolean requestScanIfStale() {
      if (this.wifiManager == null) {
         return false;
      } else if (System.currentTimeMillis() - this.lastScanTime <= this.startDelayMs) {
         return false;
      } else {
         return this.startWifiScan();
      }
   }

   /**
    * Never returns null. If there is no manager or getScanResults throws, it wraps a null list,
    * whose size() is 0. The sourceId of 0 means isRecentSource is false.
    */
   public WifiScanner.ScanSnapshot getScanSnapshot() {
      if (this.wifiManager != null) {
         try {
            return new WifiScanner.ScanSnapshot(this.wifiManager.getScanResults(), 0L);
         } catch (Exception e) {
            ;
         }
      }

      return new WifiScanner.ScanSnapshot((List)null, 0L);
   }

   /**
    * This needs start() to have run. Before it or after stop(), wifiManager is null.
    */
   public boolean isWifiReady() {
      // Both checks must pass: the enabled flag and the state being exactly WIFI_STATE_ENABLED, so
      // states still switching on return false.
      return !this.wifiManager.isWifiEnabled() ? false : WifiManager.WIFI_STATE_ENABLED == this.wifiManager.getWifiState();
   }

   public String getMacAddress() {
      try {
         WifiInfo wf = this.wifiManager.getConnectionInfo();
         // Every exception, including one from a null manager, turns into null.
         return wf == null ? null : wf.getMacAddress();
      } catch (Exception e) {
         return null;
      }
   }

   public WifiScanner.ScanSnapshot getFreshSnapshot() {
      // Reuses the broadcast snapshot only within timeoutMs2 (5000 ms) of its creation. Otherwise
      // it reads the current results again.
      return this.lastScan != null && this.lastScan.isVeryRecent() ? this.lastScan : this.getScanSnapshot();
   }

   public synchronized void start() {
      // Runs only once until stop(), and only while AppContext.isServing is true.
      if (!this.registered) {
         if (AppContext.isServing) {
            this.wifiManager = (WifiManager)AppContext.getServiceContext().getSystemService(decodeString(strData[14], this.strKey, 98));
            this.scanReceiver = new WifiScanner.WifiScanReceiver();

            try {
               byte filterKey = strData[55];
               IntentFilter filter = new IntentFilter(decodeString(49, filterKey, filterKey | 70));
               AppContext.getServiceContext().registerReceiver(this.scanReceiver, filter);
            } catch (Exception e) {
               ;
            }

            // Set even if registerReceiver threw, so a later stop() still tries to unregister.
            this.registered = true;

            // Resolve a method on an internal field of the WifiManager by reflection; startWifiScan() prefers it when present.
            try {
               Class managerClass = Class.forName(decodeString(49, (int)strData[33], (int)strData[55]));
               int fieldKey = this.strKey | 36;
               Field sg = managerClass.getDeclaredField(decodeString(fieldKey, fieldKey & 87, 44));
               if (sg == null) {
                  // Any failure or early exit here leaves scanMethod null. startWifiScan then
                  // falls back to WifiManager.startScan.
                  return;
               }

               sg.setAccessible(true);
               this.scanService = sg.get(this.wifiManager);
               // The resolved method must take a single primitive boolean parameter, which
               // forceScan supplies.
               this.scanMethod = this.scanService.getClass().getDeclaredMethod(decodeString(67, (int)strData[56], 51), new Class[]{Boolean.TYPE});
               if (this.scanMethod == null) {
                  return;
               }

               this.scanMethod.setAccessible(true);
            } catch (Exception e) {
               ;
            }

         }
      }
   }

   public boolean requestScanThrottled() {
      long now = System.currentTimeMillis();
      // Allows at most one pass through here every 10 seconds. The stamp moves forward even when
      // requestScanIfStale then declines.
      if (now - this.lastForcedScanTime <= 10000L) {
         return false;
      }

      this.lastForcedScanTime = now;
      return this.requestScanIfStale();
   }

   public String getConnectedBssid() {
      // This line is outside the try, so it needs a started scanner with a non-null wifiManager.
      WifiInfo conn = this.wifiManager.getConnectionInfo();
      if (conn == null) {
         return null;
      } else {
         try {
            String b = conn.getBSSID();
            if (b != null) {
               // Two decoded values set the result: part of the BSSID is removed, and then the
               // result is compared with a second value and with "". Either match returns null.
               b = b.replace(decodeString(strData[12], this.strKey + 3, strData[48]), "");
               if (decodeString(strData[55], strData[91], strData[91] | 42).equals(b)) {
                  return null;
               }

               if ("".equals(b)) {
                  return null;
               }
            }

            return b;
         } catch (Exception e) {
            return null;
         }
      }
   }

   public boolean startWifiScan() {
      try {
         if (this.wifiManager.isWifiEnabled()) {
            // Prefers the reflective call. Any exception from it falls back to the public
            // startScan.
            if (this.scanMethod != null && this.scanService != null) {
               try {
                  this.scanMethod.invoke(this.scanService, new Object[]{Boolean.valueOf(this.forceScan)});
               } catch (Exception e) {
                  this.wifiManager.startScan();
               }
            } else {
               this.wifiManager.startScan();
            }

            // Stamps the request time whichever path ran. requestScanIfStale uses it to space out
            // requests.
            this.lastScanTime = System.currentTimeMillis();
            return true;
         } else {
            // With Wi-Fi off the stamp is cleared, so the next request is not held back by the
            // startDelayMs gap.
            this.lastScanTime = 0L;
            return false;
         }
      } catch (Exception e) {
         // A null manager (before start or after stop) ends here with false and lastScanTime
         // unchanged.
         return false;
      }
   }

   public WifiScanner.ScanSnapshot getRecentSnapshot() {
      // Uses the shorter startDelayMs window (3000 ms), compared with the 5000 ms of
      // getFreshSnapshot.
      return this.lastScan != null && this.lastScan.isRecent() ? this.lastScan : this.getScanSnapshot();
   }

   public synchronized void stop() {
      if (this.registered) {
         try {
            AppContext.getServiceContext().unregisterReceiver(this.scanReceiver);
            // Reset only when unregistering succeeds. scanService and scanMethod are kept, and
            // start() resolves them again.
            this.lastBroadcastTime = 0L;
         } catch (Exception e) {
            ;
         }

         this.scanReceiver = null;
         this.wifiManager = null;
         this.registered = false;
      }
   }

   /**
    * Inner class, so it writes the outer scanner's lastBroadcastTime and calls its
    * updateScanResults.
    */
   class WifiScanReceiver extends BroadcastReceiver {
      private static final byte[] strData = new byte[]{109, -111, -24, 64, 12, -11, 13, -4, -7, -6, -55, 63, -10, 14, -71, 72, -15, -4, 2, -60, 36, -17, -3, 12, 16, -14, -14, 13, 1, -10, 7, -2};
      private static int strKey = 82;

      // Decodes an obfuscated string from strData.
      private static String decodeString(int a, int b, int c) {
         int t = a * 4 + 97;
         int count = 0;
         int sl = c * 4 + 29;
         int idx = b * 3 + 4;
         byte[] data = strData;
         byte[] bs = new byte[sl];
         if (data == null) {
            t = idx + t + 1;
            ++idx;
         }

         while(true) {
            bs[count++] = (byte)t;
            if (count == sl) {
               return new String(bs, 0);
            }

            t = t + data[idx] + 1;
            ++idx;
         }
      }

      private WifiScanReceiver() {
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         if (context != null) {
            String action = intent.getAction();
            int count = strData[28] - 1;
            // Only one action is handled. Other actions reaching this receiver do nothing.
            if (action.equals(decodeString(count, count, count).intern())) {
               WifiScanner.this.lastBroadcastTime = System.currentTimeMillis() / 1000L;
               WifiScanner.this.updateScanResults();
               // Always notifies the app handler. The dispatcher's handler gets the same message
               // only while it reports itself active.
               AppContext.getHandler().obtainMessage(41).sendToTarget();
               if (LocationDispatcher.getInstance().isActive()) {
                  LocationDispatcher.getInstance().handler.obtainMessage(41).sendToTarget();
               }

            }
         }
      }
   }

   public class ScanSnapshot {
      private static final byte[] strData = new byte[]{67, -57, -51, -41, 73, -4, -14, -9, -43, -11, 59, -45, -26, 59, -45, 77, -21, -11, 2, 5, -53, -18, -7, -1, -77, 69, 1, -12, 5, -57, 77, -21, -11, 11, -53, 77, -21, -11, 16, -3, -59, -18, -7, -1, -48, -5, 4, -9, 13, -26, 9, -1, -16, -6, 15, -15, 2, -5, -19, 16, -18, 9, 0, -17, -10, -2, 77, -21, -45, 77, -21, -11, 2, 11, -59, 77, -21, -11, 19, -6, -59};
      private static int strKey = 120;
      public List scanResults = null;
      /**
       * Set only inside serialize, when the connected BSSID is among the entries written.
       */
      private boolean secured;
      private long sourceId;
      private long createdAt;
      private boolean reported;

      // Decodes an obfuscated string from strData.
      private static String decodeString(int a, int b, int c) {
         byte[] data = strData;
         int sl = c + 1;
         int c1 = a + 38;
         int count = 0;
         int idx = 74 - b;
         byte[] bs = new byte[sl];
         if (data == null) {
            c1 = sl + idx + 4;
         }

         while(true) {
            bs[count++] = (byte)c1;
            ++idx;
            if (count == sl) {
               return new String(bs, 0).intern();
            }

            c1 = c1 + data[idx] + 4;
         }
      }

      /**
       * Copies the reference to the source's list, so both snapshots share and sort the same list.
       * secured is not copied.
       */
      public ScanSnapshot(ScanSnapshot rl) {
         this.sourceId = 0L;
         this.createdAt = 0L;
         this.reported = false;
         if (rl != null) {
            this.scanResults = rl.scanResults;
            this.sourceId = rl.sourceId;
            this.createdAt = rl.createdAt;
            this.reported = rl.reported;
         }

      }

      public ScanSnapshot(List res, long createSource) {
         this.sourceId = 0L;
         this.createdAt = 0L;
         this.reported = false;
         this.sourceId = createSource;
         this.scanResults = res;
         this.createdAt = System.currentTimeMillis();
         // Sorts the caller's list in place, so the list passed in is reordered too.
         this.sortByLevel();
         int mx = this.strKey >>> 1;
         LocationUtil.logDebugTagged(decodeString(mx, mx >>> 1, -strData[16]), this.toFingerprint());
      }

      // Bubble sort by signal level, strongest first.
      private void sortByLevel() {
         // A null list has size 0 and is left alone.
         if (this.size() >= 1) {
            boolean fc = true;
            int k = this.scanResults.size() - 1;

            // The weakest entry sinks to the end on each pass, so k shrinks. The loop stops early
            // after a pass with no swaps. For example, levels [-70,-50,-60] become [-50,-60,-70]
            // in one pass, and the second pass ends it.
            while(k >= 1 && fc) {
               fc = false;

               for(int i = 0; i < k; ++i) {
                  if (((ScanResult)this.scanResults.get(i)).level < ((ScanResult)this.scanResults.get(i + 1)).level) {
                     ScanResult tmp = (ScanResult)this.scanResults.get(i + 1);
                     this.scanResults.set(i + 1, this.scanResults.get(i));
                     this.scanResults.set(i, tmp);
                     fc = true;
                  }
               }

               --k;
            }

         }
      }

      /**
       * Writes at most size entries from the sorted list and skips entries with level 0. It
       * returns null when the list is empty or every level is 0.
       */
      public String serialize(int size) {
         if (this.size() < 1) {
            return null;
         } else {
            Random rand = new Random();
            boolean begin = true;
            int disConnPos = 0;
            int apNum = 0;
            StringBuffer sb = new StringBuffer(512);
            String disconnBSSID = WifiScanner.this.getConnectedBssid();
            int sl = this.scanResults.size();
            // Caps the count at size.
            if (sl > size) {
               sl = size;
            }

            int id = 0;

            for(int i = 0; i < sl; ++i) {
               if (0 != ((ScanResult)this.scanResults.get(i)).level) {
                  if (begin) {
                     begin = false;
                     sb.append(decodeString(strData[62], strData[50], -strData[39]));
                  } else {
                     sb.append(decodeString(86, 66, strData[62]));
                  }

                  // The connected BSSID is compared against this cleaned form.
                  String bssid = ((ScanResult)this.scanResults.get(i)).BSSID.replace(decodeString(strData[78] + 1, 71, strData[62]), "");
                  sb.append(bssid);
                  int level = ((ScanResult)this.scanResults.get(i)).level;
                  // Writes the absolute level, so -65 is written as 65.
                  if (level < 0) {
                     level = -level;
                  }

                  Locale en = Locale.CHINA;
                  int lz = -strData[16];
                  String format = decodeString(lz, lz | 42, -strData[39]);
                  sb.append(String.format(en, format, new Object[]{Integer.valueOf(level)}));
                  ++apNum;
                  if (disconnBSSID != null && disconnBSSID.equals(bssid)) {
                     // 1-based position among the entries written, not among all results. It stays
                     // 0 if the connected AP is absent.
                     disConnPos = apNum;
                     this.secured = WifiScanner.this.isSecured(((ScanResult)this.scanResults.get(i)).capabilities);
                  }

                  try {
                     // Adds at most two SSIDs: the first with a 1-in-10 chance for each entry, and
                     // after that a second with a 1-in-20 chance. Only SSIDs shorter than 30
                     // characters qualify. Output therefore differs between calls on the same
                     // data.
                     if (id != 0) {
                        if (id == 1 && rand.nextInt(20) == 1 && ((ScanResult)this.scanResults.get(i)).SSID != null && ((ScanResult)this.scanResults.get(i)).SSID.length() < 30) {
                           sb.append(((ScanResult)this.scanResults.get(i)).SSID);
                           id = 2;
                        }
                     } else if (rand.nextInt(10) == 2 && ((ScanResult)this.scanResults.get(i)).SSID != null && ((ScanResult)this.scanResults.get(i)).SSID.length() < 30) {
                        sb.append(((ScanResult)this.scanResults.get(i)).SSID);
                        id = 1;
                     }
                  } catch (Exception e) {
                     ;
                  }
               }
            }

            // The trailer holds, in order, disConnPos, sourceId, createdAt and the outer
            // lastBroadcastTime. The secured flag is added only when the connected AP was written.
            if (!begin) {
               sb.append(decodeString(strData[62], -strData[11], strData[19]) + disConnPos);
               byte key = strData[62];
               sb.append(decodeString(key, key | 40, -strData[53]));
               sb.append(this.sourceId);
               int lenKey = -strData[53];
               sb.append(decodeString(strData[62], lenKey, lenKey));
               sb.append(this.createdAt);
               sb.append(decodeString(key, key, -strData[53]));
               sb.append(WifiScanner.this.lastBroadcastTime);
               if (disConnPos > 0) {
                  this.reported = true;
                  sb.append(decodeString(key, key | 60, -strData[53]));
                  sb.append(this.secured?1:0);
               }

               return sb.toString();
            } else {
               return null;
            }
         }
      }

      public boolean isSimilarTo(WifiScanner.ScanSnapshot rl) {
         // The threshold comes from LocationUtil.valueAa. The other snapshot is passed first, so
         // this snapshot's list is the one searched.
         return WifiScanner.isSimilar(rl, this, LocationUtil.valueAa);
      }

      public String toShortString() {
         try {
            // Any exception during serialization is reported as null rather than thrown.
            return this.serialize(15);
         } catch (Exception e) {
            return null;
         }
      }

      public boolean isReported() {
         return this.reported;
      }

      public String toLongString() {
         try {
            return this.serialize(LocationUtil.sizeAV);
         } catch (Exception e) {
            return null;
         }
      }

      /**
       * The list is sorted strongest first, so this returns the negated level of the first entry
       * below zero. For example, levels [-45,-60] give 45. It returns 0 if no level is negative.
       */
      public int getMaxSignal() {
         for(int i = 0; i < this.size(); ++i) {
            int lev = -((ScanResult)this.scanResults.get(i)).level;
            if (lev > 0) {
               return lev;
            }
         }

         return 0;
      }

      public boolean isSameAs(WifiScanner.ScanSnapshot rm) {
         if (this.scanResults != null && rm != null && rm.scanResults != null) {
            // Compares by position up to the shorter length, on BSSID and level. A list that is a
            // prefix of the other therefore counts as the same. Any null list gives false.
            int size = this.scanResults.size() < rm.scanResults.size()?this.scanResults.size():rm.scanResults.size();

            for(int i = 0; i < size; ++i) {
               String macx = ((ScanResult)this.scanResults.get(i)).BSSID;
               int levx = ((ScanResult)this.scanResults.get(i)).level;
               String macy = ((ScanResult)rm.scanResults.get(i)).BSSID;
               int levy = ((ScanResult)rm.scanResults.get(i)).level;
               if (!macx.equals(macy) || levx != levy) {
                  return false;
               }
            }

            return true;
         } else {
            return false;
         }
      }

      public String toBssidLevelString() {
         // The prefix is always written, even for an empty list.
         StringBuffer sb = (new StringBuffer(512)).append(decodeString(strData.length, 54, strData[50]));
         if (this.size() < 1) {
            return sb.toString();
         } else {
            boolean start = true;
            int nums = this.scanResults.size();
            // Writes at most the first 10 entries and skips level 0. The first entry uses a
            // different separator and format string from the rest. Levels keep their sign here,
            // unlike in serialize.
            if (nums > 10) {
               nums = 10;
            }

            for(int i = 0; i < nums; ++i) {
               if (0 != ((ScanResult)this.scanResults.get(i)).level) {
                  int lev;
                  if (start) {
                     start = false;
                     String mac = decodeString(strData.length, 34, strData[46]);
                     sb.append(mac);
                     String mac1 = ((ScanResult)this.scanResults.get(i)).BSSID.replace(decodeString(strData[78] + 1, 71, strData[62]), "");
                     sb.append(mac1);
                     int level = ((ScanResult)this.scanResults.get(i)).level;
                     Locale en = Locale.CHINA;
                     lev = -strData[16];
                     String fs = decodeString(lev, lev | 42, -strData[39]);
                     String strt = String.format(en, fs, new Object[]{Integer.valueOf(level)});
                     sb.append(strt);
                  } else {
                     lev = -strData[16];
                     String mac2 = decodeString(lev, 71, strData[62]);
                     sb.append(mac2);
                     mac2 = ((ScanResult)this.scanResults.get(i)).BSSID.replace(decodeString(strData[78] + 1, 71, strData[62]), "");
                     sb.append(mac2);
                     int level = ((ScanResult)this.scanResults.get(i)).level;
                     String formatted = String.format(Locale.CHINA, decodeString(-strData[53], strData[0] - 1, -strData[39]), new Object[]{Integer.valueOf(level)});
                     sb.append(formatted);
                  }
               }
            }

            return sb.toString();
         }
      }

      public boolean isRecent() {
         // Measured from createdAt, so a snapshot that updateScanResults keeps keeps its original
         // age.
         return System.currentTimeMillis() - this.createdAt < startDelayMs;
      }

      // Lists BSSID and SSID of the entries whose bit is set in the mask.
      public String listByMask(int mask) {
         // Bit i of mask selects entry i, for i < LocationUtil.sizeAV. For example, mask 5 (binary
         // 101) selects entries 0 and 2. Each set bit must point to an existing entry.
         if (mask != 0 && this.size() >= 1) {
            StringBuffer sb = new StringBuffer(256);
            boolean begin = true;
            int po = 1;

            for(int i = 0; i < LocationUtil.sizeAV; ++i) {
               if ((po & mask) != 0) {
                  if (begin) {
                     begin = false;
                     byte key = strData[62];
                     sb.append(decodeString(key, key | 71, strData[19]));
                  } else {
                     sb.append(decodeString(86, 66, strData[62]));
                  }

                  sb.append(((ScanResult)this.scanResults.get(i)).BSSID);
                  sb.append(decodeString(-strData[16], 71, strData[62]));
                  sb.append(((ScanResult)this.scanResults.get(i)).SSID);
               }

               // After 32 shifts po becomes 0, so bits beyond the 31st never select anything.
               po <<= 1;
            }

            return sb.toString();
         } else {
            return null;
         }
      }

      public boolean isRecentSource() {
         // sourceId is the scan request time in ms. It is 0 for snapshots from getScanSnapshot,
         // which makes this false.
         return System.currentTimeMillis() - this.sourceId < startDelayMs;
      }

      public boolean hasSameBssids(WifiScanner.ScanSnapshot rm) {
         // Same as isSameAs, but levels are ignored.
         if (this.scanResults != null && rm != null && rm.scanResults != null) {
            int size = this.scanResults.size() < rm.scanResults.size()?this.scanResults.size():rm.scanResults.size();

            for(int i = 0; i < size; ++i) {
               String macx = ((ScanResult)this.scanResults.get(i)).BSSID;
               String macy = ((ScanResult)rm.scanResults.get(i)).BSSID;
               if (!macx.equals(macy)) {
                  return false;
               }
            }

            return true;
         } else {
            return false;
         }
      }

      /**
       * Covers every entry, with no cap. Entries with level 0 are included and levels keep their
       * sign. The constructor logs this string.
       */
      public String toFingerprint() {
         StringBuilder sb = new StringBuilder();
         String mac = decodeString(strData.length, 34, strData[46]);
         sb.append(mac);
         if (this.scanResults == null) {
            return sb.toString();
         } else {
            for(int i = 0; i < this.scanResults.size(); ++i) {
               int lev = ((ScanResult)this.scanResults.get(i)).level;
               String mack = ((ScanResult)this.scanResults.get(i)).BSSID.replace(decodeString(strData[78] + 1, 71, strData[62]), "");
               sb.append(mack);
               String formatted = String.format(Locale.CHINA, decodeString(-strData[53], strData[0] - 1, -strData[39]), new Object[]{Integer.valueOf(lev)});
               sb.append(formatted);
            }

            return sb.toString();
         }
      }

      public boolean isVeryRecent() {
         return System.currentTimeMillis() - this.createdAt < timeoutMs2;
      }

      public int size() {
         return this.scanResults == null?0:this.scanResults.size();
      }
   }
}
