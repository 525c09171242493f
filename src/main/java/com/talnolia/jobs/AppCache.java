/*
 * Plain static lists and maps with no locking, filled by other code and read from any screen; the
 * lookups only walk what is already loaded and answer null or an empty list when nothing matches.
 * clear empties just the per-user lists, so cities and the trees survive a logout.
 */
package com.talnolia.jobs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the app loads once and shares between screens: the cities and their letter index, the
 * region tree, hot cities, job categories, and the user's messages and resumes.
 */
public class AppCache {

	public static List<City> cities = new ArrayList<City>();

	// The letter index of the city picker: the letters in order, the cities of each letter and,
	// per letter, the position of its first city in the flat list (as a list in letter order and
	// as a map by letter).
	public static List<String> firstLetters = new ArrayList<String>();
	public static Map<String, List<City>> citiesByLetter = new HashMap<String, List<City>>();
	public static List<Integer> letterPositions = new ArrayList<Integer>();
	public static Map<String, Integer> letterPositionMap = new HashMap<String, Integer>();

	/**
	 * Each map in the list pairs a parent Tag with its children; a null child list is allowed, and
	 * both tree lookups check for it.
	 */
	public static ArrayList<HashMap<Tag, ArrayList<Tag>>> cityTree = new ArrayList<HashMap<Tag, ArrayList<Tag>>>();
	/**
	 * hotCities and jobCategories start out null, unlike the lists, so readers must check them
	 * before use.
	 */
	public static String[] hotCities;
	public static String[] jobCategories;
	/** The profession tree of LevelListActivity (JobRepository.cachedCategories). */
	public static ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> professionLevels = new ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>>();

	public static List<Message2> messages = new ArrayList<Message2>();
	public static List<Message2> requestMessages = new ArrayList<Message2>();
	public static List<Message2> sysMessages = new ArrayList<Message2>();
	public static List<Message2> noticeMessages = new ArrayList<Message2>();
	public static List<JobItem> resumeList = new ArrayList<JobItem>();

	/** The city whose id or name is key, or null. */
	public static City findCity(String key) {
		if (key == null) {
			return null;
		}
		for (City c : cities) {
			// The first city in list order that matches by id or by name wins, so a key that
			// equals one city's name and a later city's id returns the earlier city.
			if (c != null && (key.equals(c.id) || key.equals(c.name))) {
				return c;
			}
		}
		return null;
	}

	/** The categories of cityTree, parents and children, whose level is level. */
	public static ArrayList<Tag> getCategoriesByLevel(String level) {
		ArrayList<Tag> list = new ArrayList<Tag>();
		// Results come group by group, each parent before its own children, but within one group
		// the order follows HashMap iteration and is not fixed.
		for (HashMap<Tag, ArrayList<Tag>> group : cityTree) {
			for (Map.Entry<Tag, ArrayList<Tag>> entry : group.entrySet()) {
				if (hasLevel(entry.getKey(), level)) {
					list.add(entry.getKey());
				}
				if (entry.getValue() != null) {
					for (Tag child : entry.getValue()) {
						if (hasLevel(child, level)) {
							list.add(child);
						}
					}
				}
			}
		}
		return list;
	}

	private static boolean hasLevel(Tag tag, String level) {
		// Only LevelMessage tags carry a level, so a plain Tag never matches, and a null level
		// matches nothing.
		return tag instanceof LevelMessage && level != null && level.equals(((LevelMessage) tag).level);
	}

	/** The children of the category of cityTree whose id is parent's, or null. */
	public static ArrayList<Tag> getSubCategories(LevelMessage parent) {
		for (HashMap<Tag, ArrayList<Tag>> group : cityTree) {
			for (Map.Entry<Tag, ArrayList<Tag>> entry : group.entrySet()) {
				// parent must not be null, since parent.id is read here; a null parent.id matches
				// no entry.
				if (entry.getKey() != null && entry.getKey().id != null && entry.getKey().id.equals(parent.id)) {
					// A copy is returned so the caller can change it without altering the cache; a
					// null child list gives null, the same answer as no match.
					return entry.getValue() == null ? null : new ArrayList<Tag>(entry.getValue());
				}
			}
		}
		return null;
	}

	/** Forgets what belongs to the logged-in user: messages and resumes. */
	public static void clear() {
		messages.clear();
		requestMessages.clear();
		sysMessages.clear();
		noticeMessages.clear();
		resumeList.clear();
	}
}
