/*
 * Tracks key strings with their times and uploads them through an HttpTransfer subclass when a
 * client message arrives. setPending stores a key that setCurrentKey later promotes to prevKey
 * before it replaces curKey. cacheState copies prevKey and curKey into the cached pair with a
 * time, and clearCache empties that pair. dispatch hands each Message to the single UploadTask:
 * receive records the reply target and ticket and posts the form, prepareRequest builds parameters
 * from the cached pair and then clears it, and notifyResult answers with 205 on success or 204 on
 * failure.
 */
package com.baidu.location;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class UploadManager {

	private static UploadManager instance;

	private String prevKey = null, curKey = null, pendingKey = null;
	public String lastKey = null;

	private boolean hasPending = false;
	private String cachedCell = null, cachedWifi = null;
	private UploadTask uploadTask = null;

	private long cacheTime = 0;
	private long pendingTime = 0;
	private long prevTime = 0;

	private UploadManager() {
		this.uploadTask = new UploadTask();
	}

	public static UploadManager getInstance() {
		return instance != null ? instance : (instance = new UploadManager());
	}

	public void dispatch(Message message) {

		// Refills both cached values if either one is missing, so a snapshot from cacheState
		// survives only when it is complete.
		if (cachedCell == null || cachedWifi == null) {
			cachedCell = prevKey;
			cachedWifi = curKey;
		}

		uploadTask.receive(message);
	}

	public void setPending(String h) {
		pendingKey = h;
		hasPending = true;
		pendingTime = System.currentTimeMillis();
	}

	public void cacheState() {
		cachedCell = prevKey;
		cachedWifi = curKey;
		cacheTime = System.currentTimeMillis();
	}

	public void clearCache() {
		cachedCell = null;
		cachedWifi = null;
		cacheTime = 0;
	}

	/**
	 * A pending key becomes prevKey, together with its time, only on the next call here.
	 */
	public void setCurrentKey(String h) {
		if (hasPending) {
			prevKey = pendingKey;
			hasPending = false;
			prevTime = pendingTime;
		}
		curKey = h;
	}

	class UploadTask extends HttpTransfer {

		/**
		 * True while a request is in flight; receive rejects new messages with 204 until
		 * notifyResult clears it.
		 */
		boolean busy2 = false;
		String ticket = null;
		Messenger replyTo = null;

		private static final byte[] encodedBytes = { 15, -47, -5, -32, -8, 5, 46, -32, 13, -4, -8, 7, 1, 30, 45, -37, -73, 72, -7, -73, 71, -6, -8, 7, 1, 30, 46, -38, 4, 6, 14, -8, 7, 1, 30, 47, -39, -8, 7, 1, 30, 48, -40 };
		private static int seed = 106;

		private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
			int value = 110 - valueSeed * 9;
			byte[] table = encodedBytes;
			int pos = 0;
			int index = indexSeed + 4;
			int length = 7 - lengthSeed * 3;
			byte[] out = new byte[length];
			if (table == null) {
				value = value + -index + 5;
			}
			while (true) {
				out[pos++] = (byte) value;
				index++;
				if (pos == length) {
					return new String(out, 0).intern();
				}
				value = value + -table[index] + 5;
			}
		}

		public UploadTask() {
			params = new ArrayList<BasicNameValuePair>();
		}

		@Override
		void prepareRequest() {

			url = LocationUtil.getLogPath();

			byte b;
			int i;
			if (cachedCell == null) {
				// Only this fallback cell value passes through getEncodedSignature here. A stored
				// prevKey is sent as it is, while wifi, ticket and the time string are encoded
				// when they are added.
				cachedCell = Jni.getEncodedSignature(decode(b = encodedBytes[12], b - 1, b - 1 | 23));
			}
			params.add(new BasicNameValuePair(decode(encodedBytes[12] - 1, encodedBytes[12], -encodedBytes[3]), cachedCell));

			if (cachedWifi == null) {
				cachedWifi = decode(b = encodedBytes[12], b - 1, b - 1 | 23);
			}
			params.add(new BasicNameValuePair(decode(encodedBytes[12] - 1, encodedBytes[12], seed >>> 2), Jni.getEncodedSignature(cachedWifi)));

			if (ticket == null) {
				ticket = decode(b = encodedBytes[12], b - 1, b - 1 | 23);
			}
			params.add(new BasicNameValuePair(decode(encodedBytes[12] - 1, b = encodedBytes[12], b | 16), Jni.getEncodedSignature(ticket)));

			// Holds prevTime, then cacheTime, then the GPS location string when one exists, each
			// after a decoded prefix.
			StringBuffer timestampBuf = new StringBuffer(512);
			timestampBuf.append(decode(encodedBytes[12], i = -encodedBytes[4], i + 3));
			timestampBuf.append(prevTime);
			timestampBuf.append(decode(encodedBytes[12], -encodedBytes[4], encodedBytes[30]));
			timestampBuf.append(cacheTime);

			final String location = GpsTracker.getInstance().getFormattedLocation();
			if (location != null) {
				timestampBuf.append(location);
			}
			params.add(new BasicNameValuePair(decode(encodedBytes[12] - 1, encodedBytes[12], encodedBytes[5]), Jni.getEncodedSignature(timestampBuf.toString())));

			// Clearing the cached pair makes the next dispatch take fresh values from prevKey and
			// curKey.
			cachedCell = null;
			cachedWifi = null;
			cacheTime = 0;
		}

		@Override
		void notifyResult(boolean ok) {

			if (params != null) {
				params.clear();
			}

			// Send failures are ignored; busy2 is cleared either way, so the next request is
			// accepted.
			Message message = ok ? Message.obtain(null, 205) : Message.obtain(null, 204);
			try {
				replyTo.send(message);
			} catch (Exception e) {
			}

			busy2 = false;
		}

		/**
		 * A new request from a client. Caches the sender reference because it is used in
		 * {@link #notifyResult(boolean)} later.
		 */
		public void receive(Message msg) {
			// A rejection goes straight to this message's sender; the stored target is kept.
			if (busy2) {
				Message rspMsg = Message.obtain(null, 204);
				try {
					msg.replyTo.send(rspMsg);
				} catch (Exception e) {
				}
				return;
			}

			busy2 = true;
			this.replyTo = msg.replyTo;

			Bundle bundle = msg.getData();
			byte b = encodedBytes[12];
			byte b2 = encodedBytes[12];
			// A missing bundle entry leaves ticket null, and prepareRequest then substitutes the
			// decoded default.
			ticket = bundle.getString(decode(b - 1, b2, -b2));

			postForm();
		}
	}
}
