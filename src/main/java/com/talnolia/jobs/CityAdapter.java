/*
 * Feeds the grouped city lists to a ListView with letter headers, a pinned header and a section
 * index. Rows have a flat position: findSectionIndex binary-searches the ascending group start
 * offsets to find the section, and the position minus that start is the index inside the group.
 * The lists are held by reference, so the adapter shows whatever the owner puts in them once
 * notifyDataSetChanged is called.
 */
package com.talnolia.jobs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nortetix.llkc.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class CityAdapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private List<City> cities;
	private Map<String, List<City>> citiesByLetter;
	private List<String> firstLetters; // 开头的集合
	private List<Integer> letterPositions;// 开头的集合数字
	private LayoutInflater inflater;

	public CityAdapter(Context context, List<City> cities,
			Map<String, List<City>> citiesByLetter, List<String> firstLetters,
			List<Integer> letterPositions) {

		inflater = LayoutInflater.from(context);
		this.cities = cities;
		this.citiesByLetter = citiesByLetter;
		this.firstLetters = firstLetters;
		this.letterPositions = letterPositions;
	}

	@Override
	public int getCount() {
		// The group lookups below assume this count equals the total of all group sizes.
		return cities.size();
	}

	@Override
	public Object getItem(int pos) {
		return getCity(pos);
	}

	/**
	 * With starts [0, 1, 4], position 5 gives section 2 and index 5 - 4 = 1 in that group;
	 * negative or out-of-range positions give null.
	 */
	public City getCity(int pos) {
		if (pos < 0) {
			return null;
		}
		int npos = findSectionIndex(pos);
		if (npos >= 0) {
			City city = citiesByLetter.get(firstLetters.get(npos)).get(
					pos - getLetterPosition(npos));
			return city;
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		int idx = findSectionIndex(pos);
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.item_select_city, null);
		}
		TextView tv = (TextView) v.findViewById(R.id.group_title);
		TextView item_tv = (TextView) v.findViewById(R.id.column_title);
		tv.setVisibility(View.GONE);
		// The header shows only on a group's first row; hiding it otherwise matters because
		// convertView may be a recycled row that showed one.
		if (getLetterPosition(idx) == pos) {
			tv.setVisibility(View.VISIBLE); // show the char initial for each
											// group
			tv.setVisibility(View.VISIBLE);
			tv.setText(firstLetters.get(idx));
		} else {
			tv.setVisibility(View.GONE);
		}
		if (idx >= 0) {
			int npos = pos - getLetterPosition(idx);
			List<City> cs = citiesByLetter.get(firstLetters.get(idx));

			// The size check keeps a too-large offset from throwing; the row then keeps whatever
			// text the recycled view had.
			if (cs != null && cs.size() > npos) {
				City c = cs.get(npos);
				item_tv.setText(c != null ? c.getName() : "");
			}
		}
		return v;
	}

	public boolean containsCityName(String ip_position) {
		if(ip_position==null) return false;
		
		for (City c : AppCache.cities) {
			if (c != null) {
				if (ip_position.contains(c.name)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public int getPinnedState(int pos) {

		if ((pos < 0) || (pos >= getCount())) {
			return 0;
		}

		// Returns 0 for no header, 2 on the last row before the next section starts, and 1
		// otherwise. With starts [0, 1, 4], position 3 gives 2; the last section finds no next
		// start (-1) and gives 1.
		int npos = getLetterPosition(findSectionIndex(pos) + 1);
		if ((npos != -1) && (pos == npos - 1)) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public void configurePinnedHeader(View header, int pos, int alpha) {
		int splitPos = findSectionIndex(pos);
		String str = (String) getSections()[splitPos];
		TextView catTV = (TextView) header.findViewById(R.id.group_title);
		catTV.setText(str);
	}

	@Override
	public Object[] getSections() {
		return firstLetters.toArray();
	}

	public int getLetterPosition(int section) {
		if (section < 0 || section >= letterPositions.size()) {
			return -1;
		} else {
			return letterPositions.get(section);
		}
	}

	public int findSectionIndex(int pos) {
		if (pos < 0 || pos >= getCount()) {
			return -1;
		}
		// Needs ascending offsets; a miss returns -(insertionPoint) - 1, so -ret - 2 is the
		// previous start, e.g. position 2 in [0, 1, 4] gives ret -3 and section 1.
		int ret = Arrays.binarySearch(letterPositions.toArray(), pos);
		return ret < 0 ? (-ret - 2) : ret;

	}

	@Override
	public int getPositionForSection(int section) {
		// section is compared as a char code with each key's first char; the loop starts at 1, so
		// key 0 (the default city) is reached only through the special value 35, which maps to row
		// 0.
		if (section == 35) {
			return 0;
		} else {
			for (int i = 1; i < firstLetters.size(); i++) {
				String c = firstLetters.get(i);
				if (c.charAt(0) == section) {
					return letterPositions.get(i);
				}
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

}
