/*
 * Lets the user enter a unit's name, phone, address and introduction, attach a license photo, and
 * submit them. The photo comes from the camera or from the gallery. It is decoded, turned upright
 * by its EXIF angle and uploaded by UploadImageTask. The URL that comes back is stored in
 * licenseUrl, and the commit button won't start SubmitTask until that field is set, so an upload
 * must succeed first. Both tasks share the one progressDialog field: they create it when it is
 * null and clear it when they finish. Fixed strings are rebuilt at run time by small decode
 * helpers that walk byte tables.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import com.nortetix.llkc.ui.LLKCApplication;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class AuthEditActivity extends BaseActivity {

	public static final String TAG = "auth_edit";
	private static final int REQUEST_CAPTURE=1;
	private static final int REQUEST_PICK=2;
	/**
	 * Byte table for the outer decode. Each entry past the start index is a step added to the
	 * running character value, and some entries also serve as arguments to decode calls.
	 */
	private static final byte[] ENCODED = {60, 78, -49, 71, 53, 23, 2, -9, -6, 24, -12, 11, 6, -63, 63, 9, -6, 23, 2, -9, -6,
			9, 2, 8, 14, 8, 0, 22, -16};
	private static int seed = 180;
	/**
	 * Static and computed once at class load. The camera writes its picture to this file, it is
	 * deleted before each new capture, and the REQUEST_CAPTURE branch reads the image back from
	 * it.
	 */
	private static String licensePath=Environment.getExternalStorageDirectory()
			+ decode(ENCODED[9] + 1, ENCODED[26] - 1, ENCODED[26]).intern();
	private TextView titleView;
	private EditText nameInput,phoneInput,addressInput,introInput;
	private TextView leftCountView;
	private ImageView licenseImage;
	/**
	 * Built from licensePath in bindViews, so it is non-null once onCreate has run; it is handed
	 * to the camera intent.
	 */
	private Uri photoUri;
	/**
	 * Shared by SubmitTask, UploadImageTask, onBackPressed and onDestroy; whoever dismisses it
	 * sets it back to null so the next task creates a fresh one.
	 */
	ProgressDialog progressDialog=null;
	/**
	 * Null until an upload succeeds. Later failed uploads don't reset it, so one success is enough
	 * to pass the commit check.
	 */
	private String licenseUrl=null;
	

	/**
	 * Reuses the caller's intent, so its extras carry through. setFlags replaces any flags it
	 * already had with SINGLE_TOP, which reuses this activity if it is already on top.
	 */
	public static void launch(Context from,Intent intent){
		if (intent==null) {
			intent=new Intent();
		}
		intent.setClass(from, AuthEditActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
	}
	
	/**
	 * Handles the picture-source dialog: position 0 starts a camera capture and position 1 starts
	 * a gallery pick. Any other position does nothing.
	 */
	private DialogInterface.OnClickListener pickSourceListener=new DialogInterface.OnClickListener() {
		private static final byte[] ENCODED = {91, 63, -24, 72, 7, -9, 9, 1, -51, -2, 16, -7, 17, 0, -3, -2, -51, 62, 8, 9,
				-12, 12, 9, -67, 54, 5, 20, -8, 9, 2, -61, 28, 1, 18, 14, -25, 15, 2, 9, -12, 12, 9, 9, 2, -1, 8, 2, 16,
				-7, 17, 0, -3, -2, -51, 66, -5, 2, 8, -5, -48, 54, 5, 20, -8, 9, 2, -61, 30, 7, -9, 9, 1, 29, -25, 1,
				18, 7, 4, 0, -10};
		private static int seed = 168;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			 if(which==0){
				 try {
					// Clears any earlier capture before a new one. A failed delete is ignored and
					// the capture still starts.
					FileOps.deleteFile(licensePath);
				} catch (IOException e) {
				}
				 if(photoUri!=null){
					Intent intent=new Intent(decode(ENCODED[13], ENCODED[31], ENCODED[4]).intern());
					byte extraStart = ENCODED[25];
					byte extraKey = ENCODED[13];
					// photoUri is attached under an extra name built by decode. The
					// REQUEST_CAPTURE branch then reads the image from licensePath rather than
					// from the result intent.
					intent.putExtra(decode(extraStart, extraKey, extraKey).intern(), photoUri);
					startActivityForResult(intent,REQUEST_CAPTURE);
				 }
			 }else if(which==1){
				 Intent intent = new Intent();
				 // Type and action are both decode results; the pick comes back to
				 // onActivityResult under REQUEST_PICK.
				 intent.setType(decode(43, ENCODED[7], -ENCODED[14]).intern());
				 intent.setAction(decode(37, ENCODED[31] - 1, ENCODED[4]).intern());
				 startActivityForResult(intent,REQUEST_PICK);
			 }
		}

		// Builds a string of lengthKey + 6 characters, so lengthKey must be at least -5 or the
		// first write throws. The first character is 111 - 2 * valueKey, and each later one adds
		// ENCODED[index] - 3, with index starting at 47 - start. For example, valueKey 10 gives a
		// first value of 91, and a step byte of 5 then gives 93. new String(out, 0) turns each
		// byte into a char in 0 to 255.
		private static String decode(int start, int lengthKey, int valueKey) {
			byte[] data = ENCODED;
			int length = lengthKey + 6;
			int value = 111 - valueKey * 2;
			int index = 46 - start;
			int pos = -1;
			byte[] out = new byte[length];
			int last = length - 1;
			if (data == null) {
				value = last + value - 3;
			}
			while (true) {
				index++;
				pos++;
				out[pos] = (byte) value;
				if (pos == last) {
					return new String(out, 0);
				}
				value = value + data[index] - 3;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// The same decoded name is used for page start/end in onResume/onPause and for
		// closeActivity in onBackPressed.
		register(decode(ENCODED[26], -ENCODED[10], ENCODED[12] - 1).intern(), getSelf());
        // Switches off the library's automatic per-activity timing; onResume and onPause report
        // this page explicitly instead.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.authentication_edit);
        // Must follow setContentView, since bindViews looks up views in that layout.
        bindViews();
        
	}
	
	private void bindViews(){
		photoUri=Uri.fromFile(new File(licensePath));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleView=(TextView)findViewById(R.id.title_tv);
		titleView.setText(R.string.fillin_auth_info);
		// The shared header button isn't used on this screen.
		findViewById(R.id.btn).setVisibility(View.GONE);
		
		nameInput=(EditText)findViewById(R.id.auth_edit_et_name);
		phoneInput=(EditText)findViewById(R.id.auth_edit_et_phone);
		addressInput=(EditText)findViewById(R.id.auth_edit_et_addr);
		introInput=(EditText)findViewById(R.id.auth_edit_et_intro);
		leftCountView=(TextView)findViewById(R.id.auth_edit_tv_left);
		licenseImage=(ImageView)findViewById(R.id.auth_edit_imgv_license);
		
		findViewById(R.id.auth_edit_btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name=nameInput.getText().toString();
				String phone=phoneInput.getText().toString();
				String addr=addressInput.getText().toString();
				String intro=introInput.getText().toString();
				
				// Checks run in order and stop at the first failure, showing one toast. Nothing is
				// trimmed, so a field holding only spaces passes.
				if (name==null||name.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.input_unitname));
					return;
				}
				if (phone==null||phone.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.input_unitphone));
					return;
				}
				if (addr==null||addr.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.input_unitaddress));
					return;
				}
				// Addresses of up to 39 characters pass, and 40 or more are rejected.
				if (addr.length()>39) {
					ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.unitaddress_long));
					return;
				}
				
				if (intro==null||intro.equals("")) {
					ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.input_unitcon));
					return;
				}
				// Only a successful UploadImageTask sets licenseUrl, so this blocks submitting
				// before the license upload finishes.
				if (licenseUrl==null) {
                    ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.upload_business));
					return;
				}
				// A fresh task is made on each tap, because an AsyncTask can only be executed
				// once.
				SubmitTask task=new SubmitTask(name,phone,addr,intro);
				task.execute();
			}
		});
		
		findViewById(R.id.auth_edit_layout_license).setOnClickListener(
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPicSourceDialog();
			}
		});
		
		introInput.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is down, the parent is asked not to take the gesture, so the
				// multi-line intro can scroll itself. ACTION_UP releases the parent again.
				// Returning false lets the EditText still handle the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
		
		introInput.addTextChangedListener(new TextWatcher() {
			private static final byte[] ENCODED = {35, -25, 76, -30, -5, 63, 17, 7, 14, -46, 36, 50, 17, 7, 14, -76, 75, 20,
					5, 11, 11, -45, -14, 4, 71, -33, 1, 58, -42, 58, -53, 31, 10, 12, 3};
			private static int seed = 151;
			String tmp = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// tmp holds the trimmed text last seen at 150 characters or fewer. Any longer text
				// is replaced by it. setText re-enters this
				// method.
				final int max=150;
				int count2=introInput.getText().length();
				if(count2<=max){
					tmp=introInput.getText().toString().trim();
				}
				if(count2>max){
					introInput.setText(tmp);
				}
				int prefixStart = ENCODED[26] - 1;
				byte prefixKey = ENCODED[18];
				String prefix = decode(prefixStart, prefixKey, prefixKey - 5).intern();
				int middleKey = -ENCODED[26];
				// The remaining count goes between a decoded prefix and suffix before HTML
				// parsing; for example, 120 characters shows 30.
				String x=String.valueOf(max-count2);
				Spanned mSpannedString= Html.fromHtml(prefix + x + decode(28, middleKey, middleKey & 0x10).intern()
						+ decode(ENCODED[8] + 1, 27, 19).intern());
				leftCountView.setText(mSpannedString);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}

			// Builds 23 - lengthKey characters. The first is start + 32, and each later one adds
			// ENCODED[index] - 8, with index starting at offset + 5.
			private static String decode(int start, int offset, int lengthKey) {
				int length = 23 - lengthKey;
				int index = offset + 4;
				int value = start + 32;
				int pos = 0;
				byte[] data = ENCODED;
				byte[] out = new byte[length];
				if (data == null) {
					value = index + value - 8;
				}
				while (true) {
					out[pos] = (byte) value;
					if (++pos == length) {
						return new String(out, 0);
					}
					index++;
					value = value + data[index] - 8;
				}
			}
		});
	}
	
	
	/**
	 * Sends the four text fields off the UI thread and hands a success flag back to the UI thread.
	 * A JSONException counts as failure.
	 */
	class SubmitTask extends AsyncTask<Object,Integer,Boolean>{

		private static final byte[] ENCODED = {15, -47, -5, -32, 16, -5, -16, -13, 2, -5, 1, 7};
		private static int seed = 200;

		String name,phone,address,intro;
		public SubmitTask(String name,String phone,String address,String intro){
			this.name=name;
			this.phone=phone;
			this.address=address;
			this.intro=intro;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog left by the other task if one is still set.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(
						getSelf());
			}
			// Cancelling the dialog with back only hides it: the task keeps running and
			// onPostExecute still fires.
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.submit));
			progressDialog.show();
		}
		
		protected Boolean doInBackground(Object... params) {
			try {
				Boolean ret= submitAuthInfo(params);
				return ret;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		protected void onPostExecute(Boolean result) {
			onSubmitResult(result);
		}
		
		protected Boolean submitAuthInfo(Object... params)throws JSONException{
			// Uses the static AppConfig account and password, so those must already be set when
			// the task runs.
			return UpdateApi.getInstance(getSelf()).submitJobApply(AppConfig.account,AppConfig.password,name,phone,address,intro);
		}
		
		protected void onSubmitResult(Boolean result){
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				// Clearing the field makes the next task build its own dialog.
				progressDialog = null;
			}
			if (result) {
				// Passes this activity's intent on, so its extras reach AuthResultActivity.
				AuthResultActivity.launch(getSelf(), getIntent());
				LLKCApplication.getInstance().setRetryCount(1);
				int key = ENCODED[10] - 1;
				// Closes the activity registered under the decoded name after the result screen is
				// launched.
				closeActivity(decode(key, key, key).intern());
			} else {
				ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.submit_fail));
			}
			super.onPostExecute(result);
		}

		/**
		 * Builds 9 - 2 * lengthKey characters. The first is 97 + 2 * start, and each later one
		 * adds ENCODED[index] + 4, with index starting at 4 - 2 * offset.
		 */
		private static String decode(int lengthKey, int offset, int start) {
			int value = start * 2 + 97;
			int length = 9 - lengthKey * 2;
			byte[] data = ENCODED;
			int pos = 0;
			int index = 4 - offset * 2;
			byte[] out = new byte[length];
			int last = length - 1;
			if (data == null) {
				index++;
				value = value + last + 4;
			}
			while (true) {
				out[pos] = (byte) value;
				if (pos == last) {
					return new String(out, 0);
				}
				pos++;
				byte step = data[index];
				index++;
				value = value + step + 4;
			}
		}
		
	}
	
	/**
	 * Uploads one bitmap in the background. Any exception yields null, and a non-null result
	 * becomes licenseUrl.
	 */
	class UploadImageTask extends AsyncTask<Object,Integer,String>{

		private static final byte[] ENCODED = {118, 64, -95, -98};
		private static int seed = 1;

		Bitmap bitmap;
		public UploadImageTask(Bitmap bitmap){
			this.bitmap=bitmap;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(
						getSelf());
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.upload_now));
			progressDialog.show();
		}
		
		protected String doInBackground(Object... params) {
			try {
				String url= uploadLicense(params);
				return url;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void onPostExecute(String result) {
			onUploadResult(result);
		}
		
		protected String uploadLicense(Object... params)throws Exception{
			UpdateApi api=UpdateApi.getInstance(getSelf());
			int key = seed - 1;
			String ret= api.uploadAvatar(getSelf(), AppConfig.account,AppConfig.password,decode(key, key, key).intern(),bitmap);
			return ret;
		}
		
		protected void onUploadResult(String url){
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (url != null) {
				// Each successful upload overwrites the stored URL.
				licenseUrl=url;
				ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.upload_success));
			} else {
				ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.upload_fail));
			}
			super.onPostExecute(url);
		}

		/**
		 * Builds 4 * lengthKey + 1 characters. The first is 50 - 2 * valueKey, and each later one
		 * adds ENCODED[index], with index starting at 4 - 3 * start.
		 */
		private static String decode(int start, int valueKey, int lengthKey) {
			byte[] data = ENCODED;
			int pos = 0;
			int length = lengthKey * 4 + 1;
			int value = 50 - valueKey * 2;
			int index = 3 - start * 3;
			byte[] out = new byte[length];
			if (data == null) {
				value += index;
			}
			while (true) {
				out[pos++] = (byte) value;
				index++;
				if (pos == length) {
					return new String(out, 0);
				}
				value += data[index];
			}
		}
		
	}
	
	
	/**
	 * The item position the user taps is passed to pickSourceListener as which.
	 */
	private void showPicSourceDialog(){
		AlertDialog dialog= new AlertDialog.Builder(this)
		.setItems(R.array.picFrom, pickSourceListener)
		.create();
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			data.getExtras();
		}
		Bitmap bitmap;
		int rotation=0;
		switch (requestCode) {

			// The image is read from licensePath, not from the result intent, which may be null
			// for a capture.
			case REQUEST_CAPTURE:
			if(resultCode!=RESULT_OK){
				return;
			}
			if(photoUri!=null){
				bitmap=BitmapUtils.decodeScaledFile(licensePath);
				// If the file can't be decoded, nothing is uploaded or shown.
				if (bitmap==null) return ;
				rotation=BitmapUtils.getExifRotation(licensePath);
				// The bitmap is rotated before both the upload and the preview, so the two match.
				if (rotation!=0) {
					bitmap=BitmapUtils.rotateBitmap(rotation, bitmap);
				}
				UploadImageTask task=new UploadImageTask(bitmap);
				task.execute();
				licenseImage.setVisibility(View.VISIBLE);
				licenseImage.setImageBitmap(bitmap);
			}break;

		case REQUEST_PICK:	
			if (resultCode!=RESULT_OK) {
				return;
						}
			  if(data==null)
				  return;  
			   // Asks the picked content URI for one decoded column and reads a file path from the
			   // first row. The activity manages the cursor's lifecycle.
			   Cursor cursor = managedQuery(data.getData(), new String[]{decode(ENCODED[6] - 1, seed & 0x5f, ENCODED[15]).intern()}, null, null, null);
			   int i = cursor.getColumnIndexOrThrow(decode(ENCODED[6] - 1, seed & 0x5f, ENCODED[15]).intern());
			   cursor.moveToFirst();
			   String imgName = cursor.getString(i);
			   // Decoded the same way as a capture, then rotated and scaled below.
			   bitmap=BitmapUtils.decodeScaledFile(imgName);
			   if (bitmap!=null) {
				rotation=BitmapUtils.getExifRotation(imgName);
				if (rotation!=0) {
					bitmap=BitmapUtils.rotateBitmap(rotation, bitmap);
				}
				// The picked image is also passed through scaleBitmap with 450 and 780, and the
				// source bitmap is then recycled unless scaling returned it. If scaling returns
				// null, nothing is uploaded or shown.
				Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, 450, 780);
                if (scaled != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (scaled!=null) {
                    bitmap=scaled;
                    UploadImageTask task=new UploadImageTask(bitmap);
                    task.execute();
                    licenseImage.setVisibility(View.VISIBLE);
                    licenseImage.setImageBitmap(bitmap);
                }
			}
			   break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same decoded name.
		MobclickAgent.onPageEnd(decode(ENCODED[26], -ENCODED[10], ENCODED[12] - 1).intern());
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decode(ENCODED[26], -ENCODED[10], ENCODED[12] - 1).intern());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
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
		// Unregisters by name before the default back handling finishes the activity.
		closeActivity(decode(ENCODED[26], -ENCODED[10], ENCODED[12] - 1).intern());
		super.onBackPressed();
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}


    /**
     * BaseActivity hooks that this screen leaves empty or answers with null.
     */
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
	 * Builds 14 - lengthKey characters. The first is 97 - 2 * start, and each later one adds
	 * ENCODED[index] - 3, with index starting at offset + 5.
	 */
	private static String decode(int start, int offset, int lengthKey) {
		int value = 97 - start * 2;
		int length = 14 - lengthKey;
		byte[] data = ENCODED;
		int pos = 0;
		int index = offset + 4;
		byte[] out = new byte[length];
		if (data == null) {
			value = length + value - 3;
		}
		while (true) {
			out[pos++] = (byte) value;
			if (pos == length) {
				return new String(out, 0);
			}
			index++;
			value = value + data[index] - 3;
		}
	}
}
