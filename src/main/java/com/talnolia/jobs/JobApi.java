/*
 * Turns the category tree read by JsonDataParser into one made only of JobCategory objects. It
 * keeps the groups, the parent-to-children maps and any null child lists. It also acts as the
 * shared instance of the request store.
 */
package com.talnolia.jobs;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * The job category tree: JsonDataParser.parseMaps read from the same sources, with every
 * category a JobCategory, so the category screens (JobCategory) and the job post screen (Tag)
 * read one tree.
 */
public class JobApi extends JobRequestApi {

	private static JobApi instance;

	public JobApi(Context context) {
		super(context);
	}

	/** The request messages store, the other role of this class. */
	public static synchronized JobRequestApi getInstance(Context context) {
		// One instance is kept, and it is replaced whenever isFor rejects the given context;
		// synchronized so two callers cannot build two.
		if (instance == null || !instance.isFor(context)) {
			instance = new JobApi(context);
		}
		return instance;
	}

	/**
	 * Null when the source gives nothing, as in JsonDataParser.parseMaps; a category without
	 * children keeps a null list.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Tag> ArrayList<HashMap<T, ArrayList<T>>> parseMaps(int mode, String source) throws JSONException {
		ArrayList<HashMap<Tag, ArrayList<Tag>>> maps = new JsonDataParser(context).parseMaps(mode, source);
		if (maps == null) {
			return null;
		}
		ArrayList<HashMap<T, ArrayList<T>>> result = new ArrayList<>();
		for (HashMap<Tag, ArrayList<Tag>> map : maps) {
			HashMap<T, ArrayList<T>> p = new HashMap<>();
			for (Map.Entry<Tag, ArrayList<Tag>> entry : map.entrySet()) {
				ArrayList<T> children = null;
				if (entry.getValue() != null) {
					children = new ArrayList<>();
					for (Tag child : entry.getValue()) {
						// Every key and child becomes a new JobCategory, so T must be a type that
						// JobCategory is, such as Tag or JobCategory. The cast is erased, so a
						// narrower T fails only when an element is read.
						children.add((T) toCategory(child));
					}
				}
				p.put((T) toCategory(entry.getKey()), children);
			}
			result.add(p);
		}
		return result;
	}

	private static JobCategory toCategory(Tag tag) {
		// Copies id and name, plus level when the source is a LevelMessage. For example, a Tag
		// with id "3" and name "IT" becomes JobCategory("3", "IT"), with level left as that
		// constructor sets it.
		JobCategory category = new JobCategory(tag.id, tag.name);
		if (tag instanceof LevelMessage) {
			category.level = ((LevelMessage) tag).level;
		}
		return category;
	}
}
