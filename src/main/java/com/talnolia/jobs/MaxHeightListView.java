/*
 * List view that measures to the full height of its items rather than to the height its parent
 * offers, so it shows every row inside a scrolling parent.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MaxHeightListView extends ListView {
	public MaxHeightListView(Context context) {
		super(context);
	}
	public MaxHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Only the height spec is replaced; the width spec passes through unchanged. With AT_MOST and
	 * a huge size, ListView adds up all item heights instead of stopping at the visible area.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 关键就是利用makeMeasureSpec构造第二个参数，其中第一个参数为要显示的尽可能大的值，第二个参数模式为AT_MOST
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
