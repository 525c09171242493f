/*
 * Request task that runs on the caller's own thread. start5 and execute both set the state to idle
 * when no URL is set and to running otherwise. execute then sends the request through the base
 * class and returns its bytes.
 */
package com.talnolia.jobs;

import android.net.ConnectivityManager;

public class HttpDirectTask extends HttpRequestBase {
    @Override
    public void start5() {
        if (this.url == null) {
            setState((byte) 0);
        } else {
            setState((byte) 2);
        }
    }

    public HttpDirectTask(ConnectivityManager connMgr) {
        super(connMgr);
    }

    @Override
    public byte[] execute() {
        if (this.url == null) {
            setState((byte) 0);
        } else {
            setState((byte) 2);
        }
        return super.execute();
    }
}
