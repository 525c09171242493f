/*
 * Shows the about page and runs a manual update check. A tap on the check button runs
 * CheckVersionTask, but only when UpdateManager.forceUpdate is 1. The task shows a progress dialog
 * and fetches the app config JSON off the main thread. Back on the UI thread it stores the version
 * fields, syncs the server index and city, and opens the update dialog when the reported current
 * version differs from a built-in value. The dialog callbacks fill in its text and close it on
 * cancel; on confirm they start and bind UpdateService with downloadUrl, and the download begins
 * once the binding connects.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
	
	RelativeLayout rootLayout;
	TextView titleView;
	ImageButton backButton;
	ImageView logoView;
	public static final String pageName = "about";
	ProgressDialog progressDialog = null;
	String latestVersion;
	String updateContent;
	String downloadUrl;
	private UpdateService.UpdateBinder serviceBinder;
	
	String currentVersion;
	
	/**
	 * Uses the caller's intent when one is given, so its extras reach the activity, or a new one
	 * when data is null. setFlags replaces any flags already on that intent with
	 * FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top gets onNewIntent instead of being
	 * created again.
	 */
	public static void startAbout(Context context,Intent data){
		Intent intent = null;
		if (data == null) {
			intent = new Intent();
		}else{
			intent = data;
		}
		intent.setClass(context, AboutActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers under the same key that onBackPressed passes to closeActivity and that the
		// Umeng page calls use, so the pair matches.
		register(decode(STRING_DATA[12], -STRING_DATA[11], -STRING_DATA[19]).intern(),getSelf());
		// Turns off automatic activity timing, so the onPageStart and onPageEnd calls in onResume
		// and onPause define the tracked page.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this); 
		setContentView(R.layout.about);
		initViews();
		
	}
	
	private void initViews(){
		// Built before any click so unregister can bind with it. The connected binder is kept in
		// serviceBinder, and startDownload runs as soon as the connection comes up.
		serviceConnection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name){}
			public void onServiceConnected(ComponentName name,IBinder service) {
				serviceBinder = (UpdateService.UpdateBinder) service;
				serviceBinder.startDownload();
			}
		};
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.about);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.about_check).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The button does nothing unless forceUpdate equals 1; then the app's own version
				// check and the Umeng forced update both run.
				if (UpdateManager.forceUpdate == 1) {					
					new CheckVersionTask().execute();
					UmengUpdateAgent.setDefault();
					UmengUpdateAgent.setUpdateOnlyWifi(false);
					UmengUpdateAgent.forceUpdate(getSelf());
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog that is still showing from outliving the activity's
		// window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Releases the key registered in onCreate before the default back handling finishes the
		// activity.
		closeActivity(decode(STRING_DATA[12], -STRING_DATA[11], -STRING_DATA[19]).intern());
		super.onBackPressed();
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(decode(STRING_DATA[12], -STRING_DATA[11], -STRING_DATA[19]).intern());
		MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decode(STRING_DATA[12], -STRING_DATA[11], -STRING_DATA[19]).intern());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public BaseActivity getSelf(){
		return this;
	}

	@Override
	public void setupListener(AlertDialog dialog, int layoutId, String title,
			String tag) {
		// Only the update dialog layout is filled in. Its content view shows the title argument,
		// and its version view appends latestVersion, which applyVersionInfo sets before it opens
		// the dialog.
		switch (layoutId) {
		case R.layout.layout_version_update:
			TextView updateContentTv = (TextView) dialog.findViewById(R.id.version_update_tv_cont);
			updateContentTv.setText(title);
			TextView version_update_tv_ver = (TextView) dialog.findViewById(R.id.version_update_tv_ver);
			version_update_tv_ver.setText(ResourceUtils.getStringSafe(getSelf(), R.string.newest_ver)+latestVersion);
			break;

		default:
			break;
		}
	}

	@Override
	public void bindListener(AlertDialog dialog, int layoutId, String tag,
			String ext) {
		
	}

	@Override
	public OnClickListener createCancelListener(final AlertDialog dialog, int layoutId,
			String title) {
		switch (layoutId) {
		case R.layout.layout_version_update:
			// The confirm button hands downloadUrl to unregister to start the download, closes the
			// dialog and logs an Umeng event. The method returns null because the listener is
			// attached here directly.
			dialog.findViewById(R.id.version_update_btn_ok).setOnClickListener(new OnClickListener() {
				private static final byte[] EVENT_DATA = {21, 94, 24, 55, -16, 18, -8, -5, 22, -22, 18, -12, 0, 11, -5, 2,
						-6, 6, 13, 4, -18, 16};
				private static int eventSeed = 209;
				
				@Override
				public void onClick(View v) {
					unregister(downloadUrl);
					dialog.dismiss();
					byte arg = EVENT_DATA[12];
					MobclickAgent.onEvent(getSelf(), decodeEvent(arg, arg, arg).intern());
				}
				
				// Rebuilds a string from the encoded byte table
				private static String decodeEvent(int length, int offset, int first) {
					// Output length is length * 3 + 19, so an argument of 2 gives 25 bytes. Each
					// byte after the first is the previous value minus the table entry plus one,
					// reading forward from index 4 - offset * 4.
					int size = length * 3 + 19;
					byte[] data = EVENT_DATA;
					int pos = 0;
					int index = 4 - offset * 4;
					int value = 101 - first * 3;
					byte[] out = new byte[size];
					int last = size - 1;
					if (data == null) {
						value = last + -index + 1;
						index++;
					}
					while (true) {
						out[pos] = (byte) value;
						if (pos == last) {
							// The String(byte[], int) constructor sets each char's high byte to
							// the given 0 and its low byte to the stored byte, so values map
							// straight to chars 0 to 255.
							return new String(out, 0);
						}
						pos++;
						value = value + -data[index] + 1;
						index++;
					}
				}
			});
			break;

		default:
			break;
		}
		return null;
	}
	
	private ServiceConnection serviceConnection ;
	void unregister(String url){
		// Starting the service before binding means the binding ending does not by itself destroy
		// it, and BIND_AUTO_CREATE creates it if needed. The connection from initViews then starts
		// the download. The URL and a second fixed value go in under rebuilt keys.
		Intent intent = new Intent(getSelf(),UpdateService.class);
		intent.putExtra(decode(20, STRING_DATA[19], STRING_DATA[14]).intern(), url);
		intent.putExtra(decode(-STRING_DATA[5], STRING_DATA[17], STRING_DATA[12]).intern(),
				decode(STRING_DATA[17], -STRING_DATA[16], STRING_DATA[12]).intern());
		startService(intent);
		bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public OnClickListener createListener(final AlertDialog dialog, int layoutId,
			final String title) {
		// Cancel only dismisses the dialog; null is returned because the listener is set on the
		// button here.
		dialog.findViewById(R.id.version_update_btn_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return null;
	}
	
	
	class CheckVersionTask extends AsyncTask<Object, Void , JSONObject>{
		
		public CheckVersionTask(){
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is reused if one exists. applyVersionInfo clears the field after
			// dismissing it, so a later check normally builds a fresh one.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getSelf());
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.test_version));
			progressDialog.show();
		}
		
		@Override
		protected JSONObject doInBackground(Object... args) {
			return fetchVersionInfo(args);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			applyVersionInfo(result);
		}
		
		protected JSONObject fetchVersionInfo(Object... args){
			try {
				// A JSONException while fetching yields null, which applyVersionInfo reports as a
				// network error toast.
				return UpdateApi.getInstance(getApplicationContext()).fetchAppConfig();
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		protected void applyVersionInfo(JSONObject result){
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			if(result == null){
				ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getSelf(), R.string.net_error2));
				return;
			}
			
			try {
				// getString throws JSONException for any missing key. That skips every later step
				// and shows the version_update_text_newest toast instead.
				currentVersion = result.getString(decodeKey(-JSON_KEY_DATA[10], keyOffset, JSON_KEY_DATA[6]));
				latestVersion = result.getString(decodeKey(keyOffset - 3, keyOffset - 2, keyOffset + 1));
				downloadUrl = result.getString(decodeKey(-JSON_KEY_DATA[13], JSON_KEY_DATA[8], JSON_KEY_DATA[8] << 2));
				updateContent = result.getString(decodeKey(keyOffset + 5, JSON_KEY_DATA[27], JSON_KEY_DATA[6]));
				
				try {
					// The server index can only raise the application's selected index. A
					// non-numeric value instead copies the current application index into
					// AppConfig.selectedIndex.
					int server_index = Integer.parseInt(result.getString(decodeKey(keyOffset | 8, keyOffset - 3, keyOffset - 3)));
					if (server_index > LLKCApplication.getInstance().getSelectedIndex()) {
						LLKCApplication.getInstance().setSelectedIndex(server_index);
					}
				} catch (NumberFormatException e) {
					AppConfig.selectedIndex = LLKCApplication.getInstance().getSelectedIndex();
				}
				
				// The city is optional: isNull is true both for an absent key and for JSON null,
				// and either case skips it.
				if(! result.isNull(decodeKey(JSON_KEY_DATA[14], JSON_KEY_DATA[9] + 1, JSON_KEY_DATA[9] - 1))){
					String city = result.getString(decodeKey(JSON_KEY_DATA[14], JSON_KEY_DATA[9] + 1, JSON_KEY_DATA[9] - 1));
					LLKCApplication.getInstance().setCityName(city);
				}
				// The update dialog opens only when currentVersion differs from a built-in string,
				// and updateContent is passed along to it.
				if (! currentVersion.equals(decodeKey(keyOffset - 3, (keyOffset - 3) | 0x27, JSON_KEY_DATA[9] + 1))){
					showDialog("", R.layout.layout_version_update, getSelf(), "", updateContent);
				}
			} catch (JSONException e) {
				ToastHelper.getInstance().showToastById(getSelf(), R.string.version_update_text_newest);
			}
			super.onPostExecute(result);
		}
		
		private static final byte[] JSON_KEY_DATA = {77,41,-14,-52,-7,-5,7,18,2,9,-21,14,-25,-6,24,-16,5,15,29,-7,-5,7,18,2,9,-29,17,19,-30,20};
		private static int keyOffset = 3;
		
		// Rebuilds a string from the encoded byte table
		private static String decodeKey(int offset, int first, int length) {
			// Output size is 11 - length, so length 3 gives 8 bytes. The first byte is 87 - first,
			// and each later one adds 8 minus the next table entry, starting at index offset + 4.
			// Interning lets equal keys share one instance.
			int index = offset + 4;
			int value = 87 - first;
			int pos = 0;
			byte[] data = JSON_KEY_DATA;
			int size = 11 - length;
			byte[] out = new byte[size];
			if (data == null) {
				value = size + -index++ + 8;
			}
			while (true) {
				out[pos] = (byte) value;
				if (++pos == size) {
					return new String(out, 0).intern();
				}
				byte step = data[index];
				index++;
				value = value + -step + 8;
			}
		}
		
	}
	
	private static final byte[] STRING_DATA = {75,60,66,-98,-6,-13,-4,18,-16,-17,-4,-7,0,12,5,-2,-14,11,-9,-1,-2,-9};
	private static int stringSeed = 70;
	
	// Rebuilds a string from the encoded byte table
	private static String decode(int first, int offset, int length) {
		int size = length + 4;
		// Output size is length + 4 and the first byte is first + 97. The index is bumped before
		// each read, so the first step uses entry offset + 5, and each step adds the entry plus
		// one.
		int index = offset + 4;
		byte[] data = STRING_DATA;
		int pos = -1;
		int value = first + 97;
		byte[] out = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = value + index + 1;
		}
		while (true) {
			pos++;
			out[pos] = (byte) value;
			index++;
			if (pos == last) {
				return new String(out, 0);
			}
			value = value + data[index] + 1;
		}
	}

}
