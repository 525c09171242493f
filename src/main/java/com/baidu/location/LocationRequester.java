/*
 * A process-wide singleton that decides when to fetch a network location and what to hand to
 * clients. onMessage routes each request by client priority, either to the cached GPS parameters
 * or to scheduleRequest. scheduleRequest may wait up to 2000 ms for a Wi-Fi scan before calling
 * doRequest. doRequest either re-sends lastLocation or starts requestTask with a new URL. Replies
 * come back through onLocationReceived or onReset. Both end in resetRequesting, which clears the
 * requesting flag that blocks overlapping requests.
 */
package com.baidu.location;

import android.os.Handler;
import android.os.Message;

class LocationRequester extends BaseLocationRequester implements LocationConstants, Stoppable {
    private static final byte[] data = {80, -41, 35, -96, 1, -19, 17,
            2, -84, 78, -9, 15, 3, -8, 3, -7, -75,
            76, 3, -12, -2, 19, -11, 5, -7, -71, 14, 0, 0, -17, -1,
            -78, 78, -9, 15, 3, -8, 3, -7, -75, 83, 2, -18, 0,
            2, 14, 0, 9, 0, -10, -5, -66, 24, -24, -12, 1, 10,
            -83, 84, 5, -9, -11, -69, 5, 63, -68, 73, 10, -83,
            73, 3, 0, -7, 2, -6, 11, -1, 8, -5, 17, -22, 13, 3,
            -12, -2, 19, -11, 6, -1, -15, 20, -14, 13, 4, -13,
            -6, 2, -1, -78, 78, -9, 15, 3, -8, 3, -7, -75, 69, 19,
            -21, 2, 11, 4, -11, 6, -1, -1,
            -78, 82, -13, 12, 4, -16, 14, 1, -84, 76, 3, -12,
            -2, 19, -11, 6, -1, -78, 14, 0, 0
    };
    private static int key = 184;
    private static LocationRequester instance = null;
    private int argValue;
    /**
     * Upper wait for a Wi-Fi scan before a delayed request fires.
     */
    final int maxDelay = 2000;
    /**
     * Minimum spacing between network requests while a last location is held.
     */
    final int minDelay = 1000;
    private boolean cellChanged = true;
    private LocationFilter locationFilter = null;
    public LocationRequestTask requestTask = null;
    private BDLocation lastLocation = null;
    /**
     * A newer network result held back in favour of lastLocation. It is promoted in doRequest once
     * 30 s have passed since the last network dispatch.
     */
    private BDLocation cachedLocation = null;
    private volatile boolean requesting = false;
    private boolean pendingRequest = false;
    private long lastRequestTime = 0;
    private long lastNetworkLocTime = 0;
    final Handler handler = new ResponseHandler();
    private boolean firstRequest = true;
    private WifiScanner.ScanSnapshot lastScan = null;
    private CellTracker.CellSnapshot lastCell = null;
    /**
     * Scan data chosen by the server's mask. It is appended to the next request URL and then
     * cleared.
     */
    private String pendingPayload = null;

