/*
 * Shows a paged list of job records, either around the device's location or for the configured
 * category, and narrows it with distance, job-type and salary filters. Each filter pick, pull to
 * refresh, scroll to the footer and location result starts a LoadJobsTask that sends the current
 * page and range strings to UpdateApi. The task's result replaces or extends the shared jobs list,
 * then a message to uiHandler calls refreshList, which binds or notifies the adapter and sets the
 * footer text. The flags isLoadingMore, loading and hasMore, and the page counter, are shared by
 * every trigger. Callers must set isLoadingMore before they construct a task, because its
 * constructor reads it.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NearJobsActivity extends BaseActivity {

	public static final String NEARJOB_TAG = "nearjob";

	// 页面的进入方式
	public static final int MODE_NEARBY = 1;
	/**
	 * Any entry mode other than MODE_NEARBY, including the -1 default read in initViews, takes the
	 * custom path.
	 */
	public static final int MODE_CUSTOM = 2;

	PullToRefreshListView jobsList;
	/**
	 * The adapter holds this same list object, so loads clear and fill it in place and then notify
	 * the adapter.
	 */
	ArrayList<JobData.InterviewRecord> jobs = new ArrayList<JobData.InterviewRecord>();
	JobListAdapter adapter;

	LinearLayout distanceLayout, jobsLayout, moneyLayout;
	PullDownMenu distanceFilter;
	DropdownPopup jobFilter;
	DropdownPopup moneyFilter;
	/**
	 * Set from intent extras and, in nearby mode, replaced by the location callback. If an extra
	 * is absent, String.valueOf in the task sends the text "null".
	 */
	String longitude, latitude;
	int entryMode;
	/**
	 * One-based. A new task resets it to 1 unless more rows are being loaded; the scroll listener
	 * increments it.
	 */
	int page = 1;
	/**
	 * The three range strings go straight into the request; they stay empty until an item is
	 * picked in the matching filter.
	 */
	String distanceRange = "";
	String jobTypeRange = "";
	String salaryRange = "";
	TextView titleText;
	LinearLayout titleLayout;
	/**
	 * These four strings are concatenated, with a decoded separator, into the title after every
	 * filter pick.
	 */
	String areaName = "";
	String distanceLabel = "";
	String categoryName = "";
	String salaryLabel = "";

	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;

	/**
	 * isLoadingMore chooses append over replace; hasMore turns false after an empty page; loading
	 * is true while a task runs.
	 */
	boolean isLoadingMore;
	boolean hasMore = true;
	boolean loading;
	ProgressDialog loadingDialog = null;

	String salaryId = "";
	ImageButton backButton;
	ImageButton friendsButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same decoded tag, built from KEY_SEED & 0x1f (6, so seven characters), is passed to
		// register, closeActivity and both analytics page calls, so all of them name one page.
		register(decodeString(27381, 29, KEY_SEED & 0x1f), getSelf());

		//友盟统计
		MobclickAgent.openActivityDurationTrack(false);
		// Automatic activity timing is turned off; onResume and onPause report this page by name
		// instead.
		MobclickAgent.updateOnlineConfig(this);

		// 初始化新视图
		setContentView(R.layout.nearjobs_activity);

		// 初始化视图控件
		initViews();

		// 更新数据
		refreshList();
	}

	/**
	 * Rebuilds the three option lists that back the popups. Each list is cleared first, so a
	 * second call does not duplicate entries.
	 */
	public void initFilterOptions() {

		// 工作类型
		jobTypes.clear();

		// 分类列表
		JobCategory category;
		for (int j = 0; j < JobRepository.categoryMaps.size(); j++) {// j是index
			// Takes the first key of each map; a map with no keys would make next() throw
			// NoSuchElementException.
			category = (JobCategory) JobRepository.categoryMaps.get(j).keySet().iterator().next();
			jobTypes.add(category);
		}

		salaryOptions.clear();
		// Five salary options; a pick's position also indexes the five-entry salary range array in
		// the salary listener.
		salaryOptions.add(new NoticeMessage(decodeString(27443, 40, 0), ResourceUtils.getStringSafe(this, R.string.unlimit)));
		salaryOptions.add(new NoticeMessage(decodeString(27442, 40, 0), ResourceUtils.getStringSafe(this, R.string.salary1)));
		salaryOptions.add(new NoticeMessage(decodeString(27441, 40, 0), ResourceUtils.getStringSafe(this, R.string.salary2)));
		salaryOptions.add(new NoticeMessage(decodeString(27440, 40, 0), ResourceUtils.getStringSafe(this, R.string.salary3)));
		salaryOptions.add(new NoticeMessage(decodeString(27439, 40, 0), ResourceUtils.getStringSafe(this, R.string.salary4)));

		// 距离
		String[] distances = { decodeString(7510, 1, 1),
				decodeString(27442, 35, KEY_SEED & 0x1d),
				decodeString(27442, 23, 6),
				decodeString(27438, 13, 6),
				decodeString(27436, 17, 4) };
		// Five distance labels whose positions line up with the five range strings in the distance
		// listener.
		distanceOptions.clear();
		for (int i = 0; i < distances.length; i++) {
			distanceOptions.add(distances[i]);
		}
	}

	/**
	 * Reads the location and mode extras, builds the filter options, starts the first load, then
	 * wires the popups, list listeners and title bar.
	 */
	void initViews() {
		Intent data = getIntent();
		// KEY_SEED | 0x6a71 is 27383 and KEY_SEED & 0xb is 2, so both extra keys are three
		// characters long.
		latitude = data.getStringExtra(decodeString(KEY_SEED | 0x6a71, 31, 2));
		longitude = data.getStringExtra(decodeString(KEY_SEED | 0x6a71, 40, KEY_SEED & 0xb));
		entryMode = data.getIntExtra(decodeString(27421, 38, 3), -1);

		initFilterOptions();
		isLoadingMore = false;

		// In nearby mode no load starts here; the location callback starts it once coordinates
		// arrive.
		if (entryMode == MODE_NEARBY) {
			// 等待位置确定之后开始加载
			LLKCApplication.getInstance().requestLocation(locationListener);

			ToastHelper.getInstance().showToast(getSelf(),
					decodeString(0, 7, 6));
		} else {// MODE_CUSTOM
			if (LLKCApplication.getInstance().isNetworkAvailable()) {
				// This task starts before jobsList is looked up. Its onPostExecute runs on the UI
				// thread, so it runs only after initViews returns and onCreate's refreshList has
				// bound the adapter.
				new LoadJobsTask().execute();
			} else {
				ToastHelper.getInstance().showToast(this,
						decodeString(3088, 0, 18));
			}
		}
		// 添加listview底部的加载
		LayoutInflater layoutInflater = getLayoutInflater();
		// Inflated without a parent because the list attaches it as a footer below.
		footerView = layoutInflater.inflate(R.layout.listview_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.listview_foot_more);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);

		distanceLayout = (LinearLayout) findViewById(R.id.layout_distance);
		jobsLayout = (LinearLayout) findViewById(R.id.layout_jobs);
		moneyLayout = (LinearLayout) findViewById(R.id.layout_money);

		// The popup is built once and reused, but a fresh item listener replaces the old one on
		// every click.
		distanceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (distanceFilter == null) {
					distanceFilter = new PullDownMenu(NearJobsActivity.this,
							findViewById(R.id.layout_distance), distanceLayout, distanceOptions, 700);
				}
				distanceFilter.setItemClickListener(new PullDownItemClickListener() {
					private static final short[] table = { 85, 71, -24, 20, -3183, 11675, 34, 5817, -12482,
						-2525, 13451, 29586, 163, 139, 151, -29586, -8864, -68, -1702, 5747, 2404, 34 };
					private static int seed = 127;

					@Override
					public void onItemClick(AdapterView<?> parent, int position) {
						distanceLabel = distanceOptions.get(position);
						// seed is 127, so the five calls get bases 3 to 7 with start 0 and size 1,
						// which makes each range a single character.
						String[] arraydistances = {
								decodeString(seed & 3, (seed & 3) - 3, ((seed & 3) - 3) + 1),
								decodeString(seed & 4, (seed & 4) - 4, ((seed & 4) - 4) + 1),
								decodeString(seed & 5, (seed & 5) - 5, ((seed & 5) - 5) + 1),
								decodeString(seed & 6, 0, 1),
								decodeString(seed & 7, 0, 1) };
						// The label and range come from the same position. The title then includes
						// the distance label even when it is empty and adds the salary label only
						// when one is set.
						distanceRange = arraydistances[position];
						// 同步筛选标签
						titleText
								.setText(areaName + decodeString(0, 0, 1)
										+ distanceLabel + decodeString(0, 0, 1)
										+ (salaryLabel.equals("") ? ""
												: (salaryLabel + decodeString(0, 0, 1)))
										+ categoryName);
						// Cleared before the task is constructed so its constructor resets page to
						// 1 for a new filter.
						isLoadingMore = false;
						if (LLKCApplication.getInstance().isNetworkAvailable()) {
							new LoadJobsTask().execute();
						} else {
							ToastHelper.getInstance().showToast(NearJobsActivity.this,
									decodeString(24358, 0, 0));
						}
					}

					// Decodes a string from this listener's table
					private static String decodeString(int base, int start, int size) {
						// The result has 19 - size * 18 characters, so size 1 gives one character
						// and size 0 gives 19. The first character is base + 45, and each next one
						// adds the next table entry minus 151, reading from index 4 - start * 3.
						int value = base + 45;
						int pos = 0;
						int length = 19 - size * 18;
						int index = 4 - start * 3;
						short[] data = table;
						char[] chars = new char[length];
						if (data == null) {
							value = value + index++ - 151;
						}
						while (true) {
							int current = pos;
							pos++;
							chars[current] = (char) value;
							if (pos == length) {
								return new String(chars).intern();
							}
							short delta = data[index];
							index++;
							value = value + delta - 151;
						}
					}
				});
				distanceFilter.show();
			}
		});

		jobsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jobFilter == null) {
					jobFilter = new DropdownPopup(NearJobsActivity.this,
							findViewById(R.id.layout_jobs), jobsLayout, jobTypes, 3, 700);
				}

				jobFilter.setItemClickListener(new PullDownItemClickListener() {
					private static final short[] table = { 55, 38, -4, -41, 155, 153, 154, 151, 152, 150, -3183,
						11675, 34, 5817, -12482, -2525, 13451, 29586, 163, 139, 151, -29586, -8864, -68, -1702,
						5747, 2404, 34 };

					@Override
					public void onItemClick(AdapterView<?> parent, int position) {
						// position indexes both jobTypes and the fifteen-entry range array, so it
						// must stay below both sizes.
						categoryName = jobTypes.get(position).name;

						// table[2] is -4, so -table[2] is 4. The first nine entries pass lastIndex
						// 0, one character each, and the last six pass lastIndex 1, two characters
						// each.
						String[] arrayjobTypes = { decodeString(-table[2], -table[2] + 2, 0)
								, decodeString(5, 6, 0)
								, decodeString(6, 6, 0)
								, decodeString(7, 6, 0)
								, decodeString(8, 6, 0)
								, decodeString(9, 6, 0)
								, decodeString(10, 6, 0)
								, decodeString(11, 6, 0)
								, decodeString(12, 6, 0)
								, decodeString(-table[2], -table[2] - 3, -table[2] - 3)
								, decodeString(-table[2], -table[2] - 1, -table[2] - 3)
								, decodeString(-table[2], -table[2] - 2, -table[2] - 3)
								, decodeString(-table[2], -table[2] + 1, -table[2] - 3)
								, decodeString(-table[2], -table[2], -table[2] - 3)
								, decodeString(-table[2], -table[2] + 2, -table[2] + 2 - 5)
								};
						jobTypeRange = arrayjobTypes[position];

						// 同步筛选标签
						titleText
								.setText(areaName
										+ decodeString(0, 6, 0)
										+ (distanceLabel.equals("") ? "" :
												(distanceLabel + decodeString(0, 6, 0)))
										+ (salaryLabel.equals("") ? "" :
												(salaryLabel + decodeString(0, 6, 0)))
										+ categoryName);
						isLoadingMore = false;
						if (LLKCApplication.getInstance().isNetworkAvailable()) {
							new LoadJobsTask().execute();
						} else {
							ToastHelper.getInstance().showToast(NearJobsActivity.this,
									decodeString(24358, 0, 18));
						}
					}

					// Decodes a string from this listener's table
					private static String decodeString(int base, int start, int lastIndex) {
						// Produces lastIndex + 1 characters. index starts at 9 - start and is
						// incremented before each read, so with start 6 the first delta comes from
						// table[4].
						int value = base + 45;
						int length = lastIndex + 1;
						int pos = 0;
						short[] data = table;
						int index = 9 - start;
						char[] chars = new char[length];
						int last = length - 1;
						if (data == null) {
							value = index + last - 151;
						}
						while (true) {
							index++;
							chars[pos] = (char) value;
							if (pos == last) {
								return new String(chars).intern();
							}
							short delta = data[index];
							pos++;
							value = value + delta - 151;
						}
					}
				});
				jobFilter.show();
			}
		});

		moneyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (moneyFilter == null) {
					moneyFilter = new DropdownPopup(NearJobsActivity.this,
							findViewById(R.id.layout_money), moneyLayout, salaryOptions, 3, 700);
				}
				moneyFilter.setItemClickListener(new PullDownItemClickListener() {
					private static final short[] table = { 126, -23, 52, -83, -3183, 11675, 34, 5817, -12482,
						-2525, 13451, 29586, 163, 139, 151, -29586, -8864, -68, -1702, 5747, 2404, 34, 155 };
					private static int seed = 47;

					@Override
					public void onItemClick(AdapterView<?> parent, int position) {
						// The guard skips positions beyond the five salary options.
						if (position < salaryOptions.size()) {
							JobCategory category = (JobCategory) parent.getAdapter().getItem(
									position);
							// seed is 47, so the call is decodeString(1, 17, 0), a two-character
							// value. salaryId is empty when the item is null or its id equals that
							// value; otherwise it takes the item's id.
							salaryId = category != null && !category.id.equals(decodeString(seed & 1, (seed & 1) | 0x10, 0)) ? category.id : "";
							salaryLabel = salaryOptions.get(position).name;
							// Parameters here are ordered lastIndex, start, base, so these five
							// ranges are four to eight characters long.
							String[] arraysalary = {
									decodeString(0, -1, 3),
									decodeString(0, -1, 4),
									decodeString(0, -1, 5),
									decodeString(0, -1, 6),
									decodeString(0, -1, 7) };
							salaryRange = arraysalary[position];
							// 同步筛选标签
							titleText
									.setText(areaName
											+ decodeString(0, -1, 0)
											+ (distanceLabel.equals("") ? ""
													: (distanceLabel + decodeString(0, -1, 0)))
											+ salaryLabel
											+ decodeString(0, -1, 0)
											+ categoryName);
							isLoadingMore = false;
							if (LLKCApplication.getInstance().isNetworkAvailable()) {
								new LoadJobsTask().execute();
							} else {
								ToastHelper.getInstance().showToast(NearJobsActivity.this,
										decodeString(18, -1, 24358));
							}
						}
					}

					// Decodes a string from this listener's table
					private static String decodeString(int lastIndex, int start, int base) {
						// index starts at start + 4 and advances before each read, so with start
						// -1 the first delta is table[4]. Each step adds the delta minus 151.
						short[] data = table;
						int value = base + 45;
						int pos = 0;
						int length = lastIndex + 1;
						int index = start + 4;
						char[] chars = new char[length];
						int last = length - 1;
						if (data == null) {
							value = last + index - 151;
						}
						while (true) {
							chars[pos] = (char) value;
							index++;
							if (pos == last) {
								return new String(chars).intern();
							}
							pos++;
							value = value + data[index] - 151;
						}
					}
				});
				moneyFilter.show();
			}
		});

		// 列表视图
		jobsList = (PullToRefreshListView) findViewById(R.id.near_jobs_list);
		// Added as not selectable, so taps on it give no item click. It is added before
		// refreshList sets the adapter, the order older ListView versions require.
		jobsList.addFooterView(footerView, null, false);

		jobsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private static final byte[] table = { 35, -25, 76, -30, -3, -15, 35, 0, -7, 7, -5, 8, 13, 7, -36, 35,
				0, -7, 7, -5 };

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads through the list's own adapter, whose positions include any header rows,
				// instead of indexing jobs directly.
				JobData.InterviewRecord job = (JobData.InterviewRecord) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				// table[7] is 0, so the id key is decodeString(1, 0, 1) and the city key is
				// decodeString(0, 1, 0), giving lengths 8 and 10.
				intent.putExtra(decodeString(table[7] + 1, table[7]
						, table[7] + 1).intern(), job.getId());

				intent.putExtra(decodeString(table[7], table[7] + 1
						, table[7]).intern(), job.getCity());

				intent.setClass(getSelf(), JobDetailActivity.class);
				startActivity(intent);
			}

			// Decodes a string from this listener's table
			private static String decodeString(int start, int size, int base) {
				// Length is size * 2 + 8. The first byte is base * 6 + 99, and each next one adds
				// the next table byte minus 2.
				int length = size * 2 + 8;
				byte[] data = table;
				int pos = 0;
				int value = base * 6 + 99;
				int index = 10 - start * 7;
				byte[] bytes = new byte[length];
				int last = length - 1;
				if (data == null) {
					value = value + last - 2;
				}
				while (true) {
					bytes[pos] = (byte) value;
					if (pos == last) {
						// This String constructor sets every char's high byte to 0, so each byte
						// becomes a char from 0 to 255.
						return new String(bytes, 0);
					}
					index++;
					byte delta = data[index];
					pos++;
					value = value + delta - 2;
				}
			}
		});

		jobsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private static final short[] table = { 21, 94, 24, 55, -3183, 11675, 34, 5817, -12482, -2525, 13451,
				29586, 163, 139, 151, -29586, -8864, -68, -1702, 5747, 2404, 34 };

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastVisibleIndex;
				boolean isLast = false;
				try {
					// Runs only when the scroll state changes, not on every scrolled pixel.
					lastVisibleIndex = view.getPositionForView(footerView);
					if (lastVisibleIndex == view.getLastVisiblePosition()) {
						isLast = true;
					}
				} catch (Exception ex) {
				}
				// Loading more happens only when the footer row is the last visible position, the
				// previous page returned rows and no page is loading. If getPositionForView throws,
				// isLast stays false and nothing loads.
				if (isLast && hasMore && !loading) {
					footerView.setVisibility(View.VISIBLE);
					footerText.setText(R.string.load_ing);
					footerProgress.setVisibility(View.VISIBLE);
					// page advances and isLoadingMore is set before the task is built, so its
					// constructor keeps the new page, and onPostExecute appends instead of
					// replacing.
					page++;
					isLoadingMore = true;
					if (LLKCApplication.getInstance().isNetworkAvailable()) {
						new LoadJobsTask().execute();
					} else {
						ToastHelper.getInstance().showToast(NearJobsActivity.this,
								decodeString(0, 0, -1).intern());
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

			// Decodes a string from this listener's table
			private static String decodeString(int size, int base, int start) {
				short[] data = table;
				// With size 0 the message is 19 characters. It starts at 24403 - base * 3 and adds
				// the table entries from index 4 minus 151 per step when start is -1.
				int length = size * 3 + 19;
				int index = start + 4;
				int pos = 0;
				int value = 24403 - base * 3;
				char[] chars = new char[length];
				int last = length - 1;
				if (data == null) {
					value = value + last - 151;
				}
				while (true) {
					index++;
					chars[pos] = (char) value;
					if (pos == last) {
						return new String(chars);
					}
					pos++;
					value = value + data[index] - 151;
				}
			}

		});
		jobsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			private static final short[] table = { 80, -41, 35, -96, 3183, -11675, -34, -5817, 12482, 2525,
				-13451, -29586, -163, -139, -151, 29586, 8864, 68, 1702, -5747, -2404, -34 };

			@Override
			public void onRefresh() {
				// A pull always reloads page 1 with the current filters.
				isLoadingMore = false;
				if (LLKCApplication.getInstance().isNetworkAvailable()) {
					new LoadJobsTask().execute();
				} else {
					ToastHelper.getInstance().showToast(NearJobsActivity.this,
							decodeString(-1, 0, 0).intern());
				}
			}

			// Decodes a string from this listener's table
			private static String decodeString(int start, int size, int base) {
				int pos = 0;
				// Same shape as the scroll decoder, but it subtracts each table entry and starts
				// at 24403 - base * 2.
				int length = size * 3 + 19;
				short[] data = table;
				int value = 24403 - base * 2;
				int index = start + 4;
				char[] chars = new char[length];
				int last = length - 1;
				if (data == null) {
					value = value + -last - 151;
				}
				while (true) {
					chars[pos] = (char) value;
					if (pos++ == last) {
						return new String(chars);
					}
					index++;
					value = value + -data[index] - 151;
				}
			}
		});
		if (entryMode == MODE_NEARBY) {
			// The title starts with the located city in nearby mode or with the category id
			// otherwise.
			areaName = AppConfig.locatedCity;
		} else {
			areaName = AppConfig.categoryId;
		}
		categoryName = ResourceUtils.getStringSafe(getSelf(), R.string.nearby_post);
		titleText = (TextView) findViewById(R.id.title_card);
		titleText.setText(areaName + decodeString(27446, 40, 0) + categoryName);

		//按钮事件
		backButton = (ImageButton) findViewById(R.id.back);
		friendsButton = (ImageButton) findViewById(R.id.friends);
		// INVISIBLE keeps the button's space, so the title layout does not shift.
		friendsButton.setVisibility(View.INVISIBLE);
		titleLayout = (LinearLayout) findViewById(R.id.linearlayout_title);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The empty listener makes the title bar clickable, so it takes the tap itself and does
		// nothing.
		titleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// A fix that arrives after the page is gone starts no load.
		if (entryMode == MODE_NEARBY) {
			LLKCApplication.getInstance().clearLocationCallback();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			// Nulled so a task that finishes later skips dismissing it.
			loadingDialog = null;
		}
		closeActivity(decodeString(27381, 29, KEY_SEED & 0x1f));
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		// The page end is reported with the same name passed to onPageStart in onResume.
		super.onPause();
		MobclickAgent.onPageEnd(decodeString(27381, 29, KEY_SEED & 0x1f));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decodeString(27381, 29, KEY_SEED & 0x1f));
		MobclickAgent.onResume(this);
	}

	/**
	 * Fetches one page off the UI thread and merges it into jobs on the UI thread. A null result
	 * means the request failed.
	 */
	class LoadJobsTask extends AsyncTask<Object, Void, List<JobData.InterviewRecord>> {
		@Override
		protected List<JobData.InterviewRecord> doInBackground(Object... params) {
			try {
				// Sends the current page and the three range strings. The coordinates may be the
				// text "null" when they were never set.
				return UpdateApi.getInstance(getSelf()).getInterviewRecords(AppConfig.categoryId,
						String.valueOf(page), jobTypeRange, salaryRange, distanceRange,
						String.valueOf(latitude), String.valueOf(longitude));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This is reached only after a JSONException. It hides the footer, on the UI thread that
			// owns it, before the null result is handled as an empty page.
			runOnUiThread(new Runnable() {
				public void run() {
					footerView.setVisibility(View.INVISIBLE);
				}
			});
			return null;
		}

		/**
		 * Runs on the thread that creates the task, before execute, so it sees the flag the caller
		 * has just set.
		 */
		public LoadJobsTask() {
			if (!isLoadingMore)
				page = 1;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// While this is true the scroll listener starts no further task.
			loading = true;
			if (loadingDialog == null)
				loadingDialog = new ProgressDialog(NearJobsActivity.this);
			loadingDialog.setCancelable(true);
			loadingDialog
					.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
			// Only page-1 loads show the dialog; later pages show the footer spinner instead.
			if (page < 2)
				loadingDialog.show();
		}

		@Override
		protected void onPostExecute(List<JobData.InterviewRecord> records) {
			super.onPostExecute(records);
			loading = false;
			setProgressBarIndeterminateVisibility(false);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				// Dropped so the next page-1 load creates a new dialog.
				loadingDialog = null;
			}
			// Ends the pull indicator even when a filter or scroll started the load.
			jobsList.onRefreshComplete();
			// A null or empty page stops scroll loading. For example, an empty page 3 keeps the
			// rows and posts 2, while an empty filtered page 1 clears them and posts 1.
			if (records == null || records.size() == 0) {
				if (!isLoadingMore)
					jobs.clear();
				hasMore = false;
				if (page > 1) {
					uiHandler.sendEmptyMessage(2);
				} else {
					uiHandler.sendEmptyMessage(1);
				}
			} else {
				// Loading more appends; any other load replaces. A page with rows reopens scroll
				// loading.
				if (!isLoadingMore)
					jobs.clear();
				jobs.addAll(records);
				hasMore = true;
				uiHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Shows each job record in a recycled row.
	 */
	class JobListAdapter extends BaseAdapter {
		private static final byte[] KEY_BYTES = { 25, 54, -7, 57, -10, -10, -10, -10, -10, 66, -42, -10, 22, -65,
			-10 };

		/**
		 * Used only in masks: KEY_MASK & 3 is 3, & 9 is 9, & 1 is 1 and & 0x14c is 76.
		 */
		private static int KEY_MASK = 255;
		List<JobData.InterviewRecord> jobList;
		LayoutInflater inflater;
		ViewHolder holder;

		private JobListAdapter(Context context, List<JobData.InterviewRecord> job) {
			// Keeps the activity's jobs list itself, so notifyDataSetChanged shows in-place
			// changes.
			jobList = job;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return jobList.size();
		}

		@Override
		public Object getItem(int position) {
			return jobList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is given; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.near_list_item, null);
				holder.salaryText = (TextView) convertView.findViewById(R.id.salary);
				holder.jobTimeText = (TextView) convertView.findViewById(R.id.jobtime);
				holder.jobNameText = (TextView) convertView.findViewById(R.id.jobname);
				holder.peopleText = (TextView) convertView.findViewById(R.id.peonumber);
				holder.addressText = (TextView) convertView.findViewById(R.id.address);
				holder.attentionIcon = (ImageView) convertView.findViewById(R.id.job_att);
				convertView.setTag(holder);
			} else {
				holder = (JobListAdapter.ViewHolder) convertView.getTag();
			}
			JobData.InterviewRecord job = (JobData.InterviewRecord) jobList.get(position);
			if (job != null) {
				// The concatenation sits only in the else branch. When salary_min equals the
				// decoded value the text is salary_max alone; otherwise it is min, a decoded
				// separator and the trimmed max.
				String salary = decodeText(KEY_MASK & 3, KEY_MASK & 9, 0).equals(
						job.getSalary_min()) ? job.getSalary_max() : job.getSalary_min()
						+ decodeText(0, KEY_MASK & 9, 0) + job.getSalary_max().trim();
				// Text over 14 characters is cut to 12 plus a three-character suffix; a
				// 20-character salary shows its first 12 characters and the suffix.
				if (salary.length() > 14) {
					int subIndex = 12;
					salary = salary.substring(0, subIndex) + decodeText(KEY_MASK & 1, (KEY_MASK & 1) | 0xa, ((KEY_MASK & 1) | 0xa) >>> 2);
				}
				holder.salaryText.setText(salary);
				// Compared with the same three-character value as salary_min; a match hides the
				// icon.
				if (decodeText(KEY_MASK & 3, KEY_MASK & 9, 0).equals(job.getIdentState())) {
					holder.attentionIcon.setVisibility(View.GONE);
				} else {
					holder.attentionIcon.setVisibility(View.VISIBLE);
				}
				//获取相对时间
				String startTime = job.getJobtime();
				// The arguments are 76, 9 and 9, so the second argument to formatRelativeTime is
				// ten characters long.
				String reldate = decodeText(KEY_MASK & 0x14c, KEY_MASK & 9, KEY_MASK & 9);
				String relativeTime = DateUtils.formatRelativeTime(startTime, reldate);
				holder.jobTimeText.setText(relativeTime);
				holder.jobNameText.setText(job.getJob_name());
				holder.peopleText.setText(job.getDistance()
						+ decodeText(31814, 0, 0));
				holder.addressText.setText(job.getAddress());
			}
			return convertView;

		}

		public final class ViewHolder {
			TextView salaryText;
			TextView jobTimeText;
			TextView jobNameText;
			TextView peopleText;
			TextView addressText;
			ImageView attentionIcon;
		}

		// Decodes a string from KEY_BYTES
		private static String decodeText(int base, int start, int lastIndex) {
			byte[] data = KEY_BYTES;
			int pos = 0;
			int index = 14 - start;
			int value = base + 45;
			int length = lastIndex + 1;
			char[] chars = new char[length];
			if (data == null) {
				value = length + -value - 10;
			}
			while (true) {
				chars[pos++] = (char) value;
				if (pos == length) {
					return new String(chars).intern();
				}
				index++;
				value = value + -data[index] - 10;
			}
		}
	}

	private static final short[] ENCRYPTED_TABLE = { 60, 57, -121, -62, -153, -144, -195, -148, -149, -177,
		-153, -20271, -823, -140, -170, -142, -147, -168, -143, -156, -138, -177, -153, -119,
		-159, -173, -153, -171, -153, -20271, 68, -173, -153, -119, -161, -171, -153, 5028,
		-1289, 2998, 20104, -151, -151, -18650, 3183, -11675, -34, -5817, 12482, 2525, -13451, -29586, -163,
		-139, -151, 29586, 8864, 68, 1702, -5747, -2404, -34};
	/**
	 * Not final and used in masks inside several decode calls, so changing it changes every string
	 * built from it.
	 */
	private static int KEY_SEED = 134;

	// Decodes a string from ENCRYPTED_TABLE
	private static String decodeString(int base, int start, int lastIndex) {
		// Produces lastIndex + 1 characters. The first is 27491 - base, and each next one
		// subtracts the entry at index 44 - start onward and 151. The page tag call, with start 29
		// and lastIndex 6, gives seven characters beginning at index 15.
		int length = lastIndex + 1;
		int value = 27491 - base;
		short[] encryptedTable = ENCRYPTED_TABLE;
		int pos = 0;
		int index = 43 - start;
		char[] wanted = new char[length];
		if (encryptedTable == null) {
			value = index + -length - 151;
		}
		while (true) {
			int current = pos;
			index++;
			pos++;
			wanted[current] = (char) value;
			if (pos == length) {
				return new String(wanted).intern();
			}
			value = value + -encryptedTable[index] - 151;
		}
	}

	private ArrayList<JobCategory> jobTypes = new ArrayList<JobCategory>();
	private ArrayList<JobCategory> salaryOptions = new ArrayList<JobCategory>();
	private ArrayList<String> distanceOptions = new ArrayList<String>();
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there.
	 * Codes 1 and 2 are an empty first or later page and 3 is a page with rows; each rebinds the
	 * list and hides the footer spinner.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshList();
				// decodeString(1, -1, 0) is 23 characters long; the code-2 call gives 8.
				footerText.setText(decodeString(1, -1, 0).intern());
				footerProgress.setVisibility(View.INVISIBLE);
				break;

			case 2:
				refreshList();
				footerText.setText(decodeString(0, 21, 0).intern());
				footerProgress.setVisibility(View.INVISIBLE);
				break;
			case 3:
				refreshList();
				footerText.setText("");
				footerProgress.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}

		private static final short[] table = { 31, -51, 80, -77, 1246, -406, 5371, -3890, -594, -10235, 4675, 9705,
			-4424, 24745, -24744, -11630, 10828, -12308, 12277, -1701, 2247, -3298, -9399, 9159,
			6065, 20283, 1246, -165, 3360, 2175, -4424, 4399, 20171 };
		private static int seed = 138;

		// Decodes a string from this handler's table
		private static String decodeString(int size, int start, int base) {
			short[] data = table;
			int index = start + 4;
			int pos = 0;
			// Length is size * 15 + 8. The value starts at base * 4 + 27809 and subtracts each
			// entry and 186.
			int length = size * 15 + 8;
			int value = base * 4 + 27809;
			char[] wanted = new char[length];
			if (data == null) {
				value = index + -value - 186;
			}
			while (true) {
				int current = pos;
				index++;
				pos++;
				wanted[current] = (char) value;
				if (pos == length) {
					return new String(wanted);
				}
				value = value + -data[index] - 186;
			}
		}
	};
	
	// 在数据列表中条件刷选或者刷新之后
	void refreshList() {
		// The first call, from onCreate before any data, creates the adapter over jobs; every
		// later call only notifies it.
		if (adapter == null) {
			adapter = new JobListAdapter(this, jobs);
			jobsList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Gives the base class this activity as a BaseActivity.
	 */
	@Override
	public BaseActivity getSelf() {
		return this;
	}

	/**
	 * The dialog hooks from the base class do nothing here, and the two factories return no
	 * listener.
	 */
	@Override
	public void setupListener(AlertDialog arg0, int arg1, String arg2, String arg3) {
	}

	@Override
	public void bindListener(AlertDialog arg0, int arg1, String arg2, String arg3) {
	}

	@Override
	public View.OnClickListener createCancelListener(AlertDialog arg0, int arg1, String arg2) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(AlertDialog arg0, int arg1, String arg2) {
		return null;
	}

	//获取百度定位
	LLKCApplication.LocationCallback locationListener = new LLKCApplication.LocationCallback() {

		@Override
		public void onLocation(BDLocation location, String address, String adCode, double latitude,
				double longitude) {
			// Double.MIN_VALUE marks a failed result. On success the coordinates are cached for
			// later pages, while the activity's strings are taken from the location object. On
			// failure the cached values are used.
			if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
				// 定位成功
				AppConfig.cachedLatitude = latitude;
				AppConfig.cachedLongitude = longitude;
				NearJobsActivity.this.latitude = String.valueOf(location.getLatitude());
				NearJobsActivity.this.longitude = String.valueOf(location.getLongitude());
			} else {
				NearJobsActivity.this.latitude = String.valueOf(AppConfig.cachedLatitude);
				NearJobsActivity.this.longitude = String.valueOf(AppConfig.cachedLongitude);
			}
			// isLoadingMore is usually false here, so the load starts from page 1.
			if (LLKCApplication.getInstance().isNetworkAvailable()) {
				new LoadJobsTask().execute();
			} else {
				ToastHelper.getInstance().showToast(NearJobsActivity.this,
						decodeString(0, 0, -1).intern());
			}

			// The callback stays registered until a fix arrives with a non-empty address or the
			// page is destroyed. Every fix before that starts another LoadJobsTask.
			if (!TextUtils.isEmpty(address)) {
				((LLKCApplication) getApplication()).clearLocationCallback();
			}
		}

		// Decodes a string from this callback's table
		private static String decodeString(int size, int base, int start) {
			short[] keyBytes = table;
			int pre = 24403 - base * 2;
			// With size 0 the message is 19 characters. It starts at 24403 - base * 2 and
			// subtracts each entry from index 4 and 151 when start is -1.
			int length = size * 2 + 19;
			int pos = start + 4;
			int idx = 0;
			char[] wanted = new char[length];
			if (keyBytes == null) {
				pre = length + -pre - 151;
			}
			while (true) {
				wanted[idx++] = (char) pre;
				pos++;
				if (idx == length) {
					return new String(wanted);
				}
				pre = pre + -keyBytes[pos] - 151;
			}
		}

		private static final short[] table = { 11, 107, -12, 80, 3183, -11675, -34, -5817, 12482, 2525, -13451, -29586,
			-163, -139, -151, 29586, 8864, 68, 1702, -5747, -2404, -34 };
		private static int seed = 172;
	};

}
