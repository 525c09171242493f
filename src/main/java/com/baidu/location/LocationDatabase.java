/*
 * Keeps an on-device SQLite cache that maps cell strings and encoded BSSIDs to positions, so a
 * position can be reported from stored data. Writes come through persistLocation, which starts one
 * CacheUpdateTask; that task calls storeServerResponse and then storeScanResults inside one
 * transaction on its own connection. Reads come through getLocation: refreshFromScans fills the
 * cell-based and scan-based fields of the singleton, and formatLocation turns them into the string
 * handed to BDLocation. scheduleTrim later counts rows and starts a CacheTrimTask when a table
 * grows past 10000 rows. Each table stores coordinates with fixed additive offsets that are added
 * on write and subtracted on read.
 */
package com.baidu.location;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Message;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Single shared instance that holds the last cell-based and scan-based positions between calls.
 * Every database method opens and closes its own connection, except the two store methods, which
 * use the connection passed in.
 */
class LocationDatabase implements Stoppable, LocationConstants {

    /**
     * Byte table read by decodeString. Its entries are also indexed directly to form decodeString
     * arguments, so changing any byte changes every table name, column name and SQL fragment built
     * from it.
     */
    private static final byte[] stringData = {
        75, 85, 105, 52, 1, -2, 8, 7, -19, -51, 8, -12, 3, -9, 24, 8, -7, -6, -69, 28, -30, 1, 11, -2, 5, -16, 8, 5, -18, 14, -14, -5, 18, -16, -38, 51, -20, 0, 9, -8, -38, 40, -4, -39, 45, 0, 4, -53, 36, 18, -16, 9, 0, -2, -52, 65, 1, -2, 8, 7, -19, -51, 8, -18, 
64, -6, -69, 34, 4, -8, 16, -43, 11, -5, -8, -10, 47, 1, -10, 3, -13, 16, 6, -58, 42, -7, 19, -46, 71, -12, 3, -9, -70, 35, 10, 5, -20, 9, -8, -26, 
71, -20, 5, -72, 35, 10, 5, -20, 9, -8, -26, -13, 83, 4, -10, -12, -70, 35, 10, 5, -20, 9, -8, -38, 11, -13, 64, 1, -68, 40, 4, 5, -44, 17, 9, 
-11, 66, 12, -1, -4, 2, -81, 23, -25, 19, 0, -22, 90, -1, 9, -11, 66, 12, -1, -4, 2, -81, 23, -25, 19, -4, -18, 90, -1, 2, 64, -69, 9, -11, 86, -88, 
23, -25, 2, 64, -69, 90, -82, -11, 79, -18, 2, 4, 11, -3, -82, 23, -25, 2, 64, -69, 9, -11, 70, 9, -49, 33, 6, -1, -42, 36, -8, 12, -8, -3, -2, -67, 
23, -25, 2, 60, -65, 90, -1, 0, -1, -14, 13, 1, -10, 7, -3, 8, -12, 3, -9, 60, 6, -70, 53, -3, 1, -20, 5, 31, -15, 6, -8, -3, 16, -85, 9, -11, 69, 11, -4, 
-3, -78, 86, -9, -10, -71, 86, -16, -4, 12, -14, -70, 72, -6, -69, 28, -30, 1, -18, 2, 4, 11, -3, -15, 6, -8, -3, 16, -85, 9, -11, 69, 11, -4, -3, -78, 65, 1, -2, 8,
7, -19, -51, 8, -26, 86, -16, -4, 12, -14, -70, 72, -6, -69, 28, -30, 1, -2, -7, 4, 5, 14, -14, -5, 18, -16, -38, 51, -20, 0, 9, -8, -38, 40, -4, -39, 45, 0, 4, -53, 36, 18, -16, 9, 0, -2, -52, 86, -9, -10, -63, 64, -6, -69, 34, 4, -8, 16, -43, 8, 3, -13, -10, 47, 1, -10, 3, -13, 16, 6, -58, 42, -7, 19, -46, 
64, -3, 8, -12, 3, -9, -70, 35, 10, 5, -20, 9, -8, -26, 71, -12, 3, -9, -70, 35, 10, 5, -20, 9, -8, -26, -13, 64, 1, -68, 40, 4, 5, -41, -13,
65, 0, -68, 40, 4, 5, -41, -13, 66, -1, -68, 40, 4, 5, -44, 17, 4, -10, -12, 9, -11, 66, 12, -1, -4, 2, -81, 23, -25, 19, -1, -21, 90, -82, -11, 
64, 11, -2, 5, -16, 8, 5, -83, 23, 64, -90, 77, -2, -7, 4, 5, -83, 23, 64, -90, 85, -87, 23, -9, -10, -6, 9, -11, 66, 12, -1, -4, 2, -81, 23, -25, 19, 1, -23,
90, -82, -11, 64, 11, -2, 5, -16, 8, 5, -83, 23, 64, -90, 77, -2, -7, 4, 5, -83, 23, 64, -90, 85, -87, 23, 12, -1, -4, 2, -90, 79, -14, 13, 1, -10, 7, -83, 
23, 64, -90, 81, -12, 3, -9, -68, 23, -25
    };
    /**
     * Only masked with constants to form decodeString arguments. It is never reassigned, so those
     * arguments never change.
     */
    private static int stringKey = 219;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LocationDatabase instance = null;
    /**
     * Cell string of the most recent cell-table query, recorded whether or not a row was found.
     */
    private String cachedKey = null;
    /**
     * True only when the last cell query found a row. It selects the acceptance rule in
     * estimateFromScanResults and the source used in formatLocation.
     */
    private boolean hasCachedFix = false;
    /**
     * Set by estimateFromScanResults when at least one stored point was accepted, and cleared at
     * the start of every run.
     */
    private boolean hasScanFix = false;
    private boolean hasPendingWrite = false;
    private String lastKey = null;
    private int unusedCount = 0;
    /**
     * The cell position with its storage offsets already removed. The radius is read back from the
     * same row.
     */
    private double cachedLongitude = 0.0;
    private double cachedLatitude = 0.0;
    private double cachedRadius = 0.0;
    /**
     * Mean of the accepted scan points, valid only while hasScanFix is true.
     */
    private double scanLongitude = 0.0;
    private double scanLatitude = 0.0;
    /**
     * Time of the last cell-table query, set even when no row matched.
     */
    private long lastQueryTime = 0;
    private boolean unusedFlag = false;
    /**
     * Set on the calling thread by persistLocation and cleared on the background thread by
     * CacheUpdateTask. Being volatile lets the clear become visible to later callers.
     */
    private volatile boolean isWriting = false;
    private final int scanLimit = 6;
    private final int maxCacheEntries = 10000;
    /**
     * Name of the cell table. storeServerResponse and trimOldEntries build the same name again
     * with an identical decodeString call instead of reading this field.
     */
    private final String locationTable;
    /**
     * Name of the scan table, which is written by storeScanResults.
     */
    private final String wifiTable;
    /**
     * The data directory followed by a built file name. Every connection in this class opens this
     * path.
     */
    private final String databasePath;
    private boolean enabled;

