package com.baidu.location;

/**
 * Stands in for the location SDK's listener: a LocationClient hands each fix to it.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
