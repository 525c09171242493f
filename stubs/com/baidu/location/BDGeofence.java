package com.baidu.location;

/**
 * Stands in for the location SDK's geofence type, implemented by GeofenceRegion.
 */
public interface BDGeofence {

    String getGeofenceId();
}
