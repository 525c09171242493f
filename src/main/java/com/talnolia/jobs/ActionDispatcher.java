/*
 * Handles an ad click in one static call, and the click report is always sent first, so it is
 * counted even when no page opens.
 */
package com.talnolia.jobs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Carries out a click on an ad: reports it to the ad server and, unless reportOnly, opens the
 * ad's page.
 */
public class ActionDispatcher {

	/** Report level of a click; a shown batch is reported with level 3. */
	static final int LEVEL_CLICK = 4;

	public static void handleClick(AdItem item, AdUnit unit, boolean reportOnly, int count) {
		new ReportRequest.Builder(unit).setCount(count).setDuration(0).setLevel(LEVEL_CLICK)
				.addItems(item).build().send();
		// A missing click URL ends the call after the report.
		if (reportOnly || TextUtils.isEmpty(item.clickUrl)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.clickUrl));
		// NEW_TASK is needed because the context from DataManager is used to start the activity
		// and may not be an activity itself.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			DataManager.getInstance().getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app can open the link, the error is only logged.
			TraceLogger.warn(e, "no activity for %s", item.clickUrl);
		}
	}
}
