package com.baidu.location;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for a second request dispatcher of the location engine, which the SDK does not ship
 * here. Nothing makes it active or busy, so requests and pushes always go through and scan results
 * are not forwarded to its handler.
 */
class LocationDispatcher {

    private static LocationDispatcher instance = null;
    public Handler handler = new Handler(Looper.getMainLooper());
    private boolean active = false;
    private boolean busy = false;
    private boolean pushBlocked = false;

    private LocationDispatcher() {
    }

    public static LocationDispatcher getInstance() {
        if (instance == null) {
            instance = new LocationDispatcher();
        }
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isPushBlocked() {
        return pushBlocked;
    }
}
