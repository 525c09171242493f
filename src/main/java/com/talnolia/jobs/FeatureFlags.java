package com.talnolia.jobs;

/**
 * Global feature switch.
 */
public final class FeatureFlags {

    /**
     * As a compile-time constant this value is inlined into every class that reads it, so changing
     * it requires recompiling those classes too.
     */
    public static final boolean enabled = true;
}
