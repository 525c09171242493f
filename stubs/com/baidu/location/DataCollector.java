package com.baidu.location;

import java.util.ArrayList;

/**
 * Stands in for the location engine's screen-use collector, which the SDK does not ship here: it
 * keeps the timestamps LocationScheduler records while the screen is unlocked and drops them when
 * flushed.
 */
class DataCollector {

    private static DataCollector instance = null;
    private final ArrayList<Long> timestamps = new ArrayList<Long>();

    private DataCollector() {
    }

    public static DataCollector getInstance() {
        if (instance == null) {
            instance = new DataCollector();
        }
        return instance;
    }

    public void recordTimestamp(long timestamp) {
        timestamps.add(timestamp);
    }

    public void flush() {
        timestamps.clear();
    }
}
