/*
 * Keeps shared lists in static fields, loaded once and read by many screens, with lookups over the
 * D tree and by city. Several fields start as the very lists held by AppCache, so a change made
 * through one name is seen through the other. clearAll empties the lists in place rather than
 * replacing them.
 */
package com.talnolia.jobs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The job data the screens load once and share: the category trees, the home banners and hot
 * channels. The cities are AppCache's.
 */
public class JobRepository {

	/** The category tree of AllJobActivity. */
	public static ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> allJobs = new ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>>();
	/**
	 * The category tree LevelListActivity loads: SpecialtyActivity hands it back to that screen as
	 * AppCache.professionLevels, and NearJobsActivity reads it as categoryMaps.
	 */
	public static ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> cachedCategories = AppCache.professionLevels;
	/**
	 * categoryMaps, cachedCategories and AppCache.professionLevels start as one list; while none
	 * is reassigned, clearing one clears all three.
	 */
	public static ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> categoryMaps = cachedCategories;
	/** The category tree of JobPostActivity, searched by A and a. */
	public static ArrayList<HashMap<Tag, ArrayList<Tag>>> D = new ArrayList<HashMap<Tag, ArrayList<Tag>>>();
	public static List<CategoryItem> banners = new ArrayList<CategoryItem>();
	public static List<Tag> hotChannels = new ArrayList<Tag>();
	/**
	 * The same list as AppCache.cities at class load; clearAll leaves it alone.
	 */
	public static List<City> cities = AppCache.cities;

	public static City findCity(String key) {
		return AppCache.findCity(key);
	}

	/** The city whose id or name is id, or null. */
	public static City findJob(String id) {
		// Looks up a city, not a job: it does exactly what findCity does.
		return AppCache.findCity(id);
	}

	/** The top-level category of D whose id or name is key, or null. */
	public static Tag A(String key) {
		for (HashMap<Tag, ArrayList<Tag>> group : D) {
			for (Tag top : group.keySet()) {
				if (matches(top, key)) {
					return top;
				}
			}
		}
		return null;
	}

	/** The sub-category of top in D whose id or name is key, or null. */
	public static Tag a(Tag top, String key) {
		for (HashMap<Tag, ArrayList<Tag>> group : D) {
			for (Map.Entry<Tag, ArrayList<Tag>> entry : group.entrySet()) {
				// Parents are compared by identity, so top must be the very key object stored in
				// D, such as one returned by A; an equal copy finds nothing.
				if (entry.getKey() == top && entry.getValue() != null) {
					for (Tag sub : entry.getValue()) {
						if (matches(sub, key)) {
							return sub;
						}
					}
				}
			}
		}
		return null;
	}

	private static boolean matches(Tag tag, String key) {
		// A null tag or key never matches. Otherwise the key may equal either the id or the name,
		// so "12" finds the tag whose id is "12" and "Sales" finds the one named "Sales".
		return tag != null && key != null && (key.equals(tag.id) || key.equals(tag.name));
	}

	/** Forgets every loaded list, so each screen loads it again. */
	public static void clearAll() {
		allJobs.clear();
		cachedCategories.clear();
		D.clear();
		banners.clear();
		hotChannels.clear();
	}

	/**
	 * clearCache and clear only call clearAll.
	 */
	public static void clearCache() {
		clearAll();
	}

	public static void clear() {
		clearAll();
	}
}
