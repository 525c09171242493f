/*
 * initViews reads each box's starting state from LLKCApplication, never from AppConfig, and gives
 * each row a click handler that writes to both. Registration under PAGE_NAME opens in onCreate and
 * closes on back. MobclickAgent page timing runs from onResume to onPause. The dialog hooks that
 * BaseActivity requires are left empty.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

/**
 * Message settings: new-job messages, system messages, sound and vibration. Each row toggles its
 * box, stores it in the application's preferences and copies it into AppConfig, where the
 * notifications read it (job: notify, system: autoUpdate, sound: sound, vibration: showTips).
 */
public class MessageSettingsActivity extends BaseActivity {

	public static final String PAGE_NAME = "msgsetting";

	CheckBox jobBox;
	CheckBox sysBox;
	CheckBox soundBox;
	CheckBox shakeBox;

	/**
	 * Reuses a caller's intent, but setFlags replaces any flags it carried with SINGLE_TOP. A
	 * launch while this screen is on top then reuses it instead of stacking a copy.
	 */
	public static void start(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, MessageSettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		register(PAGE_NAME, getSelf());
		// Automatic activity timing is turned off because this screen reports its page start and
		// end itself in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.msgsetting);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.msgsetting);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final LLKCApplication app = LLKCApplication.getInstance();
		jobBox = (CheckBox) findViewById(R.id.msgsetting_checkbox_job);
		sysBox = (CheckBox) findViewById(R.id.msgsetting_checkbox_sys);
		soundBox = (CheckBox) findViewById(R.id.msgsetting_checkbox_sound);
		shakeBox = (CheckBox) findViewById(R.id.msgsetting_checkbox_shake);
		jobBox.setChecked(app.isNotifyEnabled());
		sysBox.setChecked(app.isAutoUpdate());
		soundBox.setChecked(app.isSoundEnabled());
		shakeBox.setChecked(app.isShowTips());

		findViewById(R.id.msgsetting_relayout_job).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole row is the touch target; the state is read back after toggle so both
				// stores get the new value.
				jobBox.toggle();
				app.setNotifyEnabled(jobBox.isChecked());
				AppConfig.notifyEnabled = jobBox.isChecked();
			}
		});
		findViewById(R.id.msgsetting_relayout_sys).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sysBox.toggle();
				app.setAutoUpdate(sysBox.isChecked());
				AppConfig.autoUpdate = sysBox.isChecked();
			}
		});
		findViewById(R.id.msgsetting_relayout_sound).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundBox.toggle();
				app.setSoundEnabled(soundBox.isChecked());
				AppConfig.soundEnabled = soundBox.isChecked();
			}
		});
		findViewById(R.id.msgsetting_relayout_shake).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shakeBox.toggle();
				app.setShowTips(shakeBox.isChecked());
				// One box drives two flags: showTips and vibrateEnabled both take its state, while
				// the application keeps it only as showTips.
				AppConfig.showTips = AppConfig.vibrateEnabled = shakeBox.isChecked();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Ends the registration made in onCreate before the activity itself finishes.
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
	 * This screen opens no BaseActivity dialogs, so these hooks do nothing and the listener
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
