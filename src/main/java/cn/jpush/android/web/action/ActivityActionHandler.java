/*
 * Carries out actions that a web page shown in a push-message activity asks for: opening pages or
 * URLs, starting activities by class name, showing dialogs and toasts, reporting clicks and
 * events, and finishing the activity. Every handler reads the activity from a weak reference and
 * returns early once it has been collected. Button handlers report the click through
 * startPushService first, then may report the message and finish the activity. All log text and
 * extra keys come from the strings table, which the static initializer builds once from
 * encodedBytes before any instance exists.
 */
package cn.jpush.android.web.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.PushApi;
import cn.jpush.android.data.CustomMessage;
import cn.jpush.android.data.MessageData;
import cn.jpush.android.data.MessageStore;
import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.AppUtil;
import cn.jpush.android.util.StringUtil;
import cn.jpush.android.util.Logger;

import java.lang.ref.WeakReference;

public final class ActivityActionHandler  {
	/**
	 * Weak so that a handler kept by the page does not hold the activity in memory; each method
	 * must re-read it and cope with null.
	 */
	private final WeakReference<Activity> activityRef;
	/**
	 * Shared with handleOpenAction, which may write its openUrl.
	 */
	private final MessageData message;
	/**
	 * Twenty entries filled by the static initializer; each index is fixed by the state that
	 * stores it.
	 */
	private final static String[] strings;

