/*
 * A per-context singleton. getInstance is synchronized and replaces the cached store whenever
 * isFor reports a different context, passing BaseDao the prefix "group_" and GroupMessage as the
 * row type.
 */
package com.talnolia.jobs;

import android.content.Context;

/**
 * The group messages store, a table per group or account (MessageHandler, the message sync of
 * Llkc_MsgReceiver).
 */
public class GroupStore extends BaseDao {

	private static GroupStore instance;

	private GroupStore(Context context) {
		super(context, "group_", GroupMessage.class);
	}

	public static synchronized GroupStore getInstance(Context context) {
		if (instance == null || !instance.isFor(context)) {
			instance = new GroupStore(context);
		}
		return instance;
	}
}
