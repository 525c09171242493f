/*
 * Holds one shared manager that, on its first init call, keeps the application context, builds a
 * ConfigLoader from four strings produced by decodeString, and exposes it as the DeviceInfo next
 * to a BannerResources object. Loading runs from refreshThenLoad to loadFromPrefs, which reads an
 * int mode from the unit's SharedPreferences and lets loadByMode start a ListLoadTask either
 * directly or wrapped in a PrefsReloadCallback. PrefsReloadCallback reads the context field, so
 * init must run before any load.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;

/**
 * Process-wide holder for the application context, the config loader and the banner resources.
 * Call init before the getters, which return null until then.
 */
public class DataManager {

    private static DataManager instance;
    /**
     * Guards init, so a later call with another context keeps the first one.
     */
    private boolean initialized = false;

    private DeviceInfo deviceInfo;
    private BannerResources bannerResources;
    
	/**
	 * Step table for decodeString: each entry plus two is the difference between consecutive
	 * output bytes; init and sendBatch also pick single entries as its arguments.
	 */
	private static final byte[] ENCODED_DATA = { 37, 103, -119, -113, 23, -5,
			1, -1, 6, -11, 16, -62, 23, 33, 19, -26, 2, 18, -9, -15, -1, 8, -9,
			-71, 81, -16, 7, -12, -70, 71, 2, 1, 0, -15, 12, -2, -12, 4, -3,
			-80, 80, -15, 9, -3, 1, 0, -72, 43, 19, 0, -5, -4, 0, 3, -17, 11,
			-1, -56, };
	private static int SEED_VALUE = 212;

	private DataManager() {
	}

	public interface ResultCallback {
		int STATUS_NONE = 0;
		int STATUS_SUCCESS = 1;
		int STATUS_FAILURE = 2;

		/**
		 * Delivers the result of a load.
		 * 
		 * @param status
		 *            operation status: STATUS_NONE, STATUS_SUCCESS,
		 *            STATUS_FAILURE
		 * @param items
		 *            the loaded items
		 */
		void onResult(int status, List<AdItem> items);
	}

	/**
	 * Package-private so PrefsReloadCallback can open the same SharedPreferences through its outer
	 * reference; it holds the application context, so an Activity passed to init is not kept.
	 */
	Context context;

	/**
	 * Initializes the manager once with the application context.
	 * 
	 * @param context
	 *            any context of the application
	 */
	public void init(Context context) {
		if (!initialized) {
			this.context = context.getApplicationContext();
			ConfigLoader builder = new ConfigLoader();
			ConfigLoader.ConfigBuilder config = new ConfigLoader.ConfigBuilder();
			config.appKey = decodeString(75, ENCODED_DATA[37],
					ENCODED_DATA[37] | 0x10);
			config.appSecret = decodeString(67, ENCODED_DATA[16], ENCODED_DATA[17]);
			config.baseUrl = decodeString(30, ENCODED_DATA[37], ENCODED_DATA[17]);
			config.region = decodeString(ENCODED_DATA[13] - 1, ENCODED_DATA[26],
					-ENCODED_DATA[54]);
			// The loader is stored as deviceInfo only after load has run with the filled config.
			builder.load(this.context, config);

			this.deviceInfo = builder;
			this.bannerResources = new BannerResources(this.context);
			// Set last, so isInitialized stays false if a step above throws, and a later init
			// retries.
			initialized = true;
		}
	}

    /**
     * The singleton object.
     *
     * @return the shared instance
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * @return the {@link DeviceInfo}
     */
    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public BannerResources getBannerResources() {
        return bannerResources;
    }

    /**
     * @return the application context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @return true if this manager is initialized. false otherwise
     */
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Forwards the item to {@link ActionDispatcher}.
     */
    public void sendRequest(AdUnit unit, AdItem item) {
        ActionDispatcher.handleClick(item, unit, false, 0);
    }

    public void refreshThenLoad(AdUnit adUnit, DataManager.ResultCallback callback) {
        adUnit.reset();
        loadFromPrefs(adUnit, callback);
    }

    public void sendBatch(AdUnit unit, AdItem... items) {
        // An explicit null array and an empty one both just log a count of 0 and send nothing.
        if (items == null || items.length == 0) {
            TraceLogger.warn(decodeString(ENCODED_DATA[32],ENCODED_DATA[32],ENCODED_DATA[32]) + (items == null ? 0 : items.length)
					+ decodeString(ENCODED_DATA[4] + 1,ENCODED_DATA[37],ENCODED_DATA[37] | 0x10));
            return;
        }

        // build the request and send it
        ReportRequest.Builder builder = new ReportRequest.Builder(unit);
        builder.setCount(0).setDuration(0).setLevel(3).addItems(items).build().send();
    }

    private void loadFromPrefs(AdUnit adUnit, ResultCallback callback) {
        AdCacheHolder holder = new AdCacheHolder(adUnit);
        PreloadCache cache = holder.getCache();
        // Prefs file and key come from the unit's PreloadCache, so each unit keeps its own mode.
        SharedPreferences sp = context.getSharedPreferences(cache.getPrefsName(), Context.MODE_PRIVATE);
        // A missing key reads as 0, which selects the plain load.
        int mode = sp.getInt(cache.getCountKey(), 0);

        loadByMode(holder, callback, mode);
    }

    private void loadByMode(AdCacheHolder holder, ResultCallback callback, int mode) {
        // Only 1 picks the checked path; 0 and any other value start an unwrapped task with mode
        // argument 0.
        if (mode == 1) {
            loadWithPrefCheck(holder, callback);
        } else {
            new ListLoadTask(holder, callback, 0, false).executeOnExecutor(ListLoadTask.EXECUTOR, new Void[0]);
        }
    }

    private void loadWithPrefCheck(AdCacheHolder holder, ResultCallback callback) {
        // True when the url is null or empty; PrefsReloadCallback then deletes the cached data
        // after a successful load.
        boolean delete = TextUtils.isEmpty(holder.getAdUnit().url);

        ResultCallback wrapper = new PrefsReloadCallback(this, callback, delete, holder);
        new ListLoadTask(holder, wrapper, 1, false).executeOnExecutor(ListLoadTask.EXECUTOR, new Void[0]);
    }

    /**
     * Builds a string of 41 - 2*lengthKey bytes: the first is 117 - seed, and each next one adds
     * table[index] + 2, starting at index 18 - 2*offset; lengthKey 10 gives 21 bytes from 20 table
     * entries. The result is interned.
     */
    private static String decodeString(int seed, int offset, int lengthKey) {
		byte[] table = ENCODED_DATA;
		int pos = 0;
		int length = 41 - lengthKey * 2;
		int value = 117 - seed;
		int index = 18 - offset * 2;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = last + value + 2;
			index++;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				// String(byte[], int) makes each char the byte's low 8 bits with a zero high byte,
				// so negative bytes become 128 to 255.
				return new String(out, 0).intern();
			}
			pos++;
			value = value + table[index] + 2;
			index++;
		}
	}
}
