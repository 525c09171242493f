/*
 * Shows the top-level job categories from JobRepository.allJobs as a three-column grid, and
 * expands a category's sub-categories in a table under its row. When the repository is empty,
 * onCreate starts LoadJobsTask, whose result replaces the repository contents and builds the grid;
 * initViews still runs first and builds nothing from the empty list. JobClickListener tracks the
 * open sub-table through subTable, selectedItemView and expandedPosition. A tap on a sub-category
 * opens AdvancedJobListActivity with the selected parent, the sub-category and the City. A
 * location label is filled from AppConfig.city and updated from the AreaPickerActivity result.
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
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class AllJobActivity extends BaseActivity {
	TextView titleView;
	ImageButton backButton;
	public static final String pageName = "alljob";
	ProgressDialog progressDialog = null;
	/**
	 * Cells per row. itemNameIds and subItemNameIds each hold three view ids, so this cannot go
	 * above 3.
	 */
	private int columns = 3;
	private ArrayList<JobCategory> subJobs;
	private TableLayout jobTable;
	private LayoutInflater inflater;
	private int[] itemNameIds = {R.id.alljob_item_name1, R.id.alljob_item_name2, R.id.alljob_item_name3};
	private int[] subItemNameIds = {R.id.alljob_item2_name1, R.id.alljob_item2_name2, R.id.alljob_item2_name3};
	/**
	 * The row sub-table that currently holds sub-categories; it stays null until the first
	 * category tap.
	 */
	private TableLayout subTable = null;
	/**
	 * Running cell index of the last tapped category, set to -1 in initViews so nothing counts as
	 * a repeat before the first tap.
	 */
	private int expandedPosition;
	private TextView selectedItemView = null;
	
	TextView positionView;
	City selectedJob;
	String selectedJobId;
	String selectedJobName;
	String selectedSubJobId;
	String selectedSubJobName;

	/**
	 * Uses the caller's intent, or a new one when data is null. setFlags replaces its existing
	 * flags with FLAG_ACTIVITY_SINGLE_TOP.
	 */
	public static void startAllJob(Context context,Intent data){
		Intent intent = null;
		if (data == null) {
			intent = new Intent();
		}else{
			intent = data;
		}
		intent.setClass(context, AllJobActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers under the key that onBackPressed later passes to closeActivity; the Umeng page
		// calls use the same key.
		register(decode(STRING_DATA[5] - 1, STRING_DATA[5], STRING_DATA[5] - 1).intern(),getSelf());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this); 
		setContentView(R.layout.alljob);
		// Categories load only when the shared repository is empty, so a filled list is reused
		// without a request.
		if (JobRepository.allJobs.size() == 0) {
			new LoadJobsTask().execute();
		}
		initViews();
	}
	
	private void initViews(){
		expandedPosition = -1;
		selectedJobId = "";
		selectedJobName = "";
		titleView = (TextView) findViewById(R.id.title_alljob_card);
		titleView.setText(R.string.alljob);
		backButton = (ImageButton) findViewById(R.id.title_alljob_back);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.title_alljob_relayout).setVisibility(View.INVISIBLE);
		// The label shows at most the first three characters of the name: a five-character name
		// shows its first three, and a two-character name shows in full.
		selectedJob = JobRepository.findJob(AppConfig.city);
		positionView = (TextView) findViewById(R.id.title_alljob_tv_position);
		if (selectedJob!=null && selectedJob.name!=null) {
			String position_text = selectedJob.name.substring(0, selectedJob.name.length()>3?3:selectedJob.name.length());
			positionView.setText(position_text);
		}
		findViewById(R.id.title_alljob_relayout).setOnClickListener(new OnClickListener() {
			private static final byte[] SELECT_KEY_DATA = {54, 66, -88, -114, -8, 6, 8};
			private static int selectSeed = 52;
			
			@Override
			public void onClick(View v) {
				// onActivityResult checks for request code 101. The value 1 is passed under a
				// rebuilt key.
				Intent intent = new Intent(getBaseContext(),AreaPickerActivity.class);
				intent.putExtra(decodeSelectKey(0, 0, 0).intern(), 1);
				startActivityForResult(intent, 101);				
			}
			
			// Rebuilds a string from the encoded byte table
			private static String decodeSelectKey(int first, int offset, int length) {
				// Output size is length * 4 + 4 and the first byte is first * 4 + 116. Each later
				// byte subtracts the next table entry and 3, reading from index offset * 3 + 4.
				int size = length * 4 + 4;
				int value = first * 4 + 116;
				int index = offset * 3 + 4;
				byte[] data = SELECT_KEY_DATA;
				int pos = 0;
				byte[] out = new byte[size];
				int last = size - 1;
				if (data == null) {
					int previous = index;
					index++;
					value = previous + -value - 3;
				}
				while (true) {
					out[pos] = (byte) value;
					if (pos++ == last) {
						return new String(out, 0);
					}
					byte step = data[index];
					index++;
					value = value + -step - 3;
				}
			}
		});
		inflater = LayoutInflater.from(this);
		jobTable = (TableLayout) findViewById(R.id.alljob_tablayout);
		populateJobs();
	}
	
	private void populateJobs() {
		// Rows are the ceiling of totals / 3. For example, 7 categories give 2 full rows plus a
		// last row, so rows is 3 and only the first cell of that last row is filled.
		int position = 0, column = 0, rows, totals,cols=columns;
		boolean isIncludingAdditionalRow = false;
		totals = JobRepository.allJobs.size();
		rows = totals / cols;
		int colsForLast = totals % cols;
		if (colsForLast != 0) {
			rows += 1;
			isIncludingAdditionalRow = true;
		}
		for (int row = 0; row < rows; ++row) {
			// column is the running cell index, so every cell in a row gets the tag 100 plus the
			// index of the row's first cell, e.g. 103 for the second row. Keeping cell tags at 100
			// and up keeps findViewWithTag(row) landing on sub-tables while there are fewer than
			// 100 rows.
			position = 100 + column;
			View row_layout = inflater.inflate(R.layout.alljob_item, null);
			View line = row_layout.findViewById(R.id.alljob_item_line);
			// The separator line is hidden on the last row only.
			if (row == rows - 1) {
				line.setVisibility(View.GONE);
			}
			int count = cols;
			if (isIncludingAdditionalRow && row == rows - 1) {
				count = colsForLast;
			}
			for (int col = 0; col < count; ++col) {
				TextView nameView = (TextView) row_layout.findViewById(itemNameIds[col]);
				nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.alljob_item_trans);
				// Each list entry maps one parent category to its sub-categories, and the first
				// key is taken as the parent. Because all earlier rows are full, cols * row + col
				// equals column here, and JobClickListener uses column as the allJobs index.
				JobCategory job = JobRepository.allJobs.get(cols * row + col).keySet().iterator().next();
				if (job!=null) {
					nameView.setText(job.name);
					nameView.setTag(Integer.valueOf(position));
				}
				// The listener gets row as its position, which matches the tag given to this row's
				// sub-table below.
				nameView.setOnClickListener(new JobClickListener(column, row, nameView, job));
				column += 1;
			}
			TableLayout sub = (TableLayout) row_layout.findViewById(R.id.alljob_item_tablayout);
			// JobClickListener finds the sub-table to expand by this row-number tag.
			sub.setTag(Integer.valueOf(row));
			jobTable.addView(row_layout);
		}
	}
	
	/**
	 * index must be the allJobs position of the tapped parent. subTable must already point at the
	 * target table, because rows are only appended to it. The grid math matches populateJobs. Each
	 * call replaces the shared subJobs field, while each click handler keeps its own final subJob.
	 */
	private void populateSubJobs(final int index) {
		int rows, totals,cols=columns;
		boolean isIncludingAdditionalRow = false;
		HashMap<JobCategory, ArrayList<JobCategory>> sub_job = JobRepository.allJobs.get(index);
		final JobCategory topCategory = sub_job.keySet().iterator().next();
		subJobs = sub_job.get(topCategory);
		totals = subJobs.size();
		rows = totals / cols;
		int colsForLast = totals % cols;
		if (colsForLast != 0) {
			rows += 1;
			isIncludingAdditionalRow = true;
		}
		for (int row = 0; row < rows; ++row) {
			View row_layout = inflater.inflate(R.layout.alljob_item2,null);
			View line = row_layout.findViewById(R.id.alljob_item2_line);
			if (row == rows - 1) {
				line.setVisibility(View.GONE);
			}
			int count = cols;
			if (isIncludingAdditionalRow && row == rows - 1) {
				count = colsForLast;
			}
			for (int col = 0; col < count; ++col) {
				TextView nameView = (TextView) row_layout.findViewById(subItemNameIds[col]);
				final JobCategory subJob = subJobs.get(cols * row + col);
				if (subJob!=null) {
					nameView.setText(subJob.name);
				}
				nameView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sends the parent and sub selection, the chosen job and both category
						// objects to the job list of that category.
						selectedSubJobId = subJob.id;
						selectedSubJobName = subJob.name;
						// The extra keys are rebuilt on every click, and the last extra carries an
						// empty string.
						Intent intent = new Intent();
						intent.putExtra(decodeExtraKey(EXTRA_KEY_DATA[20] - 1, EXTRA_KEY_DATA[20] - 1, EXTRA_KEY_DATA[20] - 2), selectedJobId);
						intent.putExtra(decodeExtraKey(EXTRA_KEY_DATA[51] + 1, EXTRA_KEY_DATA[51] + 2, EXTRA_KEY_DATA[26]), selectedJobName);
						intent.putExtra(decodeExtraKey(EXTRA_KEY_DATA[51] + 1, EXTRA_KEY_DATA[51] + 2, EXTRA_KEY_DATA[6]), selectedSubJobId);
						intent.putExtra(decodeExtraKey(EXTRA_KEY_DATA[51], EXTRA_KEY_DATA[51] + 2, -EXTRA_KEY_DATA[50]), selectedSubJobName);
						intent.putExtra(decodeExtraKey(EXTRA_KEY_DATA[16], EXTRA_KEY_DATA[26], EXTRA_KEY_DATA[26] | 0x1d), selectedJob);
						intent.putExtra(decodeExtraKey(keySeed & 0x16, EXTRA_KEY_DATA[4], EXTRA_KEY_DATA[4] << 1), topCategory);
						intent.putExtra(decodeExtraKey(EXTRA_KEY_DATA[26], EXTRA_KEY_DATA[4], EXTRA_KEY_DATA[4] - 5), subJob);
						intent.putExtra(decodeExtraKey(EXTRA_KEY_DATA[51] + 1, EXTRA_KEY_DATA[20], EXTRA_KEY_DATA[20] | 0x27), "");
						intent.setClass(AllJobActivity.this, AdvancedJobListActivity.class);
						startActivity(intent);
					}
					
					private static final byte[] EXTRA_KEY_DATA = {67,-57,-51,-41,16,-2,23,-2,23,3,16,-2,23,18,3,-3,9,23,10,1,8,28,18,-26,48,2,0,16,-2,23,18,3,-48,17,22,16,12,-8,19,20,-19,48,2,0,16,-2,23,-2,23,3,-40,5,31,9,3,14,-3};
					private static int keySeed = 205;
					
					// Rebuilds a string from the encoded byte table
					private static String decodeExtraKey(int length, int first, int offset) {
						// Output size is 13 - length and the first byte is first + 99. Each later
						// byte adds the next table entry minus 11, starting at index offset + 4.
						// Interning lets repeated keys share an instance.
						byte[] data = EXTRA_KEY_DATA;
						int pos = 0;
						int index = offset + 4;
						int size = 13 - length;
						int value = first + 99;
						byte[] out = new byte[size];
						int last = size - 1;
						if (data == null) {
							int previous = index;
							index++;
							value = previous + last - 11;
						}
						while (true) {
							out[pos] = (byte) value;
							if (pos == last) {
								return new String(out, 0).intern();
							}
							pos++;
							byte step = data[index];
							index++;
							value = value + step - 11;
						}
					}
				});
			}
			subTable.addView(row_layout);
		}
	}
	
	/**
	 * column is the parent's index in allJobs, and position is its row, which is also the tag of
	 * that row's sub-table.
	 */
	class JobClickListener implements OnClickListener{
		
		private int column;
		private int position;
		private TextView itemView;
		private JobCategory job;
		
		public JobClickListener(int column ,int position,TextView itemView,JobCategory job){
			this.column = column;
			this.position = position;
			this.itemView = itemView;
			this.job = job;
		}
		
		@Override
		public void onClick(View v) {
			// On the first tap ever, it finds this row's sub-table, shows it and fills it. On
			// later taps an open table is hidden, and a hidden one is reopened only when the same
			// category is tapped again. A different category then clears the old table and opens
			// its own row's table. Tapping A three times opens, closes and reopens; tapping B
			// while A is open hides A and then shows B.
			if (subTable == null) {
				subTable = (TableLayout) jobTable.findViewWithTag(Integer.valueOf(position));
				subTable.setVisibility(View.VISIBLE);
				selectedJobId = job.id;
				selectedJobName = job.name;
				populateSubJobs(column);
				selectedItemView = itemView;
				selectedItemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.alljob_item_arrow);
			}else{
				if (subTable.getVisibility() == View.VISIBLE) {
					subTable.setVisibility(View.GONE);
					selectedItemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.alljob_item_trans);
				}else if (subTable.getVisibility() == View.GONE && expandedPosition == column) {
						// Cleared before refilling, since populateSubJobs only appends rows.
						subTable.removeAllViews();
						subTable.setVisibility(View.VISIBLE);
						populateSubJobs(column);
						selectedItemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.alljob_item_arrow);
				}
				if (expandedPosition != column) {
					// The previous table is emptied before switching, because two parents in the
					// same row share one sub-table.
					subTable.removeAllViews();
					subTable = null;
					subTable = (TableLayout) jobTable.findViewWithTag(Integer.valueOf(position));
					subTable.setVisibility(View.VISIBLE);
					selectedJobId = job.id;
					selectedJobName = job.name;
					populateSubJobs(column);
					selectedItemView = itemView;
					selectedItemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.alljob_item_arrow);
				}
			}
			// Recorded last so the next tap compares against this category.
			expandedPosition = column;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code sent to AreaPickerActivity. A missing intent or missing extras
		// leave the selection unchanged.
		if(requestCode == 101){
			if(data != null){
				Bundle extras = data.getExtras();
				if(extras != null){
					City jobSelected = (City) extras.getSerializable(decode(STRING_DATA[5], STRING_DATA[5] - 1, STRING_DATA[5]).intern());
					if (jobSelected != null) {
						// Uses the same three-character cut as initViews. The picked City also
						// replaces selectedJob, which is sent with each later sub-category tap.
						String position_text = jobSelected.name.substring(0, jobSelected.name.length()>3?3:jobSelected.name.length());
						positionView.setText(position_text);
						selectedJob = jobSelected;
					}
				}
			}
		}
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(decode(STRING_DATA[5] - 1, STRING_DATA[5], STRING_DATA[5] - 1).intern());
		MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decode(STRING_DATA[5] - 1, STRING_DATA[5], STRING_DATA[5] - 1).intern());
		MobclickAgent.onResume(this);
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
		// A dialog still open from a running load is dismissed and dropped before leaving.
		// closeActivity then releases the key registered in onCreate.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		closeActivity(decode(STRING_DATA[5] - 1, STRING_DATA[5], STRING_DATA[5] - 1).intern());
		super.onBackPressed();
	}
	
	@Override
	public BaseActivity getSelf(){
		return this;
	}

	@Override
	public void setupListener(AlertDialog dialog, int layoutId, String title,
			String tag) {
		
	}

	@Override
	public void bindListener(AlertDialog dialog, int layoutId, String tag,
			String ext) {
		
	}

	@Override
	public OnClickListener createCancelListener(AlertDialog dialog,
			int layoutId, String title) {
		return null;
	}

	@Override
	public OnClickListener createListener(AlertDialog dialog, int layoutId,
			String title) {
		return null;
	}
	
	class LoadJobsTask extends AsyncTask<Object, Void, ArrayList<HashMap<JobCategory,ArrayList<JobCategory>>>>{
		@Override
		protected void onPreExecute() {
			// The dialog is reused if one exists. applyJobs clears the field after dismissing it,
			// so a later load builds a new one.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getSelf());
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
			progressDialog.show();
			super.onPreExecute();
		}
		@Override
		protected ArrayList<HashMap<JobCategory,ArrayList<JobCategory>>> doInBackground(Object... params) {
			return loadJobs(params);
		}
		@Override
		protected void onPostExecute(
				ArrayList<HashMap<JobCategory,ArrayList<JobCategory>>> result) {
			applyJobs(result);
			super.onPostExecute(result);
		}
		protected ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> loadJobs(
				Object... arg0){
			// parseMaps(2, JOB_CATEGORY) runs on the background thread. A JSONException or
			// ApiException is printed and null is returned.
			ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> rows = null;
			JobApi api = new JobApi(getApplicationContext());
			try {
				rows = api.parseMaps(2, ApiParams.JOB_CATEGORY);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return rows;
		}
		protected void applyJobs(
				ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> rows){
			
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			// A null or empty result leaves the repository and grid unchanged. Otherwise the
			// repository contents are replaced and the grid is built; it appears only once,
			// because this task runs only when initViews had an empty list to build from.
			if (rows == null || rows.size() <= 0) {
				return;
			}
			JobRepository.allJobs.clear();
			JobRepository.allJobs.addAll(rows);
			populateJobs();
		}
	}
	
	// Rebuilds a string from the encoded byte table
	private static String decode(int offset, int first, int length) {
		// Output size is 6 - length * 3, so length 0 gives 6 bytes, length 1 gives 3, and length
		// must stay below 2 for a positive size. The first byte is 111 - first * 14, and each
		// later one adds the next table entry minus one, starting at index offset * 5 + 4.
		int value = 111 - first * 14;
		int pos = 0;
		int index = offset * 5 + 4;
		int size = 6 - length * 3;
		byte[] data = STRING_DATA;
		byte[] out = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = last + index - 1;
			index++;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos++ == last) {
				// String(byte[], int) with a high byte of 0 turns each byte into one char from 0
				// to 255.
				return new String(out, 0);
			}
			value = value + data[index] - 1;
			index++;
		}
	}
	
	private static final byte[] STRING_DATA = {55,40,64,44,12,1,-1,6,-12,-12,9};
	private static int stringSeed = 27;
}