	/**
	 * Parses the button id and reports a click on the message with it; "3" reports 3, while a
	 * non-numeric id such as "ok" falls back to 1100.
	 */
	private void startPushService(String btnId) {
		int btnIndex = 1100;
		try {
			btnIndex = Integer.parseInt(btnId);
		} catch (Exception e) {
			new StringBuilder(strings[19]).append(btnId).toString();
			Logger.warn();
		}
		ServiceInterface.reportClick(message.msgId, btnIndex, activityRef.get());
	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public ActivityActionHandler(Context context, MessageData message) {
		activityRef = new WeakReference<Activity>((Activity) context);
		this.message = message;
	}

	public final void finishActivity() {
		if (null != activityRef.get()) {
			Logger.debug();
			activityRef.get().finish();
		}
	}

	public final void openPage(String url) {
		Context context = activityRef.get();

		if (context == null) {
			return;
		}

		// Passes a fixed entry of the strings table as the second argument.
		AppUtil.openPage(context, strings[3], url);
	}

	/**
	 * Starts an activity named by its fully qualified class, with data under the extra key
	 * strings[16]. An empty name is only logged; Class.forName then fails, and the method logs
	 * again and returns.
	 */
	public final void launchActivityByName(String className, String data) {
		new StringBuilder(strings[18]).append(className).toString();
		Logger.debug();
		
		if (StringUtil.isEmpty(className)) {
			Logger.logError(strings[8], strings[17]);
		}

		Context context = activityRef.get();
		if (context == null) {
			return;
		}

		Class<?> cls = null;
		try {
			cls = Class.forName(className);
		} catch (Exception e) {
			Logger.logError(strings[8], strings[15]);
			return;
		}
		if (cls != null) {
			Intent intent = new Intent(context, cls);
			intent.putExtra(strings[16], data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * The parsed id picks the dialog's buttons through PushApi.toDialogButton; an id that doesn't
	 * parse keeps 0.
	 */
	public final void showDialog(String title, String msg, String buttonId) {
		int btnIndex = 0;
		try {
			btnIndex = Integer.parseInt(buttonId);
		} catch (Exception e) {
			new StringBuilder(strings[6]).append(buttonId).toString();
			Logger.debug();
		}

		if (null == activityRef.get()) {
			return;
		}

		new StringBuilder(strings[4]).append(title).append(strings[5]).append(
				msg).toString();
		Logger.debug();

		AppUtil.showDialog(activityRef.get(), title, msg, PushApi.toDialogButton(btnIndex));
	}

	public final void openExternalUrl(String url) {
		Context context = activityRef.get();

		if (context == null) {
			return;
		}

		// Any exception from AppUtil.openUrl is logged and swallowed, so a bad URL from the page
		// does not end the activity.
		try {
			AppUtil.openUrl(context, url);
		} catch (Exception e) {
			Logger.logError(strings[8], strings[7]);
		}
	}

	/**
	 * Starts an activity rather than sending a broadcast: the intent matches action act, adds this
	 * app's package name as a category and carries targetedComp as an extra.
	 */
	public final void sendBroadcastIntent(String act, String targetedComp) {

		Context context = activityRef.get();

		if (context == null) {
			return;
		}

		try {

			Intent intent = new Intent(act);
			intent.addCategory(context.getPackageName());
			intent.putExtra(strings[13], targetedComp);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// If nothing matches, startActivity throws; the catch below logs it together with the
			// action.
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.logError(strings[8],
					new StringBuilder(strings[14]).append(act)
							.toString());
		}
	}

	/**
	 * Reports the click first, then parses the two flags. Boolean.parseBoolean never throws and is
	 * true only for "true" in any case, so null or "yes" counts as false. For ("2", "true",
	 * "false") it reports click 2, skips the message report and finishes.
	 */
	public final void handleButtonClick(String btnId, String actAndFinish,
			String actAndReport) {
		if (null != activityRef.get()) {
			new StringBuilder(strings[10]).append(btnId)
					.append(strings[11]).append(actAndFinish).append(strings[9]).append(actAndReport).toString();
			Logger.debug();
					
			startPushService(btnId);

			boolean aateemAndFinish = false;
			boolean aateemAndReport = false;
			try {
				aateemAndFinish = Boolean.parseBoolean(actAndFinish);
				aateemAndReport = Boolean.parseBoolean(actAndReport);
			} catch (Exception e) {
			}

			// The report comes before finish, so it still runs against the same activity.
			if (aateemAndReport) {
				PushApi.report(activityRef.get(), message, 0);
			}

			if (aateemAndFinish) {
				activityRef.get().finish();
			}
		}
	}

	/**
	 * With a notification that has a clickAction, it launches that target and reports codes 0 and
	 * 1. With a custom message that has a clickAction, it starts an intent built from the message.
	 * Any other type is logged and dropped. All remaining cases fall through to
	 * ServiceInterface.openMessage.
	 */
	public final void handleOpenAction(String url) {
		if (null == activityRef.get()) {
			return;
		}

		new StringBuilder(strings[1]).append(url).toString();
		Logger.debug();

		Context context = activityRef.get();
		MessageData msg = message;
		
		// notification message
		if (msg.isNotification()) {
			NotificationMessage notification = (NotificationMessage) msg;
			// The page's url fills openUrl only when the message has none, so an openUrl that is
			// already set wins.
			if(TextUtils.isEmpty(notification.openUrl)) {
				notification.openUrl = url;
			}
			String ncaStr = notification.clickAction;

			if (!TextUtils.isEmpty(ncaStr)) {
				AppUtil.launchTarget(context, ncaStr);
				PushApi.report(context, notification, 0);
				PushApi.report(context, notification, 1);
				return;
			}
		}
		// custom message
		else if (msg.isCustom()) {
			CustomMessage custom = (CustomMessage) msg;
			if(TextUtils.isEmpty(custom.openUrl)) {
				custom.openUrl = url;
			}
			String ncaStr = custom.clickAction;
			if (!TextUtils.isEmpty(ncaStr)) {
				Intent intent = AppUtil.buildIntent(context, msg, false);
				context.startActivity(intent);
				return;
			}
		} else {
			// An unknown message type returns here without opening anything.
			new StringBuilder(strings[0]).append(msg.msgType).toString();
			Logger.error();
			return;
		}

		// Reached only for notifications or custom messages that have no clickAction.
		ServiceInterface.openMessage(context, msg);
	}

	/**
	 * Runs in order: click report, open action, message report with code 0, then finish. A
	 * notification with a clickAction therefore reports code 0 twice, once inside handleOpenAction
	 * and once here.
	 */
	public final void handleAndFinish(String btnId, String url) {
		if (null == activityRef.get()) {
			return;
		}

		startPushService(btnId);

		// handle open action
		handleOpenAction(url);

		PushApi.report(activityRef.get(), message, 0);

		// finish Activity
		activityRef.get().finish();
	}

	public final void showToast(String content) {
		if (null == activityRef.get()) {
			return;
		}

		new StringBuilder(strings[2]).append(content).toString();

		Logger.debug();
		// Shows the text for the short duration on the activity's context.
		Toast.makeText(activityRef.get(), content,
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Does nothing unless PushService.debugEnabled is set; otherwise it records the event for the
	 * current activity.
	 */
	public final void reportEvent(String eventid) {
		if(PushService.debugEnabled) {
			new StringBuilder(strings[12]).append(eventid).toString();
			Logger.debug();
			if(activityRef.get() == null) {
				return;
			}
			
			MessageStore.recordEvent(activityRef.get(), eventid);
		}
	}

	/**
	 * Source bytes for decode, which reads them as differences between neighbouring output bytes.
	 */
	private static final byte[] encodedBytes = {
		55, -86, 54, 40, 2, 23, 1, 17, 12, -30, 27, -8, 7, -10, -29, 7,
		2, 23, -45, 53, 18, -37, 10, 27, -11, 14, -36, -71, 108, 3, 7, -52,
		13, 28, -22, 43, -43, -3, 47, -23, 6, -17, -58, 8, 3, 92, -59, 20,
		21, -47, -11, 2, 30, 3, 13, -53, -42, 72, 8, -6, -12, 6, 19, -2,
		-31, 19, -15, 32, -69, 84, -37, -3, -29, 58, 23, -36, 1, 11, 13, 6,
		-45, -42, 8, 3, 2, 21, -46, 55, 14, -27, -3, 44, -15, -3, -13, -63,
		75, 1, 28, -56, -43, 76, 14, -61, 28, -1, 22, 14, -58, 29, -3, -29,
		59, 24, -45, -2, 40, -69, 6, 53, -22, 44, -19, -51, 35, -11, -37, 10,
		2, 23, -45, 53, 18, -37, 10, 27, -11, 14, -36, -71, 108, 1, 13, -54,
		16, -36, 3, 5, 15, 26, 32, -13, 18, -45, 35, -6, -48, -62, 77, 52,
		-16, -68, -33, -54, 81, 12, -11, -18, -1, -45, 65, 27, -56, 8, 24, 10,
		13, -104, 67, 20, 20, 1, -39, 0, -41, 33, 14, 37, -3, -45, 11, 1,
		39, -1, -33, -3, -6, 51, -10, -36, 25, -12, 18, 21, -51, 0, 19, 18,
		16, -62, 75, 28, 9, -6, -25, 18, -14, 22, 27, -57, 26, 6, -20, 49,
		-39, -3, 28, 1, 6, -46, 13, 24, 10, 17, -98, -33, -54, 81, 12, -11,
		-18, -1, -45, 65, 27, -56, 8, 24, 10, 13, -104, 111, -38, 2, -20, 33,
		9, 4, 28, 1, 12, -42, 17, -46, 63, 19, -40, 9, 8, 20, -66, -24,
		0, 86, -1, -46, 14, 0, 48, -6, 11, -108, 75, 12, 4, -4, -17, 2,
		26, -60, 79, -43, 0, 28, 5, -4, -88, 107, -41, 9, 5, 22, 9, -36,
		-14, 14, 37, -3, -20, -15, -3, 51, -18, -35, 17, 5, 25, 16, -52, -1,
		-54, 20, 14, -23, 45, -118, 75, 28, 9, -6, -25, 18, -47, 52, 23, -117,
		81, 20, 20, -66, -37, 13, -11, 2, 30, 3, 13, -53, -42, 84, -10, 7,
		-29, 14, 14, -23, 45, -118, 96, 33, -17, 18, -125, 111, -5, -7, -44, -37,
		13, 2, 23, -45, 53, 18, -37, 10, 27, -11, 14, -36, -71, 103, 5, -8,
		-21, 8, 14, 2, 21, -118, 21, 26, 2, 23, -45, 53, 18, -37, 10, 27,
		-11, 14, -36, -71, 124, -19, 19, -36, 23, -10, 2, -2, -11, -58, 8, 3,
		-46, 11, 24, 17, 7, -37, -19, 4, 33, 28, -56, -43, 24, -13, 2, 23,
		-45, 53, 18, -37, 10, 27, -11, 14, -36, -71, 102, 19, -3, -50, 10, 46,
		-17, -8, -10, 12, -29, 40, -6, -12, 6, 19, -2, -51, -37, 13, -62, 75,
		28, 9, -6, -25, 18, -14, 33, 15, -40, 10, -36, -33, -54, 81, 12, -11,
		-18, -1, -45, 65, 27, -56, 8, 24, 10, 13, -104, 107, -41, 9, 5, 29,
		-5, -22, 3, -14, 37, 9, -24, -27, 28, 9, 4, 28, 1, 12, -42, 17,
		-46, 63, 19, -40, 9, 8, 20, -66, -24, 0, 2, 21, -46, 55, 14, -27,
		-3, 44, -15, -3, -13, -63, 75, 1, 28, -56, -43, 76, 14, -61, 23, 15,
		37, -23, 29, -53, 21, -59, 2, 51, -10, 7, 26, -69, 69, -21, -56, 13,
	};

	/**
	 * ORed into the last argument of two decode calls.
	 */
	private static int seed = 96;

	// decodes the string table: each decoded string is XORed with a 5-key cycle
	static {
		// Works as a state machine: the default branch handles the first pass and stores index 0.
		// States 0 to 17 then store the next index and load the following string. State 18 stores
		// index 19 and sets state to -1, which ends the loop.
		String[] sss = new String[20];
		int current = 0;

		String str = decode(encodedBytes[52], encodedBytes[67], encodedBytes[447]);
		int state = -1;
		int key = 0, len = 0, ii = 0, xor = 0;
		char[] chs = null;

		while (true) {
			chs = str.toCharArray();

			len = chs.length;
			ii = 0;

			// Assumes str is not empty, because chs[0] is read before the length check.
			do {
				key = chs[ii];

				// The key repeats every five characters, so positions 0, 5, 10 and so on all use
				// the first key.
				switch (ii % 5) {
				case 0:
					xor = 108;
					break;
				case 1:
					xor = 95;
					break;
				case 2:
					xor = 70;
					break;
				case 3:
					xor = 114;
					break;
				default:
					xor = 125;
					break;
				}

				chs[ii] = (char) (key ^ xor);

				ii++;
			} while (len > ii);

			// Interning lets equal strings share one instance with other interned strings.
			str = new String(chs).intern();

			switch (state) {
			case 0:
				sss[current] = str;
				current = 2;
				str = decode(encodedBytes[3], encodedBytes[2], 388);
				state = 1;
				break;
			case 1:
				sss[current] = str;
				current = 3;
				str = decode(encodedBytes[7], encodedBytes[22], encodedBytes[22] | 148);
				state = 2;
				break;
			case 2:
				sss[current] = str;
				current = 4;
				str = decode(encodedBytes[52], encodedBytes[2], encodedBytes[8]);
				state = 3;
				break;
			case 3:
				sss[current] = str;
				current = 5;
				str = decode(encodedBytes[112], encodedBytes[112], 153);
				state = 4;
				break;
			case 4:
				sss[current] = str;
				current = 6;
				
				str = decode(-encodedBytes[56], encodedBytes[183], 316 | encodedBytes[183]);
				state = 5;
				break;
			case 5:
				sss[current] = str;
				current = 7;

				str = decode(encodedBytes[183], encodedBytes[159], encodedBytes[159] | 200);
				state = 6;
				break;
			case 6:
				sss[current] = str;
				current = 8;
				str = decode(encodedBytes[159], encodedBytes[2], encodedBytes[183]);

				state = 7;
				break;
			case 7:
				sss[current] = str;
				current = 9;
				str = decode(-encodedBytes[252], encodedBytes[112], 205);

				state = 8;
				break;
			case 8:
				sss[current] = str;
				current = 10;
				str = decode(encodedBytes[124], encodedBytes[2], encodedBytes[404]);

				state = 9;
				break;
			case 9:
				sss[current] = str;
				current = 11;

				str = decode(encodedBytes[197], encodedBytes[112], 458);
				state = 10;

				break;
			case 10:
				sss[current] = str;
				current = 12;

				str = decode(encodedBytes[67], encodedBytes[2], 426);
				state = 11;

				break;
			case 11:
				sss[current] = str;
				current = 13;

				str = decode(encodedBytes[35], encodedBytes[22], seed| 135);
				state = 12;

				break;
			case 12:
				sss[current] = str;
				current = 14;
				str = decode(encodedBytes[38], encodedBytes[159], encodedBytes[159] | 449);

				state = 13;
				break;

			case 13:
				sss[current] = str;
				current = 15;
				str = decode(encodedBytes[149], encodedBytes[197], 518);

				state = 14;
				break;
			case 14:
				sss[current] = str;
				current = 16;
				str = decode(encodedBytes[124] - 1, encodedBytes[22], 471);

				state = 15;
				break;
			case 15:
				sss[current] = str;
				current = 17;
				str = decode(encodedBytes[47], encodedBytes[197], encodedBytes[164] - 1);

				state = 16;
				break;
			case 16:
				sss[current] = str;
				current = 18;
				str = decode(-encodedBytes[445], encodedBytes[43], encodedBytes[43] | 404);

				state = 17;
				break;
			case 17:
				sss[current] = str;
				current = 19;
				str = decode(encodedBytes[187], encodedBytes[67], 338);

				state = 18;
				break;
			case 18:
				sss[current] = str;
				state = -1;
				break;
			default:
				sss[current] = str;
				current = 1;
				str = decode(-encodedBytes[184], encodedBytes[2], 269 | seed);

				state = 0;
				break;
			}

			if (state == -1) {
				break;
			}
		}
		strings = sss;
	}
	/**
	 * Builds 65 - n1 bytes. The first is n2 + 5, and each later one is the previous byte minus
	 * bs[start] plus one, with start beginning at n3 + 4. So a previous byte of 5 and a table
	 * value of -3 give 5 + 3 + 1 = 9.
	 */
	private static String decode(int n1, int n2, int n3) {
		byte[] bs = encodedBytes;
		byte[] ret = null;
		int start = 4 + n3;
		int incre = 5 + n2;
		int ii = 0;
		int len = 65 - n1;

		ret = new byte[len];
		ii = 0;

		if (bs == null) {
			incre = len + -incre + 1;
			start++;
		}
		while (true) {
			ret[ii] = (byte) incre;

			if (ii == len - 1) {
				break;
			}

			int tmp = bs[start];
			tmp = -tmp;
			incre = incre + tmp + 1;
			start++;
			ii++;
		}

		// The high-byte constructor with 0 maps each byte b to the char b & 0xff, so every char
		// falls between 0 and 255.
		return new String(ret, 0).intern();
	}
}
