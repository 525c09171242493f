/*
 * Shows HTML as styled text and reports whether a touch landed on a link. LinkTouchMethod, once
 * set as the view's movement method, handles down and up events on ClickableSpans and sets the
 * view's linkTouched flag. onTouchEvent clears that flag before passing the event to TextView.
 * When preferLinkTouch is on, it returns the flag, so touches outside links are not consumed.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class HtmlTextView extends TextView {

	boolean linkTouched;
	boolean preferLinkTouch = true;

	public HtmlTextView(Context context) {
		super(context);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared before each event so that the flag reflects only the current event.
		linkTouched = false;
		boolean superTouch = super.onTouchEvent(event);
		
		// When preferLinkTouch is true, TextView's own result is thrown away.
		return preferLinkTouch ? linkTouched : superTouch;
		
	}

	public void setTextViewHTML(String html)
	{
	    CharSequence sequence = Html.fromHtml(html);
	    SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
	    setText(strBuilder);
	}

	public static class LinkTouchMethod extends LinkMovementMethod {
		
		static LinkTouchMethod instance;

		/**
		 * Created lazily on first use and shared by every widget.
		 */
		public static LinkTouchMethod getInstance() {

			if (instance == null) {

				instance = new LinkTouchMethod();

			}

			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {

			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Converts the touch point to layout coordinates by removing padding and adding
				// scroll, then finds the character offset under it.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] link = buffer.getSpans(off, off,
						ClickableSpan.class);

				if (link.length != 0) {
					// An up event fires the first span found, while a down event only selects that
					// span's range to highlight it.
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(
								buffer,
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]));
					}

					if (widget instanceof HtmlTextView) {
						((HtmlTextView) widget).linkTouched = true;
					}
					return true;
				} else {
					// Outside any link the selection is cleared and Touch still scrolls, but false
					// is returned so the event is not claimed.
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					return false;
				}
			}
			return Touch.onTouchEvent(widget, buffer, event);
		}
	}
}
