/*
 * Shows one job fair's details from the launching intent: initViews reads a serialized
 * FavoriteItem and a title from the extras, looks up the views of the layout set in onCreate, and
 * then calls bindData to fill them. The telephone text is split into the phones array, which both
 * the collapsed summary row and the PhoneAdapter list read. Tapping the phone row flips
 * phoneExpanded to show or hide that list. A row's call control hands its number to unregister,
 * which starts an activity for a URI made of a decoded prefix plus the number. Page keys, extra
 * names and separators all come from decodeString over the shared STRING_DATA table.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

public class JobFairDetailActivity extends BaseActivity {
	/**
	 * Read by decodeString as running deltas, and its single entries are also passed as
	 * decodeString arguments, so changing one byte can alter several derived strings at once.
	 */
	private static final byte[] STRING_DATA = { 60, 57, -121, -62, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 27, 10, -3, 16, -1, 11, 6, 0, -48, 10, -8, 9, 0, 13, 14, -14, 18, 2, 15,
			6, -10, 12, -45, 10, -8, 9, 0, 13, 14, -9, 6, 20, -14, 13, 8, 11, 16, 10, -1, 11, -15, 8, 18, -6, 26, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 42, -9, 14, -5,
			21, 0, 5, 5, 5 };
	/**
	 * Not final; call sites combine it with | and << to form decodeString offsets, so reassigning
	 * it changes those strings.
	 */
	private static int squareRoot = 6;

	public static final String PAGE_NAME = "jobfairdetail";
	ImageButton backButton;
	TextView titleView;
	TextView venueView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These same decodeString arguments recur in onPause, onResume and onBackPressed, so
		// registration, analytics page name and closeActivity share one key and must change
		// together.
		register(decodeString(STRING_DATA[91] + 1, STRING_DATA[11], STRING_DATA[46]), getSelf());
		// Automatic duration tracking is off, so the onPageStart and onPageEnd calls in onResume
		// and onPause do the page tracking.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.jobfairdetail_activity);
		initViews();
	}

	JobData.FavoriteItem jobFair;
	String title;

	void initViews() {

		Intent intent = getIntent();
		// The intent must carry this extra; bindData reads jobFair with no null check.
		jobFair = (JobData.FavoriteItem) intent.getSerializableExtra(decodeString(29, STRING_DATA[11], STRING_DATA[13]));
		// If this extra is absent, title is null and the header shows the recruit text followed by
		// "null" through string concatenation.
		title = intent.getStringExtra(decodeString(squareRoot | 0x31, STRING_DATA[1], -STRING_DATA[27]));
		titleView = (TextView) this.findViewById(R.id.title_card);

		backButton = (ImageButton) findViewById(R.id.back);

		friendsButton = (ImageButton) findViewById(R.id.friends);
		// Hidden, although a click listener is still attached below.
		friendsButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JobFairDetailActivity.this.onBackPressed();
			}
		});

		titleView.setText(ResourceUtils.getStringSafe(getSelf(), R.string.recruit) + title);

		friendsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getSelf(), ResourceUtils.getStringSafe(getSelf(), R.string.no_function), Toast.LENGTH_SHORT).show();

			}
		});

		jobNameView = (TextView) findViewById(R.id.jobfair_details_job_name);
		venueView = (TextView) findViewById(R.id.jobfair_detail_venue);
		dateView = (TextView) findViewById(R.id.jobfair_detail_date);
		contactsView = (TextView) findViewById(R.id.jobfair_detail_contacts);
		requirementsView = (TextView) findViewById(R.id.jobfair_detail_job_requirements);




		addressView = (TextView) findViewById(R.id.jobfair_details_adress);
		phoneRow = (RelativeLayout) findViewById(R.id.detail_phone_rel);
		phoneListLayout = (LinearLayout) findViewById(R.id.phone_list_layout);
		phoneArrow = (ImageView) findViewById(R.id.details_phone_ImageView);
		phoneView = (TextView) findViewById(R.id.details_phone);
		phoneList = (ListView) findViewById(R.id.phone_list);

		phoneRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (phoneExpanded) {
					phoneListLayout.setVisibility(View.GONE);
					phoneArrow.setBackgroundResource(R.drawable.down);
					phoneExpanded = false;
				} else {
					phoneListLayout.setVisibility(View.VISIBLE);
					phoneArrow.setBackgroundResource(R.drawable.up);
					phoneExpanded = true;
				}
			}
		});
		// Runs last because it writes to every view found above.
		bindData();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(decodeString(STRING_DATA[91] + 1, STRING_DATA[11], STRING_DATA[46]));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(decodeString(STRING_DATA[91] + 1, STRING_DATA[11], STRING_DATA[46]));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		closeActivity(decodeString(STRING_DATA[91] + 1, STRING_DATA[11], STRING_DATA[46]));
		super.onBackPressed();

	}

	void bindData() {
		jobNameView.setText(jobFair.getName());
		venueView.setText(jobFair.getVenues());

		dateView.setText(jobFair.getDate());
		contactsView.setText(jobFair.getContacts());
		addressView.setText(jobFair.getAddress());
		requirementsView.setText(jobFair.getContent());
		String phoneString;
		// A null tel fails the second test, since "".equals(null) is false, so both null and empty
		// fall back to the nothing string.
		if (!"".equals(jobFair.getTel()) && jobFair.getTel() != null) {
			// The separator appended here is the one split uses below; split drops trailing empty
			// strings, so "A" plus separator yields just ["A"] with no empty entry.
			phoneString = jobFair.getTel() + decodeString(squareRoot << 2, STRING_DATA[7], STRING_DATA[9]);
		} else {
			phoneString = ResourceUtils.getStringSafe(getSelf(), R.string.nothing);
		}
		phones = phoneString.split(decodeString(squareRoot << 2, STRING_DATA[7], STRING_DATA[9]));
		// split returns an empty array when its input holds nothing but separators, so this guards
		// phones[0].
		if (phones.length > 0) {
			if (phones[0].length() > 7) {
				// Numbers longer than seven characters lose their last four and get a decoded
				// suffix instead, e.g. an 11-character number keeps its first 7.
				phoneView.setText(phones[0].substring(0, phones[0].length() - 4) + decodeString(52 + 40, STRING_DATA[9], -STRING_DATA[27]));
			} else {
				// Shows the whole phoneString, so short numbers and the fallback text appear
				// unmasked.
				phoneView.setText(phoneString);
			}
		}

		adapter = new PhoneAdapter(this.getSelf());
		phoneList.setAdapter(adapter);
		ListViewHelper.fitListViewHeight(phoneList);
	}

	/**
	 * Reads the outer phones array on every call, so phones must be assigned before setAdapter;
	 * one row per entry.
	 */
	class PhoneAdapter extends BaseAdapter {
		// 声明布局线性器
		LayoutInflater mInflater;

		public PhoneAdapter(Context context) {
			// 得到布局线性器
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return phones.length;
		}

		@Override
		public Object getItem(int position) {
			return phones[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new holder is stored as the view's tag only when inflating, and
			// reused views fetch it back.
			if (convertView == null) {
				holder = new ViewHolder();
				// 通过布局线性器获得我们定义的每个item布局
				convertView = mInflater.inflate(R.layout.jobfair_phone_item, null);
				// findViewById之前必须先定义取的convertView的view不然无法获得正确的view

				holder.phoneText = (TextView) convertView.findViewById(R.id.detail_list_phone);

				holder.callButton = (LinearLayout) convertView.findViewById(R.id.tel_button);
				holder.smsButton = (LinearLayout) convertView.findViewById(R.id.sms_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Re-applied on every bind because a recycled row keeps whatever visibility it had.
			holder.smsButton.setVisibility(View.GONE);
			convertView.findViewById(R.id.detail_list_line).setVisibility(View.GONE);
			holder.phoneText.setVisibility(View.VISIBLE);
			holder.phoneText.setText(phones[position]);
			// New listeners are made per bind so each captures the position this row now shows.
			holder.callButton.setOnClickListener(new CallClickListener(position));
			holder.smsButton.setOnClickListener(new SmsClickListener(position));
			return convertView;
		}

		class SmsClickListener implements View.OnClickListener {
			private int position;

			SmsClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {

				if (v.getId() == holder.callButton.getId()) {
					sendSms(ResourceUtils.getStringSafe(getSelf(), R.string.is_sms), phones[position]);
				}
			}
		}

		class CallClickListener implements View.OnClickListener {
			private int position;

			CallClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {

				// holder is the adapter's shared field, last set by getView; every row's call
				// button has the same resource id, so this matches a tap on any row.
				if (v.getId() == holder.callButton.getId()) {
					unregister(phones[position]);
				}
			}
		}

		// View构建器

		final class ViewHolder {

			TextView phoneText;

			LinearLayout callButton;
			LinearLayout smsButton;

			private ViewHolder() {
			}

		}

		/**
		 * Overwritten on every getView call, so it refers to the most recently bound row.
		 */
		ViewHolder holder;

	}

	// 调用拨打电话的功能
	private void unregister(String phoneNumber) {
		// 用intent启动拨打电话
		Intent intent = new Intent();
		byte type = STRING_DATA[8];
		intent.setAction(decodeString(type, type & 0x37, STRING_DATA[69] - 1));
		intent.setData(Uri.parse(decodeString(26 + 14, 74, -STRING_DATA[27]) + phoneNumber));
		// Needed because the target activity is started as a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	// 调用拨打短信的功能
	private void sendSms(String message, String phoneNumber) {
		// The URI is a decoded prefix followed by the raw number, and the message goes under a
		// decoded extra key.
		Uri uri = Uri.parse(decodeString((squareRoot << 2), 73, STRING_DATA[97]) + phoneNumber);
		Intent intent = new Intent();
		intent.setAction(decodeString(-STRING_DATA[17], squareRoot | 0x31, STRING_DATA[25]));
		intent.setData(uri);
		intent.putExtra(decodeString(STRING_DATA[1] + 1, 73, STRING_DATA[19]), message);
		startActivity(intent);
	}

	// 电话相关控件
	TextView addressView;
	TextView jobNameView;
	TextView dateView;
	TextView contactsView;
	TextView requirementsView;
	ImageButton friendsButton;

	RelativeLayout phoneRow;
	ListView phoneList;
	TextView phoneView;
	ImageView phoneArrow;
	LinearLayout phoneListLayout;
	/**
	 * Starts false, so the first tap on the phone row takes the show branch.
	 */
	boolean phoneExpanded = false;
	PhoneAdapter adapter;
	String[] phones;

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	/**
	 * Left empty; this screen builds none of these dialogs.
	 */
	@Override
	public void setupListener(AlertDialog dialog, int resId, String text, String link) {

	}

	@Override
	public void bindListener(AlertDialog dialog, int id, String phoneCode, String phoneNumber) {

	}

	@Override
	public View.OnClickListener createCancelListener(final AlertDialog dialog, final int index, final String phoneCode) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(final AlertDialog dialog, final int index, final String phone) {
		return null;
	}

	// Builds a string from STRING_DATA, each character derived from the previous one
	private static String decodeString(int offset, int start, int lastIndex) {
		byte[] data = STRING_DATA;
		int value = start + 42;
		int index = offset + 4;
		byte[] buffer = new byte[lastIndex + 1];
		int end = buffer.length - 1;
		if (data == null) {
			value = index + end - 5;
		}
		for (int position = 0;; position++) {
			buffer[position] = (byte) value;
			index++;
			if (position == end) {
				return new String(buffer, 0).intern();
			}
			value = value + data[index] - 5;
		}
	}
}
