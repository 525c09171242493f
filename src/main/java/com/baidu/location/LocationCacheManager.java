package com.baidu.location;

import android.location.Location;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

class LocationCacheManager implements LocationConstants, Stoppable {
    private static final int BUFFER_SIZE = 2048;
    private static final int CHUNK_SIZE = 2048;
    private static final int MAX_BLOCK_SIZE = 2048;
    private static final int DATA_OFFSET = 128;
    private static final int MAX_SIZE_LIMIT = 1040;
    private static final int HEADER_SIZE = 32;
    private static final byte[] STRING_TABLE = new byte[]{92, 35, 77, 41, -2, -71, 13, 68, -51, 6, -16, -71, 65, -8, -71, 64, -7, -71, 66, -9, -71, 13, 10, 61, -51, 6, -16, -71, 13, 6, 65, -51, 6, -16, -71, 13, 0, 71, -51, 6, -16, -71, 13, 5, 66, -51, 6, -16};
    private static int STRING_KEY = 159;
    private static String cacheFilePath;
    private static final String firstCachePath;
    private static final String secondCachePath;
    private static final String thirdCachePath;
    private static final String fourthCachePath;
    private static ArrayList pendingFirstLog = new ArrayList();
    private static ArrayList pendingSecondLog = new ArrayList();
    private static ArrayList pendingThirdLog = new ArrayList();
    private static ArrayList firstQueue = new ArrayList();
    private static ArrayList secondQueue = new ArrayList();
    private static ArrayList thirdQueue = new ArrayList();
    private static File cacheFile = null;
    private static int maxCacheBytes = 1024;
    private static int maxRecordBytes = 512;
    private static int readBatchSize = 8;
    private static int retryCount = 5;
    private static int flushThreshold = 8;
    private static int queueLimit = 16;
    private static int readBufferSize = 1024;
    private static int maxRecordCount = 256;
    private static double smoothedSpeed = 0.0;
    private static double smoothingFactor = 0.1;
    private static double minAccuracy = 30.0;
    private static double maxAccuracy = 100.0;
    private static int readOffsetA = 0;
    private static int sampleLimit = 64;
    private static int maxSegmentBytes = 128;
    private static Location lastSentLocation = null;
    private static Location lastLocation = null;
    private static Location pendingLocation = null;
    private static WifiScanner.ScanSnapshot lastParams = null;
    private static LocationCacheManager instance = null;
    private BatchPostTask uploadTask = null;
    private int retryCounter = 0;

    // Cache file paths are built from encoded file names
    static {
        byte fileNameLength = STRING_TABLE[43];
        int fileNameOffset = fileNameLength - 4;
        cacheFilePath = AppContext.dataDirectory + decodeString(fileNameLength, fileNameOffset, fileNameOffset | 0x42);
        firstCachePath = AppContext.dataDirectory + decodeString(STRING_TABLE[9], -STRING_TABLE[10], STRING_TABLE[7] - 1);
        secondCachePath = AppContext.dataDirectory + decodeString(STRING_TABLE[9], 37, STRING_TABLE[7] - 1);
        byte pathLength = STRING_TABLE[9];
        thirdCachePath = AppContext.dataDirectory + decodeString(pathLength, pathLength | 0x11, STRING_TABLE[7] - 1);
        fourthCachePath = AppContext.dataDirectory + decodeString(pathLength, pathLength | 0x18, STRING_TABLE[7] - 1);
    }

    private static String decodeString(int lengthSeed, int offset, int seed) {
        int outIndex = 0;
        byte[] table = STRING_TABLE;
        int tableIndex = offset + 4;
        int value = 114 - seed;
        int length = lengthSeed + 2;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + -value + 3;
            tableIndex++;
        }

