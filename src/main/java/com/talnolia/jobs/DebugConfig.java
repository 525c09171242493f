/*
 * Holds a single compile-time debug flag, set to false.
 */
package com.talnolia.jobs;

public final class DebugConfig {
    /**
     * 调试开关
     */
    public static final boolean DEBUG = false;

}
