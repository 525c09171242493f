/*
 * Answers device, app and network questions from the application context that load stores, and
 * keeps the ConfigBuilder settings for isEnabled. Most methods look their answer up fresh on each
 * call through the PackageManager, system services or display metrics. Only the device id is
 * cached, and reset clears it. load must run before any method that touches the context, because
 * the field is null until then and those calls would throw NullPointerException. Lookup failures
 * such as a missing package, a denied permission or an absent service mostly become null, empty,
 * zero, false or -1 rather than exceptions.
 */
package com.talnolia.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The ad client's settings (app key, secret, server, region) and the device queries of DeviceInfo,
 * answered from the context given to load.
 */
public class ConfigLoader implements DeviceInfo {

	/**
	 * A plain holder filled in by the caller. load keeps the reference itself, so later changes to
	 * its fields are seen by isEnabled.
	 */
	public static class ConfigBuilder {
		public String appKey;
		public String appSecret;
		public String baseUrl;
		public String region;
	}

	private Context context;
	private ConfigBuilder config;
	/**
	 * Cached result of getDeviceId. Null means it has not been computed yet or reset has cleared
	 * it.
	 */
	private String deviceId;

	public void load(Context context, ConfigBuilder config) {
		// Storing the application context instead of the one passed in means this object never
		// holds a passed Activity or Service.
		this.context = context.getApplicationContext();
		this.config = config;
	}

	/**
	 * Shared by getVersionName and getVersionCode. It returns null when the package manager does
	 * not know the app's own package name, and those callers turn that into "" and 0.
	 */
	private PackageInfo packageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Null when the connectivity service is missing or no network is active. isNetworkAvailable,
	 * isWifi and isConnected all treat null as false.
	 */
	private NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	/** The IMEI where the device gives it, else the Android id; kept until reset. */
	@Override
	public String getDeviceId() {
		// TextUtils.isEmpty treats both null from getImei (no telephony service, or a
		// SecurityException) and "" as missing. If getAndroidId also returns null, the field stays
		// null and the whole lookup runs again on the next call.
		if (deviceId == null) {
			String imei = getImei();
			deviceId = TextUtils.isEmpty(imei) ? getAndroidId() : imei;
		}
		return deviceId;
	}

	@Override
	public String getModel() {
		return Build.MODEL;
	}

	@Override
	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	@Override
	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	@Override
	public String getCountry() {
		return Locale.getDefault().getCountry();
	}

	@Override
	public String getVersionName() {
		PackageInfo info = packageInfo();
		return info == null ? "" : info.versionName;
	}

	@Override
	public int getVersionCode() {
		PackageInfo info = packageInfo();
		// A value of 0 is also what a package that cannot be found reports.
		return info == null ? 0 : info.versionCode;
	}

