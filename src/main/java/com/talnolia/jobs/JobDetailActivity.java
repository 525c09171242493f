/*
 * Shows one job's details and the actions on it. onCreate reads the job id, source id, keyword,
 * city and an optional serialized CompanyItem from the launching intent, and bindJobData copies
 * that job into the views. LoadJobTask then fetches a fresh copy; its result replaces the shared
 * job field and is bound again through the handler. Clicking a related job swaps job and jobId and
 * sends handler message 3, which rebuilds the views, binds and fetches again. The bottom buttons
 * save the job to the local FinalDb store, open report, nearby or share screens, or show dialogs
 * whose phone list PhoneListAdapter serves from phoneNumbers. JobActionTask reports collect, call
 * and SMS actions in the background, and MobclickAgent records analytics events throughout.
 */
package com.talnolia.jobs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.ui.LLKCApplication;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;

public class JobDetailActivity extends BaseActivity{
	public static final String EXTRA_DETAILS = "details";

	TextView titleText, phoneText, companyText, profileText, addressText,
			jobNameText, requirementsText, salaryText,contactsText, relatedT1;

	/**
	 * These related-row views are looked up in bindJobData, not initViews, and are looked up again
	 * on every bind.
	 */
	TextView related1NameText, related2NameText, related3NameText;
	TextView related1PriceText, related2PriceText, related3PriceText;

	ImageButton shareImageButton, backButton;
	ImageView phoneImageView;

	RelativeLayout related1Layout, related2Layout, related3Layout;

	RadioButton mainHomeButton, nearButton, collectButton, shareRadioButton, phoneCallButton;

	LinearLayout reportLayout, phoneListLayout, reserveLayout;
	ListView phoneListView;

	RelativeLayout phoneLayout;

	/**
	 * jobId and sourceId identify the job for LoadJobTask and JobActionTask. keyword and city come
	 * from the intent: fetchCompany gets them blank when null, and submitReport gets them as
	 * received.
	 */
	String jobId, sourceId, smsPrefix, smsSuffix,keyword,city;
	
	/**
	 * Positions in relatedJobs shown in the three related rows; bindJobData sets them to 0, 1 and
	 * 2 whenever the list is non-empty.
	 */
	int relatedIndex1,relatedIndex2,relatedIndex3;
	boolean loadingFlag = false;
	JSONArray jsonArray = null;
	/**
	 * Opened in onCreate; the collect button reads and writes CompanyItem rows through it.
	 */
	FinalDb database;
	
	private LinearLayout detailLayout;
	
	/**
	 * Shared by LoadJobTask and the lifecycle methods. It is created lazily in onPreExecute and
	 * set back to null once dismissed, so a later load builds a new one.
	 */
	ProgressDialog progressDialog;

	/**
	 * The job on screen. It starts from the intent's serialized extra and is replaced by each
	 * successful LoadJobTask result or by the row chosen in RelatedJobClickListener; most click
	 * handlers return early while it is null.
	 */
	CompanyItem job;
	/**
	 * Filled by bindJobData by splitting the phone text. PhoneListAdapter reads this field
	 * directly for its count and rows, so any adapter instance shows what the last bind produced.
	 */
	String[] phoneNumbers;
	PhoneListAdapter phoneAdapter;

	/**
	 * Replaced by job.getMlist() on each bind with a job, so the initial empty list only matters
	 * before then; onBackPressed clears it.
	 */
	List<CompanyItem> relatedJobs = new ArrayList<CompanyItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers under a name from decode; the same decode call supplies the page name in
		// onResume and onPause and the argument to closeActivity in onBackPressed.
		register(decode(8, ENCODED_STRINGS[0] - 1, 26276), getSelf());
		// Turns off MobclickAgent's automatic activity duration tracking, so the onPageStart and
		// onPageEnd calls in onResume and onPause do the page timing.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
		// The layout must be set before initViews, because its findViewById lookups would find
		// nothing otherwise.
		setContentView(com.nortetix.llkc.R.layout.details_one_activity);
		Intent intent = getIntent();
		// Each extra is read under a key built by decode; a missing extra leaves its field null.
		jobId = intent.getStringExtra(decode(142, 20, 26271));
		sourceId = intent.getStringExtra(decode(132, 18, 26277));
		keyword = intent.getStringExtra(decode(24, 20, 26277));
		city = intent.getStringExtra(decode(94, 20, 26277));
		
		Bundle bundle=intent.getExtras();
		if(bundle!=null) {
			// SEED_KEY is 103, so the keys here are 103 & 0x1f8 = 96 and 103 >>> 2 = 25. Without
			// this extra, job stays null and bindJobData does nothing until LoadJobTask returns.
			job=(CompanyItem)bundle.getSerializable(decode(SEED_KEY & 0x1f8, SEED_KEY >>> 2, 26270));
		}

		// Both texts are reloaded by bindJobData, which appends job details to smsPrefix and
		// substitutes the job name into smsSuffix.
		smsPrefix = ResourceUtils.getStringSafe(getSelf(), com.nortetix.llkc.R.string.sms_info);
		smsSuffix = ResourceUtils.getStringSafe(getSelf(), com.nortetix.llkc.R.string.sms_info2);

		
		// initViews has to run before bindJobData, which writes into the TextViews that initViews
		// looks up.
		initViews();
		bindJobData();
		
