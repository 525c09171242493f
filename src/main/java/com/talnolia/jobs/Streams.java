/*
 * Opens a connection object for a URL string and picks the implementation by prefix. Three
 * prefixes built by decodeString select a local file, an HTTP URL connection or a socket
 * connection, and any other URL gets a generic URL connection wrapper. Both open overloads pass
 * type 3 and openByType ignores its type argument, so the result depends only on the prefix.
 * openInput and openOutput cast the result to a stream source or sink and open the stream, and the
 * data variants wrap that stream in DataInputStream or DataOutputStream.
 */
package com.talnolia.jobs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Streams {
    private static final String FILE_PREFIX = "file:";
    private static final String HTTP_PREFIX = "http:";
    private static final String SOCKET_PREFIX = "socket:";
    public static final int TYPE_FILE = 1;
    public static final int TYPE_HTTP = 3;
    public static final int TYPE_SOCKET = 2;
    private static final byte[] strings = new byte[]{(byte) 114, (byte) -17, (byte) 88, (byte) -101, (byte) -33, (byte) -21, (byte) -17, (byte) 33, (byte) -24, (byte) -24, (byte) -14, (byte) 22, (byte) -17, (byte) -9, (byte) -29, (byte) -15, (byte) -36, (byte) 37};
    private static int seed = 216;

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int a, int b, int c) {
        // The result length is 7 minus 2b, the first char is c plus 102, and each next char
        // subtracts the table entry and then 21, starting at index 12 minus 4a; b of 1 gives five
        // chars and b of 0 gives seven.
        int pos = 11 - a * 4;
        int value = c + 102;
        byte[] array = strings;
        int i = 0;
        int len = 7 - b * 2;
        char[] ret = new char[len];
        if (array == null) {
            value = len + -pos - 21;
        }
        while (true) {
            int index = i;
            pos++;
            i++;
            ret[index] = (char) (((byte) value) & 255);
            if (i == len) {
                return new String(ret);
            }
            value = value + -array[pos] - 21;
        }
    }

    public static final Closeable open(String url) throws IOException {
        return openByType(url, 3);
    }

    /**
     * The mode and turnaround arguments are ignored.
     */
    public static final Closeable open(String url, int mode, boolean turnaround) throws IOException {
        return openByType(url, 3);
    }

    public static final Closeable openByType(String url, int type) throws IOException {
        // Prefixes are tested in order and the first match wins; a URL that matches none falls
        // through to the generic wrapper, and a null URL throws NullPointerException.
        if (url.startsWith(decodeString(1, 1, 0).intern())) {
            return new LocalFile(url);
        }
        if (url.startsWith(decodeString(2, 1, 2).intern())) {
            return new HttpUrlConnectionWrapper(url);
        }
        if (url.startsWith(decodeString(0, 0, 13).intern())) {
            return new SocketConnection(url);
        }
        return new UrlConnectionWrapper(url);
    }

    public static final DataInputStream openDataInput(String url) throws IOException {
        return new DataInputStream(openInput(url));
    }

    public static final DataOutputStream openDataOutput(String url) throws IOException {
        return new DataOutputStream(openOutput(url));
    }

    public static final InputStream openInput(String url) throws IOException {
        // The cast throws ClassCastException when the implementation chosen by prefix is not an
        // InputSource.
        return ((InputSource) openByType(url, 1)).openInputStream();
    }

    public static final OutputStream openOutput(String url) throws IOException {
        // Throws ClassCastException when the implementation picked for the URL is not an
        // OutputSink.
        return ((OutputSink) openByType(url, 2)).openOutputStream();
    }
}
