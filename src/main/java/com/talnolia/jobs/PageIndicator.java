/*
 * Shows a row of dot images for a paged view. setupDots creates dotCount dots in the normal state
 * and marks the first one as focused. setPageIndex then moves the focused image to the index it is
 * given, and pageCount bounds which indexes it accepts.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortetix.llkc.R;

public class PageIndicator extends LinearLayout {
	
	private ImageView dotViews[];
	private int[] dotDrawables = { R.drawable.dot_normal, R.drawable.dot_focused };

	int pageCount = 0;
	
	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageIndicator(Context context) {
		super(context);
	}
	
	public void setupDots(Context context, int dotCount, int dotDrawable) {
		
		pageCount = dotCount;
		
		dotViews = new ImageView[dotCount];
		
		for (int i = 0; i < dotCount; i++) {
			
			// Size and margins are raw pixels, 15 each, with no density scaling.
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(15, 15); 
			dotParams.setMargins(15, 15, 0, 0); 
			
			ImageView dot = new ImageView(context);
			dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			dot.setImageResource(dotDrawables[0]);
			
			dot.setLayoutParams(dotParams);
			
			dotViews[i] = dot;
			
			this.addView(dot);
		}
		
		if (dotCount > 0) {
			dotViews[0].setImageResource(dotDrawables[1]);
		}
		
	}
	
	public void setPageIndex(int index) {
		// An index outside the valid range is ignored, including any index before setupDots has
		// run, when pageCount is 0.
		if(index < pageCount && index >= 0) {
			for(int i = 0; i < pageCount; i++) {
				dotViews[i].setImageResource(dotDrawables[0]);
			}
			dotViews[index].setImageResource(dotDrawables[1]);
			this.postInvalidate();
		}
	}
}
