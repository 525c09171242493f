/*
 * Static fields that any class reads or writes directly, with no locking or saving of their own;
 * the logged-in answer itself comes from the application object, not from these fields. clearUser
 * forgets the account, clear adds the session tokens, and reset does just what clear does; none of
 * them touches the device, location or settings fields.
 */
package com.talnolia.jobs;

import android.os.Build;

import com.nortetix.llkc.ui.LLKCApplication;

/**
 * The app's global state, held in static fields: the logged-in account and its tokens, the
 * device and request settings sent with each call, the chosen and located city, and the user
 * settings copied from the preferences. UpdateApi.login fills the account fields.
 */
public class AppConfig {

	/** Values that stand in the request slots; the server gives them no other meaning here. */
	public static final String JOB_SOURCE = "";
	public static final String RESUME_SERVICE = "";
	public static final String RESUME_METHOD = "";

	// account and credentials
	public static String account;
	public static String password;
	public static String token;
	public static String sessionKey;
	public static String sessionId;
	public static String refreshToken;
	public static String userId;
	public static String pushAlias;
	public static String defaultAlias;
	public static CacheEntity currentUser;
	/** Set by login from the server's answer. */
	public static boolean statusFlag;
	/** The account level 0, 1 or 2 that login reports; -1 when none is known. */
	public static int userLevel = -1;

	// device and request settings
	public static String clientKey;
	public static String channel;
	public static String deviceId;
	public static String deviceKey;
	/**
	 * Read from Build once, when the class is first loaded.
	 */
	public static String deviceModel = Build.MODEL;
	public static String osVersion = Build.VERSION.RELEASE;
	public static String screenSize;
	public static String platform;
	public static String networkType;

	// location and city
	public static String city;
	public static String currentCityName;
	public static String defaultCity;
	public static String locatedCity;
	public static String categoryId;
	/**
	 * These doubles are 0.0 until code assigns them, so 0.0 alone does not show whether a location
	 * was ever set.
	 */
	public static double latitude;
	public static double longitude;
	public static double cachedLatitude;
	public static double cachedLongitude;

	// settings
	public static boolean useGzip;
	public static boolean soundEnabled;
	public static boolean notifyEnabled;
	public static boolean vibrateEnabled;
	public static boolean showTips;
	public static boolean autoUpdate;
	public static boolean upToDate;
	public static int selectedIndex;

	// app
	public static String appVersion;
	public static String slogan;
	public static String shareLink;

	/** An account is logged in from the login that saved it until a logout clears it, across restarts. */
	public static boolean isLoggedIn() {
		return LLKCApplication.getInstance().isLoggedIn();
	}

	/** Only a logged-in account has a level. */
	public static boolean isEmployer() {
		return isLoggedIn();
	}

	public static int getAccountType() {
		// Returns userLevel directly, so it is -1 again after clearUser.
		return userLevel;
	}

	/** Forgets the logged-in user. */
	public static void clearUser() {
		account = null;
		password = null;
		userId = null;
		currentUser = null;
		statusFlag = false;
		userLevel = -1;
	}

	/** Forgets the user and the tokens of the session. */
	public static void clear() {
		// clearUser runs first, then the four session tokens are nulled; clearUser on its own
		// leaves token, sessionKey, sessionId and refreshToken in place.
		clearUser();
		token = null;
		sessionKey = null;
		sessionId = null;
		refreshToken = null;
	}

	/** After the server ends the session: the same as clear. */
	public static void reset() {
		clear();
	}
}
