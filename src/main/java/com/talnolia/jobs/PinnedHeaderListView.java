/*
 * ListView that draws one extra header view over its top edge, driven by an adapter that also
 * implements PinnedHeaderAdapter. setPinnedHeaderView stores the view and requests layout.
 * onMeasure then measures it, and onLayout places it at the top and calls configureHeaderView for
 * the first visible position. dispatchDraw paints it after the list rows whenever pinned is true.
 * configureHeaderView gets one of three states from the adapter and either hides the header, pins
 * it fully opaque at y 0, or slides and fades it upward.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	private static final int MAX_ALPHA = 255;
	private View pinnedHeaderView;
	private PinnedHeaderAdapter adapter;
	private int pinnedWidth;
	private int pinnedHeight;
	private boolean pinned;

	public interface PinnedHeaderAdapter {
		public static final int STATE_GONE = 0;
		public static final int STATE_VISIBLE = 1;
		public static final int STATE_PUSHED_UP = 2;

		/**
		 * Expected to return STATE_GONE, STATE_VISIBLE or STATE_PUSHED_UP; any other value leaves
		 * pinned unchanged.
		 */
		int getPinnedState(int position);

		// 设置是否可以浮动接口，positon为顶部可见item位置，表示当前应该显示的头
		void configurePinnedHeader(View header, int position, int alpha);
	}

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The header is laid out before configureHeaderView runs, so it has a height for the
		// push-up calculation.
		if (pinnedHeaderView != null) {
			// 布局第一个view的headview
			pinnedHeaderView.layout(0, 0, pinnedWidth, pinnedHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeaderView != null) {
			// 测量headview的大小
			measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
			pinnedWidth = pinnedHeaderView.getMeasuredWidth();
			pinnedHeight = pinnedHeaderView.getMeasuredHeight();
		}
	}

	// 设置HeaderView
	public void setPinnedHeaderView(View view) {
		pinnedHeaderView = view;
		if (pinnedHeaderView != null) {
			setFadingEdgeLength(0);
		}
		// requestLayout runs onMeasure and onLayout again, so a new header gets its size and
		// position.
		requestLayout();
	}

	// 转型为PinnedHeaderAdapter
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for an adapter that does not implement
		// PinnedHeaderAdapter, after super.setAdapter has already run.
		this.adapter = (PinnedHeaderAdapter) adapter;
	}

	public void configureHeaderView(int postion) {
		if (pinnedHeaderView == null) {
			return;
		}
		// 获取当前headview应该有的状态以及相应的处理
		int state = adapter.getPinnedState(postion);
		switch (state) {
		case PinnedHeaderAdapter.STATE_GONE:
			pinned = false;
			break;

		case PinnedHeaderAdapter.STATE_VISIBLE:
			adapter.configurePinnedHeader(pinnedHeaderView, postion, MAX_ALPHA);
			// The header is laid out again only if it was moved off the top.
			if (pinnedHeaderView.getTop() != 0) {
				pinnedHeaderView.layout(0, 0, pinnedWidth, pinnedHeight);
			}
			pinned = true;
			break;
		case PinnedHeaderAdapter.STATE_PUSHED_UP:
			// Needs at least one visible child. Example: header height 40 and first-child bottom
			// 30 give y = −10 and alpha = 255·30/40 = 191 after integer division; a bottom of 40
			// or more keeps the header at 0 and fully opaque.
			int top = getChildAt(0).getBottom();
			int height = pinnedHeaderView.getHeight();
			int y;
			int alpha;
			if (top < height) {
				y = top - height;
				alpha = MAX_ALPHA * (height + y) / height;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}

			adapter.configurePinnedHeader(pinnedHeaderView, postion, alpha);
			// Layout is redone only when the offset changed, keeping width and height fixed.
			if (pinnedHeaderView.getTop() != y) {
				pinnedHeaderView.layout(0, y, pinnedWidth, pinnedHeight + y);
			}
			pinned = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super places the header above the list rows.
		super.dispatchDraw(canvas);
		if (pinned) {
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
	}
}
