/*
 * Declares the HTTP side of a DuplexStream connection: headers and request properties by name, the
 * request method, the status code, and the whole response body as text, along with the usual
 * status and method constants.
 */
package com.talnolia.jobs;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * Request and response view over a duplex stream. The constants match standard HTTP status codes
 * and method names.
 */
public interface HttpConnection extends DuplexStream {
    public static final int HTTP_ACCEPTED = 202;
    public static final int HTTP_INTERNAL_ERROR = 500;
    public static final int HTTP_MOVED_PERMANENTLY = 301;
    public static final int HTTP_NON_AUTHORITATIVE = 203;
    public static final int HTTP_NO_CONTENT = 204;
    public static final int HTTP_OK = 200;
    public static final int HTTP_RESET_CONTENT = 205;
    public static final int HTTP_SEE_OTHER = 303;
    public static final int HTTP_TEMP_REDIRECT = 307;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final String METHOD_GET = "GET";
    public static final String METHOD_HEAD = "HEAD";
    public static final String METHOD_POST = "POST";

    String getHeader(String str);

    /**
     * The result can be compared with the HTTP_ constants above.
     */
    int getResponseCode() throws IOException;

    String getRequestProperty(String str);

    void setHeader(String str, String str2);

    /**
     * Declared to throw ProtocolException, so callers must handle a method name being refused.
     */
    void setRequestMethod(String str) throws ProtocolException;

    /**
     * Reads the whole response body into one string and, like getResponseCode, can fail with
     * IOException.
     */
    String readBody() throws IOException;
}
