package com.baidu.location;

class PollingScheduler$2 implements Runnable {
    final PollingScheduler scheduler;

    PollingScheduler$2(PollingScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // Cleared first so the flag stays false when the loop ends.
        scheduler.isScheduled = false;
        if (!scheduler.isRunning) {
            return;
        } else if (!ConnectivityMonitor.getInstance().isConnected()) {
            return;
        }
        LocationCacheManager.getInstance().onTick();
        // Reposts itself every pollInterval while running and connected.
        scheduler.handler.postDelayed(this, LocationUtil.intervalAi);
        scheduler.isScheduled = true;
    }
}
