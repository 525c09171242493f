/*
 * A lazily created singleton that holds no state of its own; clear() resets AppConfig and then
 * AppCache.
 */
package com.talnolia.jobs;

import android.content.Context;

/**
 * The in-memory session of the app: the account state in AppConfig and the user's cached lists.
 */
public class SessionManager {

	private static SessionManager instance;

	private SessionManager() {
	}

	/**
	 * The context is ignored; synchronized stops two first callers from each creating an instance.
	 */
	public static synchronized SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	/** Forgets the session: the account and the user's cached lists. */
	public void clear() {
		AppConfig.clear();
		AppCache.clear();
	}
}
