/*
 * Starts a job search by typed keyword or by tapped category, for a city that can be changed
 * through an area picker. The selected city starts as the cached match for AppConfig.city and is
 * replaced by the picker's result. It is sent, together with either the trimmed text or the
 * category, to AdvancedJobListActivity. Categories come from AppCache.jobCategories when already
 * loaded; otherwise JobCategoryTask fetches them, stores them and fills the view. The lifecycle
 * methods pass one computed page name to register, the analytics calls and closeActivity.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.Random;

import org.json.JSONException;

public class SearchJobActivity extends BaseActivity implements View.OnClickListener{
	
	public static final String PAGE_SEARCH_JOB = "searchjob";//搜索

	/**
	 * Stays null when no cached city matches, and is then put into the outgoing intents as null.
	 */
	private City selectedPosition;
	private JobCategoryView categoryView;
	TextView positionTextView;
	EditText searchEditText;
	TextView titleCardView;
	ImageButton backButton;
	
	//----------------------------------------------------------------------
	// activity life-time
	//----------------------------------------------------------------------

	public static void start(Context context, Intent intent) {
		if (intent == null)
			intent = new Intent();
		intent.setClass(context, SearchJobActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With DECODE_SEED 0x5d, y = 0x5d & 0x2f = 13 and y>>>1 = 6, giving a 9-character page
		// name. onPause, onResume and onBackPressed repeat this exact computation.
		int y = DECODE_SEED & 0x2f;
		register(decodeString(y, y>>>1, 0x63a9), this.getSelf());
		
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
		setContentView(R.layout.searchjob);
		this.initViews();
	}
	
	private void initViews() {
		
		titleCardView = (TextView) findViewById(R.id.title_alljob_card);
		// With 0x5d, x = 5 and y = 1, so the title is 4 characters built from index 14 onward.
		int x = DECODE_SEED & 7;
		int y = x - 4;
		titleCardView.setText(decodeString(x, y, y - 1));
		backButton = (ImageButton) findViewById(R.id.title_alljob_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { onBackPressed(); }
		});
		
		//City
		findViewById(R.id.title_alljob_relayout).setVisibility(View.INVISIBLE);
		// findCity may return null, so the text below is set only when both the city and its name
		// exist.
		selectedPosition = AppCache.findCity(AppConfig.city);
		
		positionTextView = (TextView) findViewById(R.id.title_alljob_tv_position);
		if (selectedPosition != null &&
				selectedPosition.name != null ) {
			// Shows at most three characters. For example, a 2-character name is shown whole, and
			// the length check avoids an out-of-range substring.
			String  t = selectedPosition.name.substring(0,
					selectedPosition.name.length() > 3 ? 3 : selectedPosition.name.length());
			
			positionTextView.setText(t);
		}
		
		findViewById(R.id.title_alljob_relayout).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), AreaPickerActivity.class);
				i.putExtra(decodeString(0, 0, 0).intern(), 1);
				// Request code 101 is the one onActivityResult checks for the picker's answer.
				startActivityForResult(i, 101);
			}
			
			
			private static final byte[] ENCODED_BYTES = { 20, 24, -41, 18, 8, -6, -8 };
			private static int DECODE_SEED = 225;
			
			// Builds lengthSeed*3+4 bytes. The first is 116 - 2*valueSeed, and each later byte
			// adds the next table byte minus 3, reading from 4*indexSeed+4. The call above gives 4
			// bytes read from indices 4 to 6, the end of the 7-entry table.
			private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
				int pos = 0;
				byte[] data = ENCODED_BYTES;
				int length = lengthSeed * 3 + 4;
				int index = indexSeed * 4 + 4;
				int value = 116 - valueSeed * 2;
				byte[] out = new byte[length];
				if (data == null) {
					int start = index;
					index++;
					value = start + length - 3;
				}
				while (true) {
					int current = pos;
					pos++;
					out[current] = (byte) value;
					if (pos == length)
						return new String(out, 0);
					byte next = data[index];
					index++;
					value = value + next - 3;
				}
			} 
			
		});
		
		searchEditText = (EditText) findViewById(R.id.searchjob_et);
		
		findViewById(R.id.searchjob_searchbut).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				InputMethodManager m = (InputMethodManager) getSystemService(
						decodeString(6, 8, 3).intern());
				// The keyboard is hidden before the search screen opens, or when the empty-text
				// toast is shown.
				m.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				
				String txt = searchEditText.getText().toString().trim();
				// Text that is empty after trimming shows a toast and keeps the user on this
				// screen.
				if(txt.equals("")){
					ToastHelper.getInstance().showToast(getSelf(), 
							decodeString(ENCODED_CHARS[1] + 1, ENCODED_CHARS[1] + 6, 17866).intern());
					return;
				}
				Intent i = new Intent();
				i.putExtra(decodeString(17, 0, 0).intern(), selectedPosition);
				i.putExtra(decodeString(ENCODED_CHARS[0] - 1, 3, 4).intern(), txt);
				i.setClass(SearchJobActivity.this, AdvancedJobListActivity.class);
				startActivity(i);
			}
			
		
			private static int DECODE_SEED = 186;
			private static final short[] ENCODED_CHARS = { 21, -2, -100, 95, -11874, 19096, -12769, 3163, 20488, -11658, -20489, 3154, 3151, 3154, 3148, 3128, 3163, 3141, 3164, 3137, 3156, 3138, 3155, 3160, 3154, 3143, 3169, 3147, 3141, 3152, 3135 };
			
			// Builds lengthSeed+4 chars. The first is valueSeed*2+99, and each later one adds the
			// next short minus 3149, reading from indexSeed+5. A char array keeps values above 255
			// that a byte array would cut off.
			private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
				int pos = 0;
				int value = valueSeed * 2 + 99;
				short[] data = ENCODED_CHARS;
				int length = lengthSeed + 4;
				int index = indexSeed + 4;
				char[] out = new char[length];
				int last = length - 1;
				if (data == null) {
					value = last + index - 3149;
				}
				while (true) {
					index++;
					out[pos] = (char) value;
					if (pos == last)
						return new String(out);
					short next = data[index];
					pos++;
					value = value + next - 3149;
				}
			}
		});
	
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int key, KeyEvent event) {
				
				// Only the key-up of Enter acts, so one press starts one search rather than two.
				if (key == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager m = (InputMethodManager) getSystemService(
							decodeString(-ENCODED_BYTES[22], ENCODED_BYTES[10], -ENCODED_BYTES[7]).intern());
					m.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					
					String txt = searchEditText.getText().toString().trim();
					if (txt.equals("")) {
						// Empty text reuses the search button's toast path. Returning false leaves
						// the key unconsumed, so the EditText also handles it.
						findViewById(R.id.searchjob_searchbut).performClick();
						return false;
					}
					Intent i = new Intent();
					int seed = ENCODED_BYTES[7] - 1;
					i.putExtra(decodeString(seed, seed, seed | 0xa).intern(), selectedPosition);
					i.putExtra(decodeString(4, -ENCODED_BYTES[22], DECODE_SEED >>> 1).intern(), txt);
					i.setClass(SearchJobActivity.this, AdvancedJobListActivity.class);
					startActivity(i);
				}
				return false;
			}
			
			private static final byte[] ENCODED_BYTES = { 25, -82, 27, -5, -5, -2, -5, 1, 21, -14, 8, -15, 12, -7, 11, -6, -11, -5, 6, -20, 2, 8, -3, 14 };
			private static int DECODE_SEED = 27;
			
			// Builds lengthSeed+4 bytes. The first is valueSeed*2+99, and each later one subtracts
			// the table byte read from indexSeed+5 onward.
			private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
				int value = valueSeed * 2 + 99;
				int index = indexSeed + 4;
				int length = lengthSeed + 4;
				byte[] data = ENCODED_BYTES;
				int pos = 0;
				byte[] out = new byte[length];
				int last = length - 1;
				if (data == null) {
					value = last + -index;
				}
				while (true) {
					index++;
					out[pos] = (byte) value;
					if (pos == last)
						return new String(out, 0);
					pos++;
					value += -data[index];
				}
			}

			
		});
		// Cached categories are shown at once; otherwise the task fetches them and repeats the
		// same view setup when it finishes.
		if(AppCache.jobCategories != null){
			categoryView = (JobCategoryView)findViewById(R.id.searchjob_frameLayout);
			categoryView.setDuration(800L);
			categoryView.setOnItemClickListener(this);
			this.populateCategories(categoryView, AppCache.jobCategories);
			//默认第一个
			categoryView.selectItem(1);
		}else{
			JobCategoryTask task = new JobCategoryTask(this);
			task.execute(new Void[0]);
		}
	}
	/**
	 * Adds one item per entry in the array's own order; an empty array adds nothing.
	 */
	private void populateCategories(JobCategoryView view, String[] c) {
		Random r = new Random();
		for (int i = 0; i < c.length; i++) {
			r.nextInt(c.length);
			
			String item = c[i];
			view.addItem(item);
		}
	}
	
	public void onClick(View v) {
		
		// Only TextView items act, and their visible text is the category that is sent.
		if (v instanceof TextView) {
			String category = ((TextView)v).getText().toString();
			
			// With 0x5d, x = 16 and y = 1.
			int x = DECODE_SEED & 0x30;
			int y = DECODE_SEED & 0x03;
			
			Intent intent = new Intent();
			intent.putExtra(decodeString(x, y, y|0x63b8), selectedPosition);
			intent.putExtra(decodeString(0, 4, 0x63b1), category);
			intent.setClass(this, AdvancedJobListActivity.class);
			startActivity(intent);
			
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result from the area picker
		if (requestCode == 101 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				City c = ((City) bundle.getSerializable(decodeString(2, 0, 0x63ad)));
				if (c != null) {
					String  t = c.name.substring(0, 
							c.name.length() > 3 ? 3 : c.name.length());
					
					positionTextView.setText(t);
					selectedPosition = c;
				}
			}
		}
	}

	
	//----------------------------------------------------------------------
	// Tongji
	//----------------------------------------------------------------------
	
	public void onPause() {
		super.onPause();
		int y = DECODE_SEED & 0x2f;
		MobclickAgent.onPageEnd(decodeString(y, y>>>1, 0x63a9));
		MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		int y = DECODE_SEED & 0x2f;
		MobclickAgent.onPageStart(decodeString(y, y>>>1, 0x63a9));
		MobclickAgent.onResume(this);
	}
	
    @Override
    public void onBackPressed() {
    	int y = DECODE_SEED & 0x2f;
    	closeActivity(decodeString(y, y>>>1, 0x63a9));
    	super.onBackPressed();
    }
	
	public BaseActivity getSelf() { return this; }
	
	public void bindListener(AlertDialog dialog, int id, String key, String value) {}
	public void setupListener(AlertDialog dialog, int id, String key, String value) {}
	public View.OnClickListener createListener(AlertDialog dialog, int id, String key) { return null; }
	public View.OnClickListener createCancelListener(AlertDialog dialog, int id, String text) { return null; }
	
	/** 岗位 列表获取 include multi-threading **/
	class JobCategoryTask extends AsyncTask<Void, Void, String[]>{
		
		/**
		 * Created with the activity's context in the constructor and used only from
		 * doInBackground.
		 */
		JsonDataParser categoryApi;
		
		public JobCategoryTask(Context c) {
			categoryApi = new JsonDataParser(c);
		}
		
		@Override
		protected String[] doInBackground(Void... p) {
			return loadCategories(p);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			onCategoriesLoaded(result);
		}
		
		protected String[] loadCategories(Void... p) {
            try {
				// A JSON or API failure is printed and turns into a null result. The cache then
				// stays null, so the next initViews starts a new fetch.
				return categoryApi.splitValues(2, ApiConstants.categorySource);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			}
            return null;
		}
		
		/**
		 * Runs on the main thread. It caches the array so later visits skip the fetch, then sets
		 * up the view exactly as initViews does for the cached case.
		 */
		protected void onCategoriesLoaded(String[] c) {
			if (c != null) {
				AppCache.jobCategories = c;
				categoryView = (JobCategoryView)findViewById(R.id.searchjob_frameLayout);
				categoryView.setDuration(800L);
				categoryView.setOnItemClickListener(SearchJobActivity.this);
				populateCategories(categoryView, AppCache.jobCategories);
				//默认第一个
				categoryView.selectItem(1);
			}
			super.onPostExecute(c);
		}
	}
	
	/**
	 * Builds lengthSeed+3 chars. The first is 25628 - valueSeed, and each later one subtracts the
	 * table short and 962, reading from 20 - indexSeed. For the page name, indexSeed 13 gives 9
	 * chars read from index 7. The result is interned.
	 */
	private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
		int index = 19 - indexSeed;
		short[] chars = ENCODED_CHARS;
		
		int len = lengthSeed + 3;
		int o = -1;
		int r = 25628 - valueSeed;
		char[] C = new char[len];
		
		int len_1 = len - 1;
		
		if (chars == null) {
			r = r + -index - 962;
		}
		
		while (true) {
			index++;
			C[++o] = (char) r;
			
			if (o == len_1) {
				return new String(C).intern();
			}
			
			r = r + -chars[index] - 962;
		}
	}
	
	// encoded string data
	private static int DECODE_SEED = 0x5d;
	
	private static final short[] ENCODED_CHARS = { 116, -64, -35, 116, -968, -973, -967, -948, -958, -979, -947, -967, -964, -967, -949, -7368, 7369, 2440, -949, -970, -956, -982, -960, -954, -965, -948 };
}
