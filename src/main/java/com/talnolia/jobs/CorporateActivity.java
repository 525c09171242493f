/*
 * Shows a screen with a title, a back control and a button that opens AuthEditActivity. In
 * onCreate it registers with BaseActivity under a key string made by decode(0, 1, 1). onResume and
 * onPause report page start and end to MobclickAgent under that same key, and onBackPressed closes
 * it under that key. Callers start the screen through launch.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

public class CorporateActivity extends BaseActivity {
	/**
	 * decode reads this table one entry per character after the first: the page-key call reads
	 * indices 6 to 13 and the title call reads indices 4 and 5.
	 */
	private static final short[] ENCODED_DATA = { 24, -9, -114, -58, -4678, 4631,
			4648, 4657, 4662, 4661, 4657, 4677, 4641, 4675 };
	private static int SEED = 196;
	private Button authButton;
	public final static String PAGE_NAME = "corporate";

	/**
	 * A null intent is replaced with an empty one. setClass overrides any target the caller set,
	 * and setFlags replaces any flags already on the intent with FLAG_ACTIVITY_SINGLE_TOP.
	 */
	public static void launch(Context ctx, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}

		intent.setClass(ctx, CorporateActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The interned key must match the one passed to onPageStart, onPageEnd and closeActivity,
		// so all four calls use the same decode arguments.
		register(decode(0, 1, 1).intern(), getSelf());
		// Turns off automatic activity timing, so this screen is tracked only by the onPageStart
		// and onPageEnd pair in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.corporate);
		initViews();
	}

	private void initViews() {
		// set title.
		((TextView) findViewById(R.id.title_tv)).setText(decode(1, 0, -1).intern());
		// back.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Hides the layout's generic button, which leaves the authentication button as the
		// screen's action.
		findViewById(R.id.btn).setVisibility(View.GONE);

		authButton = ((Button) findViewById(R.id.corporate_btn_authentication_now));
		authButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AuthEditActivity.launch(getSelf(), new Intent());
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd here pairs with the onPageStart in onResume, so every visible stretch is
		// reported as one page view.
		MobclickAgent.onPageEnd(decode(0, 1, 1).intern());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decode(0, 1, 1).intern());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		// The page is closed under its key before super.onBackPressed finishes the activity.
		closeActivity(decode(0, 1, 1).intern());
		super.onBackPressed();
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	/**
	 * These four dialog hooks do nothing, and the two create methods return null.
	 */
	@Override
	public void setupListener(AlertDialog dialog, int type, String msg,
			String logname) {

	}

	@Override
	public void bindListener(AlertDialog dialog, int type, String msg,
			String logname) {

	}

	@Override
	public View.OnClickListener createCancelListener(final AlertDialog dialog,
			final int type, final String msg) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(final AlertDialog dialog,
			final int type, final String msg) {
		return null;
	}

	// Rebuilds an encoded string from the key table.
	private static String decode(int charBase, int lengthFactor, int keyOffset) {
		// Gives the output length, lengthFactor*6+3: (0, 1, 1) yields 9 characters and (1, 0, -1)
		// yields 3.
		int length = lengthFactor * 6 + 3;
		short[] key = ENCODED_DATA;
		int pos = 0;
		// keyIndex is incremented before each key is read, so the first key read is at
		// keyOffset+5.
		int keyIndex = keyOffset + 4;
		int value = charBase * 26311 + 99;
		char[] c = new char[length];
		if (key == null) {
			value = value + -length + 4660;
		}
		while (true) {
			keyIndex++;
			c[pos++] = (char) value;
			if (pos == length) {
				return new String(c);
			}
			// Each following character is the previous value minus the next key plus 4660,
			// narrowed to a char. The loop returns once length characters are written.
			value = value + -key[keyIndex] + 4660;
		}
	}
}
