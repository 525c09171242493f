/*
 * Counts down from the moment resume is called, measuring against SystemClock.elapsedRealtime.
 * Each tick recomputes the time left from the clock and posts itself again on a main-looper
 * Handler after the shorter of interval and the time left, so the last wait ends at the stop time.
 * There is no cancel: once started, the ticks continue until onFinish.
 */
package com.talnolia.jobs;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown run on the main thread: onTick once an interval with the time left and the number of
 * the tick (0 first), then onFinish when the time is up. resume() starts it; while it runs, a
 * further resume() leaves it going.
 */
public abstract class CountdownTimer {
	private final long millisInFuture;
	private final long interval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long stopTime;
	private int step;
	private boolean running;

	private final Runnable tick = new Runnable() {
		public void run() {
			// For example, with millisInFuture 3000 and interval 1000, ticks come at about 3000,
			// 2000 and 1000 ms left with steps 0, 1 and 2, then onFinish runs once left reaches 0.
			// Delays do not add up, because left always comes from the clock.
			long left = stopTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				// running is cleared before onFinish, so onFinish may call resume to start a new
				// round.
				running = false;
				onFinish();
				return;
			}
			onTick(left, step++);
			handler.postDelayed(this, Math.min(interval, left));
		}
	};

	public CountdownTimer(long millisInFuture, long interval) {
		this.millisInFuture = millisInFuture;
		this.interval = interval;
	}

	public abstract void onTick(long millisUntilFinished, int step);

	public abstract void onFinish();

	public void resume() {
		if (running) {
			return;
		}
		running = true;
		// step and stopTime are reset only on a fresh start, because a call made during a run
		// returns above.
		step = 0;
		stopTime = SystemClock.elapsedRealtime() + millisInFuture;
		handler.post(tick);
	}
}
