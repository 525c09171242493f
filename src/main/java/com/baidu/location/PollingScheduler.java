package com.baidu.location;

import android.os.Handler;

/**
 * The handler is bound to the looper of the thread that first calls getInstance.
 */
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

    /**
     * Only clears the flag; a posted runnable sees it and stops rescheduling.
     */
    public void stop() {
        isRunning = false;
    }
}
