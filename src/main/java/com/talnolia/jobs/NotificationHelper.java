/*
 * Posts status-bar notifications that open ActivityNavigator or AppStart when tapped. It records
 * each posted id so cancelAll can remove them. show picks sound and vibration defaults from
 * AppConfig, adds a boolean extra whose key comes from decode, and wraps the intent in a
 * PendingIntent.
 */
package com.talnolia.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nortetix.llkc.AppStart;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {

	private Context context;
	private NotificationManager notificationManager;
	public Class<ActivityNavigator> mainActivityClass = ActivityNavigator.class;
	public Class<AppStart> appStartClass = AppStart.class;
	
	/**
	 * Ids are only appended, so showing the same id twice stores it twice; cancelAll leaves the
	 * list unchanged.
	 */
	private List<Integer> notificationIds = new ArrayList<Integer>();

	public NotificationHelper(Context context, NotificationManager nm) {
		this.context = context;
		notificationManager = nm;
	}

	/**
	 * 显示一个通知栏提示
	 * 
	 * @param iconTb 图标
	 * @param ticker 提示消息
	 * @param title  标题
	 * @param content 通知内容
	 * @param id 通知编号
	 * @param activityHandler  false 重启activity后处理 true activity处理
	 */
	public void show(int iconTb,String ticker, String title, String content, int id, boolean activityHandler) {
		notificationIds.add(id);

		Notification notification = new Notification(iconTb, ticker, System.currentTimeMillis());
		// When vibration and sound are both disabled, only the default lights are used.
		if (AppConfig.vibrateEnabled && AppConfig.soundEnabled) {
			notification.defaults = Notification.DEFAULT_ALL;
		} else if (AppConfig.vibrateEnabled && !AppConfig.soundEnabled) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		} else if (!AppConfig.vibrateEnabled && AppConfig.soundEnabled) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else {
			notification.defaults = Notification.DEFAULT_LIGHTS;
		}
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent intentAction = null;
		if (activityHandler) {
			intentAction = new Intent(context, mainActivityClass);
		} else {
			intentAction = new Intent(context, appStartClass);
		}

		Bundle bundle = new Bundle();
		// decode(0, 0, 0) makes 3 bytes starting at 110, reading ENCODED_KEY entries 4 and 5.
		bundle.putBoolean(decode(0, 0, 0).intern(), true);
		intentAction.putExtras(bundle);

		intentAction.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and flags 0, an existing matching PendingIntent for the same target
		// class is returned unchanged.
		PendingIntent pitentAction = PendingIntent.getActivity(context, 0,
				intentAction, 0);

		notification.setLatestEventInfo(context, title, content, pitentAction);

		// Posting again with an id already shown replaces that notification.
		notificationManager.notify(id, notification);
	}

	/**
	 * 清理已经显示的通知栏提示
	 */
	public void cancelAll() {
		for (Integer nid : notificationIds) {
			notificationManager.cancel(nid);
		}
	}

	private static int seed = 145;
	private static final byte[] ENCODED_KEY = { 88, 95, 37, 56, 2, -2 };

	// Decodes an obfuscated string from the class's byte table
	private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
		// Makes 3 - 3*lengthSeed bytes. The first is 110 - 4*valueSeed, and each next byte
		// subtracts the entry at index 3*indexSeed + 4 onward, then adds 3.
		int pos = 0;
		int index = indexSeed * 3 + 4;
		int value = 110 - valueSeed * 4;
		int length = 3 - lengthSeed * 3;
		byte[] data = ENCODED_KEY;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			index++;
			value = last + -value + 3;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			pos++;
			byte step = data[index];
			index++;
			value = value + -step + 3;
		}
	}
}
