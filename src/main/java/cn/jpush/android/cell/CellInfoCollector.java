/*
 * Reads the serving cell from the phone's TelephonyManager and turns it into JSON. For a GSM phone
 * it gives the cell id, lac and operator codes. For a CDMA phone it gives a CellRecord string
 * built from the base station, system and network ids. Getters fill fields lazily through
 * refreshCellInfo until the loaded flag is set. toJsonArray prefers the CDMA record and otherwise
 * returns up to three cell objects built from getNeighborCellArray. All map keys and lookup names
 * come from the strings table, which the static initializer builds once from encodedBytes.
 */
package cn.jpush.android.cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.AppUtil;
import cn.jpush.android.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoCollector {
    /**
     * Source for decodeString: each string starts from a seed value and continues with running
     * differences taken from a slice of this table.
     */
    private static final byte[] encodedBytes = {52, -126, -2, -122, -66, 83, 27, -47, 40, -42, 55, 27, -43, 30, -40, 67, 41, -96,
            85, -52, 81, 17, -46, 72, -47, 67, 30, -50, 59, 2, -1, 15, -30, 92, 15, -47, 22, -41, 68, 33, -77, 78, -34,
            76, 25, -37, 46, -51, 50, 47, -64, 54, -59, 79, 35, -54, -55, 82, 34, -55, 47, -57, 2, 110, -47, 12, -39,
            78, 40, -68, 59, -62, 71, -32, -5, 95, -40, 68, -28, -68, 109, -36, 58, -32, -53, 96, -30, 48, -13, -45,
            101, -42, 55, -19, -50, 114, -67, 82, 20, -47, 52, -62, 71, 17, -22, 16, -31, 78, 4, -24, 45, -59, 75, -38,
            69, 33, -33, -66, 83, 27, -47, 40, -42, 66, 22, -50, 56, -76, 78, 59, -114, 85, -52, 81, 17, -50, 59, 2, -1,
            15, -30, 92, 15, -47, 22, -41, 68, 33, -72, 68, -65, 87, 37, -59, 50, -53, -50, 59, 19, -42, 39, -47, 91,
            26, -80, 78, -50, 59, 2, -1, 15, -30, 92, 15, -47, 22, -41, 68, 33, -72, 78, -65, 79, 32, -55, 32, -37, 75,
            -46, 67, 32, -93, 95, -57, -50, 59, 6, -1, 18, -51, 78, 45, -59, 83, -89};
    /**
     * Mixed into several decodeString arguments in the static initializer, so changing it changes
     * the decoded strings.
     */
    private static int seed = 1;
    /**
     * Fourteen entries, filled in order by the static block; the indexes used below (JSON keys,
     * service name, reflective getter names) depend on that order.
     */
    private static final String[] strings;
    /**
     * Read as the serving cell's signal in getNeighborCellArray; nothing in this class assigns it.
     */
    int signalStrength;
    private int baseStationId;
    private int cellId;
    private boolean cdmaFound;
    private boolean gsm;
    private int lac;
    private double latitude;
    private double longitude;
    private int mcc;
    private int mnc;
    private int networkId;
    private int systemId;
    /**
     * Only buildCdmaRecord and toCdmaJsonArray set this, and only when the phone type is 2.
     * refreshCellInfo never sets it, so until then each lazy getter queries the telephony service
     * again.
     */
    boolean loaded;
    private String cdmaRecord;
    /**
     * Each CDMA read appends one record here; nothing removes entries.
     */
    private ArrayList<CellRecord> records = new ArrayList<>();
    private PhoneStateListener listener;
    private TelephonyManager telephonyManager;

    static {
        // A small state machine decodes one string per pass. State -1 takes the default branch and
        // stores entry 0, cases 0 to 11 store entries 1 to 12 and queue the next string, and case
        // 12 stores entry 13 and publishes the array.
        String[] decoded = new String[14];
        int index = 0;
        String s = decodeString(-encodedBytes[88], encodedBytes[198], -encodedBytes[113]);
        int state = -1;
        while (true) {
            char[] chars = s.toCharArray();
            int length = chars.length;
            int pos = 0;
            do {
                char ch = chars[pos];
                int key;
                // The XOR key repeats every five characters; for example, position 7 gives 7 % 5 =
                // 2, which is key 64.
                switch (pos % 5) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 121;
                        break;
                    default:
                        key = 36;
                        break;
                }
                chars[pos] = (char) (ch ^ key);
            } while (length > ++pos);
            // Interning makes each decoded value a canonical String instance.
            String value = new String(chars).intern();
            switch (state) {
                case 0:
                    decoded[index] = value;
                    index = 2;
                    s = decodeString(encodedBytes[31], 184, encodedBytes[58]);
                    state = 1;
                    continue;
                case 1:
                    {
                        decoded[index] = value;
                        index = 3;
                        int current = seed;
                        s = decodeString(current, current - 1, encodedBytes[36]);
                        state = 2;
                        continue;
                    }
                case 2:
                    {
                        decoded[index] = value;
                        index = 4;
                        byte tableByte = encodedBytes[33];
                        s = decodeString(seed - 1, tableByte, tableByte >>> 2);
                        state = 3;
                        continue;
                    }
                case 3:
                    {
                        decoded[index] = value;
                        index = 5;
                        int current = seed;
                        s = decodeString(current, current | 0x70, encodedBytes[36]);
                        state = 4;
                        continue;
                    }
                case 4:
                    decoded[index] = value;
                    index = 6;
                    s = decodeString(-encodedBytes[88], encodedBytes[0], seed - 1);
                    state = 5;
                    continue;
                case 5:
                    decoded[index] = value;
                    index = 7;
                    s = decodeString(-encodedBytes[78], encodedBytes[80], -encodedBytes[81]);
                    state = 6;
                    continue;
                case 6:
                    decoded[index] = value;
                    index = 8;
                    s = decodeString(encodedBytes[31], encodedBytes[98], encodedBytes[152]);
                    state = 7;
                    continue;
                case 7:
                    decoded[index] = value;
                    index = 9;
                    s = decodeString(seed | 0xa, 162, encodedBytes[198]);
                    state = 8;
                    continue;
                case 8:
                    decoded[index] = value;
                    index = 10;
                    s = decodeString(seed | 0xa, seed | 0x16, encodedBytes[44]);
                    state = 9;
                    continue;
                case 9:
                    decoded[index] = value;
                    index = 11;
                    s = decodeString(seed | 0xa, seed | 0x82, encodedBytes[158]);
                    state = 10;
                    continue;
                case 10:
                    decoded[index] = value;
                    index = 12;
                    s = decodeString(seed | 0xa, 190, seed | 0x1c);
                    state = 11;
                    continue;
                case 11:
                    decoded[index] = value;
                    index = 13;
                    s = decodeString(seed | 0xa, 152, encodedBytes[13]);
                    state = 12;
                    continue;
                case 12:
                    decoded[index] = value;
                    strings = decoded;
                    break;
                default:
                    decoded[index] = value;
                    index = 1;
                    s = decodeString(-encodedBytes[106], -encodedBytes[113], encodedBytes[163]);
                    state = 0;
                    continue;
            }
            // Reached only after case 12; every other case uses continue to decode the next queued
            // string.
            break;
        }
    }

    // Rebuilds an obfuscated string from the running differences of the byte table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // Output length is 41 minus lengthSeed, the first byte is valueSeed + 32, and each later
        // byte is the previous one minus table[index] plus 9, with index starting at indexSeed +
        // 4.
        int length = 41 - lengthSeed;
        int pos = 0;
        byte[] table = encodedBytes;
        int index = indexSeed + 4;
        int value = valueSeed + 32;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + -index++ + 9;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == length) {
                // The hibyte constructor with 0 turns each byte into a char from 0 to 255, so
                // negative bytes become chars 128 to 255.
                return new String(out, 0).intern();
            }
            byte tableByte = table[index];
            index++;
            value = value + -tableByte + 9;
        }
    }

    public CellInfoCollector(Context context) {
        // Without this permission, listener and telephonyManager stay null, and refreshCellInfo
        // leaves the cell fields cleared and toCdmaJsonArray returns null.
        if (!AppUtil.hasPermission(context, strings[6])) {
            return;
        }
        // The listener is given this collector so it can reach the collector's fields.
        listener = new CellStateListener(this);
        telephonyManager = (TelephonyManager) context.getSystemService(strings[7]);
        // Signal strength (2) and cell location (16) updates.
        telephonyManager.listen(listener, 18);
    }

    /**
     * Reads the CDMA location directly and returns the CellRecord's string form. It returns null
     * for non-CDMA phones, for non-CDMA locations, and on any exception.
     */
    private String buildCdmaRecord() {
        CellLocation cellLocation = telephonyManager.getCellLocation();
        try {
            String networkOperator = telephonyManager.getNetworkOperator();
            int length;
            // A five-digit operator code splits three and two; for example, "31026" gives mcc 310
            // and mnc 26. Codes of any other length leave mcc and mnc unchanged.
            if ((length = networkOperator.length()) == 5) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3, length));
            }
            if (telephonyManager.getPhoneType() == 2) {
                // loaded is set as soon as the phone type is 2, even when the location turns out
                // not to be a CdmaCellLocation and null is returned.
                loaded = true;
                if (cellLocation instanceof CdmaCellLocation && cellLocation != null) {
                    CdmaCellLocation location = (CdmaCellLocation) cellLocation;
                    // CDMA base station coordinates are given in quarter seconds.
                    latitude = location.getBaseStationLatitude() / 14400.0;
                    longitude = location.getBaseStationLongitude() / 14400.0;
                    systemId = location.getSystemId();
                    baseStationId = location.getBaseStationId();
                    networkId = location.getNetworkId();
                    String systemIdText = "" + systemId;
                    Logger.debug();
                    String baseStationIdText = "" + baseStationId;
                    Logger.debug();
                    String networkIdText = "" + networkId;
                    Logger.debug();
                    CellRecord record = new CellRecord();
                    record.setBaseStationId(baseStationId);
                    record.setNetworkId(networkId);
                    record.setSystemId(systemId);
                    // This substring has no length guard, so an operator code shorter than three
                    // characters throws here; the catch below then makes the method return null.
                    record.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                    record.setSource(strings[8]);
                    records.add(record);
                    String recordText = "" + record.getBaseStationId();
                    Logger.info();
                    cdmaRecord = record.toString();
                    return cdmaRecord;
                }
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * Returns the GSM cell id from the last refresh, or 0 when no valid GSM cell was read.
     */
    private int getCellId() {
        if (!loaded) {
            refreshCellInfo();
        }
        return cellId;
    }

    /**
     * Re-reads cell data into the fields: the GSM id and lac first, then the operator codes, then
     * the CDMA data for phone type 2. Failures are logged and leave the fields only partly filled.
     */
    private void refreshCellInfo() {
        // Only these six fields are reset; baseStationId, systemId, networkId, latitude and
        // longitude keep their values from earlier reads.
        this.gsm = false;
        cdmaFound = false;
        cellId = 0;
        lac = 0;
        mcc = 0;
        mnc = 0;
        if (telephonyManager == null) {
            return;
        }
        CellLocation cellLocation = telephonyManager.getCellLocation();
        if (cellLocation == null) {
            return;
        }
        // The GSM branch requires phone type 1 and a GsmCellLocation; cell ids that are not
        // positive or that equal 65535 leave cellId and lac at 0.
        if (telephonyManager.getPhoneType() == 1 && cellLocation instanceof GsmCellLocation) {
            this.gsm = true;
            GsmCellLocation location = (GsmCellLocation) cellLocation;
            int cid;
            if ((cid = location.getCid()) > 0 && cid != 65535) {
                cellId = cid;
                lac = location.getLac();
            }
        }
        // The GSM values are stored before this try, so a failure while parsing the operator code
        // keeps them.
        try {
            String networkOperator = telephonyManager.getNetworkOperator();
            int length;
            if ((length = networkOperator.length()) == 5) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3, length));
            }
            if (telephonyManager.getPhoneType() == 2) {
                if (cellLocation instanceof CdmaCellLocation) {
                    if (cellLocation != null) {
                        CdmaCellLocation location = (CdmaCellLocation) cellLocation;
                        latitude = location.getBaseStationLatitude() / 14400.0;
                        longitude = location.getBaseStationLongitude() / 14400.0;
                        systemId = location.getSystemId();
                        baseStationId = location.getBaseStationId();
                        networkId = location.getNetworkId();
                        String systemIdText = "" + systemId;
                        Logger.debug();
                        String baseStationIdText = "" + baseStationId;
                        Logger.debug();
                        String networkIdText = "" + networkId;
                        Logger.debug();
                        CellRecord record = new CellRecord();
                        record.setBaseStationId(baseStationId);
                        record.setNetworkId(networkId);
                        record.setSystemId(systemId);
                        // Unlike buildCdmaRecord, this guards the mcc parse, so a short or null
                        // operator code leaves the record's mcc at its default.
                        if (networkOperator != null && networkOperator.length() >= 3) {
                            record.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                        }
                        record.setSource(strings[8]);
                        records.add(record);
                        String recordText = "" + record.getBaseStationId();
                        Logger.info();
                        cdmaRecord = record.toString();
                        // This is the flag that hasCell reports and that makes toJsonArray return
                        // the CDMA record.
                        cdmaFound = true;
                        return;
                    }
                } else {
                    // Other location types are read through their CDMA-style getters by reflection.
                    Class<?> locationClass = cellLocation.getClass();
                    Class<?>[] noParameters = new Class[0];
                    // A missing getter throws NoSuchMethodException, which the catch below logs.
                    // Fields assigned before the failure keep their new values, and cdmaFound
                    // stays false.
                    Method baseStationIdGetter = locationClass.getMethod(strings[10], noParameters);
                    Method systemIdGetter = locationClass.getMethod(strings[13], noParameters);
                    Method networkIdGetter = locationClass.getMethod(strings[12], noParameters);
                    Object[] noArguments = new Object[0];
                    baseStationId = (Integer) baseStationIdGetter.invoke(cellLocation, noArguments);
                    systemId = (Integer) systemIdGetter.invoke(cellLocation, noArguments);
                    networkId = (Integer) networkIdGetter.invoke(cellLocation, noArguments);
                    Method latitudeGetter = locationClass.getMethod(strings[11], noParameters);
                    Method longitudeGetter = locationClass.getMethod(strings[9], noParameters);
                    // In this reflective path, the values are stored as raw integers, without the
                    // 14400 division used for CdmaCellLocation.
                    latitude = ((Integer) latitudeGetter.invoke(cellLocation, noArguments)).intValue();
                    longitude = ((Integer) longitudeGetter.invoke(cellLocation, noArguments)).intValue();
                    cdmaFound = true;
                }
            }
            return;
        } catch (Exception e) {
            Logger.warn();
        }
    }

    public final int getBaseStationId() {
        if (!loaded) {
            refreshCellInfo();
        }
        return baseStationId;
    }

    /**
     * Returns the current CDMA location as a one-element array from CellRecord.toJsonArray. It
     * returns null without permission, for non-CDMA phones or locations, and on any exception.
     */
    public final JSONArray toCdmaJsonArray() {
        if (telephonyManager == null) {
            return null;
        }
        CellLocation cellLocation = telephonyManager.getCellLocation();
        try {
            String networkOperator = telephonyManager.getNetworkOperator();
            int length;
            if ((length = networkOperator.length()) == 5) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3, length));
            }
            if (telephonyManager.getPhoneType() == 2) {
                loaded = true;
                if (cellLocation instanceof CdmaCellLocation && cellLocation != null) {
                    CdmaCellLocation location = (CdmaCellLocation) cellLocation;
                    latitude = location.getBaseStationLatitude() / 14400.0;
                    longitude = location.getBaseStationLongitude() / 14400.0;
                    systemId = location.getSystemId();
                    baseStationId = location.getBaseStationId();
                    networkId = location.getNetworkId();
                    String systemIdText = "" + systemId;
                    Logger.debug();
                    String baseStationIdText = "" + baseStationId;
                    Logger.debug();
                    String networkIdText = "" + networkId;
                    Logger.debug();
                    CellRecord record = new CellRecord();
                    record.setBaseStationId(baseStationId);
                    record.setNetworkId(networkId);
                    record.setSystemId(systemId);
                    record.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                    record.setSource(strings[8]);
                    records.add(record);
                    // This can still be null when the record's string form does not parse.
                    return record.toJsonArray();
                }
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * Builds cell objects with keys from strings[0] to strings[5], then replaces them with the
     * CDMA record when hasCell is true.
     */
    public final JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        // This call runs first and triggers a lazy refresh through getCellId, so the lac, mcc and
        // mnc read next are fresh.
        int[] cells = getNeighborCellArray();
        if (!loaded) {
            refreshCellInfo();
        }
        double lacValue = lac;
        if (!loaded) {
            refreshCellInfo();
        }
        int mccValue = this.mcc;
        if (!loaded) {
            refreshCellInfo();
        }
        int mncValue = this.mnc;
        if (cells == null || cells.length < 2) {
            // The fallback pairs cellId with -60, which is outside 0 to 31, so its signal becomes
            // 0.
            cells = new int[]{cellId, -60};
        }
        // At most three objects are built (i = 0, 2 and 4); arrays of length 2 or more always have
        // even length here, so cells[i + 1] stays in range.
        for (int i = 0; i < cells.length && i <= 4; i += 2) {
            int next;
            // The signal is the rssi stored after each cell id, converted from 0-31 ASU to dBm;
            // other values give 0.
            int signal = (next = cells[i + 1]) >= 0 && next <= 31 ? next * 2 - 113 : 0;
            try {
                JSONObject object = new JSONObject();
                object.put(strings[2], cells[i]);
                object.put(strings[4], lacValue);
                object.put(strings[5], mccValue);
                object.put(strings[3], mncValue);
                // For example, rssi 20 gives 20 * 2 - 113 = -73, and rssi 31 gives -51.
                object.put(strings[1], signal);
                object.put(strings[0], 0);
                array.put(object);
            } catch (Exception e) {
                e.getMessage();
                Logger.error();
            }
        }
        // When a CDMA location was found, the result is only the CDMA record and the array built
        // above is dropped. It is used only if that record is missing or does not parse.
        if (hasCell()) {
            try {
                // buildCdmaRecord queries the telephony service again instead of reusing
                // cdmaRecord.
                String record = buildCdmaRecord();
                if (record == null) {
                    return array;
                }
                // If CellRecord.toString fell back to "", this constructor throws JSONException
                // and the cell array is returned instead.
                JSONObject object = new JSONObject(record);
                return new JSONArray().put(object);
            } catch (JSONException e) {
                return array;
            }
        }
        return array;
    }

    // Serving cell id and signal, followed by (cid, rssi) pairs of valid neighbouring cells.
    public final int[] getNeighborCellArray() {
        // With no permission, refreshCellInfo returns early and cellId stays 0, so this returns
        // before the null telephonyManager would be used.
        if (getCellId() == 0) {
            return new int[0];
        }
        List<NeighboringCellInfo> neighboringCellInfo = telephonyManager.getNeighboringCellInfo();
        if (neighboringCellInfo != null && neighboringCellInfo.size() != 0) {
            // The array is sized for every neighbour; for example, three neighbours give 8 slots,
            // and if one has cid 0 then count ends at 6 and the copy below trims the array to 6.
            int[] cells = new int[neighboringCellInfo.size() * 2 + 2];
            cells[0] = getCellId();
            int count = 2;
            cells[1] = signalStrength;
            for (NeighboringCellInfo info : neighboringCellInfo) {
                int cid;
                if ((cid = info.getCid()) > 0 && cid != 65535) {
                    int next = count + 1;
                    cells[count] = cid;
                    count = next + 1;
                    cells[next] = info.getRssi();
                }
            }
            int[] result = new int[count];
            System.arraycopy(cells, 0, result, 0, count);
            return result;
        }
        // With no neighbours the result has only one element, which toJsonArray treats as too
        // short and replaces with its fallback pair.
        return new int[]{getCellId()};
    }

    /**
     * Refreshes lazily, then reports whether the last refresh read a CDMA location.
     */
    public final boolean hasCell() {
        if (!loaded) {
            refreshCellInfo();
        }
        return cdmaFound;
    }

    public final boolean isGsm() {
        if (!loaded) {
            refreshCellInfo();
        }
        return gsm;
    }

    /**
     * Returns the same constant on every path; the hasCell, isGsm and getNeighborCellArray calls
     * only refresh state, and the neighbour array is discarded.
     */
    public final float getCellAccuracy() {
        if (hasCell()) {
            return 1.0653532E09F;
        }
        if (isGsm()) {
            getNeighborCellArray();
        }
        return 1.0653532E09F;
    }
}
