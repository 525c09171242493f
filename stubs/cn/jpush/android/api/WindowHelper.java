package cn.jpush.android.api;

import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * Stand-in for the JPush push SDK's floating-window helper (the SDK itself is not to be had here):
 * takes the rich page's WebView and close button out of the window.
 */
public class WindowHelper {

    public static void removeViews(WindowManager wm, WebView webView, ImageButton closeButton) {
        remove(wm, webView);
        remove(wm, closeButton);
    }

    private static void remove(WindowManager wm, View view) {
        if (wm == null || view == null || view.getParent() == null) {
            return;
        }
        wm.removeView(view);
    }
}
