/*
 * Retry callback: passes every result to the original callback and, only on success, makes its
 * PrefsReloadCallback clear prefs and reload.
 */
package com.talnolia.jobs;

import java.util.List;

class NestedReloadCallback implements DataManager.ResultCallback {

	final PrefsReloadCallback parent;

	NestedReloadCallback(PrefsReloadCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int status, List<AdItem> items) {
		parent.callback.onResult(status, items);
		if (status == STATUS_SUCCESS) {
			parent.clearPrefsAndReload(parent.empty);
		}
	}
}
