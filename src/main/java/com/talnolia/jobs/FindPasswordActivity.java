/*
 * Lets the user ask for a lost password by entering a name and an email address. submit trims both
 * fields, rejects either one if it is empty and checks the email against a pattern, then starts
 * FindPasswordTask. The task shows a progress dialog, calls UpdateApi on a worker thread and shows
 * a toast when the answer is true. The progressDialog field is shared: the task creates or reuses
 * it, and showResult, onBackPressed and onDestroy dismiss it. The page name for the registry and
 * for analytics comes from one decode call repeated with the same arguments.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.regex.Pattern;

import org.json.JSONException;

public class FindPasswordActivity extends BaseActivity {
	public static final String FIND_PASSWORD_PAGE_NAME = "findpassword";
	private static final short[] DATA = {108, 1, 61, -85, 11790, 11792, 11777, 11799, 11772, 11805, 11787, 11791, 11779,
			11790, 11773, 11733, 11838, 11793, 11735, 11864, 11730, 11767, 11832, 11745, 11784, 11799, 11825, 11784,
			11740, 11834, 11741, 11834, 11737, 11785, 11810, 11763, 11787, 11839, 11786, 11787, 11744, 11784, 11799,
			11823, 11817, 11713, 11782, 11794, 11861, 11754, 11741, 11832, 11744, 11784, 11799, 11823, 11817, 11713,
			11782, 11794, 11861, 11754, 11741, 11832, 11744, 11784, 11799, 11823, 11817, 11713, 11782, 11794, 11861,
			11754, 11741, 11782, 11870, 11703, 11787, 11838, 11793, 11735, 11864, 11730, 11767, 11832, 11745, 11784,
			11799, 11822, 11740, 11835, 11737, 11836, 11741, 11782, 11789, 11785, 11787, 11786, 11838, 11793, 11735,
			11864, 11730, 11767, 11832, 11790, 11817, 11714, 11781, 11795, 11860, 11786, 11754, 11744, 11784, 11799,
			11823, 11817, 11713, 11782, 11794, 11861, 11703, 11786, 11839, 11788, 11757, 11765, 11782, 6414, 6806, 9438,
			7433, 19297, 15126, -19298};
	private static int seed = 28;
	Button findButton;
	EditText nameInput;
	EditText emailInput;

	ImageButton backButton;
	ImageButton friendsButton;
	TextView titleView;

	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		short key = DATA[1];
		// The triple (key, key | 0x68, -key) is repeated in onPause, onResume and onBackPressed,
		// so all four get the same page name.
		register(decode(key, key | 0x68, -DATA[1]).intern(), getSelf());

		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		// 设置显示模式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局文件
		setContentView(R.layout.findpassword);

		initViews();
	}

	void initViews() {

		backButton = (ImageButton) findViewById(R.id.back);
		friendsButton = (ImageButton) findViewById(R.id.friends);
		titleView = (TextView) findViewById(R.id.title_card);
		backButton.setImageResource(R.drawable.btn_back);

		findButton = (Button) findViewById(R.id.find_pass_button);

		nameInput = (EditText) findViewById(R.id.find_name);
		emailInput = (EditText) findViewById(R.id.find_email);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// INVISIBLE hides the unused friends button but keeps its space in the title bar layout.
		friendsButton.setVisibility(View.INVISIBLE);
		titleView.setText(ResourceUtils.getStringSafe(getSelf(),
				R.string.find_pass_button));

		findButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		short key = DATA[1];
		MobclickAgent.onPageEnd(decode(key, key | 0x68, -DATA[1]).intern());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		short key = DATA[1];
		MobclickAgent.onPageStart(decode(key, key | 0x68, -DATA[1]).intern());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog that is still showing from leaking the window of a
		// destroyed activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Clearing the field as well makes the next task build a new dialog instead of reusing
		// this one.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		short key = DATA[1];
		closeActivity(decode(key, key | 0x68, -DATA[1]).intern());
		super.onBackPressed();
	}

	/**
	 * Checks run in a fixed order: empty name, empty email, then the pattern. The first failure
	 * shows a toast and returns without starting a task, so each click shows at most one message.
	 */
	private void submit() {
		// 验证信息
		String username = nameInput.getText().toString().trim();
		String email = emailInput.getText().toString().trim();

		// 验证用户名
		if ("".equals(username)) {
			Toast.makeText(FindPasswordActivity.this,
					ResourceUtils.getStringSafe(this, R.string.name_nonull),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(email)) {
			Toast.makeText(FindPasswordActivity.this,
					ResourceUtils.getStringSafe(this, R.string.mail_nonull),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 验证邮箱，正则表达式

		if (!unregister(email)) {
			ToastHelper.getInstance().showToast(getSelf(),
					decode(4618, DATA[0] + 1, seed | 0x62).intern());
			return;
		}

		(new FindPasswordTask(username, email)).execute();

	}

	/**
	 * Returns true only when the whole argument matches the pattern from decode, since matches()
	 * needs a full match. submit passes the email here, and the pattern is compiled again on every
	 * call.
	 */
	public boolean unregister(String userName) {
		int key = DATA[1] - 1;
		String regex = decode(key, key, key | 0xa).intern();
		if (Pattern.compile(regex).matcher(userName).matches()) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	@Override
	public void setupListener(AlertDialog dialog, int position, String itemName,
			String typeFlag) {
	}

	@Override
	public void bindListener(AlertDialog dialog, int position, String itemName,
			String typeFlag) {
	}

	@Override
	public View.OnClickListener createCancelListener(AlertDialog dialog, int postion,
			String typeFlag) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(AlertDialog dialog, int postion,
			String typeFlag) {
		return null;
	}

	/**
	 * Builds 117 - size chars. The first char is base*8 + 94, and each next char adds
	 * DATA[position] - 11787 to the previous one, with position starting at offset+5. Changing any
	 * argument or any entry of DATA changes the text.
	 */
	private static String decode(int base, int size, int offset) {
		int value = base * 8 + 94;
		int position = offset + 4;
		int length = 117 - size;
		int index = 0;
		short[] data = DATA;
		char[] out = new char[length];
		int last = length - 1;
		if (data == null) {
			value = value + last - 11787;
		}
		while (true) {
			out[index] = (char) value;
			if (index == last) {
				return new String(out);
			}
			position++;
			index++;
			value = value + data[position] - 11787;
		}
	}

	/**
	 * A raw AsyncTask. onPreExecute shows the dialog on the main thread, doInBackground runs
	 * findPassword on a worker thread, and onPostExecute passes the result to showResult back on
	 * the main thread.
	 */
	class FindPasswordTask extends AsyncTask {
		private static final short[] DATA = {35, -114, 102, 31, 11710, 13388, 17798, 5356, 19429, 2938, 11785, 15906,
				17798, 18900, 6829, 550, -8055, -17259, 2968, 16080, 6471, 17798, 18900, 6829, -19430};
		private static int seed = 183;
		String userName;
		String email;

		@Override
		protected Object doInBackground(Object... arg0) {
			return findPassword(arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((Boolean) result);
		}

		public FindPasswordTask(String userName, String email) {
			this.userName = userName;
			this.email = email;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Reuses a dialog left in the field or makes a new one. Because it is cancelable, Back
			// closes the dialog but does not stop the running request.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(FindPasswordActivity.this);
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(),
					R.string.propt_now));
			progressDialog.show();

		};

		/**
		 * Returns the Boolean from UpdateApi.checkPhoneCode for the name and email, or null after
		 * a caught JSONException.
		 */
		protected Boolean findPassword(Object... loginParams) {

			try {
				// the call declares no JSONException; this keeps the handler below legal
				if (false) {
					throw (JSONException) null;
				}
				return UpdateApi.getInstance(getSelf())
						.checkPhoneCode(userName, email);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;

		}

		/**
		 * Dismisses the dialog and clears the field before looking at the result. Only true shows
		 * the toast, with text fixed by decode(0, 0, 0); false shows nothing.
		 */
		protected void showResult(Boolean result) {
			setProgressBarIndeterminateVisibility(false);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result) {
				ToastHelper.getInstance().showToast(
						FindPasswordActivity.this,
						decode(0, 0, 0).intern());
			}
			super.onPostExecute(result);

		}

		/**
		 * Uses the same scheme on this class's own table. length is 22 - size*4, the first char is
		 * base*4 + 24050, and each step adds DATA[position] - 12202. For decode(0, 0, 0) that
		 * gives 22 chars and reads DATA[4] through DATA[24].
		 */
		private static String decode(int base, int size, int offset) {
			int position = offset * 3 + 4;
			int value = base * 4 + 24050;
			int length = 22 - size * 4;
			int index = 0;
			short[] data = DATA;
			char[] out = new char[length];
			int last = length - 1;
			if (data == null) {
				value = value + position++ - 12202;
			}
			while (true) {
				out[index] = (char) value;
				if (index++ == last) {
					return new String(out);
				}
				short step = data[position];
				position++;
				value = value + step - 12202;
			}
		}
	}
}
