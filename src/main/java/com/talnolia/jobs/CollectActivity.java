/*
 * Shows the current account's saved jobs from a local FinalDb table as a list, newest first.
 * Tapping a job opens its detail screen, and a long press asks for confirmation before deleting
 * it. onCreate registers the screen, sets up Umeng page tracking, opens the database and calls
 * loadData. loadData queries rows matching AppConfig.account, wires the title bar and hands off to
 * setupList, which attaches JobAdapter and the listeners. The activity and adapter share one jobs
 * list, so removing from it and calling notifyDataSetChanged refreshes the rows. Keys, labels and
 * where-clause pieces are built at run time by the decode helpers from small numeric tables.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 我的收藏
 */
public class CollectActivity extends BaseActivity {

	public static final String MY_COLLECT = "mycollect";

	/**
	 * Creates an Intent when given null; a supplied intent keeps its extras but has its target
	 * class replaced. setFlags overwrites any flags it already carried.
	 */
	public static void start(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, CollectActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	ListView listView;
	TextView emptyView;
	TextView titleView;
	ImageButton backButton;

	FinalDb db;
	List<CompanyItem> jobs = new ArrayList<CompanyItem>();
	JobAdapter adapter;
	CompanyItem selectedJob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// seed is 245, so key is 245 & 3 = 1 and the second argument is 1 | 0x22 = 35. onPause,
		// onResume and onBackPressed repeat exactly this call, so register, page start/end and
		// closeActivity all get the same name; changing one alone breaks that pairing.
		int key = seed & 3;
		register(decode(key, key | 0x22, 0).intern(), getSelf());
		
		// With automatic activity tracking off, page time is reported only by the
		// onPageStart/onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);// 友盟

		setContentView(R.layout.mycollect);

		// The database must exist before loadData queries it; the delete handler later reuses this
		// same instance.
		db = FinalDb.create(getSelf());

		loadData();
	}

