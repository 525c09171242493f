/*
 * Resolves resource ids and one string whose names and types are computed by decodeString from the
 * byte table at call time instead of appearing as literals. Every getter hands a decoded name, a
 * decoded type and the stored package name to getIdentifier, which yields 0 for anything the
 * package lacks; getStringA then fetches the text for its id.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up fixed resource names in the package of the given context. Unlike ResourceIdLookup it is
 * not a singleton, and it keeps the Resources of whatever context it was built with.
 */
public class BannerResources {

    private static final byte[] encodedBytes = { 0, -128, -79, -101, 82, -1, 16, -1, -3, -3, 9, 0, 5, 10, -9, 15, -12, 2, 22, -5, -10, 19, -10, 10, 1, 4, 11, -3, 9, 20, 5, -12, -6, 9, 7, -4, 3, 17, -19, 13, -5, 19, -3, -9, -6, 11, 4, -1, 16, -1, 7, -15, 0, 15, 1, -1, -13, 0, 5, 4, 0, -3, 17, -11, 21, -5, -10, 19, -10, 10, -1, 7, -8, -2, 14, -4, 4, 20, 5, -12, -6, 9, 7, -4, 3, 17, 0, -1, -3, -9, 17, -6, 7, 13, -22, 12, -4, 3, 1, 21, -17, 1, 4, 22, -12, -4, 14, 20, 5, -12, -6, 9, 7, -4, 3, 17, 0, -1, -16, 15, 6, -16 };
    private static int seed = 162 ;
    /**
     * Taken from the context given to the constructor and used by every getter; the package name
     * decides where getIdentifier looks.
     */
    private Resources resources;
    private String packageName;

    public BannerResources(Context context){
		resources = context.getResources();
		packageName = context.getPackageName();
    }

    public int getBannerLayoutId(){
    	// getIdentifier returns 0 when no such resource exists, and that 0 is passed on unchanged.
    	return resources.getIdentifier(decodeString(102, encodedBytes[0], encodedBytes[74]), decodeString(88, -encodedBytes[72], encodedBytes[25]), packageName);
    }

    public int getItemLayoutId(){
        // Uses the same type argument as getBannerLayoutId, so both look in one resource type and
        // differ only in the name's code, 72 against 102.
        return resources.getIdentifier(decodeString(72, encodedBytes[0], encodedBytes[74]), decodeString(88, -encodedBytes[72], encodedBytes[25]), packageName);
    }

    public String getStringA(){
        int id = resources.getIdentifier(decodeString(24, encodedBytes[0], encodedBytes[0] | 27), decodeString(encodedBytes[21], encodedBytes[24], encodedBytes[25]), packageName);
        // getString throws Resources.NotFoundException if the lookup above returned 0.
        return resources.getString(id);
    }

    public int getContentViewId(){
        // The five id getters share the type argument decodeString(87, encodedBytes[26],
        // encodedBytes[0]), which interning turns into one shared String instance.
        return resources.getIdentifier(decodeString(encodedBytes[120], encodedBytes[25], encodedBytes[95]), decodeString(87, encodedBytes[26], encodedBytes[0]), packageName);
    }

    public int getImageContainerId(){
        return resources.getIdentifier(decodeString(52, encodedBytes[25], encodedBytes[95]), decodeString(87, encodedBytes[26], encodedBytes[0]), packageName);
    }

    public int getMessageViewId(){
        return resources.getIdentifier(decodeString(93, encodedBytes[24], -encodedBytes[72]), decodeString(87, encodedBytes[26], encodedBytes[0]), packageName);
    }

    public int getProgressViewId(){
        return resources.getIdentifier(decodeString(encodedBytes[0], -encodedBytes[72], encodedBytes[12]), decodeString(87, encodedBytes[26], encodedBytes[0]), packageName);
    }

    public int getItemImageId(){
        return resources.getIdentifier(decodeString(65, encodedBytes[21], encodedBytes[120]), decodeString(87, encodedBytes[26], encodedBytes[0]), packageName);
    }

    /**
     * Produces key + 2 bytes. The first is 116 - delta, and each next one adds 2 -
     * encodedBytes[mod] to the previous, with mod starting at 5 + code. So code + key + 6 must not
     * exceed encodedBytes.length. For example, getStringA passes code 24 and key encodedBytes[0] |
     * 27 = 27, which gives 29 bytes read from indices 29 through 56.
     */
    private static String decodeString(int code, int delta, int key) {
        // A key below -2 makes the array length negative and throws NegativeArraySizeException.
        byte[] chars = new byte[2 + key];
        int cindex = 0;
        int mod = 5 + code;
        int value = 116 - delta;
        if (null == encodedBytes) {
            value = -mod + chars.length + 2;
            mod++; }
        while (true) {
            int index = cindex;
            cindex = index + 1;
            chars[index] = (byte) value;
            // With key -1 the array holds one byte, so the loop returns the starting value alone
            // and never reads encodedBytes.
            if (cindex == chars.length) {
                // Interned, and built with hibyte 0, so each byte becomes one char from 0 to 255.
                return ((new String(chars, 0)).intern()); }
            // The byte cast keeps only the low 8 bits, so a running value of 300 is stored as 44.
            value = value + -encodedBytes[mod] + 2;
            mod++;
        } }

}
