/*
 * Decides whether PullToRefreshBase may start a pull at each end. It reads the wrapped list's
 * visible positions and compares its first or last child's edge with the padding. A list with no
 * adapter, no rows or no laid-out children counts as ready at both ends.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * PullToRefreshBase over a list: a pull may start when the list shows its first row from the top,
 * and from the end when its last row is fully in view.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The empty view goes into this layout, below the list, unless it already has a parent. A list
	 * that routes setEmptyView here gets it through setEmptyViewInternal.
	 */
	public void setEmptyView(View emptyView) {
		T list = getRefreshableView();
		if (emptyView != null && emptyView.getParent() == null) {
			// Inserted right after the list with height 0 and weight 1, so it takes the leftover
			// height.
			addView(emptyView, indexOfChild(list) + 1, new LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0F));
		}
		if (list instanceof EmptyViewHost) {
			((EmptyViewHost) list).setEmptyViewInternal(emptyView);
		} else {
			list.setEmptyView(emptyView);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		T list = getRefreshableView();
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		// Example: position 0 on top with its top at 0 and padding 0 is ready; scrolled 5 pixels,
		// its top is -5 and it is not.
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T list = getRefreshableView();
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		// Example: 20 rows, last visible position 19, height 800 and no bottom padding: ready once
		// the last child's bottom is at most 800.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom()
						<= list.getHeight() - list.getPaddingBottom();
	}
}
