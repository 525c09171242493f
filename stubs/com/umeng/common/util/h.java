package com.umeng.common.util;

import java.util.Date;

/**
 * Stand-in for the Umeng SDK's time helper: a() is the current date and time, the two parts the
 * analytics records (com.umeng.analytics.a.n) split apart and keep.
 */
public class h {

    public static String a() {
        return com.umeng.common.b.a(new Date());
    }
}
