package com.talnolia.jobs;

/**
 * A connection that is read from and written to: a file, a socket or an HTTP request.
 */
public interface DuplexStream extends InputSource, OutputSink {
}