		database=FinalDb.create(this);
		// The fetch runs even when the intent carried a job, so the screen is refreshed from the
		// server. Its result comes back through applyResult and handler message 1.
		new LoadJobTask(jobId, sourceId).execute();
		// With SEED_KEY = 103, eventKey = 103 | 8 = 111 and the second argument is 111 & 0x1c =
		// 12.
		int eventKey = SEED_KEY | 8;
		MobclickAgent.onEvent(getSelf(),decode(eventKey, eventKey & 0x1c, 26275));
	}

	public static void start(Context context, Intent intent) {
		// Reuses the caller's intent so its extras reach onCreate, and creates an empty one when
		// null.
		Intent starter = intent;
		if(starter==null) {
			starter=new Intent();
		}
		
		starter.setClass(context, JobDetailActivity.class);
		// setFlags replaces any flags the caller set with FLAG_ACTIVITY_SINGLE_TOP, so an instance
		// already on top is reused instead of stacking a new one.
		starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(starter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
	}

	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		private static final byte[] ENCODED = {23, -19, 117, 5, -17, 17, -9, -6, 21, -11, -6, 1, -4, -1, 21, -20, 16, 2, -13};
		private static int seed = 174;

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					bindJobData();
					break;
				case 2:
					ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getSelf(), com.nortetix.llkc.R.string.net_error3));
					break;
				case 3:
					// initViews runs again before binding, so every button listener is replaced.
					// The new fetch for the updated jobId then replaces job when it completes.
					initViews();
					bindJobData();
					new LoadJobTask(jobId, sourceId).execute();
					// ENCODED[11] is 1, so eventKey is 0 and all three decode arguments are 0.
					int eventKey = ENCODED[11] - 1;
					MobclickAgent.onEvent(getSelf(),decode(eventKey, eventKey, eventKey).intern());
					break;
				default:break;
			}
		}

		private static String decode(int valueKey, int indexKey, int lengthKey) {
			// Builds lengthKey * 4 + 16 bytes. The first byte is valueKey * 2 + 101, and each
			// later byte subtracts the next ENCODED entry, starting at 4 - indexKey * 3. With all
			// keys 0, it makes 16 bytes and reads entries 4 through 18, the end of the table.
			int index = 4 - indexKey * 3;
			int value = valueKey * 2 + 101;
			int pos = -1;
			byte[] data = ENCODED;
			int length = lengthKey * 4 + 16;
			byte[] bytes = new byte[length];
			int last = length - 1;
			if (data == null) {
				value = last + -value;
				index++;
			}
			while (true) {
				pos++;
				bytes[pos] = (byte) value;
				if (pos == last) {
					// The two-argument String constructor takes each byte as the low eight bits of
					// a char with a zero high byte.
					return new String(bytes, 0);
				}
				value += -data[index];
				index++;
			}
		}
	};

	/**
	 * Finds the fixed views and attaches the click listeners. It can run more than once through
	 * handler message 3, each time installing new listener instances.
	 */
	void initViews() {
		titleText = (TextView) findViewById(com.nortetix.llkc.R.id.title_card);

		phoneText = (TextView) findViewById(com.nortetix.llkc.R.id.details_phone);

		addressText = (TextView) findViewById(com.nortetix.llkc.R.id.details_adress);
		jobNameText = (TextView) findViewById(com.nortetix.llkc.R.id.details_job_name);
		salaryText = (TextView) findViewById(com.nortetix.llkc.R.id.details_job_money);
		companyText = (TextView) findViewById(com.nortetix.llkc.R.id.details_job_company);
		contactsText = (TextView) findViewById(com.nortetix.llkc.R.id.deatils_job_contacts);
		requirementsText = (TextView) findViewById(com.nortetix.llkc.R.id.detail_job_requirements);
		phoneLayout = (RelativeLayout) findViewById(com.nortetix.llkc.R.id.detail_phone_rel);
		phoneImageView = (ImageView) findViewById(com.nortetix.llkc.R.id.details_phone_ImageView);
		profileText = (TextView) findViewById(com.nortetix.llkc.R.id.details_job_profile);
		
		reportLayout=(LinearLayout)findViewById(com.nortetix.llkc.R.id.report_rel);
		
		phoneListLayout = (LinearLayout) findViewById(com.nortetix.llkc.R.id.phone_list_layout);

		mainHomeButton = (RadioButton) findViewById(com.nortetix.llkc.R.id.details_main_home);
		nearButton = (RadioButton) findViewById(com.nortetix.llkc.R.id.details_near);
		shareRadioButton = (RadioButton) findViewById(com.nortetix.llkc.R.id.details_share);
		collectButton = (RadioButton) findViewById(com.nortetix.llkc.R.id.details_collection);
		phoneCallButton = (RadioButton) findViewById(com.nortetix.llkc.R.id.details_phonecall);
		
		collectButton.setOnClickListener(new OnClickListener() {
			private static final short[] ENCODED = {100, -112, 39, -39, -4471, -10956, 10604, 18397, -27684, -7846, 27684,
					-2611, -27671, -7846, 1819, -10956, -14691, 7803, -6532, 3315, 22049, -2613, -2611, -2623, -2617,
					-2604, -2617, -2556, -2589};
			private static int seed = 163;

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// Collecting needs a login; without one a toast is shown and nothing is reported
				// or stored.
				if(!AppConfig.isLoggedIn()){
					ToastHelper.getInstance().showToast(JobDetailActivity.this, decode(0, 7, 12));
					return;
				}
				if(AppConfig.account == null) {
					// Loads the account from the application when it is not yet set, because the
					// account is both stored on the job and used in the query below.
					AppConfig.account = LLKCApplication.getInstance().getAccount();
				}
				if(job==null) {
					return ;
				}
				
				// The collect action is reported to the server before the local write and does not
				// depend on it.
				new JobActionTask(job.jobId, sourceId, decode(24694, 12, 0)).execute();
				
				job.account=AppConfig.account;
				
				List<CompanyItem> collectList=null;
				
				// Selects the rows stored for this account; the where clause is the account
				// concatenated between two decode fragments.
				collectList=database.findAllByWhere(CompanyItem.class, decode(24647, 4, 17)+AppConfig.account+decode(24705, 12, 0));
				
				boolean same=false;
				
				// A null or empty result always saves. Otherwise a stored row with the same jobId
				// means the job was collected before, so it is updated rather than saved again.
				if(collectList==null||collectList.size()==0) {
					database.save(job);
				} else {
					for(int i=0;i<collectList.size();i++) {
						if(collectList.get(i).jobId.equals(job.jobId)) {
							same=true;
						}
					}
					
					if(same) {
						database.update(job);
					} else {
						database.save(job);
					}
				}
				
				ToastHelper.getInstance().showToast(JobDetailActivity.this, decode(694, 0, 0));
			}

			private static String decode(int valueKey, int lengthKey, int indexKey) {
				int pos = 0;
				// Builds 13 - lengthKey chars. The first is 24744 - valueKey, and each later char
				// subtracts ENCODED[index] and 2611 from the one before, reading from indexKey +
				// 4. decode(0, 7, 12), for example, gives 6 chars from entries 16 through 20.
				int value = 24744 - valueKey;
				short[] data = ENCODED;
				int length = 13 - lengthKey;
				int index = indexKey + 4;
				char[] chars = new char[length];
				int last = length - 1;
				if (data == null) {
					value = value + -last - 2611;
					index++;
				}
				while (true) {
					chars[pos] = (char) value;
					if (pos == last) {
						return new String(chars).intern();
					}
					pos++;
					value = value + -data[index] - 2611;
					index++;
				}
			}
		});

		reportLayout.setOnClickListener(new OnClickListener() {
			private static final byte[] ENCODED = {17, -128, 12, 41, 3, 15, -35, 0, 7, -7, 5, -8, -13, -7, 36, -35, 0, 7, -7,
					5};
			private static int seed = 221;

			@Override
			public void onClick(View v) {
				// Hands jobId and sourceId to ContactActivity2 under extra keys built by decode.
				Intent mintent = new Intent();
				// ENCODED[7] is 0, so the first key is decode(0, 0, 1); seed 221 & 3 = 1 makes the
				// second decode(1, 1, 0).
				byte idKey = ENCODED[7];
				mintent.putExtra(decode(idKey, idKey, idKey + 1).intern(), jobId);
				int sourceKey = seed & 3;
				mintent.putExtra(decode(sourceKey, sourceKey, ENCODED[7]).intern(), sourceId);
				mintent.setClass(JobDetailActivity.this, ContactActivity2.class);
				startActivity(mintent);
			}

			private static String decode(int indexKey, int lengthKey, int valueKey) {
				int pos = 0;
				// Builds lengthKey * 2 + 8 bytes starting at valueKey * 6 + 99, reading from
				// indexKey * 7 + 4. Each later byte subtracts the entry and 2. decode(1, 1, 0)
				// makes 10 bytes and reads entries 11 through 19, the last one.
				int length = lengthKey * 2 + 8;
				int index = indexKey * 7 + 4;
				int value = valueKey * 6 + 99;
				byte[] data = ENCODED;
				byte[] bytes = new byte[length];
				int last = length - 1;
				if (data == null) {
					value = last + -index - 2;
					index++;
				}
				while (true) {
					bytes[pos] = (byte) value;
					if (pos == last) {
						return new String(bytes, 0);
					}
					pos++;
					value = value + -data[index] - 2;
					index++;
				}
			}
		});

		shareRadioButton.setOnClickListener(new OnClickListener() {
			private static final byte[] ENCODED = {56, -77, 119, -78, -14, -10, 14, -16, -9, 17, -9, 3};
			private static int seed = 100;

			@Override
			public void onClick(View v) {
				// The dialog id from decode is the kind of string createCancelListener compares
				// against to wire the share dialog's message button.
				showDialog(decode(0, 0, 0).intern(), com.nortetix.llkc.R.layout.details_share_dialog, getSelf(), null, null);
			}

			private static String decode(int valueKey, int indexKey, int lengthKey) {
				byte[] data = ENCODED;
				// Builds lengthKey * 2 + 9 bytes from 115 - valueKey * 3. Each later byte adds the
				// next entry from indexKey * 4 + 4, plus 3. With zeros it reads entries 4 through
				// 11, the whole rest of the table.
				int value = 115 - valueKey * 3;
				int index = indexKey * 4 + 4;
				int pos = 0;
				int length = lengthKey * 2 + 9;
				byte[] bytes = new byte[length];
				int last = length - 1;
				if (data == null) {
					index++;
					value = last + value + 3;
				}
				while (true) {
					bytes[pos] = (byte) value;
					if (pos++ == last) {
						return new String(bytes, 0);
					}
					byte step = data[index];
					index++;
					value = value + step + 3;
				}
			}
		});

		phoneCallButton.setOnClickListener(new OnClickListener() {
			private static final byte[] ENCODED = {25, 54, -7, 57, 13, 9, -15, 15, 8, -5, -10, 11, 6, -7, 12, -13};
			private static int seed = 164;

			@Override
			public void onClick(View p1) {
				// Opens the phone dialog; createCancelListener puts phoneAdapter into its list
				// when the id matches.
				showDialog(decode(0, 0, 0).intern(), com.nortetix.llkc.R.layout.details_phonecall_dialog, getSelf(), null, null);
			}

			private static String decode(int indexKey, int lengthKey, int valueKey) {
				int pos = -1;
				// With zeros it makes 13 bytes starting at 115. Each later byte subtracts the next
				// entry, read from 4 through 15, and adds 2.
				int index = 4 - indexKey * 2;
				int length = lengthKey * 4 + 13;
				byte[] data = ENCODED;
				int value = 115 - valueKey * 4;
				byte[] bytes = new byte[length];
				int last = length - 1;
				if (data == null) {
					value = value + -last + 2;
					index++;
				}
				while (true) {
					pos++;
					bytes[pos] = (byte) value;
					if (pos == last) {
						return new String(bytes, 0);
					}
					value = value + -data[index] + 2;
					index++;
				}
			}
		});
		
		mainHomeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards this activity's own intent, extras included, to ActivityNavigator and
				// then closes this screen.
				ActivityNavigator.start(getApplicationContext(), getIntent());
				finish();
			}
		});

		nearButton.setOnClickListener(new OnClickListener() {
			private static final byte[] ENCODED = {0, -128, -79, -101, 82, 9, 18, -33, 14, 13, 22, -8, -6, 28, 2, 5, 32, 0, 5,
					12, 7, 10, 32, -4, 20, 15, -6, 27, -12, -7, 14, 11, 24, 2, 5, 32, 0, 6, 24};
			private static int seed = 165;

			@Override
			public void onClick(View p1) {
				
				if(job==null) {
					return ;
				}
				
				// ENCODED[25] is 15, so the call is decode(15, 31, 6) because 15 | 0x10 = 31 and
				// ENCODED[37] is 6.
				byte eventKey = ENCODED[25];
				MobclickAgent.onEvent(getSelf(),decode(eventKey, eventKey | 0x10, ENCODED[37]));

				// Missing or empty coordinates leave the global AppConfig values unchanged; a
				// string that Double.valueOf cannot parse throws NumberFormatException.
				if(job.getLat()!=null&&!job.getLat().equals("")) {
					AppConfig.latitude=Double.valueOf(job.getLat());
				}
				if(job.getLng()!=null&&!job.getLng().equals("")) {
					AppConfig.longitude=Double.valueOf(job.getLng());
				}
				
				// Reuses this activity's intent, so the extras read in onCreate travel to
				// NearJobsActivity along with the coordinates, the value 2 and the serialized job.
				Intent intent=getIntent();
				if(intent==null) {
					intent=new Intent();
				}
				byte latKey = ENCODED[0];
				intent.putExtra(decode(latKey, latKey | 0x26, -ENCODED[23]), job.getLat());
				byte lngKey = ENCODED[0];
				intent.putExtra(decode(lngKey, lngKey | 0x26, ENCODED[0] - 1), job.getLng());
				// seed 165 & 3 = 1; jobKey is -ENCODED[11] = 8, and 8 | 0x15 = 29.
				int typeKey = seed & 3;
				byte typeBase = ENCODED[0];
				intent.putExtra(decode(typeKey, typeBase, typeBase + 1), 2);
				
				Bundle bundle=new Bundle();
				int jobKey = -ENCODED[11];
				bundle.putSerializable(decode(jobKey, jobKey | 0x15, ENCODED[32] - 1), job);
				intent.putExtras(bundle);
				
				intent.setClass(getSelf(), NearJobsActivity.class);
				startActivity(intent);
			}

			private static String decode(int lengthKey, int valueKey, int indexKey) {
				// Builds lengthKey + 3 bytes starting at valueKey + 70. index moves before each
				// read, so the first entry used is ENCODED[indexKey + 6], and each later byte
				// subtracts it and adds 11.
				int length = lengthKey + 3;
				int pos = 0;
				byte[] data = ENCODED;
				int index = indexKey + 5;
				int value = valueKey + 70;
				byte[] bytes = new byte[length];
				int last = length - 1;
				if (data == null) {
					value = index + -last + 11;
				}
				while (true) {
					bytes[pos] = (byte) value;
					index++;
					if (pos++ == last) {
						return new String(bytes, 0).intern();
					}
					value = value + -data[index] + 11;
				}
			}
		});

		detailLayout = (LinearLayout) findViewById(com.nortetix.llkc.R.id.detail_layout);
		
		shareImageButton = (ImageButton) findViewById(com.nortetix.llkc.R.id.friends);
		
		shareImageButton.setVisibility(android.view.View.VISIBLE);
		shareImageButton.setImageResource(com.nortetix.llkc.R.drawable.btn_share);
		shareImageButton.setOnClickListener(new OnClickListener(){
			private static final short[] ENCODED = {108, 1, 61, -85, -1683, -1706, -1682, -1699, -1702, -1701, -1750, -1637,
					-1691, -1690, -1711, -1687, -1690, -1766, -1645, -1694, -1679, -1707, -1690, -1697, -1760, -1659,
					-1710, -1687, -1706, -1696, 10577, -13969, -1683, -1709, 25698, 7692, -18531, 15058, -12298, -2656,
					-2830, -13443, 18607, -11953, -24262, -1696, 22309, -5417, 308, -1680, -23974, -1675, -1703, -1679,
					-1709, -1683, -1706, -1682, -1699, -1702, -1701, -1750, -1637, -1691, -1690, -1711, -1687, -1690,
					-1766, -1641, -1677, -1700, -1698, -1713, -1747, -1658, -1711, -1677, -1700, -2555, -795, -22678,
					-1683, -1706, -1682, -1699, -1702, -1701, -1750, -1637, -1691, -1690, -1711, -1687, -1690, -1766,
					-1641, -1677, -1700, -1698, -1713, -1747, -1659, -1694, -1715, -1688, -1701, -1698, -1679, -1711,
					-1677, -1700, -1765, -1631, -1700, -1707, -1688, -1691, 24400, -2656, -2830, -25698};
			private static int seed = 142;

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				
				if(job==null) {
					return ;
				}
				
				// The drawing cache must be enabled and built before getDrawingCache, and
				// createBitmap copies the cached image.
				detailLayout.setDrawingCacheEnabled(true);   
				detailLayout.buildDrawingCache();							//不然拿出来的图片是为空的      
				Bitmap bitmap = Bitmap.createBitmap(detailLayout.getDrawingCache());
				
				// ENCODED[1] is 1, so actionKey is 0 and 0 | 0x41 = 65; seed 142 & 0x15 = 4.
				int actionKey = ENCODED[1] - 1;
				Intent intent = new Intent(decode(actionKey, actionKey | 0x41, 25));
				intent.setType(decode(105, 84, 9));

				intent.putExtra(decode(78, 65, 27), decode(47, 51, seed & 0x15));
				// Joins the job name, salary range, address, company and phone with decode
				// separators and appends AppConfig.shareLink. Null fields concatenate as the text
				// null.
				String shareContent = decode(114, 3, 4)
						+ job.name + decode(25, ENCODED[1] - 1, ENCODED[1] - 1) + job.salary_min + decode(25, 13, ENCODED[1] - 1) + job.salary_max + decode(41, ENCODED[1] - 1, (ENCODED[1] - 1) | 6)
						+ job.address + decode(25, ENCODED[1] - 1, ENCODED[1] - 1) + job.corporate_name + decode(25, ENCODED[1] - 1, ENCODED[1] - 1) + job.tel + decode(25, ENCODED[1] - 1, (ENCODED[1] - 1) | 0x10) + AppConfig.shareLink;
			
				intent.putExtra(decode(51, 65, 24), shareContent);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, decode(75, 20966, 3)));
				// The copied bitmap is recycled once the chooser has been started.
				ResourceUtils.recycleBitmap(bitmap);
			}

			private static String decode(int indexKey, int valueKey, int lengthKey) {
				short[] data = ENCODED;
				// Builds lengthKey + 1 chars starting at valueKey + 32. Each later char adds the
				// next entry from indexKey + 4, plus 1696. decode(75, 20966, 3), for example,
				// makes 4 chars from entries 79 through 81.
				int index = indexKey + 4;
				int pos = 0;
				int value = valueKey + 32;
				int length = lengthKey + 1;
				char[] chars = new char[length];
				int last = length - 1;
				if (data == null) {
					value = value + last + 1696;
					index++;
				}
				while (true) {
					chars[pos] = (char) value;
					if (pos++ == last) {
						return new String(chars).intern();
					}
					value = value + data[index] + 1696;
					index++;
				}
			}
		});
		
		backButton = (ImageButton) findViewById(com.nortetix.llkc.R.id.back);

		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so the dialog dismissal and list clearing there also
				// run for this button.
				onBackPressed();
			}


		});
	}
	
	
	@SuppressWarnings("deprecation")
	void bindJobData() {
		if(job==null){
			return ;
		}
		
		relatedJobs = job.getMlist();
		// One, two, or three or more related jobs show one, two or three rows; entries past the
		// third are not shown.
		if (relatedJobs != null && relatedJobs.size() > 0) {
			relatedIndex1 = 0;
			relatedIndex2 = 1;
			relatedIndex3 = 2;
			
			related1NameText = (TextView) findViewById(com.nortetix.llkc.R.id.details_job_related_01);
			related2NameText = (TextView) findViewById(com.nortetix.llkc.R.id.details_job_related_02);
			related3NameText = (TextView) findViewById(com.nortetix.llkc.R.id.details_job_related_03);

			related1PriceText = (TextView) findViewById(com.nortetix.llkc.R.id.details_job_related_01_price);
			related2PriceText = (TextView) findViewById(com.nortetix.llkc.R.id.details_job_related_02_price);
			related3PriceText = (TextView) findViewById(com.nortetix.llkc.R.id.details_job_related_03_price);

			related1Layout=(RelativeLayout) findViewById(com.nortetix.llkc.R.id.details_job_related01);
			related2Layout=(RelativeLayout) findViewById(com.nortetix.llkc.R.id.details_job_related02);
			related3Layout=(RelativeLayout) findViewById(com.nortetix.llkc.R.id.details_job_related03);

			related1NameText.setText(relatedJobs.get(relatedIndex1).getName());
			// When the minimum salary equals a fixed decode string, only the maximum is shown;
			// otherwise it shows the minimum, a one-char separator (28 - 27 = 1) and the maximum.
			related1PriceText.setText(decode(147, 27, 26328).equals(relatedJobs.get(relatedIndex1).getSalary_min())?relatedJobs.get(relatedIndex1).getSalary_max() : relatedJobs.get(relatedIndex1).getSalary_min()+decode(167, 27, 26331)+relatedJobs.get(relatedIndex1).getSalary_max());
			
			if(relatedJobs.size() == 1) {
				related2Layout.setVisibility(android.view.View.GONE);
				related3Layout.setVisibility(android.view.View.GONE);
			} else if(relatedJobs.size() == 2) {
				related2Layout.setVisibility(android.view.View.VISIBLE);
				related3Layout.setVisibility(android.view.View.GONE);
				related2NameText.setText(relatedJobs.get(relatedIndex2).getName());
				related2PriceText.setText(decode(147, 27, 26328).equals(relatedJobs.get(relatedIndex2).getSalary_min())?relatedJobs.get(relatedIndex2).getSalary_max() : relatedJobs.get(relatedIndex2).getSalary_min()+decode(167, 27, 26331)+relatedJobs.get(relatedIndex2).getSalary_max());
			} else {
				related2Layout.setVisibility(android.view.View.VISIBLE);
				related3Layout.setVisibility(android.view.View.VISIBLE);
				related2NameText.setText(relatedJobs.get(relatedIndex2).getName());
				related3NameText.setText(relatedJobs.get(relatedIndex3).getName());
				related2PriceText.setText(decode(147, 27, 26328).equals(relatedJobs.get(relatedIndex2).getSalary_min())?relatedJobs.get(relatedIndex2).getSalary_max() : relatedJobs.get(relatedIndex2).getSalary_min()+decode(167, 27, 26331)+relatedJobs.get(relatedIndex2).getSalary_max());
				related3PriceText.setText(decode(147, 27, 26328).equals(relatedJobs.get(relatedIndex3).getSalary_min())?relatedJobs.get(relatedIndex3).getSalary_max() : relatedJobs.get(relatedIndex3).getSalary_min()+decode(167, 27, 26331)+relatedJobs.get(relatedIndex3).getSalary_max());
							
			}

			// All three rows get listeners even when rows two and three are GONE; GONE views take
			// no clicks.
			related1Layout.setOnClickListener(new RelatedJobClickListener(com.nortetix.llkc.R.id.details_job_related01));
			related2Layout.setOnClickListener(new RelatedJobClickListener(com.nortetix.llkc.R.id.details_job_related02));
			related3Layout.setOnClickListener(new RelatedJobClickListener(com.nortetix.llkc.R.id.details_job_related03));
		} else {
			// With no related jobs, only the first row is filled, with fixed text, and
			// related1Layout has no click listener.
			related1Layout=(RelativeLayout) findViewById(com.nortetix.llkc.R.id.details_job_related01);
			// With no related jobs, the first row shows fixed text and has no listener.
			// ENCODED_STRINGS[0] is 22, so that text has 28 - 22 = 6 chars.
			related1Layout.setOnClickListener(null);
			related1NameText = (TextView) findViewById(com.nortetix.llkc.R.id.details_job_related_01);
			related1NameText.setText(decode(123, ENCODED_STRINGS[0], 134));
			related2Layout=(RelativeLayout) findViewById(com.nortetix.llkc.R.id.details_job_related02);
			related3Layout=(RelativeLayout) findViewById(com.nortetix.llkc.R.id.details_job_related03);
			
			related2Layout.setVisibility(android.view.View.GONE);
			related3Layout.setVisibility(android.view.View.GONE);
			
		}
		
		// Without a phone, a fixed decode text is used; otherwise a one-char separator is appended
		// to the phone. "".equals(null) is false, so a null tel falls through to the null check
		// and also gets the fixed text.
		String phone = ("".equals(job.getTel()) || job.getTel() == null) ? decode(16, 19, 26328): job.getTel() + decode(167, 27, 26332);
		
		// The share dialog's message button sends this text. It is rebuilt on each bind, so it
		// always names the job currently shown.
		smsPrefix = ResourceUtils.getStringSafe(getSelf(), com.nortetix.llkc.R.string.sms_info) + decode(0, 25, 2673) + job.getName()
				+ decode(SEED_KEY & 0xa, SEED_KEY >>> 2, 0) + job.getSalary_max()
				+ decode(SEED_KEY & 0xb8, 19, 1920) + AppConfig.shareLink;
		
		// The SMS row button in the phone list sends this text; a decode fragment in the resource
		// string is replaced by the job name.
		smsSuffix=ResourceUtils.getStringSafe(getSelf(), com.nortetix.llkc.R.string.sms_info2).replace(decode(87, 19, 26270), job.getName());

		
		String fabu_date = job.getFabu_date();
		titleText.setText(fabu_date + decode(17, 26, 4919));

		phoneNumbers = phone.split(decode(167, 27, 26332));

		jobNameText.setText(job.getName());
		
		// A new adapter on each bind; all instances read the phoneNumbers field, so a list still
		// holding an older one shows current numbers.
		phoneAdapter = new PhoneListAdapter(getSelf());

		salaryText.setText( decode(147, 27, 26328).equals(job.getSalary_min())?job.getSalary_max() : job.getSalary_min()+decode(167, 27, 26331)+job.getSalary_max());
		companyText.setText(job.getCorporate_name());
		contactsText.setText(job.getContacts_name());
		addressText.setText(job.getAddress());
		requirementsText.setText(job.getDemand());
		profileText.setText(job.getCompany());
		
	}
	
	
	
	private void unregister(String jobPhone) {
		// Logs an event, starts an activity for an action and a URI made of decode text followed
		// by jobPhone, and then reports the action. It reads job.jobId, so job must be set.
		MobclickAgent.onEvent(this,decode(167, 7, 26275));
		

		Intent intent = new Intent();
		// SEED_KEY 103 & 0xa = 2, and 2 | 0x66a5 = 26279, so the action comes from decode(192, 2,
		// 26279).
		int actionKey = SEED_KEY & 0xa;
		intent.setAction(decode(192, actionKey, actionKey | 0x66a5));
		intent.setData(Uri.parse(decode(135, 24, 26260) +jobPhone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
		new JobActionTask(job.jobId, sourceId, decode(167, 27, 26327)).execute();
	}

	private void sendSms(String smsContent, String jobPhone) {
		// jobPhone may be empty, as the share dialog passes "", which leaves only the decode
		// prefix in the URI. smsContent goes in under a decode extra key.
		Uri smsToUri = Uri.parse(decode(147, ENCODED_STRINGS[0], 26261) + jobPhone);
		Intent mIntent = new Intent();
		mIntent.setAction(decode(59, 0, 26279));
		mIntent.setData(smsToUri);
		mIntent.putExtra(decode(118, 20, 26261), smsContent);
		startActivity(mIntent);
		
		new JobActionTask(job.jobId, sourceId, decode(167, 27, 26325)).execute();
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as register, so the pair with onPageEnd in onPause times this
		// screen.
		MobclickAgent.onPageStart(decode(8, ENCODED_STRINGS[0] - 1, 26276));
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(decode(8, ENCODED_STRINGS[0] - 1, 26276));
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		
		if(progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog=null;
		}
		
		// Clears the related list before closeActivity, which gets the same name used in register.
		if(relatedJobs!=null){
			relatedJobs.clear();
		}
		
		closeActivity(decode(8, ENCODED_STRINGS[0] - 1, 26276));
		super.onBackPressed();
	}

	class LoadJobTask extends AsyncTask<Object, Object, CompanyItem> {
		/**
		 * These fields shadow the activity's. keyword here holds the sourceId given to the
		 * constructor, while the activity's own keyword and city are read directly.
		 */
		String jobId, keyword;

		public LoadJobTask(String jobid, String sourceid) {
			jobId = jobid;
			keyword = sourceid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(progressDialog == null) {
				progressDialog = new ProgressDialog(JobDetailActivity.this);
			}
			// Cancelable, so the user can dismiss the dialog while the fetch keeps running.
			progressDialog.setCancelable(true);
			progressDialog.setMessage(ResourceUtils.getStringSafe(JobDetailActivity.this, com.nortetix.llkc.R.string.load_ing));
			progressDialog.show();
		}

		protected CompanyItem loadInBackground(Object... params) {
			// Any exception is printed and becomes null, which applyResult treats as no update, so
			// a failed fetch leaves the job on screen unchanged.
			try {
				return UpdateApi.getInstance(JobDetailActivity.this).fetchCompany(AppConfig.account, AppConfig.token, keyword, jobId, JobDetailActivity.this.keyword==null?"":JobDetailActivity.this.keyword, JobDetailActivity.this.city==null?"":JobDetailActivity.this.city);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		      @Override
		      protected CompanyItem doInBackground(Object[] params) {
		          return loadInBackground( params);
		      }

		      @Override
		      protected void onPostExecute(CompanyItem result) {
		          applyResult(result);
		      }

		protected void applyResult(CompanyItem results) {
			setProgressBarIndeterminateVisibility(false);
			
			// Nulling the dialog lets the next LoadJobTask build a new one.
			if(progressDialog !=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			if(results == null){
				return ;
			}
			// Runs on the main thread through onPostExecute; the rebind goes through handler
			// message 1.
			job=results;
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Reports one action on a job, with the action code built by decode at each call site. Nothing
	 * but super.onPostExecute receives the Boolean result.
	 */
	class JobActionTask extends AsyncTask<Object, Object, Boolean> {
		String jobId, keyword, action;

		public JobActionTask(String jobid, String sourceid, String Action) {
			jobId = jobid;
			keyword = sourceid;
			action=Action;
		}

		protected Boolean loadInBackground(Object[] params) {
			Boolean res = false;
			// Only JSONException is caught here, and it maps to false; keyword and city are passed
			// even when null.
			try {
				res = UpdateApi.getInstance(JobDetailActivity.this).submitReport(jobId, keyword, action, JobDetailActivity.this.keyword, JobDetailActivity.this.city);
			} catch (JSONException e) {
				res=false;
				e.printStackTrace();
			}
			return res;
		}

		      @Override
		      protected Boolean doInBackground(Object[] params) {
		          return loadInBackground( params);
		      }

		      @Override
		      protected void onPostExecute(Boolean result) {
		          handleResult(result);
		      }

		protected void handleResult(Boolean res) {
			super.onPostExecute(res);
		}
	}
	

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	class PhoneListAdapter extends BaseAdapter
	{
		private static final byte[] ENCODED = {83, 127, -13, 15};
		private static int seed = 37;
		LayoutInflater inflater;
		PhoneViewHolder holder;
		
		public PhoneListAdapter(Context context) {
			inflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// phoneNumbers must have been filled by bindJobData before the list is shown.
			return phoneNumbers.length;
		}

		@Override
		public Object getItem(int p1) {
			return phoneNumbers[p1];
		}

		@Override
		public long getItemId(int p1) {
			return p1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView==null){
				holder=new PhoneViewHolder();
				
				convertView = inflater.inflate(com.nortetix.llkc.R.layout.detail_phone_item, null);
				
				holder.phoneText=(TextView) convertView.findViewById(com.nortetix.llkc.R.id.detail_list_phone);
				holder.telButton=(LinearLayout) convertView.findViewById(com.nortetix.llkc.R.id.tel_button);
				holder.smsButton=(LinearLayout) convertView.findViewById(com.nortetix.llkc.R.id.sms_button);
				
				convertView.setTag(holder);
			} else {
				holder=(PhoneViewHolder) convertView.getTag();
			}

			// decode(0, 0, 0) gives one char (1 - 0 * 3). A number starting with it gets no SMS
			// button or divider line, and any other number shows both again, since rows are
			// recycled.
			if(decode(0, 0, 0).intern().equals(phoneNumbers[position].substring(0, 1))){
				holder.smsButton.setVisibility(android.view.View.GONE);
				convertView.findViewById(com.nortetix.llkc.R.id.detail_list_line).setVisibility(android.view.View.GONE);
			} else {
				convertView.findViewById(com.nortetix.llkc.R.id.detail_list_line).setVisibility(android.view.View.VISIBLE);
				holder.smsButton.setVisibility(android.view.View.VISIBLE);
			}
			
			holder.phoneText.setText(phoneNumbers[position]);
			// New listeners are made on each call so a recycled row acts on its current position.
			holder.telButton.setOnClickListener(new CallClickListener(position));
			holder.smsButton.setOnClickListener(new SmsClickListener(position));
			return convertView;
		}

		private static String decode(int lengthKey, int valueKey, int indexKey) {
			// Builds 1 - lengthKey * 3 bytes starting at 48 - valueKey * 4, adding entries from 4
			// - indexKey * 2. The only call uses zeros, which makes one byte and reads nothing.
			int value = 48 - valueKey * 4;
			int length = 1 - lengthKey * 3;
			byte[] data = ENCODED;
			int index = 4 - indexKey * 2;
			int pos = 0;
			byte[] bytes = new byte[length];
			if (data == null) {
				value += length;
				index++;
			}
			while (true) {
				int current = pos;
				pos++;
				bytes[current] = (byte) value;
				if (pos == length) {
					return new String(bytes, 0);
				}
				value += data[index];
				index++;
			}
		}

		final class PhoneViewHolder {
			TextView phoneText;
			LinearLayout telButton,smsButton;
		}
		
		class CallClickListener implements OnClickListener {
			private int position;
			
			CallClickListener(int position) {
				this.position=position;
			}
			
			@Override
			public void onClick(View p1) {
				// Dials through unregister with the number at this row's position.
				if(p1.getId()==holder.telButton.getId()){
					unregister(phoneNumbers[position]);
				}
			}
		}
		
		class SmsClickListener implements OnClickListener {
			private static final byte[] ENCODED = {3, -20, 34, 17, -17, 9, 6, -21, 11, 6, -1, 4, 1, -21, 20, -6, 6};
			private static int seed = 19;
			private int position;
			
			SmsClickListener(int position) {
				this.position=position;
			}
			
			@Override
			public void onClick(View p1) {
				if(p1.getId()==holder.smsButton.getId()){
					// ENCODED[12] is 1, so all three decode arguments are 0, giving 15 bytes from
					// entries 3 through 16.
					int eventKey = ENCODED[12] - 1;
					MobclickAgent.onEvent(getSelf(),decode(eventKey, eventKey, eventKey).intern());
					// Sends smsSuffix, the resource text carrying the job name, to the number in
					// this row.
					sendSms(smsSuffix, phoneNumbers[position]);
				}
			}

			private static String decode(int valueKey, int lengthKey, int indexKey) {
				byte[] data = ENCODED;
				int pos = 0;
				int index = 3 - indexKey * 3;
				int length = lengthKey * 3 + 15;
				int value = 101 - valueKey * 3;
				byte[] bytes = new byte[length];
				int last = length - 1;
				if (data == null) {
					value = last + value;
					index++;
				}
				while (true) {
					bytes[pos] = (byte) value;
					if (pos++ == last) {
						return new String(bytes, 0);
					}
					value += data[index];
					index++;
				}
			}
		}
	}


	@Override
	public void setupListener(AlertDialog ad, int rid, String dialog_id, String sourceid) {

	}

	@Override
	public void bindListener(AlertDialog ad, int rid, String dialog_id, String sourceid) {

	}

	@Override
	public OnClickListener createListener(AlertDialog ad, int rid,
			String dialog_id) {
		return null;
	}

	@Override
	public OnClickListener createCancelListener(final AlertDialog ad, int rid, String dialog_id) {
		if(decode(SEED_KEY & 0x1db, 19, 26261).equals(dialog_id)){
			ad.findViewById(com.nortetix.llkc.R.id.details_share_msg).setOnClickListener(new OnClickListener() {
				private static final byte[] ENCODED = {3, -20, 34, -17, 17, -9, -6, 21, -11, -6, 1, -4, -1, 21, -20, 6, -6, 0,
						11, 7, -17, 13};
				private static int seed = 12;

				@Override
				public void onClick(View v) {
					// ENCODED[17] is 0; decode(0, 0, 0) makes 20 bytes, moving index before each
					// read, so it reads entries 3 through 21.
					byte eventKey = ENCODED[17];
					MobclickAgent.onEvent(getSelf(),decode(eventKey, eventKey, eventKey).intern());
					// Sends smsPrefix without a recipient and then closes the dialog.
					sendSms(smsPrefix, "");
					ad.cancel();
				}

				private static String decode(int valueKey, int indexKey, int lengthKey) {
					byte[] data = ENCODED;
					int pos = 0;
					int index = 2 - indexKey * 2;
					int value = 101 - valueKey * 4;
					int length = lengthKey * 3 + 20;
					byte[] bytes = new byte[length];
					if (data == null) {
						value = index + -length;
					}
					while (true) {
						bytes[pos] = (byte) value;
						if (++pos == length) {
							return new String(bytes, 0);
						}
						index++;
						value += -data[index];
					}
				}
			});
		} else if(decode(79, 15, 26261).equals(dialog_id)){
			phoneListView=(ListView)ad.findViewById(com.nortetix.llkc.R.id.dialog_phonecall_listview);
			// Uses the adapter from the last bind with a job; if no bind got a job, phoneAdapter
			// is still null.
			phoneListView.setAdapter(phoneAdapter);
		}
	
		return null;
	}

	// Decodes a string constant from ENCODED_STRINGS.
	private static String decode(int indexKey, int lengthKey, int valueKey) {
		// Builds 28 - lengthKey chars. The first is 26376 - valueKey, and each later char adds
		// ENCODED_STRINGS[index] and 805, with index starting at 195 - indexKey and moving before
		// each read. decode(8, 21, 26276), for example, gives 7 chars read from entries 188
		// through 193.
		int value = 26376 - valueKey;
		short[] data = ENCODED_STRINGS;
		int length = 28 - lengthKey;
		int index = 195 - indexKey;
		int pos = 0;
		char[] chars = new char[length];
		int last = length - 1;
		if (data == null) {
			value = index + value + 805;
		}
		while (true) {
			chars[pos] = (char) value;
			if (pos++ == last) {
				return new String(chars).intern();
			}
			index++;
			value = value + data[index] + 805;
		}
	}

	/**
	 * Read by the outer decode. Its first entry, 22, is also used as a key argument.
	 */
	private static final short[] ENCODED_STRINGS = {22, -60, -49, 71, -792, -815, -791, -808, -811, -810, -859, -746, -800, -799,
			-820, -796, -799, -875, -754, -803, -788, -816, -799, -806, -869, -783, -800, -813, -794, -788, -822, -796,
			-799, -826, -794, -799, -806, -801, -804, -826, -784, -824, -795, -811, -794, -813, -798, -806, -814, -811,
			-799, -804, -810, -858, -810, -822, -772, -807, -814, -800, -812, -820, -798, -855, -799, -794, -800, -843,
			-772, -807, -814, -800, -812, -967, 3571, -10410, 2047, -4207, -811, -799, -825, -802, -792, -816, -784,
			-788, -822, -796, -799, -826, -794, -799, -806, -801, -804, -826, -785, -821, -807, -792, -800, -818, -796,
			-816, -787, -805, -804, -802, -813, -800, -818, -808, -784, -816, -794, -813, -812, -816, -812, -788, -818,
			-811, -798, -793, -814, -809, -796, -815, -790, -816, -812, -788, -818, -811, -785, -811, -799, -792, -815,
			-791, -808, -811, -810, -859, -746, -800, -799, -820, -796, -799, -875, -754, -803, -788, -816, -799, -806,
			-869, -768, -819, -796, -815, -789, -810, 11605, -16159, -1997, -21369, -30283, -11846, 1019, 3073, -796,
			-816, -787, -805, -809, -806, -814, 1805, -804, -806, -808, -801, -804, -802, -802, -813, -804, -790, -824,
			-797, -802, -798, 7037, 30283, -4207, -21336};
	/**
	 * Mixed with masks and shifts to form decode arguments; 103 >>> 2 = 25, for example.
	 */
	private static int SEED_KEY = 103;
	
	public class RelatedJobClickListener implements OnClickListener {

		/**
		 * Holds a view id, not a list position; the switch maps each row id to relatedIndex1, 2 or
		 * 3.
		 */
		int index;

		public RelatedJobClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// job is cleared first, so an id matching no case leaves it null and the handlers that
			// check job then return early.
			job=null;
			switch (index) {
			case com.nortetix.llkc.R.id.details_job_related01:
				job=relatedJobs.get(relatedIndex1); 
				// jobId must be updated too, because the reload for message 3 fetches by jobId.
				jobId=relatedJobs.get(relatedIndex1).getJobId();
				handler.sendEmptyMessage(3);
				break;
			case com.nortetix.llkc.R.id.details_job_related02:
				job=relatedJobs.get(relatedIndex2);  
				jobId=relatedJobs.get(relatedIndex2).getJobId();
				handler.sendEmptyMessage(3);
				break;
			case com.nortetix.llkc.R.id.details_job_related03:
				job=relatedJobs.get(relatedIndex3);  
				jobId=relatedJobs.get(relatedIndex3).getJobId();
				handler.sendEmptyMessage(3);
				break;
			}

		}
	}

}
