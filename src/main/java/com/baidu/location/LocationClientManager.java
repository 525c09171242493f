/*
 * Keeps the registry of client Messengers that receive location results, held by a lazily created
 * singleton as a list of ClientInfo entries. Registration, option updates and unregistration read
 * settings from a Message's data Bundle under keys built by decodeString, and each ends in
 * refreshState. refreshState recomputes whether any client needs GPS or push and sends every
 * push-enabled client a mode code. Location fixes enter through the dispatch methods, which copy
 * each fix per client, convert its coordinates to that client's coordinate type and send it back
 * by Messenger. A client whose sends raise DeadObjectException more than four times in a row is
 * dropped by the dispatch methods.
 */
package com.baidu.location;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocationClientManager implements LocationConstants, Stoppable {

	/**
	 * Registered ClientInfo entries in registration order; created in the constructor and
	 * afterwards only added to, removed from or cleared, never replaced. describeClients looks
	 * only at the first entry.
	 */
	private ArrayList clients = null;
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static LocationClientManager instance = null;
	/**
	 * Last aggregate GPS need passed to GpsTracker, so that setGpsListening is called only when
	 * the aggregate value flips.
	 */
	private boolean needGps = false;
	private boolean paused = false;

	/**
	 * Every change to the client set or to client options ends here: the flags are recomputed from
	 * all clients first, then each push-enabled client is sent the current mode code.
	 */
	private void refreshState() {
		this.updateFlags();
		this.notifyModeChanged();
	}

	/**
	 * ORs the needGps and enablePush options over all clients. Example: client A with push on and
	 * client B with GPS on give flagA1 true and needGps true. An empty list gives false for both,
	 * which turns GPS listening off if it was on.
	 */
	private void updateFlags() {
		boolean pushNeeded = false;
		boolean gpsNeeded = false;
		ClientInfo client = null;
		for (Iterator iterator = this.clients.iterator(); iterator.hasNext();) {
			client = (ClientInfo) iterator.next();
			if (client.options.needGps) {
				gpsNeeded = true;
			}
			if (client.options.enablePush) {
				pushNeeded = true;
			}
		}
		// Written on every call, unlike needGps, which only reaches GpsTracker when it changes.
		LocationUtil.flagA1 = pushNeeded;

		if (this.needGps != gpsNeeded) {
			this.needGps = gpsNeeded;
			GpsTracker.getInstance().setGpsListening(this.needGps);
		}
	}

	/**
	 * Linear search; a client is identified only by its reply Messenger, so one Messenger can hold
	 * at most one entry.
	 */
	private ClientInfo findClient(Messenger messenger) {
		ClientInfo client = null;

		if (this.clients == null) {
			return null;
		}

		for (Iterator iterator = this.clients.iterator(); iterator.hasNext();) {
			client = (ClientInfo) iterator.next();
			// Two Messenger objects for the same target compare equal, so a repeated registration
			// from the same client is found even through a new Messenger instance.
			if (client.messenger.equals(messenger)) {
				return client;
			}
		}
		return null;
	}

	private void addClient(ClientInfo client) {
		if (client == null) {
			return;
		}
		// A duplicate gets reply code 14 and the existing entry keeps its options. The new
		// ClientInfo is discarded, but its constructor has already applied its side effects on
		// sensors and the state holder.
		if (findClient(client.messenger) != null) {
			client.sendCode(14);
		} else {
			this.clients.add(client);
			// Code 13 acknowledges a new registration, sent after the entry is in the list.
			client.sendCode(13);
		}
	}

	private LocationClientManager() {
		this.clients = new ArrayList();
	}

	public static LocationClientManager getInstance() {
		if (instance == null) {
			instance = new LocationClientManager();
		}
		return instance;
	}

	/**
	 * Emptying the list and refreshing turns GPS listening off and clears flagA1.
	 */
	public void clearClients() {
		clients.clear();
		refreshState();
	}

	public void notifyModeChanged() {
		ClientInfo client = null;
		// Only clients with enablePush actually receive anything; notifyGpsMode filters the rest.
		for (Iterator iterator = this.clients.iterator(); iterator.hasNext();) {
			client = (ClientInfo) iterator.next();
			client.notifyGpsMode();
		}
	}

	/**
	 * Sends code 23 to every client without removing any of them.
	 */
	public void notifyStopAll() {
		ClientInfo client = null;
		for (Iterator iterator = this.clients.iterator(); iterator.hasNext();) {
			client = (ClientInfo) iterator.next();
			client.sendStop();
		}
	}

	public void registerClient(Message message) {
		// Without replyTo there is no way to answer or to identify the client later, so such
		// messages are ignored.
		if (message != null && message.replyTo != null) {
			addClient(new ClientInfo(message));
			refreshState();
		}
	}

	/**
	 * Sends the fix to every client as message 21, which pushLocation precedes with message 27.
	 * Removal is deferred to a second list because removing from clients while its iterator is
	 * live would throw ConcurrentModificationException.
	 */
	public void dispatchLocation(BDLocation location) {
		ClientInfo client = null;
		ArrayList tempList = new ArrayList();
		for (Iterator iterator = this.clients.iterator(); iterator.hasNext();) {
			client = (ClientInfo) iterator.next();
			client.pushLocation(location);
			// clients whose messenger failed repeatedly are dropped
			if (client.failCount > 4) {
				tempList.add(client);
			}
		}
		if (tempList != null && tempList.size() > 0) {
			Iterator i$ = tempList.iterator();
			do {
				if (!i$.hasNext()) {
					break;
				}
				client = (ClientInfo) i$.next();
				this.clients.remove(client);
			} while (true);
		}
	}

	/**
	 * Delivers to the single client that sent the message. It can remove directly because no
	 * iterator over clients is open here.
	 */
	public void dispatchLocationTo(BDLocation location, Message message) {
		ClientInfo client;
		if (location == null || message == null) {
			return;
		}
		client = findClient(message.replyTo);
		if (client != null) {
			client.pushLocation(location);
			if (client.failCount > 4) {
				clients.remove(client);
			}
		}
	}

	/**
	 * Like dispatchLocation, but the caller picks the message code. Type 21 also triggers the
	 * extra message 27, and type 26 enables the POI conversion in pushLocation.
	 */
	public void dispatchLocationWithType(BDLocation location, int type) {
		ClientInfo client = null;
		ArrayList tempList = new ArrayList();
		for (Iterator iterator = this.clients.iterator(); iterator.hasNext();) {
			client = (ClientInfo) iterator.next();
			client.pushLocation(location, type);
			if (client.failCount > 4) {
				tempList.add(client);
			}
		}
		if (tempList != null && tempList.size() > 0) {
			Iterator i$ = tempList.iterator();
			do {
				if (!i$.hasNext()) {
					break;
				}
				client = (ClientInfo) i$.next();
				this.clients.remove(client);
			} while (true);
		}
	}

	/**
	 * Returns null when the message has no replyTo or its sender is not registered. Otherwise it
	 * updates three options from the bundle and returns a string built from them.
	 */
	public String formatClientOptions(Message message) {
		ClientInfo client = null;

		if (message != null && message.replyTo != null) {
			client = findClient(message.replyTo);
			if (client == null) {
				return null;
			}
		} else {
			return null;
		}
		// Each read passes the current value as default, so a key absent from the bundle leaves
		// that option unchanged.
		client.options.scanSpan = message.getData().getInt(decodeString(72, -stringTable[21], 53), client.options.scanSpan);
		client.options.distance = message.getData().getFloat(decodeString(62,14,stringTable[88]), client.options.distance);
		client.options.showDetails = message.getData().getBoolean(decodeString(63,stringTable[74],stringTable[74] | 48), client.options.showDetails);
		// dirty is what later lets pushLocation convert POI coordinates for messages with code 26.
		client.options.dirty = true;

		// A fixed locale keeps the number formatting of distance and scanSpan independent of the
		// device's locale.
		String prod = String.format(Locale.CHINA, decodeString(stringTable[24],stringTable[85],stringTable[58] - 1),Float.valueOf(client.options.distance), Integer.valueOf(client.options.scanSpan));

		if (client.options.showDetails) {
			prod = prod + decodeString(86,-stringTable[43],-stringTable[48]);
		}
		return prod;
	}

	/**
	 * Returns the client's mode option, or 1 when the message has no replyTo, the sender is not
	 * registered or its options are null.
	 */
	public int getClientPriority(Message message) {
		ClientInfo client = null;
		if (message != null && message.replyTo != null) {
			client = findClient(message.replyTo);
			if (client != null) {
				if (client.options != null) {
					return client.options.mode;
				}
				return 1;
			}
			return 1;
		}
		return 1;
	}

	/**
	 * Applies option changes from the sender's bundle; absent keys keep the current values.
	 * Returns true only when scanInterval moves from below 1000 to 1000 or more.
	 */
	public boolean updateClientOptions(Message message) {
		ClientInfo client = this.findClient(message.replyTo);
		if (client == null) {
			return false;
		}
		boolean configChanged = false;
		int prevScanSpan = client.options.scanInterval;
		client.options.scanInterval = message.getData().getInt(decodeString(77,14,-stringTable[4]),
				client.options.scanInterval);

		// Below 1000 the background pipeline is shut down: processor reset, sensors unregistered,
		// state reset, last GPS location uploaded. At 1000 or more the processor is resumed.
		if (client.options.scanInterval < 1000) {
			LocationProcessor.getInstance().reset();
			DeviceInfo.getInstance().unregisterSensors();
			LocationStateHolder.getInstance().reset();
			GpsTracker.getInstance().uploadLastLocation();
		} else {
			LocationProcessor.getInstance().resume();
		}

		// Example: previous 0 and new 3000 registers sensors and returns true; previous 2000 and
		// new 5000 returns false and registers nothing again.
		if (client.options.scanInterval > 999 && prevScanSpan < 1000) {
			configChanged = true;
			if (client.options.openGps) {
				LocationStateHolder.getInstance().setOpenGps(client.options.openGps);
				LocationStateHolder.getInstance().apply();
			}

			DeviceInfo.getInstance().registerSensors();
		}

		client.options.needGps = message.getData().getBoolean(decodeString(73,-stringTable[6],88),
				client.options.needGps);
		String newCoordType = message.getData().getString(decodeString(61,14,stringTable[24]));

		// A null or empty string in the bundle keeps the current coordinate type.
		if (newCoordType != null && !newCoordType.equals("")) {
			client.options.coorType = newCoordType;
		}

		String newNotify = message.getData().getString(decodeString(59,14,51));

		if (newNotify != null && !newNotify.equals("")) {
			client.options.location_change_notify = newNotify;
		}
		// The notify value is held globally in LocationUtil.suffixBa. When this client's value
		// differs from it, the last requested location is cleared before the global is
		// overwritten.
		if (!LocationUtil.suffixBa
				.equals(client.options.location_change_notify)) {
			LocationRequester.getInstance().clearLocation();
		}
		LocationUtil.suffixBa = client.options.location_change_notify;

		client.options.timeout = message.getData().getInt(
				decodeString(78,-stringTable[6],-stringTable[6]-1), client.options.timeout);
		client.options.enablePush = message.getData().getBoolean(
				decodeString(70,stringTable[24],stringTable[24] | 82), client.options.enablePush);
		client.options.mode = message.getData().getInt(decodeString(74,14,-stringTable[82]),
				client.options.mode);

		// Refreshed after all options are stored, so the GPS and push flags see the new needGps
		// and enablePush.
		refreshState();
		return configChanged;
	}

	/**
	 * Sensors, state holder and processor are shut down even when the sender was not registered
	 * and even when other clients remain.
	 */
	public void unregisterClient(Message message) {
		ClientInfo client = this.findClient(message.replyTo);

		if (client != null) {
			this.clients.remove(client);
		}
		DeviceInfo.getInstance().unregisterSensors();
		LocationStateHolder.getInstance().reset();
		LocationProcessor.getInstance().stop();
		this.refreshState();
	}

	public boolean isNeedGps() {
		return this.needGps;
	}

	/**
	 * Builds an identity string. With no clients it is a decoded prefix, the device's cuid value,
	 * a separator and the package name; otherwise it is the same prefix followed by the first
	 * client's product name and its wrapped process name.
	 */
	public String describeClients() {
		StringBuffer sb = new StringBuffer(256);
		if (this.clients.isEmpty()) {
			return
				decodeString(stringTable[24], stringTable[81], stringTable[81] | 10)
					+ DeviceInfo.cuidValue
					+ decodeString(-stringTable[43], stringTable[88], stringTable[88] | 40)
					+ DeviceInfo.packageName;
		}
		ClientInfo client = (ClientInfo) this.clients.get(0);
		if (client.options.prodName != null) {
			sb.append(client.options.prodName);
		}
		if (client.processName != null) {
			sb.append(decodeString(-stringTable[43], stringTable[88], stringTable[88] | 40));
			sb.append(client.processName);
			sb.append(decodeString(86,stringTable[88], -stringTable[82]));
		}
		String str = sb.toString();
		// Null only when the first client has neither a product name nor a process name.
		if (str != null && !str.equals("")) {
			return decodeString(stringTable[24], stringTable[81], stringTable[81] | 10) + str;
		}
		return null;
	}

	/**
	 * The options of a registered client as updateClientOptions reads them, under the same keys.
	 */
	static Bundle toUpdateBundle(LocationClientOption options) {
		// updateClientOptions treats a null or empty coorType or notify value as keep current, so
		// options with those unset leave the client's values unchanged.
		Bundle bundle = new Bundle();
		bundle.putInt(decodeString(77,14,-stringTable[4]), options.scanInterval);
		bundle.putBoolean(decodeString(73,-stringTable[6],88), options.needGps);
		bundle.putString(decodeString(61,14,stringTable[24]), options.coorType);
		bundle.putString(decodeString(59,14,51), options.location_change_notify);
		bundle.putInt(decodeString(78,-stringTable[6],-stringTable[6]-1), options.timeout);
		bundle.putBoolean(decodeString(70,stringTable[24],stringTable[24] | 82), options.enablePush);
		bundle.putInt(decodeString(74,14,-stringTable[82]), options.mode);
		return bundle;
	}

	/**
	 * Wraps the key in a BDLocation, stores it as UploadManager.lastKey and pushes it to each
	 * client with push enabled, unless the dispatcher blocks pushes.
	 */
	public void setAppKey(String key) {
		BDLocation lastLoc = new BDLocation(key);
		UploadManager.getInstance().lastKey = key;
		for (Iterator it = this.clients.iterator(); it.hasNext();) {
			ClientInfo clientInfo = (ClientInfo) it.next();
			clientInfo.pushLocationIfEnabled(lastLoc);
		}
	}

	/**
	 * Read by decodeString as a sequence of steps; some entries also serve as arguments to
	 * decodeString calls.
	 */
	private static final byte[] stringTable = new byte[] { (byte) 116,
		(byte) -64, (byte) -35, (byte) 116, (byte) -7,
		(byte) 5, (byte) -15, (byte) 33, (byte) -15,
		(byte) -9, (byte) -9, (byte) 6, (byte) -4,
		(byte) -25, (byte) 5, (byte) -12, (byte) -5,
		(byte) 9, (byte) -10,
		(byte) -11, (byte) 1, (byte) -19,
		(byte) 1, (byte) -4, (byte) 0, (byte) -21,
		(byte) -7, (byte) -11, (byte) 5, (byte) -3,
		(byte) -25, (byte) -25, (byte) -2, (byte) -4,
		(byte) 11, (byte) 18, (byte) -43, (byte) 2,
		(byte) -15, (byte) -13, (byte) 2, (byte) -9,
		(byte) -6, (byte) -20, (byte) 24, (byte) -43,
		(byte) 3, (byte) 5, (byte) -8, (byte) 3,
		(byte) -12, (byte) -9, (byte) 3, (byte) -17,
		(byte) -11, (byte) -80, (byte) -5, (byte) 0,
		(byte) 38, (byte) 18, (byte) -15, (byte) -9,
		(byte) -59, (byte) -28, (byte) 81, (byte) -69,
		(byte) -80, (byte) -8, (byte) -3, (byte) 5,
		(byte) 33, (byte) -11, (byte) -16, (byte) -7,
		(byte) 13, (byte) -19, (byte) 5, (byte) -8,
		(byte) 5, (byte) -10, (byte) 2, (byte) 16,
		(byte) -44, (byte) -5, (byte) 69, (byte) 10,
		(byte) -4, (byte) -19, (byte) 21, (byte) -35,
		(byte) 9, (byte) -19, (byte) -18, (byte) -6,
		(byte) -9, (byte) 24, (byte) -43, (byte) 3,
		(byte) 5};

	private static int stringKey = 0xcf;

	// Decodes an obfuscated string from stringTable.
	private static String decodeString(int param1, int param2, int param3) {
		// Output length is 22 - param2 and the first byte is param1 + 38. Each following byte is
		// the previous one minus stringTable[n] minus 6, with n starting at 92 - param3 and
		// advancing one per byte. Example: param2 of 14 gives 8 bytes.
		int i = param1 + 38;
		byte[] buffer = stringTable;
		int n = 92 - param3;
		int k = 0;
		int l = 22 - param2;
		byte[] bufstr = (byte[]) new byte[l];
		if (buffer == null) {
			i = n + -(l - 1) - 6;
			n += 1;
		}
		while (true) {
			bufstr[k] = (byte) i;
			if (k == l - 1) {
				break;
			} else {
				i += -buffer[n] - 6;
			}
			n += 1;
			k += 1;
		}
		// The hibyte 0 constructor maps each byte to a char with a zero high byte, giving chars 0
		// to 255. Interning makes repeated calls with the same arguments return the same String.
		return new String(bufstr, 0).intern();
	}

	/**
	 * Per-client record holding the reply Messenger, the client's options and a count of
	 * consecutive dead sends, plus the message sending that the manager's loops call.
	 */
	class ClientInfo {

		private static final byte[] stringTable = new byte[] { (byte) 13,
				(byte) -121, (byte) -108, (byte) -93, (byte) -2, (byte) 10,
				(byte) -10, (byte) 38, (byte) -10, (byte) -4, (byte) -4,
				(byte) 11, (byte) 1, (byte) -20, (byte) 10, (byte) -7,
				(byte) 0, (byte) 14, (byte) -5,
				(byte) -6, (byte) 6, (byte) -14, (byte) 6, (byte) 1,
				(byte) 5, (byte) -16, (byte) -2, (byte) -6,
				(byte) 10, (byte) 2, (byte) -20, (byte) -4, (byte) -1,
				(byte) -15, (byte) 29, (byte) -38, (byte) 8,
				(byte) 10, (byte) -3, (byte) 8, (byte) -7, (byte) -4,
				(byte) 8, (byte) -12, (byte) -6, (byte) 14, (byte) -3,
				(byte) -9, (byte) 28, (byte) -20, (byte) -13,
				(byte) 7, (byte) 1, (byte) 13, (byte) 68, (byte) -73,
				(byte) -2, (byte) 1, (byte) -2, (byte) -13,
				(byte) 83, (byte) -66, (byte) -3, (byte) -1, (byte) -19,
				(byte) 2, (byte) 16, (byte) -3, (byte) -23, (byte) 88, (byte) -78,
				(byte) -3, (byte) 10, (byte) -2, (byte) 68,
				(byte) -69, (byte) -12, (byte) 9, (byte) -15,
				(byte) 82, (byte) -79, (byte) -2, (byte) -6,
				(byte) 83, (byte) -86, (byte) 1, (byte) 13,
				(byte) 68, (byte) -80, (byte) -2, (byte) 10, (byte) -10,
				(byte) 77, (byte) -88, (byte) 13, (byte) 2,
				(byte) -4, (byte) 10, (byte) -5, (byte) 7,
				(byte) 21, (byte) -39, (byte) 0, (byte) 0,
				(byte) -9, (byte) 4, (byte) -18, (byte) 21,
				(byte) -14, (byte) -4, (byte) 11, (byte) 1,
				(byte) -20, (byte) 10, (byte) -7, (byte) 0,
				(byte) 14, (byte) -21, (byte) 13, (byte) -14,
				(byte) -5, (byte) 12, (byte) 5, (byte) -3,
				(byte) 3, (byte) -8, (byte) 57, (byte) -3,
				(byte) 1, (byte) 13, (byte) 68, (byte) -73,
				(byte) -2, (byte) 1, (byte) -2, (byte) -13,
				(byte) 83, (byte) -66, (byte) -3, (byte) -1, (byte) -19,
				(byte) 2, (byte) 16, (byte) -3, (byte) -23, (byte) 88, (byte) -78,
				(byte) -3, (byte) 10, (byte) -2, (byte) 68,
				(byte) -69, (byte) -12, (byte) 9, (byte) -15,
				(byte) 82, (byte) -79, (byte) -2, (byte) -6,
				(byte) 83, (byte) -86, (byte) 1, (byte) 13,
				(byte) 68, (byte) -80, (byte) -2, (byte) 10, (byte) -10,
				(byte) 77, (byte) -72, (byte) -10, (byte) -4,
				(byte) -4, (byte) 11, (byte) 15, (byte) -34,
				(byte) 1, (byte) 8, (byte) -1, (byte) 0, (byte) 31,
				(byte) -38, (byte) -10, (byte) 12, (byte) 1, (byte) -18,
				(byte) -3, (byte) 2, (byte) 10, (byte) 21,
				(byte) -20, (byte) -13, (byte) 7, (byte) 15,
				(byte) 1, (byte) -14, (byte) 26, (byte) -30,
				(byte) 14, (byte) -14, (byte) -13, (byte) -1, (byte) -4,
				(byte) 29, (byte) -38, (byte) 8, (byte) 10 };

		private static int stringKey = 0xe9;

		// Decodes an obfuscated string from this class's stringTable.
		private static String decodeString(int param1, int param2, int param3) {
			// Output length is 46 - param2 and the first byte is 121 - param3. Each following byte
			// subtracts stringTable[k] and 1 from the previous one; k starts at param1 + 4 and is
			// incremented before each read, so the first entry read is param1 + 5.
			int i = 121 - param3;
			byte[] buffer = stringTable;
			int j = 0;
			int k = 0;
			k = param1 + 4;
			int n = 46 - param2;
			byte[] bufstr = (byte[]) new byte[n];
			if (buffer == null) {
				i = n + -k - 1;
			}
			while (true) {
				bufstr[j] = (byte) i;
				k += 1;
				j += 1;
				if (j == n) {
					break;
				} else {
					i += -buffer[k] - 1;
				}
			}
			return new String(bufstr, 0).intern();
		}

		/**
		 * Name the client sent at registration; part of describeClients and passed to
		 * DeviceInfo.setIdentity.
		 */
		public String processName = null;

		public Messenger messenger = null;

		public LocationClientOption options = new LocationClientOption();

		/**
		 * Consecutive sends that raised DeadObjectException; reset to 0 by any send that
		 * completes.
		 */
		public int failCount = 0;

		/**
		 * Reads all options from the registration bundle. Missing boolean and int keys default to
		 * false and 0, so a client sending no interval gets scanInterval 0 and starts no sensors.
		 */
		public ClientInfo(Message message) {
			this.messenger = message.replyTo;
			this.processName = message.getData().getString(decodeString(40,stringTable[7],stringTable[77]));
			this.options.prodName = message.getData().getString(decodeString(181,stringTable[7],stringTable[77]));
			// Reports the product and process name to DeviceInfo before any other option is read.
			DeviceInfo.getInstance().setIdentity(options.prodName, processName);

			this.options.coorType = message.getData().getString(decodeString(195,stringTable[7],stringTable[100]+1));
			this.options.location_change_notify = message.getData().getString(decodeString(stringTable[196],stringTable[7],24));
			// suffixBa is global rather than per client, so the most recently registered client's
			// value overwrites the others'.
			LocationUtil.suffixBa = options.location_change_notify;

			this.options.needGps = message.getData().getBoolean(decodeString(stringTable[32],-stringTable[101],stringTable[5]));
			this.options.scanInterval = message.getData().getInt(decodeString(188,stringTable[7],stringTable[20]));

			this.options.timeout = message.getData().getInt(decodeString(92,-stringTable[101],stringTable[24]));

			this.options.mode = message.getData().getInt(decodeString(33,stringTable[7],stringTable[77]));
			this.options.enablePush = message.getData().getBoolean(decodeString(stringTable[24],24,stringTable[0]));

			// openGps is pushed to the state holder only when true; false leaves the global
			// setting as it was.
			this.options.openGps = message.getData().getBoolean(decodeString(172,36,stringTable[11]));
			if (options.openGps) {
				LocationStateHolder.getInstance().setOpenGps(options.openGps);
				LocationStateHolder.getInstance().apply();
			}

			// Sensors and the processor start here only for intervals of 1000 or more.
			if (options.scanInterval >= 1000) {
				DeviceInfo.getInstance().registerSensors();
				LocationProcessor.getInstance().start();
			}

			// High accuracy mode only logs warnings when Wi-Fi is not ready or GPS is disabled;
			// registration continues either way.
			if(options.getLocationMode() == LocationClientOption.LocationMode.Hight_Accuracy) {
				if(!WifiScanner.getInstance().isWifiReady()){
					Log.w(decodeString(98,24,-stringTable[68]), decodeString(47,stringTable[16],stringTable[105]));
				}
				if(!GpsTracker.getInstance().isGpsEnabled()) {
					Log.w(decodeString(98,24,-stringTable[68]), decodeString(123,stringTable[12],stringTable[105]));
				}
			}
		}

		/**
		 * The bundle a client registers with: its process name and options under the keys the
		 * constructor reads. A client without a change-notify value keeps the current one.
		 */
		static Bundle toBundle(String processName, LocationClientOption options) {
			Bundle bundle = new Bundle();
			bundle.putString(decodeString(40,stringTable[7],stringTable[77]), processName);
			bundle.putString(decodeString(181,stringTable[7],stringTable[77]), options.prodName);
			bundle.putString(decodeString(195,stringTable[7],stringTable[100]+1), options.coorType);
			bundle.putString(decodeString(stringTable[196],stringTable[7],24),
					options.location_change_notify != null ? options.location_change_notify : LocationUtil.suffixBa);
			bundle.putBoolean(decodeString(stringTable[32],-stringTable[101],stringTable[5]), options.needGps);
			bundle.putInt(decodeString(188,stringTable[7],stringTable[20]), options.scanInterval);
			bundle.putInt(decodeString(92,-stringTable[101],stringTable[24]), options.timeout);
			bundle.putInt(decodeString(33,stringTable[7],stringTable[77]), options.mode);
			bundle.putBoolean(decodeString(stringTable[24],24,stringTable[0]), options.enablePush);
			bundle.putBoolean(decodeString(172,36,stringTable[11]), options.openGps);
			return bundle;
		}

		/**
		 * The location in a message sendLocationMessage sent.
		 */
		static BDLocation locationOf(Bundle bundle) {
			// Uses the same key pushLocation puts the location under, for both message 27 and the
			// coded message.
			return bundle.getParcelable(decodeString(167,40,stringTable[0]));
		}

		/**
		 * Sends an empty message with the given what code.
		 */
		private void sendCode(int code) {
			Message message = Message.obtain(null, code);
			try {
				if (messenger != null) {
					messenger.send(message);
				}
				// Reached also when messenger is null, so a client without a messenger never
				// builds up a failCount.
				failCount = 0;
			} catch (Exception e) {
				// Only DeadObjectException counts toward removal; other exceptions are swallowed
				// and leave failCount unchanged.
				if (e instanceof DeadObjectException) {
					failCount++;
				}
			}
		}

		private void sendLocationMessage(int msgWhat, String bundleName,
				BDLocation location) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(bundleName, location);
			Message message = Message.obtain(null, msgWhat);
			message.setData(bundle);
			try {
				if (messenger != null) {
					messenger.send(message);
				}
				failCount = 0;
			} catch (Exception e) {
				if (e instanceof DeadObjectException) {
					failCount++;
				}
			}
		}

		public void notifyGpsMode() {
			// Clients without push get nothing. Push clients get 54 when LocationUtil.flagAl is
			// set and 55 otherwise.
			if (options.enablePush) {
				if (LocationUtil.flagAl) {
					sendCode(54);
				} else {
					sendCode(55);
				}
			}
		}

		public void sendStop() {
			sendCode(23);
		}

		/**
		 * Skipped entirely while the dispatcher blocks pushes. After a push the pending upload is
		 * cleared and the current key set to lastKey.
		 */
		public void pushLocationIfEnabled(BDLocation location) {
			if (options.enablePush) {
				if (LocationDispatcher.getInstance().isPushBlocked()) {
					return;
				}
				this.pushLocation(location);
				UploadManager.getInstance().setPending(null);
				UploadManager.getInstance().setCurrentKey(UploadManager.getInstance().lastKey);
			}
		}

		/**
		 * Code 21 is the default, so this overload always sends message 27 first.
		 */
		public void pushLocation(BDLocation location) {
			this.pushLocation(location, 21);
		}

		public void pushLocation(BDLocation location, int msgCode) {
			// Works on a copy so that the coordinate conversion for one client does not change the
			// location that other clients receive.
			BDLocation copy = new BDLocation(location);
			if (copy == null) {
				return;
			}
			// For code 21, message 27 goes out first, before the conversion below.
			if (msgCode == 21) {
				sendLocationMessage(27, decodeString(167,40,stringTable[0]), copy);
			}
			// Conversion is skipped when the client set no coordinate type or asked for the one
			// the decoded name compares against.
			if (options.coorType != null && !options.coorType.equals(decodeString(119,41,-stringTable[106]))) {
				double glon = copy.getLongitude();
				double glat = copy.getLatitude();
				// Double.MIN_VALUE marks a missing coordinate; a fix lacking either coordinate is
				// sent unconverted.
				if (glon != Double.MIN_VALUE && glat != Double.MIN_VALUE) {
					double coord[] = Jni.convertCoordinate(glon, glat, options.coorType);
					copy.setLongitude(coord[0]);
					copy.setLatitude(coord[1]);
				}

				// POI conversion needs both the dirty flag set by formatClientOptions and message
				// code 26.
				if (options.dirty && msgCode == 26) {
					try {
						int errorCode = copy.getLocType();
						// Only location type 161 carrying POI data is rewritten.
						if (errorCode == 161 && copy.hasPoi()) {
							// setPoi runs only after every entry converted, so a JSONException in
							// any entry leaves the copy's POI string as it was.
							JSONObject json = new JSONObject(copy.getPoi());
							JSONArray poiList = json.getJSONArray(decodeString(33,45,stringTable[77]));
							for (int i = 0; i < poiList.length(); i++) {
								JSONObject poiJson = poiList.getJSONObject(i);
								double poiLongitude = Double.parseDouble(poiJson.getString(decodeString(33,45,stringTable[12])));
								double poiLatitude = Double.parseDouble(poiJson.getString(decodeString(33,45,stringTable[16])));
								// Entries with a missing coordinate are left unconverted, like the
								// main fix above.
								if (poiLongitude != Double.MIN_VALUE && poiLatitude != Double.MIN_VALUE) {
									double[] poiCoord = Jni.convertCoordinate(poiLongitude, poiLatitude, options.coorType);
									poiJson.put(decodeString(33,45,stringTable[12]), String.valueOf(poiCoord[0]));
									poiJson.put(decodeString(33,45,stringTable[16]), String.valueOf(poiCoord[1]));
									poiList.put(i, poiJson);
								}
							}

							json.put(decodeString(33,45,stringTable[77]), poiList);
							copy.setPoi(json.toString());
						}
					} catch (JSONException ex) {

					}
				}
			}
			// Always sent, with the converted coordinates when conversion ran, under the same key
			// as message 27.
			sendLocationMessage(msgCode, decodeString(167,40,stringTable[0]), copy);
		}
	}

}
