/*
 * Adapts a java.net URLConnection to HttpConnection. The constructor only creates the connection;
 * it connects when a status, header or stream is first asked for. HTTP-only operations are applied
 * only when the connection is an HttpURLConnection and are skipped for other schemes.
 */
package com.talnolia.jobs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

/**
 * HttpConnection over the platform's URLConnection, for any URL that Streams does not give to a
 * more specific class. Request method and status code apply when the connection speaks HTTP;
 * any other connection answers HTTP_OK once it is opened.
 */
public class UrlConnectionWrapper implements HttpConnection {
	protected URLConnection connection;

	public UrlConnectionWrapper(String url) throws IOException {
		// openConnection sends nothing yet; request properties and the method must be set before
		// the response or a stream is read.
		this.connection = new URL(url).openConnection();
	}

	@Override
	public String getHeader(String name) {
		return this.connection.getHeaderField(name);
	}

	@Override
	public int getResponseCode() throws IOException {
		if (this.connection instanceof HttpURLConnection) {
			// For HTTP this sends the request if it has not been sent and returns the server's
			// status code.
			return ((HttpURLConnection) this.connection).getResponseCode();
		}
		// A non-HTTP connection is connected explicitly, so a failure surfaces here as an
		// IOException instead of a code.
		this.connection.connect();
		return HTTP_OK;
	}

	@Override
	public String getRequestProperty(String name) {
		return this.connection.getRequestProperty(name);
	}

	@Override
	public void setHeader(String name, String value) {
		this.connection.setRequestProperty(name, value);
	}

	@Override
	public void setRequestMethod(String method) throws ProtocolException {
		// Other schemes have no request method, so the call is ignored for them.
		if (this.connection instanceof HttpURLConnection) {
			((HttpURLConnection) this.connection).setRequestMethod(method);
		}
	}

	@Override
	public String readBody() throws IOException {
		// For HTTP, getInputStream throws an IOException on an error status, so readBody fails
		// instead of returning an error page.
		return HttpUtils.readStream(openInputStream());
	}

	@Override
	public InputStream openInputStream() throws IOException {
		return this.connection.getInputStream();
	}

	@Override
	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		// setDoOutput must come before the connection is made; on HTTP it also turns a GET into a
		// POST.
		this.connection.setDoOutput(true);
		return this.connection.getOutputStream();
	}

	@Override
	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	@Override
	public void close() throws IOException {
		// Only HTTP connections can be disconnected; for other schemes close does nothing.
		if (this.connection instanceof HttpURLConnection) {
			((HttpURLConnection) this.connection).disconnect();
		}
	}
}
