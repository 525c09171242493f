/*
 * Wraps BaseDao with a fixed prefix and message class, kept as one instance per application
 * context.
 */
package com.talnolia.jobs;

import android.content.Context;

/**
 * The conversations store: one row per peer, group or message kind of the message centre, read as
 * MessageItem (label = its id, lName = its name).
 */
public class ChatDao extends BaseDao {

	private static ChatDao instance;

	private ChatDao(Context context) {
		super(context, "conversation_", MessageItem.class);
	}

	public static synchronized ChatDao getInstance(Context context) {
		// A call with a different application context replaces the instance, so earlier holders
		// keep the old one.
		if (instance == null || !instance.isFor(context)) {
			instance = new ChatDao(context);
		}
		return instance;
	}

	public static ChatDao init(Context context) {
		return getInstance(context);
	}
}
