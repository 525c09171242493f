package com.baidu.location;

/**
 * Stands in for the location engine's periodic pipeline, which the SDK does not ship here. It only
 * keeps whether periodic locating runs: a client with an interval over 1000 ms starts it, a smaller
 * interval resets it, a larger one resumes it, and an unregistering client stops it.
 */
class LocationProcessor {

    private static LocationProcessor instance = null;
    private boolean started = false;
    private boolean running = false;

    private LocationProcessor() {
    }

    public static LocationProcessor getInstance() {
        if (instance == null) {
            instance = new LocationProcessor();
        }
        return instance;
    }

    public void start() {
        started = true;
        running = true;
    }

    public void stop() {
        started = false;
        running = false;
    }

    public void reset() {
        running = false;
    }

    public void resume() {
        running = started;
    }
}
