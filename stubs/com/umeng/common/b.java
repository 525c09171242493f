package com.umeng.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the Umeng SDK's device and app helpers, which the analytics records
 * (com.umeng.analytics.payload.DeviceProfile, com.umeng.analytics.a.m) read: each value comes from
 * the Context, the package manager and the system services; a value that cannot be had is null.
 */
public class b {
    private static final String APPKEY = "UMENG_APPKEY";
    private static final String CHANNEL = "UMENG_CHANNEL";

    /** The date and time, as the two parts "date time". */
    public static String a(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** The processor's instruction set. */
    public static String a() {
        return Build.CPU_ABI;
    }

    /** The app key of the manifest's meta-data. */
    public static String q(Context context) {
        return metaData(context, APPKEY);
    }

    /** The channel of the manifest's meta-data. */
    public static String u(Context context) {
        return metaData(context, CHANNEL);
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                return info.metaData.get(name).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.b("common", "no package info", e);
        }
        return null;
    }

    /** The app's version name. */
    public static String g(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's package name. */
    public static String h(Context context) {
        return context.getPackageName();
    }

    /** The MD5 of the app's first signature, in hex. */
    public static String r(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte one : digest) {
                hex.append(String.format("%02x", one & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The network operator's name. */
    public static String s(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? null : telephony.getNetworkOperatorName();
    }

    /** The subscriber id, when the app may read the phone state. */
    public static String t(Context context) {
        if (!granted(context, "android.permission.READ_PHONE_STATE")) {
            return null;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? null : telephony.getSubscriberId();
    }

    /** The country of the configured locale. */
    public static String e(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /** The language of the configured locale. */
    public static String d(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** The id of the default time zone. */
    public static String v(Context context) {
        return TimeZone.getDefault().getID();
    }

    /** The type of the active network (ConnectivityManager.TYPE_*), or -1 with none. */
    public static int o(Context context) {
        if (!granted(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return -1;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return active == null ? -1 : active.getType();
    }

    /** The screen's width and height in pixels. */
    public static String[] p(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new String[]{String.valueOf(metrics.widthPixels), String.valueOf(metrics.heightPixels)};
    }

    /** The device id (Settings.Secure.ANDROID_ID) and the Wi-Fi MAC address. */
    public static String[] k(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String mac = null;
        if (granted(context, "android.permission.ACCESS_WIFI_STATE")) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            mac = info == null ? null : info.getMacAddress();
        }
        return new String[]{deviceId, mac};
    }

    private static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
