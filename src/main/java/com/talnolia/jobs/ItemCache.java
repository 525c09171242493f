package com.talnolia.jobs;

/**
 * Held by OrganListAdapter for its rows; it keeps nothing the adapter reads.
 */
public class ItemCache {
}
