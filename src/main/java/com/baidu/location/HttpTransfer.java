/*
 * Sends data to a server on a background thread: postForm sends URL-encoded form parameters and
 * uploadFile sends the file at filePath, both as HTTP POST. A subclass fills in the request
 * through prepareRequest and receives the outcome through notifyResult. Each run classifies the
 * current network and, for proxied or unknown networks, routes alternate attempts through an HTTP
 * proxy chosen by detectNetworkType or detectNetworkFromInfo. The proxy host, port, network type
 * and failure counter are static, so every instance and every running request shares them.
 */
package com.baidu.location;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

abstract class HttpTransfer implements LocationConstants, Stoppable {
  private static final byte[] decodeTable = {
			22, -60, -49, 71, 14, 1, 8, -13, 11, 8, -56, -9, 2, 71, -13, 9, -5, 13, -6, 9, 1, 13, -72, 54, 0, 19,
			2, -7, -2, 15, 3, -66, 67, 4, -11, 3, 1, 15, -15, 17, 0, 14, 1, 2, -7, 0, 19, -9, 15, -11, 13, 7, 1,
			0, 4, 0, 4, 0, 6, 0, 2, 54, 18, -20, 17, 1, 0, 4, 0, 4, 0, 5, 8, -3, 54, 9, -7, 17, -5, -3, 16, -20,
			17, 19, -4, -7, 17, 12, 12, -20, 17, 17, 0, 9, -7, 2, 12, 3, -7, 17, -5, -3, 7, -7, 17, -20, 17, 19, 5,
			-20, 17
	};
	private static int decodeKey = 11;

