/*
 * Hosts a WebView with JavaScript enabled that loads a home URL and exposes DownloadJsBridge to
 * the page's scripts. When the page calls clickOnDownLoad with a URL and a name, the bridge stores
 * them. If both are non-empty and UpdateManager reports the URL as not listed, it starts a thread
 * that sends the URL to AppDownloader and then reports the URL back to UpdateManager. Certificate
 * errors cancel the page load, and back switches ActivityNavigator to tab 0 rather than leaving.
 * The home URL, the bridge name and the log texts come from decodeString helpers, each reading its
 * own class's table.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortetix.llkc.R;

public class WebViewActivity extends BaseActivity {
    private static final byte[] cipherTable = { 26, 117, -8, -77, -7, 5, 9, 59, 16, 5, -69, 26, 2, -12, 3, 19, 4, 12, 61, -49,
            0, 10, 0, 1, 17, -8, 69, -48, -7, 7, 67, -69, 26, 2, 63, -48, -5, -4, 21, 8, 2, 5, 61, -65, 19, -8, 1, 18,
            11, 3, 59, -45, -10, 12, 63, -64, 24, -13, 13, 65, -49, -14, 23, -1, 2, -3, 24, -12, 16, 7, -10, -4, -1,
            12, 15 };
    private static int key = 96;

    /**
     * Field initializers run before onCreate, and the static table is already initialized by then,
     * so this string is ready when onCreate checks homeUrl.
     */
    private String homeUrl = decodeString(cipherTable[20], cipherTable[20] | 0x3a, cipherTable[29] - 1).intern();
    
    public static final String pageName = "found";
    
    private String downloadName;
    private String downloadUrl;
    
    private WebView webView;
    private WebViewActivity.WebClient webClient;
    
    private AppDownloader downloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register(decodeString(cipherTable[30], cipherTable[20], cipherTable[29]).intern(), getSelf());
        setContentView(R.layout.found);
        webView = (WebView)this.findViewById(R.id.wv_id_webview_default_view_webview);
        // The downloader is created even when the layout has no WebView, so the bridge always has
        // one to call.
        downloader = new AppDownloader(WebViewActivity.this);
        if (webView != null){
            // Color 0 is fully transparent, letting the layout behind the page show through.
            webView.setBackgroundColor(0);
            webClient = new WebViewActivity.WebClient(this);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // A wide viewport with overview mode makes pages open zoomed out to the screen width.
            settings.setUseWideViewPort(true); 
            settings.setLoadWithOverviewMode(true); 
            webView.setWebViewClient(webClient);
        }
        if (webView != null && homeUrl != null){
            webView.loadUrl(homeUrl);
            // The bridge is added only when both the view and homeUrl exist. Scripts can call only
            // its @JavascriptInterface methods, under the decoded name given here.
            webView.addJavascriptInterface(new DownloadJsBridge(), decodeString(cipherTable[34]-1, cipherTable[23], cipherTable[20]).intern());
        }
    }

    @Override
    public View.OnClickListener createListener(AlertDialog alertdialog, int i,
            String s) {
        return null;
    }

    @Override
    public android.view.View.OnClickListener createCancelListener(
            AlertDialog alertdialog, int i, String s) {
        return null;
    }

    @Override
    public void setupListener(AlertDialog alertdialog, int i, String s,
            String s1) {
    }

    @Override
    public void bindListener(AlertDialog alertdialog, int i, String s,
            String s1) {
    }

    @Override
    public BaseActivity getSelf() {
        return null;
    }
    
    
    @Override
    public void onBackPressed() {
        // Back never finishes this activity; without a navigator instance the press is simply
        // ignored.
        if (ActivityNavigator.instance != null)
            ActivityNavigator.instance.showTab(0);
    }
    
    // Decodes an obfuscated string from the activity's table.
    private static String decodeString(int num, int len, int shift){
        // The first byte is 116-shift*2, the length is len+5 and reading starts at num+4. Each
        // later byte is the previous one minus an entry plus 5. For example len 0 gives 5 bytes
        // using 4 entries.
        byte[] table = cipherTable;
        int tableIndex = num + 4;
        int length = len + 5;
        int value = 116 - shift * 2;
        int index = 0;
        byte[] cs = new byte[length];
        int lastIndex = length - 1;
        
        if (table == null)
            value = lastIndex - tableIndex++ + 5;
        while (true) {
            cs[index] = (byte)value;
            // The post-increment compares the old index, so exactly length bytes are written
            // before returning.
            if (index++ == lastIndex)
                return new String(cs, 0);
            
            byte b1 = table[tableIndex++];
            value = value - b1 + 5;
        }
    }
    
    public class WebClient extends WebViewClient
    {
        Context context;
        
        public WebClient(Context context1)
        {
            super();
            context = context1;
        }

        public void onPageStarted(WebView webview, String url, Bitmap favicon)
        {
            super.onPageStarted(webview, url, favicon);
        }

        public void onPageFinished(WebView webview, String url)
        {
            super.onPageFinished(webview, url);
        }

        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(webview, errorCode, description, failingUrl);
        }

        public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
        {
            // Any certificate error cancels the load; the page is never shown over a failed TLS
            // check.
            sslerrorhandler.cancel();
        }

        public void reset()
        {
        }
    }
    
    public class DownloadJsBridge {
        /**
         * Read by the bridge's decodeString, which subtracts each entry and adds 722 per
         * character.
         */
        private static final short[] jsCipherTable = { 105, -16, -114, 96, 717, 730, 713, 713, 30530, 6573, 30649, 677, 
                732, 708, 725, 728, 727, -30649 };
        private static int jsKey = 90;
        
        @JavascriptInterface
        public void clickOnDownLoad(final String url, final String name) {
            Log.e(decodeString(1, 1, 1).intern(), decodeString(0, 0, 0).intern()+url+name);
            // The fields are set before the checks, so they hold the last values the page sent
            // even when no download starts.
            downloadName = name;
            downloadUrl = url;
            if (!(TextUtils.isEmpty(url) || TextUtils.isEmpty(name))
                    && UpdateManager.getInstance(WebViewActivity.this).isNotListed(downloadUrl)) {

                // A separate thread keeps the download request and report from running on the
                // WebView's bridge thread.
                new Thread(new Runnable() {
                    private static final short[] logCipherTable = { 26, 117, -8, -77, -8381, 8368, 8381, 8364 };
                    private static int logKey = 102;
                    
                    @Override
                    public void run() {
                        Log.e(decodeString(1, 0, 1).intern(), decodeString(0, 1, 0).intern());
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                            // The download is requested before the URL is reported to
                            // UpdateManager.
                            downloader.sendDownloadRequest(url);
                            UpdateManager.getInstance(WebViewActivity.this).reportNoUpdate(url);
                        }
                    }

                    // Decodes an obfuscated string from this task's table.
                    private static String decodeString(int num, int offset1, int offset2) {
                        // Reading starts at 4-offset1, but tableIndex is incremented before each
                        // read, so the first entry used is 5-offset1. The length is offset2*2+2
                        // and the first char is 19979-num*19874. Each later char is the previous
                        // one minus an entry plus 8373.
                        int tableIndex = 4 - offset1;
                        int length = offset2 * 2 + 2;
                        int value = 19979 - num * 19874;
                        int index = 0;
                        short[] tabel = logCipherTable;
                        char[] cs = new char[length];
                        int lastIndex = length - 1;
                        if (tabel == null)
                            value = lastIndex - value + 8373;
                        while (true) {
                            cs[index] = (char) value;
                            if (index++ == lastIndex)
                                return new String(cs);
                            tableIndex++;
                            value = value - tabel[tableIndex] + 8373;
                        }
                    }
                }).start();

            }
        }
        
        
        
        // Decodes an obfuscated string from the bridge's table.
        private static String decodeString(int offset1, int offset2, int offset3){
            // The first char is 106-offset1, reading starts at 7-offset2*3 and the length is
            // 12-offset3*8. offset3 0 gives 12 chars and 1 gives 4. Each later char is the
            // previous one minus an entry plus 722.
            int value = 106 - offset1;
            int tableIndex = 7 - offset2 * 3;
            short[] tabel = jsCipherTable;
            int length = 12 - offset3 * 8;
            int currentIndex = 0;
            char[] cs = new char[length];
            
            int last = length - 1;
            
            if (tabel == null) {
                tableIndex++;
                value = value - last + 722;
            }
            while (true) {
                cs[currentIndex] = (char)value;
                if (currentIndex == last) break;
                
                currentIndex++;
                short next = tabel[tableIndex++];
                value = value - next + 722;
            }
            return (new String(cs));
        }
    }
}
