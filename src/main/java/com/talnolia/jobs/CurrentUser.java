package com.talnolia.jobs;

/**
 * The logged-in user's stored row and password, as the password screen changes them.
 */
public class CurrentUser {

	public static CacheEntity user;
	public static String password;
}