	// Rebuilds an obfuscated string from the table
	private static String decode(int start, int lengthKey, int valueKey) {
		// Output length is 38 - lengthKey and the first character is 119 - valueKey; every later
		// character adds the table entry at the next position, minus 2, to the previous value.
		int pos = start + 4;
		int length = 38 - lengthKey;
		byte[] table = decodeTable;
		int value = 119 - valueKey;
		int count = -1;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = value + last - 2;
		}
		while (true)
		{
			pos++;
			count++;
			out[count] = (byte) value;
			if (count == last)
				break;
			value = value + table[pos] - 2;
		}
		// The deprecated byte-array constructor with high byte 0 maps each byte straight to one
		// char, and intern returns the canonical instance.
		return new String(out, 0).intern();
	}
  
	private boolean busy = false;
	/**
	 * Static, so it counts consecutive failed runs across all instances; a successful run resets
	 * it to 0.
	 */
	protected static int failCount = 0; 
	public String url = null;
	/**
	 * Number of attempts per run; with 0 or less the loop never executes and the run goes straight
	 * to the failure path.
	 */
	public int retryCount = 3;
	public HttpEntity responseEntity = null;
	/**
	 * Raw list handed to UrlEncodedFormEntity, so its elements must be name/value pairs; read only
	 * by postForm.
	 */
	public List params = null;
	/**
	 * Read only by uploadFile; a null path makes the File constructor throw, which counts as a
	 * failed attempt.
	 */
	public String filePath = null;
	
	/**
	 * Called on the worker thread once per run: true right after a 200 response with
	 * responseEntity set, false after every attempt failed with responseEntity cleared.
	 */
	abstract void notifyResult(boolean success);
	
	/**
	 * Called on the worker thread after url is reset and before params or filePath are read, so a
	 * subclass can set url, params and filePath here.
	 */
	abstract void prepareRequest();
	/**
	 * Default proxy host used until a detection method overwrites it; the same decode call serves
	 * as one of the two built-in proxy hosts below.
	 */
	private static String proxyHost = decode(-decodeTable[1], -decodeTable[1] & 0x5f, decodeTable[3] - 1);
	private static int proxyPort = 80;
	/**
	 * Starts at 4 (unknown) until the first run calls updateNetworkType.
	 */
	private static int networkType = 4;

	private void updateNetworkType() {
		// Writes the shared static, so a concurrent run sees the most recent classification.
		networkType = detectNetworkType();
	}
	
	// 1: proxy, 2: no proxy, 3: Wi-Fi, 4: unavailable or unknown
    private int detectNetworkType() {
    	Context ctx = AppContext.getServiceContext();
    	ConnectivityManager connMgr = null;
    	NetworkInfo content = null;
    	
    	try {
            // The result is cast to ConnectivityManager; a missing service means the network is
            // treated as unknown.
            connMgr = (ConnectivityManager) ctx.getSystemService(decode(36, 26, -decodeTable[63]));
            if (connMgr == null) {
                return 4;
            }
            content = connMgr.getActiveNetworkInfo();
            if ((content == null) || !content.isAvailable()) {
                return 4;
            }
            
            // Wi-Fi returns early without touching proxyHost or proxyPort.
            if (content.getType() == ConnectivityManager.TYPE_WIFI) {
                return 3;
            }  

            Uri uri = Uri
        	    .parse(decode(-decodeTable[5], decodeTable[24], -decodeTable[63]));
            // Queries a content provider and checks the first row's column below; an empty or null
            // cursor falls through to the direct-connection result 2.
            Cursor cursor = ctx.getContentResolver()
        	    .query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) { 
            	String current = cursor.getString(cursor
        	        .getColumnIndex(decode(86, 35, decodeTable[0])));
               
                // Two markers are checked in turn, and each pairs with its own built-in fallback
                // host.
                if ((current != null)
                	&& current.toLowerCase().contains(decode(102, 33, -decodeTable[63]))) { 
                	String proxy = Proxy.getDefaultHost(); 
                	// The system default proxy host wins unless it is null, empty or equal to one
                	// reserved value, in which case the built-in host is used.
                	proxyHost = ((proxy == null)
                		|| proxy.equals("") || proxy
                		.equals(decode(88, 34, decodeTable[15]))) ? 
                		decode(decodeKey | 0x24, 28, decodeTable[3] - 1) : proxy; 
                	proxyPort = 80;
                	if (cursor != null) {
                		cursor.close();
                	}
                    return 1;
                } else if ((current != null) && current.toLowerCase().contains(decode(100, 35, decodeTable[24]))) {
                    String defaultHost = Proxy.getDefaultHost();
                    proxyHost = ((defaultHost == null)
                	    || defaultHost.equals("") || defaultHost
                	    .equals(decode(88, 34, decodeTable[15]))) ? 
                	    decode(-decodeTable[1], -decodeTable[1] & 0x5f, decodeTable[3] - 1) : defaultHost;
                    proxyPort = 80;
                    if (cursor != null) {
                    	cursor.close();
                    }
                    return 1;
                }
            }
            if (cursor != null) {
            	cursor.close();
            }
            // Anything that is neither Wi-Fi nor matched by a marker counts as a direct
            // connection.
            return 2;
        } catch (SecurityException e) {
            // A SecurityException falls back to the APN name; content is still null if the
            // exception came before getActiveNetworkInfo returned.
            try {
                return detectNetworkFromInfo(ctx, content);
            } catch (Exception ignored) {
                return 4;
            }
        } catch (Exception ex) {
            return 4;
        }
    }
    
	private static int detectNetworkFromInfo(Context mContext, NetworkInfo activeNetInfo) {
        // The APN name is matched case-insensitively by lowercasing it before the prefix tests.
        if ((activeNetInfo != null) && (activeNetInfo.getExtraInfo() != null)) {
            String apn = activeNetInfo.getExtraInfo().toLowerCase();
            if (apn != null) {
                // The first prefix group selects one built-in host, the second selects the other,
                // and the third means a direct connection; proxyPort is left as it was.
                if (apn.startsWith(decode(82, 33, -decodeTable[63]))
                	    || apn.startsWith(decode(73, 32, decodeTable[12])) 
                	    || apn.startsWith(decode(-decodeTable[10], 33, decodeTable[32] + 1))) { 
                	String server = Proxy.getDefaultHost(); 
                	proxyHost = ((server == null)
            	        || server.equals("") || server
            	        .equals(decode(88, 34, decodeTable[15]))) ? 
            	        decode(-decodeTable[1], -decodeTable[1] & 0x5f, decodeTable[3] - 1) : server; 
                    return 1;
                } else if (apn.startsWith(decode(102, 33, -decodeTable[63]))) { 
                	String server = Proxy.getDefaultHost(); 
                	proxyHost = ((server == null)
            	        || server.equals("") || server
            	        .equals(decode(88, 34, decodeTable[15]))) ? 
            	        decode(decodeKey | 0x24, 28, decodeTable[3] - 1) : server; 
                	return 1;
                } else if (apn.startsWith(decode(decodeKey | 0x50, 33, -decodeTable[63])) 
                	    || apn.startsWith(decode(decodeKey | 0x54, 32, decodeTable[12])) 
                	    || apn.startsWith(decode(78, 33, -decodeTable[63])) 
                	    || apn.startsWith(decode(69, 33, decodeTable[32] + 1))) { 
                	return 2;
                } 
            }
        }

        // Without a matching APN, the system proxy is used only when its trimmed value equals one
        // of the two built-in hosts; any other value yields 2.
        String proxy = Proxy.getDefaultHost();
        if ((proxy != null) && (proxy.length() > 0)) {
        	if (decode(-decodeTable[1], -decodeTable[1] & 0x5f, decodeTable[3] - 1).equals(
                proxy.trim())) {
                proxyHost = decode(-decodeTable[1], -decodeTable[1] & 0x5f, decodeTable[3] - 1);
                return 1;
            }
        	else if (decode(decodeKey | 0x24, 28, decodeTable[3] - 1).equals(
                proxy.trim())) {
                proxyHost = decode(decodeKey | 0x24, 28, decodeTable[3] - 1);
                return 1;
            }
        }
        return 2;
    }
    
    public static boolean isNetworkAvailable(Context context) {
        boolean mAvaiable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
        	    .getSystemService(decode(36, 26, -decodeTable[63]));
            // Any exception, including a null service, leaves the result false.
            if (cm.getActiveNetworkInfo() != null)
        	mAvaiable = cm.getActiveNetworkInfo()
        		.isAvailable();
        } catch (Exception ex) {
           
        }
        return mAvaiable;
    }
   
	public void postForm() {
		// This is non-blocking call!
		Thread request = new Thread() {
			private static final byte[] decodeTable = {
				90, -89, -37, -70, -13, -1, 3, 65, -54, -13, 0, -1, 8, 1, -18, 10, -7, 0, 63, -71, 10, -5, 7, -11, -7, 0, -13, -1, 3, 65,
				-70, 3, 11, -9, 5, -16, 69, -71, 10, -5, 7, -11, -7, 0, -35, -1, -3, -12, -5, 70, -23, -38, 6, -18, -2, 13, -16, -13, -1,
				3, -13, -1, 3, 65, -69, 2, -7, 0, 14, 54, -55, -2, -2, 4, -21, 8, -9, 70, -68, -3, 2, -10, -2, 0, -9, 4, -18, 21, -14, -4,
				11, 1, -20, 10, -7, 0, 14, -21, 13, -14, -5, 12, 5, -3, 0, 13, 24, -12, -4, -24, -16, -4, 7, -4, 6, 39, -45, 1, -1, -9, 6,
				4, 5, 1, -20, 10, -7, 0, 40, -52, 20, -3, -12, -5, 10, -7, 0, 76, -16, -1, 3, 2, 5, 1, -20, 10, -7, 0, 62, -74, 74, -75,
				-1, -1, 73, -58, -10, -4, 4, 63, -73, 2, 5, 6, -10, 10, -13, 10, -2, 0, 40, 26, -68, -6, 6, -18, -2, 13, -16, 54, -57, 0,
				13, 56, -12, -45, 0, -7, 14, -10, -7, 70, -40, -38, 8, 10, 0, 13, 56, -12
			};
			private static int decodeKey = 244;
			
			// Rebuilds an obfuscated string from the table
			private static String decode(int start, int valueKey, int lengthKey) {
				byte[] table = decodeTable;
				int pos = start + 4;
				int count = 0;
				// The first character is valueKey + 65 and the length is lengthKey + 4; each later
				// character subtracts the next table entry plus 1.
				int value = valueKey + 65;
				int length = lengthKey + 4;
				byte[] out = new byte[length];
				if (table == null) {
					value = length + -pos++ - 1;
				}
				while (true)
				{
					out[count++] = (byte) value;
					if (count == length)
						break;
					byte step = table[pos];
					pos++;
					value = value + -step - 1;
				}
				return new String(out, 0).intern();
			}
			
			public void run() {
				// Overwrites any url set before postForm; only prepareRequest can still change it.
				url = LocationUtil.getLogFolder();
				prepareRequest();
				HttpPost httpPost = null;
				int tryCount = retryCount;
                // Classified once per run, so every attempt in this loop uses the same network
                // type.
                updateNetworkType();
				// The attempt index is retryCount - tryCount; a break keeps tryCount above 0,
				// which marks success below.
				for (; tryCount > 0; tryCount--) {
					try {
						httpPost = new HttpPost(url);
						// Construct data
						HttpEntity entity = new UrlEncodedFormEntity(params,
								decode(decodeKey & 0x3c0, -decodeTable[129], decodeTable[13]));
						// Add your data
						httpPost.setHeader(decode(181, decodeTable[65], decodeTable[12]),
								decode(134, decodeKey & 0x28, (decodeKey & 0x28) | 0xc));
						httpPost.setHeader(decode(decodeTable[128], decodeTable[10], decodeTable[15]),
								decode(decodeKey & 0x16f, decodeTable[130], decodeTable[65]));
						httpPost.setEntity(entity);
						// Execute HTTP Post Request
						HttpClient httpclient = new DefaultHttpClient();
						// Both client limits use the same value, timeoutMs.
						httpclient.getParams()
								.setParameter(decode(decodeTable[10], decodeTable[115], decodeTable[115] >>> 1), timeoutMs);
						httpclient.getParams()
								.setParameter(decode(decodeTable[87] + 1, decodeTable[115], decodeTable[68] + 1), timeoutMs);
						// The body is sent at once instead of waiting for a 100-continue reply.
						HttpProtocolParams.setUseExpectContinue(
								httpclient.getParams(), false);
						// Even attempt indices use the proxy. With retryCount 3 and type 1,
						// tryCount 3 gives index 0 (proxy), tryCount 2 gives index 1 (direct), and
						// tryCount 1 gives index 2 (proxy).
						if ((networkType == 1 || networkType == 4)
								&& (retryCount - tryCount) % 2 == 0) {
							// Proxied or unknown connection: go through the proxy on every other attempt
							HttpHost proxy = new HttpHost(proxyHost, proxyPort,
									decode(decodeTable[69] - 1, decodeTable[115], decodeTable[10]));
							httpclient.getParams().setParameter(
									decode(decodeTable[183], decodeTable[115], decodeTable[130]), proxy);
						}
						HttpResponse response = httpclient
								.execute(httpPost);
						// Only status 200 counts as success; any other status aborts the request
						// and moves on to the next attempt.
						if (response.getStatusLine().getStatusCode() == 200) {
							responseEntity = response.getEntity();
							notifyResult(true);
							break;
						}
						httpPost.abort();
					} catch (Exception e) {
						httpPost.abort();
						Log.d(decode(79, 33, -decodeTable[14]),
								 decode(105, decodeTable[55], decodeTable[171]));
					}
				}
				// tryCount reaches 0 only when every attempt failed.
				if (tryCount <= 0) {
					failCount++;
					responseEntity = null;
					notifyResult(false);
				} else {
					failCount = 0;
				}
				busy = false;
			}
		};

		request.start();
	}
	
	public void uploadFile() {
		// This is non-blocking call!
		Thread request = new Thread() {
			private static final byte[] decodeTable = {
				88,95,37,56,15,3,-1,-63,56,15,2,3,-6,1,20,-8,
				9,2,-61,73,-8,7,-5,13,9,2,15,3,-1,-63,72,-1,
				-9,11,-3,18,-67,73,-8,7,-5,13,9,2,37,3,5,14,
				7,-68,25,40,-4,20,4,-11,18,10,8,-10,20,10,-71,
				67,-9,20,-12,18,-68,73,4,1,-10,-1,15,18,3,-1,
				0,-3,1,22,-8,9,2,-60,67,-9,20,-12,18,-68,73,
				4,1,-10,-1,15,15,3,-1,15,3,-1,-63,71,0,9,2,
				-12,-52,57,4,4,-2,23,-6,11,-68,70,5,0,12,4,
				2,11,-2,20,-19,16,6,-9,1,22,-8,9,2,-12,23,-11,
				16,7,-10,-3,5,2,-11,-22,14,6,26,18,6,-5,6,-4,
				-37,47,1,3,11,-4,-2,-3,1,22,-8,9,2,-38,54,-18,
				5,14,7,-8,9,2,-74,47,2,9,-12,12,9,-68,42,40,
				-6,-8
			};
			private static int decodeKey = 60;
			
			// Rebuilds an obfuscated string from the table
			private static String decode(int valueKey, int startKey, int lengthKey) {
				byte[] table = decodeTable;
				// Reading starts at position 178 - startKey with length lengthKey + 4 and first
				// character valueKey + 65; each step adds the next entry minus 3.
				int value = valueKey + 65;
				int length = lengthKey + 4;
				int count = 0;
				int pos = 178 - startKey;
				byte[] out = new byte[length];
				if (table == null) {
					value = pos + length - 3;
				}
				while (true)
				{
					out[count++] = (byte) value;
					if (count == length)
						break;
					pos++;
					value = value + table[pos] - 3;
				}
				return new String(out, 0).intern();
			}
			
			public void run() {
				// Same flow as postForm: the url is reset, prepareRequest runs, and then the
				// network is classified once for the whole retry loop.
				url = LocationUtil.getLogFolder();
				prepareRequest();
				HttpPost httpPost = null;
				int tryCount = retryCount;
                updateNetworkType();
				for (; tryCount > 0; tryCount--) {
					try {
						httpPost = new HttpPost(url);
						// Construct data
						HttpEntity entity = new FileEntity(new File(filePath), decode(33, 122, decodeTable[4]));
						// Add your data
						httpPost.setHeader(decode(decodeTable[10], decodeTable[78], decodeTable[58]),
								decode(decodeKey & 0xe0, (decodeKey & 0xe0) | 0x48, decodeTable[14]));
						httpPost.setHeader(decode(decodeTable[78], decodeTable[78] | 0x87, decodeTable[57]),
								decode(decodeTable[14], 34, decodeTable[10]));
						httpPost.setEntity(entity);
						// Execute HTTP Post Request
						HttpClient httpclient = new DefaultHttpClient();
						httpclient.getParams()
								.setParameter(decode(decodeTable[51] - 1, (decodeTable[51] - 1) | 0x88, -decodeTable[128]), timeoutMs);
						httpclient.getParams()
								.setParameter(decode(decodeTable[51] - 1, 153, decodeTable[4]), timeoutMs);
						HttpProtocolParams.setUseExpectContinue(
								httpclient.getParams(), false);
						if ((networkType == 1 || networkType == 4)
								&& (retryCount - tryCount) % 2 == 0) {
							// Proxied or unknown connection: go through the proxy on every other attempt
							HttpHost proxy = new HttpHost(proxyHost, proxyPort,
									decode(decodeTable[51] - 1, 81, decodeTable[78]));
							httpclient.getParams().setParameter(
									decode(decodeTable[51] - 1, (decodeTable[51] - 1) << 1, decodeTable[14]), proxy);
						}
						HttpResponse response = httpclient
								.execute(httpPost);
						if (response.getStatusLine().getStatusCode() == 200) {
							responseEntity = response.getEntity();
							notifyResult(true);
							break;
						}
						httpPost.abort();
					} catch (Exception e) {
						httpPost.abort();
						Log.d(decode(33, 55, decodeTable[35]),
								decode(decodeTable[23], decodeTable[23] | 0x10, decodeTable[150]));
					}
				}
				// Failure handling matches postForm: failCount is raised, responseEntity is
				// cleared, and notifyResult(false) is called once.
				if (tryCount <= 0) {
					failCount++;
					responseEntity = null;
					notifyResult(false);
				} else {
					failCount = 0;
				}
				busy = false;
			}
		};

		request.start();
	}
}
