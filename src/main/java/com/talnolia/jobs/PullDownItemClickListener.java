/*
 * Callback for a chosen row in a pull-down list; it receives the list view and the position of the
 * tapped row.
 */
package com.talnolia.jobs;

import android.widget.AdapterView;

// 菜单项点击
public interface PullDownItemClickListener {

	public void onItemClick(AdapterView<?> parent, int position);

}