    // Decodes a string from the byte table.
    private static String decrypt(int base, int shift, int length) {
        byte[] table = data;
        int value = 119 - base;
        int offset = 115 - shift;
        int size = length + 1;
        int counter = 0;
        byte[] output = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = offset + last;
        }
        while (true) {
            offset++;
            output[counter] = (byte) value;
            if (counter == last) {
                return new String(output, 0).intern();
            }
            counter++;
            value += table[offset];
        }
    }

    private LocationRequester() {
        locationFilter = new LocationFilter();
        requestTask = new LocationRequestTask();
    }

    private boolean checkScanChanged() {
        currentScan = WifiScanner.getInstance().getFreshSnapshot();
        return !this.locationFilter.matches(this.currentScan);
    }

    /**
     * Ends the current cycle, and uploads pending cache data only when a last location exists.
     */
    private void resetRequesting() {
        requesting = false;
        stopService();
    }

    public static LocationRequester getInstance() {
        if (instance == null) {
            instance = new LocationRequester();
        }
        return instance;
    }

    /**
     * The first request goes out immediately. Later ones are ignored while a request is in flight.
     * If a fresh Wi-Fi scan was just requested, the request is deferred up to maxDelay, until
     * DelayedRequest or resumePending runs it.
     */
    private void scheduleRequest() {
        if (firstRequest) {
            doRequest();
        } else if (!requesting) {
            if (WifiScanner.getInstance().requestScanIfStale()) {
                pendingRequest = true;
                handler.postDelayed(new DelayedRequest(), maxDelay);
            } else {
                doRequest();
            }
        }
    }

    private void stopService() {
        if (lastLocation != null) {
            LocationCacheManager.getInstance().uploadPending();
        }
    }

    private void doRequest() {
        // Throttle example: with lastRequestTime 10000 and now 10600, 600 < 1000, so a held
        // lastLocation is re-sent instead of making a network request. With no lastLocation the
        // request proceeds regardless of time.
        if (requesting) return;
        if (!(System.currentTimeMillis() - lastRequestTime >= minDelay
                || lastLocation == null)) {
            LocationClientManager.getInstance().dispatchLocation(lastLocation);
            resetRequesting();
            return;
        }

        LocationUtil.logDebugTagged(decrypt(-data[109], key & 0x6e,
                -data[109]), decrypt(data[93],
                (107 + 5), data[52] + 1));
        requesting = true;
        // These checks also refresh currentCell and currentScan, which buildRequestUrl reads
        // next.
        cellChanged = isCellChanged(lastCell);
        // isScanChanged is evaluated first, so currentScan is refreshed even when the cell has
        // already changed. A non-zero arg1 from the caller forces a request.
        if (isScanChanged(lastScan) || cellChanged
                || lastLocation == null || argValue != 0) {
            String url = this.buildRequestUrl(null);
            // A null URL is reported to clients as type 62 without any network call.
            if (url == null) {
                BDLocation location = new BDLocation();
                location.setLocType(62);
                LocationClientManager.getInstance().dispatchLocation(location);
                this.resetRequesting();
                return;
            }
            if (pendingPayload != null) {
                url = url + pendingPayload;
                pendingPayload = null;
            }
            requestTask.start2(url);
            // Snapshots are recorded only when a request is sent, so the next change check
            // compares against what the server last saw.
            lastCell = currentCell;
            lastScan = currentScan;
            if (firstRequest)
                firstRequest = false;
            lastRequestTime = System.currentTimeMillis();
            return;
        } else {
            // When nothing has changed, a held-back location becomes current if the last network
            // dispatch is over 30000 ms old.
            if (cachedLocation != null && (System.currentTimeMillis() - lastNetworkLocTime) > 30000L) {
                lastLocation = cachedLocation;
                cachedLocation = null;
            }
            LocationClientManager.getInstance().dispatchLocation(lastLocation);
            this.resetRequesting();
            return;
        }
    }

    /**
     * Serves a location built from the GPS tracker's cached parameters to the requesting client,
     * and updates UploadManager so it has no pending data and uses these parameters as its key.
     */
    private void handleOfflineLocation(Message message) {
        String params = GpsTracker.getInstance().getCachedLocationParams();
        BDLocation location = new BDLocation(params);
        LocationClientManager.getInstance().dispatchLocationTo(location, message);
        UploadManager.getInstance().setPending(null);
        UploadManager.getInstance().setCurrentKey(params);
    }

    /**
     * Nothing is done while LocationDispatcher is busy. Priorities 1, 2 and 3 choose the path;
     * priority 3 does nothing unless network requests are being skipped. Any other value throws
     * IllegalArgumentException.
     */
    private void dispatchMessage(Message message) {
        LocationUtil.logDebugTagged(decrypt(-data[109],
                key & 0x6e, -data[109]), decrypt(data[77],
                data[27], -data[80]));
        if (LocationDispatcher.getInstance().isBusy()) {
            return;
        } else {
            int clientId = LocationClientManager.getInstance().getClientPriority(message);
            argValue = message.arg1;
            switch (clientId) {
                case 2:
                    scheduleRequest();
                    break;
                case 3:
                    if (GpsTracker.getInstance().shouldSkipNetworkRequest()) {
                        handleOfflineLocation(message);
                    }
                    break;
                case 1:
                    handleLocationMessage(message);
                    break;
                default:
                    String str = String.format(
                            decrypt(data[12], data[64] - 1, -data[80]), clientId
                    );
                    throw new IllegalArgumentException(str);
            }
        }
    }

    /**
     * Serves the cached location when network requests are skipped, otherwise schedules a request.
     */
    private void handleLocationMessage(Message msg) {
        if (GpsTracker.getInstance().shouldSkipNetworkRequest()) {
            handleOfflineLocation(msg);
        } else {
            scheduleRequest();
        }
    }

    private boolean isScanChanged(WifiScanner.ScanSnapshot scan) {
        currentScan = WifiScanner.getInstance().getFreshSnapshot();
        if (scan == currentScan) {
            return false;
        } else if (currentScan != null && scan != null) {
            return !scan.isSimilarTo(currentScan);
        } else {
            return true;
        }
    }

    /**
     * Same null and reference rules as isScanChanged, compared with isSameCell.
     */
    private boolean isCellChanged(CellTracker.CellSnapshot cell) {
        currentCell = CellTracker.getInstance().getCurrentCell();
        if (currentCell == cell) {
            return false;
        } else if (currentCell != null && cell != null) {
            return !cell.isSameCell(currentCell);
        } else {
            return true;
        }
    }

    /**
     * On a failed reply, clients get a database lookup when the cell changed or no last location
     * exists, and otherwise the previous location. All held locations and the filter are then
     * cleared.
     */
    @Override
    void onReset() {
        LocationUtil.logDebugTagged(decrypt(-data[109],
                key & 0x6e, -data[109]), decrypt(data[77],
                data[21], data[21]));
        if (cellChanged || lastLocation == null) {
            LocationClientManager.getInstance().dispatchLocationWithType(
                    LocationDatabase.getInstance().getLocation(false), 21);
        } else {
            LocationClientManager.getInstance().dispatchLocationWithType(lastLocation, 21);
        }
        lastLocation = null;
        cachedLocation = null;
        locationFilter.reset();
        resetRequesting();
    }

    /**
     * Runs a deferred request early and clears the flag, so a later DelayedRequest does nothing.
     */
    public void resumePending() {
        if (pendingRequest) {
            doRequest();
            pendingRequest = false;
        }
    }

    void resetRequest() {
        requesting = false;
        clearLocation();
    }

    void clearLocation() {
        lastLocation = null;
        locationFilter.reset();
    }

    public boolean hasCellChanged() {
        return cellChanged;
    }

    /**
     * Makes the next scheduleRequest call doRequest directly, even if a request was marked in
     * flight.
     */
    void resetFirst() {
        firstRequest = true;
        requesting = false;
    }

    /**
     * The copy in clone is what gets persisted and passed to LocationTracker.
     */
    @Override
    void onLocationReceived(Message message) {
        LocationUtil.logDebugTagged(decrypt(-data[109],
                key & 0x6e, -data[109]), decrypt(data[77],
                (50 + 36), data[6]));
        BDLocation location = (BDLocation) message.obj;
        BDLocation clone = new BDLocation(location);
        cachedLocation = null;
        boolean useCached = false;
        // Suppresses a new result when both it and lastLocation are type 161 with particular
        // network-location types and the last dispatch was recent. Example: lastNetworkLocTime
        // 100000 and now 120000 gives 20000 < 30000, so clients get lastLocation again and the new
        // one is kept in cachedLocation.
        if (location.getLocType() == 161
                && decrypt(data[90],
                data[107], data[4])
                .equals(location.getNetworkLocationType())
                && lastLocation != null
                && lastLocation.getLocType() == 161
                && decrypt(data[27],
                data[27] | 0x57, data[4])
                .equals(lastLocation.getNetworkLocationType())) {
            long elapsed = System.currentTimeMillis()
                    - lastNetworkLocTime;
            if (elapsed < 30000L) {
                useCached = true;
                cachedLocation = location;
            }
        }
        if (useCached) {
            LocationClientManager.getInstance().dispatchLocationWithType(lastLocation, 21);
        } else {
            LocationClientManager.getInstance().dispatchLocationWithType(location, 21);
            // Updated only when a new result is dispatched, so the 30 s window counts from the
            // last result clients actually received.
            lastNetworkLocTime = System.currentTimeMillis();
        }
        // A failed result clears lastLocation and the filter, which forces a network request on
        // the next doRequest.
        if (LocationUtil.isSuccessLocation(location)) {
            if (!useCached)
                lastLocation = location;
        } else {
            lastLocation = null;
            locationFilter.reset();
        }

        // Reads an integer between two markers in the raw reply. Integer.MIN_VALUE means it was
        // not found, and then no scan list is queued.
        int mask = LocationUtil.parseIntBetween(LocationRequester.lastResponse, decrypt(data[93],
                -data[65], data[87]),
                decrypt(
                        data[58] + 1,
                        data[58] + 3, data[27])
        );
        if (mask != Integer.MIN_VALUE && lastScan != null) {
            pendingPayload = lastScan.listByMask(mask);
        } else {
            pendingPayload = null;
        }
        LocationDatabase.getInstance().persistLocation(LocationRequester.lastResponse, lastCell, lastScan, clone);
        LocationTracker.getInstance().handleLocation(clone);
        this.resetRequesting();
    }

    public void onMessage(Message msg) {
        dispatchMessage(msg);
    }

    /**
     * clearLocation runs first so the filter is reset along with the replaced location.
     */
    public void setLastLocation(BDLocation loc) {
        this.clearLocation();
        lastLocation = loc;
    }

    /**
     * Fires after maxDelay. It only requests if no other path has already cleared pendingRequest.
     */
    class DelayedRequest implements Runnable {
        private DelayedRequest() {
        }

        @Override
        public void run() {
            if (pendingRequest) {
                pendingRequest = false;
                doRequest();
            }
        }
    }
}
