package com.baidu.location;

/**
 * Stands in for the location engine's upload-channel state, which the SDK does not ship here.
 * Nothing occupies the channel, so the periodic upload check never waits for it.
 */
class UrlUtils {

    private static UrlUtils instance = null;
    private boolean busy = false;

    private UrlUtils() {
    }

    public static UrlUtils getInstance() {
        if (instance == null) {
            instance = new UrlUtils();
        }
        return instance;
    }

    public boolean isBusy() {
        return busy;
    }
}
