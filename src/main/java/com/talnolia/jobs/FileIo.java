/*
 * Both methods open a byte stream on the path, wrap it in a UTF-8 reader or writer, and close it
 * in finally whether or not the transfer failed. Neither method throws: errors are printed to
 * standard error.
 */
package com.talnolia.jobs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Whole-file text reads and writes (UTF-8) for the disk cache.
 */
public class FileIo {

	/**
	 * Replaces the file's content with text; a failure is only printed.
	 */
	public static void writeText(String path, String text) {
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			// A null text writes an empty file. FileOutputStream truncates any existing content
			// first, and a missing parent directory is an IOException that leaves nothing written.
			writer.write(text == null ? "" : text);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the file's text, or null when it cannot be read.
	 */
	public static String readText(String path) {
		Reader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
			StringBuilder sb = new StringBuilder();
			// Reads 1024 chars at a time until read returns -1. An empty file gives "", not null.
			char[] buf = new char[1024];
			int n;
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			// null signals a failed read, such as a missing file or no access, which callers can
			// tell apart from an empty file.
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
