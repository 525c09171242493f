package com.talnolia.jobs;

import android.content.Context;
import android.content.res.Resources;

/**
 * Provides context-safe access to resource identifiers.
 * 
 */
public class ResourceIdLookup {
    
	private static final byte[] encodedBytes = { 21, -2, -100, 95, -15, 2, 19, -22, 1, 4, 11, -3, 9, 1, -3, 15, 9, -43, 2, 5, -1, 84, -69, 4, -13, 2, 13, -3, 9, 73, -80, 15, -12, 6, -4, 5, 17, 0, 57, 16, -43, -18, -8, 8, 71, -81, 0, 5, 15, 71, -87, 12, -4, 87, -70, 9, -19, 19, 71, -65, -10, 1, 9, 6, 3, 70, -63, -9, 2, 78, -80, 15, -12, 6, -4, 5, 17, 0, -12, 85, -6, -72, 15, -12, 70, 8, 11, -68, -10, 5, 4, 79, -49, 17, -5, 45, -82, 7, 81, -87, 12, -4, 5, 84, -78, 0, 5, 7, 7, 4, -15, 72, 16, -12, 19, -20, 24, 1, -8, 9, -11, 7, -2, 17, 4, -13, 36, -17, -12, 77, 7, 13, -22, 12, -4, 3 };
	private static int seed = 215 ;
    private Resources resources;
    private final String packageName;
    private static final String TAG = ResourceIdLookup.class.getName();
    
    /**
     * Created lazily by getInstance and then shared for the life of the process.
     */
    private static ResourceIdLookup instance = null;
    
    private final String kindName3 = decodeString(109, encodedBytes[97], 59);
    private final String kindName2 = decodeString(126, encodedBytes[8], seed & 352);
    private final String kindName4 = decodeString(127, encodedBytes[19], seed & 363);
    private final String kindName1 = decodeString(116, encodedBytes[64], encodedBytes[38] - 1);
    private final String kindName5 = decodeString(encodedBytes[12], encodedBytes[9], encodedBytes[29] + 1);
    private final String kindName6 = decodeString(encodedBytes[9], encodedBytes[19], encodedBytes[29] + 1);
    private final String kindName7 = decodeString(encodedBytes[37], encodedBytes[9], encodedBytes[38] - 1);

    /**
     * Private, so instances only come from getInstance, which always passes the application
     * context.
     */
    private ResourceIdLookup(Context context) {
        super();
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /**
     * Gets the singleton instance of this class, which will avoid a "context leak", 
     * unlike an implementation that retains references to an Activity context, for example.
     */
    public static synchronized ResourceIdLookup getInstance(Context context) {
        // Synchronized, so concurrent first calls build only one instance. The first caller's
        // package and resources are kept and later contexts are ignored. A null context throws
        // NullPointerException here.
        if (instance == null)
        	instance = new ResourceIdLookup(context.getApplicationContext());        	
        return instance;
    }
    
    /**
     * Finds the identifier for a resource of the kind held in kindName1.
     * @param id Resource name
     * @return Resource identifier if found, 0 otherwise
     */
    public int idOfKind1(String id) {
    	return findIdentifier(id, decodeString(116, encodedBytes[64], encodedBytes[38] - 1));
    }
    
    /**
     * Finds the identifier for a resource of the kind held in kindName2.
     * @param id Resource name
     * @return Resource identifier if found, 0 otherwise
     */
    public int idOfKind2(String id) {
    	
    	return findIdentifier(id, decodeString(126, encodedBytes[8], seed & 352));
    }
    
    /**
     * Finds the identifier for a resource of the kind held in kindName3.
     * @param id Resource name
     * @return Resource identifier if found, 0 otherwise
     */
    public int idOfKind3(String id) {    	
    	return findIdentifier(id, decodeString(109, encodedBytes[97], 59));
    }
    
    /**
     * Finds the identifier for a resource of the kind held in kindName4.
     * @param id Resource name
     * @return Resource identifier if found, 0 otherwise
     */
    public int idOfKind4(String id) {
    	return findIdentifier(id, decodeString(127, encodedBytes[19], seed & 363));
    }
    
    /**
     * Finds the identifier for a resource of the kind held in kindName5.
     * @param id Resource name
     * @return Resource identifier if found, 0 otherwise
     */
    public int idOfKind5(String id) {
    	return findIdentifier(id, decodeString(encodedBytes[12], encodedBytes[9], encodedBytes[29] + 1));
    }

    /**
     * Finds the identifier for a resource of the kind held in kindName6.
     * @param id Resource name
     * @return Resource identifier if found, 0 otherwise
     */
    public int idOfKind6(String id) {
    	return findIdentifier(id, decodeString(encodedBytes[9], encodedBytes[19], encodedBytes[29] + 1));
    }

    /**
     * Finds the identifier for a resource of the kind held in kindName7.
     * @param id Resource name
     * @return Resource identifier if found, 0 otherwise
     */
    public int idOfKind7(String id) {
    	return findIdentifier(id, decodeString(encodedBytes[37], encodedBytes[9], encodedBytes[38] - 1));    	
    }
    
    /**
     * Looks up a resource of the given name and type in the application's package.
     * Logs an error and returns zero if no such resource exists.
     */
    private int findIdentifier(String id, String specialKeyword) {    	    	
		// getIdentifier returns 0 when packageName has no resource of that name and type, so
		// callers must treat 0 as absent.
		int ret = resources.getIdentifier(id, specialKeyword, packageName);
		if (ret == 0) {
			// Both lines go through DebugLog and appear only when DebugLog.enabled is true. The 0
			// is returned either way.
			DebugLog.error(TAG, decodeString(120, encodedBytes[33], encodedBytes[33] | 56) + specialKeyword +
					decodeString(119, encodedBytes[8], encodedBytes[33])  + id + decodeString(encodedBytes[37], encodedBytes[37], encodedBytes[37]));
			DebugLog.error(TAG, decodeString(encodedBytes[26], 1 + encodedBytes[3], 28));			
		}
		return ret;
    }
    /**
     * Produces 1 + delta bytes. The first is 41 + key, and each next one adds 2 -
     * encodedBytes[mod] to the previous, with mod starting at 4 + code. The reads run from 4 +
     * code to 3 + code + delta, so code + delta + 4 must not exceed the 136 entries. For example,
     * code 126 with delta encodedBytes[8] = 1 gives 2 bytes and reads only index 130. The result
     * is interned, so equal decodes share one String.
     */
    private static String decodeString(int code, int delta, int key) {
        byte[] chars = new byte[1 + delta];
        int cindex = 0;
        int mod = 4 + code;
        int value = 41 + key;
        if (null == encodedBytes) {
            value = mod - chars.length + 2;
            mod++; }
        while (true) {
            int index = cindex;
            cindex = index + 1;
            chars[index] = (byte) value;
            if (cindex == chars.length) {
                return ((new String(chars, 0)).intern()); }
            value = value + -encodedBytes[mod] + 2;
            mod++;
        } }

}
