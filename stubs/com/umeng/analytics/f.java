package com.umeng.analytics;

/**
 * Stand-in for the analytics SDK's page entry: a page the screen reported, a, and the
 * milliseconds it was open, b.
 */
public class f {
    public String a;
    public long b;

    public f(String name, long duration) {
        this.a = name;
        this.b = duration;
    }
}
