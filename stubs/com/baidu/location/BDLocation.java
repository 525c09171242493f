package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the location SDK's fix: the engine builds it, LocationClientManager sends it to a
 * client as a Parcelable, and the app reads it. A coordinate of Double.MIN_VALUE means unset.
 * BDLocation(String) reads the text GpsTracker writes for a GPS fix (the keys below); the
 * engine server's reply format is not known here, so such a text, or any other, gives type 63.
 */
public class BDLocation implements Parcelable {

    static final String KEY_TYPE = "type";
    static final String KEY_LATITUDE = "latitude";
    static final String KEY_LONGITUDE = "longitude";
    static final String KEY_RADIUS = "radius";
    static final String KEY_TIME = "time";
    static final String KEY_CITY = "city";
    static final String KEY_DISTRICT = "district";

    private int locType = 0;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius = 0.0F;
    private float direction = -1.0F;
    private int operators = 0;
    private String time = null;
    private String networkLocationType = null;
    private String poi = null;
    private String city = null;
    private String district = null;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        this.locType = other.locType;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.radius = other.radius;
        this.direction = other.direction;
        this.operators = other.operators;
        this.time = other.time;
        this.networkLocationType = other.networkLocationType;
        this.poi = other.poi;
        this.city = other.city;
        this.district = other.district;
    }

    public BDLocation(String text) {
        try {
            JSONObject json = new JSONObject(text);
            this.locType = json.getInt(KEY_TYPE);
            this.latitude = json.getDouble(KEY_LATITUDE);
            this.longitude = json.getDouble(KEY_LONGITUDE);
            this.radius = (float) json.optDouble(KEY_RADIUS, 0.0);
            this.time = json.optString(KEY_TIME, null);
            this.city = json.optString(KEY_CITY, null);
            this.district = json.optString(KEY_DISTRICT, null);
        } catch (JSONException | RuntimeException e) {
            this.locType = 63;
            this.latitude = Double.MIN_VALUE;
            this.longitude = Double.MIN_VALUE;
        }
    }

    private BDLocation(Parcel in) {
        this.locType = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.radius = in.readFloat();
        this.direction = in.readFloat();
        this.operators = in.readInt();
        this.time = in.readString();
        this.networkLocationType = in.readString();
        this.poi = in.readString();
        this.city = in.readString();
        this.district = in.readString();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public float getRadius() {
        return radius;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public String getTime() {
        return time;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    /** Sets the carrier (CellTracker.getCarrierType()). */
    public void byte_(int operators) {
        this.operators = operators;
    }

    public boolean hasPoi() {
        return poi != null;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(locType);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeFloat(radius);
        out.writeFloat(direction);
        out.writeInt(operators);
        out.writeString(time);
        out.writeString(networkLocationType);
        out.writeString(poi);
        out.writeString(city);
        out.writeString(district);
    }

    public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            return new BDLocation(in);
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
