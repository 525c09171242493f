/*
 * Shows the profile tab: refreshUserInfo flips a ViewFlipper to child 0 with the user's name and
 * avatar when AppConfig reports a login, or to child 1 with a decoded name and the default avatar
 * otherwise, and it runs on every onResume. Row and button clicks open other activities, two of
 * them also logging Umeng events. The exit dialog starts LogoutTask, which calls UpdateApi off the
 * main thread and, on a true result, clears the stored user, cached entities and push, then
 * refreshes another registered page. The task and the lifecycle methods share progressDialog, and
 * each of them can dismiss it.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class PersonalCenterActivity extends BaseActivity {

	private TextView nameView;
	ImageView avatarView;
	Button loginButton;
	Button modifyInfoButton;

	ImageView imageView;
	ViewFlipper flipper;
	Button topButton;
	private TextView titleView;

	/**
	 * Created by LogoutTask and dismissed by onDestroy, onBackPressed or the task's result; null
	 * means none exists.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Set in initServices before initViews; refreshUserInfo and the logout path rely on both being
	 * set.
	 */
	FinalBitmap imageLoader;
	FinalDb database;

	public static final String PAGE_NAME = "personal_center";
	/**
	 * Step table for decodeString, where each next char is the previous one minus the entry minus
	 * 1002.
	 */
	private static final short[] CHAR_TABLE = { 54, 66, -88, -114, -4923, 4924, -991, -1015, -1003, -998, -1001,
			-989, -1013, -989, -1006, -1004, -1011, -1008, -987, -1015 };
	private static int FLAG_MASK = 59;

	/**
	 * Returns 15 - 12*channel chars: the first is hash*26298 + 112 cast to char, so only its low
	 * 16 bits count, and each next subtracts data[index] and 1002 from index 6 - 2*offset. (0,0,0)
	 * gives 15 chars from indices 6 to 19, the table's last; key 1 gives 3 chars from indices 4
	 * and 5.
	 */
	private static String decodeString(int hash, int offset, int channel) {
		int limit = 15 - channel * 12;
		char[] result = new char[limit];
		int value = hash * 26298 + 112;
		short[] data = CHAR_TABLE;
		int index = 6 - offset * 2;
		int i = 0;
		int n = limit - 1;
		if (data == null) {
			value = value + -index++ - 1002;
		}

		while (true) {
			result[i] = (char) value;
			if (i == n) {
				String text = new String(result);
				return text;
			}
			value = value + -data[index] - 1002;
			index++;
			i++;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same decodeString(0,0,0) name registers this activity and serves as the Umeng page
		// name in onResume and onPause.
		register(decodeString(0, 0, 0).intern(), getSelf());
		// Turns off Umeng's automatic per-activity duration tracking, so this screen is counted
		// through onPageStart and onPageEnd instead.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.personal_center);
		// Services come first because refreshUserInfo, run from onResume after onCreate, uses
		// imageLoader.
		initServices();
		initViews();
	}

	public void initServices() {
		imageLoader = FinalBitmap.create(this);
		imageLoader.configLoadingImage(R.drawable.head_default);
		database = FinalDb.create(this, true);
	}

	private void initViews() {
		// top_layout
		titleView = (TextView) findViewById(R.id.tap_top_tv_title);
		titleView.setText(R.string.mine);
		topButton = (Button) findViewById(R.id.tap_top_btn);
		topButton.setVisibility(View.INVISIBLE);
		avatarView = ((ImageView) findViewById(R.id.personal_center_image));
		nameView = ((TextView) findViewById(R.id.personal_center_name));
		flipper = ((ViewFlipper) findViewById(R.id.personal_center_viewflipper));
		loginButton = ((Button) findViewById(R.id.login_button));
		modifyInfoButton = ((Button) findViewById(R.id.personal_center_modifyinfo));
		modifyInfoButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				ProfileEditActivity.start(getSelf(), getIntent());
			}
		});
		findViewById(R.id.personal_center_mycollect_layout)
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						CollectActivity.start(getSelf(), getIntent());
					}

				});
		findViewById(R.id.personal_center_myresume_layout)
				.setOnClickListener(new android.view.View.OnClickListener() {
					// Step table for this listener's decodeString, whose next byte subtracts the
					// entry plus 2.
					private static final byte[] EVENT_TABLE = { 110, 48, -53, 89, -19, 15, -11, -8, 19, -16, -14,
							5, 11, -16, -4, 6, 6 };
					private static int seed = 107;

					public void onClick(View v) {
						ResumeActivity.start(getSelf(), getIntent());
						MobclickAgent.onEvent(getSelf(), decodeString(0, 0, 0).intern());
					}

					// Length is 3*lengthKey + 14, the first byte 2*startKey + 101, the start index
					// 4 - 4*offsetKey; (0,0,0) gives 14 bytes reading entries 4 to 16, the table's
					// last.
					private static String decodeString(int lengthKey, int startKey, int offsetKey) {
						int index = 4 - offsetKey * 4;
						byte[] table = EVENT_TABLE;
						int length = lengthKey * 3 + 14;
						int pos = 0;
						int value = startKey * 2 + 101;
						byte[] out = new byte[length];
						if (table == null) {
							value = value + -index - 2;
							index++;
						}
						while (true) {
							int current = pos;
							pos++;
							out[current] = (byte) value;
							if (pos == length) {
								return new String(out, 0);
							}
							value = value + -table[index] - 2;
							index++;
						}
					}
				});
		findViewById(R.id.personal_center_company_layout)
				.setOnClickListener(new android.view.View.OnClickListener() {
					private static final byte[] EVENT_TABLE = { 45, 3, -85, -57, 17, -17, 9, 6, -21, 22, -5, -12,
							-3, 19, -15, -2, 12, -2, 3, -15, 13, 11 };
					private static int seed = 33;

					public void onClick(View v) {
						// Account types 0, 1 and 2 open three different screens with a fresh
						// Intent; any other value opens nothing, but the event below is still
						// logged.
						switch (AppConfig.getAccountType()) {
						case 0:
								CorporateActivity.launch(getSelf(), new Intent());
								break;
						case 1:
								AuthResultActivity.launch(getSelf(),new Intent());
								break;
						case 2:
							JobManageActivity.start(getSelf(), new Intent());
							break;
						}
						MobclickAgent.onEvent(getSelf(), decodeString(0, 0, 0).intern());
					}

					// Here each step adds the entry unchanged; (0,0,0) gives 19 bytes that start
					// at 101 and read entries 4 to 21, the table's last.
					private static String decodeString(int lengthKey, int offsetKey, int startKey) {
						int value = 101 - startKey * 4;
						int length = 19 - lengthKey * 2;
						int index = 4 - offsetKey * 4;
						byte[] table = EVENT_TABLE;
						int pos = 0;
						byte[] out = new byte[length];
						int last = length - 1;
						if (table == null) {
							index++;
							value = last + value;
						}
						while (true) {
							out[pos] = (byte) value;
							if (pos == last) {
								return new String(out, 0);
							}
							byte step = table[index];
							pos++;
							index++;
							value += step;
						}
					}
				});
		findViewById(R.id.personal_center_special_layout)
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						SpecialtyActivity.launch(getSelf(),
								getIntent());
					}
				});
		topButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				showCancelDialog(getSelf());
			}
		});
		findViewById(R.id.personal_center_setting_layout)
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						SettingActivity.start(getSelf(), getIntent());
					}
				});
		loginButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.start(getSelf(), getIntent());
			}
		});
	}

	public void showCancelDialog(Context context) {
		// Inflated with a null parent, so the root's layout params are not applied; the window is
		// sized explicitly below.
		View layout = getLayoutInflater().inflate(R.layout.dialog_cancle, null);
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.create();
		dialog.setCanceledOnTouchOutside(true);
		// show must come before the window's setContentView: AlertDialog installs its own content
		// when first shown, which would replace a view set earlier.
		dialog.show();
		dialog.getWindow()
				.setLayout((int) ActivityNavigator.screenWidth,
						(int) ActivityNavigator.screenHeight);
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);

		dialog.findViewById(R.id.dialog_exit_btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is cancelled right after the task starts; the task then shows
						// its own progress dialog.
						new LogoutTask().execute();
						dialog.cancel();
					}
				});
		dialog.findViewById(R.id.dialog_exit_btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

	}

	public void refreshUserInfo() {
		if (AppConfig.isLoggedIn() == false) {
			flipper.setDisplayedChild(1);
			// 59 & 5 is 1, so decodeString(1,1,1) yields 3 chars.
			int key = FLAG_MASK & 5;
			nameView.setText(decodeString(key, key, key).intern());
			avatarView.setImageResource(R.drawable.head_default);
			topButton.setVisibility(View.INVISIBLE);
			modifyInfoButton.setVisibility(View.INVISIBLE);
		} else {
			flipper.setDisplayedChild(0);
			nameView.setText(AppConfig.currentUser.getUname());
			// A head that is empty or fails matchesPatternTwo falls back to the default drawable
			// instead of going to the loader.
			if ("".equals(AppConfig.currentUser.getHead())
					|| !ResourceUtils.matchesPatternTwo(AppConfig.currentUser.getHead())) {
				avatarView.setImageResource(R.drawable.head_default);
			} else {
				imageLoader.display(avatarView, AppConfig.currentUser
						.getHead());
			}
			topButton.setVisibility(View.INVISIBLE);
			modifyInfoButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decodeString(0,0,0).intern());
		MobclickAgent.onResume(this);
		LLKCApplication.getInstance().syncDeviceInfo();
		// Runs on each resume, so a login, logout or profile edit made on another screen shows up
		// here.
		refreshUserInfo();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(decodeString(0,0,0).intern());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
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
		if (ActivityNavigator.tabHost != null) {
			ActivityNavigator.tabHost.setCurrentTab(0);
		}
	}

	class LogoutTask extends AsyncTask<Object, Integer, Boolean> {
		private static final short[] LOGOUT_TABLE = { 62, -85, 15, -12, 2997, 12844, 6912, 6930, 6926, 6914, 6916,
				6909, 6912, 6933, 6905, 6906, 6930, -3346, 22229, -6382, -22230 };
		private static int seed = 44;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses an existing dialog; onLogoutResult nulls it after dismissing, so each run
			// normally creates a fresh one.
			if (progressDialog == null)
				progressDialog = new ProgressDialog(getSelf());
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getApplicationContext(),
					R.string.corporate));
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			return performLogout(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onLogoutResult(result);
		}

		/**
		 * Sends AppConfig.account and AppConfig.password; a JSONException is printed and reported
		 * as false.
		 */
		protected Boolean performLogout(Object... params) {
			try {
				return UpdateApi.getInstance(getSelf()).verifyAccount(
						AppConfig.account, AppConfig.password);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		protected void onLogoutResult(Boolean success) {
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (success) {
				flipper.setDisplayedChild(1);
				// Same logged-out UI as refreshUserInfo, but the name comes from this class's
				// decodeString(13,8787,7): 3 chars using entries 4 and 5.
				nameView.setText(decodeString(13,8787,7).intern());
				avatarView.setImageResource(R.drawable.head_default);
				topButton.setVisibility(View.INVISIBLE);
				modifyInfoButton.setVisibility(View.INVISIBLE);
				
				// Deletes the CacheEntity rows matching the clause from decodeString(2,0,7), which
				// is 3 chars using entries 15 and 16.
				database.deleteByWhere(CacheEntity.class, decodeString(2,0,7).intern());
				
				AppConfig.clearUser();
				LLKCApplication.getInstance().setLoggedIn(false);
				AppCache.clear();
				// seed >>> 2 is 11, giving a 10-char name from entries 6 to 14; refresh runs only
				// when a page is found under that name.
				PageRefresher pr = (PageRefresher) getActivity(decodeString(seed >>> 2,20,0).intern());
				if (pr != null) {
					pr.refresh();
				}
				LLKCApplication.getInstance().stopPush();
			} else {
				ToastHelper.getInstance().showToast(getSelf(),
						decodeString(0,9277,5).intern());
			}
			super.onPostExecute(success);
		}

		/**
		 * Length is 10 - lengthKey, the first char 3*startKey + 49, the start index 17 -
		 * offsetKey; each next char subtracts the entry and adds 6918, keeping only the low 16
		 * bits.
		 */
		private static String decodeString(int offsetKey, int startKey, int lengthKey) {
			int length = 10 - lengthKey;
			int index = 17 - offsetKey;
			int value = startKey * 3 + 49;
			int pos = 0;
			short[] table = LOGOUT_TABLE;
			char[] out = new char[length];
			int last = length - 1;
			if (table == null) {
				value = last + -index + 6918;
				index++;
			}
			while (true) {
				out[pos] = (char) value;
				if (pos == last) {
					return new String(out);
				}
				pos++;
				value = value + -table[index] + 6918;
				index++;
			}
		}
	}

	@Override
	public void setupListener(AlertDialog dialog, int nonce, String tag,
			String salt) {
	}

	@Override
	public void bindListener(AlertDialog dialog, int nonce, String tag,
			String salt) {
	}

	@Override
	public View.OnClickListener createCancelListener(AlertDialog dialog, int nonce,
			String tag) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(AlertDialog dialog, int nonce,
			String tag) {
		return null;
	}
}