    /**
     * Builds an interned string from the shared byte table. Each argument triple always yields the
     * same string, so table and column names must be made with identical calls where they are read
     * and written.
     */
    private static String decodeString(int length, int shift, int base) {
        // Reading starts at index 500 - length, because pos is incremented before each read. For
        // example, length 496 first reads index 4.
        int pos = 499 - length;
        int idx = 0;
        byte[] bytes = stringData;
        // The output is base + 1 bytes long, so a base below -1 gives a negative array size and
        // throws.
        int len = base + 1;
        // The first output byte is shift + 34. Each later byte is the previous byte plus the table
        // entry plus 1, truncated to a byte.
        int cur = shift + 34;
        byte[] buf = new byte[len];
        int last = len - 1;
        if (bytes == null) {
            cur = pos + last + 1;
        }
        while (true) {
            pos += 1;
            buf[idx] = (byte) cur;
            if (idx == last) {
                break;
            }
            idx += 1;
            cur = cur + bytes[pos] + 1;
        }
        // This String constructor takes each byte as the low half of a char with a zero high byte,
        // so no charset is involved. Interning makes identical calls return the same instance.
        return new String(buf, 0).intern();

    }

    /**
     * A failure to create the database is swallowed, so the instance is always built.
     */
    private LocationDatabase() {
        // The names are computed once here. Other methods rebuild them with the same argument
        // triples, so these calls must change together with those.
        locationTable = decodeString(496, stringData[64], stringData[7]);
        wifiTable = decodeString(-stringData[87], stringData[1], stringData[140]);
        databasePath = AppContext.dataDirectory + decodeString(274, stringData[217], stringData[24]);
        this.enabled = true;
        // This runs on every construction, so the schema statements run each time the singleton is
        // first created in a process.
        try {
            this.createDatabase();
        } catch (Exception v0) {
        }
    }

    /**
     * Lazy creation with no locking. Two threads that both see null would each build an instance.
     */
    public static LocationDatabase getInstance() {
        if(LocationDatabase.instance == null) {
            LocationDatabase.instance = new LocationDatabase();
        }

        return LocationDatabase.instance;
    }

    /**
     * Does no deleting itself. It counts rows on the calling thread and passes the deletion to a
     * background CacheTrimTask, one flag per table.
     */
    private void trimOldEntries() {
        SQLiteDatabase database = null;

        try {
            // A failed open leaves database null, and the method then returns without checking
            // sizes.
            database = SQLiteDatabase.openOrCreateDatabase(this.databasePath, null);
        }
        catch(Exception v2) {
        }

        if(database == null) {
            return;
        }

        // The counts use the same table names as the constructor, so the trim checks the tables
        // that are written.
        long scanEntries = DatabaseUtils.queryNumEntries(database, decodeString(-stringData[87], stringData[1], stringData[140]));
        long cellEntries = DatabaseUtils.queryNumEntries(database, decodeString(496, stringData[64], stringData[7]));

        // The limit is 10000 rows per table, the same as maxCacheEntries.
        boolean trimScan = scanEntries > 10000L;
        boolean trimCell = cellEntries > 10000L;

        if(trimScan || trimCell ) {

            // The flag order is scan table first, then cell table, which matches conditions[0] and
            // conditions[1] in trimEntries.
            new CacheTrimTask().execute(new Boolean[]{ Boolean.valueOf(trimScan), Boolean.valueOf(trimCell) });
        }

        // The count is taken on this connection only. The task opens its own connection.
        database.close();
    }

    /**
     * The cell lookup runs first because estimateFromScanResults reads hasCachedFix and the cached
     * position to choose how it accepts points.
     */
    private void refreshFromScans() {
        CellTracker.CellSnapshot snapshot = CellTracker.getInstance().getCurrentCell();
        if(snapshot != null) {
            // With no current cell snapshot the previous cell-based position stays as it was.
            this.loadCachedLocation(snapshot.toCellString());
        }

        // The snapshot's scanResults field is read at once, so a null snapshot here throws.
        this.estimateFromScanResults(WifiScanner.getInstance().getRecentSnapshot());
    }

