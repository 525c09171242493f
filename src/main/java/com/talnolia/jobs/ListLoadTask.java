/*
 * Runs one load in the background and reports a status along with the item list. The status is
 * STATUS_SUCCESS when items were read, STATUS_NONE when the answer held no ads, and the initial
 * STATUS_FAILURE when no answer came or parsing threw. The unit and its preload cache come from
 * the AdCacheHolder, and device details for the request come from DataManager.
 */
package com.talnolia.jobs;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads the ads of one unit, from the ad server (mode PreloadCache.MODE_DEFAULT) or from the answer
 * stored by an earlier preload (MODE_TIMED), and hands them to the callback on the main thread. A
 * server answer sets the unit's load mode for next time; a preload only stores the answer.
 */
class ListLoadTask extends AsyncTask<Void, Void, List<AdItem>> {

	/**
	 * A single thread, so tasks run on this executor load one after another.
	 */
	static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

	private final AdCacheHolder holder;
	private final DataManager.ResultCallback callback;
	private final int mode;
	private final boolean preload;
	/**
	 * Written in doInBackground and read in onPostExecute; it stays FAILURE unless the parse
	 * finishes.
	 */
	private int status = DataManager.ResultCallback.STATUS_FAILURE;

	ListLoadTask(AdCacheHolder holder, DataManager.ResultCallback callback, int mode, boolean preload) {
		this.holder = holder;
		this.callback = callback;
		this.mode = mode;
		this.preload = preload;
	}

	@Override
	protected List<AdItem> doInBackground(Void... params) {
		PreloadCache cache = holder.getCache();
		AdUnit unit = holder.getAdUnit();
		List<AdItem> items = new ArrayList<AdItem>();
		try {
			JSONObject data;
			if (mode == PreloadCache.MODE_TIMED) {
				data = cache.load(false, 0, false);
			} else {
				data = AdServer.query(buildRequest(unit));
				if (data != null) {
					// The unit is updated from the answer before setCount, which copies the count
					// just parsed.
					unit.fromJson(data);
					cache.setCount(unit.count);
					if (preload) {
						cache.save(false, data);
					}
				}
			}
			// When no answer came, the empty list is returned while status is still FAILURE.
			if (data == null) {
				return items;
			}
			JSONArray ads = data.optJSONArray("ads");
			for (int i = 0; ads != null && i < ads.length(); i++) {
				items.add(new AdItem(ads.getJSONObject(i)));
			}
			status = items.isEmpty() ? DataManager.ResultCallback.STATUS_NONE
					: DataManager.ResultCallback.STATUS_SUCCESS;
		} catch (Exception e) {
			// If an error comes after some ads were read, those items are still returned, but with
			// STATUS_FAILURE.
			TraceLogger.error(e, "ad load failed for %s", unit.id);
		}
		return items;
	}

	@Override
	protected void onPostExecute(List<AdItem> items) {
		if (callback != null) {
			callback.onResult(status, items);
		}
	}

	private static JSONObject buildRequest(AdUnit unit) throws Exception {
		DeviceInfo device = DataManager.getInstance().getDeviceInfo();
		JSONObject request = new JSONObject();
		request.put("unit", unit.id);
		request.put("device", device.getDeviceId());
		request.put("model", device.getModel());
		request.put("os", device.getOsVersion());
		request.put("width", device.getScreenWidth());
		request.put("height", device.getScreenHeight());
		request.put("wifi", device.isWifi());
		return request;
	}
}
