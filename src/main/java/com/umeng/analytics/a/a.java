package com.umeng.analytics.a;

/**
 * One occurrence of an event, stamped with the date and time n takes when it is made. The keyed
 * entries b group these by event id.
 */
public class a extends n implements g {
}
