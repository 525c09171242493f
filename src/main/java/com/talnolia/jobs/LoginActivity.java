/*
 * Login screen: it collects a name and password, authenticates on a background task, and on
 * success stores the account and refreshes shared app state. initViews restores the account name
 * from the first stored LoginRecord and keeps loginStatus in step with the remember checkbox, and
 * saveUser later writes that status. LoginTask shows the shared progress dialog and calls login
 * off the main thread. On success it saves the user, updates push settings, refreshes a registered
 * page, starts SyncDataTask to fetch job and resume lists, and closes this screen. The activity
 * and four nested classes each carry their own byte table and decodeString, which build the keys
 * passed to register, closeActivity, analytics and the database.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class LoginActivity extends BaseActivity {
	private static final byte[] STRING_DATA = { 51, 77, 48, 110, -3, 8, -2, -5, -12, 12 };
	/**
	 * With the value 53, squareRoot & 3 is 1; changing this field changes the arguments, and so
	 * the strings, that initViews and saveUser pass to decodeString.
	 */
	private static int squareRoot = 53;

	public static final String PAGE_NAME = "login";

	/**
	 * A null intent is replaced by an empty one. setFlags overwrites any flags the caller set,
	 * leaving only SINGLE_TOP, so an instance already on top receives the intent instead of a new
	 * copy starting.
	 */
	public static void start(Context ctx, Intent intent) {
		if (intent == null) {
			intent = new Intent();

		}
		intent.setClass(ctx, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same key, decodeString(60, 0, 1), is passed to closeActivity in onBackPressed and to
		// the analytics page start and end calls.
		register(decodeString(60, 0, 1).intern(), getSelf());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.login_activity);
		// db must exist before initViews runs, because initViews queries LoginRecord rows from it.
		db = FinalDb.create(this, true);
		initViews();
	}

	void initViews() {
		friendsButton = (ImageButton) findViewById(R.id.friends);
		titleView = (TextView) this.findViewById(R.id.title_card);

		regButton = (Button) findViewById(R.id.reg_button);
		loginButton = (Button) findViewById(R.id.login_button);
		rememberCheck = (CheckBox) findViewById(R.id.checkBox1);
		nameInput = (EditText) findViewById(R.id.login_name);// 用户名
		passwordInput = (EditText) findViewById(R.id.login_pass);// 密码
		findPassView = (TextView) findViewById(R.id.find_pass);
		// Only the first stored record is consulted; saveUser deletes rows by a where clause
		// before saving the new one.
		List<LoginRecord> userList = db.findAll(LoginRecord.class);
		if (userList != null && userList.size() > 0) {

			LoginRecord user = userList.get(0);
			// 获取用户名
			if (user.getLoginStatus().equals(decodeString(squareRoot & 3, -STRING_DATA[6], -STRING_DATA[6] - 1).intern())) {
				rememberCheck.setChecked(true);
				loginStatus = decodeString(squareRoot & 3, -STRING_DATA[6], -STRING_DATA[6] - 1).intern();
				nameInput.setText(user.getArccount());
			} else {
				rememberCheck.setChecked(false);
				loginStatus = decodeString(0, -STRING_DATA[6], -STRING_DATA[6] - 1).intern();
			}
		} else {
			rememberCheck.setChecked(false);
			loginStatus = decodeString(0, -STRING_DATA[6], -STRING_DATA[6] - 1).intern();
		}
		findPassView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
			}
		});
		// Keeps loginStatus in step with the checkbox, using this listener's own decodeString and
		// byte table rather than the activity's.
		rememberCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					loginStatus = decodeString(0, 0, 0).intern();
				} else {
					loginStatus = decodeString(0, 1, 0).intern();
				}
			}

			private static final byte[] STRING_DATA = { 62, -51, 79, -101 };
			private static int seed = 189;

			// length is 1 - sizeKey * 3, so sizeKey 0 gives one character and the loop returns
			// before reading the table. The null branch cannot run, because STRING_DATA is a
			// final, initialized array.
			private static String decodeString(int offsetKey, int valueKey, int sizeKey) {
				int position = 0;
				int length = 1 - sizeKey * 3;
				byte[] data = STRING_DATA;
				int index = 4 - offsetKey * 2;
				int value = 49 - valueKey;
				byte[] buffer = new byte[length];
				int end = length - 1;
				if (data == null) {
					value += end;
					index++;
				}
				while (true) {
					buffer[position] = (byte) value;
					if (position == end) {
						// The hibyte constructor with 0 turns each byte into a char whose high
						// byte is zero, so a negative byte becomes a char in 0x80–0xFF.
						return new String(buffer, 0);
					}
					position++;
					value += data[index];
					index++;
				}
			}
		});
		// Both inputs are trimmed, and an empty value after trimming shows a toast and stops. Each
		// click builds a fresh LoginTask, since an AsyncTask instance can execute only once.
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				String name = nameInput.getText().toString().trim();
				String password = passwordInput.getText().toString().trim();

				if ("".equals(name)) {
					Toast.makeText(getApplicationContext(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.name_nonull), Toast.LENGTH_SHORT).show();
					return;
				}

				if ("".equals(password)) {
					Toast.makeText(getApplicationContext(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.pas_nonull), Toast.LENGTH_SHORT).show();
					return;
				}

				// Validation was successful, so authenticate
				LoginTask loginTask = new LoginTask(name, password);// 异步处理登陆
				loginTask.execute();// 执行异步登陆方法

			}
		});

		titleView.setText(R.string.login_button);
		friendsButton.setVisibility(View.INVISIBLE);
		regButton.setVisibility(View.VISIBLE);

		regButton.setOnClickListener(new View.OnClickListener() {

			private static final byte[] STRING_DATA = { 85, 71, -24, 20, 4, -7, 3, 6 };
			private static int seed = 149;

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, HomeActivity2.class);
				LoginActivity.this.startActivity(intent);
				LoginActivity.this.closeActivity(decodeString(1 - 1, 0 + 1 - 1, 0).intern());
			}

			// The arguments (0, 0, 0) from onClick give length 5 and a starting index of 3. index
			// is incremented before each read, so data[4] through data[7] supply the four steps,
			// each adding data[index] - 1.
			private static String decodeString(int sizeKey, int valueKey, int offsetKey) {
				int length = sizeKey * 4 + 5;
				int index = 3 - offsetKey * 2;
				int value = valueKey * 2 + 108;
				int position = 0;
				byte[] data = STRING_DATA;
				byte[] buffer = new byte[length];
				int end = length - 1;
				if (data == null) {
					value = value + end - 1;
				}
				while (true) {
					buffer[position] = (byte) value;
					index++;
					if (position++ == end) {
						return new String(buffer, 0);
					}
					value = value + data[index] - 1;
				}
			}
		});

		// Routing through onBackPressed means the dialog cleanup and closeActivity run for this
		// button too.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LoginActivity.this.onBackPressed();
			}
		});

	}

	ImageButton friendsButton;
	String loginStatus;
	Button regButton;
	Button loginButton;
	FinalDb db;
	CheckBox rememberCheck;
	EditText nameInput;

	EditText passwordInput;
	TextView findPassView;
	TextView titleView;
	/**
	 * Created lazily by LoginTask and cleared by onLoginResult, onBackPressed and onDestroy, so
	 * each of them checks for null first.
	 */
	ProgressDialog progressDialog = null;

	class LoginTask extends AsyncTask<Object, Object, Boolean> {
		private static final byte[] STRING_DATA = { 35, -114, 102, 31, 4, -7, 3, 6, 7, -11, -7, 5, 3, 10, 7, -14, 14 };
		private static int seed = 190;

		String username;
		String password;

		public LoginTask(String username2, String password2) {
			this.username = username2;
			this.password = password2;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An existing dialog is reused. setCancelable(true) lets the back key dismiss the
			// dialog while the task keeps running.
			if (LoginActivity.this.progressDialog == null) {
				LoginActivity.this.progressDialog = new ProgressDialog(LoginActivity.this);

			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getApplicationContext(), R.string.logining));
			progressDialog.show();
		}

		int resultCode;
		Bundle extras;

		protected Boolean doInBackground(final Object... args) {

			// Without a network connection the result is false, so onLoginResult only dismisses
			// the dialog.
			if (!ResourceUtils.isNetworkConnected(LoginActivity.this)) {
				return false;
			}
			try {
				if (false) {
					throw (JSONException) null;
				}

				boolean flag = LoginActivity.this.login(this.username, this.password);
				if (true) {
					return flag;
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			onLoginResult(result);
		}

		protected void onLoginResult(Boolean result) {
			LoginActivity.this.setProgressBarIndeterminateVisibility(false);// 进度条不显示

			// The reference is cleared only when the dialog was still showing; a dialog already
			// dismissed by back stays referenced and is reused next time.
			if (LoginActivity.this.progressDialog != null) {
				if (LoginActivity.this.progressDialog.isShowing()) {
					LoginActivity.this.progressDialog.dismiss();// 取消进度条
					LoginActivity.this.progressDialog = null;
				}
			}

			if (result) {
				// The display name falls back to the account when AppConfig.currentUser is null.
				LoginActivity.this.saveUser(AppConfig.account, AppConfig.password, AppConfig.userId, AppConfig.currentUser == null ? AppConfig.account : AppConfig.currentUser.getUname());
				LLKCApplication.getInstance().resumePush();
				LLKCApplication.getInstance().setPushAlias(AppConfig.userId);

				LLKCApplication.getInstance().saveUserInfo(AppConfig.currentUser);
				// The arguments (1, 0, 0) give length 10 and a starting index of 8, so data[8]
				// through data[16] are read. getActivity may return null, hence the check before
				// refresh.
				PageRefresher homeActivity = (PageRefresher) LoginActivity.this.getActivity(decodeString(1, 0, 0).intern());
				if (homeActivity != null) {
					homeActivity.refresh();
				}
				// The sync starts before this screen closes; its closeActivity key uses (0, 1, 1),
				// giving length 5 read from data[4] through data[7].
				new SyncDataTask().execute();
				LoginActivity.this.closeActivity(decodeString(0, 1, 1).intern());
			}

			super.onPostExecute(result);
		}

		/**
		 * Each byte after the first is the previous one plus data[index] - 1. The table is read
		 * forward from 8 - offsetKey * 4 for 10 - sizeKey * 5 characters.
		 */
		private static String decodeString(int valueKey, int offsetKey, int sizeKey) {
			int value = valueKey + 108;
			byte[] data = STRING_DATA;
			int index = 8 - offsetKey * 4;
			int position = 0;
			int length = 10 - sizeKey * 5;
			byte[] buffer = new byte[length];
			int end = length - 1;
			if (data == null) {
				value = index + value - 1;
				index++;
			}
			while (true) {
				buffer[position] = (byte) value;
				if (position == end) {
					return new String(buffer, 0);
				}
				position++;
				value = value + data[index] - 1;
				index++;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(decodeString(60, 0, 1).intern());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decodeString(60, 0, 1).intern());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the destroyed activity.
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
		// closeActivity runs before super.onBackPressed, using the key registered in onCreate.
		this.closeActivity(decodeString(60, 0, 1).intern());

		super.onBackPressed();

	}

	class SyncDataTask extends AsyncTask<Object, Object, Boolean> {
		private static final byte[] STRING_DATA = { 80, -41, 35, -96 };
		private static int seed = 12;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected Boolean doInBackground(final Object... args) {
			return fetchData(args);
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			onFetchResult(result);
		}

		protected Boolean fetchData(Object... args) {

			try {
				if (false) {
					throw (JSONException) null;
				}
				// decodeString(0, 0, 0) gives length 1, so it returns after writing the starting
				// byte without reading the table.
				UpdateApi.getInstance(getApplicationContext()).getJobList(AppConfig.account, AppConfig.password, decodeString(0, 0, 0).intern(),
						getApplicationContext());// 更新列表
				List<JobItem> jobResumeList = UpdateApi.getInstance(getApplicationContext()).getResumeList(AppConfig.account, AppConfig.password);
				if (jobResumeList != null) {
					// Entries are appended to the shared AppCache.resumeList; earlier contents are
					// not cleared here.
					AppCache.resumeList.addAll(jobResumeList);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returns true even after a JSONException, and onFetchResult does nothing with the
			// result.
			return true;
		}

		protected void onFetchResult(Boolean result) {
			super.onPostExecute(result);
		}

		/**
		 * Each later byte subtracts data[index] from the previous one, starting at index 4 -
		 * offsetKey * 4.
		 */
		private static String decodeString(int offsetKey, int sizeKey, int valueKey) {
			byte[] data = STRING_DATA;
			int value = valueKey * 4 + 48;
			int length = 1 - sizeKey * 2;
			int index = 4 - offsetKey * 4;
			int position = 0;
			byte[] buffer = new byte[length];
			if (data == null) {
				value = index + -value;
				index++;
			}
			while (true) {
				buffer[position++] = (byte) value;
				if (position == length) {
					return new String(buffer, 0);
				}
				value += -data[index];
				index++;
			}
		}
	}

	public void saveUser(String name, String password, String uid, String uname) {
		// The login record, and a cache row built here, keep no password: nothing reads one back.
		LoginRecord user = new LoginRecord();
		user.setArccount(name);
		user.setPrassWord("");
		user.setLoginStatus(loginStatus);
		user.setUid(uid);
		// squareRoot & 3 is 1, so the arguments are (1, 1, 0): length 3 and starting index 7, with
		// data[8] and data[9] read. Rows matching this clause are removed before the new record is
		// saved.
		db.deleteByWhere(LoginRecord.class, decodeString(squareRoot & 3, squareRoot & 3, (squareRoot & 3) - 1).intern());
		db.save(user);
		CacheEntity cacheEntity;
		// Without a current user, a cache entry is built from the arguments with blank profile
		// fields; otherwise the current user object itself is saved.
		if (AppConfig.currentUser == null) {
			cacheEntity = new CacheEntity();
			cacheEntity.setArccount(name);
			cacheEntity.setPrassWord("");
			cacheEntity.setUid(uid);
			// The status here is built by the same expression initViews compares against for a
			// remembered login, not taken from loginStatus.
			cacheEntity.setLoginStatus(decodeString(squareRoot & 3, -STRING_DATA[6], -STRING_DATA[6] - 1).intern());
			cacheEntity.setBirth("");
			cacheEntity.setCert("");
			cacheEntity.setHead("");
			cacheEntity.setLocal("");
			cacheEntity.setEmail("");
			cacheEntity.setPhone("");
			cacheEntity.setProf("");
			cacheEntity.setSex("");
			cacheEntity.setSign("");
			cacheEntity.setUname(uname);
			cacheEntity.setAchievement("");
			cacheEntity.setExperience("");
			cacheEntity.setIntegral("");
		} else {
			cacheEntity = AppConfig.currentUser;
		}
		db.deleteByWhere(CacheEntity.class, decodeString(squareRoot & 3, squareRoot & 3, (squareRoot & 3) - 1).intern());
		db.save(cacheEntity);

	}

	public boolean login(String name, String password) {
		// Returns UpdateApi's result directly; LoginTask calls this on its background thread.
		return UpdateApi.getInstance(LoginActivity.this).login(name, password);
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	/**
	 * The dialog hooks below do nothing here, and both listener factories return null.
	 */
	@Override
	public void setupListener(AlertDialog dialog, int resId, String link, String text) {

	}

	@Override
	public void bindListener(AlertDialog dialog, int id, String phoneCode, String phoneNumber) {

	}

	@Override
	public View.OnClickListener createCancelListener(final AlertDialog dialog, final int index, final String phoneCode) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(final AlertDialog dialog, final int index, final String phone) {
		return null;
	}

	// Builds a string from STRING_DATA, each character derived from the previous one
	private static String decodeString(int start, int sizeKey, int offsetKey) {
		// Each later character subtracts data[index] from the previous one. index is incremented
		// before each read, so (60, 0, 1) gives length 5 with data[4] through data[7] read.
		int index = 7 - offsetKey * 4;
		int length = 5 - sizeKey * 2;
		int position = 0;
		byte[] data = STRING_DATA;
		int value = start + 48;
		byte[] buffer = new byte[length];
		if (data == null) {
			value += -length;
		}
		while (true) {
			index++;
			buffer[position++] = (byte) value;
			if (position == length) {
				return new String(buffer, 0);
			}
			value += -data[index];
		}
	}
}
