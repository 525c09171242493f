/*
 * Holds one CDMA cell reading and renders it with a format pattern that the static initializer
 * decodes once from encodedBytes. CellInfoCollector fills a record through the setters, keeps it
 * in its list, and reads it back through toString or toJsonArray.
 */
package cn.jpush.android.cell;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord {
    /**
     * Running-sum source from which decodeString rebuilds the format pattern.
     */
    private static final byte[] encodedBytes = {34, -75, 123, -50, 14, -3, -81, 60, 20, -44, 45, -17, -63, 1, 10, -8, 55, -8, 16,
            -62, 55, -84, 78, 36, -95, 56, -78, 91, -26, -70, 120, -119, 74, 3, 8, -92, 72, 4, -52, 63, -6, -84, 69, 12,
            -74, 69, -81, 64, 49, -108, 83, -83, 91, -18, -60, 65, -18, -63, 1, 10, -8, 55, -8, 16, -62, 55, -84, 78,
            41, -94, 49, -52, 41, -1, -52, 102, -119, 74, 3, 8, -92, 72, 4, -52, 63, -20, -60, 64, 15, -73, 87, -90, 68,
            -9, 8, -92, 77, -64, 52, 22, -70, 55, -9, 15, -74, 10, 61, -72, 65, 3, -62, -25, 67, 11, 10, -92, 72, 2, -3};
    private static int seed = 30;
    /**
     * Takes seven arguments in toString: three ints, then mcc, the source string, then two
     * doubles.
     */
    private static final String formatPattern;
    private int baseStationId;
    private int mcc;
    private int systemId;
    private int networkId;
    private String source;
    private double latitude;
    private double longitude;

    static {
        // All three decodeString parameters share one value taken from the table; the resulting
        // characters are then XORed with a key that repeats every five positions.
        int start = encodedBytes[13] - 1;
        char[] chars = decodeString(start, start, start).intern().toCharArray();
        int length = chars.length;
        int pos = 0;
        while (true) {
            char ch = chars[pos];
            int key;
            switch (pos % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[pos] = (char) (ch ^ key);
            if (length <= ++pos) {
                formatPattern = new String(chars).intern();
                break;
            }
        }
    }

    // Rebuilds an obfuscated string from the running sums of the byte table.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        // Index starts at 4 - 3 * indexSeed, the first byte is 3 * valueSeed + 76, and the length
        // is 4 * lengthSeed + 116. Each later byte adds table[index] + 1 to the previous one.
        int index = 4 - indexSeed * 3;
        int value = valueSeed * 3 + 76;
        int length = lengthSeed * 4 + 116;
        int pos = 0;
        byte[] table = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + last + 1;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // Hibyte 0 maps each byte to a char from 0 to 255.
                return new String(out, 0);
            }
            pos++;
            value = value + table[index] + 1;
            index++;
        }
    }

    public final int getBaseStationId() {
        return baseStationId;
    }

    public final void setBaseStationId(int baseStationId) {
        this.baseStationId = baseStationId;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    /**
     * Parses toString back into a JSONObject, so an empty fallback string makes this log an error
     * and return null.
     */
    public final JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        try {
            array.put(new JSONObject(toString()));
            return array;
        } catch (JSONException e) {
            CellRecord.class.getSimpleName();
            e.getMessage();
            Logger.error();
            return null;
        }
    }

    public final void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public final void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public final void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    @Override
    public String toString() {
        try {
            return String.format(formatPattern, Integer.valueOf(baseStationId), Integer.valueOf(mcc),
                    Integer.valueOf(networkId), Integer.valueOf(systemId), this.source, Double.valueOf(latitude),
                    Double.valueOf(longitude));
        } catch (Exception e) {
            // Any formatting failure yields an empty string, which callers that parse the result
            // treat as invalid JSON.
            return "";
        }
    }
}
