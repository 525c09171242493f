/*
 * Builds a job-search home screen with a banner carousel, seven hot-channel buttons and a set of
 * tiles that open other pages. onCreate lays the page out from whatever JobRepository already
 * caches, then asks the application for a location. The location callback starts two AsyncTasks
 * whose results replace JobRepository's banners and hot channels and redraw those parts of the
 * page. A scheduler started in onStart and shut down in onStop advances the carousel every three
 * seconds by posting to a main-thread Handler. Most tiles check the network and isCityAvailable()
 * first; a missing city opens a prompt whose button launches the area picker with request code
 * 101, and onActivityResult then switches the city and reloads both lists.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * The static instance field points at the most recent home page, and the same object serves as its
 * own dialog listener through the createCancelListener and getSelf overrides at the end.
 */
public class HomeActivity extends BaseActivity implements PageRefresher {
	public static final String pageName = "home";
    /**
     * Step table for the outer decode(): each entry read, minus 10217, is added to the running
     * character value; elements 0 and 3 are also read directly as seed numbers.
     */
    private static final short[] STRING_DATA = {28, 64, 118, 4, 10234, 10200, 10226, 10223, 10196, 10238, 10202, 10231, 10218,
            10230, 10207, 10231, 10214, 10211, 10212, 10163, 10276, 10222, 10223, 10202, 10226, 10223, 10147, 10270,
            10215, 10236, 10202, 10219, 10225, 10220, 10224, 10142, 10243, 10224, 10215, 10209, 11998, 20498, -2416,
            5748, 21770, 10100, -22503, -19244, 1202, 9998, 16213, 10100, 14938, 5642, 19197, 5888, 22503, 10222, 10209,
            10226, 10224, 10215, 10209, 10204, 10225, 10230, 10207, 10231, 10214, 10211, 10212, 10163, 10276, 10222,
            10223, 10202, 10226, 10223, 10147, 10268, 10219, 10234, 10206, 10223, 10216, 10153, 10248, 10205, 10225,
            10222};
    /**
     * Only ever read as STRING_SEED >>> 2, a seed passed to decode() in onCreate and onResume.
     */
    private static int STRING_SEED = 244;
    long startTime;
    long endTime;
    int loadCount = 0;
    private ViewPager viewPager;//广告条
    private TextView titleText;//广告条的标题
    private TextView positionText;//百度地图定位的位置
    private TextView popText;
    private TextView nearJobText;
    private TextView refreshText;
    /**
     * Written from two threads: AutoScrollTask advances it on the scheduler thread, and
     * PageChangeListener sets it on the main thread when the user swipes, so auto-scroll carries
     * on from the page the user picked.
     */
    private int currentPage = 0;//页面索引
    /**
     * One ImageView per banner, kept in step with bannerNames; both lists are rebuilt together in
     * updateBanners and read by index in the adapter and the page listener.
     */
    private List<ImageView> bannerViews;//广告条的图片
    private ArrayList<String> bannerNames = new ArrayList<String>();
    BannerPagerAdapter bannerAdapter;
    private PageIndicator pointLayout; //广告条，焦点
    /**
     * Replaced with a fresh executor in every onStart and shut down in every onStop, because a
     * shut-down executor accepts no new tasks.
     */
    private ScheduledExecutorService scheduler;//广告条的调度员
    
    /**
     * Matched by index to hotButtons, so button i shows hot channel i; with seven ids, channels
     * past the seventh are never shown.
     */
    private int[] hotButtonIds = {
    		R.id.home_hotsearch_button1,
    		R.id.home_hotsearch_button2,
    		R.id.home_hotsearch_button3,
    		R.id.home_hotsearch_button4,
    		R.id.home_hotsearch_button5,
    		R.id.home_hotsearch_button6,
    		R.id.home_hotsearch_button7,
    };
    
    private Button[] hotButtons = new Button[7];
    public LoadingDialog progressDialog;
	/**
	 * Each finished load task decrements this, and the progress dialog is dismissed once it
	 * reaches zero or below and the dialog is showing.
	 */
	public int pendingTasks;//需要同步请求的一些任务
	public static HomeActivity instance;
    
