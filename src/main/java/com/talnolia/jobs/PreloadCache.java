/*
 * Stores JSON data for one ad unit in a private SharedPreferences file reached through
 * DataManager's context. init must run before any other method: it names the file from the unit's
 * adSlot and version, and builds count, data, timed-data and timestamp keys from the unit's id, or
 * from its alias when the id is empty. save writes JSON under the plain or timed key and stamps
 * the time. load reads the data back, treating timed data older than a given number of days as
 * expired and clearing it. The counter under countKey is kept separately and clear does not remove
 * it.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

public class PreloadCache {
    private final String timedDataPrefix;
    private final String dataPrefix;
    private String timedDataKey;
    private String timestampKey;
    protected String dataKey;
    protected String countKey;
    protected String prefsName;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_TIMED = 1;
    private static final String EXCHANGE_PRELOAD_ADS_KEY = "EXCHANGE_PRELOAD_ADS";
    private static int seed = 125; private static final byte encodedStrings[] = {86, -125, 31, 11, -4, 1, 0, -4, -7, 13, -15, -3, -14, 15, 7, -21, 2, -13, 13, 13, -8, 0, -28, 11, -10, -4, -9, 15, 67, -69, 0, -4, -7, 1, 53, -2, -2, -2, -47, -3, -16, -3, 0, 1, -12, 87, -86, 10, 1, 67, -87, 0, 12, -1, 66, -69, 0, -4, -7, 1, 67, -70, 1, -21, 17, 49, -21, -14, -6, 14, -16, -3, 82, -70, 1, -21, 17, 63, -72, -14, 1, 0, 75, -85, 12, 0, -14, -1, 8, 53, -56, 0, -4, -7, 1, 53, -2, -35, 77, -72, -11, -8, 5, 8, 66, -53, -27, -5, -7, 19, -12, 3, 66, -81, -5, 80, -35, -49, -2, 3, 4, -22, 86, -2, -2, -2, -2, -21, 19, -7, 5, -15, 5, 0, -28, 13, -4, 11, -9, -5, 12, -5, -29, 28, -5, -17, -14, -21, 19, -7, 5, -15, 5, 0, -28, 13, -4, 11, -9, -5, 12, -5, -29, 28, -5, -17, -4, 11, -9, -5, 12, -5, -29, 18, 4, -22, -8, -21, -14, -6, 14, -16, -3, 82, -70, 1, -21, 17, 63, -72, -14, 1, 0, 75, -72, -5, -11, -3, -3, 69, -56, 0, -4, -7, 1, 53, -2, -2, -2, -32, -4, -7, 1, 67, -70, 1, -21, 17, 63, -75, -12, 81, -75, -7, 11, -4, -19, 9, -15, 19, -21, 9, -8, -1, 62, -2, -2, -4, 11, -9, -5, 12, -5, -29, 8, 3, 10, 1, -21, 13, -28, 25, 1, -21, 13, -28, -4, 1, 0, -4, -7, 13, -15, -3, -14, 23, -5, -11, -3, -3, -13, 13, 13, -8, 0, -28, -16, -23, 15, 67, -86, 10, 1, 67, 16, -23, 15, 67, -76, -11, 2, -1, 76, -86, 3, 77, -69, 0, -4, -7, 1, 53, -2, -2, -2};

    public PreloadCache() {
        this.timedDataPrefix = decode(seed & 176, encodedStrings[143], encodedStrings[3]);
        this.dataPrefix = decode(seed & 176, 280, encodedStrings[52]);
        this.timedDataKey = "";
        this.timestampKey = "";
        this.dataKey = "";
        this.countKey = "";
    }

    /**
     * Keys are built only while at least one of the four is still empty, so a second call keeps
     * the first call's keys but still rebuilds prefsName. id takes precedence over alias. When
     * both are empty, an error is logged and all four keys stay empty.
     */
    protected void init(AdUnit adUnit) {
        byte suffixKey = encodedStrings[2];
        // The file name combines a decoded prefix, adSlot, a decoded separator and version. Units
        // with the same slot and version therefore share one file, and their keys tell them apart
        // by id or alias.
        this.prefsName = decode((seed & 167), 157, encodedStrings[3]) + adUnit.adSlot + decode(encodedStrings[77], 157, suffixKey) + adUnit.version;
        if(TextUtils.isEmpty(this.countKey) || TextUtils.isEmpty(this.timedDataKey) || TextUtils.isEmpty(this.dataKey) || TextUtils.isEmpty(this.timestampKey)) {
            int prefixKey;
            int countIndexKey;
            if(TextUtils.isEmpty(adUnit.id)) {
                String alias = adUnit.alias;
                if(TextUtils.isEmpty(alias)) {
                    TraceLogger.error(decode(46, 187, encodedStrings[5]));
                } else {
                    prefixKey = seed & 176;
                    countIndexKey = prefixKey | 70;
                    this.countKey = decode(prefixKey, countIndexKey, 29 & countIndexKey) + alias;
                    this.timedDataKey = decode(seed & 176, encodedStrings[143], encodedStrings[3]) + alias;
                    this.dataKey = decode(seed & 176, 280, encodedStrings[52]) + alias;
                    this.timestampKey = decode(seed & 176, -encodedStrings[38], encodedStrings[52]) + alias;
                }
            } else {
                String unitId = adUnit.id;
                prefixKey = seed & 176;
                countIndexKey = prefixKey | 70;
                this.countKey = decode(prefixKey, countIndexKey, countIndexKey & 29) + unitId;
                this.timedDataKey = decode(seed & 176, encodedStrings[143], encodedStrings[3]) + unitId;
                this.dataKey = decode(seed & 176, 280, encodedStrings[52]) + unitId;
                this.timestampKey = decode(seed & 176, -encodedStrings[38], encodedStrings[52]) + unitId;
            }
        }

    }

    public void clear() {
        // Removes the timed data, the plain data and the timestamp in one commit, but leaves the
        // count. It locks the SharedPreferences instance, which the platform shares per file name
        // within the process, so clear does not interleave with save or with a removing load.
        TraceLogger.info(decode(encodedStrings[72], 261, encodedStrings[13]) + this.prefsName + decode(191 & seed, 157, encodedStrings[2]));
        SharedPreferences prefs = DataManager.getInstance().getContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        synchronized(prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(this.timedDataKey);
            editor.remove(this.dataKey);
            editor.remove(this.timestampKey);
            editor.commit();
        }

    }

    public int getCount() {
        // Returns 0 when no count has been stored.
        return DataManager.getInstance().getContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getInt(this.countKey, 0);
    }

    public void setCount(int count) {
        // The count is committed synchronously without taking the prefs lock, then the key and
        // value are logged.
        SharedPreferences.Editor editor = DataManager.getInstance().getContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(this.countKey, count);
        editor.commit();
        TraceLogger.debug(decode(51, encodedStrings[88], encodedStrings[265]) + this.countKey + decode(encodedStrings[6], encodedStrings[98], -encodedStrings[142]) + count);
    }

    /**
     * timed selects the timed-data key and applies expiry. remove deletes the stored string once
     * it has been read, so a second load returns null. Any exception prints its stack trace and
     * yields null.
     */
    public JSONObject load(boolean timed, long days, boolean remove) {
        JSONObject result;
        try {
            SharedPreferences prefs = DataManager.getInstance().getContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
            String prefKey;
            int code;
            if(timed) {
                code = encodedStrings[65];
                TraceLogger.debug(decode(code + 1, 107, encodedStrings[5]));
                Long savedAt = Long.valueOf(prefs.getLong(this.timestampKey, 0));
                // The age in whole seconds is compared with one hour less than the given number of
                // days. For days = 1, data older than 82,800 seconds (23 hours) expires. With days
                // = 0, the limit is -3600, so data always expires. A missing timestamp reads as 0,
                // which also expires it and triggers clear.
                if((System.currentTimeMillis() - savedAt.longValue()) / 1000 > 86400 * days - 3600) {
                    this.clear();
                    TraceLogger.warn(decode(-encodedStrings[97], encodedStrings[82], encodedStrings[111]));
                    return null;
                }

                prefKey = this.timedDataKey;
            } else {
                code = encodedStrings[65];
                TraceLogger.debug(decode(code + 1, 218, encodedStrings[6]));
                prefKey = this.dataKey;
            }

            String data = prefs.getString(prefKey, (String)null);
            // null means nothing is stored under the chosen key.
            if(data == null) {
                return null;
            }

            if(remove) {
                // The removal is committed before parsing, so a stored string that fails to parse
                // is deleted and the method still returns null.
                synchronized(prefs) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove(prefKey);
                    editor.commit();
                    code = 454 & seed;
                    TraceLogger.info(decode(code, code | 177, encodedStrings[120]));
                }
            }

            result = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    public String getPrefsName() {
        return this.prefsName;
    }

    public String getCountKey() {
        return this.countKey;
    }

    public String getDataKey() {
        return this.dataKey;
    }

    /**
     * Returns false without writing when data is null. Otherwise it returns true whether or not
     * commit succeeds, because commit's result is ignored.
     */
    public boolean save(boolean timed, JSONObject data) {
        SharedPreferences prefs = DataManager.getInstance().getContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        if(data != null) {
            byte code = encodedStrings[72];
            TraceLogger.info(decode(code + 1, encodedStrings[6], encodedStrings[47]));
            synchronized(prefs) {
                SharedPreferences.Editor editor;
                editor = prefs.edit();
                // The timestamp is refreshed on every save, plain or timed. A plain save therefore
                // also extends the lifetime of the timed data that load checks.
                editor.putLong(this.timestampKey, System.currentTimeMillis());
                if (timed) {
                    editor.putString(this.timedDataKey, data.toString());
                } else {
                    editor.putString(this.dataKey, data.toString());
                }
                editor.commit();
            }
            return true;
        } else {
            return false;
        }
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decode(int charKey, int indexKey, int lengthKey) {
        int pos = 0;
        byte[] table = PreloadCache.encodedStrings;
        int current = charKey + 32;
        int index = 284 - indexKey;
        int length = 32 - lengthKey;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            int previous = index;
            index++;
            current = previous + -current - 2;
        }

        while (true) {
            out[pos] = (byte) current;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            byte delta = table[index];
            index++;
            current = current + -delta - 2;
        }
    }
}
