/*
 * Holds one shared, pooled Apache HttpClient setup plus the per-request state that subclasses fill
 * in and run. A static block builds a single thread-safe connection manager with timeouts and two
 * schemes, and createHttpClient wraps it in a new client on each call. Callers set a URL with
 * setGetUrl, setPostBytes or setPostParams, and then execute sends a GET or POST, through the
 * system default proxy when isUsingProxy says so. It returns the body only on status 200. The
 * connectivity manager is static, so the latest constructor call replaces it for every instance.
 */
package com.talnolia.jobs;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class HttpRequestBase {
    public static final int CONN_MANAGER_TIMEOUT = 60000;
    public static final int CONNECT_TIMEOUT = 20000;
    /**
     * MODE_BODY and MODE_POST share the value 1, so method cannot tell a raw-bytes post from a
     * form post; execute tells them apart only by whether postParams is set.
     */
    public static final byte MODE_FORM = (byte) 2;
    protected static final byte MODE_BODY = (byte) 1;
    public static final byte MODE_GET = (byte) 0;
    public static final byte MODE_POST = (byte) 1;
    public static final int MAX_CONNECTIONS_PER_ROUTE = 400;
    public static final int MAX_TOTAL_CONNECTIONS = 800;
    public static final int SOCKET_TIMEOUT = 30000;
    /**
     * States run idle 0, pending 1, running 2, done 3; HttpThreadPool hands out only workers in
     * state 0 and marks them 1.
     */
    public static final byte STATE_DONE = (byte) 3;
    public static final byte STATE_PENDING = (byte) 1;
    public static final byte STATE_RUNNING = (byte) 2;
    protected static final byte STATE_IDLE = (byte) 0;
    private static final byte[] strings = {85, 79, -42, 79, 11, -1, -5, 2, 32, -20, 18, 0, -3, -49, 43, -12, 0, -70, 25, -27, 9, 9, -23, 14, 11, -1, -5, 11, -1, -5, -67, 67, -4, 5, -2, -16, -56, 53, 0, 0, -6, 19, -10, 7, -72, 66, 1, -4, 8, 0, -14, 11, 3, -17, 13, 0, -32, 28, -7, -77, 25, -27, -90, 48, 32, -20, 18, -83, 23, -25, 10, 11, -1, -24, 9, -11, 42, 37, -13, -70, 23, -25, 81, -12, 3, -9, 9, 5, -2, -83, 90, 5, -2, -15, -58, 10, -18, 5, 8, 5, -12, 10, 4, -90, 25, -27};
    private static int seed = 167;
    /**
     * Static and overwritten by every constructor call; execute reads it through isUsingProxy.
     */
    public static ConnectivityManager connectivityManager;
    private static HttpParams connectionParams = new BasicHttpParams();
    private static ClientConnectionManager connectionManager;
    protected ArrayList<BasicNameValuePair> postParams;
    private byte[] responseBuffer = null;
    protected String url = null;
    /**
     * 0 means GET; execute tests only for 0, so any other value means POST.
     */
    protected byte method = (byte) 0;
    protected byte state = (byte) 0;
    protected byte[] body = null;

    static {
        // Sets limits of 800 connections in total and 400 per route, with 60 s to lease a pooled
        // connection, 20 s to connect and 30 s to wait on a socket read.
        ConnManagerParams.setMaxTotalConnections(connectionParams, 800);
        ConnManagerParams.setTimeout(connectionParams, CONN_MANAGER_TIMEOUT);
        ConnManagerParams.setMaxConnectionsPerRoute(connectionParams, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));
        HttpConnectionParams.setConnectionTimeout(connectionParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(connectionParams, SOCKET_TIMEOUT);
        // Both scheme names come from decodeString; the first maps to the plain socket factory on
        // port 80 and the second to the default SSL factory on 443.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme(decodeString(strings[41], -strings[44], (int) strings[7]), PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme(decodeString(strings[41], 92, (int) strings[52]), SSLSocketFactory.getSocketFactory(), 443));
        // Built once per class load; every client from createHttpClient shares this manager and
        // its connection pool.
        connectionManager = new ThreadSafeClientConnManager(connectionParams, schemeRegistry);
    }

    /**
     * Returns a new client on each call, built over the shared manager and parameters.
     */
    public static HttpClient createHttpClient() {
        return new DefaultHttpClient(connectionManager, connectionParams);
    }

    public HttpRequestBase(ConnectivityManager connMgr) {
        connectivityManager = connMgr;
    }

    public byte getState() {
        return this.state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setGetUrl(String url) {
        this.url = url;
        this.method = (byte) 0;
    }

    /**
     * Stores the URL and marks the request as a POST; the bytes are kept in body.
     */
    public void setPostBytes(String url, byte[] postData) {
        this.url = url;
        this.method = (byte) 1;
        this.body = postData;
    }

    /**
     * Stores the list itself, not a copy, so a later reset that clears it also empties the
     * caller's list.
     */
    public void setPostParams(String url, ArrayList<BasicNameValuePair> nameValuePairs) {
        this.url = url;
        this.method = (byte) 1;
        this.postParams = nameValuePairs;
    }

    /**
     * Clears the URL, body and form parameters but leaves method and state as they were.
     */
    public void reset() {
        this.url = null;
        this.body = null;
        if (this.postParams != null) {
            this.postParams.clear();
        }
        this.postParams = null;
    }

    /**
     * Returns the response bytes on status 200 with a known length. It returns null on any other
     * status, on an unknown length, or on protocol and I/O errors, and a fixed marker's bytes on a
     * connect timeout.
     */
    protected byte[] execute() {
        byte[] _responseBuffer = null;
        DataInputStream in = null;
        HttpClient httpClient = createHttpClient();
        if (httpClient == null) {
            return null;
        }
        // When the active network reports the matching extra info, this client is routed through
        // the system default proxy host and port.
        if (isUsingProxy(connectivityManager)) {
            HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
            httpClient.getParams().setParameter(decodeString(strings[41], 69, strings[68] - 1), proxy);
        }
        // Logs the target URL before the request is sent.
        ResourceUtils.logEvent(decodeString(50, strings[33], (int) strings[11]), decodeString(strings[20], 46, strings[4]) + this.url);
        try {
            HttpResponse response;
            if (this.method == (byte) 0) {
                HttpGet httpGet = new HttpGet(this.url);
                response = httpClient.execute(httpGet);
                ResourceUtils.logEvent(decodeString(50, strings[33], (int) strings[11]), decodeString(40, 88, (int) strings[4]) + response.getStatusLine().getStatusCode());
                // Any status other than 200 aborts the request, which releases its connection, and
                // returns null.
                if (response.getStatusLine().getStatusCode() != 200) {
                    httpGet.abort();
                    return null;
                }
            } else {
                HttpPost httpPost = new HttpPost(this.url);
                if (this.postParams != null) {
                    // Form parameters are URL-encoded with a charset name from decodeString. The
                    // entity content is read into a string for logging before the entity is
                    // attached.
                    HttpEntity entity = new UrlEncodedFormEntity(this.postParams, decodeString(-strings[40], strings[102], (int) strings[52]));
                    String body = HttpUtils.readStream(entity.getContent());
                    ResourceUtils.logEvent(decodeString(50, strings[33], (int) strings[11]), decodeString(strings[4], strings[11], (int) strings[20]) + body);
                    httpPost.setEntity(entity);
                }
                response = httpClient.execute(httpPost);
                int responseCode = response.getStatusLine().getStatusCode();
                ResourceUtils.logEvent(decodeString(50, strings[33], (int) strings[11]), decodeString(40, 88, (int) strings[4]) + responseCode);
                if (responseCode != 200) {
                    httpPost.abort();
                    return null;
                }
            }
            // Reached only with status 200, since both branches above return on any other code.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpEntiity = response.getEntity();
                in = new DataInputStream(httpEntiity.getContent());
                // The length is cast to int; a negative value means the length is unknown, and
                // then no buffer is made and null is returned.
                int contentLength = (int) httpEntiity.getContentLength();
                if (contentLength >= 0) {
                    _responseBuffer = new byte[contentLength];
                    int offset = 0;
                    // Reads until offset equals contentLength; for a 1000-byte body delivered in
                    // chunks of 600 and 400, offset goes 0, 600, 1000 and the loop stops.
                    while (offset <= contentLength) {
                        if (offset == contentLength) {
                            break;
                        }
                        offset += in.read(_responseBuffer, offset, contentLength - offset);
                    }
                }
            }
        } catch (ConnectTimeoutException e) {
            // A connect timeout yields a fixed marker string as the response.
            _responseBuffer = decodeString(strings[11], strings[11] | 0x22, strings[57]).getBytes();
        } catch (ClientProtocolException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        } finally {
            // Closes only the response stream; the client and the shared manager stay open for
            // later requests.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e22222) {
                    e22222.printStackTrace();
                }
            }
        }
        return _responseBuffer;
    }

    /**
     * Returns true only when the active network's extra info equals one fixed string from
     * decodeString; with no active network or null extra info the result is false.
     */
    public static boolean isUsingProxy(ConnectivityManager connMgr) {
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        String proxyHost = info.getExtraInfo();
        if (proxyHost == null || proxyHost == "") {
            return false;
        }
        if (proxyHost.equals(decodeString(-strings[73], 76, (int) strings[52]))) {
            return true;
        }
        return false;
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int a, int b, int c) {
        // The result length is c plus 2, the first char is 123 minus a, and each next char adds 1
        // plus the table entry, starting at index 96 minus b; for example, c of 0 gives two chars.
        b = 95 - b;
        c += 2;
        char[] ret = new char[c];
        int i = 0;
        a = 123 - a;
        byte[] array = strings;
        if (array == null) {
            a += c + 1;
        }
        do {
            b++;
            ret[i] = (char) (((byte) a) & 255);
            i++;
            if (i == ret.length) {
                break;
            }
            a += array[b] + 1;
        } while (array != null);
        return new String(ret).intern();
    }

    /**
     * Each subclass decides how a prepared request starts: HttpDirectTask only sets the state, and
     * HttpThread starts or wakes its worker thread.
     */
    public abstract void start5();
}
