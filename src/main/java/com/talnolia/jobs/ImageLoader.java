/*
 * Gets bitmaps for URLs into Android views, checking the in-memory BitmapCache first, then
 * DiskCache, then the network. Every URL becomes a cache key made of its parent directory name, a
 * separator from decodeString and its file base name; the same key names the file for DiskCache
 * and ImageSaver. Disk and network work runs on a pool of three threads, and results come back
 * through the Handler given to setHandler, which must be set before any call that posts. URLs with
 * no base name are dropped at the start of each method.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	DiskCache diskCache;
	/**
	 * Null until setHandler is called; background tasks, preload and LoadTask post through it, so
	 * an unset handler makes those posts throw NullPointerException.
	 */
	Handler handler;
	private ExecutorService executor;
	LoaderManager loaderManager;

	private static ImageLoader instance;

	private ImageLoader() {
		// At most three loads run at once; further tasks wait in the pool's queue.
		this.executor = Executors.newFixedThreadPool(3);
		this.diskCache = DiskCache.getInstance();
	}

	private static final byte[] key = { 31, -51, 80, -77, 36, -36, -25 };
	private static int seed = 51;

	// Decodes an obfuscated string constant from the key table
	private static String decodeString(int start, int delta, int incStart) {
		byte[] data = key;
		// Builds 3 * delta + 1 bytes: the first is 95 - 49 * incStart, and each next byte adds
		// key[j] + 33, with j starting at 3 - 4 * start and advancing before each read. Every
		// caller passes either (0, 0, 0) for the key separator, a one-byte string that never reads
		// key, or (0, 1, 1), four bytes that read key[4] to key[6].
		final int codeSize = 3 * delta + 1;
		byte[] code = new byte[codeSize];
		int j = 3 - start * 4;
		int codeByte = 95 - incStart * 49;
		if (data == null)
			codeByte = codeByte + codeSize + 33;
		int i = 0;
		do {
			code[i++] = (byte) codeByte;
			j++;
			if (i == codeSize)
				break;
			codeByte = codeByte + data[j] + 33;
		} while (true);
		return new String(code, 0);
	}

	/**
	 * Checks memory, then disk, and never the network; a disk hit goes through putBitmap, so it is
	 * stored in memory and also handed to ImageSaver again.
	 */
	public Bitmap loadCachedBitmap(final Context context, final String url) {
		String filename = ResourceUtils.getFileBaseName(url);
		if (filename == null)
			return null;
		String parentFolder = ResourceUtils.getParentDirName(url);
		final String filePath = parentFolder + decodeString(0, 0, 0).intern() + filename;
		Bitmap bitmap = null;
		bitmap = BitmapCache.getInstance().get(filePath);
		if (bitmap == null) {
			bitmap = diskCache.loadBitmap(filePath);
			if (bitmap != null) {
				putBitmap(filePath, bitmap);
			}
		}
		return bitmap;
	}

	private Bitmap getFromMemory(String filename) {
		return BitmapCache.getInstance().get(filename);
	}

	/**
	 * Blocking lookup: memory, then disk, then a download on the calling thread. An IOException
	 * from opening the URL reaches the caller, while an out-of-memory decode is printed and yields
	 * null. A downloaded bitmap is cached by cacheBitmap, which rebuilds the same key from url.
	 */
	public Bitmap loadBitmap(Context context, final String url) throws IOException {
		String filename = ResourceUtils.getFileBaseName(url);
		if (filename == null)
			return null;
		String parentFolder = ResourceUtils.getParentDirName(url);
		final String filePath = parentFolder + decodeString(0, 0, 0).intern() + filename;
		Bitmap bitmap1 = null;
		bitmap1 = BitmapCache.getInstance().get(filePath);
		if (bitmap1 == null) {
			bitmap1 = diskCache.loadBitmap(filePath);
			if (bitmap1 == null) {
				try {
					URL imageUrl = new URL(url);
					InputStream is = imageUrl.openStream();
					// The wrapper's skip repeats until the requested count is reached or the
					// source skips nothing, so skips made during decoding are not cut short by a
					// single partial skip.
					SafeSkipInputStream sis = new SafeSkipInputStream(is);
					try {
						bitmap1 = BitmapFactory.decodeStream(sis);
					} finally {
						// Closing is is enough, because sis only wraps it.
						is.close();
					}
				} catch (OutOfMemoryError o) {
					o.printStackTrace();
				}
				if (bitmap1 != null) {
					cacheBitmap(url, bitmap1);
				}
			}
		}
		return bitmap1;
	}

	public void cacheBitmap(final String url, final Bitmap bitmap1) {
		String filename = ResourceUtils.getFileBaseName(url);
		if (filename == null)
			return;
		String parentFolder = ResourceUtils.getParentDirName(url);
		final String filePath = parentFolder + decodeString(0, 0, 0).intern() + filename;
		BitmapCache.getInstance().put(bitmap1, filePath);
		ImageSaver.getInstance().saveBitmap(bitmap1, filePath);
	}

	public void putBitmap(final String filePath, final Bitmap bitmap1) {
		BitmapCache.getInstance().put(bitmap1, filePath);
		ImageSaver.getInstance().saveBitmap(bitmap1, filePath);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Both clear methods empty only the memory cache; files on disk remain.
	 */
	public void clearCache() {
		BitmapCache.getInstance().clear();
	}

	public void clearMemoryCache() {
		BitmapCache.getInstance().clear();
	}

	/**
	 * Removes only the memory entry; the disk file stays, so later loads can still find it.
	 */
	public void removeBitmap(final String url) {
		String filename = ResourceUtils.getFileBaseName(url);
		if (filename == null)
			return;
		String parentFolder = ResourceUtils.getParentDirName(url);
		final String filePath = parentFolder + decodeString(0, 0, 0).intern() + filename;
		BitmapCache.getInstance().remove(filePath);
	}

	public static ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	/**
	 * A memory hit is shown at once on the calling thread. Otherwise a pool task tries disk, then
	 * network, and then posts the result or the placeholder. A disk hit is only put in memory,
	 * while a downloaded bitmap also goes to ImageSaver. With a null imageView, a memory hit still
	 * falls through to the task, which fills the caches and then returns early from the posted
	 * step.
	 */
	public void display(final String url, final ImageView imageView, final int placeholderId) {
		String filename = ResourceUtils.getFileBaseName(url);
		if (filename == null)
			return;
		String parentFolder = ResourceUtils.getParentDirName(url);
		final String filePath = parentFolder + decodeString(0, 0, 0).intern() + filename;
		final Bitmap bitmap1 = getFromMemory(filePath);
		if (bitmap1 != null && imageView != null) {

			imageView.setImageBitmap(bitmap1);
			imageView.postInvalidate();
		} else {
			executor.execute(new Runnable() {
				// Kept as a field of the task so the posted Runnable can read the value that run
				// sets.
				Bitmap bitmap = null;

				@Override
				public void run() {
					bitmap = diskCache.loadBitmap(filePath);
					if (bitmap == null) {

						try {
							URL imageUrl = new URL(url);
							InputStream is = imageUrl.openStream();
							SafeSkipInputStream sis = new SafeSkipInputStream(is);
							try {
								bitmap = BitmapFactory.decodeStream(sis);
							} finally {
								is.close();
							}
							if (bitmap != null) {
								BitmapCache.getInstance().put(bitmap, filePath);
								ImageSaver.getInstance().saveBitmap(bitmap, filePath);
							}
						} catch (OutOfMemoryError o) {
							o.printStackTrace();
						} catch (MalformedURLException me) {
							me.printStackTrace();
						} catch (IOException ie) {
							ie.printStackTrace();
						}
					} else {
						BitmapCache.getInstance().put(bitmap, filePath);
					}
					// The 50 ms delay applies even on success; the view then gets the bitmap, or
					// the placeholder when disk and network both failed.
					handler.postDelayed(new Runnable() {
						public void run() {
							if (imageView == null)
								return;
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
								imageView.postInvalidate();
							} else {
								imageView.setImageResource(placeholderId);
								imageView.postInvalidate();
							}
						};
					}, 50);
				}
			});
		}
	}

	/**
	 * The key gets an extra suffix from decodeString(0, 1, 1) and is looked up with
	 * DiskCache.getFile in the text directory. Only when no file exists is it downloaded, via
	 * ImageUploader.download, to a destination built from Config.basePath and two pathKey
	 * segments. Two seconds later, textView is shown if saved is true and hidden otherwise; when
	 * the file already exists, textView is left as it is.
	 */
	public void loadWithVisibility(final String url, final Context context, final TextView textView) {
		String filename = ResourceUtils.getFileBaseName(url);
		if (filename == null)
			return;
		String parentFolder = ResourceUtils.getParentDirName(url);
		final String filePath = parentFolder + decodeString(0, 0, 0).intern() + filename
				+ decodeString(0, 1, 1).intern();
		if (diskCache.getFile(filePath) == null) {
			executor.execute(new Runnable() {
				private final byte[] pathKey = { 41, 75, 62, 19, 37, -28, -36 };
				private int pathSeed = 245;

				@Override
				public void run() {
					final boolean saved = ImageUploader.download(url, filePath,
							Config.basePath + decodePathString(0, 0, 0).intern() + decodePathString(0, 0, 1).intern(), context, null);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (textView != null) {
								if (saved) {
									textView.setVisibility(View.VISIBLE);
								} else {
									textView.setVisibility(View.GONE);
								}
							}
						}
					}, 2000);
				}

				// Decodes an obfuscated string constant from this task's key table
				private String decodePathString(int start, int delta, int incStart) {
					int i = 0;
					// Builds 4 - 3 * incStart bytes: the first is 47 + 4 * delta, and each next
					// byte adds pathKey[j] + 32, with j starting at 3 - 4 * start and advancing
					// before each read. Here (0, 0, 0) reads pathKey[4] to pathKey[6], and (0, 0,
					// 1) yields one byte without reading the table.
					int codeSize = 4 - incStart * 3;
					int j = 3 - start * 4;
					byte[] data = pathKey;
					int codeByte = delta * 4 + 47;
					byte[] code = new byte[codeSize];
					int last = codeSize - 1;
					if (data == null)
						codeByte = codeByte + j + 32;
					while (true) {
						code[i] = (byte) codeByte;
						if (i == last)
							return new String(code, 0);
						j++;
						i++;
						codeByte = codeByte + data[j] + 32;
					}
				}
			});
		}
	}

	/**
	 * The ImageView is found by a tag equal to url, both here and again in the posted step. The
	 * result therefore goes to whatever view carries that tag 50 ms after loading; if no view
	 * does, nothing is set. A memory hit with no tagged view falls through to the pool task.
	 */
	public void displayInView(final String url, final ViewGroup viewGroup, final int placeholderId) {
		String filename = ResourceUtils.getFileBaseName(url);
		if (filename == null)
			return;
		String parentFolder = ResourceUtils.getParentDirName(url);
		final String filePath = parentFolder + decodeString(0, 0, 0).intern() + filename;
		final Bitmap bitmap1 = getFromMemory(filePath);
		ImageView imageView = (ImageView) viewGroup.findViewWithTag(url);
		if (bitmap1 != null && imageView != null) {
			imageView.setImageBitmap(bitmap1);
			imageView.postInvalidate();
		} else {
			executor.execute(new Runnable() {
				Bitmap bitmap = null;

				@Override
				public void run() {
					bitmap = diskCache.loadBitmap(filePath);
					if (bitmap == null) {

						try {
							URL imageUrl = new URL(url);
							InputStream is = imageUrl.openStream();
							SafeSkipInputStream sis = new SafeSkipInputStream(is);
							try {
								bitmap = BitmapFactory.decodeStream(sis);
							} finally {
								is.close();
							}
							if (bitmap != null) {
								BitmapCache.getInstance().put(bitmap, filePath);
								ImageSaver.getInstance().saveBitmap(bitmap, filePath);
							}
						} catch (OutOfMemoryError o) {
							o.printStackTrace();
						} catch (MalformedURLException me) {
							me.printStackTrace();
						} catch (IOException ie) {
							ie.printStackTrace();
						}
					} else {
						BitmapCache.getInstance().put(bitmap, filePath);
					}
					handler.postDelayed(new Runnable() {
						public void run() {
							ImageView imageView = (ImageView) viewGroup.findViewWithTag(url);
							if (imageView == null)
								return;
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
								imageView.postInvalidate();
							} else {
								imageView.setImageResource(placeholderId);
								imageView.postInvalidate();
							}
						};
					}, 50);
				}
			});
		}
	}

	/**
	 * Same flow as displayInView, except that views are found by the separate tag argument and an
	 * out-of-memory decode is reported through ResourceUtils.logEvent instead of being printed.
	 */
	public void displayTagged(final String url, final String tag, final ViewGroup viewGroup, final int placeholderId) {
		String filename = ResourceUtils.getFileBaseName(url);
		if (filename == null)
			return;
		String parentFolder = ResourceUtils.getParentDirName(url);
		final String filePath = parentFolder + decodeString(0, 0, 0).intern() + filename;
		final Bitmap bitmap1 = getFromMemory(filePath);
		final ImageView imageView = (ImageView) viewGroup.findViewWithTag(tag);
		if (bitmap1 != null && imageView != null) {
			imageView.setImageBitmap(bitmap1);
			imageView.postInvalidate();
		} else {
			executor.execute(new Runnable() {
				private final byte[] logKey = { 37, 103, -119, -113, 16, 3, 0, 6, 41, 2, -34, 26, -22, 27, 11, 5, 6,
						10, -49, 48, 3, 0, 6 };
				private int logSeed = 36;

				// Decodes an obfuscated string constant from this task's key table
				private String decodeLogString(int start, int delta, int incStart) {
					byte[] data = logKey;
					int i = 0;
					// Builds 11 * delta + 5 bytes: the first is 101 - 22 * start, and each next
					// byte adds logKey[j] - 3, with j starting at 8 - 4 * incStart and advancing
					// after each read.
					int codeSize = delta * 11 + 5;
					int codeByte = 101 - start * 22;
					int j = 8 - incStart * 4;
					byte[] code = new byte[codeSize];
					int last = codeSize - 1;
					if (data == null) {
						j++;
						codeByte = last + codeByte - 3;
					}
					while (true) {
						code[i] = (byte) codeByte;
						if (i++ == last)
							return new String(code, 0);
						byte next = data[j];
						j++;
						codeByte = codeByte + next - 3;
					}
				}

				Bitmap bitmap = null;

				@Override
				public void run() {
					bitmap = diskCache.loadBitmap(filePath);
					if (bitmap == null) {

						try {
							URL imageUrl = new URL(url);
							InputStream is = imageUrl.openStream();
							SafeSkipInputStream sis = new SafeSkipInputStream(is);
							try {
								bitmap = BitmapFactory.decodeStream(sis);
							} finally {
								is.close();
							}
							if (bitmap != null) {
								BitmapCache.getInstance().put(bitmap, filePath);
								ImageSaver.getInstance().saveBitmap(bitmap, filePath);
							}
						} catch (OutOfMemoryError o) {
							// logKey[6] is 0, so the event name comes from (0, 0, 1): five bytes
							// that read logKey[4] to logKey[7].
							byte arg = logKey[6];
							String eventName = decodeLogString(arg, arg, arg + 1).intern();
							// logKey[9] - 1 is 1, which gives (1, 1, 0): sixteen bytes that read
							// logKey[8] through logKey[22], the table's last entry.
							int index = logKey[9] - 1;
							ResourceUtils.logEvent(eventName, decodeLogString(index, index, logKey[6]).intern());
						} catch (MalformedURLException me) {
							me.printStackTrace();
						} catch (IOException ie) {
							ie.printStackTrace();
						}
					} else {
						BitmapCache.getInstance().put(bitmap, filePath);
					}
					handler.postDelayed(new Runnable() {
						public void run() {
							ImageView imageView = (ImageView) viewGroup.findViewWithTag(tag);
							if (imageView == null)
								return;
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
								imageView.postInvalidate();
							} else {
								imageView.setImageResource(placeholderId);
								imageView.postInvalidate();
							}
						};
					}, 50);
				}
			});
		}
	}

	/**
	 * The bar is shown before the filename check, so a URL with no base name leaves it visible. On
	 * a memory hit the bitmap is set and the bar is hidden at once; otherwise a pool task does the
	 * disk-then-network load.
	 */
	public void displayWithProgress(final String url, final ImageView imageView, final ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		String filename = ResourceUtils.getFileBaseName(url);
		if (filename == null)
			return;
		String parentFolder = ResourceUtils.getParentDirName(url);
		final String filePath = parentFolder + decodeString(0, 0, 0).intern() + filename;
		final Bitmap bitmap2 = getFromMemory(filePath);
		if (bitmap2 != null && imageView != null) {
			imageView.setImageBitmap(bitmap2);
			imageView.postInvalidate();
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		} else {
			// submit wraps the task in a Future that is discarded, so anything thrown from run is
			// held in that Future instead of being reported by the pool thread.
			executor.submit(new Runnable() {
				Bitmap bitmap = null;

				@Override
				public void run() {
					bitmap = diskCache.loadBitmap(filePath);
					if (bitmap == null) {

						try {
							URL imageUrl = new URL(url);
							InputStream is = imageUrl.openStream();
							SafeSkipInputStream sis = new SafeSkipInputStream(is);
							try {
								bitmap = BitmapFactory.decodeStream(sis);
							} finally {
								is.close();
							}
							if (bitmap != null) {
								BitmapCache.getInstance().put(bitmap, filePath);
								ImageSaver.getInstance().saveBitmap(bitmap, filePath);
							}
						} catch (OutOfMemoryError o) {
							o.printStackTrace();
						} catch (MalformedURLException me) {
							me.printStackTrace();
						} catch (IOException ie) {
							ie.printStackTrace();
						}
					} else {
						BitmapCache.getInstance().put(bitmap, filePath);
					}
					// Posted without delay and only on success; when no bitmap is obtained, the
					// bar stays visible and the view is left unchanged.
					if (bitmap != null)
						handler.post(new Runnable() {
							public void run() {
								if (imageView != null) {
									imageView.setImageBitmap(bitmap);
									imageView.postInvalidate();
								}
								if (progressBar != null) {
									progressBar.setVisibility(View.GONE);
								}
								bitmap = null;
							}
						});
				}
			});
		}
	}

	/**
	 * Fills the caches for url without touching a view. A memory hit with showToast posts a toast
	 * built from three messageKey segments, Config.basePath and the key. A memory hit without
	 * showToast does nothing, and a miss queues a LoadTask.
	 */
	public void preload(final Context context, final String url, final boolean showToast) {
		String filename = ResourceUtils.getFileBaseName(url);
		if (filename == null)
			return;
		String parentFolder = ResourceUtils.getParentDirName(url);
		final String filePath = parentFolder + decodeString(0, 0, 0).intern() + filename;
		boolean cached = getFromMemory(filePath) != null;
		if (cached && showToast) {
			handler.post(new Runnable() {
				private final short[] messageKey = { 11, 107, -12, 80, 6591, 6537, 6527, 13518, -2277, 9472, 3259, -13519 };
				private int messageSeed = 176;

				// Decodes an obfuscated string constant from this task's key table
				private String decodeMessageString(int start, int delta, int incStart) {
					short[] data = messageKey;
					int i = 0;
					// Builds 6 - start chars: the first is 22270 - 22223 * incStart, and each next
					// char adds messageKey[j] - 6533, with j starting at delta + 4 and advancing
					// before each char. For (0, 2, 0) that gives six chars reading messageKey[7]
					// to messageKey[11]; (2, -1, 1) reads messageKey[4] to messageKey[6], and (5,
					// -1, 1) gives one char and reads nothing.
					int codeChar = 22270 - incStart * 22223;
					int j = delta + 4;
					int codeSize = 6 - start;
					char[] code = new char[codeSize];
					int last = codeSize - 1;
					if (data == null)
						codeChar = codeChar + j - 6533;
					while (true) {
						j++;
						code[i] = (char) codeChar;
						if (i == last)
							return new String(code);
						i++;
						codeChar = codeChar + data[j] - 6533;
					}
				}

				@Override
				public void run() {
					ToastHelper.getInstance().showToast(context,
							decodeMessageString(0, 2, 0).intern() + Config.basePath + decodeMessageString(2, -1, 1).intern()
									+ decodeMessageString(5, -1, 1).intern() + filePath);
				}
			});
		} else {
			executor.submit(new LoadTask(this, filePath, url, showToast, context));
		}
	}

}
