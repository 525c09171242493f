/*
 * Builder gathers the unit id, three numbers and the item ids into a JSON body. build wraps the
 * body in a ReportRequest, and send runs AdServer.report on ListLoadTask.EXECUTOR. Errors in
 * building or sending are only logged, never thrown to the caller.
 */
package com.talnolia.jobs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A report to the ad server about ads of one unit (shown, clicked), sent off the main thread.
 */
public class ReportRequest {

	private final JSONObject body;

	private ReportRequest(JSONObject body) {
		this.body = body;
	}

	public void send() {
		ListLoadTask.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					AdServer.report(body);
				} catch (Exception e) {
					TraceLogger.error(e, "ad report failed");
				}
			}
		});
	}

	public static class Builder {
		private final AdUnit unit;
		/**
		 * count, duration and level stay 0 unless their setters are called.
		 */
		private int count;
		private int duration;
		private int level;
		private final JSONArray items = new JSONArray();

		public Builder(AdUnit unit) {
			this.unit = unit;
		}

		public Builder setCount(int count) {
			this.count = count;
			return this;
		}

		public Builder setDuration(int duration) {
			this.duration = duration;
			return this;
		}

		public Builder setLevel(int level) {
			this.level = level;
			return this;
		}

		public Builder addItems(AdItem... items) {
			for (AdItem item : items) {
				// Only each item's id is put, appended in call order; repeated ids are kept.
				this.items.put(item.id);
			}
			return this;
		}

		public ReportRequest build() {
			JSONObject body = new JSONObject();
			// If a put fails, the body keeps the keys put before it and a request is still built.
			try {
				body.put("unit", unit.id);
				body.put("count", count);
				body.put("duration", duration);
				body.put("level", level);
				body.put("items", items);
			} catch (Exception e) {
				TraceLogger.error(e, "ad report not built");
			}
			return new ReportRequest(body);
		}
	}
}
