/*
 * Packet over a byte array; getBytes returns the same array as getData.
 */
package com.talnolia.jobs;

/**
 * 持有原始字节数据的数据包
 */
public class RawPacket extends Packet {	
	public RawPacket(byte[] rawdata) {
		super(rawdata);
	}

	public byte[] getBytes() {
		return data;
	}
}
