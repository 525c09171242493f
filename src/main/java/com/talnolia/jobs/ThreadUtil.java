/*
 * Wraps Thread.sleep so that callers do not have to handle InterruptedException.
 */
package com.talnolia.jobs;

/**
 * Thread helpers for the request loop.
 */
public class ThreadUtil {

	/**
	 * Sleeps the current thread; an interrupt only ends the sleep early.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The trace is printed and the thread's interrupt flag stays cleared.
			e.printStackTrace();
		}
	}
}
