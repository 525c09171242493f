/*
 * Shows the screen reached after a successful submission. It registers itself, reports page start
 * and end, and closes itself on back, each time under one name decoded from the same arguments.
 * Its message button closes two screens by decoded names and then calls
 * ActivityNavigator.instance.navigateTo(1).
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

public class AuthResultActivity extends BaseActivity {

    public static final String TAG = "auth_result";
    private static final byte[] ENCODED = {15, 38, 30, -39, -17, 4, 15, 12, -16, 16, -11, 1, 12, -5};
    private static int seed = 218;

	private TextView titleView;
	
	/**
	 * Reuses the caller's intent and its extras. setFlags replaces any existing flags with
	 * SINGLE_TOP.
	 */
	public static void launch(Context from,Intent intent){
		if (intent==null) {
			intent=new Intent();
		}
		intent.setClass(from, AuthResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
        // The same start and key are rebuilt in onPause, onResume and onBackPressed, so every call
        // decodes the same name.
        int start = -ENCODED[11];
        int key = start + 1;
        register(decode(start, key, key).intern(), getSelf());
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.authentication_result);
        bindViews();
        
	}
	
	private void bindViews(){
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleView=(TextView)findViewById(R.id.title_tv);
		titleView.setText(R.string.authing);
		// The shared header button isn't used on this screen.
		findViewById(R.id.btn).setVisibility(View.GONE);
		
		// Two screens are closed by name before navigation is requested.
		findViewById(R.id.auth_result_btn_msg).setOnClickListener(new View.OnClickListener() {
            private static final byte[] ENCODED = {126, -65, 39, 84, -19, 2, 13, 10, -18, 14, -13, -1, 10, -7, -11, -2, 3, 2,
                    -2, 18, -18, 16};
            private static int seed = 88;

            @Override
            public void onClick(View v) {
                int first = -ENCODED[11];
                closeActivity(decode(first, first, ENCODED[11]).intern());
                int second = ENCODED[11] + 1;
                closeActivity(decode(second, second, second | 9).intern());
                ActivityNavigator.instance.navigateTo(1);
			}

            // Builds 2 * lengthKey + 9 characters. The first is 99 - 2 * start, and each later one
            // subtracts ENCODED[index] and adds 1, with index starting at offset + 5.
            private static String decode(int start, int lengthKey, int offset) {
                int pos = -1;
                byte[] data = ENCODED;
                int length = lengthKey * 2 + 9;
                int index = offset + 4;
                int value = 99 - start * 2;
                byte[] out = new byte[length];
                int last = length - 1;
                if (data == null) {
                    value = last + -value + 1;
                }
                while (true) {
                    pos++;
                    out[pos] = (byte) value;
                    if (pos == last) {
                        return new String(out, 0);
                    }
                    index++;
                    value = value + -data[index] + 1;
                }
            }
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		int start = -ENCODED[11];
		int key = start + 1;
		MobclickAgent.onPageEnd(decode(start, key, key).intern());
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		int start = -ENCODED[11];
		int key = start + 1;
		MobclickAgent.onPageStart(decode(start, key, key).intern());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onBackPressed() {
		int start = -ENCODED[11];
		int key = start + 1;
		// Unregisters this screen before the default back handling finishes it.
		closeActivity(decode(start, key, key).intern());
		super.onBackPressed();
	}

    @Override
    public BaseActivity getSelf() {
        return this;
    }


    @Override
    public void setupListener(AlertDialog dialog, int position, String where, String result) {

    }

    @Override
    public void bindListener(AlertDialog dialog, int position, String where, String result) {

    }

    @Override
    public View.OnClickListener createCancelListener(AlertDialog dialog, int position, String where) {
        return null;
    }

    @Override
    public View.OnClickListener createListener(AlertDialog dialog, int position, String callPhone) {
        return null;
    }

    /**
     * Builds 11 - 4 * lengthKey characters, so lengthKey must be at most 2. The first is 97 + 3 *
     * start, and each later one adds 3 - ENCODED[index], with index starting at offset + 5.
     */
    private static String decode(int offset, int lengthKey, int start) {
        int length = 11 - lengthKey * 4;
        int index = offset + 4;
        byte[] data = ENCODED;
        int pos = 0;
        int value = start * 3 + 97;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -value + 3;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            index++;
            value = value + -data[index] + 3;
        }
    }
}
