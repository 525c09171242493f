/*
 * Declares device, network, app and settings queries as an interface with no implementation here,
 * so what each returns depends on the implementing class. getLocation returns an android Location
 * and getActivityInfo2 an ActivityInfo for a given class.
 */
package com.talnolia.jobs;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;

public interface DeviceInfo {

    String getDeviceId();

	String getModel();

	String getManufacturer();

	String getLanguage();

	String getCountry();

	String getVersionName();

	int getVersionCode();

	boolean isNetworkAvailable();

	boolean isWifi();

	boolean hasPermission(String permission);

	String getOsVersion();

	boolean isEnabled();

	String getCarrier();

	float dpToPx(float size);

	boolean isServiceRunning(Class<?> serviceClass);

	int getBatteryLevel();

	String getTimezone();

	String getMetaData(String key);

	boolean isConnected();

	boolean isClassAvailable(Class<?> cls);

	boolean isActivityRegistered(Class<?> cls);

	String[] getAccounts();

	boolean canResolve(Intent sendIntent);

	String getSerial();

	String getAndroidId();

	boolean isDebug();

	boolean isInstalled(String packageName);

	ActivityInfo getActivityInfo2(Class<?> activityClass);

	float getDensity();

	boolean isFileExists(String path);

	int getScreenWidth();

	int getScreenHeight();

	String getDeviceName();

	boolean isPackageInstalled(String packageName);

	int getDensityDpi();

	boolean isGpsEnabled();

	int getCpuCount();

	String getSettingValue(String name);

	/**
	 * The only member with no return value; what it resets is left to implementations.
	 */
	void reset();

	String getAppName();

	String getUserAgent();

	String getIpAddress();

	Location getLocation();

	String getImei();

}
