/*
 * Grid view that reports the height of all its rows instead of a bounded height, so it can sit
 * inside a scrolling parent and show every row without scrolling itself.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MaxHeightGridView extends GridView {
	public MaxHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MaxHeightGridView(Context context) {
		super(context);
	}
	public MaxHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits inside a measure spec's 30-bit size field, so the mode bits
		// stay intact; with AT_MOST the grid measures up to all of its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
