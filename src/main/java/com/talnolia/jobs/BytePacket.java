/*
 * Packet built from a byte array, adding nothing to Packet's byte constructor.
 */
package com.talnolia.jobs;

/**
 * 字节型数据的数据包
 */
public class BytePacket extends Packet {
	public BytePacket(byte[] data) {
		super(data);
	}
}
