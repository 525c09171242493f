package com.baidu.location;

/**
 * Stands in for the location SDK's client options. The app sets them on its LocationClient, which
 * hands them to the engine when it registers; LocationClientManager keeps a copy per client and
 * reads its fields. The mode is the client's priority there: 1 GPS first, then the network; 2 the
 * network; 3 GPS only.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    String coorType = null;
    String prodName = null;
    String serviceName = null;
    String addrType = null;
    String location_change_notify = null;
    boolean openGps = false;
    boolean needGps = false;
    boolean enablePush = false;
    boolean showDetails = false;
    boolean dirty = false;
    boolean disableCache = false;
    int scanInterval = 0;
    int scanSpan = 0;
    int timeout = 0;
    int priority = 0;
    int mode = 1;
    float distance = 0.0F;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
        this.needGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.mode = locationMode.ordinal() + 1;
    }

    public LocationMode getLocationMode() {
        if (mode < 1 || mode > 3) {
            return null;
        }
        return LocationMode.values()[mode - 1];
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
        this.showDetails = poiExtraInfo;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }

    /** Milliseconds between periodic fixes; under 1000 means a fix only when requested. */
    public void setScanSpan(int scanSpan) {
        this.scanInterval = scanSpan;
    }
}
