/*
 * onCreate starts NoticeLoadTask for AppConfig.city. The task shows a progress dialog, fetches the
 * notices off the main thread, and on a non-empty result replaces the shared notices list and
 * refreshes NoticeAdapter. Otherwise it shows a no-data toast and leaves the list as it was. Each
 * row fills four fixed tiles through three parallel id arrays, hiding the tiles its issue has no
 * item for. progressDialog is shared by the task and the lifecycle methods, which each dismiss it
 * if it is still showing.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * "New things" from the home tile: the city's notices (UpdateApi.getNoticeList), one row per issue
 * with its date and up to four items; an item opens its page in WebActivity.
 */
public class NewJobsActivity extends BaseActivity {
	public static final String NEWS_PAGE_NAME = "newsituation";

	/**
	 * The three arrays are parallel: index i names the i-th tile, its image and its label, so they
	 * must keep the same length and order. getView loops over TILE_IDS.length.
	 */
	private static final int[] TILE_IDS = { R.id.newsituaion_one, R.id.newsituaion_two,
			R.id.newsituaion_three, R.id.newsituaion_four };
	private static final int[] IMAGE_IDS = { R.id.newsituaion_one_imageview, R.id.newsituaion_two_imageview,
			R.id.newsituaion_three_imageview, R.id.newsituaion_four_imageview };
	private static final int[] TEXT_IDS = { R.id.newsituaion_one_textview, R.id.newsituaion_two_textview,
			R.id.newsituaion_three_textview, R.id.newsituaion_four_textview };

	ListView listView;
	List<NovelUpdate> notices = new ArrayList<NovelUpdate>();
	NoticeAdapter adapter;
	ProgressDialog progressDialog;

	public static void start(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, NewJobsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		register(NEWS_PAGE_NAME, getSelf());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.newsituation_activity);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.news_of_work);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView = (ListView) findViewById(R.id.new_situation_list);
		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		// The city is read once here and handed to the task, so a later change of AppConfig.city
		// does not alter this request.
		new NoticeLoadTask(AppConfig.city).execute();
	}

	class NoticeLoadTask extends AsyncTask<Void, Void, List<NovelUpdate>> {
		String city;

		NoticeLoadTask(String city) {
			this.city = city;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getSelf());
			// Cancelable, so back closes the dialog; the task keeps running and still fills the
			// list.
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
			progressDialog.show();
		}

		@Override
		protected List<NovelUpdate> doInBackground(Void... params) {
			try {
				return UpdateApi.getInstance(getSelf()).getNoticeList(city, "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<NovelUpdate> result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Nulled even when already dismissed, so the later checks in onDestroy and
			// onBackPressed skip it.
			progressDialog = null;
			// Both null and empty return before notices is touched, so only the toast follows.
			if (result == null || result.size() == 0) {
				ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getSelf(), R.string.nodata));
				return;
			}
			notices.clear();
			notices.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}

	class NoticeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a reused view still holds the previous issue's tiles. That is why
			// every tile is set visible or invisible and gets a fresh listener on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getSelf()).inflate(R.layout.newsituation_list_item, null);
			}
			NovelUpdate notice = notices.get(position);
			((TextView) convertView.findViewById(R.id.dateTextView)).setText(notice.getDate());
			List<NovelItem> items = notice.getNoveltyList();
			for (int i = 0; i < TILE_IDS.length; i++) {
				View tile = convertView.findViewById(TILE_IDS[i]);
				// Example: an issue with two items shows tiles 0 and 1 and hides 2 and 3;
				// INVISIBLE keeps the hidden tiles' space in the row.
				if (items == null || i >= items.size()) {
					tile.setVisibility(View.INVISIBLE);
					continue;
				}
				// final so the tile's listener captures this item; a fifth item and any after it
				// are never shown.
				final NovelItem item = items.get(i);
				tile.setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(TEXT_IDS[i])).setText(item.getName());
				ImageLoader.getInstance().display(item.getImg(), (ImageView) convertView.findViewById(IMAGE_IDS[i]),
						R.drawable.bg_default);
				tile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// WebActivity gets the item's title and address as the name and url
						// extras.
						Bundle data = new Bundle();
						data.putString("name", item.getName());
						data.putString("url", item.getUrl());
						Intent intent = new Intent();
						intent.putExtras(data);
						WebActivity.start(getSelf(), intent);
					}
				});
			}
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(NEWS_PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(NEWS_PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super so the dialog's window is not left attached to a finishing
		// activity.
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
		closeActivity(NEWS_PAGE_NAME);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	@Override
	public void setupListener(AlertDialog dialog, int id, String key, String value) {
	}

	@Override
	public void bindListener(AlertDialog dialog, int id, String key, String value) {
	}

	@Override
	public View.OnClickListener createCancelListener(AlertDialog dialog, int id, String key) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(AlertDialog dialog, int id, String key) {
		return null;
	}
}
