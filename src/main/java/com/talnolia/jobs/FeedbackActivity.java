/*
 * The submit click trims the text, rejects an empty one with a hint toast, and starts a
 * FeedbackTask. That task shows a cancelable progress dialog, sends the text through
 * UpdateApi.getServerMessage with "" as the first argument, and back on the main thread dismisses
 * the dialog before acting on the reply. The task, onBackPressed and onDestroy share the
 * progressDialog field, and each dismisses it if it is showing. Page registration, analytics and
 * closeActivity follow the same pattern as the other screens, under PAGE_NAME.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import org.json.JSONException;

/**
 * Feedback: the user's text goes to the server as a message; the server's answer is shown and the
 * screen closes, or the failure is told and the text kept.
 */
public class FeedbackActivity extends BaseActivity {

	public static final String PAGE_NAME = "advicefeedback";

	EditText adviceInput;
	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		register(PAGE_NAME, getSelf());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.advicefeedbacktitle);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.advicefeedback);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		adviceInput = (EditText) findViewById(R.id.advicefeedback);
		findViewById(R.id.commitadvice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = adviceInput.getText().toString().trim();
				// The content is already trimmed, so input made only of whitespace is rejected
				// too.
				if ("".equals(content)) {
					ToastHelper.getInstance().showToastById(getSelf(), R.string.hinit_input);
					return;
				}
				new FeedbackTask(content).execute();
			}
		});
	}

	class FeedbackTask extends AsyncTask<Object, Object, String> {
		String content;

		FeedbackTask(String content) {
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An existing dialog is reused only if an earlier run left one behind, because
			// onPostExecute and onBackPressed set the field to null after dismissing it.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getSelf());
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.propt_now));
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			try {
				// A JSONException is printed and becomes null. onPostExecute treats that the same
				// as a null reply, as a failure.
				return UpdateApi.getInstance(getSelf()).getServerMessage("", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Guards against a dialog already dismissed by onBackPressed or cancelled by the user.
			// A cancelled dialog is not showing, so the field stays set and the next onPreExecute
			// reuses it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result == null) {
				ToastHelper.getInstance().showToastById(getSelf(), R.string.submit_fail);
				return;
			}
			// The server's own reply text becomes the toast, then the screen closes.
			ToastHelper.getInstance().showToast(getSelf(), result);
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing so it is not left attached to the window of a
		// destroyed activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The dialog is dismissed before closeActivity and super, so a pending dialog does not
		// outlive the screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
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
	 * The dialog hooks of BaseActivity are not used on this screen.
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
