/*
 * Shows the user's first résumé. onCreate builds the page and starts ResumeLoadTask. The task
 * shows a progress dialog, fills AppCache.resumeList through UpdateApi when that list is empty,
 * and fetches the full résumé of the list's first entry. Back on the UI thread it dismisses the
 * dialog, then either shows a nodata toast or passes the résumé to bindResume. The task,
 * onBackPressed and onDestroy share progressDialog, and each dismisses it if it is showing.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * My résumé: the first of the user's résumés that login put in AppCache.resumeList (fetched here
 * when the list is still empty), loaded in full from the server and shown.
 */
public class ResumeActivity extends BaseActivity {

	public static final String PAGE_NAME = "myresume";

	ProgressDialog progressDialog = null;
	FinalBitmap imageLoader;

	/**
	 * A null intent is replaced, so callers may pass null when they have no extras to send.
	 */
	public static void start(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, ResumeActivity.class);
		// SINGLE_TOP reuses the résumé screen if it is already on top of the stack instead of
		// stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		register(PAGE_NAME, getSelf());
		// Automatic activity timing is turned off because onResume and onPause report this page by
		// name through onPageStart and onPageEnd.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.myresume);
		imageLoader = FinalBitmap.create(this);
		imageLoader.configLoadingImage(R.drawable.head_default);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.myresume);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Loading starts on every onCreate, so a recreated activity fetches the résumé again.
		new ResumeLoadTask().execute();
	}

	class ResumeLoadTask extends AsyncTask<Object, Object, JobItem> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only when none exists; onPostExecute and onBackPressed set the
			// field back to null after dismissing it.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getSelf());
			}
			// Cancelling only hides the dialog; the task still runs and still calls onPostExecute.
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
			progressDialog.show();
		}

		@Override
		protected JobItem doInBackground(Object... params) {
			try {
				UpdateApi api = UpdateApi.getInstance(getSelf());
				// The list is fetched only when it is empty, so a list that is already cached is
				// reused and not refreshed.
				if (AppCache.resumeList.isEmpty()) {
					List<JobItem> resumes = api.getResumeList(AppConfig.account, AppConfig.password);
					// A null answer adds nothing, the list stays empty, and the method falls
					// through to return null.
					if (resumes != null) {
						AppCache.resumeList.addAll(resumes);
					}
				}
				if (!AppCache.resumeList.isEmpty()) {
					// Only the first résumé in the list is loaded, by its id.
					return api.getResume(AppConfig.account, AppConfig.password, AppCache.resumeList.get(0).getId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JobItem resume) {
			// The field is nulled so that a later task builds a fresh dialog.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A null result covers an empty list, a failed fetch and a JSON error alike, and all
			// of them show the same toast.
			if (resume == null) {
				ToastHelper.getInstance().showToastById(getSelf(), R.string.nodata);
				return;
			}
			bindResume(resume);
		}
	}

	void bindResume(JobItem resume) {
		ImageView photo = (ImageView) findViewById(R.id.myresume_imgv_photo);
		// The head image is loaded only when ResourceUtils.matchesPatternTwo accepts it; otherwise
		// the default head drawable is set.
		if (ResourceUtils.matchesPatternTwo(resume.head)) {
			imageLoader.display(photo, resume.head);
		} else {
			photo.setImageResource(R.drawable.head_default);
		}
		((TextView) findViewById(R.id.myresume_tv_name)).setText(resume.rName);
		((TextView) findViewById(R.id.myresume_tv_sex)).setText(resume.sex);
		((TextView) findViewById(R.id.myresume_tv_birth)).setText(resume.birth);
		((TextView) findViewById(R.id.myresume_tv_local)).setText(resume.local);
		((TextView) findViewById(R.id.myresume_tv_telnum)).setText(resume.phone);
		((TextView) findViewById(R.id.myresume_tv_education)).setText(resume.education);
		((TextView) findViewById(R.id.myresume_tv_workexperience)).setText(resume.workExperience);
		((TextView) findViewById(R.id.myresume_tv_expectpost)).setText(resume.expectPost);
		((TextView) findViewById(R.id.myresume_tv_expectsalary)).setText(resume.expectSalary);
		((TextView) findViewById(R.id.myresume_tv_myexperience)).setText(resume.experience);
		((TextView) findViewById(R.id.myresume_tv_selfassessment)).setText(resume.evaluation);
	}

	@Override
	protected void onDestroy() {
		// A dialog that is still showing when the activity is destroyed would leak its window, so
		// it is dismissed before super.onDestroy.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// The page is closed by its registered name before the normal back handling finishes the
		// activity.
		closeActivity(PAGE_NAME);
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd pairs with the onPageStart in onResume, so time on this page is counted only
		// while it is visible.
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
	 * The four dialog hooks that BaseActivity requires are left empty or return null here.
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
