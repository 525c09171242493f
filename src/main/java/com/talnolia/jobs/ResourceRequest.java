/*
 * Abstract base that fixes the RequestBase constructor argument to an empty string.
 */
package com.talnolia.jobs;

abstract public class ResourceRequest extends RequestBase {

    public ResourceRequest() {
        super("");
    }


}
