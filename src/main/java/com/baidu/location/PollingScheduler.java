/*
 * A singleton holding a Handler bound to the looper of the thread that first calls getInstance.
 * start posts a task that does nothing. PollTask instead re-posts itself every
 * LocationUtil.pollIntervalMillis and calls LocationCacheManager.onTick each time.
 */
package com.baidu.location;

import android.os.Handler;

class PollingScheduler implements LocationConstants, Stoppable {
    private static PollingScheduler instance = null;
    Handler handler = null;
    boolean isRunning = false;
    boolean isScheduled = false;

    private PollingScheduler() {
        handler = new Handler();
    }

    public static PollingScheduler getInstance() {
        if (instance == null) {
            instance = new PollingScheduler();
        }
        return instance;
    }

    private void doTask() {
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                doTask();
            }
        });
    }

    public void stop() {
        isRunning = false;
    }

    /**
     * isScheduled is true only while a follow-up run is posted. Rescheduling stops for good once a
     * run sees isRunning false or no connectivity.
     */
    static class PollTask implements Runnable {
        final PollingScheduler scheduler;

        PollTask(PollingScheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public void run() {
            scheduler.isScheduled = false;
            if (!scheduler.isRunning) {
                return;
            } else if (!ConnectivityMonitor.getInstance().isConnected()) {
                return;
            }
            LocationCacheManager.getInstance().onTick();
            scheduler.handler.postDelayed(this, LocationUtil.pollIntervalMillis);
            scheduler.isScheduled = true;
        }
    }
}