    /**
     * Pager changes must happen on the main thread, so AutoScrollTask only updates currentPage and
     * sends message 1, and this handler calls setCurrentItem; any other message code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    viewPager.setCurrentItem(currentPage);
                    break;
            }
        }
    };
    
    /**
     * 定位的监听器
     */
    LLKCApplication.LocationCallback locationListener = new LLKCApplication.LocationCallback() {
        // Step table for this callback's decode(); each entry read is subtracted from the running
        // byte value.
        private static final byte[] DATA = {38, -60, 16, -80};
        private static int SEED = 205;
		
		@Override
		public void onLocation(BDLocation amapLocation, String city, String locString, double lon, double lat) {
			new HotListLoadTask().execute();
			new ChannelLoadTask(city).execute();
			if (!TextUtils.isEmpty(city)) {
				((LLKCApplication)getApplication()).clearLocationCallback();
			}
			
            if (AppConfig.locatedCity != null && !AppConfig.locatedCity.equals("")) {
            	// Names of three characters or fewer are used whole, so a two-character city is
            	// shown as is, while a longer one is cut to its first three.
            	String pt = AppConfig.locatedCity.length() > 3? AppConfig.locatedCity.substring(0, 3):AppConfig.locatedCity;
            	// The short city name sits between two decoded pieces of text, the prefix from
            	// decode(0, 0, 1) and the suffix from decode(0, 0, 0).
            	nearJobText.setText(decode(0, 0, 1).intern() + pt + decode(0, 0, 0).intern());
            }
		}

        // Produces lengthSeed * 2 + 1 bytes. The first byte is 41 - valueSeed, and each later byte
        // subtracts the next DATA entry, starting at index 4 - indexSeed * 2. new String(out, 0)
        // turns each byte into a char with a zero high byte. With lengthSeed 0, as in both calls
        // here, the result is one character and DATA is never read.
        private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
            byte[] data = DATA;
            int pos = 0;
            int length = lengthSeed * 2 + 1;
            int index = 4 - indexSeed * 2;
            int value = 41 - valueSeed;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                int previous = index;
                index++;
                value = previous + -last;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                byte step = data[index];
                index++;
                value += -step;
            }
        }
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LLKCApplication application = LLKCApplication.getInstance();
        int eventSeed = STRING_SEED >>> 2;
        // Records an analytics event against the application context before any layout work, so it
        // is sent even if layout inflation fails afterwards.
        MobclickAgent.onEvent(application, decode(25979, eventSeed, eventSeed & 0xb));
        Log.e(decode(25975, 8, 3), decode(4629, 11, 3));
        int pageSeed = STRING_DATA[3] + 1;
        // The key passed to register() is built the same way as the page name in onResume and
        // onPause.
        register(decode(25976, pageSeed, pageSeed - 2), getSelf());
        // Turns off the analytics library's automatic activity timing, so this page is timed only
        // by the onPageStart and onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        // Must come before initViews(), which finds every view by id in this layout.
        setContentView(R.layout.home);
        // Set before the location request, so the callbacks and tasks it triggers can already
        // reach this page through instance.
        instance = this;
        // Without a network the page still builds from whatever JobRepository already holds.
        if (!LLKCApplication.getInstance().isNetworkAvailable()) {
            showNoNetworkToast();
        }
        initViews();
        // Requested last so nearJobText and the other views exist before onLocation can write to
        // them.
        application.requestLocation(locationListener);
    }
    
    /** After login or logout, the hot channels and banners that logout cleared are loaded again. */
    public void refresh() {
        reload();
    }

    /**
     * 重新加载热门频道和广告条
     */
    public void reload() {
    	// Each list is fetched again only when it is empty. reload() runs on every onResume, so an
    	// empty list triggers a new request on each resume, while cached banners only get the
    	// adapter notified.
    	if (JobRepository.hotChannels.size() == 0) {
			new ChannelLoadTask(AppConfig.city).execute();
		}
    	if (JobRepository.banners.size() == 0) {
			new HotListLoadTask().execute();
		} else {
			bannerAdapter.notifyDataSetChanged();
		}
	}

    /**
     * 布局其他内容
     */
    private void initViews() {
    	
    	// Binds each button by index to hotButtonIds; updateHotButtons retries any that came back
    	// null.
    	for (int i = 0; i < hotButtons.length; i++) {
			hotButtons[i] = (Button) findViewById(hotButtonIds[i]);
		}
    	
    	nearJobText = (TextView) findViewById(R.id.home_nearjob_tv_cur);
    	
    	popText = (TextView) findViewById(R.id.home_tv_pop);
    	
    	// The value from getPickedCity() becomes the current city here, and onActivityResult stores
    	// the picked city back with setPickedCity(), so the two stay paired.
    	if (LLKCApplication.getInstance().getPickedCity() != null) {
			AppConfig.city = LLKCApplication.getInstance().getPickedCity();
			
			// The pop notice is shown and popTimer resumed; the timer's onFinish hides the notice
			// again.
			popText.setVisibility(View.VISIBLE);
			popText.setText(ResourceUtils.getStringSafe(getSelf(), R.string.home_pop1) + AppConfig.city + ResourceUtils.getStringSafe(getSelf(), R.string.home_pop2));
			popTimer.resume();
		}
    	
    	refreshText = (TextView) findViewById(R.id.home_tv_refresh);
    	
    	// Offline at start-up, the refresh hint is shown, and refreshTimer.onFinish hides it
    	// again.
    	if (!LLKCApplication.getInstance().isNetworkAvailable()) {
    		refreshText.setVisibility(View.VISIBLE);
    		refreshTimer.resume();
		}
    	
    	positionText = (TextView)findViewById(R.id.home_title_tv_position);
    	if (AppConfig.city != null) {
    		// Same three-character cut as the nearby text; for example, a four-character city name
    		// shows its first three characters.
    		String shortname = AppConfig.city.substring(0, AppConfig.city.length() > 3? 3:AppConfig.city.length());
        	positionText.setText(shortname);
		}
        // Opens the area picker with request code 101 when the current city is supported. Unlike
        // the other tiles it does not check the network, and the picked city comes back through
        // onActivityResult.
        findViewById(R.id.home_title_position).setOnClickListener(new View.OnClickListener() {
            private static final byte[] DATA = {62, -51, 79, -101, 18, -16, 10, 7, -20, 5, 19, 0, -16, 7, 12, 6, 6, -8,
                    -10};
            private static int SEED = 172;

            public void onClick(View v) {
            	if (!isCityAvailable()) {
					showLocationPrompt();
					return;
				}
                Intent intent = new Intent(getBaseContext(), AreaPickerActivity.class);
                // The extra's key is decoded from seeds derived from DATA[11], and the value is
                // the integer 1.
                int keySeed = DATA[11] + 1;
                byte keyOffset = DATA[11];
                intent.putExtra(decode(keySeed, keyOffset, keyOffset | 0xb).intern(), 1);
            	startActivityForResult(intent, 101);
                byte eventOffset = DATA[11];
                int eventSeed = eventOffset + 1;
            	MobclickAgent.onEvent(getSelf(), decode(eventOffset, eventSeed, -eventSeed).intern());
            }

            // Length is lengthSeed * 9 + 4 and the first byte is valueSeed * 15 + 101. index is
            // raised before each write, so the first step read is DATA[indexSeed + 5], and each
            // step adds that entry minus one.
            private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
                int pos = 0;
                int length = lengthSeed * 9 + 4;
                int index = indexSeed + 4;
                byte[] data = DATA;
                int value = valueSeed * 15 + 101;
                byte[] out = new byte[length];
                if (data == null) {
                    value = length + index - 1;
                }
                while (true) {
                    index++;
                    out[pos++] = (byte) value;
                    if (pos == length) {
                        return new String(out, 0);
                    }
                    value = value + data[index] - 1;
                }
            }
        });
        findViewById(R.id.home_title_seach).setOnClickListener(new View.OnClickListener() {
            private static final byte[] DATA = {57, -8, 106, 93, 17, -17, 9, 6, -21, 2, 11, 0, -2, 5, -13, -3, 20, -14, -4,
                    17, -15, 5};
            private static int SEED = 74;

            // The search page needs only the network; unlike most other tiles it does not check
            // the city.
            public void onClick(View v) {
                if (!LLKCApplication.getInstance().isNetworkAvailable()) {
					showNoNetworkToast();
					return;
				}
                
            	SearchJobActivity.start(getSelf(), null);
                byte eventOffset = DATA[11];
            	MobclickAgent.onEvent(getSelf(), decode(eventOffset, eventOffset, eventOffset).intern());
            }

            // Length is 19 - lengthSeed * 3 and the first byte is valueSeed * 3 + 101. Steps are
            // added unchanged, starting at DATA[4 - indexSeed * 3].
            private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
                int value = valueSeed * 3 + 101;
                int index = 4 - indexSeed * 3;
                int pos = 0;
                byte[] data = DATA;
                int length = 19 - lengthSeed * 3;
                byte[] out = new byte[length];
                if (data == null) {
                    value += index++;
                }
                while (true) {
                    out[pos++] = (byte) value;
                    if (pos == length) {
                        return new String(out, 0);
                    }
                    byte step = data[index];
                    index++;
                    value += step;
                }
            }
        });
        HorizontalScrollView hs = (HorizontalScrollView) findViewById(R.id.home_horizontalscrollv);
        final ImageView hs_arrow_left = (ImageView) findViewById(R.id.home_hs_arrowleft);
        final ImageView hs_arrow_right = (ImageView) findViewById(R.id.home_hs_arrowright);
        // On each drag the arrows swap according to whether the content's right edge is within 2
        // px of the visible edge. For example, content 1000 px wide in a 400 px view scrolled to
        // 598 gives 1000 <= 1000, so the left arrow shows and the right one hides. Returning false
        // lets the scroll view go on scrolling.
        hs.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					HorizontalScrollView hs = (HorizontalScrollView) v;
					int leftWidth = hs.getChildAt(0).getMeasuredWidth();
					if (leftWidth <= hs.getScrollX() + hs.getWidth() + 2) {
						hs_arrow_left.setVisibility(View.VISIBLE);
						hs_arrow_right.setVisibility(View.INVISIBLE);
					} else {
						hs_arrow_left.setVisibility(View.INVISIBLE);
						hs_arrow_right.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
				
				return false;
			}
		});
        findViewById(R.id.home_layout_employ).setOnClickListener(new View.OnClickListener() {
            private static final byte[] DATA = {91, 63, -24, 72, 17, -17, 9, 6, -21, 17, -1, -3, -3, -6, 22};
            private static int SEED = 197;

            // Checks the network, then the city, before opening the employment policy page; either
            // failure returns before the analytics event.
            public void onClick(View v) {
            	if (!LLKCApplication.getInstance().isNetworkAvailable()) {
					showNoNetworkToast();
					return;
				}
            	if (!isCityAvailable()) {
					showLocationPrompt();
					return;
				}
            	
            	EmploymentPolicyActivity.start(getSelf(), null);
                int eventSeed = DATA[10] + 1;
            	MobclickAgent.onEvent(getSelf(), decode(eventSeed, eventSeed, eventSeed).intern());
            }

            // Index starts at indexSeed * 3 + 4, the first byte is valueSeed * 3 + 101 and the
            // length is lengthSeed * 4 + 12; each step adds the next DATA entry.
            private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
                int index = indexSeed * 3 + 4;
                byte[] data = DATA;
                int value = valueSeed * 3 + 101;
                int pos = 0;
                int length = lengthSeed * 4 + 12;
                byte[] out = new byte[length];
                int last = length - 1;
                if (data == null) {
                    int previous = index;
                    index++;
                    value = previous + value;
                }
                while (true) {
                    out[pos] = (byte) value;
                    if (pos == last) {
                        return new String(out, 0);
                    }
                    pos++;
                    byte step = data[index];
                    index++;
                    value += step;
                }
            }
        });
        findViewById(R.id.home_layout_jobfair).setOnClickListener(new View.OnClickListener() {
            private static final byte[] DATA = {21, -2, -100, 95, 19, -15, 11, 8, -19, 13, 7, -11, 6, -3, 10, 11};
            private static int SEED = 126;

            public void onClick(View v) {
            	if (!LLKCApplication.getInstance().isNetworkAvailable()) {
					showNoNetworkToast();
					return;
				}
            	if (!isCityAvailable()) {
					showLocationPrompt();
					return;
				}
            	
            	startActivity(new Intent(getSelf(), JobFairActivity.class));
            	// With all seeds zero, decode() builds a 13-character event name by walking DATA
            	// from index 4.
            	MobclickAgent.onEvent(getSelf(), decode(0, 0, 0).intern());
            }

            // Each step adds the next DATA entry minus two. pos starts at -1 and is raised before
            // each write, so out[0] still gets the first value.
            private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
                int length = lengthSeed * 2 + 13;
                int value = 101 - valueSeed * 4;
                int index = 4 - indexSeed * 4;
                byte[] data = DATA;
                int pos = -1;
                byte[] out = new byte[length];
                int last = length - 1;
                if (data == null) {
                    value = index + last - 2;
                    index++;
                }
                while (true) {
                    pos++;
                    out[pos] = (byte) value;
                    if (pos == last) {
                        return new String(out, 0);
                    }
                    value = value + data[index] - 2;
                    index++;
                }
            }
        });
        findViewById(R.id.home_layout_newsomething).setOnClickListener(new View.OnClickListener() {
            private static final byte[] DATA = {45, 3, -85, -57, 19, -15, 11, 8, -19, 17, 3, 9, -15, 9, 10, 7};
            private static int SEED = 49;

            public void onClick(View v) {
                if (!LLKCApplication.getInstance().isNetworkAvailable()) {
					showNoNetworkToast();
					return;
				}
            	if (!isCityAvailable()) {
					showLocationPrompt();
					return;
				}
            	
            	NewJobsActivity.start(getSelf(), null);
            	MobclickAgent.onEvent(getSelf(), decode(0, 0, 0).intern());
            }

            // Same shape as the job fair decoder except for the first value: length lengthSeed * 2
            // + 13, first byte 101 - valueSeed * 3, and steps of DATA entry minus two from index
            // indexSeed * 3 + 4.
            private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
                int pos = 0;
                int index = indexSeed * 3 + 4;
                int length = lengthSeed * 2 + 13;
                byte[] data = DATA;
                int value = 101 - valueSeed * 3;
                byte[] out = new byte[length];
                int last = length - 1;
                if (data == null) {
                    value = last + index - 2;
                    index++;
                }
                while (true) {
                    out[pos] = (byte) value;
                    if (pos == last) {
                        return new String(out, 0);
                    }
                    pos++;
                    value = value + data[index] - 2;
                    index++;
                }
            }
        });
        findViewById(R.id.home_layout_train).setOnClickListener(new View.OnClickListener() {
            private static final byte[] DATA = {26, 117, -8, -77, 18, -16, 10, 7, -20, 8, 4, 6, -9, 20, -7, 4, -6};
            private static int SEED = 229;

            public void onClick(View v) {
                if (!LLKCApplication.getInstance().isNetworkAvailable()) {
					showNoNetworkToast();
					return;
				}
                if (!isCityAvailable()) {
					showLocationPrompt();
					return;
				}
            	
            	FindTrainingActivity.start(getSelf(), null);
            	MobclickAgent.onEvent(getSelf(), decode(0, 0, 0).intern());
            }

            // index starts one below 4 - indexSeed * 2 and is raised before each read, so with
            // seed zero the first step read is DATA[4]; each step adds the entry minus one over
            // lengthSeed * 4 + 14 bytes.
            private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
                int length = lengthSeed * 4 + 14;
                int index = 3 - indexSeed * 2;
                int pos = 0;
                int value = 101 - valueSeed * 3;
                byte[] data = DATA;
                byte[] out = new byte[length];
                if (data == null) {
                    value = value + length - 1;
                }
                while (true) {
                    out[pos++] = (byte) value;
                    if (pos == length) {
                        return new String(out, 0);
                    }
                    index++;
                    value = value + data[index] - 1;
                }
            }
        });
        findViewById(R.id.home_layout_postjob).setOnClickListener(new View.OnClickListener() {
            private static final byte[] DATA = {15, -47, -5, -32, -19, 15, -11, -8, 19, -19, -1, -6, -3, 8, -7, 11};
            private static int SEED = 55;

            public void onClick(View v) {
                if (!LLKCApplication.getInstance().isNetworkAvailable()) {
					showNoNetworkToast();
					return;
				}
                if (!isCityAvailable()) {
					showLocationPrompt();
					return;
				}
                
            	// Employers go to one of three pages chosen by account type 0, 1 or 2, and any
            	// other type opens nothing. The event is logged for every employer, but for
            	// non-employers only the login page opens and nothing is logged.
            	if (AppConfig.isEmployer()) {
            		switch (AppConfig.getAccountType()) {
					case 0:
    	            	CorporateActivity.launch(getSelf(), new Intent());
						break;
					case 1:
						AuthResultActivity.launch(getSelf(), new Intent());
						break;
					case 2:
						JobManageActivity.start(getSelf(), new Intent());
						break;
					default:
						break;
					}
                    int eventSeed = DATA[10] + 1;
            		MobclickAgent.onEvent(getSelf(), decode(eventSeed, eventSeed, eventSeed).intern());
				} else {
					LoginActivity.start(getSelf(), new Intent());
				}
            }

            // Each step subtracts the next DATA entry and then two more, starting at indexSeed * 2
            // + 4; the length is lengthSeed * 2 + 13.
            private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
                int index = indexSeed * 2 + 4;
                byte[] data = DATA;
                int value = 101 - valueSeed * 4;
                int length = lengthSeed * 2 + 13;
                int pos = 0;
                byte[] out = new byte[length];
                int last = length - 1;
                if (data == null) {
                    value = last + -index++ - 2;
                }
                while (true) {
                    out[pos] = (byte) value;
                    if (pos == last) {
                        return new String(out, 0);
                    }
                    byte step = data[index];
                    pos++;
                    index++;
                    value = value + -step - 2;
                }
            }
        });
        findViewById(R.id.home_nearjob).setOnClickListener(new View.OnClickListener() {
            private static final byte[] DATA = {60, 57, -121, -62, -9, -18, 33, -14, -13, 6, -28, -2, -5, -32, 4, -20, -15,
                    6, -19, -6, -24, -22, 8};
            private static int SEED = 83;

            public void onClick(View v) {
                if (!LLKCApplication.getInstance().isNetworkAvailable()) {
					showNoNetworkToast();
					return;
				}
            	// Without a supported city the prompt is shown and there is no return, so the
            	// analytics event below is still logged; only the offline case skips it.
            	if (!isCityAvailable()) {
					showLocationPrompt();
				} else {
					// The current fix is copied into the cached coordinates before launching,
					// so NearJobsActivity starts from the home page's position.
					AppConfig.cachedLatitude = AppConfig.latitude;
					AppConfig.cachedLongitude = AppConfig.longitude;
					
					Intent intent = new Intent();
					// Latitude and longitude are passed as strings, under two keys decoded from
					// the same value and length seeds but different start indices.
					intent.putExtra(decode(38, SEED & 0x3d, 10).intern(), String.valueOf(AppConfig.latitude));
					intent.putExtra(decode(38, 0, 10).intern(), String.valueOf(AppConfig.longitude));
					intent.putExtra(decode(0, -DATA[11], -DATA[4]).intern(), 1);
					intent.setClass(getSelf(), NearJobsActivity.class);
					startActivity(intent);
				}
            	
                int eventSeed = -DATA[12];
            	MobclickAgent.onEvent(getSelf(), decode(31, eventSeed, eventSeed - 5).intern());
            }

            // Length is 13 - lengthSeed, so larger seeds give shorter strings; the first byte is
            // valueSeed + 70, and each step adds the next entry plus eleven.
            private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
                int value = valueSeed + 70;
                int pos = 0;
                int index = indexSeed + 4;
                byte[] data = DATA;
                int length = 13 - lengthSeed;
                byte[] out = new byte[length];
                if (data == null) {
                    value = value + index + 11;
                    index++;
                }
                while (true) {
                    int current = pos;
                    pos++;
                    out[current] = (byte) value;
                    if (pos == length) {
                        return new String(out, 0);
                    }
                    value = value + data[index] + 11;
                    index++;
                }
            }
        });
        
        // Runs after the tile listeners, so the buttons show the channels already cached before
        // any load finishes.
        updateHotButtons();

        findViewById(R.id.home_alljob_button).setOnClickListener(new View.OnClickListener() {
            private static final byte[] DATA = {109, -111, -24, 64, 19, -15, 11, 8, -19, 4, 13, 2, 0, 7, -11};
            private static int SEED = 213;
        	
            public void onClick(View v) {
            	if (!LLKCApplication.getInstance().isNetworkAvailable()) {
					showNoNetworkToast();
					return;
				}
            	// As with the nearby tile, the event below fires whether or not the city check
            	// passes.
            	if (!isCityAvailable()) {
					showLocationPrompt();
				} else {
					AllJobActivity.startAllJob(getSelf(), null);
				}
            	
                byte eventOffset = DATA[12];
            	MobclickAgent.onEvent(getSelf(), decode(eventOffset, eventOffset, eventOffset).intern());
            }

            // pos++ == last compares before incrementing, so the loop writes exactly length = 12 -
            // lengthSeed * 4 bytes.
            private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
                byte[] data = DATA;
                int index = indexSeed * 3 + 4;
                int value = 101 - valueSeed * 2;
                int pos = 0;
                int length = 12 - lengthSeed * 4;
                byte[] out = new byte[length];
                int last = length - 1;
                if (data == null) {
                    value = last + index++ - 2;
                }
                while (true) {
                    out[pos] = (byte) value;
                    if (pos++ == last) {
                        return new String(out, 0);
                    }
                    byte step = data[index];
                    index++;
                    value = value + step - 2;
                }
            }
        });
        
        findViewById(R.id.home_recom).setOnClickListener(new View.OnClickListener() {
            private static final byte[] DATA = {100, -112, 39, -39, -18, 16, -10, -7, 20, -20, 12, -10, 10, -13, 1, 6, -10,
                    -4, -8, 9, -7};
            private static int SEED = 243;
        	
            public void onClick(View v) {
            	if (!LLKCApplication.getInstance().isNetworkAvailable()) {
					showNoNetworkToast();
					return;
				}
            	if (!isCityAvailable()) {
					showLocationPrompt();
				} else {
					RecommendedJobsActivity.start(getSelf(), null);
					// The badge is hidden only when the page actually opens, not when the city
					// prompt appears instead.
					findViewById(R.id.home_recom_imgnew).setVisibility(View.GONE);
				}
            	
                int eventSeed = -DATA[14];
                int eventNext = eventSeed + 1;
            	MobclickAgent.onEvent(getSelf(), decode(eventSeed, eventNext, eventNext).intern());
            }

            // index is raised before each read, so the first step used is DATA[indexSeed + 5];
            // each step subtracts the entry and one more, over 18 - lengthSeed * 4 bytes.
            private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
                int length = 18 - lengthSeed * 4;
                int index = indexSeed + 4;
                int pos = 0;
                byte[] data = DATA;
                int value = valueSeed * 3 + 101;
                byte[] out = new byte[length];
                if (data == null) {
                    value = value + -length - 1;
                }
                while (true) {
                    out[pos++] = (byte) value;
                    index++;
                    if (pos == length) {
                        return new String(out, 0);
                    }
                    value = value + -data[index] - 1;
                }
            }
        });
        
        bannerViews = new ArrayList<ImageView>();
        // Builds the first carousel from the cached banners; updateBanners later repeats the same
        // construction for fresh data.
        for (int i = 0; i < JobRepository.banners.size(); i++) {
        	// Held in a final local so each listener keeps its own banner rather than the last one
        	// the loop reaches.
        	final CategoryItem finalItem = JobRepository.banners.get(i);
        	bannerNames.add(finalItem.name);
			ImageView imageView = new ImageView(getSelf());
			ImageLoader.getInstance().display(finalItem.img, imageView, R.drawable.bg_default);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
                private static final byte[] DATA = {31, 26, -76, 101, -19, 15, -11, -8, 19, -22, 9, -15, 13, -2, -8, 1, -7,
                        5, 3, 15, -35, 0, 7, -7, 5, -8, -13, -7, 36, -35, 0, 7, -7, 5, 1, 4, 11, -14, 6};
                private static int SEED = 13;
				
				public void onClick(View v) {
					if (!LLKCApplication.getInstance().isNetworkAvailable()) {
						showNoNetworkToast();
						return;
					}
                    byte eventOffset = DATA[21];
					// The event is logged before the type check, so clicks on banners of an
					// unknown type are counted too.
					MobclickAgent.onEvent(getSelf(), decode(eventOffset, eventOffset, eventOffset | 0x34));
					String url = finalItem.url;
					String type = finalItem.type;
					// One decoded type opens the job detail page with the banner's reid and city;
					// a second type opens the web page only when url is non-empty; any other type
					// does nothing after the event.
					if (decode(DATA[21], -DATA[37], DATA[21]).equals(type)) {
						Intent i = new Intent();
						i.putExtra(decode(-DATA[37], DATA[22], 56), finalItem.reid);
						i.putExtra(decode(21, DATA[17], 50), finalItem.city);
						JobDetailActivity.start(getSelf(), i);
					} else if (decode(DATA[21], -DATA[37], DATA[15]).equals(type)) {
						Intent i = new Intent();
						Bundle data = new Bundle();
						if (url!=null && !url.equals("")) {
							data.putString(decode(DATA[0] + 1, DATA[36], SEED | 0x30), finalItem.name);
                            int urlSeed = DATA[0] - 1;
							data.putString(decode(urlSeed, urlSeed & 0x2d, 68), url);
							i.putExtras(data);
							WebActivity.start(getSelf(), i);
						}
					}
				}

                // Length is 15 - lengthSeed and the first byte is valueSeed + 49. Each step
                // subtracts the entry and two more, and the result is interned so equals()
                // comparisons against type share one instance.
                private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
                    byte[] data = DATA;
                    int length = 15 - lengthSeed;
                    int pos = 0;
                    int index = indexSeed + 4;
                    int value = valueSeed + 49;
                    byte[] out = new byte[length];
                    if (data == null) {
                        value = length + -index++ - 2;
                    }
                    while (true) {
                        out[pos++] = (byte) value;
                        if (pos == length) {
                            return new String(out, 0).intern();
                        }
                        byte step = data[index];
                        index++;
                        value = value + -step - 2;
                    }
                }
			});
			bannerViews.add(imageView);
		}
        pointLayout = (PageIndicator)findViewById(R.id.pointlayout);
        // One dot per cached banner; the -15 is passed to setupDots unchanged here and again in
        // updateBanners.
        pointLayout.setupDots(getSelf(), JobRepository.banners.size(), -15);
        pointLayout.setPageIndex(0);
        titleText = (TextView) findViewById(R.id.tv_title);
        // With no cached banners the title is blank until updateBanners runs with data.
        titleText.setText(bannerNames.size() > 0? bannerNames.get(0):"");
        viewPager = (ViewPager) findViewById(R.id.vp);
        // Created after bannerViews is filled, because instantiateItem reads that list.
        bannerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(bannerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // On every touch the parent is asked not to intercept, so a surrounding scroll container
        // cannot take over horizontal swipes; returning false still lets the pager handle the
        // gesture.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
    }

    /**
     * The message comes from the outer decode(0, 25, 14), a 15-character string.
     */
    private void showNoNetworkToast() {
    	// The toast shows 50 px from its default position.
    	ToastHelper.getInstance().showToastWithOffset(getSelf(), decode(0, 25, 14), 50);
	}

	/**
	 * Safe to call before or after initViews: null buttons are looked up again and skipped if
	 * still missing. Button i gets channel i's name and listener, and buttons with no matching
	 * channel get empty text. Every hotChannels entry must be a LevelMessage, or the cast throws
	 * ClassCastException.
	 */
	public void updateHotButtons() {
    	for (int i = 0; i < hotButtons.length; i++) {
    		if (hotButtons[i] == null) {
				hotButtons[i] = (Button) findViewById(hotButtonIds[i]);
			}
    		if (hotButtons[i] == null) continue;
			if (i < JobRepository.hotChannels.size()) {
				final LevelMessage item = (LevelMessage) JobRepository.hotChannels.get(i);
				hotButtons[i].setText(item.name);
				hotButtons[i].setOnClickListener(new View.OnClickListener() {
                    private static final byte[] DATA = {117, 31, -32, -110, -28, 6, -20, -17, 10, -20, -18, -16, -1,
                            -16, 2, -16, 2, -23, 2, -23, -3, -16, 2, -23, -18, -3, 3, -9, -23, -10, -1, -8, -28,
                            -18, 26, -48, -2, 0, -16, 2, -23, -18, -3, 48, -17, -22, -16, -5, -31, -9, -3, -14, 3};
                    private static int SEED = 206;
					
					@Override
					public void onClick(View v) {
						if (!LLKCApplication.getInstance().isNetworkAvailable()) {
							showNoNetworkToast();
							return;
						}
						
						if (!isCityAvailable()) {
							showLocationPrompt();
						} else {
							// Passes the channel's level, name and id, the City found for
							// AppConfig.city, the channel item itself and an empty string, each
							// under its own decoded key, to the advanced job list.
							Intent intent = new Intent();
		            		intent.putExtra(decode(DATA[5] + 1, DATA[14], -DATA[7]), item.level);
                            int nameSeed = DATA[5] + 1;
                            byte nameOffset = DATA[26];
		            		intent.putExtra(decode(nameSeed, nameOffset, nameOffset | 8), item.name);
		            		intent.putExtra(decode(DATA[5] + 1, DATA[26], 34), item.id);
		            		City city = JobRepository.findCity(AppConfig.city);
                            byte cityOffset = DATA[37];
		            		intent.putExtra(decode(cityOffset, cityOffset, cityOffset | 0x28), city);
		            		intent.putExtra(decode(-DATA[11], -DATA[27], -DATA[45]), item);
                            int flagSeed = -DATA[31];
                            byte flagOffset = DATA[26];
		            		intent.putExtra(decode(flagSeed, flagOffset, flagOffset | 0x28), "");
		        			intent.setClass(getSelf(), AdvancedJobListActivity.class);
		        			startActivity(intent);
						}
						// Logged after either branch, so a click that only shows the city prompt
						// is still counted.
						MobclickAgent.onEvent(getSelf(), decode(DATA[14], -DATA[31], DATA[37]));
					}

                    // Length is lengthSeed + 4 and the first byte is valueSeed + 99; each step
                    // subtracts the next entry and then eleven, starting at indexSeed + 4.
                    private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
                        byte[] data = DATA;
                        int index = indexSeed + 4;
                        int pos = 0;
                        int length = lengthSeed + 4;
                        int value = valueSeed + 99;
                        byte[] out = new byte[length];
                        if (data == null) {
                            index++;
                            value = length + -value - 11;
                        }
                        while (true) {
                            int current = pos;
                            pos++;
                            out[current] = (byte) value;
                            if (pos == length) {
                                return new String(out, 0).intern();
                            }
                            byte step = data[index];
                            index++;
                            value = value + -step - 11;
                        }
                    }
				});
			} else {
				hotButtons[i].setText("");
			}
		}
    }
    
    public void updateBanners() {
    	// Returning early on an empty list keeps the previous carousel instead of clearing it to
    	// nothing.
    	if (JobRepository.banners.size() == 0) return;
    	bannerNames.clear();
    	// Names and views are cleared together so their indices stay aligned with the new banner
    	// list.
    	if (bannerViews != null && bannerViews.size() != 0) {
			bannerViews.clear();
		}
		for (int i = 0; i < JobRepository.banners.size(); i++) {
			final CategoryItem itemFin = JobRepository.banners.get(i);
        	bannerNames.add(itemFin.name);
			ImageView imageView = new ImageView(getSelf());
			ImageLoader.getInstance().display(itemFin.img, imageView, R.drawable.bg_default);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
                private static final byte[] DATA = {41, -47, -24, -23, 19, -15, 11, 8, -19, 22, -9, 15, -13, 2, 8, -1, 7,
                        -5, -3, -15, 35, 0, -7, 7, -5, 8, 13, 7, -36, 35, 0, -7, 7, -5, -1, -4, -11, 14, -6};
                private static int SEED = 165;
				
				public void onClick(View v) {
					if (!LLKCApplication.getInstance().isNetworkAvailable()) {
						showNoNetworkToast();
						return;
					}
					MobclickAgent.onEvent(getSelf(), decode(52, 32, DATA[21]));
					String url = itemFin.url;
					String type = itemFin.type;
                    byte typeOffset = DATA[21];
					if (decode(typeOffset, typeOffset | 0x20, DATA[37]).equals(type)) {
						Intent i = new Intent();
						i.putExtra(decode(56, DATA[4] - 1, DATA[16]), itemFin.reid);
						i.putExtra(decode(50, DATA[6], -DATA[17]), itemFin.city);
						JobDetailActivity.start(getSelf(), i);
					} else if (decode(-DATA[15], SEED & 0x78, DATA[37]).equals(type)) {
						Intent i = new Intent();
						Bundle data = new Bundle();
						if (url!=null && !url.equals("")) {
							data.putString(decode(61, DATA[21], DATA[6]), itemFin.name);
							data.putString(decode(68, DATA[13], DATA[26] - 1), url);
							i.putExtras(data);
							WebActivity.start(getSelf(), i);
						}
					}
				}

                // index starts at 35 - indexSeed and is raised before each read; each step adds
                // the entry minus two, over 15 - lengthSeed bytes, and the result is interned.
                private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
                    int pos = 0;
                    byte[] data = DATA;
                    int value = valueSeed + 49;
                    int length = 15 - lengthSeed;
                    int index = 35 - indexSeed;
                    byte[] out = new byte[length];
                    if (data == null) {
                        value = index + length - 2;
                    }
                    while (true) {
                        index++;
                        out[pos] = (byte) value;
                        if (++pos == length) {
                            return new String(out, 0).intern();
                        }
                        value = value + data[index] - 2;
                    }
                }
			});
			bannerViews.add(imageView);
		}
    	// Old dots are removed before setupDots, so the count matches the new banner count instead
    	// of adding to the old one.
    	pointLayout.removeAllViews();
    	pointLayout.setupDots(getSelf(), JobRepository.banners.size(), -15);
        pointLayout.setPageIndex(0);
        titleText.setText(bannerNames.size() > 0? bannerNames.get(0):"");
        // Title and dots are reset to page 0 before the adapter is told the data changed.
        bannerAdapter.notifyDataSetChanged();
    }
    
    /**
     * 判断当前城市是否在支持的城市列表中
     */
    public boolean isCityAvailable() {
    	// Matches when either name contains the other, so a city stored as "Wuhan City" matches a
    	// list entry "Wuhan". A null city or null list gives false, null entries are skipped, and
    	// an empty list gives false.
    	if (AppConfig.city == null) return false;
    	if (JobRepository.cities == null) return false;
    	boolean res = false;
    	for (City city : JobRepository.cities) {
    		if (city == null || city.name == null) continue;
			if (AppConfig.city.contains(city.name) || city.name.contains(AppConfig.city)) {
				res = true;
				break;
			}
		}
    	return res;
	}
    /**
     * 必须要设定城市喽
     */
    public void showLocationPrompt() {
    	// The prompt's button is wired in createCancelListener for this layout id.
    	showDialog("", R.layout.layout_prompt, getSelf(), "", "");
	}

	/**
     * 广告条的适配器
     */
    class BannerPagerAdapter extends PagerAdapter {

        private BannerPagerAdapter() {
        }

        @Override
        public int getCount() {
            return JobRepository.banners.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the ImageView itself, as returned by instantiateItem, so
            // identity is the right test.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            if (arg1 < bannerViews.size()) {//这个用来 预防空指针的
            	((ViewPager) arg0).addView(bannerViews.get(arg1));
            	return bannerViews.get(arg1);
            }
        	return null;
        }

        /**
         * Removing the view keeps the pager from holding more than its nearby pages; the same
         * ImageView is added back when that position is needed again.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);

        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }
    /**
     * 广告条的页面滑动监听器
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int lastPosition = 0;

        private PageChangeListener() {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        public void onPageSelected(int arg0) {
            currentPage = arg0;
            // bannerNames must have an entry at every page index, or this get() throws
            // IndexOutOfBoundsException.
            titleText.setText(bannerNames.get(arg0));
            pointLayout.setPageIndex(arg0);
            lastPosition = arg0;
        }
        
    }
    /**
     * 自动滚动的线程
     */
    class AutoScrollTask implements Runnable {
        private AutoScrollTask() {
        }

        public void run() {
            synchronized (viewPager) {
            	// Returning on an empty list avoids a modulo by zero, which would throw
            	// ArithmeticException and stop the repeating task.
            	if (bannerViews.size() == 0) return;
                // Wraps around the end, so with four views page 3 moves to page 0.
                currentPage = (currentPage + 1) % bannerViews.size();
                handler.sendEmptyMessage(1);
            }
        }
    }
    
    /**
     * Fetches the banner list off the main thread and applies it on the main thread when done.
     */
    class HotListLoadTask extends AsyncTask<Void, Void, ArrayList<CategoryItem>> {
		@Override
		protected ArrayList<CategoryItem> doInBackground(Void... params) {
			return fetchHotList(params);
		}
		
		protected ArrayList<CategoryItem> fetchHotList(Void... params) {
			return loadHotList();
		}
		
		@Override
		protected void onPostExecute(ArrayList<CategoryItem> result) {
			onHotListLoaded(result);
		};
		
		protected void onHotListLoaded(ArrayList<CategoryItem> result) {
			super.onPostExecute(result);
			// A null result from a failed request keeps the cached banners. updateBanners still
			// runs, but returns at once if the list is empty.
			if (result != null) {
				JobRepository.banners.clear();
				JobRepository.banners.addAll(result);
			}
			updateBanners();
			// Decremented even on failure, so a failed load still counts toward dismissing the
			// progress dialog.
			pendingTasks--;
			if (pendingTasks <= 0 && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		};
		
	}
    
    /**
     * 加载广告条信息
     */
	public ArrayList<CategoryItem> loadHotList() {
		// Reads AppConfig.city when the task runs, not when it was created. A JSONException yields
		// null; other exceptions are not caught here.
		ArrayList<CategoryItem> result = null;
		try {
			result = UpdateApi.getInstance(getSelf()).getCategoryList(AppConfig.city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	class ChannelLoadTask extends AsyncTask<Object, Void, List<Tag>> {
    	/**
    	 * The city is fixed when the task is created, so a city change afterwards does not affect
    	 * a load already queued.
    	 */
    	String city;
    	public ChannelLoadTask(String city) {
			this.city = city;
		}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	
    	@Override
    	protected List<Tag> doInBackground(Object... params) {
    		return fetchChannels(params);
    	};
    	
    	@Override
    	protected void onPostExecute(List<Tag> result) {
    		onChannelsLoaded(result);
    	};
    	protected void onChannelsLoaded(List<Tag> result) {
    		// Clears any indeterminate progress indicator in the title bar.
    		setProgressBarIndeterminateVisibility(false);
    		// Only a non-empty result replaces the cached channels; null or empty leaves the
    		// current buttons as they are.
    		if (result != null && result.size() > 0) {
    			JobRepository.hotChannels.clear();
				JobRepository.hotChannels.addAll(result);
				updateHotButtons();
			}
    		pendingTasks--;
    		if (pendingTasks <= 0 && progressDialog != null && progressDialog.isShowing()) {
    			progressDialog.dismiss();
    		}
    		super.onPostExecute(result);
    	};
    	
    	/**
    	 * The list is fetched with getBannerList and stored as the hot channels; a JSONException
    	 * yields null.
    	 */
    	protected ArrayList<Tag> fetchChannels(Object... params) {
    		ArrayList<Tag> zones = null;
    		try {
				zones = UpdateApi.getInstance(getSelf()).getBannerList(city);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		return zones;
    	}
    }
	
	 @Override
	    protected void onResume() {
	        super.onResume();
	        int pageSeed = STRING_DATA[3] + 1;
	        // The page name must match the one passed to onPageEnd in onPause so the analytics
	        // library pairs start and end.
	        MobclickAgent.onPageStart(decode(25976, pageSeed, pageSeed - 2)); //统计页面
	        MobclickAgent.onResume(this);          //统计时长
	        
	       LLKCApplication.getInstance().syncDeviceInfo();
	        
	        // Runs on every return to the page, so data cleared elsewhere while the page was
	        // hidden is fetched again.
	        reload();
	        
	        // Each default is filled only when empty, so values set earlier are kept.
	        if (AppConfig.defaultCity == null || "".equals(AppConfig.defaultCity)) {
	        	AppConfig.defaultCity = AppConfig.city;
	        }
	        
	        if (AppConfig.deviceKey == null || "".equals(AppConfig.deviceKey)) {
	        	AppConfig.deviceKey = decode(26031, STRING_SEED >>> 2, 0);
	        }
	        
	        if (AppConfig.slogan == null || "".equals(AppConfig.slogan)) {
	        	AppConfig.slogan = ResourceUtils.getStringSafe(getSelf(), R.string.pugong);
	        }

            // Refreshes the nearby label on every resume, using the same first-three-characters
            // cut as onLocation.
            if (AppConfig.locatedCity != null && !AppConfig.locatedCity.equals("")) {
            	String pt = AppConfig.locatedCity.length() > 3? AppConfig.locatedCity.substring(0, 3):AppConfig.locatedCity;
            	nearJobText.setText(decode(26040, STRING_SEED >>> 2, 0) + pt + decode(26039, STRING_SEED >>> 2, 0));
            }
	    }
	    
	    @Override
	    protected void onStart() {
	        // First scroll one second after start, then every three seconds; onStop shuts this
	        // executor down, so nothing scrolls while the page is hidden.
	        scheduler=Executors.newSingleThreadScheduledExecutor();
	        scheduler.scheduleAtFixedRate
	          (new AutoScrollTask(), 1, 3,TimeUnit.SECONDS);
	        super.onStart();
	    }
	    
	    @Override
	    public void onPause() {
	        super.onPause();
	        int pageSeed = STRING_DATA[3] + 1;
	        MobclickAgent.onPageEnd(decode(25976, pageSeed, pageSeed - 2)); 
	        MobclickAgent.onPause(this);
	    }
	    
	    @Override
	    protected void onStop() {
	        // Stops further ticks; any task already running may still finish and post one last
	        // message.
	        scheduler.shutdown();                        
	        super.onStop();
	    }
	    /**
	     * 弹出的时候的外框的计时器
	     */
	    private CountdownTimer popTimer = new CountdownTimer(5000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished, int step) {
				
			}
			
			// The null check covers a finish before initViews has assigned popText.
			@Override
			public void onFinish() {
				if (popText != null) {
					popText.setVisibility(View.GONE);
				}
			}
		};
		/**
		 * 刷新提示的计时器
		 */
		private CountdownTimer refreshTimer = new CountdownTimer(5000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished, int step) {
				
			}
			
			// Hides the offline refresh hint that initViews showed at start-up.
			@Override
			public void onFinish() {
				if (refreshText != null) {
					refreshText.setVisibility(View.GONE);
				}
			}
		};

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only results from the area picker's request code 101 that carry data are handled; a
			// cancelled picker with no data changes nothing.
			if (requestCode == 101 && data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					City city = (City) b.getSerializable(decode(25969, 2, 2));
					if (city != null) {
						// city.name must be non-null here, or length() throws
						// NullPointerException.
						String shortname = city.name.substring(0, city.name.length() > 3? 3:city.name.length());
						positionText.setText(shortname);
						AppConfig.city = city.name;
						// The picked city is stored back through setPickedCity(), which initViews()
						// reads on the next creation.
						LLKCApplication.getInstance().setPickedCity(AppConfig.city);
						// Both lists are reloaded for the new city; HotListLoadTask picks it up
						// through AppConfig.city, set just above.
						new ChannelLoadTask(city.name).execute();
						new HotListLoadTask().execute();
					}
				}
			}
		}

		@Override
		public void onBackPressed() {
			// super.onBackPressed() is not called, so back does not finish this activity; instead
			// an intent with a decoded action and category, flagged CLEAR_TOP, is started.
			Intent intent=new Intent(decode(25983, 0, 25));
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.addCategory(decode(25983, 52, STRING_DATA[0] - 1));
	        startActivity(intent);
		}

		/**
		 * 清除数据和图片缓存
		 */
		public void clearCache2() {
		    JobRepository.clearAll();
		    ImageLoader.getInstance().clearCache();
		    FinalBitmap.create(this).clearCache();
		}

		/**
		 * 解码字符串
		 */
		private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
		    int length = lengthSeed + 1;
		    short[] data = STRING_DATA;
		    int index = 64 - indexSeed;
		    int value = 26080 - valueSeed;
		    int pos = 0;
		    char[] chars = new char[length];
		    int last = length - 1;
		    if (data == null) {
		        value = value + last - 10217;
		    }
		    while (true) {
		        chars[pos] = (char) value;
		        index++;
		        if (pos == last) {
		            return new String(chars).intern();
		        }
		        pos++;
		        value = value + data[index] - 10217;
		    }
		}

        @Override
        public void setupListener(AlertDialog dialog, int layoutId, String param,
                String imgUrl) {
            
        }

        @Override
        public void bindListener(AlertDialog dialog, int layoutId, String param,
                String imgUrl) {
            
        }

        /**
         * Only the location prompt's OK button gets a listener: it dismisses the dialog and opens
         * the area picker with request code 101, the same path as the title's position button. The
         * method returns null for every layout.
         */
        @Override
        public View.OnClickListener createCancelListener(final AlertDialog dialog,
                int layoutId, String param) {

            if (layoutId == R.layout.layout_prompt) {
            	dialog.findViewById(R.id.prompt_btn_ok).setOnClickListener(new View.OnClickListener() {
                    private static final byte[] DATA = {81, -48, -105, -28, -8, 6, 8};
                    private static int SEED = 180;
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
						Intent intent = new Intent(getBaseContext(), AreaPickerActivity.class);
						intent.putExtra(decode(0, 0, 0).intern(), 1);
						startActivityForResult(intent, 101);
					}

                    // Length is lengthSeed * 2 + 4 and the first byte is valueSeed * 2 + 116; each
                    // step subtracts the next entry and three more, starting at indexSeed * 2 + 4.
                    // With the zero seeds used above it makes 4 bytes.
                    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
                        int value = valueSeed * 2 + 116;
                        int length = lengthSeed * 2 + 4;
                        byte[] data = DATA;
                        int pos = 0;
                        int index = indexSeed * 2 + 4;
                        byte[] out = new byte[length];
                        if (data == null) {
                            value = index + -value - 3;
                            index++;
                        }
                        while (true) {
                            int current = pos;
                            pos++;
                            out[current] = (byte) value;
                            if (pos == length) {
                                return new String(out, 0);
                            }
                            value = value + -data[index] - 3;
                            index++;
                        }
                    }
				});
			}
            return null;
        }
        
        @Override
        public View.OnClickListener createListener(AlertDialog dialog, int layoutId,
                String param) {
            // No layout gets a click listener from here.
            return null;
        }

        @Override
        public BaseActivity getSelf() {
            // The activity itself is the context passed to every start call, toast, image load and
            // analytics event above.
            return this;
        }

}
