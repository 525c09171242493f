/*
 * Extends FrameLayout but replaces its measuring and layout with a wrapping flow. Both passes walk
 * the children in order with the same row rule, so the rows onLayout places match the height
 * onMeasure reported. addItem builds each item, and selectItem and the click listener act on every
 * child, which are all taken to be TextViews.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The search screen's category cloud: one TextView per category, laid out in rows that wrap at the
 * view's width. Each item fades in over the set duration as it is added, a tap hands the TextView
 * to the item click listener, and the selected item is drawn in the highlight colour.
 */
public class JobCategoryView extends FrameLayout {

	private static final int COLOR_NORMAL = 0xFF455A64;
	private static final int COLOR_SELECTED = 0xFF1E88E5;

	/**
	 * Fade-in time in milliseconds, read when addItem runs, so setDuration must come first; it is
	 * zero until set, which ends the fade at once.
	 */
	private long duration;
	private View.OnClickListener itemClickListener;

	public JobCategoryView(Context context) {
		super(context);
	}

	public JobCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JobCategoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** Applies to the items already added and to those added later. */
	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(listener);
		}
	}

	public void addItem(String text) {
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setTextSize(16);
		item.setTextColor(COLOR_NORMAL);
		// Eight density-independent pixels converted to device pixels: at density 2.0 that is 16
		// px on each side.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		item.setPadding(pad, pad, pad, pad);
		item.setOnClickListener(itemClickListener);
		addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(duration);
		item.startAnimation(fadeIn);
	}

	/** Positions count from 1, as the caller's "first item" is selectItem(1). */
	public void selectItem(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView item = (TextView) getChildAt(i);
			// Because positions are 1-based, selectItem(0) or a position past the last item leaves
			// every item unselected.
			boolean selected = i == position - 1;
			item.setSelected(selected);
			item.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child may be as wide as the whole view and as tall as it likes.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Wraps when the child would cross the right padding, but never on an empty row, so a
			// child wider than the row sits alone on its own row. With width 300 and no padding,
			// widths 120, 120 and 120 put the first two at x 0 and 120; then 240 + 120 = 360 > 300
			// moves the third to row two.
			if (x + child.getMeasuredWidth() > maxRight && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// The height is the last row's bottom plus the bottom padding; resolveSize then fits it to
		// the parent's height spec.
		int height = y + rowHeight + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Uses the width actually assigned rather than the measured one, with the same wrap rule,
		// so the rows match onMeasure when the two widths agree.
		int maxRight = right - left - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x + w > maxRight && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
