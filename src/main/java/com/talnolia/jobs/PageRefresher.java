/*
 * One callback with no arguments and no result; each implementer reloads its own data.
 */
package com.talnolia.jobs;

/**
 * A registered screen that reloads what it shows after the account changes: login and the two
 * logout paths look it up by its page key and call refresh().
 */
public interface PageRefresher {
	void refresh();
}
