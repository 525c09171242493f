/*
 * Lazily creates one background HandlerThread with a name built by decode from the encoded table,
 * starts it, and returns that same instance to each later caller of getThread.
 */
package com.baidu.location;

import android.os.HandlerThread;

/**
 * Holds a shared, lazily started background thread.
 * 
 */
class HandlerThreadHolder {

	private static final byte[] encoded = new byte[] { 85, 79, -42, 79, -19, -14, -5, 12, 5, -3, 17, -34, 18, -18, -3, 50, -50, 10, -15, 7, 7, -10, -7, 0 };
	private static int key = 55;
	private static HandlerThread thread;

	static {
		thread = null;
	}

	private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
		int pos = -1;
		int value = 83 - valueSeed * 4;
		int index = indexSeed * 4 + 4;
		byte[] table = encoded;
		int length = lengthSeed * 2 + 21;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = value + -index++ - 1;
		}
		while (true) {
			pos++;
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			byte delta = table[index];
			index++;
			value = value + -delta - 1;
		}
	}

	static HandlerThread getThread() {
		if (thread == null) {
			int c = encoded[23];
			// The thread is started once, here, so callers always get a running thread; 10 is
			// passed as the priority argument.
			thread = new HandlerThread(decode(c, c, c).intern(), 10);
			thread.start();
		}
		return thread;
	}
}
