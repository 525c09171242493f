/*
 * Offers two ways to open the output, a plain OutputStream or a DataOutputStream, either of which
 * can fail with IOException.
 */
package com.talnolia.jobs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The writable side of what Streams.openByType opens.
 */
public interface OutputSink extends Closeable {
	OutputStream openOutputStream() throws IOException;

	DataOutputStream openDataOutputStream() throws IOException;
}
