/*
 * Wraps a scrollable child, made by a subclass, in a vertical LinearLayout with a loading header
 * and/or footer hidden by negative padding. onInterceptTouchEvent turns a vertical drag at a ready
 * edge into a pull. onTouchEvent then scrolls this layout through pullEvent, and a release past
 * the threshold starts a refresh. state goes from reset to pull-to-refresh while the drag is past
 * headerHeight, to refreshing on release or setRefreshing, and back to reset in onRefreshComplete.
 * smoothScrollTo animates each scroll change by posting SmoothScrollRunnable to the handler.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.nortetix.llkc.R;

// =============================================================================
/**
 * 下拉刷新组件
 * 
 * 通过下拉并释放触发onRefresh回调
 * 
 * @param <T>
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private LoadingLayout headerLayout;
	/**
	 * Used both as the pull threshold and as the scroll distance while refreshing; when both
	 * loading views exist, the footer's height overwrites the header's.
	 */
	private int headerHeight;
	private OnRefreshListener onRefreshListener;
	private float initialMotionY;
	private float lastMotionY;
	private boolean isBeingDragged = false;
	/**
	 * Holds one of the STATE_ constants; isRefreshing counts both the automatic and the manual
	 * refreshing states.
	 */
	private int state = STATE_RESET;
	/**
	 * Bit flags for which edges can be pulled, where MODE_BOTH is START | END.
	 */
	private int mode = MODE_PULL_FROM_START;
	private boolean disableScrollingWhileRefreshing = true;
	private boolean pullToRefreshEnabled = true;
	/**
	 * The edge of the current pull. init copies mode into it unless mode is MODE_BOTH; then it
	 * stays 0, which counts as start, until interception picks an edge for each gesture.
	 */
	private int currentMode;
	private LoadingLayout footerLayout;
	private final Handler handler = new Handler();
	/**
	 * The animation in progress, which is stopped before a new one starts.
	 */
	private PullToRefreshBase<T>.SmoothScrollRunnable currentSmoothScroll;
	private float initialMotionX;

	public T refreshableView;
	
	private int touchSlop;

	public final static int MODE_PULL_FROM_START = 0x1;
	
	public final static int MODE_PULL_FROM_END = 0x2;
	
	public final static int MODE_BOTH = 0x3;
	
	final static int STATE_REFRESHING = 0x2;
	
	final static int STATE_RESET = 0;
	
	final static int STATE_PULL_TO_REFRESH = 0x1;
	
	final static int STATE_MANUAL_REFRESHING = 0x3;
	
	final static float SCROLL_FRICTION = 2.0F;


	// Constructors
	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	// Getters

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final T getRefreshableViewInternal() {
		return refreshableView;
	}

	public final boolean isPullToRefreshEnabled() {
		return pullToRefreshEnabled;
	}

	public final boolean isDisableScrollingWhileRefreshing() {
		return disableScrollingWhileRefreshing;
	}

	public final boolean isRefreshing() {
		return state == STATE_REFRESHING || state == STATE_MANUAL_REFRESHING;
	}

	// Setters

	public final void setDisableScrollingWhileRefreshing(
			boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	/**
	 * Puts the loading views back, sets state to reset and scrolls back to 0; does nothing if
	 * state is already reset.
	 */
	public final void onRefreshComplete() {
		if (state != STATE_RESET) 
		{
			resetHeader();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
		this.pullToRefreshEnabled = pullToRefreshEnabled;
	}

	public void setReleaseLabel(String releaseLabel) {
		if (null != headerLayout) {
			headerLayout.setReleaseLabel(releaseLabel);
		}

		if (null != footerLayout) {
			footerLayout.setReleaseLabel(releaseLabel);
		}
	}

	public void setPullLabel(String pullLabel) {
		if (null != headerLayout) {
			headerLayout.setPullLabel(pullLabel);
		}

		if (null != footerLayout) {
			footerLayout.setPullLabel(pullLabel);
		}
	}

	public void setRefreshingLabel(String refreshingLabel) {
		if (null != headerLayout) {
			headerLayout.setRefreshingLabel(refreshingLabel);
		}

		if (null != footerLayout) {
			footerLayout.setRefreshingLabel(refreshingLabel);
		}
	}
	
	public final void setRefreshing()
	{
		setRefreshing(true);
	}

	/**
	 * startRefreshing sets STATE_REFRESHING, and the line after it overwrites that with MANUAL;
	 * the refresh listener is not called here.
	 */
	public final void setRefreshing(boolean doScroll) 
	{
		if (!isRefreshing()) 
		{
			startRefreshing(doScroll);
			state = STATE_MANUAL_REFRESHING;
		}
	}

	// Pull events

	public final boolean isPullingFromStart() {
		return currentMode != MODE_PULL_FROM_END;
	}

	// Touch events

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!pullToRefreshEnabled) {
			return false;
		}

		// While a refresh runs with scrolling disabled, every touch is consumed so that the child
		// cannot scroll.
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			if (isBeingDragged) {
				lastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		}

		// A down reaches here only when no child took it; returning true keeps the rest of the
		// gesture coming to this view.
		case MotionEvent.ACTION_DOWN: {
			if (isReadyForPull()) {
				lastMotionY = initialMotionY = event.getY();
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			if (isBeingDragged) {
				isBeingDragged = false;

				// A release or cancel past the threshold starts a refresh only if a listener is
				// set; in every other case the layout scrolls back to 0.
				if (state == STATE_PULL_TO_REFRESH
						&& null != onRefreshListener) {
					startRefreshing(true);
					onRefreshListener.onRefresh();
				} else {
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		}
		}
		return false;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pullToRefreshEnabled) {
			return false;
		}

		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}

		final int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		

		// Once a drag has begun, every later event is intercepted, so the child stops getting
		// moves.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			if (isReadyForPull()) {
				// dy is taken from lastMotionY and xDiff from initialMotionX; a pull begins only
				// when vertical travel beats both the touch slop and horizontal travel, e.g. slop
				// 8, dy 12, xDiff 3.
				float y = event.getY(), dy = y - lastMotionY;
				final float yDiff = Math.abs(dy);
				final float xDiff = Math.abs(event.getX() - initialMotionX);
				if (yDiff > touchSlop && yDiff > xDiff) {
					// A downward move (dy at least 0.0001) pulls from the start edge, and any
					// other move that passes the slop check pulls from the end.
					if ((mode == MODE_PULL_FROM_START || mode == MODE_BOTH)
							&& dy >= 0.0001F && isReadyForPullStart()) {
						lastMotionY = y;
						isBeingDragged = true;
						if (mode == MODE_BOTH) {
							currentMode = MODE_PULL_FROM_START;
						}
					} else if ((mode == MODE_PULL_FROM_END || mode == MODE_BOTH)
							&& dy <= 0.0001F && isReadyForPullEnd()) {
						lastMotionY = y;
						isBeingDragged = true;
						if (mode == MODE_BOTH) {
							currentMode = MODE_PULL_FROM_END;
						}
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			if (isReadyForPull()) {
				lastMotionY = initialMotionY = event.getY();
				initialMotionX = event.getX();
				isBeingDragged = false;
			}
			break;
		}

		}
		return isBeingDragged;
	}
	protected void addRefreshableView(Context context, T refreshableView) {
		// The child gets zero height with weight 1, so it fills the space left between header and
		// footer.
		addView(refreshableView, new LayoutParams(LayoutParams.FILL_PARENT, 0,
				1.0F));
	}

	protected abstract T createRefreshableView(Context context,
			AttributeSet attrs);

	protected final int getCurrentMode() {
		return currentMode;
	}

	protected final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	protected final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	protected final int getHeaderHeight() {
		return headerHeight;
	}

	protected final int getMode() {
		return mode;
	}

	protected abstract boolean isReadyForPullEnd();

	protected abstract boolean isReadyForPullStart();

	protected void resetHeader() {
		state = STATE_RESET;
		isBeingDragged = false;
		if (null != headerLayout) {
			headerLayout.reset();
		}
		if (null != footerLayout) {
			footerLayout.reset();
		}
		smoothScrollTo(0);
	}

	protected void startRefreshing(boolean doScroll) {
		state = STATE_REFRESHING;
		if (null != headerLayout) {
			headerLayout.refreshing();
		}
		if (null != footerLayout) {
			footerLayout.refreshing();
		}
		if (doScroll) {
			// When pulling from the start, a negative scroll equal to headerHeight fully shows the
			// header; the footer needs the positive value.
			smoothScrollTo(isPullingFromStart() ? -headerHeight
					: headerHeight);
		}
	}

	protected final void smoothScrollTo(int scrollValue) {
		if (null != currentSmoothScroll) {
			currentSmoothScroll.stop();
		}

		// If the view already sits at the target, nothing is posted and the old animation stays
		// stopped.
		if (getScrollY() != scrollValue) {
			currentSmoothScroll = new SmoothScrollRunnable(handler,
					getScrollY(), scrollValue);
			handler.post(currentSmoothScroll);
		}
	}

	protected final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.getTouchSlop();
		// The MODE_ constants also serve as attribute indices here: 3 for mode, 2 for text colour,
		// 1 for this view's background and 0 for the child's background.
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleables.PullToRefresh);
		if (a.hasValue(MODE_BOTH)) {
			mode = a.getInteger(MODE_BOTH, MODE_PULL_FROM_START);
		}

		// The child is added first, so the header inserted at index 0 ends up above it and the
		// footer is appended below it.
		refreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, refreshableView);

		// Loading View Strings
		String pullLabel = context
				.getString(R.string.pull_to_refresh_pull_label);
		String refreshingLabel = context
				.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel = context
				.getString(R.string.pull_to_refresh_release_label);

		// Add Loading Views
		if (mode == MODE_PULL_FROM_START || mode == MODE_BOTH) {
			headerLayout = new LoadingLayout(context,
					MODE_PULL_FROM_START, releaseLabel, pullLabel,
					refreshingLabel);
			addView(headerLayout, 0, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// Measured once here with unspecified height, so headerHeight stays fixed from
			// construction on.
			measureView(headerLayout);
			headerHeight = headerLayout.getMeasuredHeight();
		}

		if (mode == MODE_PULL_FROM_END || mode == MODE_BOTH) {
			footerLayout = new LoadingLayout(context,
					MODE_PULL_FROM_END, releaseLabel, pullLabel,
					refreshingLabel);
			addView(footerLayout, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			measureView(footerLayout);
			headerHeight = footerLayout.getMeasuredHeight();
		}

		// Styled text color and backgrounds
		if (a.hasValue(MODE_PULL_FROM_END)) {
			final int textColor = a.getColor(MODE_PULL_FROM_END, Color.BLACK);
			if (null != headerLayout) {
				headerLayout.setTextColor(textColor);
			}

			if (null != footerLayout) {
				footerLayout.setTextColor(textColor);
			}
		}
		if (a.hasValue(MODE_PULL_FROM_START)) {
			setBackgroundResource(a.getResourceId(MODE_PULL_FROM_START, -1));
		}
		if (a.hasValue(0)) {
			refreshableView.setBackgroundResource(a.getResourceId(0, -1));
		}
		a.recycle();
		
		// Negative padding of headerHeight pushes each loading view just past its edge, and
		// scrolling by that amount brings it into view.
		switch (mode) {
		case MODE_PULL_FROM_END:
			setPadding(0, 0, 0, -headerHeight);
			break;

		case MODE_BOTH:
			setPadding(0, -headerHeight, 0, -headerHeight);
			break;

		case MODE_PULL_FROM_START:
			// Fall-through
		default:
			setPadding(0, -headerHeight, 0, 0);
			break;
		}
		
		if (mode != MODE_BOTH) {
			currentMode = mode;
		}
	}
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();

		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		// A positive layout height is measured exactly; any other value is measured unspecified,
		// which yields the view's natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}
	/**
	 * Both branches of the first switch read the same fields. The scroll is half the finger travel
	 * and is clamped so it cannot move past the other edge. Example: pulling down 300 px from the
	 * start gives scroll -150; with headerHeight 100 the state becomes pull-to-refresh and the
	 * header shows its release prompt, and moving back until |scroll| is 100 or less reverts it.
	 */
	private boolean pullEvent() {
		final int oldScrollValue = getScrollY();
		int newScrollValue;
		float initialMotionValue, lastMotionValue;
		switch (currentMode) {
		case MODE_PULL_FROM_END:
			initialMotionValue = initialMotionY;
			lastMotionValue = lastMotionY;
			break;
		case MODE_PULL_FROM_START:
			// Fall-through
		default:
			initialMotionValue = initialMotionY;
			lastMotionValue = lastMotionY;
			break;
		}
		switch (currentMode) {
		case MODE_PULL_FROM_END:
			newScrollValue = Math
					.round(Math.max(initialMotionValue - lastMotionValue, 0) / 2.0F);
			break;
		case MODE_PULL_FROM_START:
			// Fall-through
		default:
			newScrollValue = Math
					.round(Math.min(initialMotionValue - lastMotionValue, 0) / 2.0F);
			break;
		}
		int itemDimension = headerHeight;
		setHeaderScroll(newScrollValue);
		if (newScrollValue != 0) {
			if (state == STATE_RESET && itemDimension < Math.abs(newScrollValue)) {
				state = STATE_PULL_TO_REFRESH;
				switch (currentMode) {
				case MODE_PULL_FROM_END:
					footerLayout.releaseToRefresh();
					break;
				case MODE_PULL_FROM_START:
					headerLayout.releaseToRefresh();
					break;
				default:
					break;
				}
				return true;
			} else if (state == STATE_PULL_TO_REFRESH
					&& itemDimension >= Math.abs(newScrollValue)) {
				state = STATE_RESET;
				switch (currentMode) {
				case MODE_PULL_FROM_END:
					footerLayout.pullToRefresh();
					break;
				case MODE_PULL_FROM_START:
					headerLayout.pullToRefresh();
					break;
				default:
					break;
				}
				return true;
			}
		}
		// Reports whether the scroll position changed when no state change occurred.
		return oldScrollValue != newScrollValue;
	}
	private boolean isReadyForPull() {
		switch (mode) {
		case MODE_PULL_FROM_START:
			return isReadyForPullStart();
		case MODE_PULL_FROM_END:
			return isReadyForPullEnd();
		case MODE_BOTH:
			// In both-edges mode, being ready at either edge is enough.
			return isReadyForPullEnd() || isReadyForPullStart();
		default:
			return false;
		}
	}
	@Override
	public void setLongClickable(boolean longClickable) {
		// Passed on to the child rather than applied to this layout.
		getRefreshableViewInternal().setLongClickable(longClickable);
	}
	/**
	 * The first run only records the start time. Every later run maps elapsed time onto 0..1000
	 * over 190 ms, applies the interpolator, scrolls, and posts again every 16 ms until it reaches
	 * toY or is stopped. Example: from -100 to 0 at 95 ms gives position 500, interpolation 0.5,
	 * delta -50 and scroll -50.
	 */
	final class SmoothScrollRunnable implements Runnable {
		private final Handler handler;
		private boolean continueRunning = true;
		private final int toY;
		private final int fromY;
		private long startTime = -1L;
		private int currentY = -1;
		static final int ANIMATION_DURATION_MS = 190;
		static final int FRAME_DELAY_MS = 16;
		private final Interpolator interpolator;
		public SmoothScrollRunnable(Handler handler, int fromY, int toY) 
		{
			this.handler = handler;
			this.fromY = fromY;
			this.toY = toY;
			interpolator = new AccelerateDecelerateInterpolator();
		}
		@Override
		public void run() {
			if (startTime == -1L) {
				startTime = System.currentTimeMillis();
			} else {
				long newPosition = Math.max(Math
						.min((System.currentTimeMillis() - startTime) * 1000L
								/ ANIMATION_DURATION_MS, 1000L), 0L);
				int delta = Math.round((fromY - toY)
						* interpolator.getInterpolation((float) newPosition
								/ 1000.0F));
				currentY = (fromY - delta);
				PullToRefreshBase.this.setHeaderScroll(currentY);
			}
			// At position 1000 the interpolation is 1, so currentY equals toY and the reposting
			// ends.
			if (continueRunning && toY != currentY) {
				handler.postDelayed(this, FRAME_DELAY_MS);
			}
		}
		public void stop() {
			continueRunning = false;
			handler.removeCallbacks(this);
		}
	}

	// =============================================================================
	public static abstract interface OnPullCallback {
		public abstract void onPull();
	}

	// =============================================================================
	public static abstract interface OnRefreshListener {

		public abstract void onRefresh();
	}

}
