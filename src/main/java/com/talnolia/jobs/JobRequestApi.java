/*
 * Stores RequestMessage rows through BaseDao under the "request_" prefix, kept per logged-in
 * account; the protected constructor leaves JobApi.getInstance as the way to get one.
 */
package com.talnolia.jobs;

import android.content.Context;

/**
 * The request messages store (MessageRequestActivity, MessageHandler); JobApi.getInstance gives it.
 */
public class JobRequestApi extends BaseDao {

	protected JobRequestApi(Context context) {
		super(context, "request_", RequestMessage.class);
	}

	/** Requests are kept for the account that MessageRequestActivity reads and clears them by. */
	@Override
	protected String owner() {
		return AppConfig.account == null ? "" : AppConfig.account;
	}
}
