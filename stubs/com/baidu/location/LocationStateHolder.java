package com.baidu.location;

/**
 * Stands in for the location engine's shared GPS state, which the SDK does not ship here: a
 * client's openGps is set and applied (GPS listening on), and reset clears it, leaving GPS on only
 * while some registered client still needs it.
 */
class LocationStateHolder {

    private static LocationStateHolder instance = null;
    private boolean openGps = false;

    private LocationStateHolder() {
    }

    public static LocationStateHolder getInstance() {
        if (instance == null) {
            instance = new LocationStateHolder();
        }
        return instance;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void apply() {
        GpsTracker.getInstance().setGpsListening(openGps || LocationClientManager.getInstance().isNeedGps());
    }

    public void reset() {
        openGps = false;
        apply();
    }
}
