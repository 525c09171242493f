/*
 * Stores bitmaps and text as files beneath a base directory that initStorage builds and saves in
 * Config.basePath. That directory sits in external storage when isExternalStorageMounted returns
 * true and in the app cache directory otherwise. Each file path joins Config.basePath, a
 * subdirectory segment and a separator segment that decodeCacheString builds from the static byte
 * table, then the caller's file name; the bitmap methods share one subdirectory segment and the
 * text methods another. initStorage has to run first, because every other file method except
 * saveBitmapToPath reads Config.basePath.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DiskCache {
	private static DiskCache instance;

	private DiskCache() {

	}

	/**
	 * The base path is the storage root, then a table segment, then the resource string with a
	 * further table segment appended. The method then makes sure the base, bitmap and text
	 * directories exist, using mkdirs so that missing parents are created too.
	 */
	public void initStorage(Context context, int basePathId) {
		String basePathPart = context.getResources().getString(basePathId);
		int start = seed & 0xf;
		byte delta = data[13];
		String part1 = decodeCacheString(start, delta, delta | 0xd);
		basePathPart += part1;
		Config.basePath = (isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath()
				: context.getCacheDir().getAbsolutePath()) + decodeCacheString(31, data[6], seed & 91) + basePathPart;
		File f = new File(Config.basePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		f = new File(Config.basePath + decodeCacheString(31, -data[28], -data[28] | 8));
		if (!f.exists()) {
			f.mkdirs();
		}
		// Text directory, used by writeText, readText and getFile; it differs from the bitmap call
		// above only in the third argument, so the table is read from another offset.
		f = new File(Config.basePath + decodeCacheString(31, -data[28], -data[14]));
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public static DiskCache getInstance() {
		if (instance == null)
			instance = new DiskCache();
		return instance;
	}

	private final static byte data[] = { 85, 79, -42, 79, 67, -17, 6, 1, 5, 1, 1, -9, 56, 2, -8, 67, 2, -6, 67, -17, 6, 1, -67, 0, 4, -9, 4, -17, -3 };
	private static int seed = 183;

	// Decodes an obfuscated path segment from the data table
	private static String decodeCacheString(int start, int delta, int incStart) {
		// Builds a string of 7 - delta bytes: the first is 109 - 2 * start, and each later byte
		// adds data[j] + 2 to the one before, with j starting at 22 - incStart and advancing
		// before each read. For incStart 11 the first read is data[12]. Callers must keep the last
		// read within the 29-entry table, and a delta of 7 or more makes the size zero or
		// negative, which throws.
		int codeByte = 109 - start * 2;
		byte[] data = DiskCache.data;
		int codeSize = 7 - delta;
		int i = 0;
		int j = 22 - incStart;
		byte[] code = new byte[codeSize];
		if (data == null)
			codeByte = j + codeSize + 2;
		while (true) {
			code[i] = (byte) codeByte;
			if (++i == codeSize)
				return new String(code, 0).intern();
			j++;
			codeByte = codeByte + data[j] + 2;
		}
	}

	/**
	 * All three arguments are data[23], which is 0, so the string is 7 bytes long and reads
	 * data[23] through data[28], the last table entry.
	 */
	public boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		byte arg = data[23];
		return state.equals(decodeCacheString(arg, arg, arg));
	}

	/**
	 * Deletes the whole tree at Config.basePath and returns whether that worked. A null or empty
	 * basePath returns false and touches nothing on disk.
	 */
	public boolean deleteBaseDir() throws FileNotFoundException {
		if (Config.basePath == null || Config.basePath.equals(""))
			return false;
		return FileOps.deleteDirectory(Config.basePath);
	}

	/**
	 * Writes a PNG only when no file of that name exists yet, so an existing file is kept; IO
	 * errors are only printed.
	 */
	public void saveDrawable(BitmapDrawable drawable, String fileName) {
		File f = new File(Config.basePath + decodeCacheString(31, -data[28], -data[28] | 8) + decodeCacheString(31, data[6], seed & 91) + fileName);
		if (!f.exists()) {
			try {
				f.createNewFile();
				FileOutputStream fos = new FileOutputStream(f);

				if (drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					fos.flush();
				}
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Writes p only when the file is absent, so an existing file is never overwritten; the write
	 * is still attempted if createFile threw.
	 */
	public void writeText(String p, String fileName) {
		File f = new File(Config.basePath + decodeCacheString(31, -data[28], -data[14]) + decodeCacheString(31, data[6], seed & 91)
				+ fileName);
		if (!f.exists()) {
			try {
				FileOps.createFile(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileIo.writeText(f.getAbsolutePath(), p);
		}
	}

	public String readText(String fileName) {
		File f = new File(Config.basePath + decodeCacheString(31, -data[28], -data[14]) + decodeCacheString(31, data[6], seed & 91)
				+ fileName);
		if (!f.exists()) {
			return null;
		} else {
			return FileIo.readText(Config.basePath + decodeCacheString(31, -data[28], -data[14]) + decodeCacheString(31, data[6], seed & 91)
					+ fileName);
		}
	}

	/**
	 * Returns null when the text-directory file is missing; ImageLoader.loadWithVisibility uses
	 * that null to decide whether to download.
	 */
	public File getFile(String fileName) {
		File f = new File(Config.basePath + decodeCacheString(31, -data[28], -data[14]) + decodeCacheString(31, data[6], seed & 91)
				+ fileName);
		if (!f.exists()) {
			return null;
		} else {
			return f;
		}
	}

	public BitmapDrawable loadDrawable(String fileName) {
		BitmapDrawable d = null;
		File f = new File(Config.basePath + decodeCacheString(31, -data[28], -data[28] | 8) + decodeCacheString(31, data[6], seed & 91)
				+ fileName);

		if (f.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(f);

				d = new BitmapDrawable(inputStream);

				return d;
			} catch (java.lang.OutOfMemoryError o) {
				o.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Uses the same directory and separator as loadBitmap, so a name saved here is found there;
	 * the path is returned even when nothing was written.
	 */
	public String saveBitmap(Bitmap bitmap, String fileName) {
		File f = new File(Config.basePath + decodeCacheString(31, -data[28], -data[28] | 8) + decodeCacheString(31, data[6], seed & 91)
				+ fileName);
		if (!f.exists()) {
			try {
				FileOps.createFile(f);
				FileOutputStream fos = new FileOutputStream(f);

				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					fos.flush();
				}
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f.getAbsolutePath();
	}

	/**
	 * fileName is a full path, not a name under Config.basePath; deleting first, with errors
	 * ignored, lets the exists check pass so an old file is replaced.
	 */
	public String saveBitmapToPath(Bitmap bitmap, String fileName) {

		File f = new File(fileName);
		try {
			FileOps.deleteFile(f);
		} catch (IOException e) {
		}
		if (!f.exists()) {
			try {
				FileOps.createFile(f);
				FileOutputStream fos = new FileOutputStream(f);

				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					fos.flush();
				}
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f.getAbsolutePath();

	}

	public String replaceBitmap(Bitmap bitmap, String fileName) {
		// Makes a subdirectory of the bitmap directory from one table segment; the file below uses
		// a different segment built from data[7] and data[8], and it is deleted first so it always
		// gets rewritten.
		File dir = new File(Config.basePath + decodeCacheString(31, -data[28], -data[28] | 8) + decodeCacheString(31, data[13], data[13] | 17));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(Config.basePath + decodeCacheString(31, -data[28], -data[28] | 8) + decodeCacheString(31, data[7], data[8]) + fileName);
		f.delete();
		if (!f.exists()) {
			try {
				FileOps.createFile(f);
				FileOutputStream fos = new FileOutputStream(f);

				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					fos.flush();
				}
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f.getAbsolutePath();
	}

	/**
	 * Returns null when the file is absent, when BitmapFactory cannot decode it, or when decoding
	 * runs out of memory.
	 */
	public Bitmap loadBitmap(String fileName) {
		Bitmap d = null;
		File f = new File(Config.basePath + decodeCacheString(31, -data[28], -data[28] | 8) + decodeCacheString(31, data[6], seed & 91)
				+ fileName);

		if (f.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(f);

				d = BitmapFactory.decodeStream(inputStream);
				return d;
			} catch (java.lang.OutOfMemoryError o) {
				o.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return d;

	}
}
