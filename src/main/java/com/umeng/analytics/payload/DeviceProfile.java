/*
 * Holds one device-and-app profile as public fields and moves it to and from a JSONObject under
 * key names that the constructors build from the DATA table through decode. The load methods fill
 * the fields from a Context, mostly through static helpers and android.os.Build, and loadAll runs
 * them in a fixed order. fromContext is the shortcut that creates a profile and calls loadAll with
 * no extra arguments. readJson and writeJson use the same key fields, so a profile written by one
 * can be read by the other. isValid and hasCore check that the app identifiers are set.
 */
package com.umeng.analytics.payload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProfile implements JsonRecord {
    public String appKey;
    /**
     * Each public value field is paired with a final key field that holds its JSON name; the
     * pairing is what keeps readJson and writeJson symmetric.
     */
    private final String keyAppKey;
    public String channel;
    private final String keyChannel;
    public String appVersion;
    private final String keyAppVersion;
    public String packageName;
    private final String keyPackageName;

    public String deviceId;
    private final String keyDeviceId;

    public String imei;
    private final String keyImei;
    public String deviceModel;
    private final String keyDeviceModel;
    public String osName;
    private final String keyOsName;
    public String osVersion;
    private final String keyOsVersion;
    public String country;
    private final String keyCountry;
    public String carrier;
    private final String keyCarrier;
    public String language;
    private final String keyLanguage;
    public String timezone;
    private final String keyTimezone;
    public String sdkVersion;
    private final String keySdkVersion;
    public String platform;
    private final String keyPlatform;
    /**
     * As a primitive, accessType is never absent: writeJson always emits it and readJson
     * substitutes 8 when the key is missing.
     */
    public int accessType;
    private final String keyAccessType;
    public String screenWidth;
    private final String keyScreenWidth;
    public String screenHeight;
    private final String keyScreenHeight;
    public String appSignature;
    private final String keyAppSignature;
    public String imsi;
    private final String keyImsi;
    public String cpu;
    private final String keyCpu;
    public String androidId;
    private final String keyAndroidId;
    public String mac;
    private final String keyMac;
    public String latitude;
    private final String keyLatitude;
    public String longitude;
    private final String keyLongitude;
    public String board;
    private final String keyBoard;
    public String brand;
    private final String keyBrand;
    /**
     * Here 0 means unset, so writeJson skips buildTime unless it is greater than zero;
     * lastUpdateTime follows the same rule.
     */
    public long buildTime;
    private final String keyBuildTime;
    public String manufacturer;
    private final String keyManufacturer;
    public String id;
    private final String keyId;
    public String device;
    private final String keyDevice;
    public long lastUpdateTime;
    private final String keyLastUpdateTime;

    /**
     * Delta table read by decode. Key strings and some values are rebuilt from consecutive runs of
     * it, and many call sites also pass single entries from it as arguments, so changing one byte
     * can change several strings at once.
     */
    private static final byte[] DATA = {54, 66, -88, -114, -9, -25, 5, -2, -10, -2, -23, 5, -20, 0, 7, -10, -16, 2, -14,
            -6, -2, -23, 5, -20, 0, -3, -17, 1, 39, -17, -13, 14, -27, 5, -17, 2, -9, -21, 5, -21, -4, -18, -8, 2, -13,
            -1, 63, -76, -9, -25, 5, -2, -10, 61, -81, -3, 9, -21, -9, 2, -14, -7, 7, -12, -20, 3, -9, 3, -12, 0, -29,
            3, -7, 1, 5, -20, 10, -29, 3, -12, 0, -21, -13, 7, -15, 4, -31, 9, -21, -9, 2, -14, -7, -20, -14, -1, -14,
            -6, -15, 7, -15, 4, -29, -13, 1, 3, -42, 5, -9, -17, -5, -2, -16, 34, -46, -6, -17, -14, -9, -25, 5, -2,
            -10, -2, -22, 4, -21, -15, -7, 3, -12, 0, -12, 12, -31, 9, -21, -9, 2, -14, -7, -3, 9, -23, -8, 3, -21, 11,
            -29, -13, 1, 3, -6, -25, -8, 1, -4, -21, -12, -9, -25, 5, -2, -10, -2, -22, 4, -21, -15, 4, -3, 3, -21, -1,
            -22, 12, -14, -6, 2, -4, -18, -8, 2, -13, -1, 63, -73, -23, -8, -3, -2, -28, 81, -9, -25, 5, -2, -10, -2,
            -11, -21, 6, -25, 6, -9, -25, 5, -2, -10, -2, -22, 4, -21, -15, 7, -3, -10, -25, -9, -5, 5, -21, -2, -16, 0,
            -13, -9, -25, 5, -2, -10, -2, -11, -24, 9, -21, 2, -10, -8, -10, -22, -8, -10, -8, -10, -22, -8, 12, -28,
            -10, 11, -26, -13, 1, 3, -23, -8, 9, -31, 9, -21, -9, 2, -14, -7, -17, -13, 14, -31, 9, -17, 2, -9, -21, -9,
            -25, 5, -2, -10, -2, -22, -10, 3, -9, -15, -3, 9, -23, -8, 3, -21, 11, -31, 9, -21, -9, 2, -14, -7, -23, -8,
            -3, -2, -28, 5, -22, -4, -5, -17, -7, 3, -14, -7, -9, -25, 5, -2, -10, -2, -18, -3, -53, 2, -22, -5, -2, -3,
            -13, -1, -21, -8, 1, -15};
    /**
     * Enters several key expressions through masks and shifts; it is never reassigned in this
     * class, so every instance gets the same keys.
     */
    private static int SEED = 207;

    /**
     * Builds every key field. The argument lists must stay identical to those in the two-argument
     * constructor, or objects made by the two constructors would read and write different JSON
     * names.
     */
    public DeviceProfile() {
        this.keyAppKey = decode(45, -DATA[191], DATA[85]);
        this.keyChannel = decode(47, DATA[13], DATA[6]);
        this.keyAppVersion = decode(48, DATA[31], DATA[14]);
        this.keyPackageName = decode(-DATA[321], 302, DATA[65]);
        this.keyDeviceId = decode(45, 90, DATA[85]);
        this.keyImei = decode(SEED >>> 2, 298, DATA[76]);
        this.keyDeviceModel = decode(48, -DATA[321], DATA[76]);
        this.keyOsName = decode(59, 169, DATA[13]);

        this.keyOsVersion = decode(59, SEED & 0x3F3, -DATA[42]);
        this.keyCountry = decode(45, SEED & 376, DATA[56]);
        this.keyCarrier = decode(DATA[46] - 1, -DATA[10], -DATA[42]);
        this.keyLanguage = decode(DATA[1], 271, DATA[76]);
        this.keyTimezone = decode(DATA[53] - 1, 313, DATA[76]);
        this.keySdkVersion = decode(DATA[46], 228, DATA[201]);
        this.keyPlatform = decode(DATA[46], 244, DATA[56]);
        this.keyAccessType = decode(SEED & 368, 260, DATA[201]);
        this.keyScreenHeight = decode(56, 156, DATA[201]);
        this.keyScreenWidth = decode(47, 234, DATA[6]);
        this.keyAppSignature = decode(57, 149, DATA[13]);
        this.keyCpu = decode(47, 246, DATA[27]);
        this.keyAndroidId = decode(SEED >>> 2, DATA[46] - 1, -DATA[42]);
        this.keyMac = decode(45, 85, DATA[133]);
        this.keyImsi = decode(47, 175, DATA[6]);
        this.keyLatitude = decode(SEED & 371, 186, DATA[76]);
        this.keyLongitude = decode(SEED & 371, -DATA[106], -DATA[30]);
        this.keyBoard = decode(48, SEED & 950, DATA[76]);
        this.keyBrand = decode(48, 101, DATA[76]);
        this.keyBuildTime = decode(48, SEED + 2, -DATA[30]);
        this.keyManufacturer = decode(48, 123, -DATA[26]);
        this.keyId = decode(48, 168, DATA[147]);
        this.keyDevice = decode(48, 323, DATA[56]);
        this.keyLastUpdateTime = decode(DATA[46] - 1, 253, DATA[201]);
    }

    /**
     * Same key setup as the no-argument constructor, then presets appKey and channel; loadAppInfo
     * keeps these presets unless it is given exactly two arguments.
     */
    public DeviceProfile(String appKey, String channel) {
        this.keyAppKey = decode(45, -DATA[191], DATA[85]);
        this.keyChannel = decode(47, DATA[13], DATA[6]);
        this.keyAppVersion = decode(48, DATA[31], DATA[14]);
        this.keyPackageName = decode(-DATA[321], 302, DATA[65]);
        this.keyDeviceId = decode(45, 90, DATA[85]);
        this.keyImei = decode(SEED >>> 2, 298, DATA[76]);
        this.keyDeviceModel = decode(48, -DATA[321], DATA[76]);
        this.keyOsName = decode(59, 169, DATA[13]);
        this.keyOsVersion = decode(59, SEED & 0x3F3, -DATA[42]);
        this.keyCountry = decode(45, SEED & 376, DATA[56]);
        this.keyCarrier = decode(DATA[46] - 1, -DATA[10], -DATA[42]);
        this.keyLanguage = decode(DATA[1], 271, DATA[76]);
        this.keyTimezone = decode(DATA[53] - 1, 313, DATA[76]);
        this.keySdkVersion = decode(DATA[46], 228, DATA[201]);
        this.keyPlatform = decode(DATA[46], 244, DATA[56]);
        this.keyAccessType = decode(SEED & 368, 260, DATA[201]);
        this.keyScreenHeight = decode(56, 156, DATA[201]);
        this.keyScreenWidth = decode(47, 234, DATA[6]);
        this.keyAppSignature = decode(57, 149, DATA[13]);
        this.keyCpu = decode(47, 246, DATA[27]);
        this.keyAndroidId = decode(SEED >>> 2, DATA[46] - 1, -DATA[42]);
        this.keyMac = decode(45, 85, DATA[133]);
        this.keyImsi = decode(47, 175, DATA[6]);
        this.keyLatitude = decode(SEED & 371, 186, DATA[76]);
        this.keyLongitude = decode(SEED & 371, -DATA[106], -DATA[30]);
        this.keyBoard = decode(48, SEED & 950, DATA[76]);
        this.keyBrand = decode(48, 101, DATA[76]);
        this.keyBuildTime = decode(48, SEED + 2, -DATA[30]);
        this.keyManufacturer = decode(48, 123, -DATA[26]);
        this.keyId = decode(48, 168, DATA[147]);
        this.keyDevice = decode(48, 323, DATA[56]);
        this.keyLastUpdateTime = decode(DATA[46] - 1, 253, DATA[201]);
        this.appKey = appKey;
        this.channel = channel;
    }

    // Rebuilds a string from the delta table: each next char is the previous one minus the table byte minus 8.
    private static String decode(int start, int offset, int length) {
        // The offset counts back from 327, so a larger offset starts reading earlier in DATA; for
        // example, offset 302 makes the first delta come from DATA[25].
        int index = 327 - offset;
        byte[] data = DATA;
        int pos = 0;
        // The result has length + 2 characters: the first comes from start and each further one
        // consumes one table byte, so length + 1 bytes are read from index onward.
        int size = length + 2;
        int value = start + 52;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            int previous = index;
            index++;
            value = previous + -last - 8;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                // String(byte[], int) uses its second argument as the high byte of each char, so
                // with 0 each byte becomes a char from 0 to 255, and a negative byte maps to 128
                // to 255; intern lets equal keys share one instance.
                return new String(out, 0).intern();
            }
            byte delta = data[index];
            index++;
            // The arithmetic is done in int, but only the low 8 bits survive the cast when the
            // value is stored into out.
            value = value + -delta - 8;
        }
    }

    /**
     * A null json returns without touching anything. A missing appKey, appVersion, packageName,
     * sdkVersion or platform makes getString throw JSONException, and fields assigned before the
     * failing key keep their new values.
     */
    @Override
    public void readJson(JSONObject json) throws JSONException {
        String longitudeValue = null;
        if (json == null) {
            return;
        }
        this.appKey = json.getString(this.keyAppKey);
        this.appVersion = json.getString(this.keyAppVersion);
        this.packageName = json.getString(this.keyPackageName);
        // Unlike the optional fields below, appSignature, channel and lastUpdateTime keep their
        // current values when their keys are absent, so a preset channel survives reading a record
        // that lacks one.
        if (json.has(this.keyAppSignature)) {
            this.appSignature = json.getString(this.keyAppSignature);
        }
        if (json.has(this.keyChannel)) {
            this.channel = json.getString(this.keyChannel);
        }
        if (json.has(this.keyLastUpdateTime)) {
            this.lastUpdateTime = json.getLong(this.keyLastUpdateTime);
        }
        // These optional fields are reset to null, and buildTime to 0, when their keys are
        // missing, so reading replaces them rather than merging.
        this.deviceModel = json.has(this.keyDeviceModel) ? json.getString(this.keyDeviceModel) : null;
        this.osName = json.has(this.keyOsName) ? json.getString(this.keyOsName) : null;
        this.osVersion = json.has(this.keyOsVersion) ? json.getString(this.keyOsVersion) : null;
        this.carrier = json.has(this.keyCarrier) ? json.getString(this.keyCarrier) : null;
        this.cpu = json.has(this.keyCpu) ? json.getString(this.keyCpu) : null;
        this.androidId = json.has(this.keyAndroidId) ? json.getString(this.keyAndroidId) : null;
        this.imei = json.has(this.keyImei) ? json.getString(this.keyImei) : null;
        this.board = json.has(this.keyBoard) ? json.getString(this.keyBoard) : null;
        this.brand = json.has(this.keyBrand) ? json.getString(this.keyBrand) : null;
        this.buildTime = json.has(this.keyBuildTime) ? json.getLong(this.keyBuildTime) : 0L;
        this.manufacturer = json.has(this.keyManufacturer) ? json.getString(this.keyManufacturer) : null;
        this.id = json.has(this.keyId) ? json.getString(this.keyId) : null;
        this.device = json.has(this.keyDevice) ? json.getString(this.keyDevice) : null;
        this.country = json.has(this.keyCountry) ? json.getString(this.keyCountry) : null;
        this.language = json.has(this.keyLanguage) ? json.getString(this.keyLanguage) : null;
        this.timezone = json.has(this.keyTimezone) ? json.getString(this.keyTimezone) : null;
        this.sdkVersion = json.getString(this.keySdkVersion);
        this.platform = json.getString(this.keyPlatform);
        // The default 8 is used only when the key is absent; a present value goes through getInt,
        // which throws if it cannot be read as a number.
        this.accessType = json.has(this.keyAccessType) ? json.getInt(this.keyAccessType) : 8;
        this.screenWidth = json.has(this.keyScreenWidth) ? json.getString(this.keyScreenWidth) : null;
        this.screenHeight = json.has(this.keyScreenHeight) ? json.getString(this.keyScreenHeight) : null;
        this.imsi = json.has(this.keyImsi) ? json.getString(this.keyImsi) : null;
        this.deviceId = json.has(this.keyDeviceId) ? json.getString(this.keyDeviceId) : null;
        this.mac = json.has(this.keyMac) ? json.getString(this.keyMac) : null;
        this.latitude = json.has(this.keyLatitude) ? json.getString(this.keyLatitude) : null;
        // Same rule as latitude, done through a local variable: an absent key leaves longitude
        // null.
        if (json.has(this.keyLongitude)) {
            longitudeValue = json.getString(this.keyLongitude);
        }
        this.longitude = longitudeValue;
    }

    /**
     * Writes into the caller's object without clearing it, so keys already present and not
     * overwritten remain. Optional fields are emitted only when set. appKey, appVersion,
     * packageName, sdkVersion and platform are always passed to put, and with Android's JSONObject
     * a null value removes that key instead of storing it.
     */
    @Override
    public void writeJson(JSONObject json) throws JSONException {
        json.put(this.keyAppKey, this.appKey);
        json.put(this.keyAppVersion, this.appVersion);
        json.put(this.keyPackageName, this.packageName);
        if (this.channel != null) {
            json.put(this.keyChannel, this.channel);
        }
        if (this.appSignature != null) {
            json.put(this.keyAppSignature, this.appSignature);
        }
        // A zero lastUpdateTime is left out; reading that output back leaves the reader's
        // lastUpdateTime unchanged, because readJson only assigns it when the key exists.
        if (this.lastUpdateTime > 0) {
            json.put(this.keyLastUpdateTime, this.lastUpdateTime);
        }
        if (this.deviceModel != null) {
            json.put(this.keyDeviceModel, this.deviceModel);
        }
        if (this.osName != null) {
            json.put(this.keyOsName, this.osName);
        }
        if (this.osVersion != null) {
            json.put(this.keyOsVersion, this.osVersion);
        }
        if (this.carrier != null) {
            json.put(this.keyCarrier, this.carrier);
        }
        if (this.cpu != null) {
            json.put(this.keyCpu, this.cpu);
        }
        if (this.androidId != null) {
            json.put(this.keyAndroidId, this.androidId);
        }
        if (this.imei != null) {
            json.put(this.keyImei, this.imei);
        }
        if (this.board != null) {
            json.put(this.keyBoard, this.board);
        }
        if (this.brand != null) {
            json.put(this.keyBrand, this.brand);
        }
        if (this.buildTime > 0L) {
            json.put(this.keyBuildTime, this.buildTime);
        }
        if (this.manufacturer != null) {
            json.put(this.keyManufacturer, this.manufacturer);
        }
        if (this.id != null) {
            json.put(this.keyId, this.id);
        }
        if (this.device != null) {
            json.put(this.keyDevice, this.device);
        }
        if (this.country != null) {
            json.put(this.keyCountry, this.country);
        }
        if (this.language != null) {
            json.put(this.keyLanguage, this.language);
        }
        if (this.timezone != null) {
            json.put(this.keyTimezone, this.timezone);
        }
        json.put(this.keySdkVersion, this.sdkVersion);
        json.put(this.keyPlatform, this.platform);
        // Written unconditionally, so a profile read from JSON without this key writes 8 back.
        json.put(this.keyAccessType, this.accessType);
        if (this.screenWidth != null) {
            json.put(this.keyScreenWidth, this.screenWidth);
        }
        if (this.screenHeight != null) {
            json.put(this.keyScreenHeight, this.screenHeight);
        }
        if (this.deviceId != null) {
            json.put(this.keyDeviceId, this.deviceId);
        }
        if (this.mac != null) {
            json.put(this.keyMac, this.mac);
        }
        if (this.imsi != null) {
            json.put(this.keyImsi, this.imsi);
        }
        if (this.latitude != null) {
            json.put(this.keyLatitude, this.latitude);
        }
        if (this.longitude != null) {
            json.put(this.keyLongitude, this.longitude);
        }
    }

    /**
     * Checks appKey first, then appVersion and packageName. The first missing one logs an error
     * with a decoded tag and message and returns false. Both branches use the same tag arguments,
     * so only the message differs. Other fields, sdkVersion and platform among them, are not
     * checked.
     */
    @Override
    public boolean isValid() {
        if (this.appKey == null) {
            byte seed = DATA[5];
            Log.e(decode(-seed, (-seed | 196), DATA[147]), decode(57, 148, -DATA[30]));
            return false;
        } else if (this.appVersion == null || this.packageName == null) {
            byte seed = DATA[5];
            Log.e(decode(-seed, (-seed | 196), DATA[147]), decode(57, 287, -DATA[84]));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Exactly two args override appKey and channel, in that order. Any other count, including the
     * empty array from loadAll(context), keeps the current values. Either value still null
     * afterwards is looked up from the context, so a preset from the two-argument constructor wins
     * over the lookup.
     */
    public void loadAppInfo(Context context, String... args) {
        if (args != null && args.length == 2) {
            this.appKey = args[0];
            this.channel = args[1];
        }
        if (this.appKey == null) {
            this.appKey = com.umeng.common.b.q(context);
        }
        if (this.channel == null) {
            this.channel = com.umeng.common.b.u(context);
        }
        // Unlike appKey and channel, these three fields are always overwritten from the context.
        this.appVersion = com.umeng.common.b.g(context);
        this.packageName = com.umeng.common.b.h(context);
        this.appSignature = com.umeng.common.b.r(context);
        // The preference key is built with the same decode arguments as keyLastUpdateTime, so the
        // stored value and the JSON field share one name. If no preferences come back,
        // lastUpdateTime keeps its previous value; a missing entry yields 0, which writeJson then
        // leaves out.
        SharedPreferences preferences = com.umeng.analytics.j.c(context);
        if (preferences != null) {
            this.lastUpdateTime = preferences.getLong(decode(DATA[46] - 1, 253, DATA[201]), 0);
        }
    }

    public void loadDeviceInfo(Context context) {
        this.deviceModel = Build.MODEL;
        // Uses the same decode arguments as sdkVersion in loadSession, so these loaders always
        // give osName and sdkVersion equal strings.
        this.osName = decode(-DATA[30], DATA[201], DATA[6]);
        this.osVersion = Build.VERSION.RELEASE;
        this.carrier = com.umeng.common.b.s(context);
        this.cpu = com.umeng.common.b.a();
        this.board = Build.BOARD;
        this.brand = Build.BRAND;
        this.buildTime = Build.TIME;
        this.manufacturer = Build.MANUFACTURER;
        this.id = Build.ID;
        this.device = Build.DEVICE;
    }

    public void loadLocale(Context context) {
        this.country = com.umeng.common.b.e(context);
        this.language = com.umeng.common.b.d(context);
        this.timezone = com.umeng.common.b.v(context);
    }

    /**
     * Sets fixed decoded strings; the context argument is not used.
     */
    public void loadSession(Context context) {
        this.sdkVersion = decode(-DATA[30], DATA[201], DATA[6]);
        byte seed = DATA[13];
        // The offset is the table byte ORed with 105, so the platform string depends on DATA[13]
        // in two places.
        this.platform = decode(seed, seed | 105, DATA[65]);
    }

    public void loadNetwork(Context context) {
        this.accessType = com.umeng.common.b.o(context);
        // Expects an array with at least two entries, width first and height second; a shorter
        // array throws ArrayIndexOutOfBoundsException.
        String[] screen = com.umeng.common.b.p(context);
        this.screenWidth = screen[0];
        this.screenHeight = screen[1];
    }

    public void loadAccount(Context context) {
        // Also expects at least two entries: index 0 becomes deviceId and index 1 becomes mac.
        String[] ids = com.umeng.common.b.k(context);
        this.deviceId = ids[0];
        this.mac = ids[1];
        this.imsi = com.umeng.common.b.t(context);
    }

    /**
     * Passes no varargs to loadAll, so appKey and channel always come from the context lookups.
     */
    public static DeviceProfile fromContext(Context context) {
        DeviceProfile profile = new DeviceProfile();
        profile.loadAll(context);
        return profile;
    }

    /**
     * loadAppInfo runs first and is the only step that uses args; the other loaders each write
     * their own separate set of fields.
     */
    public void loadAll(Context context, String... args) {
        loadAppInfo(context, args);
        loadDeviceInfo(context);
        loadLocale(context);
        loadSession(context);
        loadNetwork(context);
        loadAccount(context);
    }

    /**
     * A lighter check than isValid: it needs only appKey and appVersion, ignores packageName and
     * logs nothing.
     */
    public boolean hasCore() {
        return (this.appKey == null || this.appVersion == null) ? false : true;
    }
}
