/*
 * Reusable worker that runs requests on its own thread. start5 starts the thread on first use and
 * notifies it on later calls. run waits while no URL is set, then marks itself running and calls
 * execute, looping while running stays true. HttpThreadPool tracks whether the worker is free
 * through the inherited state byte.
 */
package com.talnolia.jobs;

import android.net.ConnectivityManager;

public class HttpThread extends HttpRequestBase implements Runnable {
    public static final String TAG = "HttpThread";
    private static final byte[] strings = {34, 84, 121, -47, 36, -8, -12, -36, 12, 2, -21, -12, -5};
    private static int seed = 98;
    private Object lock = new Object();
    private boolean running = false;

    public HttpThread(ConnectivityManager connMgr) {
        super(connMgr);
    }

    @Override
    public void start5() {
        // Later calls synchronize on this object, the same monitor run waits on, so notify wakes a
        // worker blocked in wait.
        if (this.running) {
            synchronized (this) {
                notify();
            }
            return;
        }
        this.running = true;
        new Thread(this).start();
    }

    @Override
    public void run() {
        while (this.running) {
            synchronized (this) {
                try {
                    // Waits only while no URL is set; after waking, the URL is checked again
                    // below, and a null URL sets the state back to idle.
                    if (this.url == null) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            setState((byte) 2);
            if (this.url != null) {
                execute();
            } else {
                setState((byte) 0);
            }
        }
    }

    /**
     * Returns body and resets the state to idle only when the state is 3; otherwise returns null
     * and changes nothing.
     */
    public byte[] takeResponse() {
        if (this.state == 3) {
            byte[] response = this.body;
            setState((byte) 0);
            this.body = null;
            return response;
        }
        return null;
    }

    @Override
    public void setState(byte state) {
        super.setState(state);
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int i, int len, int j) {
        // The result length is 4j plus 10, the first char is 72 minus three times len, and each
        // next char adds 8 plus the table entry, starting at index i plus 5.
        int pos = i + 4;
        char[] buf = new char[((j * 4) + 10)];
        int idx = 0;
        i = 72 - (len * 3);
        byte[] obj = strings;
        do {
            buf[idx] = (char) (((byte) i) & 255);
            idx++;
            if (idx == buf.length) {
                break;
            }
            pos++;
            i += obj[pos] + 8;
        } while (obj != null);
        return new String(buf);
    }
}
