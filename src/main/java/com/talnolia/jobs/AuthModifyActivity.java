/*
 * Shows the signed-in user's unit profile for editing and sends changes back to the server.
 * onCreate registers the screen under a page key, binds the views, then starts LoadTask, which
 * fetches the profile off the main thread and fills the form. The commit button validates the
 * input and starts SubmitTask with the trimmed values. Both tasks share the single progressDialog
 * field: each creates it only when it is null, and their result handlers, onBackPressed and
 * onDestroy dismiss it. Page keys for registration, analytics and closing come from the private
 * decode helpers at each call.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import org.json.JSONException;

public class AuthModifyActivity
	extends
		BaseActivity
{
	public static final String PAGE_NAME = "authenticationmodify";
	/**
	 * Step table read by the outer decode; entry 3 is the key for the page string used in
	 * onCreate, onPause, onResume and onBackPressed.
	 */
	private static final byte[] ENCODED = {3, -20, 34, 0, 9, 5, 2, 0, 9, -16, 5, 16, 7, -5, -2, 15, 10, 6, -15, 15, -2, 5, 5,
			2, 15, -1, 7, -15};
	private static int SEED = 204;
	
	private UserInfo	userInfo;
	
	private TextView titleText;
	private TextView	nameText;
	
	private EditText	phoneEdit;
	private EditText	addressEdit;
	private EditText	introEdit;
	private TextView	introCountText;
	
	private ImageView licenseImage;
	/**
	 * Shared by LoadTask and SubmitTask; null means no dialog is live, so each task's onPreExecute
	 * builds one only when none exists.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Reuses the caller's Intent, or a fresh one when null, so its extras pass through; setFlags
	 * replaces any flags already on it with SINGLE_TOP, so an instance already on top of the stack
	 * is reused instead of stacked again.
	 */
	public static void start(Context c, Intent i){
	    if(i==null)
	    {
	    	i = new Intent();
	    }
	    i.setClass(c, AuthModifyActivity.class);
	    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    c.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The same key feeds all three decode parameters; interning makes the page name passed
		// here and the one passed to closeActivity later the same instance.
		byte key = ENCODED[3];
		register(decode(key, key, key).intern(), getSelf());
		// Switches off automatic activity duration tracking, leaving page timing to the explicit
		// onPageStart/onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
		setContentView(R.layout.authentication_modify);
		
		initViews();
		
		// Loading starts after initViews so the views LoadTask writes into are already bound.
		new LoadTask().execute();
	}
	
	private void initViews()
	{
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		titleText = (TextView) findViewById(R.id.title_tv);
		titleText.setText(R.string.aunthencition_modify);
		
		findViewById(R.id.btn).setVisibility(View.GONE);
		
		nameText = (TextView) findViewById(R.id.auth_modify_tv_name);
		nameText.setText("");
		
		phoneEdit = (EditText) findViewById(R.id.auth_modify_et_phone);
		phoneEdit.setText("");
		
		addressEdit = (EditText) findViewById(R.id.auth_modify_et_addr);
		addressEdit.setText("");
		
		introEdit = (EditText) findViewById(R.id.auth_modify_et_intro);
		introEdit.setText("");
		
		introCountText = (TextView) findViewById(R.id.auth_modify_tv_left);
		// Negated table entry used as the key for the counter text shown before any intro is
		// loaded.
		int countKey = -ENCODED[25];
		introCountText.setText(decode(countKey, countKey, countKey).intern());
		
		licenseImage = (ImageView) findViewById(R.id.auth_modify_imgv_license);
		
		findViewById(R.id.auth_modify_btn_commit).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Values are trimmed first, so whitespace-only input counts as empty; checks run
				// phone, address, address length, intro, and stop at the first failure with a
				// toast.
				String phone = phoneEdit.getText().toString().trim();
				String address = addressEdit.getText().toString().trim();
				String intro = introEdit.getText().toString().trim();
				
				if(null == phone || phone.equals(""))
				{
					ToastHelper.getInstance().showToast(
						getSelf(),
						ResourceUtils.getStringSafe(getApplicationContext(), R.string.input_unitphone));
					return;
				}
				if(null == address || address.equals(""))
				{
					ToastHelper.getInstance().showToast(
						getSelf(),
						ResourceUtils.getStringSafe(getApplicationContext(), R.string.input_unitaddress));
					return;
				}
				// Up to 39 characters pass; a trimmed 40-character address is rejected.
				if(address.length() > 39)
				{
		            ToastHelper.getInstance().showToast(
							getSelf(),
							ResourceUtils.getStringSafe(getApplicationContext(), R.string.unitaddress_long));
					return;
				}
				if(null == intro || intro.equals(""))
				{
					ToastHelper.getInstance().showToast(
						getSelf(),
						ResourceUtils.getStringSafe(getApplicationContext(), R.string.input_unitcon));
					return;
				}
				
				new SubmitTask(phone, address, intro).execute();
			}
		});
		
		introEdit.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{

				// Disallow the touch request for parent scroll on touch of
				// child view
				v.getParent().requestDisallowInterceptTouchEvent(true);

				// Masking keeps only the action code, so pointer-index bits cannot hide an
				// ACTION_UP; on finger lift the parent gets scrolling back.
				switch(event.getAction() & MotionEvent.ACTION_MASK)
				{
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}

				// Returning false lets the EditText still handle the touch itself, for cursor
				// placement and focus.
				return false;
			}
		});
		
		// Keeps the intro at 150 characters and rewrites the remaining-count label on every edit.
		introEdit.addTextChangedListener(new TextWatcher()
		{
			private static final byte[] ENCODED = {105, -16, -114, 96, -5, 63, 17, 7, 14, -46, 36, 50, 17, 7, 14, -76, 75, 20,
					5, 11, 11, -45, -14, 4, 71, -33, 1, 58, -42, 58, -53, 31, 10, 12, 3};
			private static int SEED = 219;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Caps the intro at 150 chars: the characters just inserted past 150 are dropped,
				// and the text already there is kept.
				int editLength = introEdit.getText().length();
				if(editLength > 150)
				{
					// 禁止输入
					String text = introEdit.getText().toString();
					// Example: 148 chars, 5 pasted at start 10 gives editLength 153 and cut =
					// max(10, 15 - 3) = 12, so 2 pasted chars stay and the text is 150. The max
					// stops cut from falling before start when the text was already over the
					// limit.
					int cut = Math.max(start, start + count - (editLength - 150));
					// setText fires this listener again; that pass covers the whole text from
					// index 0, so any remaining excess is trimmed to 150 and the pass after that
					// finds nothing to cut.
					introEdit.setText(text.substring(0, cut) + text.substring(start + count));
					// Re-read so the counter below uses the trimmed length.
					editLength = introEdit.getText().length();
				}
				
				int key = ENCODED[26] - 1;
				String prefix = decode(key, key, ENCODED[19]).intern();
				String middle = decode(28, -ENCODED[1], ENCODED[8]).intern();
				int valueKey = ENCODED[8] + 1;
				// The label is HTML built from a decoded prefix, the remaining count 150 -
				// editLength, and two decoded pieces; 120 characters give 30.
				Spanned sp = Html.fromHtml(prefix + (150 - editLength) + middle + decode(valueKey, valueKey + 4, ENCODED[26] - 1).intern());
				introCountText.setText(sp);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
			
			// Decodes an obfuscated string from this watcher's table
			private static String decode(int valueKey, int lengthKey, int indexKey)
			{
				// Emits 23 - lengthKey bytes: the first is valueKey + 32, and each next adds the
				// following table entry minus 8, reading from index 32 - 2 * indexKey on. new
				// String(bytes, 0) maps each byte to a char with high byte 0.
				int value = valueKey + 32;
				int index = 31 - indexKey * 2;
				byte[] data = ENCODED;
				int length = 23 - lengthKey;
				int pos = 0;
				byte[] out = new byte[length];
				int last = length - 1;
				if (data == null) {
					value = last + value - 8;
				}
				while (true) {
					index++;
					out[pos] = (byte) value;
					if (pos++ == last) {
						return new String(out, 0);
					}
					value = value + data[index] - 8;
				}
			}
		});
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		byte key = ENCODED[3];
		MobclickAgent.onPageEnd(decode(key, key, key).intern());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		byte key = ENCODED[3];
		MobclickAgent.onPageStart(decode(key, key, key).intern());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy()
	{
		// Dismissing before the window goes away keeps a still-running task's dialog from
		// outliving it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Unlike onDestroy this also nulls the field, so a task finishing later skips its own
		// dismiss.
		if(null != progressDialog && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null; 
		}
		byte key = ENCODED[3];
		closeActivity(decode(key, key, key).intern());
		super.onBackPressed();
	}
	
	// Decodes an obfuscated string from the activity's table
	private static String decode(int lengthKey, int indexKey, int valueKey)
	{
		byte[] data = ENCODED;
		// Emits 20 - 13 * lengthKey bytes: the first is 97 - 48 * valueKey, and each next
		// subtracts the following table entry and adds 4, reading from index 9 - 6 * indexKey on.
		// A lengthKey of 2 or more gives a negative size and throws.
		int value = 97 - valueKey * 48;
		int index = 8 - indexKey * 6;
		int length = 20 - lengthKey * 13;
		int pos = 0;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = index + -value + 4;
		}
		while (true) {
			out[pos] = (byte) value;
			index++;
			if (pos++ == last) {
				return new String(out, 0);
			}
			value = value + -data[index] + 4;
		}
	}
	
	/**
	 * Fetches the profile with the stored id and password in the background, then on the UI thread
	 * fills the form, or toasts and closes the screen when nothing came back.
	 */
	class LoadTask
		extends
			AsyncTask<Void, Integer, UserInfo>
	{
		private static final short[] ENCODED = {35, -114, 102, 31, 138, 206, 160, 150, 157, 97, 179, 193, 160, 150, 157, 67,
				218, 163, 148, 154, 154, 98, 129, 147, 214, 110, 144, 201, 101, 201, 90, 174, 153, 155, 146, 15732,
				-16357, -80, 606, 4389, -1703, 13451, 29299, -29299, -4435, -9576, -490, 15071, 171, 150, 139, 148, 160,
				157, 140, 145, 149, 170, 140, 157, 150, 150, 153, 140, 156, 148, 170};
		private static int SEED = 147;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if(progressDialog == null)
				progressDialog = new ProgressDialog(getSelf());
			// Cancelable lets the back key dismiss the dialog, but the task keeps running.
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getApplicationContext(),
					R.string.load_ing));
			progressDialog.show();
		}
		
		@Override
		protected UserInfo doInBackground(Void... params)
		{
			UserInfo ui = null;
			try
			{
				ui = UpdateApi.getInstance(getSelf()).fetchUserInfo(AppConfig.userId, AppConfig.password);
			}catch(JSONException e){
				e.printStackTrace();
			}
			return ui;
		}
		
		@Override
		protected void onPostExecute(UserInfo result)
		{
			showUserInfo(result);
			super.onPostExecute(result);
		}
		
		protected void showUserInfo(UserInfo result)
		{
			setProgressBarIndeterminateVisibility(false);
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			if(null != result)
			{
				userInfo = result;
				
				nameText.setText(userInfo.name);
				phoneEdit.setText(userInfo.phone);
				addressEdit.setText(userInfo.address);
				introEdit.setText(userInfo.intro);
				
				// introEdit.setText already ran the watcher, which may have trimmed the intro and
				// set the label; this recomputes it from the resulting length.
				int currLength = introEdit.getText().length();
				String prefix = decode(0, 38, 0);
				String middle = decode(SEED & 0x7c, 44, 28);
				int lengthKey = SEED & 0x7f;
				int indexKey = lengthKey - 3;
				Spanned sp = Html.fromHtml(prefix + (150 - currLength) + middle + decode(lengthKey, indexKey, indexKey - 1));
				introCountText.setText(sp);
				
				ImageLoader.getInstance().display(userInfo.imgurl, licenseImage, R.drawable.bg_default);
			}else{
				// On a null result the user gets a decoded toast and the screen is closed under a
				// decoded page key.
				ToastHelper.getInstance().showToast(getSelf(), decode(9, 13, 21120));
				int lengthKey = SEED & 0xf;
				int indexKey = lengthKey - 3;
				closeActivity(decode(lengthKey, indexKey, indexKey | 0x41));
			}
		}
		
		// Decodes an obfuscated string from this task's table
		private static String decode(int lengthKey, int indexKey, int valueKey)
		{
			// Emits 23 - lengthKey chars: the first is valueKey + 32, and each next adds the table
			// entry at 48 - indexKey on, minus 151; the result is interned.
			int index = 48 - indexKey;
			int length = 23 - lengthKey;
			int pos = -1;
			int value = valueKey + 32;
			short[] data = ENCODED;
			char[] chars = new char[length];
			int last = length - 1;
			if (data == null) {
				int prev = index;
				index++;
				value = prev + last - 151;
			}
			while (true) {
				pos++;
				chars[pos] = (char) value;
				if (pos == last) {
					return new String(chars).intern();
				}
				short step = data[index];
				index++;
				value = value + step - 151;
			}
		}
	}
	
	/**
	 * Sends the validated phone, address and intro with the stored credentials; the values are
	 * captured at construction, so edits made while it runs are not sent.
	 */
	class SubmitTask
		extends
			AsyncTask<Object, Integer, Boolean>
	{
		private static final byte[] ENCODED = {110, 48, -53, 89, 16, -5, -16, -7, 5, 2, -15, -10, -6, 15, -15, 2, -5, -5, -2,
				-15, 1, -7, 15};
		private static int SEED = 98;
		
		String	phone;
		String	address;
		String	intro;
		
		public SubmitTask(String phone, String address, String intro)
		{
			this.phone = phone;
			this.address = address;
			this.intro = intro;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if(progressDialog == null)
				progressDialog = new ProgressDialog(getSelf());		
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getApplicationContext(), R.string.submit));
			progressDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Object... params)
		{
			boolean success = false;
			try
			{
				success = UpdateApi.getInstance(getSelf()).submitReport(AppConfig.userId, AppConfig.password, phone, address, intro);
			}catch(JSONException e){
				e.printStackTrace();
			}
			// A JSON failure returns false and is handled as an unsuccessful submit.
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			onSubmitResult(result);
			super.onPostExecute(result);
		}
		
		protected void onSubmitResult(Boolean result)
		{
			setProgressBarIndeterminateVisibility(false);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Only success closes the screen; on failure the dialog is dismissed and the form
			// stays, with no message shown.
			if(result)
			{
				int key = ENCODED[20] - 1;
				closeActivity(decode(key, key, key).intern());
			}
		}
		
		// Decodes an obfuscated string from this task's table
		private static String decode(int valueKey, int indexKey, int lengthKey)
		{
			int pos = 0;
			// Emits 20 - 3 * lengthKey bytes: the first is 97 - 2 * valueKey, and each next adds
			// the table entry at 4 - 2 * indexKey on, plus 4.
			int index = 4 - indexKey * 2;
			int length = 20 - lengthKey * 3;
			byte[] data = ENCODED;
			int value = 97 - valueKey * 2;
			byte[] out = new byte[length];
			if (data == null) {
				value = index + length + 4;
				index++;
			}
			while (true) {
				out[pos] = (byte) value;
				if (++pos == length) {
					return new String(out, 0);
				}
				value = value + data[index] + 4;
				index++;
			}
		}
	}
	@Override
	public BaseActivity getSelf()
	{
		return this;
	}
	
	/**
	 * BaseActivity dialog callbacks, left empty here; the two factories below return null, so
	 * callers get no listener from this screen.
	 */
	@Override
	public void bindListener(AlertDialog dialog, int type, String code, String message)
	{
		
	}
	
	@Override
	public void setupListener(AlertDialog dialog, int type, String code, String message)
	{
		
	}
	
	@Override
	public View.OnClickListener createListener(AlertDialog dialog, int type, String msg)
	{
		return null;
	}
	
	@Override
	public View.OnClickListener createCancelListener(AlertDialog dialog, int type, String msg)
	{
		return null;
	}
}
