/*
 * Performs HTTP exchanges over HttpURLConnection. readResponse drains a connection's body into one
 * string, post sends a body and returns the whole reply, and openConnection2 and
 * openPostConnection prepare connections that callers read later. Every header name, header value,
 * method name and charset name is rebuilt at call time by decode from the shared TABLE and seed
 * fields. The static AppConfig.useGzip flag picks a request-header value and also whether response
 * streams are wrapped in GZIPInputStream, so it must match what the server sends back.
 */
package com.talnolia.jobs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HttpHelper {
    // Delta-encoded table from which all string constants of this class are rebuilt
    private static final byte[] TABLE = {126, -85, -61, -22, 37, -7, 17, 1, -14, 13, 2, -9, 15, 3, -8, 3, -7, -12, 3, 19,
            -14, -1, -14, -25, 11, 30, -14, 13, -69, 20, 38, -2, 9, 6, 13, -10, 14, -3, -6, -5, 15, 0, -4, -3, -6, -2,
            19, -11, 6, -1, -63, 73, -75, 74, 0, 0, -74, 57, 9, 3, -5, -64, 72, -3, -6, -7, 9, -11, 12, -11, 1, -1, -1,
            4, 1, 34, 0, 2, 11, 4, -71, 24, 41, -11, 12, -11, 5, 5, -7, 44, -1, 6, -15, 9, 6, -71, 31, 25, 9, -7, 13,
            -12, 26, 0, 11, -67, 20, 43, -3, 13, -17, 19, -17, 7, 1, 1, -5, 20, -9, 8, 44, -1, 6, -15, 9, 6, -71, 39,
            37, -9, -11, -1, -14, -57, 11, 44, -1, 0, -9, -2, 17, -11, 6, -1, 37, -7, 17, 1, -14, 15, -1, 18, -57, 11};
    /**
     * Not final, so any change to it changes every string decoded with it as an argument.
     */
    private static int seed = 14;

    public static String readResponse(HttpURLConnection connection) throws IOException {
        // A null connection yields a decoded constant string instead of an exception.
        if (connection == null) {
            byte value = TABLE[113];
            return decode(value, value, 139);
        }
        StringBuffer response = new StringBuffer();
        InputStream input = connection.getInputStream();
        BufferedReader br;
        if (AppConfig.useGzip) {
            // If the flag is set but the body is not gzip data, the GZIPInputStream constructor
            // throws IOException.
            br = new BufferedReader(new InputStreamReader(
                    new GZIPInputStream(input), decode(TABLE[7], TABLE[96] + 1, 129)));
        } else {
            br = new BufferedReader(new InputStreamReader(input, decode(TABLE[7], TABLE[96] + 1, 129)));
        }

        String line = null;
        while ((line = br.readLine()) != null) {
            // readLine strips line terminators and none are added back, so a body "a\nb" is
            // returned as "ab".
            response.append(line );
        }

        return response.toString();
    }

    public static String post(URL url, String post) throws IOException {
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        con.setRequestProperty(decode(TABLE[119], 50, TABLE[25]), decode(TABLE[25] - 1, TABLE[29], seed | 0x60));
        int start = TABLE[96] + 1;
        con.setRequestProperty(decode(TABLE[33], start, start | 0x5d),
                decode(TABLE[13], TABLE[29], TABLE[29] | 0x60));
        if (AppConfig.useGzip) {
            con.setRequestProperty(decode(TABLE[24], 52, -TABLE[52]), decode(TABLE[41], seed, TABLE[127]));
        } else {
            con.setRequestProperty(decode(TABLE[24], 52, -TABLE[52]), decode(TABLE[13], TABLE[6], TABLE[4] - 1));
        }
        con.setRequestMethod(decode(TABLE[41], TABLE[4], seed | 0x40));
        // Only a 30-second read timeout is set here; unlike the two open methods, no connect
        // timeout is set.
        con.setReadTimeout(30000);

        // Send POST output.
        con.setDoOutput(true);
        // doOutput must be true before getOutputStream below, which would otherwise throw
        // ProtocolException.
        con.setDoInput(true);
        OutputStream outputStream = con.getOutputStream();
        outputStream.write(post.getBytes(decode(TABLE[7], TABLE[96] + 1, 129)));
        outputStream.close();
        // This call waits for the response, so an error status raises IOException here before any
        // body is read.
        con.getInputStream();
        InputStream in;
        if(AppConfig.useGzip){
             in = new GZIPInputStream(con.getInputStream());
       }else{
             in = con.getInputStream();
        }
        ByteArrayOutputStream oss = new ByteArrayOutputStream();
        int tmp;
        // The whole body is collected as bytes before conversion, so multi-byte characters are
        // never split between reads.
        while ((tmp = in.read()) != -1) {
            oss.write(tmp);
        }
        in.close();
        con.disconnect();
        return new String(oss.toByteArray(), decode(TABLE[7], TABLE[96] + 1, TABLE[41]));
    }

    /**
     * Returns null if the URL is malformed or cannot be opened; if a setter fails afterwards, the
     * partly configured connection is returned. Nothing is sent yet.
     */
    public static HttpURLConnection openConnection2(String uri) {
        HttpURLConnection pageDownLoader = null;
        try {
            pageDownLoader = (HttpURLConnection)(new URL(uri).openConnection());
            pageDownLoader.setConnectTimeout(5000);
            pageDownLoader.setReadTimeout(20000);
            pageDownLoader.setRequestProperty(decode(TABLE[73], 50, 146), decode(TABLE[7], TABLE[41], TABLE[19]));
        } catch (Exception statusLine) {
            return pageDownLoader;
        }
        return pageDownLoader;
    }

    /**
     * Connects and writes s but leaves the output stream open; on any exception it returns null or
     * the partly set-up connection.
     */
    public static HttpURLConnection openPostConnection(String uri, String s) {

        HttpURLConnection toReturn = null;

        try {
            URL u = new URL(uri);
            toReturn = (HttpURLConnection)u.openConnection();
            toReturn.setConnectTimeout(5000);
            toReturn.setRequestMethod(decode(TABLE[41], TABLE[4], seed | 0x40));
            toReturn.setDoOutput(true);
            toReturn.setUseCaches(false);
            if (AppConfig.useGzip) {
                toReturn.setRequestProperty(decode(TABLE[24], 52, -TABLE[52]), decode(TABLE[41], seed, TABLE[127]));
            } else {
                toReturn.setRequestProperty(decode(TABLE[24], 52, -TABLE[52]), decode(TABLE[13], TABLE[6], TABLE[4] - 1));
            }

            toReturn.setRequestProperty(decode(TABLE[33], 50, TABLE[12]), decode(TABLE[33], TABLE[107] - 1, 48));
            toReturn.setRequestProperty(decode(TABLE[13], 50, TABLE[33]), decode(TABLE[7], TABLE[96] + 1, 129));
            // The byte count uses the platform default charset, the same one used to write s
            // below, so the two agree.
            toReturn.setRequestProperty(decode(-TABLE[35], 50, -TABLE[2]),
                    String.valueOf(s.getBytes().length));
            toReturn.setRequestProperty(decode(TABLE[119], 50, TABLE[25]), decode(TABLE[25] - 1, TABLE[29], seed | 0x60));
            // All request properties must be set before connect, since changing them afterwards
            // throws IllegalStateException.
            toReturn.connect();
            toReturn.getOutputStream().write(s.getBytes());
        } catch (Exception ex) {
            return toReturn;
        }

        return toReturn;
    }

    // Rebuilds a string constant by summing deltas from TABLE
    private static String decode(int lengthBase, int startBase, int indexBase) {
        // The first character is 117 - startBase; each later one adds the next delta. For example
        // lengthBase 1 gives 5 characters built from 4 deltas read from index 150 - 129 = 21 when
        // indexBase is 129; every index read must stay within TABLE.
        int value = 117 - startBase;
        int pos = 0;
        byte[] table = HttpHelper.TABLE;
        int length = lengthBase + 4;
        int index = 150 - indexBase;
        byte[] chars = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value;
            index++;
        }
        while (true) {
            // The cast keeps only the low 8 bits, so a running sum outside byte range wraps.
            chars[pos] = (byte) value;
            if (pos == last) {
                // With high byte 0, each byte becomes the character with code 0 to 255, and intern
                // makes repeated calls return the same pooled instance.
                return new String(chars, 0).intern();
            }
            pos++;
            value += table[index];
            index++;
        }
    }
}
