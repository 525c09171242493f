package com.umeng.update.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Umeng SDK's image fetcher (the SDK itself is not to be had here): a(context,
 * view, url, cache) fetches the image at the URL off the main thread and sets it on the ImageView on
 * the main thread; with cache, the bytes are kept in the cache folder and read from there next time.
 */
public class j {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void a(final Context context, final ImageView view, final String url, final boolean cache) {
        if (view == null || url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(context, url, cache);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        }, "umeng-image").start();
    }

    private static Bitmap fetch(Context context, String url, boolean cache) {
        File file = new File(context.getCacheDir(), "umeng_" + Integer.toHexString(url.hashCode()));
        try {
            if (cache && file.exists()) {
                return BitmapFactory.decodeFile(file.getPath());
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            try {
                InputStream in = conn.getInputStream();
                if (!cache) {
                    Bitmap b = BitmapFactory.decodeStream(in);
                    in.close();
                    return b;
                }
                FileOutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
                return BitmapFactory.decodeFile(file.getPath());
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.w("umeng", "cannot load " + url, e);
            return null;
        }
    }
}
