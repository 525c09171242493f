/*
 * Holds the settings of one ad unit, filled either from a JSON object by fromJson or from a Parcel
 * written by writeToParcel. Both constructors set the same defaults first. The Parcel constructor
 * then reads every field in the exact order writeToParcel writes them, after the AdUnitBase
 * fields, so the two methods must change together. JSON key names and output strings are built at
 * run time by decode from the class's byte table instead of being written as literals.
 */
package com.talnolia.jobs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUnit extends AdUnitBase implements Parcelable, Cloneable {
    public AdType adType;
    public String ratio;
    public String adUnitId;
    public String placementId;
    public String sourceId;
    public int priority;
    public int weight;
    public String typeName;
    public int timeoutSec;
    public int dailyLimit;
    public boolean enabled;
    public boolean multiSource;
    public long lastTime;
    public int count;
    public String label;
    public long[] timeRange;
    public HashMap<String, Object> extras;
    public String content;
    protected int showCount;
    protected long durationMs;
    protected boolean loaded;
    public String tag;
    public int status;
    public String remark;
    private static int seed = 93; private static final byte encodedStrings[] = {28, 64, 118, 4, 14, -10, 13, -2, -2, 10, 11, -17, 13, -14, 24, 14, -10, 13, -2, -2, 10, 11, -19, 6, 9, 13, 8, 8, -3, -16, 11, 10, -6, 16, -6, -4, 5, 33, -33, 9, 14, -10, 13, -2, -2, 10, 11, -7, -1, 15, -3, 5, -7, 6, 1, 16, -4, 0, 17, 0, -7, 19, 5, 1, -2, 6, 10, 12, -15, 27, -7, -1, 9, 1, 16, -4, 0, 17, 0, 12, -15, 27, -12, -4, 11, 4, 2, 14, -6, -2, 13, -14, 24, -16, 11, 10, -6, 16, 1, 14, -14, 12, 10, 5, 1, -2, 6, 25, -8, 3, -4, 14, -10, 13, -2, -2, 10, 11, -18, 18, -16, 7, -1, 9, 11, -18, -2, 12,14, 0, 0, -5, 18, -10, -2, -7, 6, 7, 14, -21, 29, -18, -2, 12, 14};

    /**
     * Parcelable factory the platform uses to rebuild AdUnit objects. Because Creator is used as a
     * raw type, the overridden methods return Object and forward to the typed create and
     * newArray2.
     */
    public static Creator<AdUnit> CREATOR = new Creator() {

        public AdUnit create(Parcel parcel) {
            return new AdUnit(parcel);
        }

        public AdUnit[] newArray2(int size) {
            return new AdUnit[size];
        }

        @Override
        public Object[] newArray(int size) {
            return newArray2(size);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return create(parcel);
        }
    };

    private AdUnit(Parcel parcel) {
        super(parcel);
        this.adType = AdType.DEFAULT;
        this.ratio = "";
        this.adUnitId = "";
        this.placementId = "";
        this.sourceId = "";
        this.priority = 0;
        this.weight = 0;
        this.typeName = decode(99, -encodedStrings[139], encodedStrings[121]);
        this.timeoutSec = -1;
        this.dailyLimit = -1;
        this.enabled = true;
        this.multiSource = false;
        this.lastTime = 0;
        this.count = 1;
        this.label = "";
        // Four slots form two start/end pairs, [0]-[1] and [2]-[3], which formatRange subtracts.
        this.timeRange = new long[4];
        this.extras = new HashMap();
        this.showCount = 0;
        this.durationMs = -1;
        this.loaded = false;
        this.tag = "";
        this.status = 0;
        this.remark = "";
        // An ordinal of -1 stands for a null adType. Any other value indexes AdType.values(), so
        // reordering AdType constants changes what a parcel decodes to, and an out-of-range
        // ordinal throws ArrayIndexOutOfBoundsException.
        int ordinal = parcel.readInt();
        AdType type;
        if (ordinal == -1) {
            type = null;
        }
        else {
            type = AdType.values()[ordinal];
        }
        this.adType = type;
        this.ratio = parcel.readString();
        this.adUnitId = parcel.readString();
        this.placementId = parcel.readString();
        this.sourceId = parcel.readString();
        this.priority = parcel.readInt();
        this.weight = parcel.readInt();
        this.typeName = parcel.readString();
        this.timeoutSec = parcel.readInt();
        this.dailyLimit = parcel.readInt();
        // Booleans are stored as single bytes, and any non-zero byte reads as true.
        this.enabled = parcel.readByte() != 0;
        this.multiSource = parcel.readByte() != 0;
        this.showCount = parcel.readInt();
        this.durationMs = parcel.readLong();
        this.loaded = parcel.readByte() != 0;
        this.lastTime = parcel.readLong();
        this.count = parcel.readInt();
        this.label = parcel.readString();
        this.tag = parcel.readString();
        this.status = parcel.readInt();
        this.remark = parcel.readString();
        this.content = parcel.readString();
        // The array comes back at whatever length was written, so timeRange need not have four
        // entries after unparcelling; formatRange checks the length before indexing.
        this.timeRange = parcel.createLongArray();
        this.extras = parcel.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * Builds a unit from an identifier only. id and order are AdUnitBase fields, assigned after
     * the base constructor has set order to -1, so order ends up 17.
     */
    public AdUnit(String unitId) {
        this.adType = AdType.DEFAULT;
        this.ratio = "";
        this.adUnitId = "";
        this.placementId = "";
        this.sourceId = "";
        this.priority = 0;
        this.weight = 0;
        this.typeName = decode(99, -encodedStrings[139], encodedStrings[121]);
        this.timeoutSec = -1;
        this.dailyLimit = -1;
        this.enabled = true;
        this.multiSource = false;
        this.lastTime = 0L;
        this.count = 1;
        this.label = "";
        this.timeRange = new long[4];
        this.extras = new HashMap();
        this.showCount = 0;
        this.durationMs = -1L;
        this.loaded = false;
        this.tag = "";
        this.status = 0;
        this.remark = "";
        this.id = unitId;
        this.order = 17;
    }

    /**
     * Returns null unless timeRange holds exactly four entries with a positive first entry, and
     * also when the first span is not positive. Otherwise it joins the two spans with a decoded
     * separator. For example, {1000, 1500, 1200, 1300} gives 500, the separator, then 100.
     */
    public String formatRange() {
        if(this.timeRange != null && this.timeRange.length == 4 && this.timeRange[0] > 0L) {
            long totalTime = this.timeRange[1] - this.timeRange[0];
            long firstdTime = this.timeRange[3] - this.timeRange[2];
            String ret = null;
            if(totalTime > 0L) {
                ret = String.valueOf(totalTime) + decode(99, encodedStrings[14], encodedStrings[67]) + String.valueOf(firstdTime);
            }

            return ret;
        } else {
            return null;
        }
    }

    /**
     * Copies only slotName, extraUrl and token, and leaves every other field of this unit
     * unchanged.
     */
    public void copyFrom(AdUnit other) {
        this.slotName = other.slotName;
        this.extraUrl = other.extraUrl;
        this.token = other.token;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.content = jsonObject.optString(decode(130, encodedStrings[10], encodedStrings[54]));
        // A missing key defaults to 1, so the unit stays enabled unless the value is some other
        // integer, such as 0 or 2.
        this.enabled = jsonObject.optInt(decode(encodedStrings[36], encodedStrings[58], encodedStrings[121]), 1) == 1;
        this.dailyLimit = jsonObject.optInt(decode(31, 20, encodedStrings[26]), -1);
        this.count = jsonObject.optInt(decode(109, encodedStrings[3], encodedStrings[109]), 1);
        this.lastTime = jsonObject.optLong(decode(41, encodedStrings[119], encodedStrings[121]), 0);
        this.adUnitId = jsonObject.optString(decode(seed +1 , encodedStrings[10], encodedStrings[57]), "");
        this.placementId = jsonObject.optString(decode(encodedStrings[2] +1 , encodedStrings[10], encodedStrings[86]), "");
        this.sourceId = jsonObject.optString(decode(67, encodedStrings[24], encodedStrings[23]), "");
        this.typeName = jsonObject.optString(decode(encodedStrings[57], encodedStrings[61], encodedStrings[54]), decode(99, -encodedStrings[139], encodedStrings[121]));

        // adType changes only when the type value is non-empty. An unrecognised value falls back
        // to DEFAULT, and a missing or empty value keeps the current adType.
        String typeValue = jsonObject.optString(decode(36, encodedStrings[9], encodedStrings[121]), "");
        if(!TextUtils.isEmpty(typeValue)) {
            AdType adType = AdType.fromValue(typeValue);
            if(adType == null) {
                adType = AdType.DEFAULT;
            }

            this.adType = adType;
        }

        this.priority = jsonObject.optInt(decode(encodedStrings[67], encodedStrings[4], encodedStrings[36]), 0);
        JSONArray sources = jsonObject.optJSONArray(decode(encodedStrings[69], encodedStrings[57], encodedStrings[26]));
        // multiSource is only ever set to true here, and only for an array with two or more
        // entries. A shorter or missing array leaves an earlier true in place.
        if(sources != null && sources.length() > 1) {
            this.multiSource = true;
        }

        // The value is parsed as a float and divided by 100, so "75" becomes "0.75". A value that
        // does not parse leaves ratio unchanged, because the exception is swallowed.
        if(jsonObject.has(decode(48, encodedStrings[26], encodedStrings[36]))) {
            try {
                this.ratio = String.valueOf(Float.parseFloat(jsonObject.getString(decode(48, encodedStrings[26], encodedStrings[36]))) / 100.0F);
            } catch (Exception ignore) {
            }
        }

        JSONObject freqCap = jsonObject.optJSONObject(decode(100, encodedStrings[61], encodedStrings[10]));
        // showCount comes from the nested object. durationMs is the hour count times 3,600,000, so
        // 24 gives 86,400,000 ms. The product is computed in int before widening, so a value above
        // 596 hours overflows.
        if(freqCap != null) {
            this.showCount = freqCap.optInt(decode(49, encodedStrings[26], encodedStrings[10]));
            this.durationMs = freqCap.optInt(decode(seed & 486, encodedStrings[109], encodedStrings[10])) * 60 * 60 * 1000;
        }
        else {
            // Without the nested object, the values return to the constructor defaults of 0 and
            // -1.
            this.showCount = 0;
            this.durationMs = -1;
        }

        // The remaining fields fall back to their defaults when absent, so a re-parse resets any
        // of them that the JSON omits.
        this.timeoutSec = jsonObject.optInt(decode(55, encodedStrings[24], encodedStrings[23]), -1);
        this.label = jsonObject.optString(decode(seed >>> 2, encodedStrings[10], encodedStrings[54]), "");
        this.tag = jsonObject.optString(decode(82, encodedStrings[4], encodedStrings[3]), "");
        this.status = jsonObject.optInt(decode(61, encodedStrings[121], encodedStrings[23]), 0);
        this.remark = jsonObject.optString(decode(74, encodedStrings[4], encodedStrings[23]), "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.adType == null?-1:this.adType.ordinal());
        parcel.writeString(this.ratio);
        parcel.writeString(this.adUnitId);
        parcel.writeString(this.placementId);
        parcel.writeString(this.sourceId);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.weight);
        parcel.writeString(this.typeName);
        parcel.writeInt(this.timeoutSec);
        parcel.writeInt(this.dailyLimit);
        parcel.writeByte((byte)(this.enabled?1:0));
        parcel.writeByte((byte)(this.multiSource?1:0));
        parcel.writeInt(this.showCount);
        parcel.writeLong(this.durationMs);
        parcel.writeByte((byte)(this.loaded?1:0));
        parcel.writeLong(this.lastTime);
        parcel.writeInt(this.count);
        parcel.writeString(this.label);
        parcel.writeString(this.tag);
        parcel.writeInt(this.status);
        parcel.writeString(this.remark);
        parcel.writeString(this.content);
        parcel.writeLongArray(this.timeRange);
        // writeMap requires every value in extras to be a type Parcel can write; any other value
        // makes it throw a RuntimeException.
        parcel.writeMap(this.extras);
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decode(int indexKey, int charKey, int lengthKey) {
        int length = 13 - lengthKey;
        int index = 134 - indexKey;
        byte[] table = encodedStrings;
        int current = 119 - charKey;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = last + -index + 3;
            index++;
        }

        while (true) {
            out[pos] = (byte) current;
            if (pos == last) {
                // This String constructor takes each byte as the low eight bits of a char with a
                // zero high byte. intern returns the pooled instance for equal strings.
                return new String(out, 0).intern();
            }
            pos++;
            current = current + -table[index] + 3;
            index++;
        }
    }
}
