/*
 * Hosts the four tab pages and keeps the radio group and the tab host in step both ways: checking
 * a button selects its tab, and a tab change checks its button. It publishes itself, its TabHost
 * and the screen size in static fields for other screens. start and navigateTo bring the running
 * instance forward with CLEAR_TOP and SINGLE_TOP instead of stacking a new one.
 */
package com.talnolia.jobs;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.nortetix.llkc.R;

/**
 * The main screen: a tab host with the home page (0), the message centre (1), "found" (2) and
 * "mine" (3), switched by the radio buttons of main_tab_group.
 */
public class ActivityNavigator extends TabActivity {

	public static final String TAB_HOME = "home";
	public static final String TAB_MSG = "msg";
	public static final String TAB_FOUND = "found";
	public static final String TAB_MINE = "mine";

	/**
	 * Position i must match the order in which onCreate adds the tabs, since both listeners map
	 * between button IDs and tab positions by index.
	 */
	private static final int[] TAB_BUTTONS = { R.id.main_tab_home, R.id.main_tab_msg, R.id.main_tab_found,
			R.id.main_tab_pcenter };

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to the instance being
	 * destroyed, so an older instance's destroy does not clear a newer one.
	 */
	public static ActivityNavigator instance;
	public static TabHost tabHost;
	public static float screenWidth;
	public static float screenHeight;

	private RadioGroup tabGroup;

	/**
	 * Opens the main screen from anywhere (also from an application context), carrying the
	 * intent's extras; an instance already running is brought back instead of a second one.
	 */
	public static void start(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		// setClass replaces any component already in the intent, so a notification's intent keeps
		// its extras but opens this screen.
		intent.setClass(context, ActivityNavigator.class);
		// setFlags replaces any earlier flags. CLEAR_TOP with SINGLE_TOP closes the screens above
		// a running instance and hands the intent to onNewIntent instead of creating a new
		// instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		BaseActivity.defaultWidth = metrics.widthPixels;
		BaseActivity.defaultHeight = metrics.heightPixels;

		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(TAB_HOME).setIndicator(getString(R.string.home))
				.setContent(new Intent(this, HomeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_MSG).setIndicator(getString(R.string.msg))
				.setContent(new Intent(this, MessageCenterActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_FOUND).setIndicator(getString(R.string.found))
				.setContent(new Intent(this, WebViewActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_MINE).setIndicator(getString(R.string.mine))
				.setContent(new Intent(this, PersonalCenterActivity.class)));

		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		// The two listeners do not loop: checking a button that is already checked does not call
		// this listener again.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_BUTTONS.length; i++) {
					if (TAB_BUTTONS[i] == checkedId) {
						tabHost.setCurrentTab(i);
					}
				}
			}
		});
		// A tab chosen in code (showTab, or a tab page's back key) checks its button too.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				tabGroup.check(TAB_BUTTONS[tabHost.getCurrentTab()]);
			}
		});
		// Always opens on the home tab; the intent's extras do not choose the tab here.
		showTab(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the newest extras, since SINGLE_TOP reuses
		// this activity.
		setIntent(intent);
	}

	/**
	 * index must be 0 to 3; any other value throws at the TAB_BUTTONS lookup.
	 */
	public void showTab(int index) {
		tabHost.setCurrentTab(index);
		tabGroup.check(TAB_BUTTONS[index]);
	}

	/**
	 * Shows a tab from a screen opened on top of this one: those screens are closed and this one
	 * comes back with the tab.
	 */
	public void navigateTo(int index) {
		// The tab switches first, then start closes any screens above this one and brings it back.
		showTab(index);
		start(this, null);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
