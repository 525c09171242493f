/*
 * Declares one close operation that may throw IOException; Streams.openByType returns this type.
 */
package com.talnolia.jobs;

import java.io.IOException;

public interface Closeable {
    void close() throws IOException;
}
