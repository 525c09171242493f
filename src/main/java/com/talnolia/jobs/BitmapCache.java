/*
 * Keeps decoded bitmaps in a process-wide map keyed by name. Each bitmap is held through a soft
 * reference, so the garbage collector may reclaim its pixels under memory pressure. Reclaimed
 * references land in a shared queue, and removeCollected drains that queue to drop their keys;
 * put, remove and clear all run that drain. loadBitmap checks the map first and otherwise decodes
 * the named asset and stores the result.
 */
package com.talnolia.jobs;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class BitmapCache {
    private static BitmapCache instance;
    private Hashtable<String, Entry> cache = new Hashtable<>();
    private ReferenceQueue<Bitmap> queue = new ReferenceQueue<>();

    /**
     * Soft reference that remembers its map key, so a reference polled from the queue can find the
     * map entry to drop.
     */
    class Entry extends SoftReference<Bitmap> {
        private String key = "";

        public Entry(Bitmap r, ReferenceQueue<Bitmap> q, String key) {
            super(r, q);
            this.key = key;
        }
    }

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public void put(Bitmap bitmap, String key) {
        removeCollected();
        this.cache.put(key, new Entry(bitmap, this.queue, key));
    }

    /**
     * Returns null both for unknown keys and for entries whose bitmap was reclaimed but not yet
     * drained from the map.
     */
    public Bitmap get(String key) {
        if (this.cache.containsKey(key)) {
            return this.cache.get(key).get();
        }
        return null;
    }

    public Bitmap loadBitmap(String name, AssetManager assetManager) {
        Bitmap bitmap = null;
        if (this.cache.containsKey(name)) {
            bitmap = this.cache.get(name).get();
        }
        // A missing key and a reclaimed bitmap both lead to a fresh decode from the asset.
        if (bitmap == null) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inTempStorage = new byte[16384];
            try (BufferedInputStream in = new BufferedInputStream(assetManager.open(name))) {
                bitmap = BitmapFactory.decodeStream(in);
                put(bitmap, name);
            } catch (IOException e) {
                // When the asset can't be read, nothing is cached and null is returned.
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void removeCollected() {
        while (true) {
            Entry e = (Entry) this.queue.poll();
            if (e != null) {
                this.cache.remove(e.key);
            } else {
                return;
            }
        }
    }

    public void remove(String key) {
        Entry e = this.cache.get(key);
        if (e != null) {
            // Clearing a reference by hand does not enqueue it, so its key is removed here
            // directly.
            e.clear();
            this.cache.remove(key);
        }
        removeCollected();
    }

    public void clear() {
        removeCollected();
        this.cache.clear();
        // Empties the map first, then asks the runtime to collect and finalize the released
        // bitmaps.
        System.gc();
        System.runFinalization();
    }
}