    /**
     * The directory and file are created first because openOrCreateDatabase does not create
     * missing parent directories.
     */
    private void createDatabase() {
        // Every step sits in one try block. A failure at any point leaves the schema uncreated and
        // reports nothing.
        try {
            File dataDir = new File(AppContext.dataDirectory);
            File dbFile = new File(this.databasePath);

            if(!dataDir.exists()) {
                dataDir.mkdirs();
            }

            if(!dbFile.exists()) {
                dbFile.createNewFile();
            }

            // If the file still does not exist, the schema is not created. Later opens then work
            // on an empty database and their queries fail inside their own catch blocks.
            if(!dbFile.exists()) {
                return;
            }

            // The file is opened by File here, while the other methods open the same location by
            // path string.
            SQLiteDatabase cacheDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            cacheDB.execSQL(decodeString(471, stringData[196], stringData[2]));
            cacheDB.execSQL(decodeString(stringKey & 0x3e5, stringData[196], stringData[2]));
            // Version 1 is recorded after both schema statements have run.
            cacheDB.setVersion(1);
            cacheDB.close();
        }
        catch (Exception exception) {
        }
    }

    /**
     * 根据缓存估算结果生成定位结果字符串
     *
     * @param verbose 选择输出格式
     * @return 生成的位置描述字符串
     */
    private String formatLocation(boolean verbose) {
        // All three values stay 0.0 when neither source has a position. They are still passed to
        // setOrigin in that case.
        double longitude = 0.0D;
        double latitude = 0.0D;
        double radius = 0.0D;

        // In the short form this is the boolean format argument. It is true for a scan-based
        // position, and for a cell-based one it follows hasCellChanged.
        boolean useGps = false;
        // Used as a flag: 0 means no position, 1 means one of the two sources supplied one.
        int hasLocation = 0;

        String result = null;

        // The scan fix takes precedence over the cached cell fix and always reports a radius of
        // 246.4.
        if(this.hasScanFix) {
            hasLocation = 1;
            longitude = this.scanLongitude;
            latitude = this.scanLatitude;
            radius = 246.4;
            useGps = true;
        }
        else if(this.hasCachedFix) {
            hasLocation = 1;

            longitude = this.cachedLongitude;
            latitude = this.cachedLatitude;
            radius = this.cachedRadius;
            // Only this branch asks LocationRequester, so a scan-based position never depends on
            // the cell-change state.
            useGps = LocationRequester.getInstance().hasCellChanged();
        }


        // The tracker is told which sources were available even when neither gave a position.
        LocationTracker.getInstance().setOrigin(this.hasCachedFix, this.hasScanFix, longitude, latitude);

        if(hasLocation != 0) {
            String getMyLocation;
            if(verbose) {
                byte sep = stringData[37];
                // The string is a prefix, the current time, a middle piece and a suffix. The long
                // and short forms differ only in the middle piece, which is built from
                // stringData[1] in the long form and from -stringData[71] in the short form.
                getMyLocation = decodeString(sep, sep | 89, stringData[32])
                        + LocationUtil.formatCurrentTime()
                        + decodeString(stringData[1], stringData[37], -stringData[43])
                        + decodeString(336, stringData[37], stringData[37] | 50);
                // The format arguments are longitude, latitude, radius and a boolean, in that
                // order. The verbose form always passes true.
                result = String.format(Locale.CHINA, getMyLocation, Double.valueOf(longitude),
                        Double.valueOf(latitude), Double.valueOf(radius), Boolean.valueOf(true));
            } else {
                byte sep = stringData[37];
                getMyLocation = decodeString(sep, sep | 89, stringData[32])
                        + LocationUtil.formatCurrentTime()
                        + decodeString(-stringData[71], stringData[37], -stringData[43])
                        + decodeString(336, stringData[37], stringData[37] | 50);
                // The short form passes useGps where the long form passes true.
                result = String.format(Locale.CHINA, getMyLocation, Double.valueOf(longitude),
                        Double.valueOf(latitude), Double.valueOf(radius), Boolean.valueOf(useGps));
            }
        }
        else if(verbose) {
            byte sep = stringData[37];
            // Without a position, only the time and a fixed tail are emitted. The long and short
            // tails start at different table offsets, 366 and 351.
            result = decodeString(sep, sep | 89, stringData[32])
                    + LocationUtil.formatCurrentTime()
                    + decodeString(366, stringData[37], -stringData[235]);
        }
        else {
            byte sep = stringData[37];
            result = decodeString(sep, sep | 89, stringData[32])
                    + LocationUtil.formatCurrentTime()
                    + decodeString(351, stringData[37], -stringData[235]);
        }

        return result;
    }

