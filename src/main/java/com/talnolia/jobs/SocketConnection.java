/*
 * Connects a TCP socket to the URL's host and port in the constructor and hands out the socket's
 * own streams. The Data variants wrap those same streams, and close() closes the socket, which
 * ends every stream taken from it.
 */
package com.talnolia.jobs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;

/**
 * The connection Streams opens for a "socket://host:port" URL: a TCP socket, read and written as
 * it is.
 */
public class SocketConnection implements DuplexStream {
	private Socket socket;

	public SocketConnection(String url) throws IOException {
		// URI.create throws IllegalArgumentException on a malformed URL; without a port, getPort()
		// returns -1, which the Socket constructor rejects.
		URI uri = URI.create(url);
		this.socket = new Socket(uri.getHost(), uri.getPort());
	}

	@Override
	public InputStream openInputStream() throws IOException {
		return this.socket.getInputStream();
	}

	@Override
	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		return this.socket.getOutputStream();
	}

	@Override
	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	@Override
	public void close() throws IOException {
		this.socket.close();
	}
}
