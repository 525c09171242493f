/*
 * Runs once per launch and then finishes, so it does not stay on the back stack; the main screen
 * is started before finish, which keeps an activity in the task.
 */
package com.nortetix.llkc;

import android.app.Activity;
import android.os.Bundle;

import com.nortetix.llkc.ui.LLKCApplication;
import com.talnolia.jobs.ActivityNavigator;

/**
 * The launcher. It starts the background load of the city data, turns push back on when the last
 * run ended through the settings' exit (which stops push and clears the started flag), and opens
 * the main screen with this intent's extras (a notification's, when one started the app).
 */
public class AppStart extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		LLKCApplication application = (LLKCApplication) getApplication();
		application.startLoadTask();
		// Setting the flag back to true before resumePush means the next launch skips this branch
		// until another settings exit clears the flag.
		if (!application.isFirstRun()) {
			application.setFirstRun(true);
			application.resumePush();
		}
		ActivityNavigator.start(this, getIntent());
		finish();
	}
}
