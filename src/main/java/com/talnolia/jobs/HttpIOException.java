/*
 * Checked IOException subtype that carries only a message string.
 */
package com.talnolia.jobs;

import java.io.IOException;

public class HttpIOException extends IOException {
    public HttpIOException(String message) {
        super(message);
    }
}
