package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

public class NewsDetailActivity extends BaseActivity {

    String url;
    WebView webView;
    TextView titleView;

    ImageButton backButton;
    ImageButton friendsButton;

    public static final String WEBVIEW_TAG = "webview";

    private static final byte[] ENCODED_BYTES = {31, -51, 80, -77, -19, -4, 19, -14, -5, 17, -4, -7, 4, -10, -12};
    private static int seed = 134;

    private LinearLayout progressLayout;

    String pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register(decodeString(70, 6, 0), getSelf());
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.stuation_detailactivity);
        initViews();
    }

    public void initWebView() {

        if (webView == null) {
            return;
        } else {
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setSupportZoom(false);
            webView.setHorizontalScrollbarOverlay(true);
            webView.getSettings().setJavaScriptEnabled(true);// 支持JavaScipt
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setSupportMultipleWindows(true);
            // 缓存相关
            if (!ResourceUtils.isNetworkConnected(this)) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setWebChromeClient(chromeClient);

            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                    progressLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressLayout.setVisibility(View.GONE);
                }

            });

            webView.loadUrl(url);
            webView.pageDown(true);
            webView.pageUp(true);
        }
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(decodeString(70, 6, 0));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initWebView();
        MobclickAgent.onPageStart(decodeString(70, 6, 0));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        closeActivity(decodeString(70, 6, 0));
        ActivityNavigator.start(getApplicationContext(), getIntent());
    }

    void initViews() {
        // 初始化变量
        Intent intent = getIntent();
        int halfSeed = seed >>> 1;
        pageType = intent.getStringExtra(decodeString(halfSeed, halfSeed & 0xf, ENCODED_BYTES[12]));
        int maskedSeed = seed & 0xb;
        url = intent.getStringExtra(decodeString(68, maskedSeed, maskedSeed + 1));

        // 初始化控件
        progressLayout = (LinearLayout) findViewById(R.id.stuation_layout_pb);
        progressLayout.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.stuation_webview);
        backButton = (ImageButton) findViewById(R.id.back);
        friendsButton = (ImageButton) findViewById(R.id.friends);
        titleView = (TextView) findViewById(R.id.title_card);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        friendsButton.setVisibility(View.GONE);

        // 设置主题
        if (pageType.equals(decodeString(0, 0, 0))) {
            titleView.setText(R.string.news_of_work);
        } else if (pageType.equals(decodeString(1, 0, 0))) {
            titleView.setText(R.string.employment_policy);
        }

        friendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), ResourceUtils.getStringSafe(getApplicationContext(), R.string.no_function), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public BaseActivity getSelf() {
        return this;
    }

    @Override
    public void setupListener(AlertDialog parentDialog, final int currentIndex, final String action, final String attachment){

    }

    @Override
    public void bindListener(AlertDialog parentDialog, final int currentIndex, final String action, final String attachment) {

    }

    @Override
    public View.OnClickListener createCancelListener(AlertDialog parentDialog, final int currentIndex, final String attachment) {
        return null;
    }

    @Override
    public View.OnClickListener createListener(AlertDialog parentDialog, final int currentIndex, final String attachment) {
        return null;
    }

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decodeString(int base, int lengthMinusOne, int offset) {
        int index = offset * 2 + 4;
        byte[] table = ENCODED_BYTES;
        int value = base + 49;
        int length = lengthMinusOne + 1;
        int pos = 0;
        byte[] out = new byte[length];
        if (table == null) {
            int previous = index;
            index++;
            value = previous + length + 1;
        }
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            byte delta = table[index];
            index++;
            value = value + delta + 1;
        }
    }
}
