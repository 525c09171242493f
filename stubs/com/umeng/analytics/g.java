package com.umeng.analytics;

/**
 * Stand-in for the analytics SDK's settings, which MobclickAgent sets and its records read: i logs
 * what a record lacks, j tracks each Activity's duration under its own name.
 */
public class g {
    public static boolean i = false;
    public static boolean j = true;
}
