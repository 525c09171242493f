package cn.jpush.android.service;

/** Stand-in for the JPush push SDK's network flag (the SDK itself is not to be had here). */
public class NetworkState {

    public static boolean connected;
}
