/*
 * Runs a repeating background job driven by AlarmManager. Each alarm broadcast reaches
 * AlarmReceiver, which posts message 1 to a Handler, and the Handler calls scanAndReport.
 * scanAndReport reads the current cell and WiFi scan and compares them with the last stored pair.
 * It also keeps a per-day report counter in a file. It then sets the next alarm delay and, unless
 * the scan is skipped, builds a text record and passes it to Jni.sendData. stop cancels the cycle.
 * StateReceiver separately flushes DataCollector on one of two broadcast actions.
 */
package com.baidu.location;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

class LocationScheduler implements LocationConstants, Stoppable {
    /**
     * Shared input for the outer decodeString. The window it reads is chosen by the count
     * argument.
     */
    private static final byte[] encodedBytes = {90, -89, -37, -70, 10, -7, 20, -69, 56, -1, 21, -70, -69, 1, 10, -3, 19, -68, 71, -13, 10, 5, -10, -1, 21, -17, -48, -74, -4, 22, -16, 16, -18, 19, -12, 73, -7, -61, 56, -1, 21, 7, 13, -9, 19, -3, 58, 7, -8, -50, 56, -1, 21, -5, -13, -16, 13, 14, 0, -61, 54, 1, 10, -3, 19, -69, 64, 5, -10, -13, 19, 16, 3, -68, 32, 37, -10, 0, 21, -9, 8, 1, -25, 20, 15, 6, -15, 15, -60, -4, 5, -1, 9};
    private static int encodedSeed = 225;
    private final long timeoutMillis = 86100000L;
    private final static int maxRecords = 200;
    private static final int bufferLimit = 800;
    private final int recordCapacity = 200;
    private AlarmManager alarmManager = null;
    private AlarmReceiver alarmReceiver = null;
    private PendingIntent alarmIntent = null;
    private Context context = null;
    private long lastStartMillis = 0L;
    private long[] timestamps = new long[20];
    private int timestampIndex = 0;
    private CellTracker.CellSnapshot lastLocation = null;
    private String lastBssid = null;
    private int mode = 1;
    private boolean running = false;
    private boolean hasFix = false;
    private boolean enabled = false;
    private Handler handler = null;
    private final int priority = 1;
    private boolean started = false;
    /**
     * Delay before the next alarm. It is reset to timeoutAc after a normal report and grows by
     * timeoutAn after each skipped one.
     */
    private long scanIntervalMillis = LocationUtil.timeoutAc;
    /**
     * Reports counted since dayStartMillis. Both values are stored in the counter file by
     * writeCounter and reloaded by readCounter.
     */
    private int dailyCount = 0;
    private long dayStartMillis = 0L;
    /**
     * Time left until the current day window ends, set once the daily count passes
     * LocationUtil.countA3.
     */
    private long pendingDelayMillis = 0L;
    /**
     * Start time of the previous scanAndReport call, used to measure the gap that is logged after
     * skipped runs.
     */
    private long lastRunMillis = 0L;
    private String lastLog = "";
    /**
     * Set when a run is skipped, so the next report appends the minutes since its previous run.
     */
    private boolean needsLog = false;
    public static final String versionTag = "com.baidu.locTest.LocationServer4.1.5";
    private static final int historyWindow = 24;
    StateReceiver stateReceiver = null;
    /**
     * recentScans and recentLocations grow together, one entry per report, and are trimmed to the
     * last three. Entries at the same index belong to the same run.
     */
    ArrayList recentScans = null;
    ArrayList recentLocations = null;
    private static String cacheFilePath;
    private static File tempFile;
    private static File stateFile;
    private String dirPath;
    long lastScanMillis;
    String cacheFileName;

    public static String unusedHook() {
        return null;
    }

