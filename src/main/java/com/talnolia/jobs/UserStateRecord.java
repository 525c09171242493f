package com.talnolia.jobs;

/**
 * The user account whose request messages are shown (UA) and the user's city code.
 */
public class UserStateRecord {

	public static String UA;
	public static String cityCode;
}
