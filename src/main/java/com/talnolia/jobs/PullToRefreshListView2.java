/*
 * A pull-to-refresh wrapper whose child is a ListView subclass with the id R.id.listview.
 * InternalListView sends setEmptyView to the enclosing view and reaches ListView's own handling
 * only through setEmptyViewInternal. It also exposes the protected getContextMenuInfo so that the
 * wrapper can return the list's context menu info.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

import com.nortetix.llkc.R;

public class PullToRefreshListView2 extends
		PullToRefreshAdapterViewBase {

	public PullToRefreshListView2(Context context) {
		super(context);
	}

	public PullToRefreshListView2(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context,
			AttributeSet attrs) {
		return createListView( context, attrs );
	}
	
	protected final ListView createListView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// Every instance is given the same id, R.id.listview.
		lv.setId(R.id.listview);
		return lv;
	}
	
	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast holds because createRefreshableView always builds an InternalListView.
		return ((InternalListView)getRefreshableViewInternal()).getContextMenuInfo();
	}
	
	class InternalListView extends ListView implements
			EmptyViewHost {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Forwarded to the enclosing view instead of being handled by ListView.
			PullToRefreshListView2.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			// Overridden as public so that the enclosing class can call ListView's protected
			// method.
			return super.getContextMenuInfo();
		}
	}
}
