/*
 * Lists the job fairs for a city one page at a time and loads more when the user scrolls to the
 * footer. LoadJobFairsTask fetches one page from UpdateApi for cityName and page, adds it to
 * jobFairs and sends a message to the handler. The handler then builds or refreshes the adapter on
 * the main thread and updates the footer. The loading and listEnd flags keep the scroll listener
 * from starting a load that overlaps another or goes past the end. Tapping the title opens
 * AreaPickerActivity, and the chosen City resets paging and reloads. Tapping a row opens
 * JobFairDetailActivity with the item and the city.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class JobFairActivity extends BaseActivity {

	public static final String JOB_FAIR_PAGE_NAME = "jobfaircontroller";
	private static final byte[] DATA = {37, -99, 58, 73, -6, 12, -5, 4, -9, -10, 14, -13, 0, -7, 1, 2, 2, -1, 6, -14, 12,
			-9};
	private static int seed = 184;
	TextView titleView;

	ImageButton backButton;
	ImageButton friendsButton;
	LinearLayout titleLayout;

	ListView listView;
	JobFairAdapter adapter;

	/**
	 * The adapter holds this same list instance, so clear and addAll here show up in it once
	 * notifyDataSetChanged runs.
	 */
	List<JobData.FavoriteItem> jobFairs = new ArrayList<JobData.FavoriteItem>();

	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	/**
	 * Starts as AppConfig.city and is replaced by the city picked in AreaPickerActivity. Every
	 * load and every detail screen uses the current value.
	 */
	String cityName = AppConfig.city;
	ProgressDialog progressDialog = null;

	/**
	 * page counts from 1. The scroll listener raises it before each further load, and picking a
	 * new city sets it back to 1. loading is true while a task runs, and listEnd becomes true once
	 * the server returns an empty page.
	 */
	int page = 1;
	boolean loading = false;
	boolean listEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		register(decode(DATA[14], DATA[17], DATA[14]).intern(), getSelf());

		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		// 设置布局文件
		setContentView(R.layout.jobfair_activity);

		initViews();
	}

	void initViews() {
		titleView = (TextView) findViewById(R.id.title_card);
		backButton = (ImageButton) findViewById(R.id.back);
		friendsButton = (ImageButton) findViewById(R.id.friends);

		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.listview_foot_more);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);

		titleLayout = (LinearLayout) findViewById(R.id.linearlayout_title);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The title is the recruit text followed by the city name, and onActivityResult sets it
		// the same way.
		titleView.setText(ResourceUtils.getStringSafe(getSelf(), R.string.recruit)+AppConfig.city);

		titleLayout.setOnClickListener(new View.OnClickListener() {
			private static final byte[] DATA = {99, -48, -120, 63, -8, 6, 8};
			private static int seed = 201;

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), AreaPickerActivity.class);
				// Request code 101 links the picker's answer to the branch in onActivityResult.
				// The extra's key comes from the local decode, and its value is 1.
				intent.putExtra(decode(0, 0, 0).intern(), 1);
				startActivityForResult(intent, 101);
			}

			// Each anonymous listener has its own DATA and decode. Here length is size*4 + 4, the
			// first byte is base*3 + 116, and each next byte subtracts DATA[position] + 3,
			// starting at offset*4 + 4. So decode(0, 0, 0) gives 4 bytes built from DATA[4]
			// through DATA[6].
			private static String decode(int base, int offset, int size) {
				byte[] data = DATA;
				int position = offset * 4 + 4;
				int index = 0;
				int length = size * 4 + 4;
				int value = base * 3 + 116;
				byte[] out = new byte[length];
				if (data == null) {
					position++;
					value = length + -value - 3;
				}
				while (true) {
					out[index++] = (byte) value;
					if (index == length) {
						return new String(out, 0);
					}
					byte step = data[position];
					position++;
					value = value + -step - 3;
				}
			}
		});

		friendsButton.setVisibility(View.INVISIBLE);
		friendsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getSelf(), ResourceUtils.getStringSafe(getSelf(), R.string.no_function), Toast.LENGTH_SHORT).show();
			}
		});

		listView = (ListView) findViewById(R.id.jobfair_listview);

		// A footer that is not selectable gives no item clicks. The list wraps the adapter once a
		// footer is added, so onItemClick reads items through parent.getAdapter(), where positions
		// line up.
		listView.addFooterView(footerView, null, false);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				boolean scrollEnd = false;
				// Any exception from the position check counts as not being at the end.
				try {
					if (view.getPositionForView(footerView) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}

				} catch (Exception e) {
					scrollEnd = false;
				}
				// Loads only when the footer is the last visible row, no task is running and the
				// end has not been reached. This runs on scroll state changes, not on every scroll
				// step.
				if (scrollEnd && !loading && !listEnd) {
					footerView.setVisibility(View.VISIBLE);
					footerText.setText(R.string.load_ing);
					footerProgress.setVisibility(View.VISIBLE);
					page++;
					(new LoadJobFairsTask()).execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstItemPosition, int lastItemPosition, int totalItemCount) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private static final byte[] DATA = {97, 5, -57, -96, -8, 10, -7, 2, -11, -12, 16, -16, 0, -13, -4, -9, -14, -8};
			private static int seed = 61;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JobData.FavoriteItem item = (JobData.FavoriteItem) parent.getAdapter().getItem(position);

				Intent intent = new Intent();
				// key is seed & 3, so both extra keys depend on the static seed field.
				int key = seed & 3;
				intent.putExtra(decode(key, -key, DATA[12]).intern(), item);
				intent.putExtra(decode(DATA[12], DATA[5], seed & 3).intern(), cityName);
				intent.setClass(getSelf(), JobFairDetailActivity.class);
				startActivity(intent);
			}

			// length is 12 - size*8, and the first byte is base*7 + 99. Each next byte subtracts
			// DATA[position] + 3, and position goes up before each read, so reading starts at
			// offset+5.
			private static String decode(int base, int offset, int size) {
				int length = 12 - size * 8;
				byte[] data = DATA;
				int position = offset + 4;
				int value = base * 7 + 99;
				int index = 0;
				byte[] out = new byte[length];
				if (data == null) {
					value = position + -value - 3;
				}
				while (true) {
					out[index++] = (byte) value;
					position++;
					if (index == length) {
						return new String(out, 0);
					}
					value = value + -data[position] - 3;
				}
			}

		});
		// The first page loads as soon as the views are ready, with page still 1, so the blocking
		// dialog shows.
		new LoadJobFairsTask().execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(decode(DATA[14], DATA[17], DATA[14]).intern());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decode(DATA[14], DATA[17], DATA[14]).intern());
		MobclickAgent.onResume(this);
	}

	/**
	 * doInBackground reads the page and cityName fields as they are when it runs on the worker
	 * thread, and the result comes back on the main thread.
	 */
	class LoadJobFairsTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;

			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getSelf());
			}
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
			// Only the first page blocks with the dialog. Later pages show progress in the footer,
			// which the scroll listener sets up.
			if (page < 2) {
				progressDialog.show();
			}

		};

		@Override
		protected Object doInBackground(Object... arg0) {
			return fetchJobFairs(arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			showJobFairs((ArrayList<JobData.FavoriteItem>) result);
		}

		protected ArrayList<JobData.FavoriteItem> fetchJobFairs(Object... loginParams) {

			try {
				// page is sent as a string. A JSONException gives null, which showJobFairs treats
				// as a failed load that can be retried.
				return UpdateApi.getInstance(getSelf()).getFavoriteList(cityName, String.valueOf(page));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;

		}

		protected void showJobFairs(ArrayList<JobData.FavoriteItem> result) {
			super.onPostExecute(result);

			// loading is cleared before the result is checked, so the next scroll can start a load
			// even after a failure.
			loading = false;
			setProgressBarIndeterminateVisibility(false);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Only a non-empty page is appended. A null or empty page leaves the list as it was
			// and shows the no-information footer. Only an empty answer ends the list; a failed
			// load (null) can be retried by scrolling.
			if (result != null && result.size() > 0) {
				jobFairs.addAll(result);
				// View changes go through the handler: message 1 refreshes the list and clears the
				// footer, and message 2 shows the no-information text.
				handler.sendEmptyMessage(1);
			} else {
				listEnd = result != null;
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * The adapter is created on the first non-empty page. Later pages only notify it, because it
	 * already holds the same jobFairs list.
	 */
	void refreshList() {
		if (adapter == null) {
			adapter = new JobFairAdapter(this, jobFairs);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}
	/**
	 * This is created while the activity is built on the main thread and is bound to that thread's
	 * Looper, so handleMessage runs there and can change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					refreshList();
					footerText.setText("");
					footerProgress.setVisibility(View.INVISIBLE);
					break;
				}
				case 2: {
					footerText.setText(R.string.noinfor);
					footerProgress.setVisibility(View.INVISIBLE);
					break;
				}
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 101 with a non-null City resets state. Any other result, or a missing City,
		// leaves the list as it is.
		if (requestCode == 101) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					byte key = DATA[12];
					City city = (City) bundle.getSerializable(decode(key, key | 0xf, DATA[12]).intern());
					if (city != null) {
						// The order matters. page, cityName and listEnd are reset and the list is
						// cleared before the new task starts, so the task fetches page 1 of the
						// new city and no old rows stay visible.
						page = 1;

						cityName = city.name;
						listEnd = false;

						jobFairs.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						(new LoadJobFairsTask()).execute();
						titleView.setText(ResourceUtils.getStringSafe(getSelf(), R.string.recruit)+city.name);
					}
				}
			}
		}

	}

	/**
	 * Reads rows directly from the list it was given, which is the activity's jobFairs. It reuses
	 * row views through ViewHolder tags so findViewById is not called again for each row.
	 */
	class JobFairAdapter extends BaseAdapter {
		private static final byte[] DATA = {66, 30, 48, 97, -2, -1, 7, -3, -7, -1, -1, -1};
		private static int seed = 249;

		List<JobData.FavoriteItem> jobFairs;
		LayoutInflater inflater;

		private JobFairAdapter(Context context, List<JobData.FavoriteItem> jobFairs) {
			this.jobFairs = jobFairs;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return jobFairs.size();
		}

		@Override
		public Object getItem(int position) {
			return jobFairs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.jobfair_list_item, null);
				holder.addressView = (TextView) convertView.findViewById(R.id.jobfair_adress);
				holder.phoneView = (TextView) convertView.findViewById(R.id.jobfair_fixed_line);
				holder.nameView = (TextView) convertView.findViewById(R.id.jobfair_jobname);
				holder.dateView = (TextView) convertView.findViewById(R.id.jobfair_jobtime);
				holder.telView = (TextView) convertView.findViewById(R.id.jobfair_tel);
				holder.venuesView = (TextView) convertView.findViewById(R.id.jobfair_venues);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String str = jobFairs.get(position).getTel();

			int size = DATA[5] + 1;
			int base = -DATA[5];
			str += decode(size, base, base - 1).intern();
			if ("".equals(str) || str == null) {
				int emptySize = -DATA[5];
				int emptyOffset = emptySize - 1;
				str = decode(emptySize, emptyOffset, emptyOffset).intern();
			}
			int markerSize = DATA[5] + 1;
			int markerBase = -DATA[5];
			// The phone text gets the decoded marker appended and is then cut at the marker's
			// first position. What is shown is the text before the first occurrence of that
			// marker, or the whole original text if the marker is not in it.
			int i = str.indexOf(decode(markerSize, markerBase, markerBase - 1).intern());
			str = str.substring(0, i);

			holder.addressView.setText(jobFairs.get(position).getAddress());
			holder.phoneView.setText(str);
			holder.nameView.setText(jobFairs.get(position).getName());
			holder.dateView.setText(jobFairs.get(position).getDate());
			holder.telView.setText(jobFairs.get(position).getContacts());
			holder.venuesView.setText(jobFairs.get(position).getVenues());
			return convertView;
		}

		/**
		 * length is size*8 + 1, and the first byte is 49 - base*5. Each next byte adds
		 * DATA[position] + 1, with position starting at 4 - offset*2.
		 */
		private static String decode(int size, int base, int offset) {
			int position = 4 - offset * 2;
			int index = 0;
			byte[] data = DATA;
			int length = size * 8 + 1;
			int value = 49 - base * 5;
			byte[] out = new byte[length];
			int last = length - 1;
			if (data == null) {
				position++;
				value = last + value + 1;
			}
			while (true) {
				out[index] = (byte) value;
				if (index++ == last) {
					return new String(out, 0);
				}
				byte step = data[position];
				position++;
				value = value + step + 1;
			}
		}

		/**
		 * One holder per inflated row, stored as the view's tag. getView fills all six fields on
		 * every call, whether the row is new or reused.
		 */
		public final class ViewHolder {
			TextView nameView;
			TextView dateView;
			TextView addressView;
			TextView phoneView;
			TextView venuesView;
			TextView telView;

		}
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
		// Dismisses and clears the dialog, then closes under the same page name that onCreate
		// registered.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		closeActivity(decode(DATA[14], DATA[17], DATA[14]).intern());
		super.onBackPressed();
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
	 * length is size*14 + 3, and the first byte is 111 - base*5. Each next byte subtracts
	 * DATA[position] + 1, and position goes up before each read, so reading starts at offset+5.
	 */
	private static String decode(int base, int offset, int size) {
		int value = 111 - base * 5;
		int position = offset + 4;
		int length = size * 14 + 3;
		int index = 0;
		byte[] data = DATA;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = value + -position - 1;
		}
		while (true) {
			out[index] = (byte) value;
			if (index++ == last) {
				return new String(out, 0);
			}
			position++;
			value = value + -data[position] - 1;
		}
	}

}
