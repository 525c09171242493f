/*
 * Shows one web page. onCreate registers the page by name, reads the title and URL from the
 * intent's string extras, and then builds the views. Those are the title bar, a progress bar
 * driven by WebChromeClient and a WebView that loads the URL. Back closes the registered page
 * before the default back handling.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

/**
 * A web page opened from a home banner: the banner's name as the title and its URL in a WebView.
 */
public class WebActivity extends BaseActivity {
	public static final String WEB_PAGE_NAME = "webview";

	String title, url;
	WebView webView;
	ProgressBar progressBar;

	public static void start(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, WebActivity.class);
		// SINGLE_TOP reuses this screen if it is already on top; onNewIntent is not overridden, so
		// a second URL sent that way is not loaded.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		register(WEB_PAGE_NAME, getSelf());
		// Automatic timing is off because onResume and onPause report the page by name.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.webv);
		readExtras(getIntent().getExtras());
		initViews();
	}

	/**
	 * The caller's keys are built by its hidden decode tables, so the two strings are told apart
	 * by their content: the one that is a URL is the page, the other the title.
	 */
	private void readExtras(Bundle extras) {
		if (extras == null) {
			return;
		}
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			if (!(value instanceof String)) {
				continue;
			}
			// A string that URLUtil accepts as a valid URL becomes the page; if there are several
			// strings of either kind, the last one in key order is kept.
			if (URLUtil.isValidUrl((String) value)) {
				url = (String) value;
			} else {
				title = (String) value;
			}
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText(title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.webv_pb);
		webView = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled so that pages relying on scripts work.
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar shows while loading and hides once the progress reaches 100.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		// With no URL extra, the WebView stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(WEB_PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(WEB_PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		closeActivity(WEB_PAGE_NAME);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	@Override
	public void setupListener(AlertDialog dialog, int id, String key, String value) {
	}

	@Override
	public void bindListener(AlertDialog dialog, int id, String key, String value) {
	}

	@Override
	public View.OnClickListener createCancelListener(AlertDialog dialog, int id, String key) {
		return null;
	}

	@Override
	public View.OnClickListener createListener(AlertDialog dialog, int id, String key) {
		return null;
	}
}
