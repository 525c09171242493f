/*
 * Exposes the readable side as a plain InputStream, or as a DataInputStream for typed reads;
 * either may fail with IOException.
 */
package com.talnolia.jobs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The readable side of what Streams.openByType opens.
 */
public interface InputSource extends Closeable {
	InputStream openInputStream() throws IOException;

	DataInputStream openDataInputStream() throws IOException;
}
