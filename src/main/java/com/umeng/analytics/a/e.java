package com.umeng.analytics.a;

/**
 * A record holding only the date and time it was made (n). Nothing in the project makes one; i
 * reads and keeps them.
 */
public class e extends n implements g {
}
