/*
 * Derives every server address from one system property, read once when the class loads. It also
 * computes PacketQueue's packet mode name by reflection on that class's private table and decoder,
 * so both sides use the same string.
 */
package com.talnolia.jobs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Where the job server is. Every host comes from one setting, the system property
 * "llkc.server" (default http://127.0.0.1:8080); the hosts end in a separator so that paths are
 * appended to them.
 */
public class ApiConstants {

	/**
	 * Read once at class load, so setting the property later has no effect on these constants.
	 */
	private static final String SERVER = System.getProperty("llkc.server", "http://127.0.0.1:8080");

	/** POST base: ApiUrls paths are appended to it. */
	public static final String BASE_URL = SERVER + "/";
	/** Base of the GET requests. */
	public static final String apiHost = SERVER + "/";
	/** Base of the organisation GET requests. */
	public static final String organHost = SERVER + "/";
	/** Base of the uploads. */
	public static final String uploadHost = SERVER + "/";

	/** The region tree, the hot city list and the job categories (full URLs). */
	public static final String CITY_DATA_PATH = SERVER + "/data/citytree";
	public static final String HOT_CITY_PATH = SERVER + "/data/hotcity";
	public static final String categorySource = SERVER + "/data/category";

	/**
	 * The mode name PacketQueue.buildPacket matches to send a ParamPacket, the packet that
	 * carries the form fields. The name lives in PacketQueue's own table, so it is taken from
	 * there with the arguments buildPacket uses.
	 */
	public static final String PACKET_MODE = paramPacketMode();

	/**
	 * Calls PacketQueue.decode on its own ENCODED_BYTES with the arguments buildPacket uses, so
	 * the name follows any change to that table. A reflection failure becomes
	 * IllegalStateException, which makes the loading of ApiConstants fail.
	 */
	private static String paramPacketMode() {
		try {
			Class<?> queue = Class.forName("com.talnolia.jobs.PacketQueue");
			Field table = queue.getDeclaredField("ENCODED_BYTES");
			table.setAccessible(true);
			byte[] bytes = (byte[]) table.get(null);
			Method decode = queue.getDeclaredMethod("decode", int.class, int.class, int.class);
			decode.setAccessible(true);
			// The length argument is the negated table byte at index 6, and the key is that same
			// value minus 2.
			int offset = -bytes[6];
			return ((String) decode.invoke(null, bytes[5] - 1, offset, offset - 2)).intern();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
