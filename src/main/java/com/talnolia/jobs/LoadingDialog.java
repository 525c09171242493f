/*
 * A loading dialog with a custom theme that records in AppState.loadingCanceled whether the user
 * pressed Back. The flag is cleared when the dialog is built and each time it starts, and Back
 * sets it before the default key handling runs.
 */
package com.talnolia.jobs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.nortetix.llkc.R;

public class LoadingDialog extends Dialog {
	static int THEME_RES = R.style.custom_dialog;
	TextView loadingText;

	public LoadingDialog(Context context) {
		super(context, THEME_RES);
		AppState.loadingCanceled = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_loading_dialog);
		loadingText = (TextView) findViewById(R.id.loading_text);
	};
	
	@Override
	protected void onStop(){
	}

	@Override
	protected void onStart(){
		super.onStart();

		AppState.loadingCanceled = false;
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sets the flag but still passes the event on to Dialog's default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AppState.loadingCanceled = true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
