/*
 * One static flag, false at start, that screens set and read.
 */
package com.talnolia.jobs;

/**
 * Shared screen state: whether the user cancelled the loading dialog.
 */
public class AppState {

	public static boolean loadingCanceled;
}
