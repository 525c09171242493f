/*
 * A single instance per application context over BaseDao, prefix chat_, storing ChatMessage rows
 * in the same database file as the other stores.
 */
package com.talnolia.jobs;

import android.content.Context;

/**
 * The chat messages store, a table per peer (MessageHandler).
 */
public class ChatStore extends BaseDao {

	private static ChatStore instance;

	private ChatStore(Context context) {
		super(context, "chat_", ChatMessage.class);
	}

	public static synchronized ChatStore getInstance(Context context) {
		if (instance == null || !instance.isFor(context)) {
			instance = new ChatStore(context);
		}
		return instance;
	}
}
