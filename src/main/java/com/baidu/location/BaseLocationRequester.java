/*
 * Builds location request URLs from the current cell and Wi-Fi snapshots and sends them over HTTP,
 * then turns the server reply into handler messages. buildRequestUrl refreshes and logs the two
 * snapshots, then assembles the query; a subclass passes the result to LocationRequestTask.start2.
 * When the request finishes, notifyResult posts message 21 with a BDLocation, or 63 on failure, to
 * the base class's handler. ResponseHandler then calls the abstract onLocationReceived or onReset.
 * The static lastResponse holds the raw text of the last successful reply for subclasses to parse.
 */
package com.baidu.location;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

abstract class BaseLocationRequester implements LocationConstants, Stoppable {
    private static final byte[] data = {20, 24, -41, 18, -81, 74, -74, 9, -5, 35, 21, -81,
            -64, -14, 46, 21, -66, -5, -10, -3, 32, -40, 5, -12, 76, -81, -10, 6, -3, 59, -3,
            -3, -64, -14, 46, 7, -2, 11, 0, -6, 70, -79, 0,
            -13, -4, 81, -81, -10, 6, -3, -2, -11, 2, -20, 19, -16, -6, 9, -1,
            -22, 8, -9, -2, 12, -23, 11, -16, -7, 10, 3, -5};
    private static int key = 123;
    public static String lastResponse = null;
    public WifiScanner.ScanSnapshot currentScan = null;
    public CellTracker.CellSnapshot currentCell = null;
    private boolean isFirstRequest = true;
    private boolean isCacheEnabled = false;
    private boolean isPending = false;
    private boolean hasAppended = false;

    /**
     * Builds a string of 22 - length bytes: the first byte is 119 - base, and each later byte is
     * the previous one minus table[offset] minus 3, where offset starts at shift + 5.
     */
    private static String decrypt(int base, int shift, int length) {
        byte[] table = data;
        int index = 119 - base;
        int counter = 0;
        int size = (22 - (length));
        int offset = shift + 4;
        byte[] output = new byte[size];

        if (table == null) {
            index = offset + (- size) - (2 + 1);
        }

        while (true) {
            output[counter++] = (byte) (index);
            offset++;
            if (counter == size)
                break;
            index = index + (-table[offset]) - (2 + 1);
        }
        return new String(output, 0).intern();
    }

    /**
     * Inner tasks post to this handler, so subclass callbacks run on the thread whose looper this
     * Handler was bound to at construction.
     */
    final Handler handler = new ResponseHandler();

    public class ResponseHandler extends Handler {
        // 21 carries the parsed location; 62 and 63 report a failed request.
        @Override
        public void handleMessage(Message message) {
            // Drops every message while the service is not serving, so neither callback runs after
            // shutdown.
            if (!AppContext.isServing) {
                return;
            } else {
                switch (message.what) {
                    case 21:
                        onLocationReceived(message);
                        break;
                    case 62:
                    case 63:
                        onReset();
                        break;
                }
            }
        }
    }

