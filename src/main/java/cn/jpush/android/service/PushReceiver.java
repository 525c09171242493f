/*
 * Receives broadcasts and routes each one, by comparing its action with entries of the strings
 * table, to the push SDK's service, data and API helpers. The branches start or ping the push
 * service, record package additions and removals and report message status for them, open an
 * installer activity for a downloaded file, parse and cache incoming messages, show a styled toast
 * or forward the broadcast to the app's own receiver, and track connectivity. Every action and
 * extra key comes from strings, which the static block fills once, at class load, by passing each
 * table entry through decodeString and then applyXorKey. Shared state lives in static fields:
 * pendingPush here and NetworkState.connected, which the connectivity branch sets.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.PushConfig;
import cn.jpush.android.api.PushApi;
import cn.jpush.android.data.MessageData;
import cn.jpush.android.data.MessageStore;
import cn.jpush.android.data.NotificationData;
import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.data.PushDataStore;
import cn.jpush.android.util.AppUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PrefsUtil;
import cn.jpush.android.util.ServiceUtil;
import cn.jpush.android.util.StringUtil;

import java.io.File;

public class PushReceiver extends BroadcastReceiver
{
	/**
	 * Message waiting to be shown; the connectivity branch hands it to PushApi.showPendingMessage
	 * each time a CONNECTED state arrives, and this class only reads it, never clears it.
	 */
	public static MessageData pendingPush = null;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		new StringBuilder(strings[17]).append(action).toString();
		Logger.debug();

		// Does nothing at all until PushConfig reports the application context as configured; this
		// check runs before the null-action check.
		if (!PushConfig.isConfigured(context.getApplicationContext()))
		{
			return;
		}

		if (action == null)
		{
			return;
		}
		
		if (action.equals(strings[27]))
		{
			// Prefs are initialised before the service check and the start call, which may read
			// them.
			PrefsUtil.init(context);
			
			ServiceUtil.checkServices(context);

			if (PushService.isReady()) {
				// The same start call is made with 3000 in the reconnect path below; here it runs
				// only when PushService reports itself ready.
				ServiceInterface.startPushService(context, 500);
			} else {
				Logger.info();
			}
		}	
		else if (action.equals(strings[18]))
		{
			// The package name is the intent's data string with the strings[25] prefix removed.
			String pkgName = intent.getDataString().replace(strings[25], "");	
			// Pending data for the package is read before handlePackageChange runs.
			String msgIdAndAppKeys = PushDataStore.getPendingData(context, pkgName);
			ServiceInterface.handlePackageChange(context, PackageChange.added(pkgName));		
			try {
				if (!TextUtils.isEmpty(msgIdAndAppKeys)) {
					// Fields are positional: index 0 is the app key, 1 the registration id, 2 the
					// real app key; missing fields stay empty strings. The separator is the raw
					// decodeString result, with no XOR step.
					String[] msgIdAndKeys = msgIdAndAppKeys.split(decodeString(encodedStrings[445], 142, 26064));
					// A value made only of separators splits to an empty array, so this guard
					// returns before index 0 is read.
					if (msgIdAndKeys.length <= 0) {
						return;
					}
					String appKey = msgIdAndKeys[0];
					ServiceInterface.reportMessageStatus(appKey, 1002, context);
					String registrationId = "";
					if (msgIdAndKeys.length >= 2) {
						registrationId = msgIdAndKeys[1];
					}
					String realAppkey = "";
					if (msgIdAndKeys.length >= 3) {
						realAppkey = msgIdAndKeys[2];
					}
					Logger.error();

					// Status 1100 is reported only when the id differs from strings[0] and
					// AppUtil.checkRegistration fails for this package.
					if (!registrationId.equals(strings[0]) && !AppUtil.checkRegistration(context, pkgName, registrationId)) {
						Logger.debug();
						ServiceInterface.reportMessageStatus(appKey, 1100, context);
					}

					// The real app key wins when present; for example two fields give an empty
					// realAppkey, so appKey is passed.
					PushApi.onAppInstalled(context, StringUtil.isEmpty(realAppkey) ? appKey
							: realAppkey);
				}
			} catch (Exception e) {
				e.getMessage();
				Logger.error();
				return;
			}
			
		}
		else if (action.equals(strings[5]))
		{
			String pkgName = intent.getDataString().replace(strings[25], "");
			ServiceInterface.handlePackageChange(context, PackageChange.removed(pkgName));
		}
		else if (action.equals(strings[34]))
		{
			if (PushService.heartbeatEnabled && PushService.isReady())
			{
				ServiceInterface.sendHeartbeat(context);
			}
		}
		else if (action.equals(strings[41]))
		{
			MessageData msgData = (MessageData) intent.getSerializableExtra(strings[13]);

			// A missing extra or a message that is not installable stops here, before any status
			// is reported.
			if (msgData == null || !msgData.isInstallable())
			{
				return;
			}

			ServiceInterface.reportMessageStatus(msgData.messageId, 1015, context);

			// The cast assumes every installable MessageData is a NotificationMessage; any other
			// subclass would throw ClassCastException.
			NotificationMessage m = (NotificationMessage) msgData;

			Intent intentToInstall = new Intent();
			// The context of a receiver is not an activity, so starting an activity from it
			// requires FLAG_ACTIVITY_NEW_TASK.
			intentToInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intentToInstall.setAction(strings[44]); 
			Uri uri = Uri.fromFile(new File(m.filePath)); 
			intentToInstall.setDataAndType(uri, strings[7]); 
			context.startActivity(intentToInstall);
		}
		else if (action.startsWith(strings[9]))
		{
			// A missing flag reads as 0, which is the only value that triggers the two gate checks
			// below; any nonzero flag skips them.
			int mFlag = intent.getIntExtra(strings[39], 0);

			new StringBuilder(strings[11]).append(mFlag).toString();
			Logger.debug();

			if (mFlag == 0)
			{
				if (ServiceInterface.isServiceRunningElsewhere(context))
				{
					Logger.info();
					return;
				}
				else if (!AppUtil.shouldHandlePush(context))
				{
					Logger.info();
					return;
				}
			}

			String appKey = intent.getStringExtra(strings[37]);
			if (StringUtil.isEmpty(appKey))
			{
				return;
			}
			
			String message = intent.getStringExtra(strings[20]);
			String registrationId = intent.getStringExtra(strings[3]);
            String extras = intent.getStringExtra(strings[38]);

            // A null result is only logged and the broadcast then continues to other receivers.
            NotificationData notificationData = MessageStore.parse(context, appKey, extras, message, registrationId);
			if (notificationData != null)
			{
				if (notificationData.needCache)
				{
					// Marked as cached before saving, so the stored copy carries the flag.
					notificationData.cached = true;
					MessageStore.save(context, notificationData);
				}
				// Stops further delivery of an ordered broadcast once the message has been parsed.
				abortBroadcast();
			} else {
				Logger.warn();
			}
		}
		else if (action.startsWith(strings[46]))
		{
			boolean isDevMsg = intent.getBooleanExtra(strings[19], false);
			
			if (isDevMsg)
			{
				String devMsg = intent.getStringExtra(strings[23]);
				int resourceId = intent.getIntExtra(strings[22], -1);
				// -1, the default, means no resource id was sent: a plain toast is shown, with its
				// text replaced by lanName when that is non-empty.
				if (resourceId == -1) {
					String lanName = intent.getStringExtra(strings[32]);
					Toast toast = Toast.makeText(context, devMsg,Toast.LENGTH_LONG);
					View toastView = toast.getView();
					// instanceof is false for a null view, so a toast whose view is not a
					// LinearLayout with a TextView first child is shown unstyled.
					if (toastView instanceof LinearLayout) {
						LinearLayout layout = (LinearLayout) toastView;
						View textView = layout.getChildAt(0);
						if (textView instanceof TextView) {
							TextView textLan = (TextView) textView;
							if (!StringUtil.isEmpty(lanName)) {
								textLan.setText(lanName);
							}
							textLan.setTextSize(13);
						}
					}
					toast.show();
				} else {
					if(StringUtil.isEmpty(devMsg)){
						return;
					}
					// These defaults apply to any resource id other than 1 or 2; the switch
					// overrides three of the four parts for those two ids.
					String lanName = strings[4];
					String lanSetting = strings[26];
					String lanDir = strings[8];
					String lanLocated = strings[36];
					switch (resourceId) {
					case 1:
						lanSetting = strings[12];
						lanDir = strings[8];
						lanLocated = strings[21];
						break;
					case 2:
						lanSetting = strings[28];
						lanDir = strings[8];
						lanLocated = strings[1];
						break;
					}
					StringBuilder devbulider = new StringBuilder();
					// Text order is lanName, devMsg, lanSetting, lanDir, lanLocated, strings[16];
					// the span offsets below depend on exactly this order.
					devbulider.append(lanName).append(devMsg).append(lanSetting)
							.append(lanDir).append(lanLocated).append(strings[16]);
					SpannableStringBuilder spb = new SpannableStringBuilder(
							devbulider);
					// The first span covers devMsg exactly: with lanName of length 4 and devMsg of
					// length 6 it colours [4,10).
					int start = lanName.length();
					int end = start + devMsg.length();
					spb.setSpan(new ForegroundColorSpan(0xFF3197FF), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The second span skips the first two characters of lanSetting and ends where
					// lanSetting ends: with end 10 and lanSetting of length 8 it colours [12,18).
					// lanSetting needs at least two characters, or end falls before start and
					// setSpan throws.
					start = end + 2;
					end = start + lanSetting.length() - 2;
					spb.setSpan(new ForegroundColorSpan(0xFF3197FF), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The third span jumps over lanDir and covers lanLocated: with end 18 and
					// lanDir of length 3 it starts at 21.
					start = end + lanDir.length();
					end = start + lanLocated.length();
					spb.setSpan(new ForegroundColorSpan(0xFF3197FF), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The toast is created with the plain devMsg and its TextView text is then
					// replaced by the coloured builder.
					Toast toast = Toast.makeText(context, devMsg,
							Toast.LENGTH_LONG);
					View toastView = toast.getView();
					if (toastView instanceof LinearLayout) {
						LinearLayout layout = (LinearLayout) toastView;
						View textView = layout.getChildAt(0);
						if (textView instanceof TextView) {
							TextView textLan = (TextView) textView;
							if (spb != null) {
								textLan.setText(spb);
							}
							textLan.setTextSize(13);
						}
					}
					toast.show();
				}
			}
			else
			{
				String appKey = intent.getStringExtra(strings[45]);
				if (!StringUtil.isEmpty(appKey))
				{
					String action2 = intent.getStringExtra(strings[42]);
					new StringBuilder(strings[40]).append(action2).toString();
					Logger.debug();
					// Status 1000 is reported unless action2 equals the raw decodeString value,
					// which is compared without the XOR step.
					boolean isDeveping = action2 != null && decodeString(encodedStrings[445], 175, 26059).equals(action2);
					if (!isDeveping)
					{
						ServiceInterface.reportMessageStatus(appKey, 1000, context);
					}
				}

				// With no receiver registered for strings[2], nothing is forwarded and
				// AppUtil.onReceiverMissing is called instead.
				if (!AppUtil.hasReceiverFor(context, strings[2], true))
				{
					Logger.log(strings[15], strings[30]);
					AppUtil.onReceiverMissing(context);
				}
				else
				{
					Intent forwardIntent = new Intent(strings[2]);
					// All extras of the incoming intent are copied onto the forwarded one.
					forwardIntent.putExtras(intent.getExtras());
					String targetPackageName = intent.getStringExtra(strings[35]);
					if (StringUtil.isEmpty(targetPackageName))
					{
						targetPackageName = context.getPackageName();
					}
					// The target package is added as a category, so only receivers whose filters
					// list that category match; it defaults to this app's own package.
					forwardIntent.addCategory(targetPackageName);
					new StringBuilder(strings[29]).append(targetPackageName).toString();
					Logger.info();
					// Passing a receiver permission means only receivers holding targetPackageName
					// plus strings[14] get the broadcast.
					context.sendBroadcast(forwardIntent, targetPackageName + strings[14]);
				}
			}
		}
		else if (action.equalsIgnoreCase(strings[24]))
		{
			NetworkInfo info = intent.getParcelableExtra(strings[31]);
			if (info == null)
			{
				// Without NetworkInfo the state cannot be read, so the broadcast is ignored.
				return;
			}

			new StringBuilder(strings[6]).append(info.toString()).toString();
			Logger.debug();

			// This extra is checked before the state, so when it is true the network counts as
			// disconnected even if the info reports CONNECTED.
			if (intent.getBooleanExtra(strings[43], false))
			{
				Logger.verbose();
				NetworkState.connected = false;

				ServiceInterface.onNetworkDisconnected(context);
			}
			else if (NetworkInfo.State.CONNECTED == info.getState())
			{
				// The service is told first, then the shared flag is set, then downloads, the
				// service restart and the pending message follow in that order.
				ServiceInterface.onNetworkConnected(context);

				Logger.verbose();
				NetworkState.connected = true;

				if (DownloadService.hasPendingTasks())
				{
					DownloadService.dispatchPending(context);
				}

				if (PushService.restartOnReconnect)
				{
					ServiceInterface.startPushService(context, 3000);
				}

				if (pendingPush != null)
				{
					PushApi.showPendingMessage(context, pendingPush);
				}
			}
			else if (NetworkInfo.State.DISCONNECTED == info.getState())
			{
				Logger.verbose();
				NetworkState.connected = false;

				ServiceInterface.onNetworkDisconnected(context);
			}
			else
			{
				// States other than CONNECTED and DISCONNECTED are only logged and leave
				// NetworkState.connected unchanged.
				new StringBuilder(strings[33]).append(info.getState()).append(strings[10]).toString();
				Logger.verbose();
			}
		}
	}
	
	// Rebuilds one entry of the encoded string table as a running sum of the table values
	private static String decodeString(int six, int eight, int three){
		short[] encodedStrings = PushReceiver.encodedStrings;
		// Output length is 81 minus six and the first character code is 26108 minus three; for
		// example six = 70 gives an 11-character string.
		int seven = 81 - six;
		int ten = 26108 - three;
		// m starts at eight + 4 and is incremented before use, so table values are read from index
		// eight + 5 onward.
		int m = eight + 4;
		int p = 0;
		char[] encodedChars = new char[seven];
		int x = seven - 1;
		if (encodedStrings == null){
			ten = ten + -m - 30;
		}
		while (true){
			m++;
			// Each following character is the previous one minus the table value at m minus 30,
			// which is the running sum the method comment describes.
			encodedChars[p] = (char) ten;
			// Returns after writing index seven - 1; interning gives equal results one shared
			// instance.
			if (p == x) return new String(encodedChars).intern();
			p++;
			ten = ten + -encodedStrings[m] - 30;
		}
	}

	// Removes the repeating five-value XOR mask from a decoded table entry
	private static String applyXorKey(String str){
		char[] charArray = str.toCharArray();
		int len = charArray.length;
		int index = 0;
		// The body runs before the length test, so the input must have at least one character.
		do{
			int key;
			// The key cycles with the index: index 7 gives 7 % 5 = 2, so key 25.
			switch(index % 5){
			case 0: key = 69;break;
			case 1: key = 41;break;
			case 2: key = 25;break;
			case 3: key = 52;break;
			default: key = 34;break;
			}
			charArray[index] = (char) (charArray[index] ^ key);
		} while(len > ++index);
		return new String(charArray).intern();
	}
	
	/**
	 * Read by decodeString as consecutive deltas starting at offset eight + 5 of each call; single
	 * entries are also used as call arguments in the static block and in onReceive.
	 */
	private static final short[] encodedStrings = {75, 60, 66, -98, -84, -73, 9, 48, -67, -82, -57, 3, -15, 2, -64, -64, 12, 32, -77,
			-51, -17, -58, -27, -1, 4, -68, -83, -46, -13, -17, 7, -64, -67, -14, -14, 4, 7, -135, -9, -10, -67, 5, -77,
			9, -30, 8, -52, -91, 69, -86, 16, -68, -70, -1, -14, 7, -2, -146, 20, -25, -10, -49, -77, 0, -65, -84, 25,
			-37, 3, -63, -8, -68, -13, -3, -57, -73, 25, 22, -54, -68, -65, -14, -14, 4, 6, -114, -62, -16, 62, -131,
			-2, -63, -18, 60, -110, -21, -34, -37, 72, -94, -79, -1, -11, 3, -85, -49, -9, -15, -55, -19, -49, -6, -31,
			24, -7, -143, 0, -5, -6, -65, -76, 14, 48, -77, -51, -17, 2, -7, -68, -65, -14, -21, 10, -79, -33, -30332,
			30332, -102, -15, 25, -81, -66, 7, -30, -68, 79, -49, -63, -14, -69, -18, 4, -72, -53, 57, -71, -6, -64,
			-60, -14, -14, 12, -4, -110, -66, -25, 76, -129, 1, -69, -10, 52, -109, -20, -66, -33, 78, -125, 9, -70,
			-51, -80, 19, -45, 39, -89, -51, 3, -61, -85, 18, -57, -50, -31, -15, 3, -63, -76, 28, -41, -6, -43, -75, 2,
			-1822, 7850, -7807, 1356, -9529, 5927, -30332, 30332, -102, -15, 23, -83, -60, 11, -44, 17, 1, -77, -44,
			-45, 4, -108, -29, 25, -46, 19, 1, -77, -44, -59, -34, -36, -14, 3, -62, -77, 0, 49, -132, 65, 14, -26416,
			819, -5458, 9547, -880, -2102, 2838, -3754, 3859, -8061, 4713, 4539, -951, -8763, 29650, -21473, -2701,
			-1112, 3859, 1278, -253, -745, -8674, 29449, -63, -14, -69, -18, 4, -72, -53, 57, -71, -6, -64, -60, -14,
			-14, 12, -4, -96, -54, -46, 70, -135, 8, -62, -65, -84, 25, -37, 3, -63, -8, -68, -13, -3, -57, -73, 25, 22,
			-54, -68, -65, -14, -14, 4, 6, -102, -76, -8, 55, -63, -14, -69, -18, 4, -72, -53, 57, -71, -6, -64, -60,
			-14, -14, 12, -4, -135, -8, -26, 24, -69, -68, 53, -112, 68, -145, 15, -64, -23, 71, -128, -3, -78, -14, 68,
			-137, 13, -68, -14, 67, -126, -13, -64, -19, 46, -125, 16, -78, -29, 64, -63, -14, -69, -18, 4, -72, -53,
			57, -71, -6, -64, -60, -14, -14, 12, -4, -135, -8, -26, 24, -69, -68, 53, -112, 68, -145, 15, -64, -23, 71,
			-128, -3, -78, -14, 68, -137, 2, -44, -33, 62, -127, -15, -44, -37, 61, -109, 7, -74, -83, -46, -89, -17,
			-90, -10, 50, -109, -20, -66, -33, 84, -121, -5, -78, -5, 58, -124, -12, -38, -41, 67, -123, 3, -83, -21,
			84, -133, -19, -50, 80, -61, -73, -81, 4, -13, 14, -75, -10, -66, -13, -55, 3, -82, 0, -15, 10, -71, -60,
			12, 20, -117, 1, -65, -6, -25, -55, -22, -50, 2, 49, -61, -73, -81, 12, -32, 16, -82, 6, -62, -8, -7, -57,
			-16, -58, -10, -14, -45, -77, -12, -23, -4, -49, -80, -3, -2, 3, -72, 11, -57, -69, -14, -5, -6, -60, -76,
			-3, -14, 4, -105, -21, 2, -35, 20, -80, -66, -11, 2, 12, -63, -14, -69, -18, 4, -72, -53, 57, -71, -6, -64,
			-60, -14, -14, 12, -4, -135, -8, -26, 24, -69, -68, 53, -112, 68, -145, 15, -64, -23, 71, -128, -3, -78,
			-14, 68, -137, 2, -44, -33, 62, -127, -15, -69, -44, -45, -26, 28, -59, -65, 74, -41, -100, -81, -50, 2,
			-29, -51, 0, -83, 30, -51, 13, -79, -53, 64, -91, 2, -53, -67, -2, 49, -132, 65, -50, -4, -22, -46, 6, -81,
			-53, 25, -37, -14, -54, -71, 3, -14, -66, 7, -79, -13, 1, -13, -68, -54, 5, 41, -128, -132, -1, -78, -14,
			68, -137, 1, -66, -25, 76, -129, 1, -69, -10, 52, -109, -20, -66, -33, 72, -115, -12, -53, -24, 58, -119,
			-15, -44, -37, 61, -109, 7, -74, 77, -129, 62, -140, -2, -25, 12, -65, -63, -5, -10, -12, -45, -84, -2, -65,
			46, -61, -55, -6, 49, -148, 81, -101, -44, -16, -50, 50, -72, -80, 1, -21, 22, -89, -12, -65, 24, -39, 5,
			-76, -46, -17, -14, 4, 6, -106, -47, -49, 67, -105, -3, -81, -12, 51, -130, 4, -57, -18, -65, -84, 25, -37,
			3, -63, -8, -68, -13, -3, -57, -73, 25, 22, -54, -68, -65, -14, -14, 4, 6, -99, -57, -30, 50, -125, 15, -59,
			-31, 51, -116, -9, -39, -30332, 30332, -102, -15, 23, -83, -60, 11, -44, 17, 1, -77, -44, -66, -60, 5, -26,
			3, -72, -136, -17, 7, -33, -57, -24204, -11522, -2905, 13474, 25007, -51, -1, -64, 95, -26063, 4876, 1112,
			-12534, -3254, 15551, -10656, 10510, -15634, 15552, -5369, -11353, 10937, -629, 14186, 12189, 36, -14,
			-26879, -1171, 6870, -1194, 22224, -63, -63, 12, -40, -8, -41, -44, -40, -8, -4, -50, -4, -22, -46, 6, -81,
			-53, 25, -37, -14, -54, -71, 3, -14, -66, 7, -79, -13, 1, -13, -68, -54, 5, 41, -128, 43, -78, -47, -17, 3,
			-41, -45, -40, -26, 24, -89, -66, 12, -10, 3, -5, -141, -2, -54, 48, -86, -44, -5, 41, -128, -65, -84, 25,
			-37, 3, -63, -8, -68, -13, -3, -57, -73, 25, 22, -54, -68, -65, -14, -14, 4, 6, -96, -74, -10, 53, -120,
			-20, -49, -42, 72, -115, -6, -69, -23, 86, -139, -65, -84, 25, -37, 3, -63, -8, -68, -13, -3, -57, -73, 25,
			22, -54, -68, -65, -14, -14, 4, 6, -96, -74, -10, 53, -120, -20, -49, -42, 91, -135, -14, -50, -19, -52,
			-73, 9, -21, -14, -71, -59, 68, -114, -28, 59, -71, -57, -69, -13, -13, 2, -65, -7, -83, -46, -50, 25, -50,
			-4, -22, -46, 6, -81, -53, 25, -37, -14, -54, -71, 3, -14, -66, 7, -79, -11, 3, -11, -72, -64, 66, -13, -61,
			-55, -6, -73, -77, 28, -34, 13, -75, -77, 24, -41, 10, -59, -88, 7, -31, 12, -56, -79, -63, -14, -69, -18,
			4, -72, -53, 57, -71, -6, -64, -60, -14, -14, 12, -4, -135, -8, -26, 24, -69, -68, 53, -112, 68, -145, 15,
			-64, -23, 71, -128, -3, -78, -14, 68, -137, 8, -72, -21, 66, -117, -11, -65, -35, 89, -125, -9, -69, -16,
			75, -139, -65, -84, 25, -37, 3, -63, -8, -65, -11, -8, 12, -145, 1, -15, 3, 6, -113, -63, -15, 67, -127,
			-12, -36, -41, 58, -107, -11, -62, -46, 89, -121, -21, -64, -9, 71, -57, -69, -28, 10, -11, -75, -55, 18,
			-47, 14};

	/**
	 * Read only in the static block, where it is combined with 0x321 to form one offset.
	 */
	private static int decodeBase = 92;
	
	/**
	 * Filled once by the static block; onReceive reads actions and extra keys from it by fixed
	 * index.
	 */
	private static final String[] strings;
	
	static{
		// Java runs field initialisers and static blocks in textual order, so encodedStrings and
		// decodeBase are already set here; moving this block above them would leave them null and
		// 0.
		String[] decoded = new String[47];
		decoded[0] = applyXorKey(decodeString(encodedStrings[288], 1080, 26065));
		decoded[1] = applyXorKey(decodeString(encodedStrings[583], 807, 26029));
		decoded[2] = applyXorKey(decodeString(-encodedStrings[434], 519, 26070));
		decoded[3] = applyXorKey(decodeString(encodedStrings[0], 514, 26068));
		decoded[4] = applyXorKey(decodeString(encodedStrings[837], 760, 26093));
		decoded[5] = applyXorKey(decodeString(-encodedStrings[218], 857, 26072));
		decoded[6] = applyXorKey(decodeString(encodedStrings[708], -encodedStrings[99], 26102));
		decoded[7] = applyXorKey(decodeString(-encodedStrings[890], -encodedStrings[95], 26072));
		decoded[8] = applyXorKey(decodeString(encodedStrings[573], 199, encodedStrings[63]));
		decoded[9] = applyXorKey(decodeString(encodedStrings[583], 312, 26070));
		decoded[10] = applyXorKey(decodeString(encodedStrings[341], 934, 26001));
		decoded[11] = applyXorKey(decodeString(encodedStrings[113], 617, 26104));
		decoded[12] = applyXorKey(decodeString(encodedStrings[341], -encodedStrings[709], 26029));
		decoded[13] = applyXorKey(decodeString(encodedStrings[655], 183, 26069));
		decoded[14] = applyXorKey(decodeString(-encodedStrings[997], 684, 26001));
		decoded[15] = applyXorKey(decodeString(encodedStrings[48], 673, 26087));
		decoded[16] = applyXorKey(decodeString(encodedStrings[316], 239, 26029));
		decoded[17] = applyXorKey(decodeString(encodedStrings[48], 228, 26066));
		decoded[18] = applyXorKey(decodeString(encodedStrings[361], decodeBase | 0x321, 26072));
		decoded[19] = applyXorKey(decodeString(-encodedStrings[69], 977, 26075));
		decoded[20] = applyXorKey(decodeString(-encodedStrings[5], 927, 26054));
		decoded[21] = applyXorKey(decodeString(-encodedStrings[997], 950, 26029));
		decoded[22] = applyXorKey(decodeString(encodedStrings[655], 974, 26059));
		decoded[23] = applyXorKey(decodeString(-encodedStrings[5], -encodedStrings[437], 26072));
		decoded[24] = applyXorKey(decodeString(-encodedStrings[183], 1045, 26072));
		decoded[25] = applyXorKey(decodeString(-encodedStrings[5], 492, 26055));
		decoded[26] = applyXorKey(decodeString(encodedStrings[356], 741, 26029));
		decoded[27] = applyXorKey(decodeString(-encodedStrings[183], encodedStrings[942], 26072));
		decoded[28] = applyXorKey(decodeString(encodedStrings[154], 205, 26029));
		decoded[29] = applyXorKey(decodeString(encodedStrings[431], encodedStrings[23], encodedStrings[23] & 0x65e6));
		decoded[30] = applyXorKey(decodeString(encodedStrings[63], encodedStrings[63] | 0x19c, 26097));
		decoded[31] = applyXorKey(decodeString(encodedStrings[288], 797, 26065));
		decoded[32] = applyXorKey(decodeString(encodedStrings[98], 175, 26059));
		decoded[33] = applyXorKey(decodeString(encodedStrings[942], encodedStrings[942] | 0x200, 26066));
		decoded[34] = applyXorKey(decodeString(-encodedStrings[701], 708, 26072));
		decoded[35] = applyXorKey(decodeString(encodedStrings[176], 410, 26072));
		decoded[36] = applyXorKey(decodeString(encodedStrings[316], 592, 26029));
		decoded[37] = applyXorKey(decodeString(encodedStrings[573], 754, 26068));
		decoded[38] = applyXorKey(decodeString(encodedStrings[166], 946, 26072));
		decoded[39] = applyXorKey(decodeString(encodedStrings[243], encodedStrings[243] | 0x1b2, 26065));
		decoded[40] = applyXorKey(decodeString(encodedStrings[288], 561, 26054));
		decoded[41] = applyXorKey(decodeString(-encodedStrings[226], 994, 26070));
		decoded[42] = applyXorKey(decodeString(-encodedStrings[701], 142, 26070));
		decoded[43] = applyXorKey(decodeString(encodedStrings[356], 186, 26065));
		decoded[44] = applyXorKey(decodeString(encodedStrings[316], 287, 26072));
		decoded[45] = applyXorKey(decodeString(encodedStrings[154], 264, 26070));
		decoded[46] = applyXorKey(decodeString(encodedStrings[17], encodedStrings[17] | 0x14a, 26070));
		// Assigned only after all 47 entries are built, so strings is never seen partly filled.
		strings = decoded;
	}
		
}
