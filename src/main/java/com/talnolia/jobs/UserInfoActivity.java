/*
 * Shows one user's profile and resume on a two-page ViewFlipper, loading each from the server when
 * it is needed. onCreate reads the launching intent, takes the starting page from a mode extra,
 * builds the views with initViews, then starts either ResumeLoadTask or UserInfoLoadTask. Both
 * tasks share one progress dialog and fetch through UpdateApi off the main thread. They store the
 * result in userInfo or resume and call bindUserInfo or bindResume. The two tab buttons switch
 * pages and start any load that has not happened yet, and constant strings are rebuilt at run time
 * by the private decode helpers.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class UserInfoActivity extends BaseActivity {

	public static final String USER_INFO_KEY = "userinfo";
	/**
	 * Table read by the outer decode; each call reads a contiguous run that starts just after
	 * index 28 minus its offset argument.
	 */
	private static final short[] ENCODED = {28, -76, 87, 50, -5499, -5515, -5496, -5510, -5520, -5494, -5521, -5509, -5499,
			-5499, -5479, -5534, -5505, -5493, -5520, -5498, -5512, -5499, -5516, 5534, -5495, -5502, -5512, -5498,
			-5496};
	/**
	 * Masked in onCreate to derive decode arguments: 227 & 0xf is 3 and 227 & 0xe is 2.
	 */
	private static int seed = 227;
	FinalBitmap bitmapLoader;

	ImageButton backButton;
	TextView titleText;

	ViewFlipper flipper;
	Button personalButton;
	Button resumeButton;
	
	ImageView sexImage;
	TextView nameText;
	TextView ageText;
	TextView addressText;
	TextView signText;
	GridView gridView;
	
	/**
	 * Stays null until the profile comes from the intent or from UserInfoLoadTask; the tab
	 * handlers test it to decide whether to load.
	 */
	UserDetail userInfo;
	HeadAdapter headAdapter;
	FinalDb db;
	/**
	 * Replaced in onCreate by the intent extra; comparing it with decode(25, 7, 35765) selects the
	 * resume page.
	 */
	String mode=decode(25, 7, 35766);
	/**
	 * Shared by both load tasks; it is set back to null after dismissal, so the next onPreExecute
	 * builds a fresh dialog.
	 */
	ProgressDialog progressDialog = null;
	String uid;
	String resumeId;
	/**
	 * HeadAdapter reads this field directly, so bindUserInfo assigns it before creating the
	 * adapter.
	 */
	List<HeadInfo> headWall;
	/**
	 * Null until ResumeLoadTask returns a non-null result; the resume tab uses that to decide
	 * whether to start a load.
	 */
	JobItem resume;
	
	ImageButton closeButton;
	private ImageView resumePhoto;
	private TextView resumeName;
	private TextView resumeName2;
	private ImageView resumeSexImage;
	private TextView resumeLocal;
	private TextView resumeEducation;
	private TextView resumeWorkExperience;
	private TextView resumeTelNum;
	private TextView resumeBirth;
	private TextView resumeExpectPost;
	private TextView resumeExpectSalary;
	private TextView resumeExperience;
	private TextView resumeSelfAssessment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same decoded name is passed to closeActivity in onBackPressed and to the page start
		// and end calls, so all of these refer to one screen.
		register(decode(13, 0, 35697), getSelf());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.userinfo_activity);
		db = FinalDb.create(getSelf());
		Intent data = getIntent();
		bitmapLoader = FinalBitmap.create(this);
		bitmapLoader.configLoadingImage(R.drawable.head_default);
		// Worked: modeKey is 3, so the key is decode(3, 4, 35698), four characters read from
		// positions 26 to 28; seed & 0xe is 2, giving decode(25, 2, 35705), six characters from
		// positions 4 to 8.
		int modeKey = seed & 0xf;
		mode = data.getStringExtra(decode(modeKey, modeKey + 1, 35698));
		userInfo = (UserDetail)data.getSerializableExtra(decode(25, seed & 0xe, 35705));
		// Without a serialized profile, the uid comes from its own extra; otherwise it is taken
		// from the profile.
		if(userInfo==null){
			uid = data.getStringExtra(decode(5, 5, 35697));
		}else{
			uid = userInfo.getUid();
		}
		// Must run after mode is read, because it picks the first page and tab colours from mode,
		// and before the tasks start, so their bind methods find the views.
		initViews();
		if(decode(25, 7, 35765).equals(mode)){
			resumeId = data.getStringExtra(decode(20, 0, 35700));
			new ResumeLoadTask(resumeId).execute();
		}else{
			new UserInfoLoadTask(uid).execute();
		}
	}
	private void initViews() {
		titleText = (TextView)findViewById(R.id.title_tv);
		// decode(6, 6, 0) yields two characters, read from position 23.
		titleText.setText(decode(6, 6, 0));
		backButton = (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		View qrcode = findViewById(R.id.title_position);
		qrcode.setVisibility(View.GONE);
		flipper = (ViewFlipper)findViewById(R.id.userinfo_viewflipper);
		// Child 1 of the flipper is the resume page and child 0 is the profile page.
		if(decode(25, 7, 35765).equals(mode)){
			flipper.setDisplayedChild(1);
		}else{
			flipper.setDisplayedChild(0);
		}
		personalButton = (Button)findViewById(R.id.userinfo_personal_but);
		// A white background with red text marks the selected tab, and gray with black marks the
		// other one; the click handlers and ResumeLoadTask keep the same scheme.
		if(decode(25, 7, 35765).equals(mode)){
			personalButton.setBackgroundColor(getResources().getColor(R.color.layout_gray));
			personalButton.setTextColor(getResources().getColor(R.color.black));
		}else{
			personalButton.setBackgroundColor(getResources().getColor(R.color.white));
			personalButton.setTextColor(getResources().getColor(R.color.red));
		}
		
		resumeButton = (Button)findViewById(R.id.userinfo_resume_but);
		
		if(decode(25, 7, 35765).equals(mode)){
			resumeButton.setBackgroundColor(getResources().getColor(R.color.white));
			resumeButton.setTextColor(getResources().getColor(R.color.red));
		}else{
			resumeButton.setBackgroundColor(getResources().getColor(R.color.layout_gray));
			resumeButton.setTextColor(getResources().getColor(R.color.black));
		}
		personalButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Acts only while the resume page is shown. A missing profile starts loading, but
				// the page switches at once and the task binds the profile when it finishes.
				if(flipper.getDisplayedChild()==1){
					if(userInfo==null){
						new UserInfoLoadTask(uid).execute();
					}
					personalButton.setBackgroundColor(getSelf().getResources().getColor(R.color.white));
					personalButton.setTextColor(getSelf().getResources().getColor(R.color.red));
					resumeButton.setBackgroundColor(getSelf().getResources().getColor(R.color.layout_gray));
					resumeButton.setTextColor(getSelf().getResources().getColor(R.color.black));
					flipper.setDisplayedChild(0);
				}
			}
		});
		resumeButton.setOnClickListener(new OnClickListener() {
			// This listener's own table, separate from the activity's ENCODED, read by the decode
			// nested here.
			private static final short[] ENCODED = {91, 63, -24, 72, 9580, 894, -3113, 14423, 25826, 8386, 14423, 2026, 2582,
					2964, 10412, 4362, 2683, -9589, -25827};
			private static int seed = 182;
			
			@Override
			public void onClick(View arg0) {
				if(flipper.getDisplayedChild()==0){
					if(userInfo!=null){
						resumeId = userInfo.getResumeId();
					}else if(resumeId==null){
						return;
					}
					// A resume id equal to this one-character value counts as having no resume, so
					// a toast appears and the page stays put.
					if(decode(0, 0, 35765).intern().equals(resumeId)){
						ToastHelper.getInstance().showToast(getSelf(), decode(1, 1, 9403).intern());
						return;
					}else if(resume==null){
						new ResumeLoadTask(resumeId).execute();
					}else if(resume.showContent.equals(decode(0, 0, 35763).intern())){
						// Worked: 182 & 0xb is 2, so shift is 0 and the call is decode(2, 0, 0),
						// giving 2*5+1 = 11 characters read from positions 9 through 18, the last
						// entry.
						int start = seed & 0xb;
						int shift = start - 2;
						ToastHelper.getInstance().showToast(getSelf(), decode(start, shift, shift).intern());
						return;
					}
					resumeButton.setBackgroundColor(getSelf().getResources().getColor(R.color.white));
					resumeButton.setTextColor(getSelf().getResources().getColor(R.color.red));
					personalButton.setBackgroundColor(getSelf().getResources().getColor(R.color.layout_gray));
					personalButton.setTextColor(getSelf().getResources().getColor(R.color.black));
					flipper.setDisplayedChild(1);
				
				}
			}

			// Rebuilds an obfuscated string from the encoded table.
			private static String decode(int start, int shift, int base) {
				int value = 35813 - base;
				int position = 9 - shift * 5;
				int length = start * 5 + 1;
				short[] data = ENCODED;
				int index = 0;
				char[] chars = new char[length];
				int last = length - 1;
				if (data == null) {
					value = position + -value + 4189;
					position++;
				}
				while (true) {
					chars[index] = (char) value;
					if (index == last) {
						return new String(chars);
					}
					index++;
					value = value + -data[position] + 4189;
					position++;
				}
			}
		});
		sexImage = (ImageView)findViewById(R.id.userinfo_sex);
		nameText = (TextView)findViewById(R.id.userinfo_name);
		ageText = (TextView)findViewById(R.id.userinfo_age);
		addressText = (TextView)findViewById(R.id.userinfo_adress);
		signText = (TextView)findViewById(R.id.userinfo_sign);
		gridView = (GridView)findViewById(R.id.userinfo_gridview);
		sexImage = (ImageView)findViewById(R.id.userinfo_sex);
		nameText = (TextView)findViewById(R.id.userinfo_name);
		ageText = (TextView)findViewById(R.id.userinfo_age);
		addressText = (TextView)findViewById(R.id.userinfo_adress);
		signText = (TextView)findViewById(R.id.userinfo_sign);
		gridView = (GridView)findViewById(R.id.userinfo_gridview);

		// Views of the resume page, filled by bindResume.
		resumePhoto = (ImageView) findViewById(R.id.myresume_imgv_photo);
		resumeName = (TextView) findViewById(R.id.myresume_tv_name);
		resumeName2 = (TextView) findViewById(R.id.myresume_tv_name2);
		resumeSexImage = (ImageView) findViewById(R.id.myresume_img_sex);
		resumeLocal = (TextView) findViewById(R.id.myresume_tv_local);
		resumeEducation = (TextView) findViewById(R.id.myresume_tv_education);
		resumeWorkExperience = (TextView) findViewById(R.id.myresume_tv_workexperience);
		resumeTelNum = (TextView) findViewById(R.id.myresume_tv_telnum);
		resumeBirth = (TextView) findViewById(R.id.myresume_tv_birth);
		resumeExpectPost = (TextView) findViewById(R.id.myresume_tv_expectpost);
		resumeExpectSalary = (TextView) findViewById(R.id.myresume_tv_expectsalary);
		resumeExperience = (TextView) findViewById(R.id.myresume_tv_myexperience);
		resumeSelfAssessment = (TextView) findViewById(R.id.myresume_tv_selfassessment);
	}
	/**
	 * Does nothing until a profile is loaded; each call builds a new adapter, so the grid shows
	 * the current headWall.
	 */
	void bindUserInfo(){
		if(userInfo==null){
			return;
		}
		headWall = userInfo.getHeadWall();
		headAdapter = new HeadAdapter(getSelf());
		gridView.setAdapter(headAdapter);
		// Only a sex equal to decode(25, 7, 35766) gets the girl icon; any other value, null
		// included, gets the boy icon.
		if(decode(25, 7, 35766).equals(userInfo.getSex()))
			sexImage.setImageResource(R.drawable.all_icon_girl);
		else
			sexImage.setImageResource(R.drawable.all_icon_boy);
		nameText.setText(userInfo.getUname());
		// An empty age gives empty text; otherwise the age is followed by a one-character suffix
		// from decode(0, 7, 12133).
		ageText.setText(DateUtils.calculateAge(userInfo.getBirth()).equals("")?"":DateUtils.calculateAge(userInfo.getBirth())+decode(0, 7, 12133));
		addressText.setText(userInfo.getLocal());
		signText.setText(userInfo.getSign());
	}
	void bindResume(){
		if(resume==null){
			return;
		}
		// A null id or one equal to this one-character value binds nothing, so the page keeps its
		// layout defaults.
		if (resume.id == null
				|| decode(25, 7, 35766).equals(resume.id)) {
			return;
		}
		
			// The photo is loaded from resume.head only when matchesPatternTwo accepts it;
			// otherwise the default head image is shown.
			if (ResourceUtils.matchesPatternTwo(resume.head)) {
				bitmapLoader.display(resumePhoto, resume.head);
			}else{
				resumePhoto.setImageResource(R.drawable.head_default);
			}
			resumeName.setText(resume.rName);
			resumeName2.setText(resume.rName);
			// Here the boy icon goes with decode(25, 7, 35765), and everything else gets the girl
			// icon.
			resumeSexImage.setImageResource(resume.sex
					.equals(decode(25, 7, 35765)) ? R.drawable.all_icon_boy
					: R.drawable.all_icon_girl);
			resumeLocal.setText(resume.local);
			// The phone number appears only when showPhoneNum equals this value; otherwise the
			// arrgroupid3 string resource is shown in its place.
			if(resume.showPhoneNum.equals(decode(25, 7, 35766))){
				resumeTelNum.setText(resume.phone);
			}else{
				resumeTelNum.setText(R.string.arrgroupid3);
			}
			resumeBirth.setText(resume.birth);
			resumeEducation.setText(resume.education);
			resumeExpectPost.setText(resume.expectPost);
			resumeExpectSalary.setText(resume.expectSalary);
			resumeWorkExperience.setText(resume.workExperience);
			resumeExperience.setText(resume.experience);
			resumeSelfAssessment.setText(resume.evaluation);
	}
	@Override
    public void onPause() {
           super.onPause();
           // The page name matches the one given to register, so analytics pairs this end with the
           // start in onResume.
           MobclickAgent.onPageEnd(decode(13, 0, 35697));
           MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
           super.onResume();
           MobclickAgent.onPageStart(decode(13, 0, 35697));
           MobclickAgent.onResume(this);
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decode(int offset, int lengthDelta, int base) {
        int index = 0;
        int length = 8 - lengthDelta;
        int value = 35814 - base;
        short[] data = ENCODED;
        int position = 28 - offset;
        char[] chars = new char[length];
        int last = length - 1;
        if (data == null) {
            value = value + -position - 5507;
        }
        while (true) {
            chars[index] = (char) value;
            if (index++ == last) {
                return new String(chars).intern();
            }
            position++;
            value = value + -data[position] - 5507;
        }
    }

    /**
     * Raw AsyncTask: doInBackground returns Object, and onPostExecute casts it back to UserDetail.
     */
    class UserInfoLoadTask extends AsyncTask{
    	String userId;
    	public UserInfoLoadTask(String userId){
    		this.userId = userId;
    	}
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// Reuses the shared dialog if one is still set. Being cancelable, back can hide it
    		// without stopping the task.
    		if (progressDialog == null) {
    			progressDialog = new ProgressDialog(getSelf());
    		}
            progressDialog.setCancelable(true);
            progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
            progressDialog.show();
    	}
		@Override
		protected Object doInBackground(Object... params) {
			
			return fetchUserInfo(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showUserInfo((UserDetail)result);
		}
		
		/**
		 * Runs on the background thread. A JSONException is printed and gives null; other
		 * exceptions are not caught here.
		 */
		protected UserDetail fetchUserInfo(Object... params){
			UserDetail res = null;
			try{
			    res = UpdateApi.getInstance(getSelf()).getUserDetail(userId);
			}catch(JSONException e){
				e.printStackTrace();
			}
			return res;
		}
		/**
		 * Runs on the main thread and dismisses and clears the shared dialog; a null result leaves
		 * the previous userInfo and views as they were.
		 */
		protected void showUserInfo(UserDetail result){
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if(result!=null){
				userInfo = result;
				bindUserInfo();
			}
			super.onPostExecute(result);
		}
    }
    class ResumeLoadTask extends AsyncTask{
    	private static final short[] ENCODED = {34, 84, 121, -47, 14088, 20125, 7728, 8284, 8666, 16114, 10064, 8385, -3887,
    			-20125};
    	/**
    	 * 237 & 3 is 1, which showResume uses to pick its toast text.
    	 */
    	private static int seed = 237;
    	String resumeId;
    	public ResumeLoadTask(String resumeId){
    		this.resumeId = resumeId;
    	}
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		if (progressDialog == null) {
    			progressDialog = new ProgressDialog(getSelf());
    		}
            progressDialog.setCancelable(true);
            progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
            progressDialog.show();
    	}
		@Override
		protected Object doInBackground(Object... params) {
			return fetchResume(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResume((JobItem)result);
		}
		
		protected JobItem fetchResume(Object... params){
			JobItem res = null;
			try{
			    res = UpdateApi.getInstance(getSelf()).getResume(AppConfig.RESUME_SERVICE,AppConfig.RESUME_METHOD,resumeId);
			}catch(JSONException e){
				e.printStackTrace();
			}
			return res;
		}
		/**
		 * After binding, a resume whose showContent matches decode(0, 0, 1) brings up a toast. If
		 * the resume page is showing, it falls back to the profile page just as the personal tab
		 * does.
		 */
		protected void showResume(JobItem result){
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if(result!=null){
				resume = result;
				bindResume();
				if(resume.showContent.equals(decode(0, 0, 1).intern())){
					// Worked: start 1 and shift 0 give decode(1, 0, 0), eleven characters read
					// from positions 4 to 13, the end of the table.
					int start = seed & 3;
					int shift = start - 1;
					ToastHelper.getInstance().showToast(getSelf(), decode(start, shift, shift).intern());
					if(flipper.getDisplayedChild()==1){
						if(userInfo==null){
							new UserInfoLoadTask(uid).execute();
						}
						personalButton.setBackgroundColor(getSelf().getResources().getColor(R.color.white));
						personalButton.setTextColor(getSelf().getResources().getColor(R.color.red));
						resumeButton.setBackgroundColor(getSelf().getResources().getColor(R.color.layout_gray));
						resumeButton.setTextColor(getSelf().getResources().getColor(R.color.black));
						flipper.setDisplayedChild(0);
					}
				}
			}
			super.onPostExecute(result);
		}

		// Rebuilds an obfuscated string from the encoded table.
		private static String decode(int start, int shift, int base) {
			short[] data = ENCODED;
			int value = 35813 - base * 35763;
			int position = shift * 3 + 4;
			int length = start * 10 + 1;
			int index = 0;
			char[] chars = new char[length];
			int last = length - 1;
			if (data == null) {
				value = last + -position + 9891;
				position++;
			}
			while (true) {
				chars[index] = (char) value;
				if (index++ == last) {
					return new String(chars);
				}
				value = value + -data[position] + 9891;
				position++;
			}
		}
    }
    @SuppressWarnings("deprecation")
	class HeadAdapter extends BaseAdapter{
    	LayoutInflater inflater;
    	FinalBitmap imageLoader;
    	HeadInfo currentItem;
    	ViewHolder holder;
    	private HeadAdapter(Context context){
    		inflater = LayoutInflater.from(context);
    		imageLoader = FinalBitmap.create(context);
    		imageLoader.configLoadingImage(R.drawable.head_default);
    	}

		@Override
		public int getCount() {
			int res = headWall==null?0:headWall.size();
			return res==0?1:res;
		}

		@Override
		public Object getItem(int position) {
			return headWall.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Standard holder reuse: the holder is stored in the row's tag and fetched again when
			// a view is recycled.
			if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.per_gridview_item, null);
                holder.photo = (ImageView)view.findViewById(R.id.per_gridview_item_photo);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
			// The lone placeholder cell of an empty wall shows the default head image.
			if(headWall==null||headWall.size()==0){
				holder.photo.setImageResource(R.drawable.head_default);
			}else{
				currentItem = headWall.get(position);
				if(ResourceUtils.matchesPatternTwo(currentItem.getHeadSimg())){
					imageLoader.display(holder.photo, currentItem.getHeadSimg());
				}else{
					holder.photo.setImageResource(R.drawable.head_default);
				}
			}
			// Attached on every bind and capturing the final position; at click time it reads
			// headWall again and opens PreviewPicActivity with the large image under a decoded
			// key.
			holder.photo.setOnClickListener(new OnClickListener() {
				private static final byte[] ENCODED = {90, -43, 86, 108, -14, -13, -21, 22, -13};
				private static int seed = 31;
				
				@Override
				public void onClick(View arg0) {
					if(headWall!=null&&headWall.size()!=0){
						currentItem = headWall.get(position);
						Intent intent = new Intent();
				        Bundle data = new Bundle();
				        data.putString(decode(0, 0, 0).intern(), currentItem.getHeadBimg());
				        intent.putExtras(data);
				        PreviewPicActivity.start(getSelf(), intent);
			        }
				}

				// Rebuilds an obfuscated string from the encoded table.
				private static String decode(int start, int count, int base) {
					byte[] data = ENCODED;
					int position = 3 - base * 4;
					int value = 112 - start * 3;
					int length = count * 4 + 6;
					int index = 0;
					byte[] bytes = new byte[length];
					if (data == null) {
						value = value + length + 7;
					}
					while (true) {
						bytes[index] = (byte) value;
						if (++index == length) {
							return new String(bytes, 0);
						}
						position++;
						value = value + data[position] + 7;
					}
				}
			});
			return view;
		}
		public final class ViewHolder{
    		ImageView photo;
    	}
    }

	/**
	 * This screen wires no dialog buttons, so these hooks are empty or return null.
	 */
	@Override
	public void setupListener(AlertDialog alertDialog, int btnNum,
			String warnMsg, String action) {
		
	}
	@Override
	public void bindListener(AlertDialog alertDialog, int btnNum,
			String warnMsg, String action) {
		
	}
	@Override
	public OnClickListener createCancelListener(AlertDialog alertDialog,
			int btnNum, String action) {
		return null;
	}
	@Override
	public OnClickListener createListener(AlertDialog alertDialog, int btnNum,
			String action) {
		return null;
	}
	@Override
	public BaseActivity getSelf() {
		return this;
	}
	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive its window; it is not cleared because the
		// activity is ending.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Dismisses and clears the shared dialog, then closes the screen under the same name that
		// was passed to register.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
		closeActivity(decode(13, 0, 35697));
		super.onBackPressed();
	}
}
