/*
 * Tracks the phone's serving cell. A PhoneStateListener registered by startListening calls
 * updateCellInfo, which builds a CellSnapshot from the operator string and from either a GSM
 * location or, by reflection, a CDMA one. A new snapshot replaces currentCell only when it is
 * valid and different. Lac or cid changes go into a short history, and each earlier entry there
 * then holds a dwell time instead of a start time. getCurrentCell refreshes on demand, but only
 * after startListening has set telephonyManager. CellSnapshot is an inner class, and its
 * formatting reads the tracker's manager, history, SIM state and error code.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

class CellTracker implements LocationConstants, Stoppable {
	
	/**
	 * The bytes in this table are deltas between character codes, read by decode.
	 */
	private static final byte[] encodedData = {
		(byte)0x6C, (byte)0x01, (byte)0x3D, (byte)0xAB, (byte)0x2D, (byte)0x00, (byte)0xEF, (byte)0x1F, (byte)0xD8, (byte)0x04, 
		(byte)0xFD, (byte)0x0D, (byte)0xF6, (byte)0x22, (byte)0xE3, (byte)0x00, (byte)0xEF, (byte)0x30, (byte)0xDF, (byte)0xEC, 
		(byte)0x0C, (byte)0x10, (byte)0xDD, (byte)0x11, (byte)0xEB, (byte)0x09, (byte)0xF8, (byte)0xFF, (byte)0x23, (byte)0xE3, 
		(byte)0xFC, (byte)0x04, (byte)0xFE, (byte)0xFC, (byte)0xFC, (byte)0x04, (byte)0xFE, (byte)0xFB, (byte)0xFC, (byte)0x04, 
		(byte)0xFE, (byte)0xF7, (byte)0xFC, (byte)0x04, (byte)0xFE, (byte)0xFD, (byte)0xFC, (byte)0x04, (byte)0xFE, (byte)0xFE, 
		(byte)0xFF, (byte)0xF6, (byte)0x03, (byte)0xED, (byte)0x14, (byte)0xF1, (byte)0xFB, (byte)0x0A, (byte)0x00, (byte)0xEB, 
		(byte)0x09, (byte)0xF8, (byte)0xFF, (byte)0x0D, (byte)0xEA, (byte)0x0C, (byte)0xF1, (byte)0xFA, (byte)0x0B, (byte)0x04, 
		(byte)0xFC, (byte)0x06, (byte)0xF7, (byte)0xFF, (byte)0x07, (byte)0x00, (byte)0xEF, (byte)0x24, (byte)0xE7, (byte)0xEF, 
		(byte)0xFB, (byte)0x06, (byte)0xFB, (byte)0x05, (byte)0x20, (byte)0xE3, (byte)0xF1, (byte)0x08, (byte)0xF0, (byte)0x01, 
		(byte)0x04, (byte)0x03, (byte)0x34, (byte)0xB8, (byte)0x0D, (byte)0xF7, (byte)0x05, (byte)0xF3, (byte)0x06, (byte)0xF7, 
		(byte)0xFF, (byte)0xF3, (byte)0x49, (byte)0xC9, (byte)0xFD, (byte)0xF5, (byte)0x0A, (byte)0x31, (byte)0xE9, (byte)0xDD, 
		(byte)0xF5, (byte)0x0A, (byte)0x1C, (byte)0xDC, (byte)0xF7, (byte)0xFE, (byte)0x1E, (byte)0xDB, (byte)0x0A, (byte)0x00, 
		(byte)0xEB, (byte)0x09, (byte)0xF8, (byte)0xFF 
	};
	private static int decodeKey = 198;
	
	/**
	 * Decodes a string of length len + 2 from the table, starting at index offset + 4 with the first char k + 52.
	 */
	private static String decode(int len, int offset, int k) {
		byte[] data = encodedData;
		byte[] buf = new byte[len + 2];
		int bufIndex = -1;
		int charValue = k + 52;
		int dataIndex = offset + 4;
		int last = buf.length - 1;
		if (data == null) {
			charValue += (-last - 2);
			dataIndex++;
		}
		// The first character is written before any table byte is read, and reading starts at
		// offset + 4. Each later code is the previous code minus that byte minus 2, until len + 2
		// characters exist.
		while(true) {
			buf[++bufIndex] = (byte) charValue;
			if (bufIndex == last) {
				return new String(buf, 0).intern();
			}
			charValue += (-data[dataIndex] - 2);
			dataIndex++;
		}
	}
	
	/**
	 * getInstance creates this on its first call and reuses it afterwards. The deviceId and CDMA
	 * reflection fields below are static.
	 */
	private static CellTracker instance = null;
		
	private static String deviceId = null;
	private static Method baseStationIdMethod = null;
	private static Method networkIdMethod = null;
	private static Method systemIdMethod = null;
	/**
	 * This stays null until the CDMA class and its three methods resolve. A failed lookup resets
	 * it, so the next CDMA update tries again.
	 */
	private static Class cdmaLocationClass = null;
	
	/**
	 * Max age of a cached cell signal information.
	 */
	private static long cacheTimeoutMs = 3000;
	
	/**
	 * Max cell ID history size.
	 */
	private static int maxHistorySize = 3;
	
	/**
	 * While this is false, updateCellInfo re-reads the device id on every update. Once it is true,
	 * it stops.
	 */
	private static boolean deviceIdReady = false;
	
	/**
	 * Returns true only when the id has at least 10 characters and the first 10 are ASCII digits.
	 * "0123456789AB" passes; "A123456789" and a null id fail.
	 */
	private boolean isDeviceIdValid() {
		boolean isValid = false;

		if (deviceId == null || deviceId.length() < 10 ) {
			return false;
		}
		
		try {
			char[] CArray = deviceId.toCharArray();
			
			for (int i = 0; i < 10; i++) {
				if (CArray[i] > '9' || CArray[i] < '0') {
					return isValid;
				}
			}
			
			isValid = true;
		}
		catch(Exception e) {
			isValid = false;
		}

		return isValid;
	}
	
	private TelephonyManager telephonyManager = null;
	
	/**
	 * The most recent cell signal information.
	 */
	private CellSnapshot currentCell = new CellSnapshot();
	
	/**
	 * Cell signal history.
	 */
	private List cellHistory = null;
	
	/**
	 * Phone state listener for cell location change.
	 */
	private CellStateListener cellStateListener = null;
	
	/**
	 * If the telephony manager is missing, this is never set, so a later startListening retries.
	 */
	private boolean listening = false;
	
	private int simState = 0;
	
	/**
	 * updateCellInfo sets this to 1, 2 or 3 on a parse failure, a reflection lookup failure or a
	 * reflection call failure. Nothing here resets it.
	 */
	private int errorCode = 0;
	
	private CellTracker() {
		// Singleton; use getInstance().
	}
	
	public static CellTracker getInstance() {
		if (instance == null)
			instance = new CellTracker();
		return instance;
	}
	
	@SuppressWarnings("deprecation")
	private void updateCellInfo(CellLocation location) {
		if (location == null || telephonyManager == null)
			return;
		
		if (!deviceIdReady) {
			deviceId = telephonyManager.getDeviceId();
			deviceIdReady = isDeviceIdValid();
		}
		
		// All ids start at -1. Any field the steps below cannot fill keeps -1, which can make
		// isValid false.
		CellSnapshot cellTemp = new CellSnapshot();
		cellTemp.timestamp = System.currentTimeMillis();
		
		try	{
			String netOper = telephonyManager.getNetworkOperator();
			// The first three characters give mcc, and the run of digits after them gives mnc, so
			// "12345" gives mcc 123 and mnc 45. A string under 3 characters, or one with no digit
			// after the first three, throws. That sets errorCode 1 and skips reading the SIM
			// state.
			if (netOper != null && netOper.length() > 0) {
				if (netOper.length() >= 3 ) {
					int v = Integer.valueOf(netOper.substring(0, 3));
					// A negative parse keeps currentCell's value.
					cellTemp.mcc = v < 0 ? currentCell.mcc : v;
				}
				
				String mnc = netOper.substring(3);
				int i = 0;
				if (mnc != null) {
					char[] cc = mnc.toCharArray();
					for (i = 0; i < cc.length; i++) {
						if (!Character.isDigit(cc[i]))
							break;
					}
				}
				int v = Integer.valueOf(mnc.substring(0, i));
				cellTemp.mnc = v < 0 ? currentCell.mnc : v;
			}
			
			simState = telephonyManager.getSimState();
		}
		catch(Exception e) {
			errorCode = 1;
		}

		// For GSM
		if (location instanceof GsmCellLocation) {
			cellTemp.lac = ((GsmCellLocation)location).getLac();
			cellTemp.cid = ((GsmCellLocation)location).getCid();
			cellTemp.networkType = CellSnapshot.NETWORK_TYPE_GSM;
		}
		// For CDMA
		else if (location instanceof CdmaCellLocation) {
			cellTemp.networkType = CellSnapshot.NETWORK_TYPE_CDMA;
			int sdkvalue = Integer.parseInt(Build.VERSION.SDK);
			// Below SDK level 5, a CDMA location produces no update, and currentCell is left
			// unchanged.
			if (sdkvalue < 5) {
				return;
			}

			// The class and method names are decoded and resolved only once, then kept in the
			// static fields.
			if (cdmaLocationClass == null) {
				try {
					cdmaLocationClass = Class.forName(decode(-encodedData[0x75], 0x52, encodedData[0x04]));
					baseStationIdMethod = cdmaLocationClass.getMethod(decode(encodedData[0x0B] + 1, encodedData[0x44], (encodedData[0x5C] - 1)));
					networkIdMethod = cdmaLocationClass.getMethod(decode(encodedData[0x39], 0x47, (encodedData[0x5C] - 1)));
					systemIdMethod = cdmaLocationClass.getMethod(decode((encodedData[0x19]), encodedData[0x01], (encodedData[0x01] | 0x32)));
				}
				catch(Exception e) {
					cdmaLocationClass = null;
					errorCode = 2;
					return;
				}
			}
			
			// The getters fill mnc, cid and lac in that order. A failing call sets errorCode 3 and
			// abandons the update. A location that is not an instance leaves the ids at -1.
			if (cdmaLocationClass != null && cdmaLocationClass.isInstance(location)) {
				try {
					int v = ((Integer)systemIdMethod.invoke(location)).intValue();
					cellTemp.mnc = v < 0 ? currentCell.mnc : v;
					cellTemp.cid = ((Integer)baseStationIdMethod.invoke(location)).intValue();
					cellTemp.lac = ((Integer)networkIdMethod.invoke(location)).intValue();
				}
				catch(Exception e) {
					errorCode = 3;
					return;
				}
			}
		}
		
		// Change the cell info.
	
		if (cellTemp.isValid() && (null == currentCell || !currentCell.isSameCell(cellTemp))) {
			currentCell = cellTemp;
			
			if (currentCell.isValid()) {
				// Add it to history.
				if (cellHistory == null)
					cellHistory = new LinkedList();
								
				int size = cellHistory.size();
				CellSnapshot lastCell = size == 0 ? null : (CellSnapshot)cellHistory.get(size - 1);
				// An entry is appended only when lac or cid differs from the last history entry.
				// An mnc-only change replaces currentCell without adding an entry.
				if (lastCell == null || lastCell.cid != currentCell.cid || lastCell.lac != currentCell.lac) {
					
					// The left entry's timestamp becomes its dwell time. An entry made at 10000 ms
					// and left at 25000 ms then holds 15000, and toString relies on this.
					if (lastCell != null)
						lastCell.timestamp = currentCell.timestamp - lastCell.timestamp;
					cellHistory.add(currentCell);
					
					// Only the 3 newest cells are kept, and the oldest is dropped first.
					if (cellHistory.size() > maxHistorySize)
						cellHistory.remove(0);
				}
			}
			else
				if (cellHistory != null)
					cellHistory.clear();
		}
	}
	
	/**
	 * Get current cell information.
	 * 
	 * @return
	 * <p><strong>CellSnapshot </strong></p>
	 * <ul>
	 *     <li><strong>Notes </strong>: Never null.</li>
	 * </ul>
	 */
	public CellSnapshot getCurrentCell() {
		// This refreshes when the snapshot is older than cacheTimeoutMs or invalid. Before
		// startListening or after stopListening, the cached snapshot is returned unchanged. Errors
		// are swallowed, and no path in this class sets currentCell to null.
		if (currentCell == null || !currentCell.isFresh() || !currentCell.isValid())
			if (telephonyManager != null) {
				try {
					updateCellInfo(telephonyManager.getCellLocation());
				}
				catch(Exception e) {
				}
			}
		return currentCell;
	}

	/**
	 * Start cell tracking.
	 */
	public synchronized void startListening() {
		if (listening)
			return;

		// If the service is not running, the method returns here and listening stays false.
		if (!AppContext.isServing)
			return;
		
		Context context = AppContext.getServiceContext();
		byte serviceKey = encodedData[0x34];
		telephonyManager = (TelephonyManager)(context.getSystemService(decode(serviceKey, serviceKey | 0x40, (encodedData[0x02] - 1))));
		
		// Each start replaces any earlier history with a new empty list.
		cellHistory = new LinkedList();
		cellStateListener = new CellStateListener();

		if (null == telephonyManager || null == cellStateListener) {
			return;
		}
		
		try {
			// This subscribes to both cell location and signal strength. Registration errors are
			// ignored, and listening is still set.
			telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
		catch(Exception e) {
		}
		
		// Validate device id.
		deviceIdReady = isDeviceIdValid();
		// The logged id is whatever an earlier update stored, so it can be null before the first
		// update.
		LocationUtil.logDebugTagged(decode(encodedData[0x36], (encodedData[0x04] + 1), (encodedData[0x04] + 1)), decode(encodedData[0x05], encodedData[0x05], (encodedData[0x05] | 0x35)) + deviceId);
		
		listening = true;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public int getNetworkType() {
		if (null == telephonyManager)
			return TelephonyManager.NETWORK_TYPE_UNKNOWN;
		
		return telephonyManager.getNetworkType();
	}
	
	/**
	 * The method gets its own TelephonyManager, so it works whether or not tracking is on. A
	 * subscriber id matching any of the first three decoded prefixes gives 1, the next prefix
	 * gives 2 and the last gives 3. No match or a null id gives 0.
	 */
	public int getCarrierType() {
		Context context = AppContext.getServiceContext();
		byte serviceKey = encodedData[0x34];
		TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(decode(serviceKey, serviceKey | 0x40, (encodedData[0x02] - 1)));
		String strIMSI = telephonymanager.getSubscriberId();
		
		if (strIMSI != null) {
			if (strIMSI.startsWith(decode(encodedData[0x34], 0x2A, encodedData[0x05])) || strIMSI.startsWith(decode(encodedData[0x34], 0x1A, encodedData[0x05])) || strIMSI.startsWith(decode(encodedData[0x34], encodedData[0x0D], encodedData[0x05]))) {
				return 1;
			} else if (strIMSI.startsWith(decode(encodedData[0x34], 0x26, encodedData[0x05]))) {
				return 2;
			} else if (strIMSI.startsWith(decode(encodedData[0x34], encodedData[0x74], encodedData[0x05]))) {
				return 3;
			}
		}
		return 0;
	}
	/**
	 * Stop cell tracking.
	 */
	public synchronized void stopListening() {
		if (!listening)
			return;
		
		if (cellStateListener != null && telephonyManager != null) {
			// Unregistering uses LISTEN_NONE. currentCell and deviceId are kept, so getCurrentCell
			// goes on returning the last snapshot.
			telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_NONE);
		}
		cellStateListener = null;
		telephonyManager = null;
		cellHistory.clear();
		cellHistory = null;
		listening = false;
	}

	
	class CellStateListener extends PhoneStateListener {
		
		@Override
		public void onCellLocationChanged(CellLocation location) {
			// The location passed in only needs to be non-null. The update queries the manager
			// again for the current cell.
			if (location == null) {
				return;
			}
			
			try {
				updateCellInfo(telephonyManager.getCellLocation());
			}
			catch(Exception e) {					
			}
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			
			// The strength is written in place on currentCell. GSM uses getGsmSignalStrength and
			// CDMA uses getCdmaDbm. A snapshot with no type is left alone.
			if (currentCell != null) {
				if (currentCell.networkType == CellSnapshot.NETWORK_TYPE_GSM) {				
					currentCell.signalStrength = signalStrength.getGsmSignalStrength();
				}
				else if (currentCell.networkType == CellSnapshot.NETWORK_TYPE_CDMA) {
					currentCell.signalStrength = signalStrength.getCdmaDbm();
				}
			}
		}
	}
	
	//**************************** CELL SNAPSHOT DEFINITION ******************************//
	
	public class CellSnapshot {
		/**
		 * This is a separate table for this class's own decode; its bytes are deltas between
		 * character codes.
		 */
		private static final byte[] encodedData = {
			(byte)0x22, (byte)0xB5, (byte)0x7B, (byte)0xCE, (byte)0xB1, (byte)0xF0, (byte)0x33, (byte)0xF7, (byte)0xF2, (byte)0xF9, 
			(byte)0x28, (byte)0x11, (byte)0xBA, (byte)0xE1, (byte)0x50, (byte)0xBA, (byte)0xE1, (byte)0x50, (byte)0xBA, (byte)0xE1, 
			(byte)0x50, (byte)0xBA, (byte)0x23, (byte)0x0E, (byte)0xBA, (byte)0xBC, (byte)0xE9, (byte)0x2F, (byte)0xBC, (byte)0xF0, 
			(byte)0x06, (byte)0xE4, (byte)0x30, (byte)0xB1, (byte)0x04, (byte)0x1F, (byte)0xBC, (byte)0xF0, (byte)0x28, (byte)0x11,
			(byte)0xBA, (byte)0xE1, (byte)0x50, (byte)0xBA, (byte)0xE1, (byte)0x50, (byte)0xBA, (byte)0xE1, (byte)0x50, (byte)0xBA,
			(byte)0x37, (byte)0xBC, (byte)0xF0, (byte)0x06, (byte)0xE5, (byte)0x2F, (byte)0x11, (byte)0xBA, (byte)0xBC, (byte)0xF0, 
			(byte)0xF1, (byte)0x30
		};
		private static int decodeKey = 178;
		
		/**
		 * Decodes a string of length len + 1 from the table, with the first char k + 38 and the index starting at 57 - offset.
		 */
		private static String decode(int len, int k, int offset) {
			byte[] data = encodedData;
			byte[] buf = new byte[len + 1];
			int charValue = k + 0x26;
			int dataIndex = 0x39 - offset;
			int bufIndex = 0;
			int last = buf.length - 1;
			if (data == null) {
				charValue = dataIndex + (-last) - 7;
			}
			// The first byte read is at 58 - offset, and each later code is the previous code
			// minus that byte minus 7. With len 0 only the first character, k + 38, is produced
			// and no byte is read, so the third argument has no effect.
			while(true) {
				dataIndex++;
				buf[bufIndex] = (byte) charValue;
				if (bufIndex == last) {
					return new String(buf, 0).intern();
				}
				bufIndex++;
				charValue += (-data[dataIndex] - 7);
			}
		}

		public int lac = -1;
		
		public int cid = -1;
		public int mcc = -1;
		public int mnc = -1;
		
		/**
		 * The no-argument constructor stores milliseconds here and the five-argument one stores
		 * seconds. Once a history entry has been left, it holds its dwell time instead.
		 */
		public long timestamp = 0;
		
		public int signalStrength = -1;
		
		public static final char NETWORK_TYPE_NULL 	= '\0';
		public static final char NETWORK_TYPE_GSM 	= 'g';
		public static final char NETWORK_TYPE_CDMA	= 'c';
		public char networkType = NETWORK_TYPE_NULL;
		
		public CellSnapshot() {
			timestamp = System.currentTimeMillis();
		}
		
		public CellSnapshot(int lac, int cid, int mcc, int mnc, char type) {
			this.lac = lac;
			this.cid = cid;
			this.mcc = mcc;
			this.mnc = mnc;
			this.networkType = type;
			this.timestamp = System.currentTimeMillis() / 1000;
		}
		
		public String toCellString() {
			StringBuffer sb = new StringBuffer(128);
			
			byte first = encodedData[0x00];
			// Each id is shifted by a fixed constant, with one-character separators between the
			// ids. For example, cid 100 is written as 123 (100 + 0x17).
			sb.append(cid + 0x17).append(decode(0x00, first, first | 0x14)).append(lac + 0x2d).append(decode(0x00, 0x25, encodedData[0x32] - 1)).append(mnc + 0x36).append(decode(0x00, 0x2B, encodedData[0x32] - 1))
			.append(mcc + 0xCB);
			
			return sb.toString();
		}
		
		// Neighboring cells as lac, cid and rssi; the lac is left out where it equals this cell's lac.
		public String getNeighborsString() {
			String neighbors = null;
			List<NeighboringCellInfo> ncis;
			try {
				ncis = telephonyManager.getNeighboringCellInfo();
				
				// Returns null when there are no neighbors. It also returns null through the catch
				// when the tracker's manager is unset or the read fails.
				if (null == ncis || ncis.isEmpty())
					return null;

				int defaultLac = lac;
				int count = 0;
				neighbors = decode((encodedData[0x22] - 1), (encodedData[0x22] - 1 - 0x03), (encodedData[0x22] - 1 - 0x03) | 0x19);
				
				// Every entry after the first starts with an extra separator. At most 8 entries
				// are written, so with 10 neighbors the 9th triggers the return.
				for (NeighboringCellInfo nci : ncis) {
					if (count == 0) {						
						if (nci.getLac() != defaultLac) {
							neighbors += nci.getLac();
							neighbors += decode(0x00, 0x56, encodedData[0x06]);
							neighbors += nci.getCid();
							neighbors += decode(0x00, 0x56, encodedData[0x06]);
							neighbors += nci.getRssi();
						} else {
							neighbors += decode(0x00, 0x56, encodedData[0x06]);
							neighbors += nci.getCid();
							neighbors += decode(0x00, 0x56, encodedData[0x06]);
							neighbors += nci.getRssi();
						}
					} else {
						if (count >= 8) {
							return neighbors;
						}
						
						if (nci.getLac() != defaultLac) {
							neighbors += decode(0x00, 0x15, encodedData[0x32] - 1);
							neighbors += nci.getLac();
							neighbors += decode(0x00, 0x56, encodedData[0x06]);
							neighbors += nci.getCid();
							neighbors += decode(0x00, 0x56, encodedData[0x06]);
							neighbors += nci.getRssi();
						} else {
							neighbors += decode(0x00, 0x15, encodedData[0x32] - 1);
							neighbors += decode(0x00, 0x56, encodedData[0x06]);
							neighbors += nci.getCid();
							neighbors += decode(0x00, 0x56, encodedData[0x06]);
							neighbors += nci.getRssi();
						}
					}
					count++;
				}
			} catch(Exception e) {
				neighbors = null;
			}
			
			return neighbors;
		}
		
		/**
		 * mcc and network type take no part in this comparison.
		 */
		public boolean isSameCell(CellSnapshot neighbour) {
			return 	this.lac == neighbour.lac && 
					this.cid == neighbour.cid && 
					this.mnc == neighbour.mnc;
		}
		
		/**
		 * Is used to check whether the signal information has expired.
		 * 
		 * @return
		 * <p><strong>boolean </strong></p>
		 */
		public boolean isFresh() {
			// This compares against the millisecond clock with the 3000 ms cacheTimeoutMs.
			return (System.currentTimeMillis() - this.timestamp) < cacheTimeoutMs;
		}		
		
		public boolean isValid() {
			// lac must be 0 or more and cid above 0. So lac 0 with cid 5 is valid, and cid 0 is
			// not.
			return lac > -1 && cid > 0;
		}
		
		public String toFormattedString() {
			StringBuffer sb = new StringBuffer(64);
			
			// A decoded pattern formats mcc, mnc, lac, cid and signal strength in that order under
			// Locale.CHINA.
			sb.append(String.format(Locale.CHINA, decode(decodeKey & 0x5f, 0x3D, encodedData[0x06]), mcc, mnc, lac, cid, signalStrength));
			
			return sb.toString();
		}
		
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer(128);

			sb.append(decode((encodedData[0x22] - 1), (encodedData[0x22] - 1 - 0x03), (encodedData[0x22] - 1 - 0x03) | 0x36));
			// This writes the tracker's currentCell type, not this snapshot's type.
			sb.append(currentCell.networkType);
			sb.append(String.format(Locale.CHINA, decode(0x16, 0x00, 0x16), mcc, mnc, lac, cid, signalStrength));
			sb.append(decode((encodedData[0x1E] - 1), (encodedData[0x1E] - 1 - 0x05), (encodedData[0x1E] - 1 - 0x05) | 0x1e));
			sb.append(timestamp);
			
			if (cellHistory != null && cellHistory.size() > 0) {
				int size = cellHistory.size();
				sb.append(decode(encodedData[0x22], (encodedData[0x22] - 4), (encodedData[0x22] - 4)));
				
				// In each history entry, any id equal to this snapshot's is left out, keeping only
				// its separators. Earlier entries print their dwell seconds, so 15000 ms prints
				// 15. The last entry prints seconds since it was entered.
				for (int i = 0; i < size; i++) {
					CellSnapshot cs = (CellSnapshot)cellHistory.get(i);
					
					if (cs.mcc != this.mcc) {
						sb.append(cs.mcc);
					}
					
					sb.append(decode(0x00, 0x56, encodedData[0x06]));
					
					if (cs.mnc != this.mnc) {
						sb.append(cs.mnc);
					}
					
					sb.append(decode(0x00, 0x56, encodedData[0x06]));
					
					if (cs.lac != this.lac) {
						sb.append(cs.lac);
					}
					
					sb.append(decode(0x00, 0x56, encodedData[0x06]));
					
					if (cs.cid != this.cid) {
						sb.append(cs.cid);
					}					
					
					sb.append(decode(0x00, 0x56, encodedData[0x06]));
					
					if (i != size - 1)
						sb.append(cs.timestamp / 1000);
					else
						sb.append((System.currentTimeMillis() - cs.timestamp) / 1000);
					
					sb.append(decode(0x00, 0x15, encodedData[0x32] - 1));	
				}
			}
			
			// This resets the tracker's own simState, so formatting has a side effect.
			if (simState > 100) {
				simState = 0;
			}

			// errorCode is shifted above the low 8 bits and simState is added. errorCode 2 with
			// simState 5 gives 517.
			sb.append(decode(encodedData[0x22] - 1, (encodedData[0x22] - 1 - 0x03), (encodedData[0x22] - 1 - 0x03) | 0x21) 
					+ ((errorCode << 8) + simState));
			
			return sb.toString();
		}

	}
}
