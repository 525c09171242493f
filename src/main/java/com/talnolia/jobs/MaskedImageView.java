/*
 * Draws its drawable through an alpha mask that a subclass supplies. onDraw stretches the drawable
 * to the view bounds inside an offscreen layer. It then draws the mask bitmap with DST_IN, so
 * image pixels survive only where the mask is opaque, and restores the layer. The mask comes from
 * createMask and is rebuilt only when it is missing or recycled; the Paint is likewise created
 * once and reused. decodeString builds the text passed to the log calls from encodedStrings.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A view that displays a bitmap drawable which can be masked by another bitmap
 * drawable.
 */
public abstract class MaskedImageView extends ImageView {
	public MaskedImageView(Context context) {
		super(context);
	}

	public MaskedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Bitmap maskBitmap;
	private Paint maskPaint;
	private static final Xfermode dstInXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		
		final Drawable drawable = getDrawable();
		
		
		// Logs the width and then the height on every draw, before the null check.
		ResourceUtils.logEvent(decodeString( 43,  3,  7),	decodeString( 45,  54,  0) + getWidth());
		ResourceUtils.logEvent(decodeString( 43,  3,  7),	decodeString( 42,  -encodedStrings[78], stringKey & 0x2f) + getHeight());
		
		
		
		if (drawable == null) {
			return;
		}

		try {
			// Built lazily on the first draw that has a drawable; bitmap filtering is turned off
			// for the mask draw.
			if (maskPaint == null) {
				maskPaint = new Paint();
				maskPaint.setFilterBitmap(false);
				maskPaint.setXfermode(dstInXfermode);
			}

			// Draw into an offscreen layer so the mask only affects this drawable :
			final int saveCount = canvas.saveLayer(0, 0, getWidth(),
					getHeight(), null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			// The drawable is stretched to the whole view, without regard to the ImageView scale
			// type.
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
			// A cached mask is kept across size changes and is rebuilt only when it is absent or
			// recycled.
			if (maskBitmap == null || maskBitmap.isRecycled()) {
				maskBitmap = createMask();
			}
			// DST_IN keeps what is already in the layer, scaled by the mask's alpha, and clears it
			// wherever the mask is transparent.
			canvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);

			// Restore the saved layer :
			canvas.restoreToCount(saveCount);
		} 
		catch(Exception e) {
			// An exception raised while masking is printed to standard output instead of being
			// passed on.
			StringBuilder builder = new StringBuilder().append(decodeString( 0,  0,  65));
			System.out.println(decodeString( stringKey & 0x7f,  43,  84) + builder);
		}
		
	}

	/**
	 * Creates the mask bitmap that is drawn over the image with DST_IN.
	 * 
	 * @return masking bitmap
	 */
	public abstract Bitmap createMask();

	/**
	 * Returns an interned string of 51 - lengthOffset chars. The first char is firstCharOffset +
	 * 65, and each following char equals the previous one minus the next table entry minus 123,
	 * reading from index 88 - indexOffset onward.
	 */
	private static String decodeString(int lengthOffset, int firstCharOffset, int indexOffset) {
		short[] table = encodedStrings;
		int pos = 0;
		int index = 88 - indexOffset;
		int length = 51 - lengthOffset;
		int current = firstCharOffset + 65;
		char[] chars = new char[length];
		int last = length - 1;
		if (table == null) {
			current = current + -index++ - 123;
		}
		while (true) {
			chars[pos] = (char) current;
			if (pos == last) {
				return new String(chars).intern();
			}
			pos++;
			short delta = table[index];
			index++;
			current = current + -delta - 123;
		}
	}

	private static final short[] encodedStrings = {97, 5, -57, -96, -126, -111, -121, -134, -98, -156, -121, -114, -128, -116, -86,
			-174, -111, -126, -115, -124, -136, -70, -123, -174, -123, -108, -131, -126, -127, -112, -128, -116, -52,
			-207, -118, -44, -191, -137, -106, -145, -36, -210, -109, -134, -111, -51, -205, -110, -121, -145, -101,
			-132, -116, -122, -55, -189, -130, -134, -116, -111, -138, -57, -109, -177, -142, -119, -141, -36, -164,
			-118, -87, -152, -94, -120, -127, -121, -124, -135, -39, -149, -97, -169, -106, -145, -101, -124, -133,
			-116, -109, -118, -139, -111, 211};
	private static int stringKey = 159;

}
