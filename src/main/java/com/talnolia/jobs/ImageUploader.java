/*
 * Talks to a server over HttpURLConnection with the connect and read timeouts of HttpRequestBase.
 * upload builds a multipart body by hand around a JPEG encoding of a bitmap, and download copies a
 * response body to a file. Both disconnect on every path and report failure through the return
 * value instead of throwing.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a picture to the server as a multipart form, and saves a file fetched from a URL.
 */
public class ImageUploader {
	private static final String BOUNDARY = "----llkcFormBoundary7MA4YWxk";
	/**
	 * Multipart lines end with CR LF; the Content-Type header names BOUNDARY bare, while the body
	 * puts "--" before it.
	 */
	private static final String CRLF = "\r\n";

	/**
	 * POSTs the bitmap as a JPEG file part named fieldName to url and returns the response body,
	 * or null when the server does not answer 200 or the request fails.
	 */
	public static String upload(Context context, String url, String fieldName, Bitmap bitmap) {
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			// The whole image is encoded in memory first, at quality 100, and copied into the body
			// after the part header.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, image);
			String head = "--" + BOUNDARY + CRLF
					+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fieldName + ".jpg\"" + CRLF
					+ "Content-Type: image/jpeg" + CRLF + CRLF;
			// The leading CRLF ends the file data; the closing delimiter is the boundary with "--"
			// both before and after it.
			String tail = CRLF + "--" + BOUNDARY + "--" + CRLF;

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpRequestBase.CONNECT_TIMEOUT);
			conn.setReadTimeout(HttpRequestBase.SOCKET_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod(HttpConnection.METHOD_POST);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			out.write(head.getBytes("UTF-8"));
			image.writeTo(out);
			out.write(tail.getBytes("UTF-8"));
			// The body must be closed before getResponseCode, because reading the status is what
			// waits for the server's answer.
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return HttpUtils.readStream(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Saves what url answers as the file filePath under dir and tells whether it was saved. A
	 * failed download leaves no file behind.
	 */
	public static boolean download(String url, String filePath, String dir, Context context, Object tag) {
		File file = new File(dir, filePath);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpRequestBase.CONNECT_TIMEOUT);
			conn.setReadTimeout(HttpRequestBase.SOCKET_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The file is created only after a 200 answer, so a refused download leaves nothing on
			// disk.
			FileOps.createFile(file);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				// Both streams are closed even when the copy throws; that IOException then reaches
				// the catch below.
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// A failed or partial copy is removed, so a file left under dir means the download
			// completed.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
