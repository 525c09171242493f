/*
 * Maps the ad server's category name to a constant; DEFAULT is the only value, so fromValue
 * returns DEFAULT or null.
 */
package com.talnolia.jobs;

/**
 * Category of an ad, as the ad server names it.
 */
public enum AdCategory {
	DEFAULT;

	/** The constant whose name matches value, ignoring case; null when none does. */
	public static AdCategory fromValue(String value) {
		for (AdCategory type : values()) {
			if (type.name().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return null;
	}
}
