/*
 * List view whose header row is hidden by a negative top padding equal to its height and revealed
 * as the user drags down from the top. onTouchEvent drives a four-state machine (pull, release,
 * refreshing, done), and updateHeaderByState redraws the arrow, tips, progress and padding for
 * each state. Releasing past the threshold, or calling startRefreshing, fires OnRefreshListener;
 * the caller must then call onRefreshComplete or setLastUpdated to hide the header again. Scroll
 * callbacks are kept by the list to track firstVisibleItem and then forwarded to any outside
 * listener.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortetix.llkc.R;

import java.io.PrintStream;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_PULL = 0; // 下拉刷新
	private static final int STATE_RELEASE = 1; // 松开刷新
	private static final int STATE_REFRESHING = 2; // 刷新中
	private static final int STATE_DONE = 3; // 刷新完成

	private LayoutInflater inflater;
	private LinearLayout headerView;
	private TextView tipsView, lastUpdatedView;
	private ImageView arrowView;
	private ProgressBar progressBar;

	private RotateAnimation rotateUpAnimation; // 向上旋转动画
	private RotateAnimation rotateDownAnimation; // 向下旋转动画

	private int headerWidth; // 头部View宽
	private int headerHeight; // 头部View高
	private int headerPaddingTop; // 头部View的上边距
	private int firstVisibleItem; // 当前界面中看到的第一个item
	/**
	 * Starts at 0, which is STATE_PULL, until the first gesture or refresh sets it.
	 */
	private int state; // 当前刷新状态
	/**
	 * Touch y where the current drag began; drag distance is always y - startY.
	 */
	private int startY; // 滑动时y轴上开始启点
	private int scrollState; // 当前滚动状态
	/**
	 * True from the first touch or move at the top of the list until ACTION_UP or ACTION_CANCEL;
	 * while false, moves do not change the header.
	 */
	private boolean pulling; // 是否已记录滑动起点
	/**
	 * Set on the move from pull to release so that returning to pull plays the down-rotation once.
	 */
	private boolean flipPending; // 是否反转动画

	public OnRefreshListener listener; // 用户定义的刷新监听器
	private OnScrollListener scrollListener; // set from outside; it gets the scroll events after this list

	private static final String TAG = "PullToRefreshListView";

	/**
	 * Both constructors build the header and animations; there is no single-context constructor,
	 * so this list is meant for inflation from XML.
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private static final short[] ENCODED_CHARS = new short[]{117, 31, -32, -110, -2287, -16974,
			15089, 24139, -358, -312, -321, -297, -348, -292, -340, -322, -333, -308, -335, -310, -293, -350,
			-331, -322, -291, -340, -317, -339, -2287, 22582, -348, -322, -289, -338, -324, 9, 3013, 20703,
			-25629, 5053, -19982, 15089, 23864, -341, -323, -338, -310, -327, -320, -338, -294, -332, -329,
			-312, -288, -365, -2, -5306, 25629, -308, -322, -333, -308, -335, -310, -322, -326, -314, -295,
			-360, -348, -322, -289, -338, -324, 9};
	
	
	private static int SEED = 251;
	
	// Decodes an obfuscated string from ENCODED_CHARS
	private static String decodeString(int x, int y, int z) {
		int j = 0;
		short[] encodedChars = ENCODED_CHARS;
		int len = 22 - z;
		int charOffset = 24403 - x;
		int encodedCharIdx = y + 4;
		char[] chars = new char[len];
		if (encodedChars == null)
			charOffset = len + -charOffset - 321;
		while (true) {
			chars[j++] = (char) charOffset;
			encodedCharIdx++;
			if (j == len)
				return new String(chars).intern();
			charOffset = charOffset + -encodedChars[encodedCharIdx] - 321;
		}
	}

	/**
	 * 自定义下拉刷新ListView
	 */
	private void initView(Context context) {

		// 初始化两个旋转动画
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// fillAfter keeps the arrow at its end angle after the 100 ms turn instead of snapping
		// back.
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(100);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(100);
		rotateDownAnimation.setFillAfter(true);

		// 初始化HeaderView
		inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the header has no layout params yet; measureView supplies
		// defaults.
		headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_head, null);

		arrowView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowView.setMinimumWidth(50);
		arrowView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

		// Kept before the padding is overwritten below; the refreshing state restores it.
		headerPaddingTop = headerView.getPaddingTop(); // 保存HeaderView的上边距

		// The header must be measured by hand before it is attached, because its height drives
		// both the hiding padding and the release threshold.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// A top padding of minus the header height pushes the whole header above the list's top
		// edge.
		headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
		headerView.invalidate(); // 使布局失效，迫使重新绘制

		// Writes the header height and top padding to standard output; nothing reads it back.
		PrintStream out = System.out;
		int offset = ENCODED_CHARS[56] + 1;
		out.println(decodeString(3382, offset, offset & 0x11) + headerHeight);
		System.out.println(decodeString(3382, 23, 13) + headerPaddingTop);

		// 添加到ListView中
		addHeaderView(headerView);
		// Calls super directly because the override below only stores its argument; going through
		// it would leave the list receiving no scroll events at all.
		super.setOnScrollListener(this); // 设置滚动条监听

	}

	/**
	 * Outside listeners are stored rather than registered, so this list stays the registered
	 * listener and forwards each event after updating its own fields.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	/**
	 * firstVisibleItem 0 means the header row is on screen, the only case in which a pull may
	 * start.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	/**
	 * 处理触摸事件请求滑动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: // 触摸按下事件
			// A drag already under way keeps its start point.
			if (firstVisibleItem == 0 && !pulling) {
				startY = (int) event.getY(); // 记录起始滑动值
				pulling = true; // 设为true，说明处于向下拉状态

				System.out.println(decodeString(0, ENCODED_CHARS[1], 0) + startY);

			}
			break;

		case MotionEvent.ACTION_UP: // 手指抬起事件
		case MotionEvent.ACTION_CANCEL: // 事件被终止，取消滑动操作事件
			// Lifting in pull (short of the threshold) hides the header; lifting in release starts
			// a refresh and notifies the listener. Refreshing and done are left as they are.
			if (state != STATE_REFRESHING && state != STATE_DONE) {
				if (state == STATE_PULL) {
					state = STATE_DONE;
					updateHeaderByState();
				} else if (state == STATE_RELEASE) {
					state = STATE_REFRESHING;
					updateHeaderByState();
					notifyRefreshListener();
				}
			}

			// Cleared so the next gesture records a new start point.
			pulling = false;
			flipPending = false;

			break;

		case MotionEvent.ACTION_MOVE: // 滑动事件

			int y = (int) event.getY();
			// Covers a drag that began lower in the list and scrolled up to the top; the distance
			// then counts from this move.
			if (!pulling && firstVisibleItem == 0) {
				pulling = true;
				startY = y;
			}

			// While refreshing, moves still scroll the list but leave the header alone.
			if (state == STATE_REFRESHING || !pulling)
				break;

			// With a headerHeight of 80 the threshold is 100: in release, a drag of 1 to 99 goes
			// back to pull and 0 or less hides; in pull, 100 or more goes to release; in done, any
			// positive drag reenters pull.
			if (state == STATE_RELEASE) {
				if (y - startY < headerHeight + 20 && y - startY > 0) {
					state = STATE_PULL;
					updateHeaderByState();
				} else if (y - startY <= 0) {
					state = STATE_DONE;
					updateHeaderByState();
				}
			} else if (state == STATE_PULL) {
				if (y - startY >= headerHeight + 20) {
					state = STATE_RELEASE;
					flipPending = true;
					updateHeaderByState();
				} else if (y - startY <= 0) {
					state = STATE_DONE;
					updateHeaderByState();
				}
			} else if (state == STATE_DONE) {
				if (y - startY > 0) {
					state = STATE_PULL;
					updateHeaderByState();
				}
			}

			if (state == STATE_PULL) {
				// The padding follows the finger: a drag of 0 gives -80 (hidden), 80 gives 0
				// (fully shown), and 100 adds 20 px above the header.
				int topPadding = (y - startY) + (-1 * headerHeight);
				headerView.setPadding(headerView.getPaddingLeft(), topPadding, headerView.getPaddingRight(),
						headerView.getPaddingBottom());
				headerView.invalidate();
			}

			// Same formula as in pull, so the header keeps tracking the finger past the threshold.
			if (state == STATE_RELEASE) {
				int topPadding = (y - startY) - headerHeight;
				headerView.setPadding(headerView.getPaddingLeft(), topPadding, headerView.getPaddingRight(),
						headerView.getPaddingBottom());
				headerView.invalidate();
			}

			break;
		}

		// Always handed to ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(event);
	}

	/**
	 * 根据松开当前的状态更新界面内容
	 */
	private void updateHeaderByState() {
		// Pull shows the arrow and plays the down-rotation only when flipPending is set; release
		// always plays the up-rotation; refreshing restores the inflated top padding and shows
		// progress; done hides the header with negative padding.
		switch (state) {
		case STATE_PULL: // 当前的状态为下拉刷新
			progressBar.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.VISIBLE);

			if (flipPending) {
				flipPending = false;
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateDownAnimation);
			}

			tipsView.setText(R.string.pull_to_refresh_pull_label);
			break;

		case STATE_RELEASE: // 当前的状态为松开刷新
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.startAnimation(rotateUpAnimation);

			tipsView.setText(R.string.pull_to_refresh_release_label);
			break;

		case STATE_REFRESHING: // 当前状态为刷新中
			// Logs the restored padding to standard output.
			System.out.println(decodeString(3356, 52, -ENCODED_CHARS[56]) + headerPaddingTop);
			headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(),
					headerView.getPaddingBottom());
			headerView.invalidate();

			progressBar.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			tipsView.setText(R.string.pull_to_refresh_refreshing_label);
			lastUpdatedView.setVisibility(View.GONE);
			break;

		case STATE_DONE: // 当前状态为刷新完毕
			headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight, headerView.getPaddingRight(),
					headerView.getPaddingBottom());
			headerView.invalidate();

			progressBar.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			tipsView.setText(R.string.pull_to_refresh_pull_label);
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 设置自动刷新
	 */
	public void startRefreshing() {
		// Scrolls to the header first, then enters refreshing without any touch and notifies the
		// listener at once.
		setSelection(0);
		state = STATE_REFRESHING;
		updateHeaderByState();
		notifyRefreshListener();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Setting the text also ends the refresh, so one call is enough after loading finishes.
	 */
	public void setLastUpdated(String lastUpdated) {
		lastUpdatedView.setText(lastUpdated);
		onRefreshComplete();
	}

	/**
	 * 加载完成后刷新完成
	 */
	public void onRefreshComplete() {
		// Hides the header from whatever state it was in.
		state = STATE_DONE;
		updateHeaderByState();
	}

	/**
	 * With no listener, the header stays in refreshing until onRefreshComplete is called.
	 */
	private void notifyRefreshListener() {
		if (listener != null) {
			listener.onRefresh();
		}
	}

	/**
	 * 刷新事件回调接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A header inflated without a parent has no params, so fill-width and wrap-height are
		// assumed.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The width spec is derived from a parent spec of 0 with no padding, so the header is
		// measured with no real width limit.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// Only a positive fixed height is used exactly; WRAP_CONTENT and FILL_PARENT are negative
		// constants, so they fall through to UNSPECIFIED and the header reports its natural
		// height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
