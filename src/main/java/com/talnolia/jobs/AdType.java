/*
 * Maps the ad server's unit kind to a constant; DEFAULT is the only value, so fromValue returns
 * DEFAULT or null.
 */
package com.talnolia.jobs;

/**
 * Kind of an ad unit, as the ad server names it.
 */
public enum AdType {
	DEFAULT;

	/** The constant whose name matches value, ignoring case; null when none does. */
	public static AdType fromValue(String value) {
		for (AdType type : values()) {
			if (type.name().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return null;
	}
}
