/*
 * Shows the signed-in account's job postings in a list, with actions to edit, delete, publish a
 * new job or modify authentication. LoadJobsTask reads JobRecord rows for AppConfig.account from
 * the local FinalDb first; if there are none, or on a refresh, it fetches them from UpdateApi and
 * upserts each into the database. Both background tasks and the adapter share the jobs list, the
 * adapter, the db and one progressDialog, all owned by the activity. onCreate must create db and
 * the adapter before the first task runs, because the task reads db in the background and notifies
 * the adapter when it finishes.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

/**
 * Lifecycle hooks pair the same decoded name across register, onPageStart, onPageEnd and
 * closeActivity, so that name must stay identical in all four calls.
 */
public class JobManageActivity extends BaseActivity {

	public static final String PAGE_NAME = "jpost_manage";

	/**
	 * Byte table read only by the outer decode; each nested class's decode reads its own ENCODED,
	 * which shadows this one.
	 */
	private static final byte[] ENCODED = {118, 64, -95, -98, -4, -11, -2, 20, -14, 7, 0, 5, 2, -20, 15, -11, 14, -12, 7, -1};
	private static int seed = 220;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// decode(0, 1, 0) also runs in onResume, onPause and onBackPressed, so registration, page
		// tracking and closing all use one key.
		register(decode(ENCODED[10], -ENCODED[19], ENCODED[10]).intern(), getSelf());
		// With automatic activity tracking turned off, page timing comes only from the manual
		// onPageStart and onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		// Must come before the first LoadJobsTask, whose doInBackground queries db off the main
		// thread.
		db = FinalDb.create(this);

		setContentView(R.layout.jpost_manage);

		// Creates the adapter that LoadJobsTask.onPostExecute later notifies, so it must run
		// before the task is started.
		initViews();