	private void setupList() {
		emptyView = (TextView) findViewById(R.id.mycollect_tv);
		listView = (ListView) findViewById(R.id.mycollect_work_list);

		if (jobs == null || jobs.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		// The adapter receives the same list reference as the field, so removals from jobs show up
		// after notifyDataSetChanged.
		adapter = new JobAdapter(getSelf(), jobs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private static final byte[] ENCODED = {14, -55, -50, -113, 3, 15, -35, 0, 7, -7, 5, -8, -13, -7, 36, -35, 0, 7,
					-7, 5};
			private static int seed = 243;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// position indexes jobs directly because the adapter's getCount is jobs.size() and
				// the list has no header views.
				String jobId = jobs.get(position).getJobId();
				String area = jobs.get(position).getArea();
				Intent in = new Intent();
				// ENCODED[7] is 0, so the jobId key comes from decode(0, 1, 1). The area key uses
				// seed 243 & 5 = 1, giving decode(1, 0, 0).
				byte first = ENCODED[7];
				int next = first + 1;
				in.putExtra(decode(first, next, next).intern(), jobId);
				int key = seed & 5;
				byte second = ENCODED[7];
				in.putExtra(decode(key, second, second).intern(), area);
				in.setClass(getSelf(), JobDetailActivity.class);
				startActivity(in);
			}

			// Decodes an obfuscated string from this listener's byte table
			private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
				// Builds 10 - 2*lengthSeed bytes, starting at 6*valueSeed + 99. Each further byte
				// subtracts the next table entry plus 2, reading from index 7*indexSeed + 4. For
				// example, decode(0, 1, 1) gives 8 bytes and reads entries 4 through 10.
				int value = valueSeed * 6 + 99;
				byte[] data = ENCODED;
				int length = 10 - lengthSeed * 2;
				int pos = 0;
				int index = indexSeed * 7 + 4;
				byte[] out = new byte[length];
				int last = length - 1;
				if (data == null) {
					int previous = index;
					index++;
					value = previous + -value - 2;
				}
				while (true) {
					out[pos] = (byte) value;
					if (pos == last) {
						return new String(out, 0);
					}
					pos++;
					byte step = data[index];
					index++;
					value = value + -step - 2;
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			private static final short[] ENCODED = {26, 117, -8, -77, 8716, -5242, 13889, -12039, 19614, -10452, 10483,
					-10590, -19614, -5242};
			private static int seed = 16;

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// All three labels come from the outer decode, which makes lengthSeed*7 + 2 chars:
				// 9 for the title and 2 for each button. Returning true consumes the long press so
				// the item click does not also fire.
				AlertDialog.Builder alert = new AlertDialog.Builder(getSelf())
						.setTitle(decode(1, -ENCODED[2], 0).intern()).setIcon(
								android.R.drawable.ic_dialog_info)
						.setPositiveButton(decode(0, 0, 0).intern(),
								new DialogInterface.OnClickListener() {
									private static final short[] ENCODED = {49, 56, 90, 120, 15436, -15436, -5993};
									private static int seed = 149;

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The item is read before jobs.remove shifts later entries
										// down. It is then deleted from both the in-memory list
										// and the database, and the adapter is refreshed. position
										// is the one captured when the dialog opened.
										selectedJob = jobs.get(position);
										selectedJob.type = decode(-1, 1, 1).intern();
										jobs.remove(position);
										db.delete(selectedJob);
										selectedJob = null;
										adapter.notifyDataSetChanged();
										ToastHelper.getInstance().showToast(getSelf(),
												decode(-1, 0, 0).intern());
									}

									// Decodes an obfuscated string from this listener's table
									private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
										// Makes 4 - 3*lengthSeed chars. The first is 21024 -
										// 20976*valueSeed, and each next char adds data[index] +
										// 2040 after index is advanced. decode(-1, 1, 1) gives one
										// char with no table read; decode(-1, 0, 0) gives 4 chars
										// reading entries 4, 5 and 6.
										short[] data = ENCODED;
										int index = indexSeed + 4;
										int length = 4 - lengthSeed * 3;
										int pos = 0;
										int value = 21024 - valueSeed * 20976;
										char[] out = new char[length];
										if (data == null) {
											value = value + length + 2040;
										}
										while (true) {
											int current = pos;
											pos++;
											out[current] = (char) value;
											if (pos == length) {
												return new String(out);
											}
											index++;
											value = value + data[index] + 2040;
										}
									}
								})
						.setNegativeButton(decode(0, 9, 1).intern(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
				alert.show();
				return true;
			}

			// Decodes an obfuscated string from this listener's table
			private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
				// index is advanced before each read, so reading starts at 13 - indexSeed. The
				// title call passes -ENCODED[2] = 8 and reads entries 5 to 12 for its 9 chars.
				// decode(0, 0, 0) reads entry 13, and decode(0, 9, 1) reads entry 4. Each step
				// adds the entry minus 2138.
				int value = 30830 - valueSeed * 9368;
				int index = 12 - indexSeed;
				int length = lengthSeed * 7 + 2;
				short[] data = ENCODED;
				int pos = 0;
				char[] out = new char[length];
				int last = length - 1;
				if (data == null) {
					value = index + value - 2138;
				}
				while (true) {
					index++;
					out[pos] = (char) value;
					if (pos == last) {
						return new String(out);
					}
					short step = data[index];
					pos++;
					value = value + step - 2138;
				}
			}
		});
	}

	/**
	 * Rows are recycled through convertView, with a ViewHolder stored in the view's tag.
	 */
	class JobAdapter extends BaseAdapter {

		private static final byte[] ENCODED = {8, -52, 50, -27, 0, 0};
		private static int seed = 20;
		List<CompanyItem> jobs;
		LayoutInflater inflater;

		private JobAdapter(Context context, List<CompanyItem> jobs) {
			this.jobs = jobs;
			this.inflater = LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when there is no recycled view, and its four TextViews are
			// cached in the tag. holder is a field that is overwritten on each call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.pagerframe_one_list,
						null);
				holder.salaryView = (TextView) convertView
						.findViewById(R.id.salary);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.jobtime);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.jobname);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// ENCODED[4] is 0, so the marker and separator calls each yield one char. If the
			// minimum equals the marker, only the maximum is shown. Otherwise the text is minimum,
			// separator and the trimmed maximum.
			String min = "";
			if (decode(ENCODED[4], ENCODED[4], ENCODED[4]).intern().equals(jobs.get(position).getSalary_min())) {
				min = jobs.get(position).getSalary_max();
			} else {
				min = jobs.get(position).getSalary_min() + decode(ENCODED[4], ENCODED[4], ENCODED[4] + 3).intern()
						+ jobs.get(position).getSalary_max().trim();
			}

			// Text longer than 14 chars is cut to 12 and given the 3-char suffix from decode(1, 1,
			// 2). A 16-char salary therefore becomes 15 chars.
			if (min.length() > 14) {
				min = min.substring(0, 12) + decode(ENCODED[4] + 1, ENCODED[4] + 1, ENCODED[4] + 2).intern();
			}

			holder.salaryView.setText(min);
			holder.timeView.setText(jobs.get(position).getFabu_date());
			holder.nameView.setText(jobs.get(position).getName());
			holder.addressView.setText(jobs.get(position).getAddress());

			return convertView;
		}

		// Decodes an obfuscated string from the adapter's byte table
		private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
			// Makes 2*lengthSeed + 1 bytes. The first is 48 - valueSeed, and each later byte adds
			// the table entry after index 5 - 2*indexSeed.
			int value = 48 - valueSeed;
			int length = lengthSeed * 2 + 1;
			int pos = -1;
			byte[] data = ENCODED;
			int index = 5 - indexSeed * 2;
			byte[] out = new byte[length];
			int last = length - 1;
			if (data == null) {
				value = index + value;
			}
			while (true) {
				pos++;
				out[pos] = (byte) value;
				if (pos == last) {
					return new String(out, 0);
				}
				index++;
				value += data[index];
			}
		}

		ViewHolder holder;

		public final class ViewHolder {
			TextView salaryView;
			TextView timeView;
			TextView nameView;
			TextView addressView;
		}

	}

	private void loadData() {
		// key is 1 and valueSeed is 0. The where clause is a 9-char decode(0, 29, 0) prefix, the
		// account, and a 1-char decode(1, 0, 1) suffix.
		int key = seed & 3;
		int valueSeed = key - 1;
		jobs = db.findAllByWhere(CompanyItem.class, decode(0, 29, 0).intern()
				+ AppConfig.account + decode(key, valueSeed, valueSeed + 1).intern());
		Collections.reverse(jobs);// 反转，最新插入的放到最前面

		// loadData runs only from onCreate, so the title and back-button listener are set once,
		// before setupList.
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.my_collect);

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.title_position).setVisibility(View.GONE);

		setupList();
	}

	@Override
	public void onPause() {
		super.onPause();
		int key = seed & 3;
		MobclickAgent.onPageEnd(decode(key, key | 0x22, 0).intern());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		int key = seed & 3;
		MobclickAgent.onPageStart(decode(key, key | 0x22, 0).intern());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		int key = seed & 3;
		// closeActivity receives the name registered in onCreate before super.onBackPressed
		// finishes the screen.
		closeActivity(decode(key, key | 0x22, 0).intern());
		super.onBackPressed();
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	/**
	 * These BaseActivity dialog hooks do nothing here, and both listener factories below return
	 * null.
	 */
	@Override
	public void setupListener(AlertDialog dlg, int tag, String title,
			String message) {

	}

	@Override
	public void bindListener(AlertDialog dlg, int tag, String title,
			String message) {

	}

	@Override
	public View.OnClickListener createCancelListener(AlertDialog dlg, int tag,
			String message) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(AlertDialog dlg, int tag,
			String message) {
		return null;
	}

	private static int seed = 245;
	private static final byte[] ENCODED_STRINGS = {126,-23,52,-83,-31,3,-31,-16,-19,-12,-17,-36,-21,-19,-31,-25,-12,-25,36,3};

	// Decodes an obfuscated string from the class's byte table
	private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
		// Makes 9 - 8*lengthSeed bytes, starting at 2*valueSeed + 39. Each later byte subtracts
		// the next entry plus 19, reading from 12 - 8*indexSeed. loadData's prefix reads entries
		// 12 to 19; its suffix reads none.
		int index = 11 - indexSeed * 8;
		int value = valueSeed * 2 + 39;
		int pos = 0;
		int length = 9 - lengthSeed * 8;
		byte[] data = ENCODED_STRINGS;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = index + -value - 19;
		}
		while (true) {
			index++;
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			byte step = data[index];
			pos++;
			value = value + -step - 19;
		}
	}
}
