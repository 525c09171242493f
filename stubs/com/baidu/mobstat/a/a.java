package com.baidu.mobstat.a;

/**
 * Stand-in for the Baidu statistics SDK's log setup, which its logger (b) calls once when it is
 * loaded, with its name. The statistics server is absent and nothing is logged to it, so there is
 * nothing to set up.
 */
public final class a {

    public static void a(String name) {
    }
}
