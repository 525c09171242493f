/*
 * Sizes an ImageView so that its drawable keeps its aspect ratio and stays inside the limits given
 * to setMaxWidth and setMaxHeight. The overrides copy those limits into fields because onMeasure
 * needs them. onMeasure lets ImageView measure first. Unless the parent fixes a dimension exactly,
 * it then replaces that result with a size worked out from the drawable's intrinsic size, scaled
 * by display density through dpToPx.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ConstrainedImageView extends ImageView {



	/**
	 * Zero until setMaxWidth is called, and a zero limit makes the measured width and height
	 * collapse to zero; the same holds for maxHeight.
	 */
	private int maxWidth;
	private int maxHeight;

	private Context context;

	public ConstrainedImageView(Context context, AttributeSet arg1, int arg2) {
		super(context, arg1, arg2);
		this.context = context;
	}

	public ConstrainedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ConstrainedImageView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void setMaxWidth(int maxpixels) {
		super.setMaxWidth(maxpixels);

		this.maxWidth = maxpixels;
	}

	@Override
	public void setMaxHeight(int maxpixels) {
		super.setMaxHeight(maxpixels);

		this.maxHeight = maxpixels;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Scale image to fit within bounds, keeping aspect ratio constant.

		Drawable drawable = getDrawable();

		if (drawable != null) {

			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);

			// When either dimension is fixed by the parent, ImageView's own measurement is kept as
			// it is.
			if (widthMode == MeasureSpec.EXACTLY
					|| heightMode == MeasureSpec.EXACTLY) {

				// TODO should the image be constrained if we are setting exact
				// bounds?
				return;

			}

			int analyticMaxHeight = maxHeight;

			int analyticMaxWidth = maxWidth;

			// An AT_MOST parent size can only tighten the configured maximum, while UNSPECIFIED
			// leaves the configured value alone.
			if (widthMode == MeasureSpec.AT_MOST) {

				analyticMaxWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth);

			}

			if (heightMode == MeasureSpec.AT_MOST) {

				analyticMaxHeight = Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight);
				
			}

			// The intrinsic size is treated as dp and converted to pixels before the ratio is
			// taken.
			int intrinsicWidth = drawable.getIntrinsicWidth();
			intrinsicWidth = dpToPx(context, intrinsicWidth);
			int intrinsicHeight = drawable.getIntrinsicHeight();
			intrinsicHeight = dpToPx(context, intrinsicHeight);

			float intrinsicRatio = (float) intrinsicWidth
					/ (float) intrinsicHeight;

			// Width is raised to the suggested minimum and capped at the maximum, height follows
			// from the ratio, and width is then rederived from the capped height; e.g. 200x100 px
			// with ratio 2 and maxHeight 50 gives height 50, width 100.
			int measuredWidth = Math.min(Math.max(intrinsicWidth,
					getSuggestedMinimumWidth()), analyticMaxWidth);

			int measuredHeight = (int) (measuredWidth / intrinsicRatio);

			measuredHeight = (int) Math.max(measuredHeight,
					getSuggestedMinimumHeight());

			measuredHeight = Math.min(measuredHeight, analyticMaxHeight);

			measuredWidth = (int) (measuredHeight * intrinsicRatio);

			// Raising height to the suggested minimum can push the rederived width past the limit,
			// so width is capped again and height recomputed.
			if(measuredWidth > analyticMaxWidth) {
				
				measuredWidth = analyticMaxWidth;
				measuredHeight = (int) (measuredWidth / intrinsicRatio);
				
			}

			setMeasuredDimension(measuredWidth, measuredHeight);

		}

	}
	/**
	 * Rounds to the nearest pixel, e.g. 9 dp at density 1.5 gives (int)(13.5 + 0.5) = 14.
	 */
	public int dpToPx(Context context, float dp) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dp * scale + 0.5f);
	}

}
