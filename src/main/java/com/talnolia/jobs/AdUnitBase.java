/*
 * Holds the fields shared by ad units: identity, slot and network names, plus the content of a
 * served ad, such as url, title, format, category, token and deeplink. Instances are written to
 * and rebuilt from a Parcel, where the write order in writeToParcel must match the read order in
 * the Parcel constructor; subclasses such as AdUnit append their own fields after these. fromJson
 * fills the served-ad fields from a JSON response, and reset clears them while leaving identity
 * and slot fields alone.
 */
package com.talnolia.jobs;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnitBase implements Parcelable {
    public String id;
    public String alias;
    public int version;
    public int order;
    public String adSlot;
    public String slotName;
    public String networkName;
    public String networkId;
    public int level;
    public String url;
    public String title;
    public AdFormat adFormat;
    public AdCategory category;
    public String deeplink;
    public String token;
    public String extraUrl;
    public int errorCode;
    private static int seed = 146; private static final byte encodedStrings[] = {118, 64, -95, -98, 5, -8, -3, -13, 10, 5, -2, -9, 21, -13, -11, 16, -2, 8, -1, -13, 4, -4, 23, 7, -7, -9, -8, -3, 19, 19, 3, -12, -67, 76, 11, -2, 1, -76, 71, 15, 2, -1, 5, -1, -4, -11, 19, -13, 19, -15, 14, 8, 4, 19, -19, 19, -13, 14, 8};

    public AdUnitBase() {
        this.version = 1;
        this.order = -1;
        this.adSlot = "";
        this.slotName = "";
        this.networkName = "";
        this.networkId = "";
        this.level = 0;
        this.url = "";
        this.title = "";
        this.extraUrl = "";
        this.errorCode = -1;
    }

    /**
     * Defaults are set first and then replaced by reads. Enum fields travel as ordinals, with -1
     * meaning null, so the constant order of AdFormat and AdCategory must stay the same for writer
     * and reader, and an ordinal out of range throws.
     */
    protected AdUnitBase(Parcel parcel) {
        this.version = 1;
        this.order = -1;
        this.adSlot = "";
        this.slotName = "";
        this.networkName = "";
        this.networkId = "";
        this.level = 0;
        this.url = "";
        this.title = "";
        this.extraUrl = "";
        this.errorCode = -1;
        this.id = parcel.readString();
        this.alias = parcel.readString();
        this.version = parcel.readInt();
        this.order = parcel.readInt();
        this.adSlot = parcel.readString();
        this.slotName = parcel.readString();
        this.networkName = parcel.readString();
        this.networkId = parcel.readString();
        this.level = parcel.readInt();
        this.url = parcel.readString();
        this.title = parcel.readString();
        int ordinal = parcel.readInt();
        AdFormat format;
        if(ordinal == -1) {
            format = null;
        }
        else {
            format = AdFormat.values()[ordinal];
        }

        this.adFormat = format;
        ordinal = parcel.readInt();
        AdCategory adCategory;
        if(ordinal == -1) {
            adCategory = null;
        }
        else {
            adCategory = AdCategory.values()[ordinal];
        }

        this.category = adCategory;
        this.deeplink = parcel.readString();
        this.token = parcel.readString();
        this.extraUrl = parcel.readString();
        this.errorCode = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.alias);
        parcel.writeInt(this.version);
        parcel.writeInt(this.order);
        parcel.writeString(this.adSlot);
        parcel.writeString(this.slotName);
        parcel.writeString(this.networkName);
        parcel.writeString(this.networkId);
        parcel.writeInt(this.level);
        parcel.writeString(this.url);
        parcel.writeString(this.title);
        int formatOrdinal;
        if(this.adFormat == null) {
            formatOrdinal = -1;
        }
        else {
            formatOrdinal = this.adFormat.ordinal();
        }

        parcel.writeInt(formatOrdinal);
        int categoryOrdinal;
        if(this.category == null) {
            categoryOrdinal = -1;
        }
        else {
            categoryOrdinal = this.category.ordinal();
        }

        parcel.writeInt(categoryOrdinal);
        parcel.writeString(this.deeplink);
        parcel.writeString(this.token);
        parcel.writeString(this.extraUrl);
        parcel.writeInt(this.errorCode);
    }

    /**
     * Clears only the served-ad fields. token and deeplink become empty strings, whereas a freshly
     * constructed object leaves them null.
     */
    public void reset() {
        this.title = "";
        this.url = "";
        this.adFormat = null;
        this.category = null;
        this.extraUrl = "";
        this.token = "";
        this.deeplink = "";
    }

    /**
     * url, title and extraUrl are replaced on every call, with "" when absent. token keeps its
     * current value when absent. category and adFormat change only when their key is present.
     * category takes whatever AdCategory.fromValue returns, while a null from AdFormat.fromValue
     * falls back to AdFormat.DEFAULT.
     */
    public void fromJson(JSONObject jObjResponse) {
        try {
            byte code = encodedStrings[40];
            this.url = jObjResponse.optString(decode(code, code | 24, -encodedStrings[7]), "");
            this.title = jObjResponse.optString(decode(encodedStrings[4], 48, -encodedStrings[31]), "");
            code = encodedStrings[36];
            this.token = jObjResponse.optString(decode(code - 1, -encodedStrings[11], -encodedStrings[11] - 3), this.token);
            code = encodedStrings[36];
            if(jObjResponse.has(decode(code, code | 44, encodedStrings[17]))) {
                code = encodedStrings[36];
                this.category = AdCategory.fromValue(jObjResponse.getString(decode(code, code | 44, encodedStrings[17])));
            }

            code = encodedStrings[30];
            if(jObjResponse.has(decode(code, 38, encodedStrings[30]))) {
                code = encodedStrings[30];
                AdFormat format = AdFormat.fromValue(jObjResponse.optString(decode(code, 38, encodedStrings[30]), String.valueOf(AdFormat.DEFAULT)));
                if(format == null) {
                    format = AdFormat.DEFAULT;
                }

                this.adFormat = format;
            }

            code = encodedStrings[36];
            this.extraUrl = jObjResponse.optString(decode(encodedStrings[12] - 1, code - 1, encodedStrings[17]), "");
        } catch (JSONException e) {
            TraceLogger.error(e, decode(37, encodedStrings[22] + 1, encodedStrings[36] - 1));
        }
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decode(int charKey, int indexKey, int lengthKey) {
        int length = 16 - lengthKey;
        int index = 52 - indexKey;
        byte[] table = AdUnitBase.encodedStrings;
        int pos = 0;
        int current = 117 - charKey;
        byte[] out = new byte[length];
        if (table == null) {
            current = index + current - 2;
            index++;
        }

        while (true) {
            out[pos++] = (byte) current;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            current = current + table[index] - 2;
            index++;
        }
    }
}
