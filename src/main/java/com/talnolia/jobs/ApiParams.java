package com.talnolia.jobs;

/**
 * Full URLs of the category lists that JobApi.parseMaps reads.
 */
public class ApiParams {

	/** The job category tree (AllJobActivity). */
	public static final String JOB_CATEGORY = ApiConstants.BASE_URL + "data/jobcategory";
	/** The category tree of LevelListActivity and JobPostActivity. */
	public static final String userId = ApiConstants.BASE_URL + "data/level";
}
