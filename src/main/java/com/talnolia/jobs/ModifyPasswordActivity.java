/*
 * Password-change screen: submit checks the three fields, then ChangePasswordTask calls
 * UpdateApi.resetPassword off the UI thread. On success it updates AppConfig, the application and
 * the current user row in FinalDb. The activity and the task share progressDialog, and the task
 * reports its outcome to handler as message codes 1, 2 or 3, which become toasts. Page timing goes
 * to MobclickAgent, paired across onResume and onPause.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class ModifyPasswordActivity extends BaseActivity {

	EditText newPasswordEdit,oldPasswordEdit,repeatPasswordEdit;
	TextView titleView;
	ImageButton backButton, friendsButton;
	FinalDb db;
	Button modifyButton;
	/**
	 * Shared with ChangePasswordTask, which creates it when null and dismisses and nulls it when
	 * it finishes; onBackPressed and onDestroy also dismiss it so no dialog outlives the window.
	 */
	ProgressDialog progressDialog=null;
	public static final String PAGE_NAME="modifypassword";
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// SEED is 142 here, so offset is 2, rounds is 0 and size is 1; register, onPageStart,
		// onPageEnd and closeActivity therefore all receive the same decodeString(2, 0, 1) page
		// key.
		int offset = SEED & 3;
		int rounds = offset - 2;
		register(decodeString(offset, rounds, rounds + 1).intern(), getSelf());

		// Automatic activity timing is off, so this page is timed only by the onPageStart and
		// onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
		// Window features must be requested before setContentView adds content, otherwise the
		// platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_password_activity);
		// The task recreates db if it is still null when a result arrives.
		db = FinalDb.create(this);
		initViews();
	}

	/**
	 * Binds the views and wires the buttons; back goes through onBackPressed so the dialog cleanup
	 * and closeActivity run there as well.
	 */
	void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		friendsButton = (ImageButton) findViewById(R.id.friends);
		modifyButton = (Button) findViewById(R.id.modify_button);
		titleView = (TextView) findViewById(R.id.title_card);
		newPasswordEdit = (EditText) findViewById(R.id.new_password);
		oldPasswordEdit = (EditText) findViewById(R.id.old_password);
		repeatPasswordEdit = (EditText) findViewById(R.id.repeat_password);
		titleView.setText(ResourceUtils.getStringSafe(getSelf(), R.string.modify_button));
		friendsButton.setVisibility(View.INVISIBLE);
		backButton.setImageResource(R.drawable.btn_back);
		modifyButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				submit();
			}
			
		});
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ModifyPasswordActivity.this.onBackPressed();
			}
		});

	}
	/**
	 * Checks run in a fixed order and stop at the first failure: any empty field, new password
	 * equal to AppConfig.password, new length outside 6 to 16, then new not matching repeat.
	 * Values are trimmed first, so "  abc12  " counts as 5 characters and fails the length check.
	 */
	void submit(){
		String oldPassword = oldPasswordEdit.getText().toString().trim();
		String newPassword = newPasswordEdit.getText().toString().trim();
		String repeatPassword = repeatPasswordEdit.getText().toString().trim();
		if("".equals(oldPassword) || "".equals(newPassword) || "".equals(repeatPassword)){
			Toast.makeText(this, ResourceUtils.getStringSafe(getSelf(), R.string.pas_nonull), Toast.LENGTH_SHORT).show();
			return;
		}else if(newPassword.equals(AppConfig.password)){
			ToastHelper.getInstance().showToast(getSelf(), decodeString(1, 1, 1).intern());
			return;
		}
		else if(newPassword.length()<6||newPassword.length()>16){        
			ToastHelper.getInstance().showToast(getSelf(), decodeString(0, 1, 0).intern());
			return;
		}else if(!newPassword.equals(repeatPassword)){
			Toast.makeText(this, ResourceUtils.getStringSafe(getSelf(), R.string.pas_no_equal), Toast.LENGTH_SHORT).show();
			return;
		}
		// Reached only when every check above passes.
		new ChangePasswordTask(oldPassword,newPassword).execute();
	}

	/**
	 * Ends the page timing that onResume started, using the same key.
	 */
	@Override
	public void onPause() {
		super.onPause();
		int offset = SEED & 3;
		int rounds = offset - 2;
		MobclickAgent.onPageEnd(decodeString(offset, rounds, rounds + 1).intern());		
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		int offset = SEED & 3;
		int rounds = offset - 2;
		MobclickAgent.onPageStart(decodeString(offset, rounds, rounds + 1).intern());
		MobclickAgent.onResume(this);
	}

	/**
	 * Dismisses the dialog before super so it is not left attached to a destroyed window.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Nulling the dialog makes a later task build a fresh one; closeActivity gets the page key
	 * before super finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog=null;
		}
		int offset = SEED & 3;
		int rounds = offset - 2;
		closeActivity(decodeString(offset, rounds, rounds + 1).intern());
		super.onBackPressed();
	}
	

	/**
	 * Background password change. Its Boolean result has three states: null when a JSONException
	 * occurred, true when the server accepted the change, and false when it refused. These map to
	 * handler codes 3, 1 and 2.
	 */
	class ChangePasswordTask extends AsyncTask<Object, Boolean, Boolean> {

		private static final byte[] encodedBytes = new byte[] {27, 0, -120, 27, -10, 14, 0, 13, -3, 5, -17, 11, 17, -16, 2, -2, 10, -1, 16 };
		private static int SEED = 244;

		String username, newPassword;

		private ChangePasswordTask(String username,String newPassword) {
			this.username = username;
			this.newPassword = newPassword;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getSelf());
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.propt_now));
			progressDialog.show();
		}

		/**
		 * A JSONException is turned into a null result; other exceptions are not caught here.
		 */
		protected Boolean doInBackground(Object... params) {
			try {
				return UpdateApi.getInstance(getSelf()).resetPassword(username, newPassword);
			} catch (JSONException e) {
				e.printStackTrace();				
			}
			return null;
		}

		/**
		 * Runs on the UI thread, so it may touch views, AppConfig and db directly.
		 */
		protected void onPostExecute(Boolean result) {
			setProgressBarIndeterminateVisibility(false);
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog=null;
			}		
			// Null must be tested first, because unboxing a null Boolean in the next condition
			// would throw.
			if (result == null) {
				handler.sendEmptyMessage(3);
			} else if (result) {
				// The new password is set on AppConfig.currentUser before db.save, so the saved row
				// holds it.
				AppConfig.password = newPassword;
				// The new password reaches AppConfig, the application and the user object before
				// the row is written, so all copies agree.
				LLKCApplication.getInstance().savePassword(newPassword);
				AppConfig.currentUser.setPrassWord(newPassword);
				if (db == null) {
					db = FinalDb.create(getSelf());
				}
				// The delete clause and the closeActivity key both come from decodeString with
				// arguments read from encodedBytes, so changing those entries alters the arguments
				// as well as the table data.
				db.deleteByWhere(CacheEntity.class, decodeString(encodedBytes[1], -encodedBytes[17], encodedBytes[1]).intern());
				db.save(AppConfig.currentUser);
				// The success toast is queued before the activity closes; it uses the activity
				// returned by getSelf as its context.
				handler.sendEmptyMessage(1);
				closeActivity(decodeString(-encodedBytes[17], encodedBytes[1], -encodedBytes[17]).intern());
			} else if (!result) {
				handler.sendEmptyMessage(2);
			}
			super.onPostExecute(result);
		}

		// Decodes an obfuscated string from encodedBytes
		private static String decodeString(int x, int y, int z) {
			int value = x * 60 + 49;
			byte[] enc = encodedBytes;
			int length = z * 11 + 3;
			int ei = 5 - y * 2;
			int pi = 0;
			byte[] buf = new byte[length];
			int last = length - 1;
			if (enc == null) {
				value = last + -ei + 2;
			}
			while (true) {
				buf[pi] = (byte) value;
				if (pi++ == last) {
					return new String(buf, 0);
				}
				ei++;
				value = value + -enc[ei] + 2;
			}
		}
	}

	/**
	 * Created on the UI thread, so messages sent from onPostExecute are handled there. Codes 1 and
	 * 2 show built strings, code 3 shows the net_error2 resource, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		private static final short[] MESSAGE_CHARS = new short[]{52, -42, -6, -45, 6619, -3201, -3422, 6372, -25432, -1425, 6445, -3201, 9643, 7979, 25432};
		private static int SEED = 182;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastHelper.getInstance().showToast(getSelf(), decodeString(1, 0, 0).intern());
				break;	
			case 2:
				ToastHelper.getInstance().showToast(getSelf(), decodeString(0, 1, 1).intern());
				break;
			case 3:
				ToastHelper.getInstance().showToastById(getSelf(), R.string.net_error2);
				break;			
			}
		};

		// Decodes an obfuscated string from MESSAGE_CHARS
		private static String decodeString(int x, int y, int z) {
			int value = 26087 - x * 5625;
			int index = 8 - z * 5;
			int length = 7 - y;
			int position = 0;
			short[] encodedChars = MESSAGE_CHARS;
			char[] chars = new char[length];
			if (encodedChars == null) {
				value = length + -value + 4026;
			}
			while (true) {
				chars[position++] = (char) value;
				if (position == length) {
					return new String(chars);
				}
				index++;
				value = value + -encodedChars[index] + 4026;
			}
		}
	};
	
    /**
     * This screen supplies no dialog listeners: both factories return null, and the bind and setup
     * hooks do nothing.
     */
    @Override  
    public View.OnClickListener createListener(AlertDialog ad, int flag, String key) {  
        return null;  
    }  
  
    @Override  
    public View.OnClickListener createCancelListener(AlertDialog ad, int flag, String key) {  
        return null;  
    }  
  
    @Override  
    public void bindListener(AlertDialog mAlertDialog, int flag, String key,  
            String title) {  
  
    }  
  
    @Override  
    public void setupListener(AlertDialog mAlertDialog, int flag, String key,  
            String title) {  
  
    }  
  
    /**
     * Gives inner classes, where this is the inner object, the activity as context for toasts,
     * resources and dialogs.
     */
    @Override  
    public BaseActivity getSelf() {  
        return this;  
    }
	private static final short[] ENCODED_CHARS = new short[]{60, 57, -121, -62, -3865, -3852, -3868, -3860, -3882, -3854, -3848, -3881, -3863, -3867, -3855, -3866, -3849, -15874, 12055, -13366, 445, -1325, -11090, 5214, -8306,
			-1270, -11090, -3598, 5077, 17908, -15874, 12055, -13366, 445, -1325, -11090, 6877, -15408, 6151, -20622, 10178, 20622};
	
	
	private static int SEED = 142;
	
	// Decodes an obfuscated string from ENCODED_CHARS
	private static String decodeString(int offset, int rounds, int size) {
		int index = 29 - offset * 13;
		int value = rounds * 24635 + 109;
		short[] encodedChars = ENCODED_CHARS;
		int j = 0;
		int len = size + 13;
		char[] chars = new char[len];
		int last = len - 1;
		if (encodedChars == null)
			value = last + -index - 3863;
		while (true) {
			chars[j] = (char) value;
			if (j == last)
				return new String(chars);
			j++;
			index++;
			value = value + -encodedChars[index] - 3863;
		}
	}
}
