/*
 * Drives one pull-to-refresh indicator through its states by calls from outside. pullToRefresh and
 * releaseToRefresh switch the label and the arrow angle, refreshing swaps the arrow for the
 * progress bar, and reset restores the pulling look. Labels are kept in fields and shown only when
 * a state method runs.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortetix.llkc.R;

/**
 * Header or footer of PullToRefreshBase: an arrow, a progress bar and a label that follow the pull
 * state. The footer's arrow points the other way.
 */
public class LoadingLayout extends FrameLayout {

	private final ImageView arrowView;
	private final ProgressBar progressBar;
	private final TextView labelView;

	private String releaseLabel;
	private String pullLabel;
	private String refreshingLabel;

	/** Arrow angle while pulling; the arrow turns half a circle when a release would refresh. */
	private final float pullRotation;

	public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel,
			String refreshingLabel) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		arrowView = (ImageView) findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		labelView = (TextView) findViewById(R.id.pull_to_refresh_text);
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;
		// Only MODE_PULL_FROM_END flips the arrow; every other mode uses the header angle of 0.
		pullRotation = (mode == PullToRefreshBase.MODE_PULL_FROM_END) ? 180.0F : 0.0F;
		// Called after the labels are assigned, so the first text shown is the pull label.
		reset();
	}

	public void reset() {
		labelView.setText(pullLabel);
		arrowView.setRotation(pullRotation);
		arrowView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	public void pullToRefresh() {
		labelView.setText(pullLabel);
		arrowView.setRotation(pullRotation);
	}

	public void releaseToRefresh() {
		labelView.setText(releaseLabel);
		// Adds half a turn to the base angle: a header arrow goes from 0 to 180, and a footer
		// arrow from 180 to 360, the same as a header's 0.
		arrowView.setRotation(pullRotation + 180.0F);
	}

	public void refreshing() {
		labelView.setText(refreshingLabel);
		// INVISIBLE, unlike GONE, keeps the arrow's space in the layout.
		arrowView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void setPullLabel(String pullLabel) {
		// Takes effect at the next reset or pullToRefresh; the text on screen is not changed here.
		this.pullLabel = pullLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setTextColor(int color) {
		labelView.setTextColor(color);
	}
}
