/*
 * Collects a training application form (real name, age, phone, email) and submits it with a source
 * id, name and type taken from the launching intent. initViews reads those extras and wires the
 * back and submit buttons. Submit requires a non-empty name and phone, then runs SubmitApplyTask,
 * which shows a progress dialog and calls UpdateApi.submitSchedule off the main thread. The
 * activity closes only on a true result. Extra keys, the title and toast texts come from decode
 * methods over key tables.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import org.json.JSONException;

public class FindTrainingApplyActivity extends BaseActivity {
	public static final String PAGE_ID = "findtrainingapply";
	
	TextView titleText;
	EditText realNameInput;
	EditText ageInput;
	EditText phoneInput;
	EditText emailInput;
	Button submitButton;
	ImageButton backButton;
	
	/**
	 * Set on the main thread at submit and read by SubmitApplyTask in the background.
	 */
	String realName;
	String age;
	String phone;
	String email;
	
	/**
	 * Any of these may be missing from the intent; the task sends an empty string for a null one.
	 */
	String sourceId;
	String sourceName;
	String sourceType;
	ProgressDialog progressDialog = null;


	public static void start(Context from, Intent params){
		Intent intent = params;
		if(intent == null){
			intent = new Intent();
		}
		intent.setClass(from, FindTrainingApplyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// keyBase | 0x6203 gives the same argument in every call, so register, the analytics pages
		// and closeActivity use one key.
		register(decode(keyBase | 0x6203, 0, 1), getSelf());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.findtraining_apply);
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		// All three extras share valueBase 25141 and differ only in keyStart, which sets where in
		// ENCODED_KEYS each key is read.
		sourceId = intent.getStringExtra(decode(25141, 22, 0));
		sourceName = intent.getStringExtra(decode(25141, 25, 0));
		sourceType = intent.getStringExtra(decode(25141, ENCODED_KEYS[3] - 1, 0));
		
		backButton = (ImageButton) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title_tv);
		titleText.setText(decode(0, 16, 0));
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		realNameInput = (EditText) findViewById(R.id.findtraining_apply_realname);
		ageInput = (EditText) findViewById(R.id.findtraining_apply_age);
		phoneInput = (EditText) findViewById(R.id.findtraining_apply_phone);
		emailInput = (EditText) findViewById(R.id.findtraining_apply_email);
		submitButton = (Button) findViewById(R.id.findtraining_apply_button);
		submitButton.setOnClickListener(new View.OnClickListener() {

            private static final short[] ENCODED_KEYS = {117, 31, -32, -110, 10310, -6540, -2967, -8568, -10309, -4868, 2328, -4254, -3235, 10310, -6540, -2967, -8568, -10309, -7225, -3856, 1241, -3007};
            private static int offset = 213;

            @Override
			public void onClick(View v) {
				// Values are trimmed, so a name or phone made only of spaces counts as empty.
				realName = realNameInput.getText().toString().trim();
				age = ageInput.getText().toString().trim();
				phone = phoneInput.getText().toString().trim();
				email = emailInput.getText().toString().trim();
				// Only name and phone block submission, each with its own toast. Age and email may
				// stay empty.
				if(realName == null || realName.equals("")){
					ToastHelper.getInstance().showToast(getSelf(), decode(0, -1, 0).intern());
					return;
				}
				if(phone == null || phone.equals("")){
                    ToastHelper.getInstance().showToast(getSelf(), decode(0, 8, 0).intern());
					return;
				}
				new SubmitApplyTask().execute();
			}

            /**
             * 解码内置的字符串
             */
            private static String decode(int valueBase, int keyStart, int lengthFactor){
                // Builds a char string of length 10 - 4 * lengthFactor. The first char is 35831 -
                // 3 * valueBase, and each next char subtracts the next key entry and 4713.
                // keyIndex is advanced before each read, so the first entry read is keyStart + 5.
                int keyIndex = keyStart + 4;
                short[] key = ENCODED_KEYS;
                int value = 35831 - valueBase * 3;
                int index = -1;
                int length = 10 - lengthFactor * 4;
                char [] resultArr = new char[length];
                int last = length - 1;
                if(key == null){
                    value = last + -value - 4713;
                }
                while (true) {
                    index++;
                    keyIndex++;
                    resultArr[index] = (char) value;
                    if (index == last) {
                        return new String(resultArr);
                    }
                    value = value + -key[keyIndex] - 4713;
                }
            }
        });
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(decode(keyBase | 0x6203, 0, 1));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decode(keyBase | 0x6203, 0, 1));
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Dismisses and clears the dialog before closing, so it is not left showing during the
		// exit.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
		closeActivity(decode(keyBase | 0x6203, 0, 1));
		super.onBackPressed();
	}
	
	@Override
	public BaseActivity getSelf() {
		return this;
	}
	
	
	@Override
	public void setupListener(AlertDialog dialog, int position,
			String packageName, String className) {
		
	}

	@Override
	public void bindListener(AlertDialog dialog, int position,
			String packageName, String className) {
		
	}



	@Override
	public View.OnClickListener createCancelListener(AlertDialog dialog,
			int position, String className) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(AlertDialog dialog, int position,
			String className) {
		return null;
	}

    /**
     * 解码内置的字符串
     */
    private static String decode(int valueBase, int keyStart, int lengthFactor) {
        // Builds a char string of length 13 * lengthFactor + 4. The first char is 25253 -
        // valueBase, and each next char adds the next key entry plus 251, reading from keyStart +
        // 4; the result is interned.
        int value = 25253 - valueBase;
        int keyIndex = keyStart + 4;
        int index = -1;
        int length = lengthFactor * 13 + 4;
        short[] key = ENCODED_KEYS;
        char[] result = new char[length];
        int last = length - 1;
        if (key == null) {
            value = value + keyIndex++ + 251;
        }
        while (true) {
            index++;
            result[index] = (char) value;
            if(index == last){
                return new String(result).intern();
            }
            short step = key[keyIndex];
            keyIndex++;
            value = value + step + 251;
        }
    }

    /**
     * Key table for the outer decode. SubmitApplyTask declares its own ENCODED_KEYS, which hides
     * this one inside the task.
     */
    private static final short[] ENCODED_KEYS = {85, 71, -24, 20, -248, -246, -261, -235, -253, -268, -243, -246, -256, -246, -258,
            -257, -236, -251, -255, -238, -3987, -1319, 3987, -243, -265, -254, -243, -251, -262, -243, -268, -232};
    private static int keyBase = 60;

    /**
     * Sends the form in the background, then closes the activity once it is accepted.
     */
    class SubmitApplyTask extends AsyncTask<Object, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressDialog == null){
				progressDialog = new ProgressDialog(getSelf());
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
			progressDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Object... params) {
			return submitApply(params);
		}
		/**
		 * 提交时请求
		 */
		protected Boolean submitApply(Object[] params) {
			try {
				// Null age, email and source fields are sent as empty strings. realName and phone
				// are non-empty here because onClick checked them first.
				return UpdateApi.getInstance(getSelf()).submitSchedule(
						realName,
						age == null?"":age,
						phone,
						email == null?"":email, 
						sourceId == null ? "" : sourceId, 
								sourceName == null ? "" : sourceName,
								sourceType == null ? "" : sourceType
						);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after a JSONException. The null result is treated like false in
			// onSubmitResult.
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			onSubmitResult(result);
		}
		/**
		 * 请求完成时调用
		 */
		protected void onSubmitResult(Boolean result) {
			setProgressBarIndeterminateVisibility(false);
			//关闭ProgressDialog
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Reads the task's own ENCODED_KEYS, not the activity's table.
			byte keyByte = ENCODED_KEYS[17];
			// The activity stays open after a failure or rejection, so the entered data is kept.
			if(result == null || !result){
				ToastHelper.getInstance().showToastById(getSelf(), R.string.submit_fail);
				return;
			}
			closeActivity(decode(keyByte, keyByte, keyByte).intern());
			super.onPostExecute(result);
		}

        /**
         * 解码内置的字符串
         */
        private static String decode(int lengthFactor, int keyStart, int valueBase) {
            // Builds a byte string of length 3 * lengthFactor + 17. The first byte is 102 + 3 *
            // valueBase, and each next byte adds the next key entry. keyIndex is advanced before
            // each read, so the first entry read is 4 - 2 * keyStart.
            int keyIndex = 3 - keyStart * 2;
            byte[] tempArr = ENCODED_KEYS;
            int length = lengthFactor * 3 + 17;
            int value = valueBase * 3 + 102;
            int index = 0;
            byte[] result = new byte[length];
            if (tempArr == null) {
                value = length + keyIndex;
            }
            while (true) {
                keyIndex++;
                result[index++] = (byte) value;
                if (index == length) {
                    return new String(result, 0);
                }
                value += tempArr[keyIndex];
            }
        }

        private static final byte[] ENCODED_KEYS = {
                126, 4, 119, 53, 3, 5, -10, 16, -2, -17, 8, 5, -5, 5, -7, -6, 15, 0, -4, 13
        };
        private static int offset = 244;
		
	}
}
