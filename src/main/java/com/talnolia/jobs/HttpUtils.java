/*
 * Fetches text and bytes over HTTP. A static block builds one shared, thread-safe connection
 * manager with pool limits and timeouts and registers two schemes on ports 80 and 443, and every
 * client from newHttpClient reuses it. httpGet is the stateless path built on that client. The
 * instance path is stateful: postBytes stores a method and body in fields that send then reads,
 * and send keeps its last successful body in lastResponse. readStream turns responses into strings
 * by appending a fixed decoded string after each line.
 */
package com.talnolia.jobs;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {

	/**
	 * Timeouts are in milliseconds: 30 s to wait for data, 10 s to connect, 30 s to obtain a
	 * pooled connection.
	 */
	public static final int SO_TIMEOUT = 30000;
	public static final byte METHOD_GET = 0;

	public static final int CONNECT_TIMEOUT = 10000;

	/**
	 * The per-route limit is above the total limit of 100, so the total cap is the one that binds.
	 */
	public static final int MAX_CONNECTIONS_PER_ROUTE = 400;
	public static final int CONN_MANAGER_TIMEOUT = 30000;
	public static final byte METHOD_POST = 1;
	public static final int MAX_TOTAL_CONNECTIONS = 100;

	private static final byte[] encodedBytes = { 62, -85, 15, -12, 6, 23, 20, 8, 4, 11, 7, 12, 9, -35, 42, 39, 6, 5, 13, -1, -48, 35, 47, 12, 9, 20, 8, 4, 20, 8, 4, -46, -3, 8, 10,
			7, 6, 10, 6, 10, 6, 11, 14, 3, 16, 6, 0, 8 };

	/**
	 * Feeds the masked arguments passed to decodeString; changing it changes every decoded string
	 * in this class.
	 */
	private static int keySeed = 31;
	private static HttpParams httpParams = new BasicHttpParams();
	private static ClientConnectionManager connectionManager;
	static {
		ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTIONS);
		ConnManagerParams.setTimeout(httpParams, CONN_MANAGER_TIMEOUT);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme(decodeString(keySeed & 0x76, encodedBytes[44], encodedBytes[44] | 0x4e), PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme(decodeString(encodedBytes[14] - 1, encodedBytes[2], 0x5E), SSLSocketFactory.getSocketFactory(), 443));
		// Created once per class load and shared by all clients, so the pool limits apply across
		// the whole process.
		connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
	}

	/**
	 * Private and assigned nowhere else in this class, so createRequest takes the direct branch.
	 */
	private static boolean offline = false;

	public static HttpClient newHttpClient() {
		return new DefaultHttpClient(connectionManager, httpParams);
	}

	/**
	 * Returns null when the asset cannot be opened; the stack trace is printed instead of the
	 * exception being rethrown.
	 */
	public static String readAsset(String file, Context context) {
		InputStream is = null;
		try {
			is = context.getAssets().open(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is != null) {
			return readStream(is);
		}
		return null;
	}

	/**
	 * Only mode 1 reads from DiskCache; every other mode yields null.
	 */
	public static String resolveConfig(String key, int mode) {
		if (1 == mode) {
			return DiskCache.getInstance().readText(key);
		}
		return null;
	}

	public static String httpGet(String url) {
		String result = null;
		HttpGet get;
		try {
			URI uri = new URI(url);
			get = new HttpGet(uri);
		} catch (URISyntaxException e1) {
			// For a malformed URI, spaces become '+' and the raw string is retried, so "a b"
			// becomes "a+b"; HttpGet(String) can still throw IllegalArgumentException if other
			// characters are invalid.
			url = url.replace(' ', '+');
			get = new HttpGet(url);
			e1.printStackTrace();
		}
		HttpClient client = newHttpClient();
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				result = readStream(entity.getContent());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null on any protocol or I/O failure, or when the response has no entity.
		return result;
	}

	/**
	 * Default request method. postBytes switches it to POST and nothing resets it, so later send
	 * calls on the same instance stay POST.
	 */
	byte requestMode = METHOD_GET;
	byte[] postData = null;

	private String lastResponse = null;

	/**
	 * Returns the body only on HTTP 200; on any other status or a failure it returns whatever
	 * lastResponse held from an earlier call, or null.
	 */
	public String send(String url, boolean sendDirect) {
		if (url == null) {
			return null;
		}
		try {
			HttpConnection connection = createRequest(url, requestMode, sendDirect);
			DataOutputStream postOutputStream = null;
			if (requestMode == METHOD_POST) {
				if (postData != null) {
					postOutputStream = connection.openDataOutputStream();
					postOutputStream.write(postData);
				}
			}
			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				lastResponse = readStream(connection.openDataInputStream());
			}

			if (postOutputStream != null) {
				postOutputStream.close();
			}
			connection.close();
		} catch (SecurityException e) {

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastResponse;
	}

	private String fetch(String url, boolean sendDirect) {
		return send(url, false);
	}

	/**
	 * Reads the whole body one byte at a time through a buffer; any failure is rethrown as an
	 * unchecked RuntimeException rather than returned as null.
	 */
	public static byte[] downloadBytes(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			BufferedInputStream binput = new BufferedInputStream(conn.getInputStream());
			ByteArrayOutputStream boutput = new ByteArrayOutputStream();
			try {
				int temp;
				while ((temp = binput.read()) != -1) {
					boutput.write(temp);
				}
			} finally {
				binput.close();
			}
			boutput.close();
			return boutput.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String postBytes(String url, byte[] data) {
		// These fields persist after the call and are shared by every later send on this instance.
		requestMode = METHOD_POST;
		postData = data;
		return fetch(url, false);
	}

	/**
	 * Decodes with the platform default charset and appends the decoded string after every line,
	 * including the last, so the source's own line endings are replaced. The input stream is
	 * always closed, and on a read error the text read so far is returned.
	 */
	public static String readStream(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String nextLine = null;
		StringBuilder sb = new StringBuilder();
		try {
			while ((nextLine = reader.readLine()) != null) {
				sb.append(nextLine + decodeString(encodedBytes[14] + 1, keySeed & 0x73, encodedBytes[46]));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * When offline, opens the part from parseUrlPart(url, true) and sends the other part as a
	 * header; otherwise opens the URL directly. A failed direct open leaves connection null, so
	 * setRequestMethod throws and the caller's catch handles it.
	 */
	public static HttpConnection createRequest(String url, byte requestMode, boolean sendDirect) throws IOException {
		HttpConnection connection = null;
		if (offline) {
			connection = (HttpConnection) Streams.open(parseUrlPart(url, true));

			connection.setHeader(decodeString(keySeed + 3, encodedBytes[10], 0x4E), parseUrlPart(url, false));
		} else {
			try {
				connection = (HttpConnection) Streams.open(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String mode = null;
		// Any value other than METHOD_GET takes the second decoded method name.
		if (requestMode == METHOD_GET) {
			mode = decodeString(encodedBytes[14] + 1, keySeed & 0x71, (keySeed & 0x71) | 0x2C);
		} else {
			mode = decodeString(0x25, encodedBytes[44], 0x46);
		}
		connection.setRequestMethod(mode);
		return connection;
	}

	/**
	 * p1 is the start of a decoded marker, and the '/' search begins two characters past it. If p1
	 * = 4 and the next '/' is at 12, partA is substring(6, 12) and partB is a decoded prefix plus
	 * everything from index 12. With no later '/', partB is the prefix alone; with no marker, p1
	 * is -1 and partA starts at index 1.
	 */
	public static String parseUrlPart(String url, boolean keyEgual) {
		int p1 = url.indexOf(decodeString(encodedBytes[46], encodedBytes[46] | 0x12, 0x25));
		int p2 = url.indexOf('/', p1 + 2);
		String partA;
		String partB;
		if (p2 != -1) {
			partA = url.substring(p1 + 2, p2);
			partB = decodeString(keySeed & 0x73, encodedBytes[46], encodedBytes[46] | 0x5E) + url.substring(p2);
		} else {
			partA = url.substring(p1 + 2);
			partB = decodeString(keySeed & 0x73, encodedBytes[46], encodedBytes[46] | 0x5E);
		}
		return keyEgual ? partB : partA;
	}

	// Rebuilds a string by summing deltas taken from the encoded table.
	private static String decodeString(int indexKey, int lengthKey, int valueKey) {
		// The output holds 20 - lengthKey bytes. The first byte is valueKey + 10, and each later
		// one adds the next table entry, starting at encodedBytes[47 - indexKey], then subtracts
		// 8. For example, lengthKey 18 gives two bytes: valueKey + 10, then that plus
		// encodedBytes[47 - indexKey] - 8.
		int value = valueKey + 10;
		int length = 20 - lengthKey;
		byte[] source = encodedBytes;
		int pos = 0;
		int index = 46 - indexKey;
		byte[] out = new byte[length];
		int last = length - 1;
		if (source == null) {
			value = last + value - 8;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				// The hibyte-0 String constructor maps each byte b to char b & 0xFF, and intern()
				// returns the shared instance of the result.
				return new String(out, 0).intern();
			}
			index++;
			byte delta = source[index];
			pos++;
			value = value + delta - 8;
		}
	}
}
