/*
 * Converts touch events into changes of an ObservableFloatState. lastX, lastY and lastSpan carry
 * positions between events: a single pointer pans the state's centre, and two pointers scale its
 * limit. Each move ends with notifyObservers.
 */
package com.talnolia.jobs;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a ZoomImageView into its zoom state: one finger pans (the centre moves against
 * the drag, by the view's share dragged over the zoom), two fingers zoom by the change of their
 * distance, never below 1.
 */
public class ZoomTouchListener implements View.OnTouchListener {

	private ObservableFloatState zoomState;
	private float lastX;
	private float lastY;
	private float lastSpan;

	public void setZoomState(ObservableFloatState state) {
		zoomState = state;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (zoomState == null) {
			// Without a state, the touch is not consumed.
			return false;
		}
		// getActionMasked strips the pointer index so that the extra-finger actions match their
		// cases.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The starting distance is recorded so the first two-finger move has something to
			// compare with.
			lastSpan = span(event);
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on panning from where it is.
			int kept = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(kept);
			lastY = event.getY(kept);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float span = span(event);
				// The guard skips a zero starting distance, which would divide by zero; for
				// example, a span growing from 200 to 300 at limit 2 sets the limit to 3.
				if (lastSpan > 0) {
					zoomState.setLimit(Math.max(1f, zoomState.getLimit() * span / lastSpan));
				}
				lastSpan = span;
			} else if (view.getWidth() > 0 && view.getHeight() > 0) {
				// A drag is measured as a share of the view; for example, 100 pixels on a
				// 500-pixel-wide view at limit 2 moves progress back by 0.1.
				float dx = (event.getX() - lastX) / view.getWidth();
				float dy = (event.getY() - lastY) / view.getHeight();
				zoomState.setProgress(zoomState.getProgress() - dx / zoomState.getLimit());
				zoomState.setMaxValue(zoomState.getMaxValue() - dy / zoomState.getLimit());
				lastX = event.getX();
				lastY = event.getY();
			}
			zoomState.notifyObservers();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Only the first two pointers count; the result is their straight-line distance in pixels.
	 */
	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