    /**
     * Rebuilds a 37-offset character string as a running sum. It starts at shift+44 and adds
     * bytes[index]-2 for each next character, with index starting at 57-count. For example, offset
     * 35 gives two characters and offset 29 gives eight. The result is interned, so equal strings
     * share one instance.
     */
    private static String decodeString(int offset, int shift, int count) {
        byte[] bytes = encodedBytes;
        int index = 57 - count;
        int length = 37 - offset;
        int pos = 0, value = shift + 44;
        byte[] out = new byte[length];
        int last = length - 1;

        if (bytes == null) {
            value = value + index - 2;
            index++;
        }

        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) break;
            value = value + bytes[index] - 2;
            index++;
        }
        return new String(out, 0).intern();
    }

    static {
        // The state file path is the temp data directory plus a decoded file name. initCacheFile
        // later creates the file there.
        String base = tempDataPath;
        byte key = encodedBytes[72];
        cacheFilePath = base + decodeString(29, key, key | 8);
        tempFile = null;
        stateFile = null;
    }

    public LocationScheduler(Context ctx) {
        this.dirPath = LocationScheduler.tempDataPath + decodeString(30, encodedBytes[72], encodedBytes[29]);
        byte key = encodedBytes[8];
        this.cacheFileName = decodeString(29, key, key - 3);
        this.context = ctx;
        this.lastScanMillis = 0L;
        try {
            // Constructing StateReceiver registers it at once. If that throws, the field stays
            // null and scheduling continues without it.
            this.stateReceiver = new StateReceiver();
        } catch (Exception e) {
            this.stateReceiver = null;
        }
        synchronized (this) {
            // All alarm setup happens only while AppContext.isServing holds. Otherwise handler and
            // the alarm fields stay null and started stays false.
            if (AppContext.isServing) {
                // The no-argument Handler binds to the constructing thread's Looper, so
                // scanAndReport runs on that thread.
                this.handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (!AppContext.isServing) return;
                        switch (msg.what) {
                            case 1:
                                try {
                                    scanAndReport();
                                } catch (Exception e) {
                                    // If a run throws before setting its alarm, this re-arms one
                                    // with the current interval so the cycle does not stop.
                                    if (started && alarmManager != null) {
                                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + scanIntervalMillis, alarmIntent);
                                    }
                                }
                                break;
                        }
                    }
                };
                this.lastStartMillis = System.currentTimeMillis();
                byte b = encodedBytes[74];
                this.alarmManager = (AlarmManager) this.context.getSystemService(this.decodeString(b, b | 21, encodedBytes[84]));
                this.alarmReceiver = new AlarmReceiver();
                byte b3 = encodedBytes[58];
                // The receiver filter and the PendingIntent below use the same decoded action, so
                // each alarm reaches alarmReceiver.
                this.context.registerReceiver(this.alarmReceiver, new IntentFilter(this.decodeString(b3, b3 | 55, encodedBytes[58])));
                byte b5 = encodedBytes[58];
                // A matching pending broadcast is reused with its extras refreshed.
                this.alarmIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(this.decodeString(b5, b5 | 55, encodedBytes[58])), PendingIntent.FLAG_UPDATE_CURRENT);
                long now = System.currentTimeMillis();
                // The first run comes about one second after construction.
                this.alarmManager.set(AlarmManager.RTC_WAKEUP, now + 1000L, this.alarmIntent);
                this.scanIntervalMillis = LocationUtil.timeoutAc;
                this.recentScans = new ArrayList();
                this.recentLocations = new ArrayList();
                // Loads the persisted daily count before started is set, so the first run sees the
                // stored day window.
                this.readCounter();
                // started is set last, so scanAndReport does nothing until every field above is
                // ready.
                this.started = true;
            }
        }
    }

    /**
     * The counter file holds the day start as a long at offset 0, the marker 2125 at 8, the count
     * at 12, and 2125 again at 16. A new day rewrites the header and zeroes the count in memory.
     * Otherwise only the bytes from 12 onward are rewritten. I/O errors are ignored, so the
     * in-memory count can run ahead of the file.
     */
    private void writeCounter(boolean isNewDay) {
        String extDir = LocationUtil.getExternalDir();
        if (extDir == null) {
            return;
        }
        String entirePath = extDir + File.separator + this.decodeString(encodedBytes[29], encodedBytes[60], 44) + this.cacheFileName;
        try {
            RandomAccessFile file = new RandomAccessFile(entirePath, this.decodeString(35, -encodedBytes[3], encodedBytes[31]));
            if (isNewDay) {
                file.seek(0L);
                file.writeLong(System.currentTimeMillis());
                file.writeInt(2125);
                this.dailyCount = 0;
                this.dayStartMillis = System.currentTimeMillis();
            } else {
                file.seek(12L);
            }
            file.writeInt(this.dailyCount);
            file.writeInt(2125);
            file.close();
        } catch (Exception ex) {}
    }

    /**
     * Creates the state file only when it is missing. The header is two -1 ints, an int 0, a long
     * 0 and two int 0s, 28 bytes in all. An existing file is left untouched, and any exception
     * leaves stateFile null.
     */
    public static void initCacheFile() {
        try {
            if (cacheFilePath != null) {
                stateFile = new File(cacheFilePath);
                if (!stateFile.exists()) {
                    File dir = new File(tempDataPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    stateFile.createNewFile();
                    RandomAccessFile file = new RandomAccessFile(stateFile, decodeString(35, -encodedBytes[3], encodedBytes[31]));
                    file.seek(0L);
                    file.writeInt(-1);
                    file.writeInt(-1);
                    file.writeInt(0);
                    file.writeLong(0L);
                    file.writeInt(0);
                    file.writeInt(0);
                    file.close();
                }
            } else {
                stateFile = null;
            }
        } catch (Exception ex) {
            stateFile = null;
        }
    }

    /**
     * Accepts the stored values only if both 2125 markers read back. A missing or damaged file
     * sets dayStartMillis to 0. The next report then finds more than 86400000 ms elapsed, so it
     * treats the run as a new day and rewrites the header.
     */
    private void readCounter() {
        long storedDay = 0L;
        int storedCount = 0;
        boolean valid = false;
        String extDir = LocationUtil.getExternalDir();
        if (extDir == null) {
            return;
        }
        String entirePath = extDir + File.separator + this.decodeString(encodedBytes[29], encodedBytes[60], 44) + this.cacheFileName;
        try {
            RandomAccessFile file = new RandomAccessFile(entirePath, this.decodeString(encodedBytes[75] - 1, -encodedBytes[3], encodedBytes[29]));
            file.seek(0L);
            storedDay = file.readLong();
            int magic = file.readInt();
            if (magic == 2125) {
                storedCount = file.readInt();
                magic = file.readInt();
                if (magic == 2125) {
                    valid = true;
                }
            }
            file.close();
        } catch (Exception ex) {}
        if (valid) {
            this.dailyCount = storedCount;
            this.dayStartMillis = storedDay;
        } else {
            this.dailyCount = 0;
            this.dayStartMillis = 0L;
        }
    }

    /**
     * A linear test on the two similarity scores. A true result lets a report go ahead, and false
     * marks the run as skipped. For example, scores 0 and 0 give 0.843, which is true. Scores 0.3
     * and 0.3 give -0.659 - 0.212 + 0.843 = -0.028, which is false, so two scans this alike
     * produce no report.
     */
    boolean isSimilar(double neighborSim, double widerSim) {
        return -2.1971522 * neighborSim + -0.70587059 * widerSim + 0.8428018 > 0.0;
    }

    public boolean isKeyguardLocked() {
        // The caller catches any exception thrown here and falls back to a third status string.
        KeyguardManager mgr = (KeyguardManager) this.context.getSystemService(this.decodeString(29, 63, 29));
        return mgr.inKeyguardRestrictedInputMode();
    }

    public synchronized void stop() {
        // Clearing started first makes any message still queued on the handler return at once.
        this.started = false;
        if (this.alarmReceiver != null) {
            this.context.unregisterReceiver(this.alarmReceiver);
        }

        this.alarmReceiver = null;
        if (this.alarmManager != null && this.alarmIntent != null) {
            this.alarmManager.cancel(this.alarmIntent);
        }

        this.alarmManager = null;
        this.alarmIntent = null;
        tempFile = null;
        this.recentScans.clear();
        this.recentLocations.clear();
        this.recentScans = null;
        this.recentLocations = null;
        this.lastScanMillis = 0L;
        this.lastRunMillis = 0L;
        this.lastLog = "";
        this.needsLog = false;
    }

    void scanAndReport() {
        if (!this.started) {
            return;
        }
        long intervalMillis = 0L;
        if (this.lastRunMillis != 0L) {
            // The time since the previous run plus 30 s, or 0 on the first run. For example, a
            // previous run 10 minutes ago gives 630000 ms, which is later logged as 10 minutes.
            intervalMillis = System.currentTimeMillis() - this.lastRunMillis + 30000L;
        }

        // The run time is recorded before the early returns below, so a retry also counts as a
        // run.
        this.lastRunMillis = System.currentTimeMillis();
        String extDir = LocationUtil.getExternalDir();
        if (extDir == null) {
            // Without an external directory or a current cell, nothing is reported and a retry is
            // set after timeoutAI.
            this.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LocationUtil.timeoutAI, this.alarmIntent);
            return;
        }
        CellTracker.CellSnapshot currentCell = CellTracker.getInstance().getCurrentCell();
        if (currentCell == null) {
            this.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LocationUtil.timeoutAI, this.alarmIntent);
            return;
        }
        WifiScanner.ScanSnapshot scanSnapshot = WifiScanner.getInstance().getFreshSnapshot();
        boolean isFirstScan = false;
        // lastScanMillis is 0 before the first report and after stop. That run starts fresh
        // history and gets a leading marker in the payload.
        if (this.lastScanMillis == 0L) {
            isFirstScan = true;
            this.recentScans.clear();
            this.recentLocations.clear();
        }
        int similarityLevel = 0;
        if (!isFirstScan) {
            int size = this.recentLocations.size();
            // The new scan is compared only when the latest stored cell matches the current one.
            // Otherwise the run is always reported.
            if (size > 0 && currentCell.isSameCell((CellTracker.CellSnapshot) this.recentLocations.get(size - 1))) {
                if (this.recentScans.size() >= size) {
                    WifiScanner.ScanSnapshot lastScan = (WifiScanner.ScanSnapshot) this.recentScans.get(size - 1);
                    double simScore = WifiScanner.computeSimilarity(scanSnapshot, lastScan);
                    WifiFingerprint fpA = new WifiFingerprint(lastScan);
                    WifiFingerprint fpB = new WifiFingerprint(scanSnapshot);
                    double cosineSim = fpA.similarity(fpB);
                    if (!this.isSimilar(simScore, cosineSim)) {
                        similarityLevel = -1;
                    }
                }
            }
        }

        boolean skipped = similarityLevel < 0;
        if (!skipped) {
            // A negative elapsed time, such as after the clock moves back, also starts a new day.
            boolean newDay = System.currentTimeMillis() - this.dayStartMillis > 86400000L || System.currentTimeMillis() - this.dayStartMillis < 0L;
            if (newDay) {
                this.dailyCount = 0;
                this.writeCounter(true);
            } else {
                this.dailyCount++;
                this.writeCounter(false);
            }
            if (this.dailyCount > LocationUtil.countA3) {
                // Once the daily count passes the limit, the remaining time of the 24-hour window
                // is held for scheduling.
                this.pendingDelayMillis = this.dayStartMillis + 86400000L - System.currentTimeMillis();
            }
        }

        // More than 15 minutes left in an exhausted window pushes the next alarm to the window's
        // end, and the pending delay is then consumed.
        if (this.pendingDelayMillis > 900000L) {
            this.scanIntervalMillis = this.pendingDelayMillis;
            this.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + this.scanIntervalMillis, this.alarmIntent);
            this.pendingDelayMillis = 0L;
        } else if (similarityLevel < 0) {
            // Skipped runs back off step by step. The cap is timeoutAI when the scan saw networks
            // and timeoutAC when it saw none.
            this.scanIntervalMillis += LocationUtil.timeoutAn;
            if (scanSnapshot != null && scanSnapshot.scanResults != null && scanSnapshot.scanResults.size() != 0) {
                if (this.scanIntervalMillis > LocationUtil.timeoutAI) {
                    this.scanIntervalMillis = LocationUtil.timeoutAI;
                }
            } else if (this.scanIntervalMillis > LocationUtil.timeoutAC) {
                this.scanIntervalMillis = LocationUtil.timeoutAC;
            }
            this.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + this.scanIntervalMillis, this.alarmIntent);
            this.needsLog = true;
        } else {
            this.scanIntervalMillis = LocationUtil.timeoutAc;
            this.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + this.scanIntervalMillis, this.alarmIntent);
            // A gap of over 14 minutes since the last scan clears history, so the next comparison
            // never uses stale data.
            if (System.currentTimeMillis() - this.lastScanMillis > 840000L) {
                this.recentScans.clear();
                this.recentLocations.clear();
            }
        }

        // The scan time is recorded even for skipped runs, so the 14-minute check measures from
        // the latest scan.
        this.lastScanMillis = System.currentTimeMillis();
        if (skipped) {
            return;
        }
        StringBuffer payload = new StringBuffer(200);
        if (isFirstScan) {
            payload.append(this.decodeString(encodedBytes[75] - 1, encodedBytes[18], encodedBytes[29]));
        }
        payload.append(this.decodeString(encodedBytes[75] - 1, -encodedBytes[27], encodedBytes[29]));
        payload.append(3);
        // Time in units of 2^15 ms, about 32.8 s each. The same value is passed to DataCollector
        // when the screen is unlocked.
        int t = (int) (System.currentTimeMillis() >> 15);
        payload.append(this.decodeString(encodedBytes[75] - 1, (encodedBytes[75] - 1) << 1, encodedBytes[29]));
        payload.append(t);
        if (currentCell.isValid()) {
            // For MCC 460 a shorter marker replaces the country code. Any other code is written
            // out with a separator.
            if (currentCell.mcc == 460) {
                payload.append(this.decodeString(35, 76, 30));
            } else {
                payload.append(this.decodeString(encodedBytes[75] - 1, 76, encodedBytes[29]));
                payload.append(currentCell.mcc);
                byte b2 = encodedBytes[58];
                payload.append(this.decodeString(encodedBytes[75] - 1, b2, b2 | 44));
            }
            payload.append(currentCell.mnc);
            byte b3 = encodedBytes[58];
            payload.append(this.decodeString(encodedBytes[75] - 1, b3, b3 | 44));
            payload.append(currentCell.lac);
            byte b4 = encodedBytes[58];
            payload.append(this.decodeString(encodedBytes[75] - 1, b4, b4 | 44));
            payload.append(currentCell.cid);
        }

        String currentBssid = WifiScanner.getInstance().getConnectedBssid();
        int wifiCount = 0;
        boolean connectedFound = false;
        String distantWifi = null;
        if (scanSnapshot != null && scanSnapshot.scanResults != null) {
            for (int i = 0; i < scanSnapshot.scanResults.size(); i++) {
                ScanResult result = (ScanResult) scanSnapshot.scanResults.get(i);
                // Separator characters are stripped from the BSSID, and the signal is written as a
                // positive number.
                String bssid = result.BSSID.replace(this.decodeString(encodedBytes[75] - 1, encodedBytes[57], 44), "");
                int signal = result.level;
                if (signal < 0) {
                    signal = -signal;
                }

                // At most three networks are written, and the loop ends once the third is in.
                if (wifiCount < 3) {
                    // past the first two entries, keep one foreign network aside while the connected one is still missing
                    if (i >= 2 && !connectedFound && currentBssid != null && !currentBssid.equals(bssid)) {
                        if (distantWifi == null) {
                            byte b8 = encodedBytes[58];
                            StringBuilder sb = new StringBuilder();
                            sb.append(this.decodeString(encodedBytes[75] - 1, b8, b8 | 44)).append(bssid).append(this.decodeString(encodedBytes[75] - 1, encodedBytes[84], 44)).append(signal);
                            distantWifi = sb.toString();
                        }
                        continue;
                    }
                    // Index 0 is never stashed, so the first entry always gets the leading marker
                    // and later entries get the separator.
                    if (i == 0) {
                        payload.append(this.decodeString(encodedBytes[75] - 1, 75, encodedBytes[29]));
                    } else {
                        byte sep = encodedBytes[58];
                        payload.append(this.decodeString(encodedBytes[75] - 1, sep, sep | 44));
                    }
                    payload.append(bssid);
                    // The connected network gets one of two flags, chosen by whether its
                    // upper-cased capabilities contain either decoded marker. Empty capabilities
                    // get the second flag.
                    if (currentBssid != null && currentBssid.equals(bssid)) {
                        String caps = result.capabilities;
                        if (!TextUtils.isEmpty(caps)) {
                            caps = caps.toUpperCase(Locale.CHINA);
                            if (caps.contains(this.decodeString(34, 43, 2)) || caps.contains(this.decodeString(34, 43, -encodedBytes[28]))) {
                                payload.append(this.decodeString(encodedBytes[75] - 1, encodedBytes[66], encodedBytes[29]));
                            } else {
                                int b5 = encodedBytes[75] - 1;
                                payload.append(this.decodeString(b5, b5 | 26, encodedBytes[29]));
                            }
                        } else {
                            int b6 = encodedBytes[75] - 1;
                            payload.append(this.decodeString(b6, b6 | 26, encodedBytes[29]));
                        }
                        connectedFound = true;
                    }
                    payload.append(this.decodeString(encodedBytes[75] - 1, encodedBytes[84], 44) + signal);
                    wifiCount++;
                }

                if (wifiCount > 2) break;
            }

            // The stashed network fills the third slot only if the connected one never appeared.
            if (wifiCount < 3 && distantWifi != null) {
                payload.append(distantWifi);
            }
        }
        String statusStr;
        try {
            // The status string records lock state. Only unlocked runs pass the time value to
            // DataCollector.
            if (this.isKeyguardLocked()) {
                statusStr = this.decodeString(35, 77, 45);
            } else {
                statusStr = this.decodeString(35, 77, 46);
                DataCollector.getInstance().recordTimestamp(t);
            }
        } catch (Exception ex) {
            statusStr = this.decodeString(encodedBytes[75] - 1, 77, encodedBytes[29]);
        }

        if (ConnectivityMonitor.getInstance().getNetworkType() != null) {
            statusStr = statusStr + ConnectivityMonitor.getInstance().getNetworkType();
        }

        payload.append(statusStr);
        // After a skipped run, the first report to follow appends the gap in whole minutes. The
        // flag is cleared even when the gap is 0.
        if (this.needsLog) {
            if (intervalMillis > 0L) {
                long interval = intervalMillis / 60000L;
                this.lastLog = this.decodeString(encodedBytes[75] - 1, -encodedBytes[3], encodedBytes[29]) + interval;
                payload.append(this.lastLog);
                this.lastLog = "";
            }
            this.needsLog = false;
        }
        System.currentTimeMillis();
        // The record is sent together with the external directory path, and only runs that were
        // not skipped reach this call.
        Jni.sendData(extDir, payload.toString());
        // Both histories are appended together and trimmed from the front to three, so their
        // indexes stay aligned.
        this.recentScans.add(scanSnapshot);
        while (this.recentScans.size() > 3) {
            this.recentScans.remove(0);
        }
        this.recentLocations.add(currentCell);
        while (this.recentLocations.size() > 3) {
            this.recentLocations.remove(0);
        }
    }

    public class AlarmReceiver extends BroadcastReceiver {
        private static final byte[] encodedBytes = { 86, -125, 31, 11, -16, -2, 59, -56, -3, -12, 1, -21, 67, -66, -7, 8, 11, -21, -18, -5, 66, -34, -39, 8, -2, -23, 7, -10, -3, 23, -22, -17, -8, 13, -17, 58, 2, -7, -1, -11 };
        private static int encodedSeed = 71;

        /**
         * Rebuilds a 37-2*offset character string. It starts at 99-4*shift and subtracts
         * bytes[index]+4 for each next character, with index moving forward from 3-3*count.
         */
        private static String decodeString(int offset, int shift, int count) {
            int pos = -1, index = 3 - count * 3;
            byte[] bytes = encodedBytes;
            int length = 37 - offset * 2;
            int value = 99 - shift * 4;
            byte[] out = new byte[length];
            int last = length - 1;

            if (bytes == null) {
                value = index + -value - 4;
            }
            while (true) {
                out[++pos] = (byte) value;
                if (pos == last) break;
                index++;
                value = value + -bytes[index] - 4;
            }
            return new String(out, 0);
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            int idx = encodedBytes[10] - 1;
            if (action.equals(this.decodeString(idx, idx, idx).intern())) {
                LocationScheduler.this.handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Treats a scan as a vector keyed by BSSID, with weight 100-|level|, so stronger signals weigh
     * more.
     */
    class WifiFingerprint {
        public static final double HIGH_THRESHOLD = 0.8;
        public static final double LOW_THRESHOLD = 0.7;
        private HashMap signalByBssid = new HashMap<String, Integer>();
        /**
         * The norm starts at 1.0, so a scan with no results has norm 1 and a similarity of 0.
         */
        private double norm = 1.0;

        public WifiFingerprint(WifiScanner.ScanSnapshot scanSnapshot) {
            if (scanSnapshot.scanResults != null) {
                int count = 0;
                for (Object obj : scanSnapshot.scanResults) {
                    ScanResult result = (ScanResult) obj;
                    int level = Math.abs(result.level);
                    this.signalByBssid.put(result.BSSID, Integer.valueOf(level));
                    this.norm += (100 - level) * (100 - level);
                    count++;
                    // The count is checked after each insert, so at most 17 results go into the
                    // vector.
                    if (count > 16) {
                        break;
                    }
                }
                this.norm = Math.sqrt(this.norm);
            }
        }

        public double getNorm() {
            return this.norm;
        }

        /**
         * Divides the dot product over shared BSSIDs by both norms. The extra 1 in each norm keeps
         * identical scans just below 1. For example, one network at -40 gives 3600 / 3601, about
         * 0.9997.
         */
        double similarity(WifiFingerprint other) {
            double dotProduct = 0.0;
            Set keys = this.signalByBssid.keySet();
            for (Object key : keys) {
                int level = ((Integer) this.signalByBssid.get(key)).intValue();
                Integer otherLevel = (Integer) other.getSignalMap().get(key);
                if (otherLevel == null) {
                    continue;
                }
                dotProduct += (100 - level) * (100 - otherLevel.intValue());
            }
            return dotProduct / (this.norm * other.getNorm());
        }

        public HashMap getSignalMap() {
            return this.signalByBssid;
        }
    }

    class StateReceiver extends BroadcastReceiver {
        private static final byte[] encodedBytes = { 108, 1, 61, -85, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 42, -11, 20, -8, 5, 14, 22, -11, 4, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 42, -11, 20, -8, 5, 14, 22, -11, -4, 5 };
        private static int encodedSeed = 160;
        boolean registered = false;

        /**
         * Rebuilds a length+31 character string. It starts at 97-3*offset and adds bytes[index]-5
         * for each next character, with index starting at 34-30*offset2.
         */
        private static String decodeString(int offset, int length, int offset2) {
            int pos = 0, value = 97 - offset * 3;
            int index = 34 - offset2 * 30;
            int total = length + 31;
            byte[] bytes = encodedBytes;
            byte[] out = new byte[total];

            if (bytes == null) {
                value = total + value - 5;
                index++;
            }
            while (true) {
                int slot = pos++;
                out[slot] = (byte) value;
                if (pos == total) break;
                value = value + bytes[index] - 5;
                index++;
            }
            return new String(out, 0);
        }

        public StateReceiver() {
            register(AppContext.getServiceContext());
        }

        public void register(Context ctx) {
            // The flag makes repeated calls register the receiver only once.
            if (!this.registered) {
                this.registered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(decodeString(encodedBytes[9], encodedBytes[1], encodedBytes[9]).intern());
                byte key = encodedBytes[9];
                filter.addAction(decodeString(key, key, encodedBytes[1]).intern());
                ctx.registerReceiver(this, filter);
            }
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            byte key = encodedBytes[9];
            String intentA = decodeString(key, key, encodedBytes[1]).intern();
            String intentB = decodeString(encodedBytes[9], encodedBytes[1], encodedBytes[9]).intern();

            // Only the second registered action flushes DataCollector. The first action is
            // received but does nothing.
            if (!action.equals(intentA) && action.equals(intentB)) {
                DataCollector.getInstance().flush();
            }
        }
    }
}
