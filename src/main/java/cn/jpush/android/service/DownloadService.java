/*
 * Downloads the payload attached to a push message and reports its progress and result through
 * notifications. onHandleIntent reads the serialized MessageData extra and checks external
 * storage. It then queues the task in the shared static pendingTasks, chooses the flag passed to
 * DownloadCallback, shows the first progress entry and hands the work to a Downloader. The static
 * helpers showDownloadStatus and onDownloadFinished take the service instance and use its
 * notificationManager, so they rely on onCreate having run. dispatchPending lets other components
 * forward finished tasks from the queue, and all text keys come from the strings table built when
 * the class loads.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.PushConfig;
import cn.jpush.android.api.PushApi;
import cn.jpush.android.data.MessageData;
import cn.jpush.android.data.MessageStore;
import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.data.PushDataStore;
import cn.jpush.android.util.AppUtil;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {
	/**
	 * Shared by every instance of the service: it is created once in onCreate and passed to each
	 * Downloader, so anything stored in it lasts across downloads for the life of the process.
	 */
	private static Bundle bundle;
	/**
	 * Read only by decodeString, which consumes entries in order as deltas starting at offset 329
	 * - start; entries 2 and 286 are also read directly in the static initializer as decodeString
	 * arguments.
	 */
	private static final short[] strData = { 100, 33, 5, -60, -443, -521, -399,
			-416, -524, -414, -466, -533, -331, -536, -440, -435, -480, -402,
			-518, -504, -392, -468, -416, -504, -441, -451, -537, -378, -520,
			-361, -462, -460, -475, -515, -386, -444, -468, -478, -522, -351,
			-471, -468, -477, -524, -367, -452, -463, -491, -493, -381, -454,
			-457, -480, -515, -387, -416, -470, -459, -421, -506, -430, -457,
			-431, -445, -518, -433, -443, -466, -436, -389, -470, -432, -444,
			-508, -437, -466, -508, -366, -514, -501, -397, -458, -416, -514,
			-432, -456, -453, -413, -453, -575, -460, -396, -400, -535, -416,
			-475, -453, -406, -557, -415, -491, -431, -450, -426, -442, -541,
			-419, -464, -438, -443, -516, -442, -453, -466, -431, -450, -468,
			-407, -522, -442, -459, -434, -429, -527, -431, -434, -451, -472,
			-416, -504, -451, -468, -385, -452, -432, -511, -426, -456, -17094,
			16103, 19504, -410, -393, -564, -468, -382, -458, -222, -3569,
			2253, 2080, 3488, -17094, 12680, -4472, 27215, 29134, 6442, 7545,
			-3073, -11924, 22200, -435, -428, -459, -483, -476, -416, -470,
			-459, -421, -506, -430, -457, -391, -486, -445, -426, -522, -435,
			-516, -398, -407, -513, -510, -397, -458, -416, -514, -432, -456,
			-453, -413, -453, -502, -470, -433, -432, -448, -575, -460, -370,
			-430, -540, -429, -490, -423, -452, -471, -401, -399, -526, -388,
			-419, -511, -510, -387, -468, -415, -508, -445, -448, -457, -406,
			-542, -423, -459, -466, -474, -379, -507, -447, -528, -352, -522,
			-439, -466, -394, -457, -542, -422, -529, -388, -416, -526, -422,
			-446, -534, -439, -364, -575, -460, -431, -450, -468, -407, -522,
			-442, -459, -434, -429, -527, -431, -410, -512, -397, -545, -422,
			-451, -446, 2962, -11965, -330, 11863, -1835, -9069, 17233, -19406,
			9253, 875, -12619, -451, 11923, -17034, -29133, -17094, 64, 7317,
			5031, -3554, 13128, -23838, 3975, 9253, -7666, 7470, -16831, 10734,
			5549, -17083, -29128, -17094, 13299, -13779, 23369, -23868, 4022,
			9274, -7774, 7558, -16923, 10809, 5584, -17061, -29180, -11968,
			13175, -3084, 3439, -17083, 12733, -4482, 27242, 29181, 6453, 7470,
			-3067, -11915, 22121, -409, -449, -474, -408, -522, -438, -460,
			-398, -458, -536, -418, -464, -457, -410 };
	/**
	 * Every decodeString argument in the static initializer is derived from this value, so
	 * changing it changes every entry of strings; for example key | 0x96 is 182 when key is 32.
	 */
	private static int key = 32;
	/**
	 * Holds 22 entries addressed by index: the intent extra key (1), the broadcast action (0), the
	 * system service name (10), the storage state compared in onHandleIntent (8), the worker
	 * thread name (19), and the arguments to PushApi.getResourceIds and notification texts.
	 */
	static final String[] strings;
	/**
	 * Static and thread-safe because it is shared by the worker thread and by callers of
	 * dispatchPending and hasPendingTasks; onHandleIntent adds a task only when contains, which
	 * uses equals, finds no match.
	 */
	public static ConcurrentLinkedQueue<MessageData> pendingTasks;

	static {
		pendingTasks = new ConcurrentLinkedQueue<MessageData>();
	}

	/**
	 * A value of 0 means not yet resolved; only a layoutId above 0 switches updateNotification to
	 * the custom RemoteViews layout.
	 */
	private Integer iconViewId = 0;
	private Integer layoutId = 0;
	/**
	 * Created on the first progress update and then reused, so each later update replaces the same
	 * entry under the same id instead of posting a new one.
	 */
	private Notification notification;
	NotificationManager notificationManager;
	private Integer progressBarId = 0;
	private Integer progressTextId = 0;
	Handler progressHandler = new ProgressHandler(this);
	private RemoteViews remoteViews;
	/**
	 * Overwritten by every intent handled, so it always refers to the message currently being
	 * downloaded.
	 */
	MessageData task;
	private Integer titleViewId = 0;
	/**
	 * Created in onCreate; onHandleIntent sends it message 0 when the external storage state does
	 * not match strings[8].
	 */
	private WorkHandler workHandler;

	// Builds the string table: each entry is decoded from strData, then XOR-ed with a 5-byte mask.
	static {
		// Filled in a fixed order: each pass decodes one string, stores it at index, then sets the
		// index and the decodeString arguments for the next pass.
		String[] decoded = new String[22];
		int index = 0;
		String encoded = decodeString(325, key - 3, key | 0x13);
		// The starting value of -1 sends the first pass to the default branch, which fills slot 0
		// and sets up slot 1; case 20 fills slot 21 and leaves the loop.
		int state = -1;
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			// A do-while is safe here because decodeString always returns length + 1 characters,
			// so chars never has length 0.
			do {
				char c = chars[pos];
				int mask;
				// The mask repeats every five positions: chars 0, 5 and 10 are XOR-ed with 33,
				// chars 1 and 2 with 90, char 3 with 80 and char 4 with 97.
				switch (pos % 5) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 90;
					break;
				case 3:
					mask = 80;
					break;
				default:
					mask = 97;
					break;
				}
				chars[pos] = (char) (c ^ mask);
			} while (length > ++pos);
			// Interned so that equal entries share a single instance.
			String value = new String(chars).intern();
			switch (state) {
			case 0:
				decoded[index] = value;
				index = 2;
				encoded = decodeString(14, 23427, 14);
				state = 1;
				continue;
			case 1:
				decoded[index] = value;
				index = 3;
				encoded = decodeString(key | 0x96, key | 0x6690, 15);
				state = 2;
				continue;
			case 2:
				decoded[index] = value;
				index = 4;
				encoded = decodeString(key - 4, 19973, 14);
				state = 3;
				continue;
			case 3:
				decoded[index] = value;
				index = 5;
				encoded = decodeString(key | 0x1b, 24397, 15);
				state = 4;
				continue;
			case 4:
				decoded[index] = value;
				index = 6;
				encoded = decodeString(key | 0xc, 19973, key >>> 1);
				state = 5;
				continue;
			case 5:
				decoded[index] = value;
				index = 7;
				encoded = decodeString(key | 0x9f, 19973, strData[2] + 1);
				state = 6;
				continue;
			case 6: {
				decoded[index] = value;
				index = 8;
				// With key 32, param is 39 and param & 0x1e is 6, so this entry is 7 characters
				// long.
				int param = key | 7;
				encoded = decodeString(204, param, param & 0x1e);
				state = 7;
				continue;
			}
			case 7:
				decoded[index] = value;
				index = 9;
				encoded = decodeString(198, 78, 7);
				state = 8;
				continue;
			case 8:
				decoded[index] = value;
				index = 10;
				encoded = decodeString(215, key | 0xa, 11);
				state = 9;
				continue;
			case 9: {
				decoded[index] = value;
				index = 11;
				int param = key | 0xc;
				encoded = decodeString(274, param, param >>> 2);
				state = 10;
				continue;
			}
			case 10: {
				decoded[index] = value;
				index = 12;
				int param = key | 0x10;
				encoded = decodeString(key | 0x87, param, param >>> 2);
				state = 11;
				continue;
			}
			case 11:
				decoded[index] = value;
				index = 13;
				encoded = decodeString(77, key | 0xa, 18);
				state = 12;
				continue;
			case 12: {
				decoded[index] = value;
				index = 14;
				int param = key | 0x5b;
				encoded = decodeString(param, param & 0xb4, strData[2] - 1);
				state = 13;
				continue;
			}
			case 13: {
				decoded[index] = value;
				index = 15;
				int param = key + 3;
				encoded = decodeString(218, param, param & 0xf);
				state = 14;
				continue;
			}
			case 14:
				decoded[index] = value;
				index = 16;
				encoded = decodeString(key | 0x99, 78, 3);
				state = 15;
				continue;
			case 15: {
				decoded[index] = value;
				index = 17;
				int param = key | 0xa;
				encoded = decodeString(key | 0xc4, param, param >>> 2);
				state = 16;
				continue;
			}
			case 16:
				decoded[index] = value;
				index = 18;
				encoded = decodeString(key | 0x57, 74, key | 0xa);
				state = 17;
				continue;
			case 17:
				decoded[index] = value;
				index = 19;
				encoded = decodeString(0, strData[286], 14);
				state = 18;
				continue;
			case 18:
				decoded[index] = value;
				index = 20;
				encoded = decodeString(260, 77, key);
				state = 19;
				continue;
			case 19:
				decoded[index] = value;
				index = 21;
				encoded = decodeString(155, key | 0x1f, key);
				state = 20;
				continue;
			case 20:
				decoded[index] = value;
				break;
			default:
				decoded[index] = value;
				index = 1;
				encoded = decodeString(263, key - 2, 3);
				state = 0;
				continue;
			}
			// Reached only from case 20; every other case uses continue to decode the next entry.
			break;
		}
		strings = decoded;
	}

	// Produces length + 1 chars, walking strData backwards from offset 329 - start.
	private static String decodeString(int start, int base, int length) {
		// The first character is base + 37, and each later one subtracts the next strData entry
		// and 457 from the previous value; the cast to char keeps the low 16 bits.
		int pos = 0;
		int count = length + 1;
		int value = base + 37;
		short[] data = strData;
		// The offset increases as characters are produced, so a call reads entries 329 - start
		// through 329 - start + length - 1. For example, start 325 with length 3 reads indices 4
		// to 6 and builds 4 characters.
		int dataIndex = 329 - start;
		char[] chars = new char[count];
		if (data == null) {
			dataIndex++;
			value = value + -count - 457;
		}
		while (true) {
			chars[pos++] = (char) value;
			if (pos == count) {
				return new String(chars).intern();
			}
			short delta = data[dataIndex];
			dataIndex++;
			value = value + -delta - 457;
		}
	}

	public DownloadService() {
		// The name passed to IntentService comes from strings[19].
		super(strings[19]);
	}

	/**
	 * Drains the entire queue before putting anything back, so the loop ends even though
	 * unfinished tasks are returned to the same queue; the tasks put back keep their relative
	 * order.
	 */
	public static void dispatchPending(Context paramContext) {
		int i = pendingTasks.size();
		new StringBuilder(strings[21]).append(i).toString();
		Logger.info();
		ArrayList localArrayList = new ArrayList();
		while (true) {
			MessageData localMessageData = pendingTasks.poll();
			if (localMessageData == null)
				break;
			// Finished tasks go to ServiceInterface.dispatchMessage and leave the queue for good;
			// unfinished ones are collected in localArrayList and offered again after the drain.
			if (localMessageData.downloaded) {
				new StringBuilder(strings[20])
						.append(localMessageData.messageId).toString();
				Logger.info();
				ServiceInterface.dispatchMessage(paramContext, localMessageData);
			} else {
				Logger.verbose();
				localArrayList.add(localMessageData);
			}
		}
		Iterator localIterator = localArrayList.iterator();
		while (localIterator.hasNext())
			pendingTasks.offer((MessageData) localIterator.next());
	}

	/**
	 * The percentage is 100 times the first long divided by the second; 512 of 2048 gives 25. With
	 * 0 of 0, as onHandleIntent passes, the float division gives NaN, which the int cast turns
	 * into 0.
	 */
	final void updateNotification(MessageData paramMessageData, int paramInt,
			long paramLong1, long paramLong2) {
		if (this.notification == null) {
			this.notification = new Notification();
			this.notification.icon = android.R.drawable.stat_sys_download;
			this.notification.when = System.currentTimeMillis();
			// Flag value 2 is Notification.FLAG_ONGOING_EVENT and defaults value 4 is
			// DEFAULT_LIGHTS.
			this.notification.flags = 2;
			this.notification.defaults = 4;
			Intent localIntent = new Intent();
			// paramInt is both the request code and the notification id, so each notification
			// keeps its own PendingIntent.
			PendingIntent localPendingIntent = PendingIntent.getActivity(
					getApplicationContext(), paramInt, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			this.notification.contentIntent = localPendingIntent;
		}
		String str1 = paramMessageData.title;
		String str2 = strings[7];
		int i = (int) (100.0F * ((float) paramLong1 / (float) paramLong2));
		// The fallback text gets the percentage only when the total is positive; the custom layout
		// at 344 always shows it.
		if (paramLong2 > 0L)
			str2 = str2 + i + decodeString(260, 0, 0);
		// The RemoteViews object is built once, with the title and icon set; later calls update
		// only the progress text and the bar, whose maximum is 100.
		if ((this.layoutId != null) && (this.layoutId.intValue() > 0)) {
			if (this.remoteViews == null) {
				this.remoteViews = new RemoteViews(getPackageName(),
						this.layoutId.intValue());
				this.remoteViews.setTextViewText(this.titleViewId, str1);
				this.remoteViews.setImageViewResource(this.iconViewId,
						PushConfig.mainThreadId);
			}
			this.remoteViews.setTextViewText(this.progressTextId, i
					+ decodeString(260, 0, 0));
			this.remoteViews.setProgressBar(this.progressBarId, 100, i, false);
			this.notification.contentView = this.remoteViews;
		} else {
			Intent localIntent = new Intent();
			PendingIntent localPendingIntent = PendingIntent.getActivity(
					getApplicationContext(), paramInt, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			this.notification.setLatestEventInfo(this, str1, str2,
					localPendingIntent);
		}
		this.notificationManager.notify(paramInt, this.notification);
	}

	/**
	 * A true paramBoolean forces the regular intent from AppUtil.buildIntent even for APK
	 * downloads. Otherwise an APK message gets a broadcast to PushReceiver that carries the
	 * message, and its contentText is overwritten on the object the caller passed in.
	 */
	final void showNotification(MessageData paramMessageData, boolean paramBoolean) {
		boolean bool1 = paramMessageData.isRichContent();
		boolean bool3 = false;
		Intent localIntent;
		if (paramMessageData.isApkDownload() && !paramBoolean) {
			bool3 = true;
			localIntent = new Intent();
			localIntent.putExtra(strings[1], paramMessageData);
			localIntent.setClass(getApplicationContext(), PushReceiver.class);
			localIntent.setAction(strings[0]);
			if (paramMessageData.isRichContent())
				paramMessageData.contentText = strings[3];
			else
				paramMessageData.contentText = strings[2];
		} else {
			localIntent = AppUtil.buildIntent(getApplicationContext(),
					paramMessageData, false);
		}
		// Passes 0 as the second argument, while onHandleIntent uses 1 for the progress entry, so
		// the two notifications may have different ids.
		int i = PushApi.getNotificationId(paramMessageData, 0);
		Notification localNotification = PushApi.buildNotification(
				getApplicationContext(), i, localIntent,
				paramMessageData, bool1, bool3);
		if (localNotification != null)
			this.notificationManager.notify(i, localNotification);
		else
			Logger.error();
	}

	static void showDownloadStatus(DownloadService paramService, int paramInt,
			MessageData paramMessageData, int paramStatus) {
		// Status 0 does nothing, and status values other than 1, 2 and 3 return before any
		// notification is built; background downloads never show a status.
		if (paramStatus == 0)
			return;
		if (!paramMessageData.isBackgroundDownload()) {
			int flags = 4;
			String str1;
			if (2 == paramStatus) {
				str1 = strings[4];
			} else if (3 == paramStatus) {
				str1 = strings[6];
			} else {
				if (1 != paramStatus)
					return;
				str1 = strings[5];
				// Status 1 uses flag value 2, FLAG_ONGOING_EVENT, while statuses 2 and 3 keep the
				// value 4, FLAG_INSISTENT.
				flags = 2;
			}
			String str2 = paramMessageData.title;
			Intent localIntent = new Intent();
			// Tapping the notification restarts the download when the status allows it
			if (Downloader.isRetryable(paramStatus)) {
				localIntent.setClass(paramService.getApplicationContext(),
						DownloadService.class);
				// The copy placed in the extra has downloadState -1; when the status is not
				// retryable, the PendingIntent wraps an empty Intent.
				paramMessageData.downloadState = -1;
				localIntent.putExtra(strings[1], paramMessageData);
			}
			Notification localNotification = new Notification();
			localNotification.icon = android.R.drawable.stat_sys_download_done;
			localNotification.when = System.currentTimeMillis();
			localNotification.flags = flags;
			PendingIntent localPendingIntent = PendingIntent.getService(
					paramService, paramInt, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			localNotification.setLatestEventInfo(
					paramService.getApplicationContext(), str2, str1,
					localPendingIntent);
			paramService.notificationManager.notify(paramInt, localNotification);
		}
	}

	static void onDownloadFinished(DownloadService paramService,
			MessageData paramMessageData) {
		// Background downloads skip every notification and go only to AppUtil.handleDownloaded.
		if (paramMessageData.isBackgroundDownload()) {
			AppUtil.handleDownloaded(paramService.getApplicationContext(),
					paramMessageData);
			return;
		}
		String str1 = paramMessageData.getFilePath();
		if (paramMessageData.isApkDownload() && !TextUtils.isEmpty(str1)) {
			// The cast assumes that every message for which isApkDownload is true is a
			// NotificationMessage; any other type would throw here.
			NotificationMessage localNotificationMessage = (NotificationMessage) paramMessageData;
			String str2 = localNotificationMessage.hasCustomLabel ? localNotificationMessage.customLabel
					: strings[17];
			PackageInfo localPackageInfo = null;
			try {
				localPackageInfo = paramService.getPackageManager()
						.getPackageArchiveInfo(str1, 16384);
			} catch (Exception localException) {
				Logger.logException();
			}
			String packageName;
			if (localPackageInfo != null)
				packageName = localPackageInfo.packageName;
			else
				packageName = "";
			// The package name read from the archive takes priority; the message's appPackageName
			// is used only when parsing gave an empty name and that field is not empty. If both
			// are empty, the empty string is recorded.
			PushDataStore.recordDownload(paramService, paramMessageData,
					TextUtils.isEmpty(packageName)
							&& !TextUtils.isEmpty(localNotificationMessage.appPackageName) ? localNotificationMessage.appPackageName
							: packageName, str2);
			// Outside the silence window, notifyOnFinish and openOnFinish apply independently and
			// either one may run. Inside the window, the only action is a notification with the
			// regular intent, and the file is never opened.
			if (!MessageStore.isSilent(localNotificationMessage.silenceStart,
					localNotificationMessage.silenceEnd,
					paramService.getApplicationContext())) {
				if (localNotificationMessage.notifyOnFinish)
					paramService.showNotification(paramMessageData, false);
				if (localNotificationMessage.openOnFinish)
					AppUtil.openFile(paramService.getApplicationContext(), str1);
				if (!localNotificationMessage.notifyOnFinish
						&& !localNotificationMessage.openOnFinish)
					Logger.info();
				return;
			}
			paramService.showNotification(paramMessageData, true);
		} else {
			// Finished file downloads that have a path get the standard notification; any other
			// message, including an APK with no path, is only logged.
			if (paramMessageData.isFileDownload() && !TextUtils.isEmpty(str1)) {
				paramService.showNotification(paramMessageData, false);
				return;
			}
			new StringBuilder(strings[18]).append(str1).toString();
			Logger.info();
		}
	}

	public static boolean hasPendingTasks() {
		return pendingTasks.size() > 0;
	}

	/**
	 * onDownloadFinished, showDownloadStatus and updateNotification all use notificationManager,
	 * which is set here.
	 */
	@Override
	public void onCreate() {
		Logger.info();
		super.onCreate();
		this.workHandler = new WorkHandler(this, getApplicationContext());
		this.notificationManager = ((NotificationManager) getSystemService(strings[10]));
		if (bundle == null)
			bundle = new Bundle();
		try {
			// The lookup runs only while layoutId is 0. If the map lacks a key, get returns null
			// and the field becomes null, which updateNotification treats as having no custom
			// layout.
			if (layoutId.intValue() == 0) {
				HashMap localHashMap1 = PushApi.getResourceIds(strings[9],
						new String[] { strings[13] });
				if (localHashMap1.size() > 0)
					layoutId = (Integer) localHashMap1.get(strings[13]);
				HashMap localHashMap2 = PushApi.getResourceIds(
						strings[16], new String[] { strings[14],
								strings[11], strings[15],
								strings[12] });
				if (localHashMap2.size() > 0) {
					this.titleViewId = ((Integer) localHashMap2.get(strings[14]));
					this.progressBarId = ((Integer) localHashMap2.get(strings[11]));
					this.iconViewId = ((Integer) localHashMap2.get(strings[15]));
					this.progressTextId = ((Integer) localHashMap2.get(strings[12]));
				}
			}
			return;
		} catch (Exception localException) {
			Logger.logException();
		}
	}

	@Override
	public void onDestroy() {
		Logger.info();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent paramIntent) {
		Logger.info();
		this.task = ((MessageData) paramIntent
				.getSerializableExtra(strings[1]));
		if (this.task == null) {
			Logger.warn();
		} else if (!Environment.getExternalStorageState().equals(
				strings[8])) {
			Logger.warn();
			this.workHandler.sendEmptyMessage(0);
		} else {
			// A task with skipDownload returns before it is reported or queued.
			if (this.task.skipDownload) {
				Logger.info();
				return;
			}
			// When needReport is set, status code 1012 is reported for the message before the
			// download starts.
			if (this.task.needReport)
				ServiceInterface.reportStatus(this.task.messageId, 1012, this);
			boolean bool;
			if (!pendingTasks.contains(this.task))
				pendingTasks.offer(this.task);
			int i = PushApi.getNotificationId(this.task, 1);
			MessageData localMessageData = this.task;
			// The resulting flag is true for background downloads and for APK downloads inside the
			// silence window; in every other case it equals isFileDownload().
			bool = false;
			if (!localMessageData.isBackgroundDownload()) {
				bool = false;
				if (localMessageData.isApkDownload()) {
					NotificationMessage localNotificationMessage = (NotificationMessage) localMessageData;
					if (!MessageStore.isSilent(
							localNotificationMessage.silenceStart, localNotificationMessage.silenceEnd,
							this))
						updateNotification(this.task, i, 0L, 0L);
					else
						bool = true;
				}
				if (!bool) {
					bool = localMessageData.isFileDownload();
				} else {
					bool = true;
				}
			} else {
				bool = true;
			}
			// Priority 1 is Thread.MIN_PRIORITY and is applied to the worker thread that runs the
			// download.
			Thread.currentThread().setPriority(1);
			new Downloader(this, this.task, bundle, new DownloadCallback(this,
					bool, i), 3000);
		}
	}
}
