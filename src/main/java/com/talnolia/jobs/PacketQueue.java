/*
 * Builds outgoing packets and sends them over HTTP on tasks taken from HttpThreadPool. buildPacket
 * picks the packet class by comparing ApiConstants.PACKET_MODE with two decoded mode strings,
 * falling back to BytePacket. It then posts the packet's parameter list to BASE_URL plus the given
 * path and returns the direct task's response. sendNextPacket instead takes the oldest queued
 * packet and posts its bytes to BASE_URL. The poll methods and isQueueEmpty synchronize on the
 * class, so those calls do not interleave.
 */
package com.talnolia.jobs;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

public class PacketQueue {
	
	private static Vector<Packet> packetQueue = new Vector<Packet>();
	private static Vector<Integer> idQueue = new Vector<Integer>();
	
	/**
	 * 创建数据包并发送
	 * @param rawBytes 原始数据
	 * @param paramList 参数列表
	 * @param rawPacketPath 追加在地址后的路径
	 * @return 请求返回的数据
	 */
	public static byte[] buildPacket(byte[] rawBytes,
			ArrayList<BasicNameValuePair> paramList, String rawPacketPath) {
		Packet packet = null;
		// Both mode strings use lengthKey 0 and so have four characters; the first takes
		// ENCODED_BYTES[5] as seed and its negation as offset.
		byte seed = ENCODED_BYTES[5];
		int offset = -seed;
		if (ApiConstants.PACKET_MODE.equals(decode(seed, offset, offset + 1).intern()))
			packet = new RawPacket(rawBytes);
		else {
			int paramSeed = ENCODED_BYTES[5] - 1;
			int paramOffset = -ENCODED_BYTES[6];
			if (ApiConstants.PACKET_MODE.equals(decode(paramSeed, paramOffset, paramOffset - 2).intern()))
				packet = new ParamPacket(paramList);
			else
				packet = new BytePacket(rawBytes);
		}
		String url = ApiConstants.BASE_URL + rawPacketPath;
		return encodePacket(packet, url);
	}

	/**
	 * 发送数据包到指定地址
	 * @param packet 数据包
	 * @param url 发送数据包的指定地址
	 * @return 服务器返回的数据
	 */
	private static byte[] encodePacket(Packet packet, String url) {
		// The task acquired with type 2 is cast to HttpDirectTask, and its execute supplies the
		// returned bytes after start5.
		HttpRequestBase task = HttpThreadPool.acquireTask((byte) 2);
		task.setPostParams(url, packet.getParams());
		task.start5();
		return ((HttpDirectTask) task).execute();
	}
	
	/**
	 * Removes and returns the head of the queue, or null when it is empty.
	 */
	public static synchronized Packet pollPacket() {
		if (!packetQueue.isEmpty()) {
			Packet p = packetQueue.elementAt(0);
			packetQueue.removeElementAt(0);
			return p;
		}
		return null;
	}
	
	public static synchronized int pollId() {
		if (!idQueue.isEmpty()) {
			int i = idQueue.elementAt(0);
			packetQueue.removeElementAt(0);
			return i;
		}
		return -1;
	}
	
	public static synchronized boolean isQueueEmpty() {
		return packetQueue.isEmpty();
	}
	
	public static void sendNextPacket() {
		// If the pool has no task, the call returns before polling, so the queue is left
		// unchanged.
		HttpRequestBase task = HttpThreadPool.acquireTask((byte) 1);
		if (task == null)
			return;
		try {
			// 使InterruptedException的捕获能通过编译
			if (false) {
				throw (InterruptedException) null;
			}
			Packet packet = PacketQueue.pollPacket();
			PacketQueue.pollId();
			// With nothing queued, the acquired task is set to state 0 instead of being started.
			if (packet != null) {
				task.setPostBytes(ApiConstants.BASE_URL, packet.getData());
				task.start5();
			} else
				task.setState((byte) 0);
		} catch (InterruptedException e) {
			task.setState((byte) 0);
			e.printStackTrace();
		}
	}
	
	// 从ENCODED_BYTES中还原字符串
	private static String decode(int valueKey, int offset, int lengthKey) {
		// Produces 4 − 4·lengthKey bytes; the first is 80 − 6·valueKey, and each next one
		// subtracts ENCODED_BYTES[position] + 3, reading from offset + 5.
		int index = 0;
		int value = 80 - valueKey * 6;
		int length = 4 - lengthKey * 4;
		int position = offset + 4;
		byte[] data = ENCODED_BYTES;
		byte[] result = new byte[length];
		if (data == null) {
			value = position + -value - 3;
		}
		while (true) {
			position++;
			result[index++] = (byte) value;
			if (index == length)
				return new String(result, 0);
			value = value + -data[position] - 3;
		}
	}

	private static final byte ENCODED_BYTES[] = new byte[]{34, 34, -40, -21, -12, 1, -2, 12, -11, -12};

	private static int salt = 220;

}
