package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the afinal library's FinalBitmap (not served by any registry here): shows an image
 * from a URL or a file path in a View. The loading image shows first; the picture is fetched
 * (HttpURLConnection) or read off the main thread, kept in a memory and a disk cache, and set on the
 * main thread if the view still asks for the same address.
 */
public class FinalBitmap {

    private static final String TAG = "FinalBitmap";
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Map<View, String> requests = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final File diskDir;
    private int loadingImage;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
        this.diskDir = new File(this.context.getCacheDir(), "afinal_bitmaps");
    }

    public static FinalBitmap create(Context context) {
        // Each call makes a new instance, so a loading image set on one is not seen by another;
        // afinal's create hands back one shared instance.
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public void display(final View view, final String uri) {
        if (view == null || uri == null || uri.length() == 0) {
            return;
        }
        requests.put(view, uri);
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            show(view, cached);
            return;
        }
        if (loadingImage != 0) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(loadingImage);
            } else {
                view.setBackgroundResource(loadingImage);
            }
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(uri, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(requests.get(view))) {
                            show(view, bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Empties the memory and the disk cache. */
    public void clearCache() {
        clearMemoryCache();
        File[] files = diskDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private Bitmap load(String uri) {
        try {
            File file;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                file = new File(diskDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
                if (!file.exists()) {
                    download(uri, file);
                }
            } else {
                file = new File(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
            }
            return decode(file);
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + uri, e);
            return null;
        }
    }

    private void download(String uri, File file) throws Exception {
        diskDir.mkdirs();
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            part.renameTo(file);
        } finally {
            conn.disconnect();
            part.delete();
        }
    }

    /** Decodes the file, sampled down so that neither side is much larger than the screen. */
    private Bitmap decode(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int max = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        while (max > 0 && Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= max) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }
}
