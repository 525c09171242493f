package com.talnolia.jobs;

/**
 * The values sent in the account and password slots of the job post request.
 */
public class ServerConfig {

	public static String host;
	public static String path;
}
