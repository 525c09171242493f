/*
 * Moves bitmap and drawable saves onto one background thread, handing each one to the DiskCache
 * singleton so that callers return at once.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSaver {
    private static ImageSaver instance;
    /**
     * A single worker thread runs the submitted saves one at a time, in the order they were
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ImageSaver getInstance() {
        if (instance == null) {
            instance = new ImageSaver();
        }
        return instance;
    }

    public void saveBitmap(final Bitmap bitmap, final String path) {
        // The bitmap and path are captured and written later; the caller gets no result or failure
        // back.
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                DiskCache.getInstance().saveBitmap(bitmap, path);
            }
        });
    }

    public void saveDrawable(Context context, final BitmapDrawable drawable, final String path, String type) {
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                DiskCache.getInstance().saveDrawable(drawable, path);
            }
        });
    }
}
