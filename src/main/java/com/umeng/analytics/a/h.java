package com.umeng.analytics.a;

/**
 * The start of a session: its id (l) and the date and time it began (n).
 */
public class h extends l implements g {
}
