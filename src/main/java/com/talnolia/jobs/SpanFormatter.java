/*
 * Wraps message text in a SpannableString without adding any spans, whatever context and size are
 * passed, so callers always get a spannable type.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.text.SpannableString;

/**
 * Formats message text for the message list. The app ships no emoticon images, so the text is
 * kept as it is.
 */
public class SpanFormatter {

	/** The text as a spannable string, or null for null text. */
	public static SpannableString addEmoticonsSized(String text, Context context, int size) {
		if (text == null) {
			return null;
		}
		return new SpannableString(text);
	}
}
