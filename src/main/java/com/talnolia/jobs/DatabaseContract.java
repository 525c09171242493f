/*
 * A constant-only class with a private constructor. CONTENT_URI joins the content scheme,
 * AUTHORITY and the table name, so changing AUTHORITY changes every table URI.
 */
package com.talnolia.jobs;

import android.net.Uri;

/**
 * Names of the app's content provider (UserProvider) and its tables.
 */
public final class DatabaseContract {

	public static final String AUTHORITY = "com.nortetix.llkc.provider";

	private DatabaseContract() {
	}

	/** The logged-in user: LLKCApplication.saveUserInfo keeps one row here. */
	public static final class UserTable {
		public static final String TABLE_NAME = "user";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

		private UserTable() {
		}
	}
}
