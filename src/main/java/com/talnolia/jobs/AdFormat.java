/*
 * Maps the ad server's format name to a constant; DEFAULT is the only value, so fromValue returns
 * DEFAULT or null.
 */
package com.talnolia.jobs;

/**
 * Creative format of an ad, as the ad server names it.
 */
public enum AdFormat {
	DEFAULT;

	/** The constant whose name matches value, ignoring case; null when none does. */
	public static AdFormat fromValue(String value) {
		for (AdFormat type : values()) {
			if (type.name().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return null;
	}
}
