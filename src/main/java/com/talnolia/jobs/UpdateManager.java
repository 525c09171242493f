/*
 * Records markers in private SharedPreferences opened once per process through a lazy singleton.
 * Download addresses and package names are stored under one "listed:" prefix, each with the time
 * it was recorded, and isNotListed asks whether such a marker exists. The last update request is
 * kept as one joined string and the last version check as a time. Every write uses commit, so it
 * is on disk when the call returns.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, in its own preferences, what the app has asked for or seen of app downloads and updates:
 * the download addresses already requested and the packages installed since ("listed" keys), and
 * the last update request and version check.
 */
public class UpdateManager {

	/** AboutActivity checks for a new version only while this is 1. */
	public static int forceUpdate = 1;

	private static final String PREFS_NAME = "update_manager";
	/**
	 * URLs and package names share this one prefix, so an address and a package with the same text
	 * would count as the same entry.
	 */
	private static final String LISTED = "listed:";
	private static final String LAST_REQUEST = "last_update_request";
	private static final String LAST_CHECK = "last_version_check";

	private static UpdateManager instance;

	private final SharedPreferences prefs;

	private UpdateManager(Context context) {
		// The application context is used so that the singleton does not hold on to the activity
		// that first asked for it.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized UpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateManager(context);
		}
		return instance;
	}

	/** True while the address or package has not been requested or installed yet. */
	public boolean isNotListed(String key) {
		// Only the presence of the key counts; the stored time is never read here.
		return !prefs.contains(LISTED + key);
	}

	/** Lists a download address once its download has been requested. */
	public void reportNoUpdate(String url) {
		// Listing the same key again only replaces its time, so repeated calls change nothing
		// isNotListed can see.
		prefs.edit().putLong(LISTED + url, System.currentTimeMillis()).commit();
	}

	/** Lists a package that has just been installed (PackageChangeReceiver's package-added). */
	public void reportDownloadFailed(String packageName) {
		prefs.edit().putLong(LISTED + packageName, System.currentTimeMillis()).commit();
	}

	public void reportUpdateRequest(String version, String url, String note) {
		// The fields are joined with '|', so version 2.1, url u and note n become "2.1|u|n"; each
		// call replaces the previous one.
		prefs.edit().putString(LAST_REQUEST, version + "|" + url + "|" + note).commit();
	}

	public void reportVersionCheck() {
		prefs.edit().putLong(LAST_CHECK, System.currentTimeMillis()).commit();
	}
}
