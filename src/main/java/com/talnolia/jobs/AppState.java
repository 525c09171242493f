package com.talnolia.jobs;

/**
 * Shared screen state: whether the user cancelled the loading dialog, and the current city.
 */
public class AppState {

	public static boolean loadingCanceled;
	public static String currentCity;
}
