/*
 * Serves location requests with a 3-second throttle. handleMessage2 either redispatches the last
 * successful fix or builds a request URL from the client options and starts resultSink.
 * onLocationReceived and onReset dispatch a result to clients, update the cached fix, then ask
 * LocationCacheManager to upload pending data. These paths share lastLocation and lastTimestamp.
 */
package com.baidu.location;

import android.os.Message;

class LocationHandler extends BaseLocationRequester implements LocationConstants, Stoppable {

	/**
	 * The bytes in this table are steps between character codes, read by decrypt.
	 */
	private static final byte[] encodedData = {
		(byte)0x0A, (byte)0x08, (byte)0xC5, (byte)0x02, (byte)0x03, (byte)0x50, (byte)0xB4, (byte)0x0B, (byte)0xF3, (byte)0xFF, 
		(byte)0x0A, (byte)0xFF, (byte)0x09, (byte)0x4D, (byte)0xAF, (byte)0x00, (byte)0x14, (byte)0x02, (byte)0x00, (byte)0xF4, 
		(byte)0x02, (byte)0x03, (byte)0xFA, (byte)0x07, (byte)0xF1, (byte)0x18, (byte)0xF5, (byte)0xFF, (byte)0x0E, (byte)0x04, 
		(byte)0xEF, (byte)0x0D, (byte)0xFC, (byte)0x03, (byte)0x11, (byte)0xEE, (byte)0x10, (byte)0xF5, (byte)0xFE, (byte)0x0F, 
		(byte)0x08, (byte)0x00, (byte)0x03, (byte)0x50, (byte)0xB4, (byte)0x0B, (byte)0xF3, (byte)0xFF, (byte)0x0A, (byte)0xFF, 
		(byte)0x09, (byte)0x4D, (byte)0xBD, (byte)0xEF, (byte)0x17, (byte)0x00, (byte)0xF7, (byte)0xFE, (byte)0x0D, (byte)0xFC, 
		(byte)0x03
	};
	private static int decodeKey = 127;
	
	/**
	 * Decodes a string of length len * 2 + 18 from the table, starting at index offset + 4.
	 */
	private static String decrypt(int base, int offset, int len)
    {
        byte[] buf = new byte[len * 2 + 18];
        byte[] data = LocationHandler.encodedData;

        int dataIndex = offset + 4;
        int charValue = 111 + (-base * 13);
        int bufIndex = -1;

        
        if(data == null) {
            dataIndex += 1;
            charValue += (-(buf.length - 1) + 2);
        }
        // The first character is 111 - 13 * base. Each later code adds 2 minus the next table
        // byte, starting at offset + 4, until len * 2 + 18 characters exist. Callers intern the
        // result.
        while(true) {
            buf[bufIndex + 1] = ((byte)charValue);
            ++bufIndex;
            if(bufIndex == buf.length - 1) {
                return new String(buf, 0);
            }

            charValue += (-data[dataIndex] + 2);
            ++dataIndex;
        }
    }
	
	private static LocationHandler instance = null;
	
	/**
	 * This is cleared by a reset or an unsuccessful result. While it is null, every request goes
	 * out.
	 */
	private BDLocation lastLocation = null;
	/**
	 * Records when the last request was started, not when its result arrived.
	 */
	private long lastTimestamp = 0;
	static final int MIN_REFRESH_MS = 3 * 1000;
	
	public  LocationRequestTask resultSink = null;
	
	private LocationHandler() {
		
		resultSink = new LocationRequestTask();
	}
	
	private void resetLocator() {
		LocationCacheManager.getInstance().uploadPending();
	}
	
	public static LocationHandler getInstance() {
		if (instance == null)
			instance = new LocationHandler();
		return instance;
	}
	
	private void handleLocationMessage(Message msg) {
		long timeGap = System.currentTimeMillis() - lastTimestamp;
		
		// Within 3000 ms of the last request, the cached fix is redispatched. A request at 12000
		// after one at 10000 has a gap of 2000, so it reuses lastLocation.
		if (timeGap < MIN_REFRESH_MS && lastLocation != null) {
			LocationClientManager.getInstance().dispatchLocationWithType(lastLocation, 0x1A);
			return;
		}
		
		String strUrl = buildRequestUrl(LocationClientManager.getInstance().formatClientOptions(msg));
		
		resultSink.start2(strUrl);

		// This is set only after start2 returns. Cached redispatches leave it unchanged.
		lastTimestamp = System.currentTimeMillis();
	}

	@Override
	void onReset() {
		LocationUtil.logDebugTagged(LocationHandler.decrypt(-encodedData[0x09], encodedData[0x22], encodedData[0x03]).intern(), LocationHandler.decrypt(encodedData[0x0F], encodedData[0x0F] | 0x26, -encodedData[0x09]).intern());
		
		lastLocation = null;
		
		// A reset clears the cached fix and dispatches whatever LocationDatabase currently holds.
		LocationClientManager.getInstance().dispatchLocationWithType(LocationDatabase.getInstance().getLocation(false), 0x1A);
		
		// This upload runs after the dispatch on both the reset path and the result path.
		resetLocator();
	}
	
	@Override
	void onLocationReceived(Message msg) {
		LocationUtil.logDebugTagged(LocationHandler.decrypt(-encodedData[0x09], encodedData[0x22], encodedData[0x03]).intern(), LocationHandler.decrypt(encodedData[0x0F], encodedData[0x0F], encodedData[0x0F]).intern());
		
		BDLocation location = (BDLocation)(msg.obj);
		LocationClientManager.getInstance().dispatchLocationWithType(location, 0x1A);
		
		// Only a successful fix is cached. A failed one turns the throttle off until the next
		// success.
		if (LocationUtil.isSuccessLocation(location)) {
			lastLocation = location;
		} else {
			lastLocation = null;
		}
		
		resetLocator();
	}

	/**
	 * This public entry point sends every request through the throttle.
	 */
	public void handleMessage2(Message msg) {
		handleLocationMessage(msg);
	}
}
