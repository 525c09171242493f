/*
 * Builds the help menu and swaps layouts within one window. Tapping the software help row replaces
 * the content with the software help page. Back, from the hardware key or the title's back view,
 * returns to the menu instead of closing. The showingSoftwareHelp flag tells onBackPressed which
 * layout is on screen. The contact row opens ContactActivity, and analytics page time is recorded
 * by hand under PAGE_NAME in onResume and onPause.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

/**
 * Help: a menu (usehelp) with the software help, shown in place (softwarehelp) until back, and
 * the contact page.
 */
public class HelpActivity extends BaseActivity {

	/**
	 * The name the screen is registered and closed under, and the page name reported to analytics.
	 */
	public static final String PAGE_NAME = "usehelp";

	/**
	 * True only while the software help layout is shown; showMenu clears it.
	 */
	boolean showingSoftwareHelp = false;

	public static void start(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, HelpActivity.class);
		// With SINGLE_TOP, an instance already on top of the task receives the intent instead of a
		// new one being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		register(PAGE_NAME, getSelf());
		// Turns off automatic per-activity tracking, so page timing comes only from the
		// onPageStart and onPageEnd calls below.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		showMenu();
	}

	private void showMenu() {
		showingSoftwareHelp = false;
		setContentView(R.layout.usehelp);
		// Must run after setContentView: it looks up title_tv and back in the layout just set, and
		// each new layout needs its back listener set again.
		initTitle(R.string.use_help);
		findViewById(R.id.usehelp_relayout_softwarehelp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showingSoftwareHelp = true;
				setContentView(R.layout.softwarehelp);
				initTitle(R.string.software_help);
			}
		});
		findViewById(R.id.usehelp_relayout_contact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactActivity.start(getSelf(), null);
			}
		});
	}

	private void initTitle(int title) {
		((TextView) findViewById(R.id.title_tv)).setText(title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// From the software help page, back only rebuilds the menu; the activity is closed only
		// from the menu.
		if (showingSoftwareHelp) {
			showMenu();
			return;
		}
		closeActivity(PAGE_NAME);
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	/**
	 * This screen opens no dialogs, so these BaseActivity dialog hooks do nothing and the listener
	 * factories return null.
	 */
	@Override
	public void setupListener(AlertDialog dialog, int layoutId, String name, String key) {
	}

	@Override
	public void bindListener(AlertDialog dialog, int layoutId, String name, String key) {
	}

	@Override
	public View.OnClickListener createCancelListener(AlertDialog dialog, int layoutId, String name) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(AlertDialog dialog, int layoutId, String name) {
		return null;
	}
}