	@Override
	public boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		// isAvailable only says a network could be brought up. isConnected below is the stricter
		// check for an established connection.
		return info != null && info.isAvailable();
	}

	@Override
	public boolean isWifi() {
		NetworkInfo info = activeNetwork();
		// Only the active network's type is checked, so a device that has Wi-Fi but whose active
		// network is mobile data reports false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	@Override
	public boolean hasPermission(String permission) {
		// Returns true if either the calling process of a current IPC or this app itself holds the
		// permission.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** True once load has given a context and an app key. */
	@Override
	public boolean isEnabled() {
		return context != null && config != null && !TextUtils.isEmpty(config.appKey);
	}

	@Override
	public String getCarrier() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only a missing telephony service is mapped to "" here. The operator name itself may also
		// be empty, for example on a device not registered on a network.
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	@Override
	public float dpToPx(float size) {
		// The result is not rounded. For example, with density 2.0, 16 dp becomes 32.0 px.
		return size * metrics().density;
	}

	@Override
	public boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for every running service (Integer.MAX_VALUE as the limit) and matches on the fully
		// qualified class name, so a class with the same simple name in another package does not
		// count.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** Percent of a full charge, or -1 when unknown. */
	@Override
	public int getBatteryLevel() {
		// Registering a null receiver for the sticky battery broadcast returns the last such
		// Intent without subscribing to later ones, so there is nothing to unregister.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return -1;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// The percentage is rounded down. For example, level 37 on scale 50 gives 37*100/50 = 74.
		// A missing extra (-1) or a zero scale yields -1, which also avoids dividing by zero.
		return (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
	}

	@Override
	public String getTimezone() {
		return TimeZone.getDefault().getID();
	}

	@Override
	public String getMetaData(String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Any metadata value type is turned into text with String.valueOf, so an integer 123
			// comes back as "123". A missing bundle and a missing key both give null.
			return info.metaData == null || info.metaData.get(key) == null ? null : String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public boolean isConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** Whether the app's class loader sees the class under its name. */
	@Override
	public boolean isClassAvailable(Class<?> cls) {
		try {
			// Passing false for initialize loads the class without running its static
			// initialisers.
			Class.forName(cls.getName(), false, context.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean isActivityRegistered(Class<?> cls) {
		// Relies on getActivityInfo2 turning NameNotFoundException into null, which is what
		// happens when the activity is not declared in the manifest.
		return getActivityInfo2(cls) != null;
	}

	@Override
	public String[] getAccounts() {
		try {
			// Only the account names are kept, in the order AccountManager returns them. A
			// SecurityException gives an empty array, never null.
			Account[] accounts = AccountManager.get(context).getAccounts();
			String[] names = new String[accounts.length];
			for (int i = 0; i < accounts.length; i++) {
				names[i] = accounts[i].name;
			}
			return names;
		} catch (SecurityException e) {
			return new String[0];
		}
	}

	@Override
	public boolean canResolve(Intent sendIntent) {
		// Flags 0 means any matching activity counts, not only those in the default category.
		return context.getPackageManager().resolveActivity(sendIntent, 0) != null;
	}

	@Override
	public String getSerial() {
		return Build.SERIAL;
	}

	@Override
	public String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public boolean isDebug() {
		// FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	@Override
	public boolean isInstalled(String packageName) {
		try {
			// Unlike isPackageInstalled, this counts any installed package, including one without
			// a launcher activity.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public ActivityInfo getActivityInfo2(Class<?> activityClass) {
		try {
			// The ComponentName is built from this app's package and the class name, so only this
			// app's own components are looked up.
			return context.getPackageManager().getActivityInfo(new ComponentName(context, activityClass), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public float getDensity() {
		return metrics().density;
	}

	@Override
	public boolean isFileExists(String path) {
		// Also returns true for a directory. A null path throws NullPointerException from the File
		// constructor.
		return new File(path).exists();
	}

	@Override
	public int getScreenWidth() {
		// widthPixels and heightPixels follow the current orientation, so the two values swap when
		// the screen rotates.
		return metrics().widthPixels;
	}

	@Override
	public int getScreenHeight() {
		return metrics().heightPixels;
	}

	@Override
	public String getDeviceName() {
		return Build.DEVICE;
	}

	/** Installed and startable: the package has a launcher entry. */
	@Override
	public boolean isPackageInstalled(String packageName) {
		return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	@Override
	public int getDensityDpi() {
		return metrics().densityDpi;
	}

	@Override
	public boolean isGpsEnabled() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public int getCpuCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	@Override
	public String getSettingValue(String name) {
		// Reads Settings.System, not Settings.Secure. An unknown name gives null.
		return Settings.System.getString(context.getContentResolver(), name);
	}

	/** Forgets the device id, so the next getDeviceId asks the device again. */
	@Override
	public void reset() {
		deviceId = null;
	}

	@Override
	public String getAppName() {
		// loadLabel returns a CharSequence that may be styled. String.valueOf flattens it to plain
		// text.
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	@Override
	public String getUserAgent() {
		// The http.agent system property holds the runtime's default HTTP user agent. It is null
		// if the property is unset.
		return System.getProperty("http.agent");
	}

	/** The first non-loopback IPv4 address of the device, or null. */
	@Override
	public String getIpAddress() {
		try {
			// Walks every interface and address in enumeration order. The 4-byte length test keeps
			// only IPv4 addresses, so an interface with only IPv6 addresses is passed over. The
			// catch turns any failure, including a null enumeration from getNetworkInterfaces,
			// into a logged warning and a null result.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			TraceLogger.warn(e, "no network interfaces");
		}
		return null;
	}

	/** The most recent last-known fix among the enabled providers, or null. */
	@Override
	public Location getLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			// getProviders(true) lists only enabled providers. Each provider's cached fix is
			// compared by getTime alone, so a newer network fix beats an older GPS fix whatever
			// its accuracy. A SecurityException returns null even when an earlier provider already
			// gave a fix.
			List<String> providers = lm.getProviders(true);
			for (String provider : providers) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	@Override
	public String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// TelephonyManager.getDeviceId needs the phone-state permission. Without it a
			// SecurityException is thrown, and this method returns null.
			return tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
