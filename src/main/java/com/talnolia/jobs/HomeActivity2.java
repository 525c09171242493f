/*
 * Runs a sign-up screen: it reads a name, password and optional email, checks them, registers on a
 * background task and, when the returned code matches, logs straight in with the account the
 * server sent back. The register click starts RegisterTask, whose result is copied into account,
 * accountPassword, resultCode and message before a Handler message is posted. The handler reads
 * those fields to show a toast and, on success, start LoginTask. Both tasks share one
 * ProgressDialog field, and a successful login stores the account in the FinalDb database through
 * saveAccount before the screen closes. Strings built at run time come from decode routines that
 * walk a numeric table.
 */
package com.talnolia.jobs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HomeActivity2 extends BaseActivity {
	/**
	 * Opened in onCreate; saveAccount writes the login and cache rows through it from LoginTask's
	 * background thread.
	 */
	FinalDb database;
	/**
	 * Read by the outer decode and also indexed directly to supply seeds for decode calls, so
	 * changing any entry changes every string built from it.
	 */
	private static final byte[] cipherBytes = new byte[]{119, 51, 82, 44, -54, 51, 6, -52, 77, -57, -20, 45, -42, -3, 12, 38, -3, -47, 47, -46, 47, -50, -2, 23, -24, 0, 52, -1, 0, -43, -3, 12, 36, 30, -74, -5, 7, 74, -33, -46, 45, -43, -3, 12, 36, 30, -74, -5, 7, 74, -33, -46, 45, -43, -3, 12, 36, 30, -74, -5, 7, 74, -33, -46, -5, 83, -84, 0, 51, 6, -52, 77, -57, -20, 45, -42, -3, 12, 35, -47, 48, -50, 49, -46, -5, 2, -2, 0, -1, 51, 6, -52, 77, -57, -20, 45, 3, 30, -73, -6, 8, 73, -1, -33, -43, -3, 12, 36, 30, -74, -5, 7, 74, -84, -1, 52, 1, -30, -22, -5, -13, 2, 2, 10, 1, -15, 13, 12, -12};
	String password;
	String email;
	ImageButton backButton;
	ImageButton friendsButton;
	String userName;
		EditText emailInput, nameInput, passwordInput;
		RadioGroup registrationTypeGroup;
		RadioButton personalButton;
		RadioButton enterpriseButton;
	TextView titleView;
	Button registerButton;
	private static int limit = 240;
	public static final String REGISTER_PAGE = "register";
	/**
	 * Starts as a one-character value (lengthSeed 116 gives 117 - 116 = 1 byte); the radio
	 * listener replaces it with another one-character value when the selection changes.
	 */
	String userType = decode(cipherBytes[27], cipherBytes[25], cipherBytes[25] | 0x74);

	/**
	 * Set by onRegisterResult on the main thread before it posts to handler, which reads message,
	 * and account and accountPassword on success.
	 */
	String resultCode, message, account, accountPassword;
	/**
	 * Shared by RegisterTask and LoginTask; each creates it when null, and it is set back to null
	 * after dismissal so the next task builds a fresh one.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Runs on the main thread. what 1 means the returned code matched: it toasts message and logs
	 * in with the returned account; what 2 only toasts. The fields it reads must be set before the
	 * message is sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Toast.makeText(getSelf(), message, Toast.LENGTH_SHORT).show();
					// log in with the account returned by the registration
					new LoginTask(account, accountPassword).execute();
					break;
				case 2:
					Toast.makeText(getSelf(), message, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * A null intent gets a fresh one; setFlags replaces any flags already on a caller's Intent
	 * with SINGLE_TOP alone.
	 */
	public static void launch(Context ctx, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(ctx, HomeActivity2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same eight-byte page name (117 - 109 = 8) goes to register, the page tracking calls
		// and closeActivity, so all of them refer to one page.
		register(decode(115, 66, 109), getSelf());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		// requestWindowFeature has to come before setContentView; Android rejects it once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_activity);
		database = FinalDb.create(this, true);
		initViews();
	}

	void checkNameEmpty() {
		"".equals(nameInput.getText().toString().trim());
	}

	void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		friendsButton = (ImageButton) findViewById(R.id.friends);
		nameInput = (EditText) findViewById(R.id.reg_name);
		passwordInput = (EditText) findViewById(R.id.reg_pass);
		emailInput = (EditText) findViewById(R.id.reg_email);
		titleView = (TextView) findViewById(R.id.title_card);
		registerButton = (Button) findViewById(R.id.reg_reg_button);
		registrationTypeGroup = (RadioGroup) findViewById(R.id.registration_type);
		personalButton = (RadioButton) findViewById(R.id.personal_users);
		enterpriseButton = (RadioButton) findViewById(R.id.enterprise_users);

		// Every decode call here passes sizeSeed 0, so length is 1 and the loop returns on its
		// first pass without reading decodeKey.
		RadioGroup.OnCheckedChangeListener mRadioGroupListener = new RadioGroup.OnCheckedChangeListener() {
			private static final byte[] decodeKey = new byte[] {126, 4, 119, 53};
			private static int seed = 117;

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == personalButton.getId()) {
					userType = decode(0, 0, 0).intern();
				} else {
					// seed is 117, so low is 1 and size is 0; the personal choice starts from base
					// 0 and this one from base 1.
					int low = seed & 3;
					int size = low - 1;
					userType = decode(low, size, size).intern();
				}
			}

			// Rebuilds an obfuscated string from decodeKey
			private static String decode(int base, int sizeSeed, int indexSeed) {
				int keyIndex = indexSeed * 2 + 4;
				byte[] key = decodeKey;
				int outIndex = -1;
				int value = base + 48;
				int length = 1 - sizeSeed * 4;
				byte[] result = new byte[length];
				int last = length - 1;
				if (key == null) {
					int previous = keyIndex;
					keyIndex++;
					value = previous + -value;
				}
				// Each later byte is the previous one minus the next key entry; new String(bytes,
				// 0) makes each byte the low eight bits of a char with a zero high byte.
				while (true) {
					outIndex++;
					result[outIndex] = (byte) value;
					if (outIndex == last) {
						return new String(result, 0);
					}
					byte step = key[keyIndex];
					keyIndex++;
					value += -step;
				}
			}

		};
		registrationTypeGroup.setOnCheckedChangeListener(mRadioGroupListener);

		titleView.setText(ResourceUtils.getStringSafe(getSelf(), R.string.reg_button));
		friendsButton.setVisibility(View.INVISIBLE);
		backButton.setImageResource(R.drawable.btn_back);
		registerButton.setOnClickListener(new View.OnClickListener() {
			private static final short[] encodedText = new short[]{28, 60, -85, 60, 19174, -8755, 16666, 317, 14390, -3577, 18708, -2851, 23922, -6878, -17322, 1790, 2182, 4814, 2809, 14673, 10502, -23922};
			private static int seed = 220;

			@Override
			public void onClick(View arg0) {
				// Trimmed values are stored on the activity, where RegisterTask reads them from
				// its worker thread.
				userName = nameInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				email = emailInput.getText().toString().trim();
				// Checks stop at the first failure: empty name, a non-empty email that fails the
				// pattern, empty password, then a length outside 6 to 16. A 5-character password
				// gets the length toast; only input passing all four starts RegisterTask.
				if ("".equals(userName)) {
					ToastHelper.getInstance().showToastById(getSelf(), R.string.name_nonull);
				} else if (!unregister(email)) {
					ToastHelper.getInstance().showToast(getSelf(), decode(1, 0, 0).intern());
				} else if ("".equals(password)) {
					ToastHelper.getInstance().showToastById(getSelf(), R.string.pas_nonull);
				} else if (password.length() < 6 || password.length() > 16) {
					ToastHelper.getInstance().showToast(getSelf(), decode(0, 1, 1).intern());
				} else {
					new RegisterTask().execute();
				}
			}

			// Rebuilds an obfuscated string from encodedText
			private static String decode(int sizeSeed, int valueSeed, int indexSeed) {
				// decode(1, 0, 0) builds 8 chars from start index 14 and decode(0, 1, 1) builds 12
				// from index 3. Each next char adds the following entry minus 7163 to the running
				// value, keeping its low 16 bits.
				int keyIndex = 14 - indexSeed * 11;
				int value = 37038 - valueSeed * 12294;
				short[] key = encodedText;
				int outIndex = 0;
				int length = 12 - sizeSeed * 4;
				char[] result = new char[length];
				int last = length - 1;
				if (key == null) {
					value = value + keyIndex - 7163;
				}
				while (true) {
					result[outIndex] = (char) value;
					if (outIndex == last) {
						return new String(result);
					}
					keyIndex++;
					outIndex++;
					value = value + key[keyIndex] - 7163;
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Brings an existing LoginActivity forward instead of stacking a new one, then
				// onBackPressed dismisses the dialog and runs closeActivity before this screen
				// finishes.
				Intent loginIntent = new Intent();
				loginIntent.setClass(getSelf(), LoginActivity.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(loginIntent);
				onBackPressed();
			}
		});
	}

	/**
	 * An empty string returns true, so the email is optional; otherwise matches() requires the
	 * whole string, not just a part of it, to fit the decoded pattern.
	 */
	public boolean unregister(String aboutRegister) {
		if (aboutRegister.equals("")) {
			return true;
		} else {
			Pattern pattern = Pattern.compile(decode(cipherBytes[27], -cipherBytes[19], cipherBytes[25]));
			Matcher matcher = pattern.matcher(aboutRegister);
			return matcher.matches();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, which uses the same page name.
		MobclickAgent.onPageEnd(decode(115, 66, 109));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decode(115, 66, 109));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving the activity's window.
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
		closeActivity(decode(115, 66, 109));
		super.onBackPressed();
	}

	/**
	 * Only registerInBackground runs on the worker; the other callbacks run on the main thread. A
	 * JSONException there yields null, which onRegisterResult ignores without any toast.
	 */
	class RegisterTask extends AsyncTask<Object, Boolean, JSONObject> {
		private static final byte[] encodedBytes = new byte[]{119, 51, 82, 44, -29, 29, -23, 29, -9, -28, 22, -9, -2, 18};
		private static int seed = 133;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(HomeActivity2.this);
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.propt_now));
			progressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(Object... arg0) {
			return registerInBackground(arg0);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onRegisterResult(result);
		}

		protected JSONObject registerInBackground(Object... arg0) {
			JSONObject result = null;
			try {
				result = UpdateApi.getInstance(getSelf()).fetchRecord(userName, password, email);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		// Rebuilds an obfuscated string from encodedBytes
		private static String decode(int sizeSeed, int indexSeed, int valueSeed) {
			// length is 4 - sizeSeed, so seed 133 & 3 = 1 gives 3 bytes and decode(3, 0, 0) gives
			// one. Each next byte subtracts the next table entry and adds 10.
			int keyIndex = indexSeed + 4;
			int value = valueSeed + 48;
			int outIndex = 0;
			int length = 4 - sizeSeed;
			byte[] key = encodedBytes;
			byte[] result = new byte[length];
			int last = length - 1;
			if (key == null) {
				value = last + -value + 10;
				keyIndex++;
			}
			while (true) {
				result[outIndex] = (byte) value;
				if (outIndex == last) {
					return new String(result, 0).intern();
				}
				byte step = key[keyIndex];
				outIndex++;
				value = value + -step + 10;
				keyIndex++;
			}
		}

		protected void onRegisterResult(JSONObject result) {
			// Calls super.onPostExecute because this method runs in place of onPostExecute.
			super.onPostExecute(result);
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null) {
				try {
					// Four keys are read in order. A missing one throws, the catch swallows it and
					// no handler message is sent, so the user only sees the dialog close.
					account = result.getString(decode(0, 7, encodedBytes[5] + 1));
					int low = seed & 3;
					int size = low - 1;
					accountPassword = result.getString(decode(low, size, size | 0x20));
					int codeIndex = -encodedBytes[12];
					resultCode = result.getString(decode(0, codeIndex, codeIndex | 0x21));
					int messageLow = seed & 3;
					message = result.getString(decode(messageLow, messageLow + 4, encodedBytes[5]));
					// The code is compared as a string, so the handler gets 1 only on an exact
					// match and 2 for any other code.
					if (decode(3, 0, 0).equals(resultCode)) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public boolean login(String email, String password) throws JSONException {
		return UpdateApi.getInstance(this).login(email, password);
	}

	/**
	 * Keeps its own copy of the credentials, so later changes to the activity's fields don't reach
	 * a running login.
	 */
	class LoginTask extends AsyncTask<Object, Boolean, Boolean> {
		String account;
		String password;
		Bundle extras;
		int mode;
		private static final short[] encodedText = new short[]{15, 38, 30, -39, -29, -44, -44, -52, -43, -27, -55, 3522, -16276, -29407, -24742, -5629, -8181, 15595, -13342, -29190, 29408, -1536, 11251, -4341, -8181};
		private static int seed = 174;

		// Rebuilds an obfuscated string from encodedText
		private static String decode(int sizeSeed, int indexSeed, int valueSeed) {
			// decode(1, 1, 1) builds 8 chars after index 3 and decode(0, 0, 0) builds 15 after
			// index 10. keyIndex moves before each entry is read, and each next char subtracts
			// that entry and 42.
			int value = 23545 - valueSeed * 23431;
			int outIndex = 0;
			int keyIndex = 10 - indexSeed * 7;
			int length = 15 - sizeSeed * 7;
			short[] key = encodedText;
			char[] result = new char[length];
			int last = length - 1;
			if (key == null) {
				value = last + -value - 42;
			}
			while (true) {
				keyIndex++;
				result[outIndex] = (char) value;
				if (outIndex == last) {
					return new String(result);
				}
				outIndex++;
				value = value + -key[keyIndex] - 42;
			}
		}

		public LoginTask(String account, String password) {
			this.account = account;
			this.password = password;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(HomeActivity2.this);
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.logining));
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Object... arg0) {
			return login(arg0);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onLoginResult(result);
		}

		protected Boolean login(Object... arg0) {
			// Without a connection it returns false at once, so onLoginResult shows the failure
			// toast and no request is made.
			if (!ResourceUtils.isNetworkConnected(HomeActivity2.this)) {
				return false;
			}
			boolean result = false;
			try {
				result = HomeActivity2.this.login(account, password);
				if (result) {

					// Runs on the worker thread, so saveAccount's database writes happen off the
					// main thread. The name falls back to AppConfig.account when
					// AppConfig.currentUser is null.
					saveAccount(AppConfig.account, AppConfig.password, AppConfig.userId,
							AppConfig.currentUser == null ? AppConfig.account : AppConfig.currentUser.getUname());

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onLoginResult(Boolean result) {
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// login returns a non-null Boolean on every path, so this unboxing does not throw.
			if (result) {
				LLKCApplication.getInstance().resumePush();
				LLKCApplication.getInstance().setPushAlias(AppConfig.userId);
				LLKCApplication.getInstance().saveUserInfo(AppConfig.currentUser);
				closeActivity(decode(1, 1, 1).intern());
			} else {
				ToastHelper.getInstance().showToast(HomeActivity2.this, decode(0, 0, 0).intern());
			}

			super.onPostExecute(result);
		}
	}

	// Neither row keeps the password: nothing reads one back.
	public void saveAccount(String email, String password, String uid, String uname) {
		// Login rows matching the decoded where clause are deleted before saving, so the new
		// record replaces them; the cache row is saved without a delete. Its email comes from
		// this.email on the form, not from the email parameter.
		LoginRecord loginRecord = new LoginRecord();
		loginRecord.setArccount(email);
		loginRecord.setPrassWord("");
		loginRecord.setLoginStatus(decode(cipherBytes[27], cipherBytes[116], 116));
		loginRecord.setUid(uid);
		database.deleteByWhere(LoginRecord.class, decode(122, cipherBytes[116], 114));
		database.save(loginRecord);
		CacheEntity cacheEntity = new CacheEntity();
		cacheEntity.setArccount(email);
		cacheEntity.setPrassWord("");
		cacheEntity.setUid(uid);
		cacheEntity.setLoginStatus(decode(cipherBytes[27], cipherBytes[116], 116));
		cacheEntity.setBirth("");
		cacheEntity.setCert("");
		cacheEntity.setHead("");
		cacheEntity.setLocal("");
		cacheEntity.setEmail(this.email);
		cacheEntity.setPhone("");
		cacheEntity.setProf("");
		cacheEntity.setSex("");
		cacheEntity.setSign("");
		cacheEntity.setUname(uname);
		database.save(cacheEntity);
	}

	// Rebuilds an obfuscated string from cipherBytes
	private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
		// length is 117 - lengthSeed, e.g. 117 - 109 = 8 for the page name. The first byte is
		// valueSeed + 48, and each next one adds the entry after the start index indexSeed + 4.
		int value = valueSeed + 48;
		int keyIndex = indexSeed + 4;
		int length = 117 - lengthSeed;
		byte[] key = cipherBytes;
		int outIndex = 0;
		byte[] result = new byte[length];
		int last = length - 1;
		if (key == null) {
			value = keyIndex + last;
		}
		while (true) {
			result[outIndex] = (byte) value;
			keyIndex++;
			if (outIndex == last) {
				return new String(result, 0).intern();
			}
			byte step = key[keyIndex];
			outIndex++;
			value += step;
		}
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	/**
	 * The four dialog hooks below do nothing here: both listener factories return null and both
	 * setup methods are empty.
	 */
	@Override
	public View.OnClickListener createCancelListener(AlertDialog dialog, int groupNo, String phone) {
		return null;
	}

	@Override
	public void setupListener(AlertDialog dialog, int groupNo, String phone, String icon) {

	}

	@Override
	public View.OnClickListener createListener(AlertDialog dialog, int groupNo, String phone) {
		return null;
	}
	@Override
	public void bindListener(AlertDialog dialog, int groupNo, String phone, String icon) {

	}
}
