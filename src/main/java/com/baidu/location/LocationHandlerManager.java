/*
 * Lazily builds one shared manager that owns a MessageHandler, which checks AppContext.isServing
 * before each message and, for what code 92, calls checkServing. stop() halts the held
 * LocationScheduler, if there is one, and drops it.
 */
package com.baidu.location;

import android.os.Handler;
import android.os.Message;

class LocationHandlerManager implements LocationConstants, Stoppable {
    private static LocationHandlerManager instance = null;
    private LocationScheduler gpsManager = null;
    private Handler handler = null;

    private LocationHandlerManager() {
        this.handler = new MessageHandler();
    }

    public static LocationHandlerManager getInstance() {
        // The first call creates the instance; every later call returns that same object.
        if (instance == null) {
            instance = new LocationHandlerManager();
        }

        return instance;
    }

    private void checkServing() {
        try {
            if (!ConfigManager.enableCache) {
                return;
            }
            boolean serviceFlag = LocationUtil.flagAg;
        } catch (Exception e) {
        }

    }

    public void startIdle() {
    }

    public void stop() {
        if (this.gpsManager != null) {
            this.gpsManager.stop();
        }

        // Cleared after stopping, so a second stop() call skips the scheduler.
        this.gpsManager = null;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Returning here also skips super.handleMessage, so messages that arrive while not
            // serving are dropped entirely.
            if (!AppContext.isServing) {
                return;
            }
            switch(message.what) {
                case 92:
                    LocationHandlerManager.this.checkServing();
                    break;
            }

            super.handleMessage(message);
        }
    }
}
