/*
 * Builds the PullDownMenu rows from the tags' names, then installs a TagAdapter over the same list
 * so that a row position maps back to its Tag object.
 */
package com.talnolia.jobs;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/**
 * PullDownMenu over a list of Tags: each row shows the tag's name, and the list's adapter hands
 * the Tag itself back from getItem, so the filter screens read the picked id. The int before the
 * height is how many filter tabs the popup spans: its width is that many anchor widths.
 */
public class DropdownPopup extends PullDownMenu {

	public DropdownPopup(Activity activity, View anchorView, View parentView,
			ArrayList<? extends Tag> tags, int columns, int gw) {
		// The width is fixed from the anchor's size when the constructor runs. For example, an
		// anchor 240 px wide with columns 3 gives a 720 px popup.
		super(activity, anchorView, parentView, names(tags), gw);
		popupWindow.setWidth(anchorView.getWidth() * columns);
		// Set after super so that this adapter is the one the list uses. names keeps list order,
		// so row positions match tags positions.
		listView.setAdapter(new TagAdapter(activity, tags));
	}

	public DropdownPopup(Activity activity, View anchorView, View parentView,
			ArrayList<? extends Tag> tags) {
		super(activity, anchorView, parentView, names(tags));
		listView.setAdapter(new TagAdapter(activity, tags));
	}

	private static ArrayList<String> names(ArrayList<? extends Tag> tags) {
		ArrayList<String> names = new ArrayList<String>();
		for (Tag tag : tags) {
			// A null tag keeps its slot as a null name, so positions still line up with tags.
			names.add(tag == null ? null : tag.name);
		}
		return names;
	}

	class TagAdapter extends PullDownAdapter {
		private ArrayList<? extends Tag> tags;

		TagAdapter(Activity context, ArrayList<? extends Tag> tags) {
			super(context, names(tags));
			this.tags = tags;
		}

		@Override
		public Object getItem(int position) {
			// Positions index the original tags list, so that list must not change while the popup
			// is showing.
			return tags.get(position);
		}
	}
}