    /**
     * Returns the text from LocationUtil.buildLogStringWithMode in mode 0, built from the cell and
     * scan snapshots, an optional GPS fix and the assembled query string; userKey, when non-null,
     * is put in front of the query.
     */
    public String buildRequestUrl(String userKey) {
        // Keeps an existing cell snapshot while it still reports fresh; otherwise it is replaced,
        // possibly by null, which the else branch logs.
        if (currentCell == null || !currentCell.isFresh()) {
            currentCell = CellTracker.getInstance().getCurrentCell();
        }
        if (currentCell != null) {
            LocationUtil.logDebugTagged(decrypt(data[10],
                            data[14] - 1, data[38]),
                    currentCell.toFormattedString());
        } else {
            LocationUtil.logDebugTagged(decrypt(data[10],
                            data[14] - 1, data[38]),
                    decrypt(data[0],
                            data[63], data[27]));
        }

        if (currentScan == null || !currentScan.isRecent()) {
            currentScan = WifiScanner.getInstance().getFreshSnapshot();
        }
        if (currentScan != null) {
            LocationUtil.logDebugTagged(decrypt(data[10],
                            data[14] - 1, data[38]),
                    currentScan.toBssidLevelString());
        } else {
            LocationUtil.logDebugTagged(decrypt(data[10],
                            data[14] - 1, data[38]),
                    decrypt(data[38],
                            data[20], data[60]));
        }
        String payload = null;
        Location fix = null;
        // A GPS fix is only passed on when the tracker says the network request can be skipped;
        // otherwise fix stays null.
        if (GpsTracker.getInstance().shouldSkipNetworkRequest()) {
            fix = GpsTracker.getInstance().getLocation();
        }
        String clientParams = LocationClientManager.getInstance().describeClients();
        // The query prefix depends on connectivity: one fixed string on Wi-Fi, and otherwise a
        // format string filled with the cell network type.
        String requestUrl = (WifiScanner.isOnWifi() ?
                decrypt(data[45], key & 31, -data[55])
                : String.format(Locale.CHINA,
                decrypt(data[45],
                        data[35], -data[55]),
                CellTracker.getInstance().getNetworkType()));

        // The first call adds nothing extra. Later calls add the drained cache string and the MAC
        // until a non-empty MAC has been appended once. If the MAC stays empty, the cache is
        // drained again on each call.
        if (isFirstRequest) {
            isFirstRequest = false;
        } else {
            if (this.hasAppended == false) {
                payload = LocationCacheManager.drainCachedString();
                if (payload != null)
                    requestUrl += payload;
                String deviceId = WifiScanner.getInstance().getMacAddress();
                if (!TextUtils.isEmpty(deviceId)) {
                    // Strips one fixed substring from the MAC before it is formatted into the URL.
                    deviceId = deviceId.replace(decrypt((key >>> 1),
                            data[35], data[10]), "");
                    requestUrl = String.format(Locale.CHINA,
                            decrypt((key & 470),
                                    data[58], -data[43]),
                            requestUrl, deviceId);
                    this.hasAppended = true;
                }
            }
        }
        requestUrl += clientParams;
        if (userKey != null) requestUrl = userKey + requestUrl;

        return LocationUtil.buildLogStringWithMode(currentCell, currentScan, fix, requestUrl, 0);
    }

    abstract void onReset();

    abstract void onLocationReceived(Message message);

    /**
     * Runs one HTTP form post per start2 call. The request's parameters are built in
     * prepareRequest and cleared again in notifyResult, so each post starts from an empty list.
     */
    class LocationRequestTask extends HttpTransfer {
        private static final byte[] data = {15, 38, 30, -39, 7, -17,
                -5, 6, -5, 5, 73, -71, -21, 19, -4, -13, -6, 9,
                -8, -1, 3, -65, -46, -2, 2, 27, -35, 17, -21, -3, 0,
                81, -71, -15, -2, 1, -5, -71, 0, 42, 22, -80, 75, -79,
                3, 47, 22, -80, -21, 2, 0, -4, 5, -1, 12, 55, -13,
                -12, -5, 10};
        private static int key = 91;
        /**
         * Only cleared after a successful reply, so after a failure the same cache record is sent
         * again on the next request instead of taking a new one.
         */
        String cookie = null;
        String pendingData = null;

        private static String decode(int base, int shift, int length) {
            int index = 57 - shift;
            int value = base + 37;
            int position = -1;
            byte[] table = data;
            int size = (17 - length);

            byte[] buffer = new byte[size];
            int limit = size - 1;

            if (table == null) {
                int tmp = index;
                index++;
                value = tmp + (- value) - (1 + 1);
            }

            while (true) {
                position++;
                buffer[position] = (byte) value;
                if (position == limit)
                    break;

                byte delta = table[index];
                index++;
                value = value + (- delta) - (1 + 1);
            }
            return new String(buffer, 0).intern();
        }

        public LocationRequestTask() {
            params = new ArrayList<>();
        }

