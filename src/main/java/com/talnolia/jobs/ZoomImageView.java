/*
 * Draws a bitmap zoomed and panned as an ObservableFloatState directs. setZoomState subscribes the
 * view to the state, and each notification only invalidates, so drawing happens in onDraw. onDraw
 * maps the state to a source rectangle in the bitmap and a target rectangle in the view, then
 * clips both where the source runs off the bitmap's edges.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws one bitmap zoomed and panned by an ObservableFloatState: progress and maxValue are the
 * horizontal and vertical centre (0 to 1 of the bitmap) and limit is the zoom, 1 showing the whole
 * bitmap fitted in the view. It redraws whenever the state notifies.
 */
public class ZoomImageView extends View implements Observer {

	/**
	 * FILTER_BITMAP_FLAG smooths the bitmap when it is scaled.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private Bitmap bitmap;
	private ObservableFloatState zoomState;

	public ZoomImageView(Context context) {
		super(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ObservableFloatState state) {
		if (zoomState != null) {
			// The view stops observing the old state so that the old state's changes no longer
			// redraw it.
			zoomState.deleteObserver(this);
		}
		zoomState = state;
		zoomState.addObserver(this);
		invalidate();
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Nothing is drawn before layout gives the view a size, or while the bitmap or the state
		// is missing.
		if (bitmap == null || zoomState == null || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// The bitmap's width-to-height ratio is divided by the view's; for example, a 2:1 bitmap
		// in a 1:1 view gives 2.
		float aspect = ((float) bitmapWidth / bitmapHeight) / ((float) viewWidth / viewHeight);
		// zoomX and zoomY are view pixels per bitmap pixel on each axis, since the source spans
		// viewWidth / zoomX bitmap pixels.
		float zoomX = zoomState.scaleLimit(aspect) * viewWidth / bitmapWidth;
		float zoomY = zoomState.divideLimit(aspect) * viewHeight / bitmapHeight;

		// The source is centred on the state's point; for example, a 1000-pixel-wide bitmap in a
		// 500-pixel view at progress 0.5 and zoomX 1 gives left 250 and right 750.
		src.left = (int) (zoomState.getProgress() * bitmapWidth - viewWidth / (zoomX * 2));
		src.top = (int) (zoomState.getMaxValue() * bitmapHeight - viewHeight / (zoomY * 2));
		src.right = (int) (src.left + viewWidth / zoomX);
		src.bottom = (int) (src.top + viewHeight / zoomY);
		dst.set(0, 0, viewWidth, viewHeight);

		// The parts of the source outside the bitmap are cut off, and the target shrinks with them.
		if (src.left < 0) {
			// For example, a source left of -100 at zoomX 2 moves the target's left edge in by 200
			// pixels.
			dst.left += -src.left * zoomX;
			src.left = 0;
		}
		if (src.right > bitmapWidth) {
			dst.right -= (src.right - bitmapWidth) * zoomX;
			src.right = bitmapWidth;
		}
		if (src.top < 0) {
			dst.top += -src.top * zoomY;
			src.top = 0;
		}
		if (src.bottom > bitmapHeight) {
			dst.bottom -= (src.bottom - bitmapHeight) * zoomY;
			src.bottom = bitmapHeight;
		}
		canvas.drawBitmap(bitmap, src, dst, paint);
	}
}
