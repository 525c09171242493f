package com.talnolia.jobs;

/**
 * App-wide settings read by the settings screen.
 */
public class AppConstants {

	/** 1 lets the settings screen run the update check; the same setting as UpdateManager's. */
	public static int forceUpdate = UpdateManager.forceUpdate;
}
