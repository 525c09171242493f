/*
 * Base for request payloads, holding either a raw byte array or a list of name-value parameters.
 * The byte-array constructor rejects arrays longer than Short.MAX_VALUE and stamps the packet with
 * an id from nextPacketId. The parameter constructor sets only the list, leaving data null and the
 * id 0. Ids join the current millisecond time, shifted left 20 bits, with a counter that wraps
 * from 65535 back to 0.
 */
package com.talnolia.jobs;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 数据包基类
 */
public abstract class Packet {
	public static final String TAG = "Packet";
	private static final byte ENCODED_BYTES[] = {57, 119, 15, -33, 17, 2, 8, -6, 15, -15, 2, 8, -6, 15, -84, 68, -3, 19, -19, -65, 84, -5, -79, 76, 3, -1, -7};
	private static final int MAX_COUNTER = 65535;

	// 从ENCODED_BYTES中还原字符串
	private static String decode(int length, int offset, int count) {
		// Produces length·13 + 6 bytes, starting at 112 − offset·32 and adding ENCODED_BYTES
		// entries from index count + 5 onward.
		int size = length * 13 + 6;
		int value = 112 - offset * 32;
		int index = 0;
		int control = count + 4;
		byte[] str = Packet.ENCODED_BYTES;
		byte result[] = new byte[size];
		int last = size - 1;
		if (str == null) {
			value += last;
		}
		while (true) {
			control++;
			result[index] = (byte) value;
			if (index == last) {
				return new String(result, 0);
			}
			byte delta = str[control];
			index++;
			value += delta;
		}
	}
	
    private static int keyBits = 32;

    private static int counter = 0;

    private long packetId;

    private long lastSeen;	// Unused

	protected byte[] data;

	public static long nextPacketId() {
		// The counter stays below 2^16, so it never reaches the shifted time bits.
		long id = (System.currentTimeMillis() << 20) | counter;
		counter = counter < MAX_COUNTER ? counter + 1 : 0;
		return id;
	}

	public Packet(ArrayList<BasicNameValuePair> paramList) {
		params = paramList;
	}

	public Packet(byte[] rawdata) {
		if (rawdata.length > Short.MAX_VALUE) {
			// ENCODED_BYTES[25] is −1, giving length 1, offset 0 and count 4: a 19-byte message
			// whose deltas run from index 9 to the table's last entry.
			int length = -ENCODED_BYTES[25];
			int offset = length - 1;
			throw new ArrayIndexOutOfBoundsException(
					decode(length, offset, offset + 4).intern());
		}
		data = rawdata;
		this.packetId = Packet.nextPacketId();
	}

	private ArrayList<BasicNameValuePair> params;

	public ArrayList<BasicNameValuePair> getParams() {
		return params;
	}

	public void setParams(ArrayList<BasicNameValuePair> params) {
		this.params = params;
	}

	public byte[] getData() {
		return data;
	}
}
