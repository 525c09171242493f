/*
 * Splits setEmptyView into a call that goes to the host and the view's own built-in empty-view
 * handling.
 */
package com.talnolia.jobs;

import android.view.View;

public interface EmptyViewHost {

	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}
