package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the location engine's GPS manager, and for the device's GPS behind it: while GPS
 * listening is on, the device reports the position given by the setting, the system properties
 * llkc.location.lat, llkc.location.lng (degrees), llkc.location.city and llkc.location.district
 * (defaults: 39.9042, 116.4074, Beijing, Dongcheng). An empty or unreadable lat/lng means no fix.
 * The position is read anew for each fix, so a changed setting gives a changed fix.
 */
class GpsTracker {

    static final String SETTING = "llkc.location.";
    /** The accuracy in metres the fake GPS reports. */
    private static final float ACCURACY = 10.0F;

    private static GpsTracker instance = null;
    private boolean gpsListening = false;
    private Location lastFix = null;

    private GpsTracker() {
    }

    public static GpsTracker getInstance() {
        if (instance == null) {
            instance = new GpsTracker();
        }
        return instance;
    }

    /** The device's position from the setting, or null when it gives none. */
    private static Location readDevice() {
        try {
            double latitude = Double.parseDouble(System.getProperty(SETTING + "lat", "39.9042"));
            double longitude = Double.parseDouble(System.getProperty(SETTING + "lng", "116.4074"));
            // Only position, accuracy, time and extras are set, so getSpeed() and getBearing()
            // give 0 and hasSpeed() and hasBearing() false, whereas a real device's GPS fix
            // usually carries measured speed and bearing; for these fixes formatLocationFull
            // writes 0.0 for both.
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(ACCURACY);
            location.setTime(System.currentTimeMillis());
            Bundle extras = new Bundle();
            extras.putString(BDLocation.KEY_CITY, System.getProperty(SETTING + "city", "Beijing"));
            extras.putString(BDLocation.KEY_DISTRICT, System.getProperty(SETTING + "district", "Dongcheng"));
            location.setExtras(extras);
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setGpsListening(boolean listening) {
        this.gpsListening = listening;
        if (!listening) {
            lastFix = null;
        }
    }

    public boolean isGpsEnabled() {
        return readDevice() != null;
    }

    /** The current GPS fix, or null while GPS listening is off or the device has none. */
    public Location getLocation() {
        if (!gpsListening) {
            return null;
        }
        Location fix = readDevice();
        if (fix != null) {
            lastFix = fix;
        }
        return fix;
    }

    /** A GPS fix at hand answers a request without asking the server. */
    public boolean shouldSkipNetworkRequest() {
        return getLocation() != null;
    }

    /** The last GPS fix as the text BDLocation(String) reads (type 61, a GPS fix), or null. */
    public String getCachedLocationParams() {
        Location fix = lastFix;
        if (fix == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(BDLocation.KEY_TYPE, 61);
            json.put(BDLocation.KEY_LATITUDE, fix.getLatitude());
            json.put(BDLocation.KEY_LONGITUDE, fix.getLongitude());
            json.put(BDLocation.KEY_RADIUS, fix.getAccuracy());
            json.put(BDLocation.KEY_TIME, LocationUtil.formatCurrentTime());
            Bundle extras = fix.getExtras();
            if (extras != null) {
                json.putOpt(BDLocation.KEY_CITY, extras.getString(BDLocation.KEY_CITY));
                json.putOpt(BDLocation.KEY_DISTRICT, extras.getString(BDLocation.KEY_DISTRICT));
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public String getFormattedLocation() {
        Location fix = getLocation();
        return fix == null ? null : formatLocationFull(fix);
    }

    /** Hands the last GPS fix to the engine's GPS record cache, which uploads it later. */
    public void uploadLastLocation() {
        if (lastFix != null) {
            TrackBatchStore.getInstance().addLocation(lastFix);
        }
    }

    /** The request-string part for a fix: position, accuracy, speed, bearing and time (s). */
    public static String formatLocationFull(Location location) {
        return String.format(Locale.CHINA, "&gps=%.6f,%.6f,%.1f,%.1f,%.1f,%d", location.getLongitude(),
                location.getLatitude(), location.getAccuracy(), location.getSpeed(), location.getBearing(),
                location.getTime() / 1000L);
    }

    /** The short request-string part for a fix: position and accuracy. */
    public static String getLocationDescription(Location location) {
        return String.format(Locale.CHINA, "&gps=%.6f,%.6f,%.1f", location.getLongitude(), location.getLatitude(),
                location.getAccuracy());
    }

    /**
     * A move counts once the two fixes' error circles no longer overlap; with anyMove, any change of
     * position counts. A first fix (no last one) always counts.
     */
    public static boolean isSignificantMove(Location last, Location current, boolean anyMove) {
        if (current == null) {
            return false;
        }
        if (last == null) {
            return true;
        }
        float distance = last.distanceTo(current);
        return anyMove ? distance > 0.0F : distance > last.getAccuracy() + current.getAccuracy();
    }
}
