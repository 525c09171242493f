/*
 * Runs one preload for ImageLoader on its thread pool. It tries DiskCache first, then downloads
 * and decodes the URL, storing a downloaded bitmap in BitmapCache and ImageSaver under cachePath.
 * Finally it posts a toast through the loader's handler when that was requested. Everything it
 * needs comes in through the constructor, and bitmap is the only field that run changes.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads one image into the caches for ImageLoader.preload.
 */
class LoadTask implements Runnable {
	final ImageLoader loader;
	final String cachePath;
	final String url;
	final boolean showToast;
	final Context context;
	Bitmap bitmap;

	LoadTask(ImageLoader loader, final String cachePath, final String url, final boolean showToast, Context context) {
		this.loader = loader;
		this.cachePath = cachePath;
		this.url = url;
		this.showToast = showToast;
		this.context = context;
		this.bitmap = null;
	}

	public void run() {
		// A disk hit is not added to BitmapCache here, so preload leaves memory empty for images
		// that are already on disk.
		bitmap = loader.diskCache.loadBitmap(cachePath);
		if (bitmap == null) {
			InputStream in = null;
			try {
				URL imageUrl = new URL(url);
				in = imageUrl.openStream();
				SafeSkipInputStream sis = new SafeSkipInputStream(in);
				bitmap = BitmapFactory.decodeStream(sis);
				if (bitmap != null) {
					BitmapCache.getInstance().put(bitmap, cachePath);
					ImageSaver.getInstance().saveBitmap(bitmap, cachePath);
				}
			} catch (MalformedURLException me) {
				me.printStackTrace();
			} catch (IOException ie) {
				ie.printStackTrace();
			} finally {
				// Closes the source stream whether decoding succeeded or threw.
				if (in != null) {
					try {
						in.close();
					} catch (IOException ce) {
						ce.printStackTrace();
					}
				}
			}
		}
		// The toast appears only when a bitmap was obtained and showToast is set. Failures are
		// silent apart from stack traces.
		if (bitmap != null && showToast)
			loader.handler.post(new Runnable() {
				private final short[] toastKey = { 29, -120, 20, 115, -6591, -6537, -6527, -13518, 2277, -9472, -3259, 13519 };
				private int toastSeed = 55;

				// Decodes an obfuscated string constant from this task's key table
				private String decodeToastString(int start, int delta, int sizeBase) {
					int i = 0;
					// Builds sizeBase + 1 chars: the first is 47 + 22223 * delta, and each next
					// char adds -toastKey[j] - 6533, with j starting at start + 4 and advancing
					// before each read.
					int codeChar = delta * 22223 + 47;
					short[] data = toastKey;
					int j = start + 4;
					int codeSize = sizeBase + 1;
					char[] code = new char[codeSize];
					int last = codeSize - 1;
					if (data == null)
						codeChar = last + -j - 6533;
					while (true) {
						code[i] = (char) codeChar;
						if (i == last)
							return new String(code);
						j++;
						i++;
						codeChar = codeChar + -data[j] - 6533;
					}
				}

				public void run() {
					ToastHelper toastHelper = ToastHelper.getInstance();
					Context toastContext = context;
					// 55 & 0xa is 2, so the first segment uses (2, 1, 5): six chars that read
					// toastKey[7] to toastKey[11]. The call (-1, 0, 3) reads toastKey[4] to
					// toastKey[6], and (-1, 0, 0) gives one char.
					int start = toastSeed & 0xa;
					int delta = start - 1;
					toastHelper.showToast(toastContext,
							decodeToastString(start, delta, delta + 4).intern() + Config.basePath
									+ decodeToastString(-1, 0, 3).intern() + decodeToastString(-1, 0, 0).intern() + cachePath);
				}
			});
	}
}
