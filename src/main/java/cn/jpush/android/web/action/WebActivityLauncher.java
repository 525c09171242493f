/*
 * Starts an activity named by a page shown in an overlay window, then takes that overlay down. The
 * constructor keeps the window manager, web view and close button so that launchActivity can pass
 * them to WindowHelper.removeViews once the activity has started. Log text and the extra key come
 * from the strings table, which the static initializer builds once.
 */
package cn.jpush.android.web.action;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import cn.jpush.android.api.WindowHelper;
import cn.jpush.android.util.StringUtil;
import cn.jpush.android.util.Logger;

public final class WebActivityLauncher  {
	/**
	 * Six entries stored by the static initializer; index 5 is the extra key for the data.
	 */
	private static final String[] strings;
	private Context context = null;
	private WindowManager windowManager = null;
	private WebView webView = null;
	private ImageButton closeButton = null;

	public WebActivityLauncher(Context context, WindowManager wm,
			WebView webView, ImageButton closeButton) {
		Logger.debug();
		this.context = context;
		windowManager = wm;
		this.webView = webView;
		this.closeButton = closeButton;
	}

	/**
	 * Removes the overlay only after startActivity returns. If the class lookup fails or the
	 * context is null, the overlay stays up.
	 */
	public final void launchActivity(String className, String data) {
		new StringBuilder(strings[4]).append(className).append(strings[3]).append(
				data).toString();
		Logger.debug();
		
		if (StringUtil.isEmpty(className)) {
			Logger.logError(strings[2], strings[0]);
		}

		if (context == null) {
			return;
		}

		Class<?> cls = null;
		try {
			cls = Class.forName(className);
		} catch (Exception e) {
			Logger.logError(strings[2], strings[1]);
			return;
		}
		if (cls != null) {
			Intent intent = new Intent(context, cls);
			intent.putExtra(strings[5], data);
			// NEW_TASK is needed because this context is not known to be an Activity, and Android
			// requires the flag when starting an activity from any other context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			Logger.debug();
			WindowHelper.removeViews(windowManager, webView, closeButton);	
		}
	}


	private static final byte[] encodedBytes = {
		20, -72, 92, -76, 60, 6, -78, -1, 8, 33, 6, -20, -39, 17, 13, -46,
		59, -71, 18, 40, -66, 62, -92, 87, -18, -8, 6, -66, 66, -17, -14, -57,
		-5, 22, 27, -1, -6, 9, 2, 23, -45, -20, -51, 73, -27, -2, -53, 58,
		60, 6, -78, -1, 8, 33, 6, -20, -39, 17, 13, -46, 59, -71, 18, 40,
		-66, 62, -92, 87, -15, -4, -23, -47, 17, 37, 6, -75, 58, -83, 74, -12,
		0, 1, -37, 19, -59, 1, 43, -65, 69, -92, 43, 22, 0, -61, -7, 19,
		38, -19, 14, -64, 1, -22, 100, -7, -89, -29, 93, 4, -22, -53, -20, 73,
		10, -24, -51, -46, 58, -20, 10, -72, 17, -22, -10, -1, 62, 1, -21, -4,
		2, -85, 44, 69, -41, -28, -37, 19, 27, -10, -6, -29, 1, 53, -28, -5,
		-74, 86, -96, 1, -1, 62, 14, -96, 1, 59, -68, 27, 29, -12, 12, -95,
		51, 53, -28, -5, -74, 73, -94, 17, -96, 1, -1, 62, 1, -24, 10, -24,
		-51, 18, 30, -56, -17, 68, 46, -1, -12, -49, 22, 76, -42, -10, -81, 44,
		51, -17, -12, -58, 5, 44, -17, 39, -100, 17, 32, 5, -8, -68, 18, 
	};
	private static int seed = 60;

	// decodes the string table: each decoded string is XORed with a 5-key cycle
	static {
		// State -1 stores index 0, states 0 to 3 store indices 1 to 4, and state 4 stores index 5
		// and ends the loop.
		String[] strs = new String[6];
	
		String str = decode(-encodedBytes[104], encodedBytes[80], encodedBytes[178]);
		char[] chs = null;
		int type = -1;
		
		while (true) {
			chs = str.toCharArray();
			int ii = 0, key = 0, xor = 0;
	
			do {
				
				key = chs[ii];
				// Same five-position key cycle as the other initializer, but with its own key
				// values.
				switch(ii % 5) {
				case 0: xor = 64; break;
				case 1: xor = 60; break;
				case 2: xor = 59; break;
				case 3: xor = 52; break;
				default: xor = 118; break;
				}

				chs[ii] = (char)(key ^ xor);
				
				ii ++;
			} while(chs.length > ii);
			
			str = new String(chs).intern();
			
			switch(type) {
			case 0:
				strs[1] = str;
				str = decode(90, -encodedBytes[104], encodedBytes[158] - 1);
				type = 1;
				break;
			case 1:
				strs[2] = str;
				str = decode(encodedBytes[80], encodedBytes[80] | 82, encodedBytes[80]);
				type = 2;				
				break;
			case 2:
				strs[3] = str;
				str = decode(encodedBytes[187], -encodedBytes[179], encodedBytes[96]);
				type = 3;				
				break;
			case 3:
				strs[4] = str;
				str = decode(encodedBytes[78], -encodedBytes[132], seed & 80);
				type = 4;				
				break;		
			case 4:	
				strs[5] = str;
				type = -1;
				break;
			default:
				strs[0] = str;
				str = decode(-encodedBytes[104], encodedBytes[33], -encodedBytes[113]);
				type = 0;	
				break;
			}
			
			if(type == -1) break;
		}
		strings = strs;
	}
	
	/**
	 * Builds 15 + n3 bytes. The first is 109 - n1, and each later one adds bs[start] + 4 to the
	 * previous, with start beginning at 4 + 2 * n2. So a previous byte of 100 and a table value of
	 * -3 give 101.
	 */
	private static String decode(int n1, int n2, int n3) {
		int start = 4 + n2 * 2;
		int incre = 109 - n1;
		int len = 15 + n3;
		byte[] bs = encodedBytes;
		
		byte[] ret = new byte[len];
		int ii = 0;
		
		if(bs == null) {
			start ++;
			incre = len - 1 + incre + 4;
		}

		while(true) {
			ret[ii] = (byte)incre;
			
			if(ii == len - 1) {
				break;
			}
			
			ii ++;
			int tmp = bs[start];
			start ++;
			
			incre = incre + tmp + 4;
		}

		return new String(ret, 0).intern();
	}
}
