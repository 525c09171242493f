/*
 * Loads the current user into seven text fields and the head image. When no user is logged in, a
 * blank user carrying the stored account and password is loaded instead. Save checks the name,
 * writes the fields into a serialized copy of the user and hands the copy to SaveTask. Only a true
 * result replaces user and AppConfig.currentUser, saves the user through the application and
 * leaves the screen. A picked image is scaled, shown and sent by UploadTask, whose returned head
 * address is set on user. showProgress and hideProgress share one dialog between both tasks.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.io.FileNotFoundException;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * Edits the logged-in user's profile (name, sex, birth date, phone, e-mail, address, signature)
 * and head photo. Saving sends the profile to the server and, once it accepts, keeps it as the
 * current user; a photo picked from the gallery is uploaded at once and becomes the head.
 */
public class ProfileEditActivity extends BaseActivity {

	public static final String PAGE_NAME = "personaledit";
	/**
	 * Ties the gallery pick started by the head row to its answer in onActivityResult.
	 */
	private static final int REQUEST_PICK = 1;

	/**
	 * The same object as AppConfig.currentUser when a user is logged in, so changes made to it,
	 * such as setHead in UploadTask, show there too.
	 */
	CacheEntity user;
	EditText nameInput, sexInput, birthInput, phoneInput, emailInput, addressInput, signInput;
	ImageView headImage;
	FinalBitmap imageLoader;
	ProgressDialog progressDialog = null;

	public static void start(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, ProfileEditActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		register(PAGE_NAME, getSelf());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.personaledit);
		user = AppConfig.currentUser;
		// With no current user, a blank entity still carries the stored account and password, so
		// the copy that SaveTask sends has them.
		if (user == null) {
			user = new CacheEntity();
			user.setArccount(AppConfig.account);
			user.setPrassWord(AppConfig.password);
		}
		imageLoader = FinalBitmap.create(this);
		imageLoader.configLoadingImage(R.drawable.head_default);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.myedit);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		nameInput = (EditText) findViewById(R.id.per_text_name);
		sexInput = (EditText) findViewById(R.id.per_text_sex);
		birthInput = (EditText) findViewById(R.id.per_text_date);
		phoneInput = (EditText) findViewById(R.id.per_text_tel);
		emailInput = (EditText) findViewById(R.id.per_text_email);
		addressInput = (EditText) findViewById(R.id.per_text_addres);
		signInput = (EditText) findViewById(R.id.per_text_sign);
		headImage = (ImageView) findViewById(R.id.per_info);
		nameInput.setText(user.getUname());
		sexInput.setText(user.getSex());
		birthInput.setText(user.getBirth());
		phoneInput.setText(user.getPhone());
		emailInput.setText(user.getEmail());
		addressInput.setText(user.getLocal());
		signInput.setText(user.getSign());
		// Only a head that passes ResourceUtils.matchesPatternTwo is loaded through FinalBitmap;
		// any other value shows the default picture.
		if (ResourceUtils.matchesPatternTwo(user.getHead())) {
			imageLoader.display(headImage, user.getHead());
		} else {
			headImage.setImageResource(R.drawable.head_default);
		}
		findViewById(R.id.per_rel_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any app that serves images can answer; the picked content arrives in
				// onActivityResult with REQUEST_PICK.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK);
			}
		});
		View saveButton = findViewById(R.id.btn);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameInput.getText().toString().trim();
				// The name is the only required field; a name of only spaces trims to nothing and
				// is refused.
				if ("".equals(name)) {
					ToastHelper.getInstance().showToastById(getSelf(), R.string.name_nonull);
					return;
				}
				// The edits go to a copy; SaveTask keeps it only once the server accepts it.
				Parcel parcel = Parcel.obtain();
				parcel.writeSerializable(user);
				parcel.setDataPosition(0);
				CacheEntity edited = (CacheEntity) parcel.readSerializable();
				// Recycled only after readSerializable, since the copy is rebuilt from the
				// parcel's buffer.
				parcel.recycle();
				edited.setUname(name);
				edited.setSex(sexInput.getText().toString().trim());
				edited.setBirth(birthInput.getText().toString().trim());
				edited.setPhone(phoneInput.getText().toString().trim());
				edited.setEmail(emailInput.getText().toString().trim());
				edited.setLocal(addressInput.getText().toString().trim());
				edited.setSign(signInput.getText().toString().trim());
				// The copy is the task's parameter; the task keeps it so onPostExecute can adopt
				// it.
				new SaveTask().execute(edited);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another request, a cancelled pick, or an answer without a content address is ignored.
		if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			Bitmap bitmap = BitmapUtils.loadScaledBitmap(this, data.getData(), 200, 200);
			if (bitmap != null) {
				// Shown before the upload ends; on failure only a toast follows and user keeps its
				// old head.
				headImage.setImageBitmap(bitmap);
				new UploadTask(bitmap).execute();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both tasks share this lazily created dialog. hideProgress nulls it, and if both tasks run,
	 * the first to finish hides it for both.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getSelf());
		}
		progressDialog.setCancelable(true);
		progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.propt_now));
		progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	class SaveTask extends AsyncTask<CacheEntity, Object, Boolean> {
		CacheEntity edited;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Boolean doInBackground(CacheEntity... params) {
			// Kept in a field because onPostExecute receives only the Boolean.
			edited = params[0];
			try {
				return UpdateApi.getInstance(getSelf()).updateUserInfo(edited);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSON failure counts as a refused save.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			hideProgress();
			if (result) {
				// On success the copy replaces user and AppConfig.currentUser, is saved through
				// the application, and the screen closes. On failure user stays untouched.
				user = edited;
				AppConfig.currentUser = user;
				LLKCApplication.getInstance().saveUserInfo(user);
				onBackPressed();
			} else {
				ToastHelper.getInstance().showToastById(getSelf(), R.string.submit_fail);
			}
		}
	}

	class UploadTask extends AsyncTask<Object, Object, String> {
		Bitmap bitmap;

		UploadTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(Object... params) {
			try {
				// Uses the stored account and password, not fields of user, and yields the new
				// head address or null.
				return UpdateApi.getInstance(getSelf()).uploadPhoto(getSelf(), AppConfig.account, AppConfig.password, bitmap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String head) {
			hideProgress();
			if (head == null) {
				ToastHelper.getInstance().showToastById(getSelf(), R.string.upload_fail);
				return;
			}
			// Only user changes here; the new head is stored through the application once a later
			// successful save copies user.
			user.setHead(head);
			ToastHelper.getInstance().showToastById(getSelf(), R.string.upload_success);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super so the dialog's window is not left attached to a finishing
		// activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// hideProgress nulls the dialog, so a task that finishes afterwards finds none to hide.
		hideProgress();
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
	 * No BaseActivity dialogs are opened here, so these hooks do nothing and the factories return
	 * null.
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