        /**
         * Encodes pendingData and hands it to UploadManager, then clears it so a later request
         * cannot resend it. Adds up to four name/value pairs: the encoded payload, the cache
         * record if one exists, encoded device and tracker data when non-empty, and a timestamp.
         * Finally it marks the request start for ServerTimeSync.
         */
        @Override
        void prepareRequest() {
            url = LocationUtil.getLogFolder();

            String param1 = Jni.getEncodedSignature(pendingData);
            UploadManager.getInstance().setPending(param1);
            pendingData = null;

            // Takes a new record only when the previous one was consumed by a successful reply.
            if (cookie == null)
                cookie = LocationCacheManager.nextRecord();

            params.add(new BasicNameValuePair(decode(61, data[30], -data[15]), param1));
            if (cookie != null) {
                params.add(new BasicNameValuePair(decode(-data[41], data[1] - 1, data[0]), cookie));
            }

            StringBuffer param2 = new StringBuffer(512);
            param2.append(String.format(Locale.CHINA,
                    decode(data[35], data[13] + 1, data[9]),
                    DeviceInfo.getInstance().unusedIdA, DeviceInfo.getInstance().unusedIdU));
            String dynamicInfo = LocationTracker.getInstance().describe();
            if (dynamicInfo != null)
                param2.append(dynamicInfo);

            if (param2.length() > 0)
                params.add(new BasicNameValuePair(decode(480 & key, data[17], data[17] + 5), Jni.getEncodedSignature(param2.toString())));

            String param3 = String.format(Locale.CHINA,
                    decode(data[30], data[30] | 36, data[0]),
                    System.currentTimeMillis());
            params.add(new BasicNameValuePair(decode(-data[43], data[4], -data[15]), param3));
            ServerTimeSync.getInstance().markRequestStart();

        }

        /**
         * Failure and a missing body take the same path: a fixed key goes to UploadManager and
         * message 63 is sent. A body that cannot be read also sends 63. A body that cannot be
         * parsed into a BDLocation still sends 21, carrying a location whose type is set to 63.
         */
        @Override
        void notifyResult(boolean success) {
            Message message;
            String response;
            if (!success || responseEntity == null) {
                UploadManager.getInstance().setCurrentKey(
                        decode(data[10], 53, data[30]));
                message = handler.obtainMessage(63);
                message.obj = decode(-data[26], -data[26], data[35]);
                message.sendToTarget();
            } else {
                try {
                    response = EntityUtils.toString(responseEntity, decode(-data[41],
                            -data[14], data[54]));
                    // Stored before parsing, so lastResponse is updated even when the BDLocation
                    // constructor throws.
                    lastResponse = response;
                    UploadManager.getInstance().setCurrentKey(response);
                    BDLocation loc;
                    try {
                        loc = new BDLocation(lastResponse);
                        // Only type 161 replies get the server time sync, carrier type and, if the
                        // sensor is available, the device direction.
                        if (loc.getLocType() == 161) {
                            ServerTimeSync.getInstance().syncServerTime(loc.getTime());
                            loc.byte_(CellTracker.getInstance().getCarrierType());
                            OrientationSensor sensor = OrientationSensor.getInstance();
                            if (sensor.isAvailable()) {
                                loc.setDirection(OrientationSensor.getInstance().getDirection());
                            }
                        }
                    } catch (Exception e) {
                        loc = new BDLocation();
                        loc.setLocType(63);
                    }
                    message = handler.obtainMessage(21);
                    message.obj = loc;
                    message.sendToTarget();
                    // Reached only after a readable reply, so the next prepareRequest fetches a
                    // fresh cache record.
                    this.cookie = null;
                } catch (Exception e) {
                    message = handler.obtainMessage(63);
                    message.obj = decode(-data[26], -data[26], data[35]);
                    message.sendToTarget();
                }
            }

            if (params != null)
                params.clear();
        }

        /**
         * pendingData must be set before postForm, because prepareRequest reads it and then clears
         * it.
         */
        public void start2(String input) {
            pendingData = input;
            postForm();
        }
    }
}
