/*
 * Shows a letter-indexed list of cities, loads the list in the background and returns the city the
 * user picks. onCreate reads a pick mode from the launching intent, builds the views over the
 * shared AppCache collections and starts CityLoadTask. When that task returns a non-empty list, it
 * refills AppCache, regroups the cities by initial and notifies the adapter, which reads the same
 * list objects. Tapping a row either returns the city at once or opens Level2Activity with its
 * counties. The child's result is then forwarded back through onActivityResult under request code
 * 200.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class AreaPickerActivity extends BaseActivity {
	public static final String CITY_LEVEL_KEY = "citylevel1";
	/**
	 * Character table read only by decodeString, which turns a running value into each output char
	 * instead of storing chars directly.
	 */
	private static final short[] encodedChars = { 98, -39, -11, -45, -632,
			-637, -631, -613, -619, -643, -609, -633, -567, -623, -632, -574,
			-703, -548, -647, -606, -671, -629, -579, -622, -620, 2214, -792,
			-2214, -631, -617, -615 };

	private static int decodeKey = 82;

	/**
	 * Reuses the caller's intent so its extras travel along, or makes an empty one;
	 * FLAG_ACTIVITY_SINGLE_TOP stops a second launch from stacking another copy when this activity
	 * is already on top.
	 */
	public static void start(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, AreaPickerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	private static final String LETTER_REGEX = "^[a-z,A-Z].*$";
	ProgressBar progressBar;
	ListView cityListView;
	LetterIndexView sideBar;
	TextView letterView;
	private TextView titleView;
	DataParser dataParser;
	CityAdapter cityAdapter;
	ListView searchListView;
	/**
	 * 1 means hand the tapped city straight back; any other value, 0 by default, opens the city's
	 * counties instead.
	 */
	private int pickMode = 0;

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// The same decodeString arguments are used for register, onPageStart, onPageEnd and
		// closeActivity, so all four calls pass one identical interned name.
		register(decodeString(8, 25053, 3), getSelf());
		// Automatic activity timing is turned off because onResume and onPause report page start
		// and end by hand.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		this.setContentView(R.layout.citylist);
		Intent intent = getIntent();
		if (intent != null) {
			pickMode = intent.getIntExtra(decodeString(0, 25036, 1), 0);

		}

		// Must be set before CityLoadTask starts, since doInBackground calls it.
		this.dataParser = new JsonDataParser(getSelf());

		initViews();

		// An AsyncTask instance runs only once, so each onCreate builds a new one.
		new CityLoadTask().execute();
	}

	@Override
	protected void onStart() {

		super.onStart();
		refreshLocation();
	}

	public void refreshLocation() {
		LLKCApplication.getInstance().requestLocation((LLKCApplication.LocationCallback) null);

	}

	public void initViews() {
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.change_citys);
		this.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						onBackPressed();
					}

				});
		progressBar = (ProgressBar) findViewById(R.id.pb);
		cityListView = (ListView) findViewById(R.id.listv);
		letterView = (TextView) findViewById(R.id.letter);
		// The adapter keeps the AppCache collections themselves, so refilling them in
		// onPostExecute and calling notifyDataSetChanged is enough to redraw.
		cityAdapter = new CityAdapter(this, AppCache.cities,
				AppCache.citiesByLetter, AppCache.firstLetters,
				AppCache.letterPositions);
		cityListView.setAdapter(cityAdapter);
		sideBar = (LetterIndexView) findViewById(R.id.sideBar);
		// The letter bar stays hidden until a load succeeds in onPostExecute.
		sideBar.setVisibility(View.INVISIBLE);
		sideBar.setListView(cityListView, letterView, 0);

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private static final byte[] EXTRA_KEY_DATA = { 8, -52, 50, -27, 9,
					-17, 16, -5, 6, -7, 2 };
			private static int extraKeyValue = 216;

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// CityAdapter.getCity maps the flat position to a group and an offset, returning
				// null when the position is out of range.
				City city = (City) parent.getAdapter().getItem(position);
				if (city == null) {
					return;
				}

				// Row 0 holds the default city inserted by groupCitiesByLetter; a tap on it is
				// ignored unless its name contains some cached city's name.
				if (position == 0
						&& !containsCityName(city.name)) {
					return;
				}

				if (pickMode == 1) {
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							decodeExtraKey(0, 1, 0).intern(), city);
					intent.putExtras(bundle);
					getSelf().setResult(RESULT_OK, intent);
					getSelf().finish();
				} else {
					// When there are no counties nothing happens and the picker stays open.
					String[] countys = city.getCountys();
					if (countys != null) {
						ArrayList<Tag> tags = new ArrayList<Tag>();
						for (int i = 0; i < countys.length; i++) {
							tags.add(new JobCategory(countys[i]));
						}
						Intent intent = getIntent();
						intent.setClass(getSelf(), Level2Activity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable(
								decodeExtraKey(EXTRA_KEY_DATA[10] + 1,
										EXTRA_KEY_DATA[10],
										EXTRA_KEY_DATA[10] - 1).intern(),
								tags);
						bundle.putSerializable(
								decodeExtraKey(4, 0, 0).intern(), city);

						intent.putExtras(bundle);
						// Request code 200 is the value onActivityResult checks before forwarding
						// the child's result.
						startActivityForResult(intent, 200);
					}
				}
			}

			// Builds paramInt3 + 3 bytes: the first is 111 - paramInt1, and each later one
			// subtracts EXTRA_KEY_DATA[j] and adds 3, with j starting at paramInt2 * 2 + 4; the
			// String(byte[], int) constructor gives every char a zero high byte.
			private static String decodeExtraKey(int paramInt1, int paramInt2,
					int paramInt3) {
				byte[] data = EXTRA_KEY_DATA;
				int i = 0;
				int j = paramInt2 * 2 + 4;
				int length = paramInt3 + 3;
				int value = 111 - paramInt1;
				byte[] bytes = new byte[length];
				int k = length - 1;
				if (data == null) {
					value = value + -k + 3;
					j++;
				}
				while (true) {
					bytes[i] = (byte) value;
					if (i == k) {
						return new String(bytes, 0);
					}
					i++;
					value = value + -data[j] + 3;
					j++;
				}
			}

		});

	}

	/**
	 * 是否含有此城市名字
	 */
	public boolean containsCityName(String ip_position) {
		// Matching is by substring, so a longer text such as a full address counts if any cached
		// city's name occurs in it.
		if(ip_position==null) return false;
		
		for (City c : AppCache.cities) {

			if (ip_position.contains(c.name)) {
				return true;
			}

		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only a result that carries extras is forwarded; a child closed with no data leaves this
		// picker open.
		if (requestCode == 200 && data != null && data.getExtras() != null) {
			getSelf().setResult(RESULT_OK, data);
			getSelf().finish();
		}
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	/**
	 * Fetches the city list off the main thread and applies it to AppCache on the main thread.
	 */
	class CityLoadTask extends AsyncTask<Void, Void, List<City>> {
		private static final byte[] REQUEST_PATH_DATA = { 35, -114, 102, 31,
				43, -7, -14, 42, -4, -6, -35, 11, 43, 16, 10, -49, 49, 4, 11,
				3, 2, 2, 5, -2, 18, 6 };
		private static int requestPathValue = 44;

		@Override
		protected List<City> doInBackground(Void... params) {
			// Starting from an empty list means a JSON or API error returns an empty result, which
			// onPostExecute ignores, leaving the old cache and the spinner in place.
			List<City> cs = new ArrayList<City>();
			try {
				cs = dataParser.parseBeans(2, ApiConstants.BASE_URL
						+ decodeRequestPath(0, 0, 0).intern());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return cs;
		}

		@Override
		protected void onPostExecute(List<City> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.size() > 0) {

					// All five collections are cleared together because groupCitiesByLetter skips
					// its work while citiesByLetter is non-empty, and old offsets would misplace
					// rows.
					AppCache.cities.clear();
					AppCache.citiesByLetter.clear();
					AppCache.firstLetters.clear();
					AppCache.letterPositions.clear();
					AppCache.letterPositionMap.clear();
					AppCache.cities.addAll(result);
					// Grouping runs before notifyDataSetChanged so the adapter never sees the new
					// cities without matching groups and offsets.
					groupCitiesByLetter();

					cityAdapter.notifyDataSetChanged();

					sideBar.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}

			}
		}

		/**
		 * Builds paramInt2 * 3 + 23 bytes starting at paramInt1 * 3 + 77, reading
		 * REQUEST_PATH_DATA from index 4 - paramInt3 * 3; each next byte adds data[j] - 5.
		 */
		private static String decodeRequestPath(int paramInt1, int paramInt2,
				int paramInt3) {
			int value = paramInt1 * 3 + 77;
			int i = 0;
			int j = 4 - paramInt3 * 3;
			int length = paramInt2 * 3 + 23;
			byte[] data = REQUEST_PATH_DATA;
			byte[] bytes = new byte[length];
			int k = length - 1;
			if (data == null) {
				value = value + j++ - 5;
			}
			while (true) {
				bytes[i] = (byte) value;
				if (i == k) {
					return new String(bytes, 0);
				}
				byte step = data[j];
				i++;
				j++;
				value = value + step - 5;
			}
		}

	}

	/**
	 * Does nothing when citiesByLetter is non-empty, which means grouping already happened. Each
	 * row's flat position must equal its group's start offset plus its index in the group, which
	 * the adapter relies on.
	 */
	public boolean groupCitiesByLetter() {
		if (AppCache.citiesByLetter.size() != 0) {
			return true;
		}
		for (City c : AppCache.cities) {
			String firstPY = c.getFirstPY();// 首字母
			// Cities without an initial are skipped and get no row in any group.
			if (firstPY == null) {
				continue;
			}

			// Initials that match the pattern get a group of their own; every other initial goes
			// into one shared catch-all key.
			if (firstPY.matches(decodeString(5, 25058, 4))) {
				if (AppCache.firstLetters.contains(firstPY)) {
					List<City> cs = AppCache.citiesByLetter.get(firstPY);
					cs.add(c);
				} else {
					AppCache.firstLetters.add(firstPY);
					List<City> cs = new ArrayList<City>();
					cs.add(c);
					AppCache.citiesByLetter.put(firstPY, cs);
				}
			} else {
				if (AppCache.firstLetters.contains(decodeString(5, 25117, 0))) {
					List<City> cs = AppCache.citiesByLetter
							.get(decodeString(5, 25117, 0));
					cs.add(c);
				} else {
					AppCache.firstLetters.add(decodeString(5, 25117, 0));
					List<City> cs = new ArrayList<City>();
					cs.add(c);
					AppCache.citiesByLetter
							.put(decodeString(5, 25117, 0), cs);
				}
			}

		}
		// The list is sorted before the default-city key is inserted at index 0, so that key stays
		// first however it would sort.
		Collections.sort(AppCache.firstLetters);
		AppCache.firstLetters.add(0, decodeString(1, 0, 1));

		// The default city goes both to the front of AppCache.cities and into its own one-item
		// group, so flat position 0 maps to section 0, offset 0.
		City defaultCity = AppCache.findCity(AppConfig.defaultCity);
		AppCache.cities.add(0, defaultCity);
		List<City> cs = new ArrayList<City>();
		cs.add(defaultCity);
		AppCache.citiesByLetter.put(decodeString(1, 0, 1), cs);

		// Start offsets are running totals of group sizes: groups of 1, 3 and 2 cities give starts
		// 0, 1 and 4.
		int startPos = 0;
		for (int i = 0; i < AppCache.firstLetters.size(); i++) {

			AppCache.letterPositionMap.put(AppCache.firstLetters.get(i),
					startPos);
			AppCache.letterPositions.add(startPos);

			startPos += AppCache.citiesByLetter.get(AppCache.firstLetters
					.get(i)).size();

		}
		return true;
	}

	@Override
	public void setupListener(AlertDialog paramAlertDialog, int paramInt,
			String paramString1, String paramString2) {
	}

	@Override
	public void bindListener(AlertDialog paramAlertDialog, int paramInt,
			String paramString1, String paramString2) {
	}

	@Override
	public View.OnClickListener createCancelListener(AlertDialog paramAlertDialog,
			int paramInt, String paramString) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(AlertDialog paramAlertDialog,
			int paramInt, String paramString) {
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same name.
		MobclickAgent.onPageEnd(decodeString(8, 25053, 3));
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(decodeString(8, 25053, 3));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		closeActivity(decodeString(8, 25053, 3));
		super.onBackPressed();
	}

	/**
	 * Produces paramInt3 * 3 + 1 chars. The first is 25152 - paramInt2, and each later one
	 * subtracts the next table entry and 626, with reading starting at index 28 - 3 * paramInt1
	 * because of the pre-increment. Interning makes equal arguments return the same String
	 * instance.
	 */
	private static String decodeString(int paramInt1, int paramInt2,
			int paramInt3) {
		int keyValue = 25152 - paramInt2;
		int i = 0;
		int j = 27 - 3 * paramInt1;

		short[] arrayOfShort = encodedChars;
		char[] arrayOfChar = new char[paramInt3 * 3 + 1];
		int k = arrayOfChar.length - 1;
		if (arrayOfShort == null)
			keyValue = keyValue + -j - 626;
		while (true) {
			arrayOfChar[i] = (char) keyValue;
			if (i == k)
				break;
			i += 1;
			keyValue = keyValue + -arrayOfShort[++j] - 626;
		}
		return new String(arrayOfChar).intern();
	}
}
