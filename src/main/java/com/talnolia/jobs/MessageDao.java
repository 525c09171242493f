/*
 * Keeps one store instance, in tables prefixed sysmsg_ whose rows are read as PushMessage.
 * getInstance builds a new instance whenever the cached one is not for the given context. owner()
 * gives AppConfig.userId, or the empty string when none is set.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The system messages store (SysMessageActivity, MessageHandler).
 */
public class MessageDao extends BaseDao {

	private static MessageDao instance;

	private MessageDao(Context context) {
		super(context, "sysmsg_", PushMessage.class);
	}

	public static synchronized MessageDao getInstance(Context context) {
		if (instance == null || !instance.isFor(context)) {
			instance = new MessageDao(context);
		}
		return instance;
	}

	/** System messages are kept for the user id that SysMessageActivity reads and clears them by. */
	@Override
	protected String owner() {
		return AppConfig.userId == null ? "" : AppConfig.userId;
	}

	/** The cursor's rows as push messages; null for a null cursor. */
	public List<PushMessage> cursorToList(Cursor cursor) {
		List<Message2> rows = toMessageList(cursor);
		if (rows == null) {
			return null;
		}
		// Copied element by element because a List<Message2> cannot be cast to a
		// List<PushMessage>.
		List<PushMessage> list = new ArrayList<PushMessage>();
		for (Message2 m : rows) {
			list.add((PushMessage) m);
		}
		return list;
	}
}
