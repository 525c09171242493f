/*
 * Two static fields with no synchronisation. Any code may read or write them, and they start as
 * null and false.
 */
package com.talnolia.jobs;

/**
 * The message centre's state: the user whose conversations are shown, and whether the featured
 * posts have been read.
 */
public class GlobalState {

	public static String userId;
	public static boolean featuredPostsRead;
}
