/*
 * Wraps the callback of a mode-1 load: a success is passed on and then followed by
 * clearPrefsAndReload, while a failure starts a mode-0 retry whose result NestedReloadCallback
 * passes on instead. clearPrefsAndReload works on a reset clone, so the original unit is left
 * alone; only when empty is set does it delete the cached data key and start a background
 * ListLoadTask with no callback.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

class PrefsReloadCallback implements DataManager.ResultCallback {

	final DataManager.ResultCallback callback;
	final boolean empty;
	final AdCacheHolder holder;
	final DataManager outer;

	PrefsReloadCallback(DataManager outer, DataManager.ResultCallback callback, boolean empty, AdCacheHolder holder) {
		this.callback = callback;
		this.empty = empty;
		this.holder = holder;
		this.outer = outer;
	}

	@Override
	public void onResult(int status, List<AdItem> items) {
		if (status == STATUS_SUCCESS) {
			callback.onResult(status, items);
			clearPrefsAndReload(empty);
		} else {
			new ListLoadTask(holder, new NestedReloadCallback(this), 0, false).executeOnExecutor(ListLoadTask.EXECUTOR, new Void[0]);
		}
	}

	final void clearPrefsAndReload(boolean empty) {
		try {
			AdUnit adUnit = (AdUnit) holder.getAdUnit().clone();
			adUnit.reset();
			AdCacheHolder holder2 = new AdCacheHolder(adUnit);
			if (empty) {
				PreloadCache cache = holder.getCache();
				// remove sharedPrefs locally
				SharedPreferences preferences = outer.context.getSharedPreferences(cache.getPrefsName(), Context.MODE_PRIVATE);
				// Locks the preferences object so two concurrent clears don't interleave their
				// edit and commit.
				synchronized (preferences) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.remove(cache.getDataKey());
					editor.commit();
				}

				new ListLoadTask(holder2, null, 0, true).executeOnExecutor(ListLoadTask.EXECUTOR, new Void[0]);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
}
