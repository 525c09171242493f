package com.baidu.location;

/**
 * Stands in for the location SDK's position reminder: a region (centre, radius, coordinate type)
 * that LocationNotifier checks each fix against, calling onNotify at most 3 times. The fields are
 * the ones LocationNotifier reads and writes; the C fields hold the centre converted to the
 * engine's coordinates.
 */
public abstract class BDNotifyListener {

    /**
     * The SDK's BDNotifyListener sets this region through SetNotifyLocation; this stub has no such
     * setter.
     */
    public double mLatitude = Double.MIN_VALUE;
    public double mLongitude = Double.MIN_VALUE;
    public double mLatitudeC = Double.MIN_VALUE;
    public double mLongitudeC = Double.MIN_VALUE;
    public float mRadius = 0.0F;
    public String mCoorType = null;
    public int Notified = 0;
    public boolean isAdded = false;
    public LocationNotifier mNotifyCache = null;

    public abstract void onNotify(BDLocation location, float distance);
}