        while(true) {
            out[outIndex++] = (byte)value;
            if (outIndex == length) {
                return (new String(out, 0)).intern();
            }

            value = value + -table[tableIndex] + 3;
            tableIndex++;
        }
    }

    private LocationCacheManager() {
        this.uploadTask = new BatchPostTask();
        this.retryCounter = 0;
    }

    public static void warmUp() {
    }

    public static LocationCacheManager getInstance() {
        if (instance == null) {
            instance = new LocationCacheManager();
        }

        return instance;
    }

    public static void createCacheFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return;
            }

            File dir = new File(AppContext.dataDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File created = file.createNewFile() ? file : null;
            byte mode = STRING_TABLE[36];
            RandomAccessFile raf = new RandomAccessFile(created, decodeString(mode, mode, mode));
            raf.seek(0L);
            raf.writeInt(32);
            raf.writeInt(2048);
            raf.writeInt(1040);
            raf.writeInt(0);
            raf.writeInt(0);
            raf.writeInt(0);
            raf.close();
        } catch (Exception e) {
        }

    }

    public static void enqueueRecord(String record) {
        int type = LocationUtil.locationType;
        List queue = null;
        if (type == 1) {
            queue = firstQueue;
        } else if (type == 2) {
            queue = secondQueue;
        } else if (type == 3) {
            queue = thirdQueue;
        } else {
            return;
        }

        if (queue == null) {
            return;
        }
        if (queue.size() <= queueLimit) {
            queue.add(record);
        }

        if (queue.size() >= queueLimit) {
            flushToFile(type, false);
        }

        while(queue.size() > queueLimit) {
            queue.remove(0);
        }

    }

    private static void enqueueMatchedRecord(String record) {
        enqueueRecord(record);
    }

    public static void onLocationUpdate(CellTracker.CellSnapshot cell, WifiScanner.ScanSnapshot scan, Location location, String extra) {
        if (!ConfigManager.enableLocate) {
            return;
        }
        if (LocationUtil.locationMode == 3 && !isLocationValid(location, scan) && !isLocationChanged(location, false)) {
            return;
        }

        if (cell != null && cell.isFresh()) {
            if (!isLocationValid(location, scan)) {
                scan = null;
            }

            String record = LocationUtil.buildLogStringWithMode(cell, scan, location, extra, 1);
            if (record != null) {
                enqueueCachedRecord(Jni.getEncodedSignature(record));
                lastLocation = location;
                lastSentLocation = location;
                if (scan != null) {
                    lastParams = scan;
                }
            }
            return;
        }

        if (scan != null && scan.isRecentSource() && isLocationValid(location, scan)) {
            String record = LocationUtil.buildLogStringWithMode(!isMovedEnough(location) ? null : cell, scan, location, extra, 2);
            if (record != null) {
                enqueueMatchedRecord(Jni.getEncodedSignature(record));
                pendingLocation = location;
                lastSentLocation = location;
                if (scan != null) {
                    lastParams = scan;
                }
            }
            return;
        }

        if (!isMovedEnough(location)) {
            cell = null;
        }

        if (!isLocationValid(location, scan)) {
            scan = null;
        }

        if (cell != null || scan != null) {
            String record = LocationUtil.buildLogStringWithMode(cell, scan, location, extra, 3);
            if (record != null) {
                enqueueFallbackRecord(Jni.getEncodedSignature(record));
                lastSentLocation = location;
                if (scan != null) {
                    lastParams = scan;
                }
            }
        }
    }

    private static void enqueueCachedRecord(String record) {
        enqueueRecord(record);
    }

    private static int readCacheRecords(List records, int headerOffset) {
        if (records != null && headerOffset <= 256 && headerOffset >= 0) {
            int remaining;
            int batchSize;

            try {
                if (cacheFile == null) {
                    cacheFile = new File(cacheFilePath);
                    if (!cacheFile.exists()) {
                        cacheFile = null;
                        return -2;
                    }
                }

                byte mode = STRING_TABLE[36];
                RandomAccessFile raf = new RandomAccessFile(cacheFile, decodeString(mode, mode, mode));
                if (raf.length() < 1L) {
                    raf.close();
                    return -3;
                }

                raf.seek((long)headerOffset);
                int start = raf.readInt();
                int count = raf.readInt();
                int capacity = raf.readInt();
                int slotSize = raf.readInt();
                long dataOffset = raf.readLong();
                if (!isValidHeader(start, count, capacity, slotSize, dataOffset) || count < 1) {
                    raf.close();
                    return -4;
                }

                byte[] buffer = new byte[readBufferSize];

                for(remaining = readBatchSize; remaining > 0 && count > 0; --remaining, --count) {
                    raf.seek((start + count - 1) % capacity * slotSize + dataOffset);
                    int length = raf.readInt();
                    if (length > 0 && length < slotSize) {
                        raf.read(buffer, 0, length);
                        if (buffer[length - 1] == 0) {
                            records.add(new String(buffer, 0, length - 1));
                        }
                    }
                }

                raf.seek((long)headerOffset);
                raf.writeInt(start);
                raf.writeInt(count);
                raf.writeInt(capacity);
                raf.writeInt(slotSize);
                raf.writeLong(dataOffset);
                raf.close();
                batchSize = readBatchSize;
            } catch (Exception e) {
                e.printStackTrace();
                return -5;
            }

            return batchSize - remaining;
        }
        return -1;
    }

    public static String pollRecord(int level) {
        List queue = null;
        String path = null;
        if (level == 1) {
            path = firstCachePath;
            queue = firstQueue;
        } else if (level == 2) {
            path = secondCachePath;
            queue = secondQueue;
        } else if (level == 3) {
            path = thirdCachePath;
            queue = thirdQueue;
        } else {
            if (level != 4) {
                return null;
            }

            path = fourthCachePath;
            queue = thirdQueue;
        }

        if (queue == null) {
            return null;
        }
        if (queue.size() < 1) {
            restoreRecords(path, queue);
        }

        int size = queue.size();
        String record = null;
        if (size > 0) {
            record = (String)queue.get(size - 1);
            queue.remove(size - 1);
        }

        return record;
    }

    public static String buildLocationString(CellTracker.CellSnapshot cell, WifiScanner.ScanSnapshot scan, Location location, String extra, String suffix) {
        return !ConfigManager.enableLocate ? null : LocationUtil.buildLogString(cell, scan, location, extra) + suffix;
    }

    public static void updateThresholds(double speed, double factor, double minAcc, double maxAcc) {
        smoothedSpeed = speed > 0.0 ? speed : smoothedSpeed;
        smoothingFactor = factor;
        minAccuracy = minAcc > 20.0 ? minAcc : minAccuracy;
        maxAccuracy = maxAcc;
    }

    public static void onIntPair(int first, int second) {
    }

    public static void onIntPairFlag(int first, int second, boolean flag) {
    }

    public static void flushToFile(int level, boolean overflow) {
        List queue = null;
        String path = null;
        if (level == 1) {
            path = firstCachePath;
            if (overflow) {
                return;
            }

            queue = firstQueue;
        } else if (level == 2) {
            path = secondCachePath;
            if (overflow) {
                queue = firstQueue;
            } else {
                queue = secondQueue;
            }
        } else if (level == 3) {
            path = thirdCachePath;
            if (overflow) {
                queue = secondQueue;
            } else {
                queue = thirdQueue;
            }
        } else {
            if (level != 4) {
                return;
            }

            path = fourthCachePath;
            if (!overflow) {
                return;
            }

            queue = thirdQueue;
        }

        File file = new File(path);
        boolean full = false;
        if (!file.exists()) {
            createCacheFile(path);
        }

        try {
            byte mode = STRING_TABLE[36];
            RandomAccessFile raf = new RandomAccessFile(file, decodeString(mode, mode, mode));
            raf.seek(4L);
            int capacity = raf.readInt();
            int slotSize = raf.readInt();
            int used = raf.readInt();
            int writePos = raf.readInt();
            int overflowCount = raf.readInt();

            for(int size = queue.size(); size > flushThreshold; --size) {
                if (overflow) {
                    ++overflowCount;
                }

                if (used < capacity) {
                    raf.seek((long)(slotSize * used + 128));
                    byte[] bytes = ((String)queue.get(0) + '\u0000').getBytes();
                    raf.writeInt(bytes.length);
                    raf.write(bytes, 0, bytes.length);
                    queue.remove(0);
                    ++used;
                } else {
                    if (!overflow) {
                        full = true;
                        break;
                    }

                    // Overwrite the oldest slot once the file is full
                    raf.seek((long)(writePos * slotSize + 128));
                    byte[] bytes = ((String)queue.get(0) + '\u0000').getBytes();
                    raf.writeInt(bytes.length);
                    raf.write(bytes, 0, bytes.length);
                    queue.remove(0);
                    ++writePos;
                    if (writePos > used) {
                        writePos = 0;
                    }
                }
            }

            raf.seek(12L);
            raf.writeInt(used);
            raf.writeInt(writePos);
            raf.writeInt(overflowCount);
            raf.close();
            if (full && level < 4) {
                flushToFile(level + 1, true);
            }
        } catch (Exception e) {
        }

    }

    public static void onStringInt(String value, int number) {
    }

    public static void onStringIntFlag(String value, int number, boolean flag) {
    }

    private static boolean isValidHeader(int start, int count, int capacity, int slotSize, long dataOffset) {
        if (start >= 0 && start < capacity) {
            if (count >= 0 && count <= capacity) {
                if (capacity >= 0 && capacity <= 1024) {
                    return slotSize >= 128 && slotSize <= 1024;
                }
                return false;
            }
            return false;
        } else {
            return false;
        }
    }

    private static boolean isMovedEnough(Location location) {
        if (location == null) {
            return false;
        } else if (lastLocation != null && lastSentLocation != null) {
            double distance = location.distanceTo(lastLocation);
            double threshold = LocationUtil.valueBb * distance * distance + LocationUtil.valueA8 * distance + LocationUtil.countA6;
            return location.distanceTo(lastSentLocation) > threshold;
        } else {
            lastLocation = location;
            return true;
        }
    }

    private static boolean isLocationValid(Location location, WifiScanner.ScanSnapshot scan) {
        if (location != null && scan != null && scan.scanResults != null && !scan.scanResults.isEmpty()) {
            if (scan.isSameAs(lastParams)) {
                return false;
            } else {
                if (pendingLocation == null) {
                    pendingLocation = location;
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean isLocationChanged(Location location, boolean flag) {
        return GpsTracker.isSignificantMove(lastSentLocation, location, flag);
    }

    public static boolean restoreRecords(String path, List records) {
        boolean restored = false;
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        try {
            byte mode = STRING_TABLE[36];
            RandomAccessFile raf = new RandomAccessFile(file, decodeString(mode, mode, mode));
            raf.seek(8L);
            int slotSize = raf.readInt();
            int used = raf.readInt();
            int writePos = raf.readInt();
            byte[] buffer = new byte[Math.max(readBufferSize, MAX_SIZE_LIMIT)];

            for(int left = flushThreshold + 1; left > 0 && used > 0; --left, --used) {
                if (used < writePos) {
                    writePos = 0;
                }

                raf.seek((long)((used - 1) * slotSize + 128));
                int length = raf.readInt();
                if (length > 0 && length < slotSize) {
                    raf.read(buffer, 0, length);
                    if (buffer[length - 1] == 0) {
                        records.add(0, new String(buffer, 0, length - 1));
                        restored = true;
                    }
                }
            }

            raf.seek(12L);
            raf.writeInt(used);
            raf.writeInt(writePos);
            raf.close();
            return restored;
        } catch (Exception e) {
            return restored;
        }
    }

    private static void enqueueFallbackRecord(String record) {
        enqueueRecord(record);
    }

    public static void flushAll() {
        flushThreshold = 0;
        flushToFile(1, false);
        flushToFile(2, false);
        flushToFile(3, false);
        flushThreshold = 8;
    }

    public static String drainCachedString() {
        String result = null;
        File secondFile = new File(secondCachePath);
        if (secondFile.exists()) {
            try {
                byte mode = STRING_TABLE[36];
                RandomAccessFile raf = new RandomAccessFile(secondFile, decodeString(mode, mode, mode));
                raf.seek(20L);
                int overflowCount = raf.readInt();
                if (overflowCount > 128) {
                    result = decodeString(-STRING_TABLE[4], STRING_TABLE[6], STRING_TABLE[2] - 1) + overflowCount;
                    raf.seek(20L);
                    raf.writeInt(0);
                    raf.close();
                    return result;
                }

                raf.close();
            } catch (Exception e) {
            }
        }

        File thirdFile = new File(thirdCachePath);
        if (thirdFile.exists()) {
            try {
                byte mode = STRING_TABLE[36];
                RandomAccessFile raf = new RandomAccessFile(thirdFile, decodeString(mode, mode, mode));
                raf.seek(20L);
                int overflowCount = raf.readInt();
                if (overflowCount > 256) {
                    result = decodeString(-STRING_TABLE[4], -STRING_TABLE[16], STRING_TABLE[2] - 1) + overflowCount;
                    raf.seek(20L);
                    raf.writeInt(0);
                    raf.close();
                    return result;
                }

                raf.close();
            } catch (Exception e) {
            }
        }

        File fourthFile = new File(fourthCachePath);
        if (fourthFile.exists()) {
            try {
                byte mode = STRING_TABLE[36];
                RandomAccessFile raf = new RandomAccessFile(fourthFile, decodeString(mode, mode, mode));
                raf.seek(20L);
                int overflowCount = raf.readInt();
                if (overflowCount > 512) {
                    result = decodeString(-STRING_TABLE[4], STRING_TABLE[22], STRING_TABLE[2] - 1) + overflowCount;
                    raf.seek(20L);
                    raf.writeInt(0);
                    raf.close();
                    return result;
                }

                raf.close();
            } catch (Exception e) {
            }
        }

        return result;
    }

    public static String nextRecord() {
        return pollAnyRecord();
    }

    public static void flushPending() {
    }

    public static String pollAnyRecord() {
        String record = null;

        for(int level = 1; level < 5; ++level) {
            record = pollRecord(level);
            if (record != null) {
                return record;
            }
        }

        readCacheRecords(thirdQueue, sampleLimit);
        if (thirdQueue.size() > 0) {
            record = (String)thirdQueue.get(0);
            thirdQueue.remove(0);
        }

        if (record != null) {
            return record;
        }
        readCacheRecords(thirdQueue, readOffsetA);
        if (thirdQueue.size() > 0) {
            record = (String)thirdQueue.get(0);
            thirdQueue.remove(0);
        }

        if (record != null) {
            return record;
        }
        readCacheRecords(thirdQueue, maxSegmentBytes);
        if (thirdQueue.size() > 0) {
            record = (String)thirdQueue.get(0);
            thirdQueue.remove(0);
        }

        return record;
    }

    public void uploadPending() {
        if (!WifiScanner.isOnWifi()) {
            return;
        } else {
            this.uploadTask.startUpload();
        }
    }

    public void sendValue(String value) {
        new SingleValuePostTask(value).execute();
    }

    public void onTick() {
        if (UrlUtils.getInstance().isBusy()) {
            return;
        } else {
            ++this.retryCounter;
            if (this.retryCounter > 1) {
                this.retryCounter = 0;
                this.uploadPending();
            }

        }
    }

    class SingleValuePostTask extends HttpTransfer {
        private static final byte[] ENCODED = new byte[]{54, 66, -88, -114, -8, 9, 2, 9, 44, -44};
        private static int KEY = 248;
        private String payload;

        private static String decodeString(int lengthSeed, int offset, int seed) {
            int tableIndex = offset + 4;
            int length = lengthSeed * 3 + 7;
            int outIndex = 0;
            byte[] table = ENCODED;
            int value = 99 - seed * 3;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = tableIndex + -last + 1;
            }

            while(true) {
                tableIndex++;
                out[outIndex] = (byte)value;
                if (outIndex++ == last) {
                    return new String(out, 0);
                }

                value = value + -table[tableIndex] + 1;
            }
        }

        public SingleValuePostTask(String payload) {
            super();
            this.payload = payload;
            this.params = new ArrayList();
        }

        @Override
        void prepareRequest() {
            this.url = LocationUtil.getLogFolder();
            this.params.add(new BasicNameValuePair(decodeString(0, -1, 0).intern(), this.payload));
        }

        public void execute() {
            this.postForm();
        }

        @Override
        void notifyResult(boolean success) {
            if (success) {
                HttpEntity entity = this.responseEntity;
            }

        }
    }

    class BatchPostTask extends HttpTransfer {
        private static final byte[] ENCODED = new byte[]{28, 64, 118, 4, 43, -11, -12, -22, -43, -22, -18, -27, -11, -28, -21, -28};
        private static int KEY = 62;
        boolean busy = false;
        // 0 = not started, 1 = records from the cache files, 2 = records from the other sources
        int sourceType = 0;
        int skipCount = 0;
        private ArrayList values = null;

        private static String decodeString(int start, int lengthShift, int seed) {
            byte[] table = ENCODED;
            int tableIndex = 11 - start;
            int length = 5 - lengthShift;
            int outIndex = 0;
            int value = 116 - seed;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = last + tableIndex + 20;
            }

            while(true) {
                out[outIndex] = (byte)value;
                if (outIndex++ == last) {
                    return (new String(out, 0)).intern();
                }

                tableIndex++;
                value = value + table[tableIndex] + 20;
            }
        }

        public BatchPostTask() {
            super();
            this.params = new ArrayList();
        }

        @Override
        void prepareRequest() {
            this.url = LocationUtil.getLogFolder();
            this.retryCount = 2;
            if (this.values != null) {
                for(int i = 0; i < this.values.size(); ++i) {
                    if (this.sourceType == 1) {
                        byte suffixOffset = ENCODED[3];
                        this.params.add(new BasicNameValuePair(decodeString(0, 0, 17) + i + decodeString(KEY & 8, suffixOffset, suffixOffset | 0x13), (String)this.values.get(i)));
                    } else {
                        byte suffixOffset = ENCODED[3];
                        this.params.add(new BasicNameValuePair(decodeString(7, 0, 17) + i + decodeString(KEY & 8, suffixOffset, suffixOffset | 0x13), (String)this.values.get(i)));
                    }
                }

                int formatStart = KEY & 8;
                int formatShift = formatStart - 5;
                String timestamp = String.format(Locale.CHINA, decodeString(formatStart, formatShift, formatShift | 0x4c), Long.valueOf(System.currentTimeMillis()));
                int keyStart = ENCODED[3] - 1;
                int keyShift = keyStart - 2;
                this.params.add(new BasicNameValuePair(decodeString(keyStart, keyShift, keyShift - 1), timestamp));
            }
        }

        public void startUpload() {
            if (this.busy) {
                return;
            }
            if (this.failCount > 4 && this.skipCount < this.failCount) {
                ++this.skipCount;
                return;
            }

            this.skipCount = 0;
            this.busy = true;
            this.sourceType = 0;
            if (this.values == null || this.values.size() < 1) {
                if (this.values == null) {
                    this.values = new ArrayList();
                }

                this.sourceType = 0;
                int totalLength = 0;

                do {
                    String record = null;
                    if (this.sourceType < 2) {
                        record = LocationCacheManager.nextRecord();
                    }

                    if (record == null && this.sourceType != 1) {
                        this.sourceType = 2;

                        try {
                            if (LocationUtil.indexAT == 0) {
                                record = LocationScheduler.unusedHook();
                                if (record == null) {
                                    record = TrackBatchStore.readNextCachedData();
                                }
                            } else if (LocationUtil.indexAT == 1) {
                                record = TrackBatchStore.readNextCachedData();
                                if (record == null) {
                                    record = LocationScheduler.unusedHook();
                                }
                            }
                        } catch (Exception e) {
                            record = null;
                        }
                    } else {
                        this.sourceType = 1;
                    }

                    if (record == null) {
                        break;
                    }

                    this.values.add(record);
                    totalLength += record.length();
                } while(totalLength < 5120);
            }

            if (this.values != null && this.values.size() >= 1) {
                this.postForm();
                return;
            }

            this.values = null;
            this.busy = false;
        }

        @Override
        void notifyResult(boolean success) {
            if (success && this.responseEntity != null && this.values != null) {
                this.values.clear();
            }

            if (this.params != null) {
                this.params.clear();
            }

            this.busy = false;
        }
    }
}