		// false means the cache is tried first and the network is used only if the cache yields
		// nothing.
		new LoadJobsTask(false).execute();
	}

	/**
	 * Reuses the caller's intent and its extras; a null intent gets an empty one. setFlags
	 * replaces any flags the caller set, and SINGLE_TOP sends a relaunch to onNewIntent on an
	 * instance already at the top.
	 */
	public static void start(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, JobManageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reload happens only when this boolean extra is present and true, and refresh=true
		// skips the cached rows.
		if (intent.getBooleanExtra(decode(-ENCODED[19], ENCODED[10], -ENCODED[19]).intern(), false)) {
			new LoadJobsTask(true).execute();
		}
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.enterprise_recruitment);
		rightButton = (ImageButton) findViewById(R.id.btn);
		rightButton.setVisibility(View.INVISIBLE);

		findViewById(R.id.jpost_relayout_modify).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AuthModifyActivity.start(getSelf(), new Intent());
					}
				});

		findViewById(R.id.jpost_relayout_publish_job).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Forwards this activity's own launch intent, with its extras, to the
						// publish screen.
						JobPostActivity.launch(getSelf(), getIntent());
					}
				});

		listView = (ListView) findViewById(R.id.jpost_listv);
		adapter = new JobAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private static final byte[] ENCODED = {4, 68, 102, 16, 3, 15, -35, 0, 7, -7, 5, -8, -13, -7, 36, -35, 0, 7, -7, 5};
			private static int seed = 143;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter returns entries of jobs, so this is the row's JobRecord.
				JobRecord job = (JobRecord)parent.getAdapter().getItem(position);

				String area = ((JobRecord) job).area;
				if (area != null) {
					int begin = ENCODED[7] - 1;
					byte key = ENCODED[7];
					// Keeps only the text before the first decoded separator. If area holds
					// nothing but separators, split returns an empty array and area is passed on
					// unchanged.
					String[] areas = area.split(decode(begin, key, key | 0xa).intern());
					if (areas.length > 0) {
						area = areas[0];
					}
				}

				Intent intent = new Intent();
				intent.putExtra(decode(ENCODED[7] - 1, ENCODED[8], ENCODED[7]).intern(), ((JobRecord) job).jobid);
				// With seed 143, 143 & 0x16 = 6, so size = 9 and the third argument is 9 & 7 = 1;
				// the key is then second + 1 = 10 characters long.
				int offset = seed & 0x16;
				int size = offset + 3;
				intent.putExtra(decode(offset, size, size & 7).intern(), area);

				JobDetailActivity.start(getSelf(), intent);
			}

			// Decodes an obfuscated string from ENCODED.
			private static String decode(int first, int second, int third) {
				// Writes the start value as the first character, then derives each later character
				// from the previous one by subtracting data[index] and 2, with index beginning at
				// first + 5. second must be at least 0, or the output array has a negative or zero
				// length and the call throws.
				int value = 105 - third * 6;
				int length = second + 1;
				byte[] data = ENCODED;
				int count = 0;
				int index = first + 4;
				byte[] out = new byte[length];
				if (data == null) {
					value = value + -index - 2;
				}
				while (true) {
					int pos = count;
					count++;
					out[pos] = (byte) value;
					index++;
					if (count == length) {
						return new String(out, 0);
					}
					value = value + -data[index] - 2;
				}
			}
		});
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	private TextView titleView;
	private ImageButton rightButton;

	private ListView listView;

	FinalDb db;

	JobAdapter adapter;

	ProgressDialog progressDialog = null;

	/**
	 * refresh=true skips the local query and always goes to the network, merging the response into
	 * the database.
	 */
	class LoadJobsTask extends AsyncTask<Object, Object, List<JobRecord>> {

		private static final byte[] ENCODED = {92, 35, 77, 41, 3, 21, 33, -19, 47, 30, 15, -57, -5, 18, 76, -57, 6, 8, -4, 2,
				15, 2, 63, 30, 15, -57, -5, 18, 76, -76, 3, 17, 19, 48, 30, -4, 20, 6, 8, -4, 2, 15, 2, 63, 30};
		private static int seed = 185;

		boolean refresh = false;

		public LoadJobsTask(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is shared with DeleteJobTask; onPostExecute nulls it after dismissing, so
			// the next task builds a fresh one.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getSelf());
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getApplicationContext(),R.string.loading_now));
			progressDialog.show();
		}

		@Override
		protected List<JobRecord> doInBackground(Object... params) {
			List<JobRecord> result = null;
			if (!refresh) {
				byte key = ENCODED[32];
				// The where clause is decoded fragments around the escaped account; a null account
				// is concatenated as the text "null".
				result = db.findAllByWhere(JobRecord.class, decode(58, 32, ENCODED[16]) + escapeSql(AppConfig.account) + decode(0, key, key & 5));
			}

			// Reached on a refresh or when the cache returned nothing. A JSONException leaves
			// result null, which onPostExecute reports as a failure.
			if (result == null || result.size() == 0) {
				try {
					result = UpdateApi.getInstance(getSelf()).getMessageList(
							AppConfig.account, AppConfig.password);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (result != null && result.size() > 0) {
					for (JobRecord r : result) {
						// Each fetched record is stamped with the account and a decoded type, then
						// updated if a row with the same jobid and account exists, or saved
						// otherwise; this costs one lookup query per record.
						r.setAccount(AppConfig.account);
						r.setType(decode(12, -1, 14));
						if (hasJobs(r.jobid)) {
							db.update(r);
						} else {
							db.save(r);
						}
					}
				}
			}
			return result;
		}

		/**
		 * Matches on both the escaped jobid and the escaped account, so the same jobid under
		 * another account counts as absent.
		 */
		public boolean hasJobs(String jobid) {
			int middle = -ENCODED[12];
			byte key = ENCODED[32];
			List<JobRecord> exists = db.findAllByWhere(
					JobRecord.class,
					decode(67, -1, ENCODED[17])
							+ escapeSql(jobid)
							+ decode(0, middle, middle - 5)
							+ escapeSql(AppConfig.account)
							+ decode(0, key, key & 5));
			if (exists != null && exists.size() > 0) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(List<JobRecord> result) {
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// A non-empty result replaces the list. An empty one keeps the previous rows and shows
			// jpostManage1. A null result leaves the list untouched and shows jpostManage2 without
			// notifying the adapter.
			if (result != null) {
				if (result.size() > 0) {
					jobs.clear();
					jobs.addAll(result);
				} else {
					ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(),R.string.jpostManage1));
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(),R.string.jpostManage2));
			}
			super.onPostExecute(result);
		}

		// Decodes an obfuscated string from ENCODED.
		private static String decode(int first, int second, int third) {
			// Output length is 15 - third. The first character is first + 39, and each later one
			// subtracts data[index] and adds 8, reading from second + 5 onward; the result is
			// interned.
			int length = 15 - third;
			byte[] data = ENCODED;
			int value = first + 39;
			int index = second + 4;
			int count = 0;
			byte[] out = new byte[length];
			int last = length - 1;
			if (data == null) {
				value = value + -index + 8;
			}
			while (true) {
				index++;
				out[count] = (byte) value;
				if (count == last) {
					return new String(out, 0).intern();
				}
				byte step = data[index];
				count++;
				value = value + -step + 8;
			}
		}
	}

	private List<JobRecord> jobs = new ArrayList<JobRecord>();

	/**
	 * Presents the activity's jobs list directly, so the list must only change on the main thread
	 * and each change must be followed by notifyDataSetChanged.
	 */
	class JobAdapter extends BaseAdapter {

		private static final byte[] ENCODED = {117, 31, -32, -110, -12, 23, -11, 5, -2, -22, 9, 4, -9, 5, -12, 18, -16, 12};
		private static int seed = 208;

		private LayoutInflater inflater;

		public JobAdapter() {
			int first = ENCODED[8] + 1;
			int second = -first;
			// Fetches a system service by a decoded name and casts it to LayoutInflater; getView
			// depends on this inflater.
			inflater = (LayoutInflater) getSelf().getSystemService(decode(first, second, second - 1).intern());
		}

		@Override
		public int getCount() {
			return jobs.size();
		}

		@Override
		public Object getItem(int position) {
			return jobs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_listv_jpost, null);
				vh = new ViewHolder();
				vh.nameView = (TextView) convertView.findViewById(R.id.item_listv_jpost_tv_name);
				vh.timeView = (TextView) convertView.findViewById(R.id.item_listv_jpost_tv_time);
				vh.stateView = (TextView) convertView.findViewById(R.id.item_listv_jpost_tv_state);
				vh.editButton = (Button) convertView.findViewById(R.id.item_listv_jpost_btn_edit);
				vh.deleteButton = (Button) convertView.findViewById(R.id.item_listv_jpost_btn_delete);
				vh.operLayout = (LinearLayout) convertView.findViewById(R.id.item_listv_jpost_layout_oper);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final JobRecord record = (JobRecord) jobs.get(position);
			if (record != null) {
				vh.nameView.setText(record.name);
				vh.timeView.setText(record.fabu_date);

				vh.operLayout.setVisibility(View.VISIBLE);

				// Only an exact match with the decoded value shows published; a null or any other
				// online value shows overdue.
				if (record.online != null) {
					int first = ENCODED[8] + 1;
					int second = first + 1;
					if (record.online.equals(decode(first, second, second + 1).intern())) {
						vh.stateView.setText(R.string.published);
					} else {
						vh.stateView.setText(R.string.overdue);
					}
				} else {
					vh.stateView.setText(R.string.overdue);
				}

				vh.editButton.setOnClickListener(new View.OnClickListener() {
					private static final byte[] ENCODED = {92, 35, 77, 41, -4, 3, -2, 1};
					private static int seed = 130;

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						int key = ENCODED[7] - 1;
						// All three arguments are 0, giving a 5-character key that reads
						// ENCODED[4] through ENCODED[7], the table's last byte. Passing the record
						// as a Serializable requires JobRecord to implement Serializable.
						bundle.putSerializable(decode(key, key, key).intern(), record);
						intent.putExtras(bundle);
						JobPostActivity.launch(getSelf(), intent);
					}

					// Decodes an obfuscated string from ENCODED.
					private static String decode(int first, int second, int third) {
						byte[] data = ENCODED;
						int index = 3 - third * 3;
						int length = 5 - first * 2;
						int count = 0;
						int value = 106 - second * 4;
						byte[] out = new byte[length];
						if (data == null) {
							value = value + -index + 2;
						}
						while (true) {
							index++;
							out[count++] = (byte) value;
							if (count == length) {
								return new String(out, 0);
							}
							value = value + -data[index] + 2;
						}
					}
				});

				vh.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is captured at bind time; the row is later removed from
						// jobs by its job id.
						new DeleteJobTask(record.jobid, record.area, position).execute();
					}
				});

			}

			return convertView;
		}

		// Decodes an obfuscated string from ENCODED.
		private static String decode(int first, int second, int third) {
			int index = first + 4;
			int count = 0;
			int length = second * 14 + 1;
			int value = 108 - third * 59;
			byte[] data = ENCODED;
			byte[] out = new byte[length];
			if (data == null) {
				value = index + value + 1;
			}
			while (true) {
				index++;
				out[count++] = (byte) value;
				if (count == length) {
					return new String(out, 0);
				}
				value = value + data[index] + 1;
			}
		}

		class ViewHolder {
			TextView nameView;
			TextView timeView;
			TextView stateView;

			Button editButton;
			Button deleteButton;

			LinearLayout operLayout;
		}
	}

	/**
	 * Removes a posting remotely, then on success deletes the matching local rows and the
	 * in-memory entry.
	 */
	class DeleteJobTask extends AsyncTask<Object, Object, Boolean> {

		private static final byte[] ENCODED = {63, -7, -56, 67, 3, 21, 33, -19, 47, 30, 15, -57, -5, 18, 76, -57, 6, 8, -4, 2,
				15, 2, 63, 30, 15, -57, -5, 18, 76, -76, 3, 17, 19, 48, 30, -4, 20};
		private static int seed = 126;

		String jobId;
		int position;
		String area;
		
		public DeleteJobTask(String jobId, String area, int position) {
			this.jobId = jobId;
			this.area = area;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getSelf());
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getApplicationContext(),R.string.delete_now));
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean del = false;
			if (area != null) {
				// seed & 0xf = 126 & 15 = 14, so decode returns a one-character separator, and
				// only the part of area before it is sent.
				String[] areas = area.split(decode(0, 61, seed & 0xf).intern());
				if (areas.length > 0) {
					area  = areas[0];
				}
			}
			
			try {
				// A JSONException turns into false, so the result is never null and unboxing it in
				// onPostExecute cannot fail.
				del = UpdateApi.getInstance(getSelf()).applyJob(AppConfig.account,AppConfig.password, area, jobId);
			} catch (JSONException e) {
				e.printStackTrace();
				del = false;
			}
			return del;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// The row is found again by jobId instead of the stored position, because the list may
			// have changed while the request ran; if it is gone, only the database delete and the
			// adapter refresh happen.
			if (result) {
				int index = -1;
				for (int i = 0; i < jobs.size(); i++) {
					JobRecord item = jobs.get(i);
					if (item != null && jobId != null && jobId.equals(item.jobid)) {
						index = i;
						break;
					}
				}
				// offset = 126 & 0xb = 10; key = ENCODED[3] = 67, and 67 & 5 = 1, so the closing
				// fragment is 14 characters long.
				int offset = seed & 0xb;
				byte key = ENCODED[3];
				db.deleteByWhere(JobRecord.class, decode(0, 0, ENCODED[17]).intern()
						+ escapeSql(jobId)
						+ decode(ENCODED[4], ENCODED[3], 0).intern()
						+ escapeSql(AppConfig.account)
						+ decode(offset, key, key & 5).intern());
				if (index >= 0) {
					jobs.remove(index);
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getApplicationContext(),R.string.delete_fail));
			}
			super.onPostExecute(result);
		}

		// Decodes an obfuscated string from ENCODED.
		private static String decode(int first, int second, int third) {
			// Output length is 15 - third and the start value is 106 - second. Each later
			// character subtracts data[index] and adds 8, reading from first * 2 + 4 upward.
			int index = first * 2 + 4;
			int count = 0;
			byte[] data = ENCODED;
			int length = 15 - third;
			int value = 106 - second;
			byte[] out = new byte[length];
			if (data == null) {
				value = value + -length + 8;
				index++;
			}
			while (true) {
				int pos = count;
				count++;
				out[pos] = (byte) value;
				if (count == length) {
					return new String(out, 0);
				}
				value = value + -data[index] + 8;
				index++;
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(decode(ENCODED[10], -ENCODED[19], ENCODED[10]).intern());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decode(ENCODED[10], -ENCODED[19], ENCODED[10]).intern());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog does not stay attached to a finished
		// activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Nulling the dialog makes a task that finishes later skip the dismiss, because its
		// progressDialog check then fails.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		closeActivity(decode(ENCODED[10], -ENCODED[19], ENCODED[10]).intern());
		super.onBackPressed();
	}

	/**
	 * Required by BaseActivity; this screen attaches nothing to these dialogs.
	 */
	@Override
	public void setupListener(AlertDialog ad, int display, String anim, String price) {
	}

	@Override
	public void bindListener(AlertDialog ad, int display, String anim, String price) {
	}

	/**
	 * Returns null, so callers get no click handler from this screen.
	 */
	@Override
	public View.OnClickListener createListener(AlertDialog ad, int display,
			String num) {
		return null;
	}

	@Override
	public View.OnClickListener createCancelListener(AlertDialog ad, int display,
			String num) {
		return null;
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSql(String value) {
		// A null value stays null and is concatenated into the where clause as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	// Decodes an obfuscated string from ENCODED.
	private static String decode(int first, int second, int third) {
		int index = second * 5 + 4;
		int count = 0;
		byte[] data = ENCODED;
		int length = 12 - third * 6;
		int value = first * 11 + 106;
		byte[] out = new byte[length];
		if (data == null) {
			int previous = index;
			index++;
			value = previous + length - 1;
		}
		while (true) {
			int pos = count;
			count++;
			out[pos] = (byte) value;
			if (count == length) {
				return new String(out, 0);
			}
			byte step = data[index];
			index++;
			value = value + step - 1;
		}
	}
	
}
