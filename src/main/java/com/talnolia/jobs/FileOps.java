/*
 * Static helpers over java.io.File that turn false results from mkdirs, createNewFile and delete
 * into IOExceptions, plus a recursive directory delete that reports success as a boolean.
 */
package com.talnolia.jobs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * File and directory operations of the disk cache and the photo screens.
 */
public class FileOps {

	/**
	 * Creates the file and any missing parent directories. An existing file is kept.
	 */
	public static void createFile(File file) throws IOException {
		File parent = file.getParentFile();
		// mkdirs creates the whole missing chain, for example both a and a/b for a/b/c.txt. parent
		// is null for a bare name such as c.txt, which is then created relative to the working
		// directory.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("Cannot create " + parent);
		}
		// createNewFile is tried only when nothing exists at the path, so an existing directory
		// with that name also passes without error.
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("Cannot create " + file);
		}
	}

	/**
	 * Deletes the file if it exists; a file that stays behind is an IOException.
	 */
	public static void deleteFile(File file) throws IOException {
		if (file.exists() && !file.delete()) {
			throw new IOException("Cannot delete " + file);
		}
	}

	public static void deleteFile(String path) throws IOException {
		deleteFile(new File(path));
	}

	/**
	 * Deletes the directory with everything in it and tells whether it is gone. A missing
	 * directory is a FileNotFoundException.
	 */
	public static boolean deleteDirectory(String path) throws FileNotFoundException {
		File dir = new File(path);
		if (!dir.exists()) {
			throw new FileNotFoundException(path);
		}
		return deleteTree(dir);
	}

	private static boolean deleteTree(File file) {
		// listFiles gives null for a plain file, which is where the recursion stops.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children go first because File.delete fails on a non-empty directory. Their
				// results are ignored, so one child that stays makes its parent's delete, and the
				// return value, false.
				deleteTree(child);
			}
		}
		return file.delete();
	}
}
