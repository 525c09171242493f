package com.baidu.location;

/**
 * Stands in for the location engine's scan filter, which the SDK does not ship here: a Wi-Fi scan
 * matches when it is similar to the scan seen before it (WifiScanner's similarity rule).
 */
class LocationFilter {

    private WifiScanner.ScanSnapshot last = null;

    public boolean matches(WifiScanner.ScanSnapshot snapshot) {
        boolean similar = last != null && snapshot != null && last.isSimilarTo(snapshot);
        last = snapshot;
        return similar;
    }

    public void reset() {
        last = null;
    }
}
