/*
 * Shows the job report form for the job whose ids arrive as intent extras, and sends the chosen
 * reason and note in a background task. onCreate registers the page name and sets up analytics,
 * then loads the layout, reads the extras and wires the views in that order. The submit click
 * starts a ReportTask, whose result either closes the screen or keeps it open with a failure
 * toast. Analytics page tracking starts in onResume and ends in onPause under REPORT_PAGE_NAME,
 * and onBackPressed passes that same name to closeActivity.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import org.json.JSONException;

/**
 * "Report this job", opened from JobDetailActivity with the job's id and source id: the user picks
 * a reason, adds a note, and the report goes to the server through UpdateApi.submitReport.
 */
public class ContactActivity2 extends BaseActivity {
	public static final String REPORT_PAGE_NAME = "report";

	String jobId, sourceId;
	RadioButton fakeButton, fullButton, otherButton;
	EditText contentText;

	/**
	 * A null intent is replaced by an empty one, so the screen opens with no extras and jobId
	 * stays null. setFlags replaces any flags already on the caller's intent. SINGLE_TOP reuses an
	 * instance that is already at the top of the stack.
	 */
	public static void start(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, ContactActivity2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		register(REPORT_PAGE_NAME, getSelf());
		// Turning off automatic per-activity timing lets the onPageStart and onPageEnd calls in
		// onResume and onPause count this screen as a named page.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.repct_activity);
		readExtras(getIntent().getExtras());
		initViews();
	}

	/**
	 * The caller's two keys are built by its hidden decode tables; the job id's key is the shorter
	 * one (8 against 10 characters, as JobDetailActivity's report listener states).
	 */
	private void readExtras(Bundle extras) {
		if (extras == null) {
			return;
		}
		// shortKey holds the shortest key seen so far, and longKey takes the key it displaced or
		// any later key that is not shorter. For example, with keys of length 10 then 8, the 10 is
		// pushed into longKey. With a third key of length 12, longKey becomes that one. With a
		// single extra, longKey and sourceId stay null.
		String shortKey = null, longKey = null;
		for (String key : extras.keySet()) {
			if (shortKey == null || key.length() < shortKey.length()) {
				longKey = shortKey;
				shortKey = key;
			} else {
				longKey = key;
			}
		}
		jobId = extras.getString(shortKey);
		sourceId = longKey == null ? null : extras.getString(longKey);
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.report);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		fakeButton = (RadioButton) findViewById(R.id.xujia);
		fullButton = (RadioButton) findViewById(R.id.zhaoman);
		otherButton = (RadioButton) findViewById(R.id.qita);
		contentText = (EditText) findViewById(R.id.input_et);
		findViewById(R.id.tijiao_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls through to otherButton when neither of the first two is checked, so a form
				// sent with no choice reports the third reason's text.
				RadioButton reason = fakeButton.isChecked() ? fakeButton
						: fullButton.isChecked() ? fullButton : otherButton;
				// The note is trimmed and may be empty. Each click starts another ReportTask, so
				// repeated taps send repeated reports.
				new ReportTask(reason.getText().toString(), contentText.getText().toString().trim()).execute();
			}
		});
	}

	class ReportTask extends AsyncTask<Void, Void, Boolean> {
		String reason, content;

		ReportTask(String reason, String content) {
			this.reason = reason;
			this.content = content;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Runs off the main thread and reads AppConfig.city at send time. A JSONException
				// is printed and counts as a failed send.
				return UpdateApi.getInstance(getSelf()).submitReport(jobId, sourceId, reason, content, AppConfig.city);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			// On success the screen closes through onBackPressed, which also runs closeActivity.
			// On failure the form keeps its input for another try.
			if (sent) {
				ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getSelf(), R.string.report_con));
				onBackPressed();
			} else {
				ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getSelf(), R.string.submit_fail));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(REPORT_PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(REPORT_PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Paired with the register call in onCreate under the same page name.
		closeActivity(REPORT_PAGE_NAME);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	/**
	 * The dialog hooks that BaseActivity requires do nothing here, and the two listener factories
	 * return null.
	 */
	@Override
	public void setupListener(AlertDialog dialog, int id, String key, String value) {
	}

	@Override
	public void bindListener(AlertDialog dialog, int id, String key, String value) {
	}

	@Override
	public View.OnClickListener createCancelListener(AlertDialog dialog, int id, String key) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(AlertDialog dialog, int id, String key) {
		return null;
	}
}