    /**
     * Averages the stored positions of the first 10 scanned BSSIDs into scanLongitude and
     * scanLatitude. Rows whose lost count marks them as untrusted are dropped, and so are points
     * that fall outside the current cluster.
     */
    private void estimateFromScanResults(WifiScanner.ScanSnapshot scanSnapshot) {
        System.currentTimeMillis();
        this.hasScanFix = false;


        // The scan fix is cleared first, so every early return below leaves no fix rather than a
        // stale one from an earlier scan.
        if (scanSnapshot.scanResults == null) {
            return;
        }


        SQLiteDatabase cacheDB = null;
        try {
            cacheDB = SQLiteDatabase.openOrCreateDatabase(this.databasePath,
                null);
        } catch (Exception v6) {
        }

        if (null == cacheDB || null == scanSnapshot) {
            return;
        }

        // Number of points added to the two sums. The final mean divides by this number.
        int count = 0;

        int index = 0;

        // Next free slot in locations. It always stays even, because each seed takes two slots.
        int target_index = 0;

        // Becomes nonzero once a cluster exists. From then on, points are tested against the
        // running mean and the seed list is no longer consulted.
        int temp = 0;

        double longitude_sum = 0;

        double latitude_sum = 0;
        double[] locations = null;

        // The raw cast keeps the snapshot's list as it is. Results beyond the tenth are never
        // read.
        List<ScanResult> scanResults = (List) scanSnapshot.scanResults;

        // Stored coordinates are grouped into clusters. Without a cached cell fix, the first
        // usable point seeds a candidate list, and later points join a cluster only when they lie
        // within 1000 m of a seed. Once a cluster exists, a point must lie within 1000 m of the
        // running mean. With a cached cell fix, a point must lie within the cell radius plus 2000
        // m.
        for (ScanResult scanResult : scanResults) {

            // Only the first 10 scan results are looked at, whether or not they match a row.
            if(++index > 10) {
                break;
            }

            String BSSID = scanResult.BSSID;

            // The BSSID is normalised and encoded the same way in storeScanResults, so lookups
            // here hit the rows written there.
            StringBuilder BSSID_Builder = new StringBuilder(BSSID.replace(
                    decodeString(472, stringData[14], stringData[37]), ""));

            BSSID = Jni.getEncodedString(BSSID_Builder.toString());

            try {

                StringBuilder sql = new StringBuilder(
                    decodeString(265, stringData[511], stringData[19] + 1));
                sql.append(BSSID);
                sql.append(decodeString(486, stringData[37], stringData[4]));

                Cursor cursor = cacheDB.rawQuery(sql.toString(), null);

                // A BSSID with no stored row still counts toward the limit of 10 results.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    continue;
                }

                // 库中坐标带固定偏移存储
                double longitude = cursor.getDouble(1) - 113.2349;
                double latitude = cursor.getDouble(2) - 432.1238;
                cursor.getInt(3);
                int found_count = cursor.getInt(4);

                int lost_count = cursor.getInt(5);

                cursor.close();

                // A row whose lost count is over 8 and above its found count is not trusted. For
                // example, found 3 and lost 9 is skipped, while found 10 and lost 9 is used.
                if(lost_count > 8 && lost_count > found_count) {
                    continue;
                }

                if(!this.hasCachedFix) {
                    // A point more than 1000 m from the mean is skipped and adds nothing, so the
                    // mean only moves toward agreeing points.
                    if(temp != 0) {
                        float[] results = new float[1];
                        // The means are taken before this point is added, so the distance is
                        // measured against the cluster as it stood.
                        double getLatitude = latitude_sum / count;
                        double getLongitude = longitude_sum / count;
                        Location.distanceBetween(latitude, longitude, getLatitude,
                                getLongitude, results);

                        if (results[0] > 1000) {
                            continue;
                        }
                    } else if(locations == null) {
                        // The array holds up to 4 seed points as longitude/latitude pairs:
                        // longitude at even indexes, latitude at the next odd one.
                        locations = new double[8];
                        locations[target_index++] = longitude;
                        locations[target_index++] = latitude;
                    } else {
                        // Each seed within 1000 m of the new point is added once. For example,
                        // with seed A near the point and seed B far away, A is added, then the
                        // point is added, and count becomes 2.
                        for (int i = 0; i < target_index; i = i + 2) {
                            float[] results_1 = new float[1];

                            // distanceBetween takes latitude first, so the pair is passed as [i +
                            // 1], [i].
                            Location.distanceBetween(latitude, longitude,
                                    locations[i + 1], locations[i], results_1);

                            if (results_1[0] < 1000.0) {
                                // Once temp is set, seeds that did not match stay in the array but
                                // are never read again.
                                temp = 1;
                                longitude_sum += locations[i];
                                latitude_sum += locations[i + 1];

                                ++count;
                            }
                        }

                        // The current point joins the sum only after it matched at least one seed.
                        // Matching seeds are added once each.
                        if(temp != 0) {

                            longitude_sum += longitude;
                            latitude_sum += latitude;
                            count++;


                        } else {

                            // When all 4 seed slots hold points that disagree with each other by
                            // 1000 m or more, the scan gives no fix at all.
                            if (target_index >= 8) {
                                cacheDB.close();

                                return;
                            }

                            locations[target_index++] = longitude;
                            locations[target_index++] = latitude;
                        }
                    }

                }
                else {
                    float[] params_temp = new float[1];

                    // Latitude comes first in distanceBetween, as it does in the other calls.
                    Location.distanceBetween(latitude, longitude,
                        this.cachedLatitude, this.cachedLongitude,
                        params_temp);

                    // The allowed distance grows with the cell radius. A cell radius of 50 accepts
                    // points up to 2050 m away.
                    if (params_temp[0] > this.cachedRadius + 2000.0) {
                        continue;
                    }
                    temp = 1;
                    longitude_sum += longitude;
                    latitude_sum += latitude;
                    count++;
                }

            }
            catch (Exception exception) {

                // A failed query or cursor read skips only this result. The loop goes on with the
                // next BSSID.
                continue;
            }

            // Stops once 5 points agree. More points barely change the mean.
            if(count > 4) {
                break;
            }

        }

        // The scan position is the plain mean of the accepted points. For example, longitudes
        // 116.0, 116.2 and 116.4 give 116.2.
        if (count > 0) {
            this.hasScanFix = true;
            this.scanLongitude = longitude_sum / count;
            this.scanLatitude = latitude_sum / count;
        }

