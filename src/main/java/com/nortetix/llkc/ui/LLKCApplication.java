/*
 * Runs as the process-wide Application object and sets up push (JPush), location (Baidu
 * LocationClient), a FinalDb, a JSON parser, preferences and a package-change receiver when the
 * process starts. onCreate stores the static instance before calling initServices, because code
 * reached from there calls getInstance(). Settings and session values live in one
 * SharedPreferences file through the read/write helpers; their keys are either literal constants
 * or strings rebuilt at runtime from numeric tables by decodeString and the nested decoders.
 * DataLoadTask fills the AppCache city collections in the background, and buildCityIndex groups
 * them by letter afterwards. Location fixes go through LocationReceiver into AppConfig, can start
 * a LocationUploadTask, and reach the one registered LocationCallback.
 */
package com.nortetix.llkc.ui;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talnolia.jobs.AppCache;
import com.talnolia.jobs.ApiConstants;
import com.talnolia.jobs.ApiException;
import com.talnolia.jobs.AppConfig;
import com.talnolia.jobs.AppDownloader;
import com.talnolia.jobs.CacheEntity;
import com.talnolia.jobs.City;
import com.talnolia.jobs.DataParser;
import com.talnolia.jobs.DatabaseContract;
import com.talnolia.jobs.ResourceUtils;
import com.talnolia.jobs.DiskCache;
import com.talnolia.jobs.HttpThreadPool;
import com.talnolia.jobs.ImageLoader;
import com.talnolia.jobs.JsonDataParser;
import com.talnolia.jobs.MessageHandler;
import com.talnolia.jobs.PackageChangeReceiver;
import com.talnolia.jobs.UpdateApi;
import com.talnolia.jobs.Tag;
import com.talnolia.jobs.UpdateManager;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LLKCApplication extends Application {
	
	private static final String firstLetterPattern = "^[a-z,A-Z].*$";
	
	public boolean enabled = true;
	/**
	 * Holds the pending DataLoadTask; it is non-null from startLoadTask until onLoadDone clears
	 * it, which is what keeps a second load from starting.
	 */
	public DataLoadTask loadTask;
	/**
	 * Created in initServices; DataLoadTask reads cities and hot cities through it, so a load
	 * started before initServices would hit a null here.
	 */
	DataParser dataService;
	/**
	 * Receives the fixes that LocationReceiver passes on while locating is true.
	 */
	public interface LocationCallback{
		void onLocation(BDLocation location, String city, String district, double latitude, double longitude);
	}
	
	/**
	 * A single slot: each startLocation or requestLocation replaces the previous callback, and
	 * null means fixes only update AppConfig.
	 */
	private LocationCallback locationCallback;
	private FinalDb db;
	private PackageChangeReceiver receiver;
	private AppDownloader helper;
	/**
	 * Built when the Application is constructed, so it posts to the main thread; parseResponse
	 * sends it a message and ImageLoader is given it in initServices.
	 */
	public Handler uiHandler = new Handler();
	/**
	 * Starts a load only when none is pending. AsyncTask.execute is meant to be called from the
	 * main thread.
	 */
	public void startLoadTask(){
		if(loadTask == null){
			loadTask = new DataLoadTask();
			loadTask.execute();
		}
	}
	public void resumePush() {
		JPushInterface.resumePush(getApplicationContext());
	}
	/**
	 * The alias is a decoded fixed prefix followed by the session key; the result goes to
	 * aliasCallback, which tries again on a non-zero code.
	 */
	public void setPushAlias(String sessionKey){
		JPushInterface.setAlias(getApplicationContext(), decodeString(5, 150, 26018)+sessionKey, aliasCallback);
	}
	
	/**
	 * Passed to PackageChangeReceiver in onCreate, so the receiver's package notifications arrive
	 * here on the main thread.
	 */
	private Handler callbackHandler = new Handler(){
		// Step table for decodeHandlerString; each entry plus 5752 is added to the previous char
		// to get the next one.
		private static final short[] handlerChars = {100, 33, 5, -60, 5828, -5751, -5759, -5727, -5774, -5715, -5747, -5751, -5771,
				-5741, -5752, -5793, -5708, -5754, -5749, -5756, -5759, -5737, -5767, -5747, -5760, -5743, -5756, -5734,
				-5753, -5827, -5699, -5740, -5754, -5815, -5700, -5742, -5743, -5768, -5755, -5749, -5752};
		private static int handlerMask = 185;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Only MSG_PACKAGE_ADDED is handled, and only when obj is a String package name. Any
			// other message is ignored.
			case PackageChangeReceiver.MSG_PACKAGE_ADDED:
				if(msg.obj != null && msg.obj instanceof String){
					String packageName = (String) msg.obj;
					// Every added package name is logged, whether or not it matches the name
					// checked below.
					Log.e(decodeHandlerString(23328, 18, 15).intern(), decodeHandlerString(0, -1, 17).intern()+packageName);
					if(packageName.equals(decodeHandlerString(23325, 21, 3).intern())){
						MobclickAgent.onEvent(LLKCApplication.this, decodeHandlerString(23357, 0, 0).intern());
					}
					// Runs for every added package, not only for the one that triggers the
					// analytics event.
					UpdateManager.getInstance(LLKCApplication.this).reportDownloadFailed(packageName);
				}
				break;
			}
		}

		// Rebuilds an obfuscated string from the encoded table.
		private static String decodeHandlerString(int base, int offset, int trim) {
			int value = 23433 - base;
			int index = -1;
			int size = 19 - trim;
			short[] table = handlerChars;
			int position = offset + 4;
			char[] chars = new char[size];
			int last = size - 1;
			if (table == null) {
				value = position + last + 5752;
			}
			while (true) {
				index++;
				position++;
				chars[index] = (char) value;
				if (index == last) {
					return new String(chars);
				}
				value = value + table[position] + 5752;
			}
		}
	};
		/**
		 * Logs the push result code. Codes 0 and 6002 each log a fixed message at info level.
		 */
		private final TagAliasCallback tagCallback = new TagAliasCallback() {
			private static final byte[] tagCallbackBytes = {13, -121, -108, -93, 13, -10, 2, -42, 28, 9, 4, -6, 0, -67, 88, -13, 12, -11,
					-71, 70, 14, 1, -2, 4, -46, 45, -10, 2, -68, 30, -28, 28, 9, 4, -6, 0, -67, 85, -4, -78, 84, -13, 16,
					-83, 66, 12, -2, -7, 19, -82, 66, 14, -9, -67, 85, -18, 7, 13, -82, 69, 18, -15, -68, 85, -4, -78, 85,
					-10, 5, -7, 11, 7, 0, -69, -13, 53, 31, 8, -88, 66, 7, -5, 9, 6, -77, 66, 6, 15, -14, 14, -81, 23, -5,
					68, -68, 6, -7, 10, 19, 16, -83, 85, -18, 7, -70, 66, 14, -9, -67, 66, 12, -2, -7, 19, -82, 84, 3, -17,
					1, 3, 15, 1};
			private static int tagCallbackMask = 214;

			@Override
			public void gotResult(int statusCode, String alias, Set<String> tags) {
				// The status code is appended to the decoded prefix, so each call logs one line
				// per result.
				Log.e(decodeTagString(tagCallbackBytes[116], 61, 35), decodeTagString(94, 60, tagCallbackBytes[29] - 1)+statusCode);
				switch (statusCode) {
				case 0:
					{
						byte seed = tagCallbackBytes[12];
						String logs = decodeTagString(seed, seed | 0x28, tagCallbackBytes[0]);
						Log.i(decodeTagString(tagCallbackBytes[116], 61, 35), logs);
						break;
					}
				case 6002:
					{
						int start = -tagCallbackBytes[13];
						byte seed = tagCallbackBytes[12];
						String logs2 = decodeTagString(start, seed, seed);
						Log.i(decodeTagString(tagCallbackBytes[116], 61, 35), logs2);
						break;
					}
				default:
					{
						String logs3 = decodeTagString(90, 41, tagCallbackBytes[12])+statusCode;
						break;
					}
				}
			}

			// Rebuilds an obfuscated string from the encoded table.
			private static String decodeTagString(int start, int length, int base) {
				byte[] table = tagCallbackBytes;
				int size = 65 - length;
				int index = 0;
				int position = 97 - start;
				int value = base + 70;
				byte[] bytes = new byte[size];
				int last = size - 1;
				if (table == null) {
					value = value + position - 1;
				}
				while (true) {
					position++;
					bytes[index] = (byte) value;
					if (index == last) {
						return new String(bytes, 0).intern();
					}
					index++;
					value = value + table[position] - 1;
				}
			}
		};
		/**
		 * Counterpart of resumePush; it pauses push delivery for this app context.
		 */
		public void stopPush() {
			JPushInterface.stopPush(this);
		}
	/**
	 * The order of steps matters: instance is set before initServices, which passes getInstance()
	 * on, and the receiver is built around callbackHandler before it is registered.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.e(decodeString(3, 412, 25986), decodeString(-encodedChars[2], 229, 0) + System.currentTimeMillis() );
		
		UpdateManager.getInstance(this).reportUpdateRequest("", "", "");
		
		UpdateManager.getInstance(this).reportVersionCheck();
		
		// Must come before initServices, because MessageHandler.resetStores(getInstance()) would
		// receive null otherwise.
		instance = this;
		
		initServices();
		
		// Sets up the disk cache with the app string resource as its storage name.
		DiskCache.getInstance().initStorage(this, R.string.app);
		
		// Three actions and one data scheme are added; with a data scheme set, only intents whose
		// data URI uses that scheme match this filter.
		IntentFilter filter = new IntentFilter();
		
		receiver = new PackageChangeReceiver(callbackHandler);
		filter.addAction(decodeString(34, 377, 26005));
		
		filter.addAction(decodeString(mask & 0xb7, 93, 26005));
		filter.addAction(decodeString(41, 321, 26005));
		filter.addDataScheme(decodeString(6, 171, 25990));
		
		if(receiver != null){
			this.registerReceiver(receiver, filter);
		}
		
		// AppDownloader registers itself with the context once here; nothing in this class
		// unregisters it.
		helper = new AppDownloader(this);
		helper.register();
	}

	/**
	 * Sends the session key, AppConfig.city and the coordinates as text through
	 * UpdateApi.submitEvaluation. Any exception is printed and turns into false.
	 */
	class LocationUploadTask extends AsyncTask<Void, Void, Boolean>{
		
		String latitudeText;
		String longitudeText;

		public LocationUploadTask(String lat, String lng) {
			latitudeText = lat;
			longitudeText = lng;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on a worker thread, so the network call does not block the main thread.
			return uploadLocation(params);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			onUploadResult(result);
		}
		/**
		 * AppConfig.city is read when this background step runs, not when the task is created, and
		 * getSessionKey reads the preferences at that moment too.
		 */
		protected Boolean uploadLocation(Void... params) {
			try{
				UpdateApi api = UpdateApi.getInstance(getApplicationContext());
				String sessionKey = getSessionKey();
				return api.submitEvaluation(sessionKey, AppConfig.city, latitudeText, longitudeText);
			}catch(Exception e){
				e.printStackTrace();
			}
			return false;
		}
		
		/**
		 * The Boolean result goes only to the base onPostExecute; no caller is told whether the
		 * upload succeeded.
		 */
		protected void onUploadResult(Boolean result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Loads three AppCache collections, each only while it is still empty or null, so a second run
	 * fetches only what the first one failed to load. Each source catches its own JSON and API
	 * exceptions, so one failure does not stop the others.
	 */
	class DataLoadTask extends AsyncTask<Void, Void, Void>{
		private static final byte[] loadTaskBytes = {45, 3, -85, -57, 45, -5, -12, 44, -2, -4, -33, 13, 45, 18, 12, -47, 51, 6, 13,
				5, 4, 4, 7, 0, 20, 8, 16, -4, 25, 7, -3, 4, 26, -68, 67, 16, 3, 6};
		private static int loadTaskMask = 88;
		
		@Override
		protected Void doInBackground(Void... params) {
			return loadData(params);
		}
		@Override
		protected void onPostExecute(Void result) {
			onLoadDone(result);
		}

		protected Void loadData(Void... params) {
			// The city tree is tried from CITY_DATA_PATH first. Only an empty or null result falls
			// back to a second parseMaps call with first argument 1 and a decoded path; if the
			// first call throws, the catch is reached and no fallback is tried.
			if(AppCache.cityTree.size() == 0){
				JsonDataParser service = new JsonDataParser(getApplicationContext());
				try {
					ArrayList<HashMap<Tag, ArrayList<Tag>>> maps = service.parseMaps(2, ApiConstants.CITY_DATA_PATH);
					if(maps != null && maps.size() > 0){
						// Clearing happens only once non-empty data is in hand, so a failed load
						// never wipes the current contents.
						AppCache.cityTree.clear();
						AppCache.cityTree.addAll(maps);
					}else{
						int base = loadTaskBytes[23] + 1;
						byte seed = loadTaskBytes[23];
						ArrayList<HashMap<Tag, ArrayList<Tag>>> defaultmaps = service.parseMaps(1, decodeLoadString(base, seed, seed).intern());
						if(defaultmaps != null && defaultmaps.size() > 0){
							AppCache.cityTree.clear();
							AppCache.cityTree.addAll(defaultmaps);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}
			
			if(AppCache.cities.size() == 0){
				try {
					byte seed = loadTaskBytes[23];
					int length = seed + 1;
					// The path is BASE_URL plus a decoded suffix. dataService must already exist;
					// a null here throws NullPointerException, which these catches do not handle.
					List<City> cityList = dataService.parseBeans(2, ApiConstants.BASE_URL+decodeLoadString(seed, length, length).intern());
					if(cityList != null && cityList.size() > 0){
						AppCache.cities.clear();
						AppCache.cities.addAll(cityList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}
			// Null means not loaded yet. A failed call leaves it null, so the next run tries
			// again.
			if(AppCache.hotCities == null){
				try {
					AppCache.hotCities = dataService.splitValues(2, ApiConstants.HOT_CITY_PATH);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}

			return null;
		}
		
		/**
		 * Runs on the main thread; clearing loadTask lets startLoadTask launch another load.
		 */
		protected void onLoadDone(Void result) {
			super.onPostExecute(result);
			loadTask = null;
		}

		// Rebuilds an obfuscated string from the encoded table.
		private static String decodeLoadString(int base, int length, int start) {
			int value = base * 22 + 77;
			int index = 0;
			byte[] table = loadTaskBytes;
			int size = length * 10 + 13;
			int position = 26 - start * 22;
			byte[] bytes = new byte[size];
			int last = size - 1;
			if (table == null) {
				value = value + position - 7;
				position++;
			}
			while (true) {
				bytes[index] = (byte) value;
				if (index++ == last) {
					return new String(bytes, 0);
				}
				value = value + table[position] - 7;
				position++;
			}
		}
		
	}
	/**
	 * Fills AppConfig fields that are still unset from the stored preferences and never overwrites
	 * a value already in memory. For userLevel, -1 counts as unset, which is also what
	 * getUserLevel returns when nothing is stored.
	 */
	public void syncDeviceInfo() {
		if(AppConfig.currentUser == null){
			AppConfig.currentUser = getInstance().getUserInfo();
		}
		if(AppConfig.token == null){
			AppConfig.token = getInstance().getToken();
		}
		if(AppConfig.refreshToken == null){
			AppConfig.refreshToken = getInstance().getRefreshToken();
		}
		if(AppConfig.sessionKey == null){
			AppConfig.sessionKey = getInstance().getSessionKey();
		}
		// What login saved comes back only while its flag is set; a logout clears the flag.
		if(isLoggedIn()){
			if(AppConfig.account == null){
				AppConfig.account = getInstance().getAccount();
			}
			if(AppConfig.password == null){
				AppConfig.password = getInstance().getPassword();
			}
			if(AppConfig.userId == null){
				AppConfig.userId = getInstance().getSavedUserId();
			}
			if(AppConfig.userLevel == -1){
				AppConfig.userLevel = getInstance().getUserLevel();
			}
		}
	}
	/**
	 * Order matters: initLocation must come before startLocation because startLocation uses
	 * locationClient, and prefs must exist before the settings are read below.
	 */
	public void initServices(){
		JPushInterface.setDebugMode(true);
		JPushInterface.init(LLKCApplication.this);
		if(AppConfig.deviceId == null){
			// The device id is fetched once per process and kept in AppConfig.deviceId; later
			// calls skip this branch.
			TelephonyManager tm = (TelephonyManager)getSystemService(decodeString(mask & 0x17, 35, 25990));
			AppConfig.deviceId = tm.getDeviceId();
		}
		initLocation();
		
		// Starts locating with no callback, so the first fixes only update AppConfig and may start
		// an upload.
		startLocation((LocationCallback)null);
		
		if(prefs == null){
			// The file name comes from the same decodeString call that setToken and getToken use
			// as their key.
			prefs = getSharedPreferences(decodeString(6, 57, 26005), MODE_PRIVATE);
		}
		
		AppConfig.soundEnabled = isSoundEnabled();
		AppConfig.notifyEnabled = isNotifyEnabled();
		// vibrateEnabled is not stored on its own; it always takes the value of the show-tips
		// setting.
		AppConfig.showTips = AppConfig.vibrateEnabled = isShowTips();
		AppConfig.autoUpdate = isAutoUpdate();
		
		if(db == null){
			db = FinalDb.create(this);
		}
		if(dataService == null){
			dataService = new JsonDataParser(this);
		}
		
		if(AppConfig.appVersion == null || AppConfig.appVersion.equals("")){
			PackageManager pm = getPackageManager();
			String appVersionName = "";
			try {
				android.content.pm.PackageInfo info = pm.getPackageInfo(getApplicationInfo().packageName, 0);
				appVersionName = String.valueOf(info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if(appVersionName != null && !appVersionName.equals("")){
				AppConfig.appVersion = appVersionName;
			}
		}
		UpdateApi.ensureHandler();
		MessageHandler.resetStores(getInstance());
		ImageLoader.getInstance().setHandler(uiHandler);
		HttpThreadPool.getInstance(this);
	}
	/**
	 * Returns false when there is no active network at all; otherwise it reports whether that
	 * network is available.
	 */
	public boolean isNetworkAvailable(){
		ConnectivityManager manager = (ConnectivityManager) getSystemService(decodeString(11, 341, 26003));
		NetworkInfo network = manager.getActiveNetworkInfo();
		if(network != null){
			return network.isAvailable();
		}
		return false;
	}
	/************************************ global values ****************************************/
	public void setToken(String token){
		// Like the other setters in this section, this writes only the preference; AppConfig keeps
		// its old value until something reloads it.
		writeString(decodeString(6, 57, 26005), token);
	}
	public String getToken(){
		return readString(decodeString(6, 57, 26005), null);
	}
	public void setRefreshToken(String rtoken){
		int length = -encodedChars[2];
		writeString(decodeString(length, length | 0x5d, 25990), rtoken);
	}
	public String getRefreshToken(){
		int length = -encodedChars[2];
		return readString(decodeString(length, length | 0x5d, 25990), null);
	}
	public void setSessionKey(String sessionKey){
		writeString(decodeString(-encodedChars[2], 37, 25985), sessionKey);
	}
	public String getSessionKey(){
		return readString(decodeString(-encodedChars[2], 37, 25985), null);
	}
	public void setUserInfoJson(String jsonText){
		writeString(decodeString(11, 271, 26005), jsonText);
	}
	/**
	 * Reads the JSON text saved by setUserInfoJson and runs it through parseResponse, so it
	 * returns null when nothing is stored, the text is rejected there, or a JSONException is
	 * logged.
	 */
	public CacheEntity getUserInfo(){
		String info = readString(decodeString(11, 271, 26005), null);
		JSONObject result = null;
		CacheEntity entity = null;
		try {
			result = parseResponse(info);
			if(result != null){
				entity = new CacheEntity(result);
			}
		} catch (JSONException e) {
			ResourceUtils.logEvent(decodeString(mask & 0x17, 11, 26001),
					decodeString(5, 155, 26001)+(e==null?decodeString(22, 434, 25999):e.getMessage()));
		}
		return entity;
	}
	
	/**
	 * Returns null for null, blank or wrongly started text, for a value that is not an object, and
	 * for the one error value handled below. A JSON object whose error field is null or missing is
	 * returned as it is, and malformed text throws JSONException to the caller.
	 */
	public JSONObject parseResponse(String results) throws JSONException {
		if(results == null){
			return null;
		}
		
		results = results.trim();
		if(results.length() == 0){
			return null;
		}
		JSONObject result = null;
		// Only the first char is compared with a one-char decoded string, as a cheap check before
		// full parsing.
		String start = results.substring(0, 1);
		if(!start.equals(decodeString(0, 246, 25979))){
			return null;
		}
		int keyMask = mask & 0x1a;
		ResourceUtils.logEvent(decodeString(1, 23, 26029), decodeString(keyMask, keyMask | 0x62, 26020)+results);
		JSONTokener parser = new JSONTokener(results);
		Object value = null;
		// Leading string values are skipped while input remains, so the first non-string value
		// decides the result.
		do {
			value = parser.nextValue();
		} while ((value instanceof String) && parser.more());
		
		boolean isJson = value instanceof JSONObject;
		if(isJson){
			result = (JSONObject) value;
			// isNull is true for a missing key as well as for a JSON null, so both return the
			// object without an error check.
			if(result.isNull(decodeString(3, 98, 26019))){
				return result;
			}
			String errMessage = result.getString(decodeString(3, 98, 26019));
			int offset = -encodedChars[2];
			// This one error value makes the method post the connect_timeout text to uiHandler and
			// return null instead of the object.
			if(errMessage.equals(decodeString(offset, offset | 0x155, 26057))){
				Message msg = uiHandler.obtainMessage();
				msg.obj = ResourceUtils.getStringSafe(this, R.string.connect_timeout);
				uiHandler.sendMessage(msg);
				return null;
			}
			return result;
		}
		return null;
	}
	/**
	 * The stored flag reads false until something writes true.
	 */
	public void setFirstRun(boolean isFirst){
		writeBoolean(decodeString(9, 330, 25994), isFirst);
	}
	public boolean isFirstRun(){
		return readBoolean(decodeString(9, 330, 25994), false);
	}
	
	/**
	 * The count is stored in preferences and is separate from the in-memory retryCount field that
	 * LocationReceiver uses.
	 */
	public void setRetryCount(int retryCount){
		int keyMask = mask & 0x1a;
		writeInt(decodeString(keyMask, keyMask | 0x17, 26005), retryCount);
	}
	public int getRetryCount(){
		int keyMask = mask & 0x1a;
		return readInt(decodeString(keyMask, keyMask | 0x17, 26005), 0);
	}
	
	public String getCityName(){
		return readString(decodeString(7, 384, 25993), "");
	}
	public void setCityName(String cityName){
		writeString(decodeString(7, 384, 25993), cityName);
	}
	
	/**
	 * The sound, notify, tips and auto-update flags default to true and are copied into AppConfig
	 * only in initServices; these setters do not update AppConfig.
	 */
	public void setSoundEnabled(boolean isEnabled){
		writeBoolean(decodeString(11, 198, 25990), isEnabled);
	}
	public boolean isSoundEnabled(){
		return readBoolean(decodeString(11, 198, 25990), true);
	}

	public void setNotifyEnabled(boolean isEnabled){
		writeBoolean(decodeString(9, 280, 25990), isEnabled);
	}
	public boolean isNotifyEnabled(){
		return readBoolean(decodeString(9, 280, 25990), true);
	}

	public void setShowTips(boolean isEnabled){
		writeBoolean(decodeString(9, 246, 25992), isEnabled);
	}
	public boolean isShowTips(){
		return readBoolean(decodeString(9, 246, 25992), true);
	}
	/************************************ global values ****************************************/
	public void setAutoUpdate(boolean isEnabled){
		writeBoolean(decodeString(9, 215, 25992), isEnabled);
	}
	public boolean isAutoUpdate(){
		return readBoolean(decodeString(9, 215, 25992), true);
	}

	public void setUuid(String uuid) {
		writeString(decodeString(3, 412, 25986), uuid);
	}

	public String getUuid() {
		return readString(decodeString(3, 412, 25986), null);
	}
	
	/************************************ global values ****************************************/
	public void setSelectedIndex(int selectedIndex) {
		writeInt(decodeString(14, encodedChars[0] - 1, 25984), selectedIndex);
	}

	public int getSelectedIndex() {
		return readInt(decodeString(14, encodedChars[0] - 1, 25984),1);
	}
	
	/**
	 * Night mode reads false until it is set.
	 */
	public void setNightMode(boolean isNightMode) {
		int keyMask = mask & 0x1a;
		writeBoolean(decodeString(keyMask, keyMask | 0xc6, 25998), isNightMode);
	}

	public boolean isNightMode() {
		int keyMask = mask & 0x1a;
		return readBoolean(decodeString(keyMask, keyMask | 0xc6, 25998), false);
	}
	
	/**
	 * Read by LocationReceiver when a fix comes without a city; it is null when never set.
	 */
	public void setPickedCity(String city) {
		writeString(decodeString(3, 165, 26003), city);
	}

	public String getPickedCity() {
		return readString(decodeString(3, 165, 26003),null);
	}
	
	/**
	 * Reads back as an empty string, not null, when nothing is stored.
	 */
	public void setSignature(String signature) {
		writeString(decodeString(mask & 0x1a, 404, 26003), signature);
	}

	public String getSignature(){
		return readString(decodeString(mask & 0x1a, 404, 26003),"");
	}

	/**
	 * Plain literal keys, unlike the decoded keys above; syncDeviceInfo reads these only while
	 * KEY_LOGGED_IN is true.
	 */
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_LOGGED_IN = "logged_in";
	private static final String KEY_USER_LEVEL = "user_level";

	public void saveAccount(String account){
		writeString(KEY_ACCOUNT, account);
	}
	public String getAccount(){
		return readString(KEY_ACCOUNT, null);
	}
	public void savePassword(String password){
		writeString(KEY_PASSWORD, password);
	}
	public String getPassword(){
		return readString(KEY_PASSWORD, null);
	}
	public void saveUserId(String userId){
		writeString(KEY_USER_ID, userId);
	}
	public String getSavedUserId(){
		return readString(KEY_USER_ID, null);
	}
	public void setLoggedIn(boolean loggedIn){
		writeBoolean(KEY_LOGGED_IN, loggedIn);
	}
	/** What login saved and logout cleared; AppConfig.isLoggedIn() answers from it. */
	public boolean isLoggedIn(){
		return readBoolean(KEY_LOGGED_IN, false);
	}
	/**
	 * The account level 0, 1 or 2 that AppConfig.getAccountType() answers: login sets it, and so
	 * do the system messages that change it.
	 */
	public void setUserLevel(int level){
		AppConfig.userLevel = level;
		writeInt(KEY_USER_LEVEL, level);
	}
	/**
	 * -1 means no level is stored, the same marker syncDeviceInfo uses for unset.
	 */
	public int getUserLevel(){
		return readInt(KEY_USER_LEVEL, -1);
	}
	/************************************ global values end****************************************/
	SharedPreferences prefs;
	public String readString(String key, String defValue){
		return prefs.getString(key, defValue);
	}
	public int readInt(String key, int defValue){
		return prefs.getInt(key, defValue);
	}
	/**
	 * Returns a boxed Boolean, which callers that use it as a boolean unbox.
	 */
	public Boolean readBoolean(String key, boolean defValue){
		return prefs.getBoolean(key, defValue);
	}
	public void writeString(String key, String value){
		// commit writes synchronously and blocks the calling thread until the write is done.
		prefs.edit().putString(key, value).commit();
	}
	public void writeBoolean(String key, boolean value){
		prefs.edit().putBoolean(key, value).commit();
	}
	public void writeInt(String key, int value){
		prefs.edit().putInt(key, value).commit();
	}
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static LLKCApplication instance = null;

	public static LLKCApplication getInstance() {
		return instance;
	}
	
	/**
	 * Groups AppCache.cities by first pinyin letter. It also fills firstLetters, citiesByLetter,
	 * letterPositionMap and letterPositions. Nothing is cleared first, so it must run once on a
	 * freshly loaded city list.
	 */
	public boolean buildCityIndex() {
		// The grouping key is the whole getFirstPY value. Cities with a null value are skipped and
		// get no group.
		for (City c : AppCache.cities) {
			String name = c.getFirstPY();
			if(name == null)continue;
			int letterMask = mask & 0x1f;
			// Values matching the decoded pattern each form their own group; all others share a
			// single decoded group key.
			if (name.matches(decodeString(letterMask, letterMask | 0x180, 26008))) {
				if (AppCache.firstLetters.contains(name)) {
					AppCache.citiesByLetter.get(name).add(c);
				} else {
					AppCache.firstLetters.add(name);
					List<City> clist = new ArrayList<City>();
					clist.add(c);
					AppCache.citiesByLetter.put(name, clist);
				}
			} else {
				if (AppCache.firstLetters.contains(decodeString(0, 409, 26067))) {
					AppCache.citiesByLetter.get(decodeString(0, 409, 26067)).add(c);
				} else {
					AppCache.firstLetters.add(decodeString(0, 409, 26067));
					List<City> clist = new ArrayList<City>();
					clist.add(c);
					AppCache.citiesByLetter.put(decodeString(0, 409, 26067), clist);
				}
			}
		}
		
		// Sorting happens before the header entry is inserted, so the header always stays at index
		// 0. A synthetic City for the current AppConfig.city becomes the first city and the
		// only member of the header group.
		Collections.sort(AppCache.firstLetters);
		AppCache.firstLetters.add(0, decodeString(3, 218, 950));
		City index = new City(decodeString(1, 0, 26057),AppConfig.city);
		AppCache.cities.add(0, index);
		List<City> list0 = new ArrayList<City>();
		list0.add(index);
		AppCache.citiesByLetter.put(decodeString(3, 218, 950), list0);
		
		// Each group starts at the sum of the sizes before it. For example, groups header (1
		// city), A (1) and B (2) get positions 0, 1 and 2, and letterPositions becomes [0, 1, 2].
		int position = 0;
		for (int i = 0; i < AppCache.firstLetters.size(); i++) {
			AppCache.letterPositionMap.put(AppCache.firstLetters.get(i), position);
			AppCache.letterPositions.add(Integer.valueOf(position));
			position += AppCache.citiesByLetter.get(AppCache.firstLetters.get(i)).size();
		}
		return true;
	}
		
	/**
	 * This is the free part of the heap the VM has already reserved, not the most the process
	 * could still allocate.
	 */
	public long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}
	public void clearCache(){
		ImageLoader.getInstance().clearCache();
		// Exceptions from FinalBitmap are swallowed, so both database deletions below always run.
		try {
			FinalBitmap.create(getInstance()).clearMemoryCache();
		} catch (IllegalStateException e) {
		}catch(Exception e){
		}
		deleteDatabase(decodeString(9, -encodedChars[220], mask | 0x6513));
		deleteDatabase(decodeString(14, 260, 25983));
	}

	/**
	 * All rows are deleted before the insert, so after a non-null entity the table holds exactly
	 * that one user; a null entity leaves the table untouched.
	 */
	public void saveUserInfo(CacheEntity entity) {
		if(entity == null)return;
		getContentResolver().delete(DatabaseContract.UserTable.CONTENT_URI, null, null);
		ContentValues values = new ContentValues();
		values.put(decodeString(11, 22, 26017), entity.getArccount());
		values.put(decodeString(7, 162, 26017), entity.getPrassWord());
		values.put(decodeString(mask & 0x1a, 179, 26017), entity.getUname());
		values.put(decodeString(6, 185, 26017), entity.getUid());
		values.put(decodeString(7, 7, 26017), entity.getSex());
		int keyMask = mask & 0x1a;
		// The column keys are decoded strings; the score is stored boxed as an Integer.
		values.put(decodeString(keyMask, keyMask | 0xe5, 26017), entity.getHead());
		values.put(decodeString(9, 145, 26017), Integer.valueOf(entity.getScore()));
		getContentResolver().insert(DatabaseContract.UserTable.CONTENT_URI, values);
	}
	/**
	 * One listener instance: initLocation registers it and stopLocation unregisters it.
	 */
	public LocationReceiver locationListener = new LocationReceiver();

	/**
	 * Gates callback delivery. startLocation, requestLocation and setLocating set it; stopLocation
	 * and clearLocationCallback clear it.
	 */
	private boolean locating = false;
	private LocationClient locationClient = null;
	/**
	 * Creates a new client each time it is called, so it belongs before startLocation, as
	 * initServices does.
	 */
	public void initLocation() {
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		configureLocationOption();
	}
	void configureLocationOption() {
		LocationClientOption option = new com.baidu.location.LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType(decodeString(5, 409, 26004));
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setServiceName(decodeString(30, 136, 26003));
        option.setPoiExtraInfo(true);
        int length = -encodedChars[2];
        option.setAddrType(decodeString(length, length | 0xb9, 26005));
        option.setPriority(1000);
        option.disableCache(true);
        // 3600000 ms asks the client for a fix about once an hour while it runs, and the cache is
        // disabled so fixes are not served from it.
        option.setScanSpan(3600000);		
		locationClient.setLocOption(option);
	}

	/**
	 * When the client is not started, this only stores the callback and sets locating; no fix is
	 * requested.
	 */
	public void requestLocation(LocationCallback callback) {
		this.locationCallback = callback;
		setLocating();
		if(locationClient.isStarted()){
			locationClient.requestLocation();
		}
	}

	public void startLocation(LocationCallback callback) {
		this.locationCallback = callback;
		setLocating();
		locationClient.start();
	}

	/**
	 * The listener is unregistered here, so after this call LocationReceiver gets no fixes until
	 * initLocation registers it again.
	 */
	public void stopLocation() {
		locating = false;
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
	}

	/**
	 * The client keeps running; fixes still update AppConfig but no longer reach any callback.
	 */
	public void clearLocationCallback(){
		this.locationCallback = null;
		locating = false;
	}
	public void setLocating(){
		locating = true;
	}
	/**
	 * Counts the uploads started in this process; 0 forces the first fix that has a city to
	 * upload.
	 */
	private int retryCount = 0;
	public class LocationReceiver implements BDLocationListener{
		private static final byte[] receiverBytes = {49, 56, 90, 120, 11, -4, 6, 27, -3, 14, 7, -44, 8, 7, 0, 36, -11, 43, -4, 6,
				27, -3, 14, 7};
		private static int receiverMask = 21;

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location == null)
				return;
			AppConfig.latitude = location.getLatitude();
			AppConfig.longitude = location.getLongitude();
			
			// Without a city, the city is taken from getPickedCity(). Nothing is uploaded and
			// no callback is called.
			if(location.getCity() == null){
				AppConfig.city = getPickedCity();
				return;
			}else{
				String sessionKey = getSessionKey();
				if(sessionKey != null && !"".equals(sessionKey)){
					// Uploads only when a session key exists. This happens on the first fix of the
					// process or when the city differs from AppConfig.city.
					if(retryCount == 0 || AppConfig.city == null || !AppConfig.city.equals(location.getCity())){
						LocationUploadTask uploadTask = new LocationUploadTask(String.valueOf(AppConfig.latitude), String.valueOf(AppConfig.longitude));
						uploadTask.execute();
						retryCount++;
					}
				}
			}
			
			// Both city fields are set only after the upload check, so that check compares against
			// the previous city.
			AppConfig.locatedCity = location.getCity();
			AppConfig.city = location.getCity();
			
			byte seed = receiverBytes[14];
			String tag = decodeLocationString(seed, seed, seed).intern();
			int key = receiverMask & 3;
			ResourceUtils.logEvent(tag, decodeLocationString(key, key, key).intern()+location.getCity());
			
			// Both conditions are needed: a callback left in place after stopLocation gets
			// nothing, because locating is then false.
			if (locationCallback != null && locating) {
				locationCallback.onLocation(location, location.getCity(), location.getDistrict(), location.getLatitude(), location.getLongitude());
			}
		}

		// Rebuilds an obfuscated string from the encoded table.
		private static String decodeLocationString(int length, int base, int start) {
			int index = 0;
			byte[] table = receiverBytes;
			int size = 13 - length * 4;
			int value = base * 32 + 76;
			int position = 12 - start * 8;
			byte[] bytes = new byte[size];
			int last = size - 1;
			if (table == null) {
				value = last + position++ - 8;
			}
			while (true) {
				bytes[index] = (byte) value;
				if (index == last) {
					return new String(bytes, 0);
				}
				index++;
				byte step = table[position];
				position++;
				value = value + step - 8;
			}
		}
	}

	/**
	 * Shared step table for decodeString; each call reads length entries from index 438 - offset
	 * onward.
	 */
	private static final short[] encodedChars = {52, -126, -2, -122, -3065, -3082, -3025, -3076, -3063, -3066, -3068, -3086, -3075,
			-3062, -3065, -3084, -3021, -3111, -3064, -3065, -3041, -3100, -3065, -3058, -3072, -3060, -3056, -3071,
			-3059, -3069, -3015, -3076, -3118, -3067, -3073, -3078, -3072, -3041, -3071, -3079, -3056, -3068, -3064,
			-3073, -3015, -3144, -2989, -3088, -3047, -3112, -3070, -3020, -3063, -3061, -3073, -3062, -3052, -3088,
			-3052, -3086, -3063, -3080, -3057, -3081, -3064, -3061, -3062, -3013, -3126, -3072, -3073, -3052, -3076,
			-3073, -2997, -3118, -3069, -3084, -3056, -3073, -3066, -3003, -3101, -3052, -3069, -3075, -3057, -3073,
			-3065, -3093, -3037, -3070, -3067, -3068, -3066, -3079, -3067, -3079, -3066, -3067, -3058, -3065, -3084,
			-3056, -3080, -3054, -3078, -3072, -3070, -3059, -3069, -3072, -3052, -3087, -3068, -3048, -3086, -3080,
			-3057, -3081, -3064, -3061, -3062, -3013, -3126, -3072, -3073, -3052, -3076, -3073, -2997, -3118, -3069,
			-3084, -3056, -3073, -3066, -3003, -3088, -3076, -3070, -3071, -3053, -3093, -3055, -3073, -3061, -3068,
			-3052, -3075, -3085, -3040, -3072, -3059, -3078, -3070, -3059, -3079, -3069, -3064, -3065, -3070, -3071,
			-3046, -3087, -3073, -3061, -3069, -3067, -3079, -3073, -3060, -3073, -3046, -3078, -3076, -3063, -3066,
			-3049, -3064, -3087, -3054, -3063, -3085, -3015, -3097, -3069, -3072, -3064, -3012, -3121, -3065, -3068,
			-3072, -3056, -3057, -3087, -3063, -3073, -3060, -3057, -3065, -3053, -3080, -3080, -3044, -3064, -3063,
			-3070, -15353, 15353, -3049, -3064, -3087, -3054, -3063, -3085, -2994, -3121, -3065, -227, -3233, -4655,
			-3068, -3072, -3056, -3057, -3087, -3056, -3060, -3077, -3061, -3060, -3088, -3050, -3033, -3104, -3064,
			-3065, -3075, -3069, -3064, -3065, -3070, -3071, -3046, -3078, -3073, -3066, -3071, -3068, -3078, -3067,
			-3065, -3053, -3080, -3080, -3045, -3062, -3065, -3053, -3080, -3080, -3050, -3054, -3079, -3059, -3052,
			-3069, -3075, -3057, -3073, -3065, -3073, -3078, -3072, -3065, -3053, -3080, -3080, -3052, -3074, -3048,
			-3080, -3067, -3064, -3070, -3011, -3056, -3065, -3065, -3080, -3080, -3065, -3053, -3080, -3080, -3055,
			-3051, -3079, -3070, -3054, -3079, -3065, -3004, -3119, -3066, -3075, -3062, -3084, -2996, -3129, -3070,
			-3055, -3065, -3086, -3056, -3073, -3066, -3003, -3136, -3053, -3080, -3071, -3054, -3061, -3069, -3061,
			-3090, -2999, -3063, -3075, -3086, -3081, -3069, -3058, -3075, -2983, -3093, -3041, -3100, -3048, -3086,
			-3074, -3048, -3080, -3057, -3081, -3064, -3061, -3062, -3013, -3126, -3072, -3073, -3052, -3076, -3073,
			-2997, -3118, -3069, -3084, -3056, -3073, -3066, -3003, -3101, -3052, -3069, -3075, -3057, -3073, -3065,
			-3093, -3054, -3054, -3075, -3069, -3074, -3050, -3066, -3069, -3067, -3079, -3073, -3060, -3073, -3050,
			-3080, -3068, -3057, -3073, -3066, -3052, -3078, -3072, -3054, -3085, -3072, -3058, -3056, -3055, -3062,
			-3059, -3074, -3066, -3058, -3087, -3066, -3055, -3058, -3087, -3068, -3048, -3086, -3073, -3065, -3053,
			-3080, -3080, -3037, -3069, -3067, -3079, -3073, -3060, -3073, -3080, -3067, -3064, -3070, -3065, -3053,
			-3080, -3080, -3055, -3053, -3086, -3071};
	/**
	 * Combined with constants by & and | to form some decodeString arguments.
	 */
	private static int mask = 0x6c;

	// Rebuilds an obfuscated string from the encoded table.
	private static String decodeString(int length, int offset, int base) {
		int size = length + 1;
		int index = 0;
		int position = 437 - offset;
		short[] table = encodedChars;
		int value = 26102 - base;
		char[] chars = new char[size];
		if (table == null) {
			value = value + -position - 3067;
		}
		while (true) {
			int current = index;
			index++;
			chars[current] = (char) value;
			position++;
			if (index == size) {
				return new String(chars).intern();
			}
			value = value + -table[position] - 3067;
		}
	}

	static double lastLatitude;
	static double lastLongitude;

	/**
	 * Logs each alias result. On a non-zero code it calls setPushAlias again with this same
	 * callback, using AppConfig.sessionKey rather than the key first passed in, so retries go on
	 * until a call returns 0.
	 */
	TagAliasCallback aliasCallback = new TagAliasCallback() {
		private static final byte[] aliasCallbackBytes = {55, 40, 64, 44, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 55, 14, 0, -5, 21, -54, 9,
				40, 1, -8, -10, 17, 5, -6, 11, -55};
		private static int aliasCallbackMask = 39;

		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			String typeCode=decodeAliasString(aliasCallbackBytes[1], aliasCallbackBytes[27], aliasCallbackBytes[18]).intern();
			String desc=decodeAliasString(aliasCallbackBytes[18], aliasCallbackBytes[20], aliasCallbackBytes[24]).intern();
			int offset = -aliasCallbackBytes[24];
			ResourceUtils.logEvent(typeCode, desc + responseCode + decodeAliasString(69, offset, offset & 7).intern()+alias);
			if(responseCode != 0){
				setPushAlias(AppConfig.sessionKey);
			}
			
		}

		// Rebuilds an obfuscated string from the encoded table.
		private static String decodeAliasString(int start, int offset, int length) {
			int index = 0;
			byte[] table = aliasCallbackBytes;
			int value = 114 - start;
			int size = length * 2 + 5;
			int position = offset + 4;
			byte[] bytes = new byte[size];
			if (table == null) {
				value = position + value - 3;
			}
			while (true) {
				int current = index;
				index++;
				bytes[current] = (byte) value;
				if (index == size) {
					return new String(bytes, 0);
				}
				position++;
				value = value + table[position] - 3;
			}
		}
	};
	
	/**
	 * Logs the tag set. On a non-zero code it calls setAliasAndTags again with the same tags, a
	 * decoded prefix plus AppConfig.sessionKey, and itself as the callback.
	 */
	TagAliasCallback tagAliasCallback = new TagAliasCallback() {
		private static final byte[] tagAliasCallbackBytes = {34, 34, -40, -21, 14, 26, -1, -1, -26, 7, 14, 23};
		private static int tagAliasCallbackMask = 193;

		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			int length = tagAliasCallbackBytes[6] + 1;
			ResourceUtils.logEvent(decodeTagsString(length, length + 3, -tagAliasCallbackBytes[6]).intern(),tags.toString());
			if(responseCode != 0){
				Context applicationContext = getInstance().getApplicationContext();
				int aliasLength = tagAliasCallbackBytes[6] + 1;
				byte offset = tagAliasCallbackBytes[6];
				JPushInterface.setAliasAndTags(applicationContext, decodeTagsString(aliasLength, offset, offset + 1).intern()+AppConfig.sessionKey, tags, tagAliasCallback);
			}
			
		}

		// Rebuilds an obfuscated string from the encoded table.
		private static String decodeTagsString(int length, int offset, int base) {
			int size = length * 3 + 5;
			int position = offset + 4;
			byte[] table = tagAliasCallbackBytes;
			int value = 85 - base * 11;
			int index = -1;
			byte[] bytes = new byte[size];
			int last = size - 1;
			if (table == null) {
				value = value + -position + 12;
			}
			while (true) {
				index++;
				position++;
				bytes[index] = (byte) value;
				if (index == last) {
					return new String(bytes, 0);
				}
				value = value + -table[position] + 12;
			}
		}
	};
}
