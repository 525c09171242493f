/*
 * Turns package-change broadcasts into handler messages or log lines. For the first matched action
 * it posts MSG_PACKAGE_ADDED, carrying the package name from the intent's data URI, to the Handler
 * given at construction; the other two matched actions only write error-level log lines. Every
 * action name and log text is rebuilt by decode from the shared table on each broadcast.
 */
package com.talnolia.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class PackageChangeReceiver extends BroadcastReceiver {
	public static final int MSG_PACKAGE_REMOVED = 2002;
	public static final int MSG_PACKAGE_ADDED = 2001;
	private static final short[] ENCODED_STRINGS = {52, -42, -6, -45, -7718, 7634, 7657, 7633, 7650, 7653, 7652, 7701, 7588, 7642,
			7641, 7662, 7638, 7641, 7717, 7596, 7645, 7630, 7658, 7641, 7648, 7711, 7613, 7662, 7645, 7639, 7657, 7641,
			7649, 7621, 7677, 7644, 7647, 7646, 7648, 7634, 7657, 7633, 7650, 7653, 7652, 7701, 7588, 7642, 7641, 7662,
			7638, 7641, 7717, 7596, 7645, 7630, 7658, 7641, 7648, 7711, 7626, 7638, 7644, 7643, 7661, 7621, 7659, 7641,
			7653, 7646, 7662, 7639, 7629, 7674, 7642, 7655, 7636, 7644, 7655, 7635, 7642, 7655, 7638, 7634, 7657, 7633,
			7650, 7653, 7652, 7701, 7588, 7642, 7641, 7662, 7638, 7641, 7717, 7596, 7645, 7630, 7658, 7641, 7648, 7711,
			7613, 7662, 7645, 7639, 7657, 7641, 7649, 7621, 7660, 7660, 7639, 7645, 7640, 7664, 7648, 7647, 7647, 7647,
			7647, 7647, 7647, 7647, 7647, 7647, 7647, 7647, 7647, 7647, 7647, 7647, 7647, 7647, 7647, 7647, 7647, 7647};
	private static int SEED = 142;
	private Handler handler;
	public PackageChangeReceiver(Handler h) {
		handler = h;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each branch decodes an action string and compares it with the intent's action;
		// getAction() is dereferenced directly, so an intent without an action throws here.
		if(intent.getAction().equals(decode(33, ENCODED_STRINGS[0], 114))) {
			Uri data = intent.getData();
			// The scheme-specific part of the data URI is the bare package name, later passed as
			// msg.obj.
			String pkgName = data.getSchemeSpecificPart();
			if(handler != null && pkgName != null)
			{
				// Message.obtain takes a message from the global pool instead of allocating one.
				Message msg = Message.obtain();  
				msg.what = MSG_PACKAGE_ADDED;
				msg.obj = pkgName;	//包名 
				handler.sendMessage(msg);
			}
		}
		else if(intent.getAction().equals(decode(SEED >>> 2, ENCODED_STRINGS[0], ENCODED_STRINGS[0] & 0xef))){
			Uri data = intent.getData();
			String pkgName = data.getSchemeSpecificPart();
			if(pkgName != null)
				Log.e(decode(SEED & 3, 60, 39), decode(0, 21323, 115) + pkgName);
		}
		else if(intent.getAction().equals(decode(40, ENCODED_STRINGS[0], 80)))
		{
			Log.e(decode(SEED & 3, 60, 39), decode(20, 0, 0));
		}
	}

	// Decodes an obfuscated string from the table
	private static String decode(int lengthKey, int valueKey, int offsetKey) {
		// Emits lengthKey + 2 chars: the first is valueKey + 45, and each next subtracts the table
		// entry at 119 - offsetKey on and adds 7647; interning lets repeated calls share one
		// instance.
		int length = lengthKey + 2;
		int index = 119 - offsetKey;
		int pos = 0;
		short[] data = ENCODED_STRINGS;
		int value = valueKey + 45;
		char[] chars = new char[length];
		int last = length - 1;
		if (data == null) {
			value = value + -index++ + 7647;
		}
		while (true) {
			chars[pos] = (char) value;
			if (pos == last) {
				return new String(chars).intern();
			}
			pos++;
			short step = data[index];
			index++;
			value = value + -step + 7647;
		}
	}
}
