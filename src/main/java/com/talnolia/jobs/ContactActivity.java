/*
 * Shows a plain contact screen with a title and a back button, and reports its page name to the
 * activity registry and to Umeng analytics. onCreate, onBackPressed, onPause and onResume each
 * build that name with the same decode call, so registering, closing and page start/end tracking
 * all use one key. The four dialog-listener overrides that BaseActivity requires do nothing here.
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

public class ContactActivity extends BaseActivity {
    public static final String CONTACT_PAGE_NAME = "contact";
    private static final byte[] DATA = {112, -51, -116, -20, 13, 0, 7, -18, 3, 18};
    private static int seed = 56;

	private TextView titleView;

    /**
     * Reuses the caller's intent so its extras travel along, or makes a new one if it is null.
     * setFlags replaces any flags the caller set, and with SINGLE_TOP an instance already on top
     * gets the intent instead of a new one being created.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, ContactActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        byte key = DATA[5];
        register(decode(key, key - 1, DATA[5]).intern(), getSelf());
        
		// Automatic activity timing is off, so page time is reported only through the onPageStart
		// and onPageEnd pair in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
        
        setContentView(R.layout.contact);
        initViews();
    }
    
    private void initViews(){
    	titleView = (TextView)findViewById(R.id.title_tv);
    	titleView.setText(R.string.contact);
    	
    	findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    }

	@Override
	public void onBackPressed() {
		byte key = DATA[5];
		// Closes under the same name onCreate registered, before the default back handling
		// finishes the activity.
		closeActivity(decode(key, key - 1, DATA[5]).intern());
		super.onBackPressed();
	}
	
	@Override
    public void onPause() {
        super.onPause();
        byte key = DATA[5];
        MobclickAgent.onPageEnd(decode(key, key - 1, DATA[5]).intern());
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        byte key = DATA[5];
        MobclickAgent.onPageStart(decode(key, key - 1, DATA[5]).intern());
        MobclickAgent.onResume(this);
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
	 * Builds the text byte by byte. The first byte is 99 - base*2, and each later byte adds the
	 * next DATA entry minus one to the previous value, reading from index offset+5 upward. It
	 * makes size*3+7 bytes, and String(byte[], 0) uses 0 as each char's high byte.
	 */
	private static String decode(int base, int offset, int size) {
		int value = 99 - base * 2;
		int index = 0;
		int position = offset + 4;
		int length = size * 3 + 7;
		byte[] data = DATA;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = value + position - 1;
		}
		while (true) {
			position++;
			out[index] = (byte) value;
			if (index == last) {
				return new String(out, 0);
			}
			byte step = data[position];
			index++;
			value = value + step - 1;
		}
	}
}