        cacheDB.close();
    }

    /*
     * 更新扫描表
     */
    private void storeScanResults(WifiScanner.ScanSnapshot scanSnapshot, BDLocation location, SQLiteDatabase cacheDB) {
        // Because && binds tighter than ||, a fix is stored only when its type is 161 and either
        // the network type string matches or the radius is under 300.
        if (location == null || location.getLocType() != 161
                || !decodeString(472, stringData[1], stringData[4]).equals(location.getNetworkLocationType())
                && !(location.getRadius() < 300)) {
            return;
        }

        if (scanSnapshot.scanResults == null) {
            return;
        }

        int count = 0;
        // Shifting by 28 bits makes one unit 268,435,456 ms, about 3.1 days. This same coarse unit
        // is written to rows here and compared in CacheTrimTask.
        int time = (int) (System.currentTimeMillis() >> 28);

        System.currentTimeMillis();

        List<ScanResult> scanResults = (List) scanSnapshot.scanResults;

        // The 6-result limit counts only results with a nonzero level, so zero-level entries never
        // take up a slot.
        for (ScanResult scanResult: scanResults) {
            // Results with level 0 are skipped, and they do not count toward the limit of 6.
            if(scanResult.level == 0) {
                continue;
            }

            if(++count > 6) {
                break;
            }

            double longitude_search = 0.0;
            double latitude_search = 0.0;
            int found_count = 0;
            int lost_count = 0;
            boolean result_array = false;

            // A new ContentValues is made for each result, so columns set for one BSSID never
            // carry over to the next.
            ContentValues values = new ContentValues();
            StringBuilder BSSID_Builder = new StringBuilder(scanResult.BSSID
                .replace(decodeString(472, stringData[14], stringData[37]), ""));

            String BSSID_String = Jni.getEncodedString(BSSID_Builder.toString());

            try {

                StringBuilder search_builder = new StringBuilder(
                    decodeString(265, stringData[511], stringData[19] + 1));
                search_builder.append(BSSID_String);
                search_builder.append(decodeString(486, stringData[37], stringData[4]));

                // The lookup is built the same way as in estimateFromScanResults, so both methods
                // read the same row for a BSSID.
                Cursor cursor = cacheDB.rawQuery(search_builder.toString(), null);

                if(cursor != null && cursor.moveToFirst()) {
                    longitude_search = cursor.getDouble(1) - 113.2349;
                    latitude_search = cursor.getDouble(2) - 432.1238;
                    cursor.getInt(3);
                    found_count = cursor.getInt(4);
                    lost_count = cursor.getInt(5);
                    result_array = true;
                }

                cursor.close();

                // A new BSSID is inserted at the current fix with both counters set to 1 and the
                // same offsets that estimateFromScanResults subtracts.
                if(!result_array) {
                    values.put(decodeString(279, stringData[0], stringData[24]), Double.valueOf(location.getLongitude() + 113.2349));
                    values.put(decodeString(489, -stringData[177], stringData[12]), Double.valueOf(location.getLatitude() + 432.1238));
                    values.put(decodeString(286, stringData[64], stringData[4]), 1);
                    values.put(decodeString(285, stringData[55], stringData[4]), 1);
                    values.put(decodeString(269, -stringData[336], stringData[4]), time);
                    values.put(decodeString(-stringData[132], stringData[88], stringData[4]), BSSID_String);
                    cacheDB.insert(decodeString(-stringData[87], stringData[1], stringData[140]), null, values);
                    continue;
                }

                // Rows are inserted with counts of 1, so a zero here only comes from data written
                // some other way. Such a row is left as it is.
                if(lost_count == 0) {
                    continue;
                }

                float[] results = new float[1];
                Location.distanceBetween(latitude_search, longitude_search, location.getLatitude(),
                        location.getLongitude(), results);

                // A fix more than 1500 m from the stored point counts against the row. Once the
                // lost count is above 10 and above three times the found count, the row is moved
                // to the new fix and both counts restart at 1.
                if(results[0] > 1500) {
                    ++lost_count;

                    // For example, found 3 with lost rising to 11 gives 11 > 10 and 11 > 9, so the
                    // row is moved. With found 4 the test 11 > 12 fails, and only the lost count
                    // is written.
                    if(lost_count > 10 && lost_count > found_count * 3) {
                        values.put(decodeString(279, stringData[0], stringData[24]), Double.valueOf(location.getLongitude() + 113.2349));
                        values.put(decodeString(489, -stringData[177], stringData[12]), Double.valueOf(location.getLatitude() + 432.1238));
                        values.put(decodeString(286, stringData[64], stringData[4]), 1);
                        values.put(decodeString(285, stringData[55], stringData[4]), 1);
                        values.put(decodeString(269, -stringData[336], stringData[4]), time);
                    } else {
                        values.put(decodeString(285, stringData[55], stringData[4]), lost_count);
                    }
                } else {
                    // Agreeing fixes update a running mean weighted by the found count. For
                    // example, stored 116.0 with found 3 plus new 116.4 gives (116.0 × 3 + 116.4)
                    // / 4 = 116.1, and found becomes 4.
                    double divide_count = found_count + 1;
                    // found_count is still the old count here, so the stored mean gets weight
                    // found_count and the new position gets weight 1.
                    double divide_sum_longitude = longitude_search * found_count + location.getLongitude();
                    double divide_sum_latitude = latitude_search * found_count + location.getLatitude();
                    double longitude_calculated = divide_sum_longitude / divide_count;
                    double latitude_calculated = divide_sum_latitude / divide_count;

                    values.put(decodeString(279, stringData[0], stringData[24]), Double.valueOf(longitude_calculated + 113.2349));
                    values.put(decodeString(489, -stringData[177], stringData[12]), Double.valueOf(latitude_calculated + 432.1238));
                    values.put(decodeString(286, stringData[64], stringData[4]), ++found_count);
                    // The time column is refreshed only when a row is moved or agrees, so rows
                    // that keep disagreeing age toward trimming.
                    values.put(decodeString(269, -stringData[336], stringData[4]), time);
                }

                // Only the columns put into values are changed. A distant fix that is not yet a
                // reset updates just the lost count.
                String update_table = decodeString(-stringData[87], stringData[1], stringData[140]);
                StringBuilder build_update = new StringBuilder(
                    decodeString(483, stringData[88], stringData[24]));
                build_update.append(BSSID_String);
                build_update.append(decodeString(478, stringData[37], stringData[37]));

                // The update selects the row by the encoded BSSID, and the key column is not in
                // values.
                cacheDB.update(update_table, values, build_update.toString(), null);
            }
            catch (Exception exception) {

            }
        }
    }

    /**
     * Reads a server JSON reply for one cell and then either stores its position in the cell
     * table, deletes the cell's row, or does nothing.
     */
    private void storeServerResponse(String content, CellTracker.CellSnapshot cellSnapshot, SQLiteDatabase cacheDB) {
        // Same test as skipCell in persistLocation. Both must stay in step or the task may run for
        // nothing.
        if(!cellSnapshot.isValid() || !LocationRequester.getInstance().hasCellChanged()) {
            return;
        }

        System.currentTimeMillis();
        String logMsg = null;
        boolean isFailedResponse = true;
        double longitudeNow = 0.0;
        float radiusNow = 0.0F;
        double latitudeNow = 0.0;
        // The same coarse 2^28 ms time unit as the scan table, so both tables age on one scale.
        int time = (int) (System.currentTimeMillis() >> 28);
        // The cell string serves as the row key for the update, the insert and the delete.
        String CID = cellSnapshot.toCellString();

        try {
            JSONObject json = new JSONObject(content);
            // A missing field or a non-numeric value throws and is caught below, and nothing is
            // stored.
            int error = Integer.parseInt(json.getJSONObject(decodeString(284, stringKey & 0x174, stringData[24])).getString(decodeString(stringData[46], -stringData[206], stringData[46])));

            // Code 161 carries a position. Code 167 drops the cached row for this cell. Any other
            // code stores nothing.
            if(error == 161) {
                json = json.getJSONObject(decodeString(478, stringData[55], stringData[82]));

                // A 161 reply without the expected field stores nothing.
                if(!json.has(decodeString(485, stringData[55], stringData[140]))) {
                    return;
                }

                isFailedResponse = false;
                logMsg = json.getString(decodeString(485, stringData[55], stringData[140]));

                // The position comes either as a point object plus radius, or as one string
                // holding longitude, latitude and radius in that order.
                if(logMsg.equals(decodeString(472, stringData[29], stringData[37]))) {
                    JSONObject point = json.getJSONObject(decodeString(197, -stringData[247], stringData[46]));

                    longitudeNow = Double.parseDouble(point.getString(decodeString(336, stringData[169], stringData[37])));
                    latitudeNow = Double.parseDouble(point.getString(decodeString(336, -stringData[452], stringData[37])));
                    radiusNow = Float.parseFloat(json.getString(decodeString(236, stringKey & 0x174, stringData[24])));
                } else {
                    // A string with fewer than three parts, or with a part that is not a number,
                    // throws and is caught below, so nothing is stored.
                    String array[] = logMsg.split(decodeString(266, -stringData[83], stringData[4]));
                    longitudeNow = Double.parseDouble(array[0]);
                    latitudeNow = Double.parseDouble(array[1]);
                    radiusNow = Float.parseFloat(array[2]);
                }
            } else if(error == 167) {
                String table = decodeString(496, stringData[64], stringData[7]);
                StringBuilder where = new StringBuilder(decodeString(483, stringData[88], stringData[24]));
                where.append(CID);
                where.append(decodeString(478, stringData[37], stringData[37]));

                // The delete returns early, and the caller's transaction commits it together with
                // the scan writes.
                cacheDB.delete(table, where.toString(), null);
                return;
            }
        } catch (Exception v0_1) {
            return;
        }

        // Only the 161 path clears this flag. Every other code, apart from 167, ends here.
        if(isFailedResponse) {
            return;
        }

        ContentValues values = new ContentValues();

        // The cell table uses its own offsets. loadCachedLocation subtracts exactly these, for
        // example a stored radius of 4376.0 reads back as 50.0.
        values.put(decodeString(489, -stringData[177], stringData[12]), Double.valueOf(longitudeNow + 1235.4323));
        // Any radius reported by the server is kept, and the offset is added before it is stored.
        values.put(decodeString(268, -stringData[177], stringData[140]), Float.valueOf(radiusNow + 4326.0F));
        values.put(decodeString(-stringData[170], -stringData[177], stringData[12]), Double.valueOf(latitudeNow + 2367.3217));
        values.put(decodeString(269, -stringData[336], stringData[4]), time);

        try {
            String table = decodeString(496, stringData[64], stringData[7]);
            StringBuilder where = new StringBuilder(decodeString(483, stringData[88], stringData[24]));
            where.append(CID);
            where.append(decodeString(478, stringData[37], stringData[37]));

            // Update-or-insert: the key column is added only for the insert, since the update
            // already selects the row by that key.
            if(cacheDB.update(table, values, where.toString(), null) <= 0) {
                values.put(decodeString(-stringData[132], stringData[88], stringData[4]), CID);
                // The insert is reached only when the update changed no row, so one cell string
                // never gets two rows from this method.
                cacheDB.insert(decodeString(496, stringData[64], stringData[7]), null, values);
            }
        }
        catch (Exception v0_2) {
        }
    }
    /**
     * 发送定位消息
     *
     * @param message 消息对象
     */
    private void dispatchMessage(Message message) {

        // Messages always get the long form of the location string.
        BDLocation location = this.getLocation(true);
        LocationClientManager.getInstance().dispatchLocationTo(location, message);

    }

    /**
     * Looks up one cell string in the cell table and loads its position into the cached fields,
     * removing the storage offsets.
     */
    private void loadCachedLocation(String CID) {
        // A repeat of the last cell is not queried again, and the previous hasCachedFix stays as
        // it was.
        if (CID == null || CID.equals(this.cachedKey)) {
            return;
        }

        SQLiteDatabase cacheDB = null;
        try {
            cacheDB = SQLiteDatabase.openOrCreateDatabase(this.databasePath, null);
        }
        catch (Exception v6) {
        }

        if (null == cacheDB || null == CID) {
            this.hasCachedFix = false;
            return;
        }

        // Cleared before the query, so a query that throws leaves no cell-based position.
        this.hasCachedFix = false;
        try {
            StringBuilder sql = new StringBuilder(decodeString(231, stringData[511], stringData[67]));
            sql.append(CID);
            sql.append(decodeString(486, stringData[37], stringData[4]));

            Cursor cursor = cacheDB.rawQuery(sql.toString(), null);

            // The key is recorded even when no row matches, so a cell missing from the cache is
            // not looked up again until the cell changes.
            this.cachedKey = CID;
            // Set before the cursor is read, so it marks the attempt, not a hit.
            this.lastQueryTime = System.currentTimeMillis();

            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    // Column 1 is longitude, 2 is radius and 3 is latitude. The offsets match
                    // storeServerResponse.
                    this.cachedLongitude = cursor.getDouble(1) - 1235.4323;
                    this.cachedRadius = cursor.getDouble(2) - 4326.0;
                    this.cachedLatitude = cursor.getDouble(3) - 2367.3217;
                    this.hasCachedFix = true;
                }

                cursor.close();
            }
        } catch (Exception v6_1) {
        }

        // The connection is closed here even when the query failed, because the catch above
        // swallows the exception.
        cacheDB.close();
    }

    /**
     * Nothing is released here. Each method opens and closes its own connection.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * Sets enabled and returns at once. The row counting happens later on the AppContext handler.
     */
    public void scheduleTrim() {
        this.enabled = true;
        // Runs after 3000 ms, and only if the service is still serving at that time.
        AppContext.getHandler().postDelayed(new Runnable() {
            public void run() {
                // Checked when the runnable runs, not when it is posted, so stopping within the
                // 3000 ms skips the trim.
                if(AppContext.isServing) {
                    LocationDatabase.this.trimOldEntries();
                }
            }
        }, 3000);
    }

    /**
     * Reads the current snapshots, then builds a BDLocation from the formatted string. Repeated
     * calls with unchanged cell and scan data rebuild the same position.
     */
    public BDLocation getLocation(boolean verbose) {
        // The current cell and scan snapshots are read again first, so the result matches what is
        // visible now.
        this.refreshFromScans();
        String location = this.formatLocation(verbose);
        // BDLocation is built from the string alone, so any change to the format in formatLocation
        // changes what it parses.
        return new BDLocation(location);
    }

    /**
     * Both snapshots are dereferenced before any test, so neither may be null.
     */
    public void persistLocation(String content, CellTracker.CellSnapshot cellSnapshot, WifiScanner.ScanSnapshot scanSnapshot, BDLocation location) {
        // These tests mirror the early returns in storeServerResponse and storeScanResults, so no
        // task starts when neither would write.
        boolean skipCell = !cellSnapshot.isValid() || !LocationRequester.getInstance().hasCellChanged();
        // The comparison with 300.0F gives the same result as the < 300 test in storeScanResults.
        boolean skipScan = location == null || location.getLocType() != 161
                || !decodeString(472, stringData[1], stringData[4]).equals(location.getNetworkLocationType())
                && !(location.getRadius() < 300.0F);
        if(scanSnapshot.scanResults == null) {
            skipScan = true;
        }

        // 基站结果和扫描结果都无需写入时不启动任务
        if(skipCell && skipScan) {
            return;
        }

        // Only one update task runs at a time. Later calls while one is running are dropped, not
        // queued.
        if(LocationDatabase.this.isWriting) {
            return;
        }

        LocationDatabase.this.isWriting = true;

        // The array order must match the casts in writeLocation: reply text, cell snapshot, scan
        // snapshot, then location.
        new CacheUpdateTask().execute(new Object[]{ content, cellSnapshot, scanSnapshot, location });
    }

    @Override
    public void onMessage(Message message) {
        this.dispatchMessage(message);
    }

    /*
     * 定位缓存更新异步任务
     */
    class CacheUpdateTask extends AsyncTask {

        private CacheUpdateTask() {
            super();
        }

        /**
         * Returns false when the argument count is wrong or the database cannot be opened. It
         * clears isWriting in both cases so later writes are not blocked.
         */
        protected Boolean writeLocation(Object[] location_key) {
            if(location_key.length != 4) {
                LocationDatabase.this.isWriting = false;
                return false;
            }

            SQLiteDatabase cacheDB = null;
            try {
                cacheDB = SQLiteDatabase.openOrCreateDatabase(LocationDatabase.this.databasePath, null);
            }
            catch(Exception v6) {
            }

            if(cacheDB == null) {
                LocationDatabase.this.isWriting = false;
                return false;
            }

            // Both writes share one transaction so they are committed together.
            try {
                // The server reply is stored before the scan results. Both use this one
                // connection, and neither closes it.
                cacheDB.beginTransaction();
                storeServerResponse((String)location_key[0], (CellTracker.CellSnapshot)location_key[1], cacheDB);
                storeScanResults((WifiScanner.ScanSnapshot)location_key[2], (BDLocation)location_key[3], cacheDB);
                cacheDB.setTransactionSuccessful();
                cacheDB.endTransaction();

                cacheDB.close();
            }
            catch (Exception v0_1) {
            }

            // The flag is cleared on every return of this method, so persistLocation can start the
            // next task.
            LocationDatabase.this.isWriting = false;
            return true;
        }

        @Override
        protected Object doInBackground(Object[] latch) {
            // The Boolean result is returned as Object because the task uses raw AsyncTask types.
            return writeLocation(latch);
        }
    }


    /**
     * 定位缓存修剪异步任务
     */
    class CacheTrimTask extends AsyncTask {
        /**
         * This table is separate from the outer one. Its entries also give the arguments used in
         * trimEntries, for example stringData[26] and stringData[4].
         */
        private static final byte[] stringData = {
            81, -48, -105, -28, 1, -5, 9, -13, 17, 71, -68, -10, 5, 4, 79, -85, 10, 11, 72, -85, 17, 5, -11, 15, 71, -63, 0, 69, -26, 30, 1, -5, 9, -13, 17, 71, -68, -10, 5, 4, 79, -64, 0, 3, -7, -6, 20, 52, -7, 27, -85, 17, 5, -11, 15, 71, -63, 0, 69, -71, -8, 85, -44, -5, 11, 2, 46, -77, -1, 84, -63, 0, 69, -26, 30
        };
        private static int stringKey = 222;
        /**
         * The output is length * 19 + 27 bytes long, so length 1 gives 46 bytes. The first byte is
         * 100 - base * 2, and each later byte is the previous one minus the table entry plus 2,
         * reading from index 30 - shift * 26 onward.
         */
        private static String decodeString(int length, int shift, int base) {
            int pos = 100 - base * 2;
            byte[] bytes = stringData;
            int len = length * 19 + 27;
            int idx = 0;
            int src = 29 - shift * 26;
            byte[] buf = new byte[len];
            int last = len - 1;
            if (bytes == null) {
                pos = last + -pos + 2;
            }
            while (true) {
                buf[idx] = (byte) pos;
                if(idx++ == last) {
                    break;
                }
                src += 1;
                pos = pos + -bytes[src] + 2;
            }
            // Unlike the outer decodeString, this result is not interned. The callers intern it
            // themselves.
            return new String(buf, 0);
        }
        private CacheTrimTask() {
            super();
        }
        /**
         * 修剪过长的定位缓存数据表
         *
         * @param conditions 修剪条件，包含两个布尔标志：
         *              1. 是否需要修剪Wi-Fi表
         *              2. 是否需要修剪定位缓存表
         * @return true表示已执行修剪，false表示参数不符或数据库无法打开
         */
        protected Boolean trimEntries(Boolean... conditions) {
            // Exactly two flags are expected: the scan table flag, then the cell table flag.
            if(conditions.length != 2) {
                return false;
            }

            SQLiteDatabase cacheDB = null;
            try {
                cacheDB = SQLiteDatabase.openOrCreateDatabase(LocationDatabase.this.databasePath, null);
            }
            catch(Exception v6) {
            }

            if(cacheDB == null) {
                return false;
            }

            // The coarse time unit is the same 2^28 ms used when rows are written. The numbers 35
            // and 130 come to about 109 and 404 days.
            long now = System.currentTimeMillis();
            int time = (int) (now >> 28);

            try {
                cacheDB.beginTransaction();

                // Each statement has its own catch, so a failure on one table does not stop the
                // other from being trimmed.
                if(conditions[0]) {
                    // The built string is a statement prefix, and the cutoff number is appended to
                    // it. With time 6000, for example, the scan-table cutoff appended is 5965.
                    String wifiTable = decodeString(stringData[26], stringData[4], stringData[26]);
                    StringBuilder sql = new StringBuilder(wifiTable.intern());
                    sql.append(time - 35);

                    try {
                        cacheDB.execSQL(sql.toString());
                    } catch (Exception e) {}
                }

                if(conditions[1]) {
                    // The cell table keeps rows longer: with time 6000 its cutoff is 5870.
                    String wifiTable = decodeString(stringData[4], stringData[26], stringData[26]);
                    StringBuilder sql = new StringBuilder(wifiTable.intern());
                    sql.append(time - 130);

                    try {
                        cacheDB.execSQL(sql.toString());
                    } catch(Exception e) {}
                }

                // The commit is reached even when a single statement failed, because the
                // per-statement catches swallow errors.
                cacheDB.setTransactionSuccessful();
                cacheDB.endTransaction();
                cacheDB.close();
            }
            catch (Exception v0_2) {
            }

            // Reports true once the database opened, whether or not any rows were deleted.
            return true;
        }

        @Override
        protected Object doInBackground(Object[] latch) {
            // The cast holds because trimOldEntries passes a Boolean[] to execute, and that same
            // array arrives here.
            return this.trimEntries((Boolean[]) latch);
        }
    }
}
