/*
 * Singleton that owns up to three pooled HttpThread workers and a background loop. getInstance
 * creates it once, stores the connectivity service from the given context, and starts a thread
 * that sends the next packet from PacketQueue each second when the queue is not empty. acquireTask
 * hands out an idle pooled worker for mode 1 and creates one while fewer than three exist,
 * otherwise returning null. Any other mode gets a new HttpDirectTask. Every task handed out starts
 * in the pending state.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Vector;

public class HttpThreadPool implements Runnable {
    private static final int MAX_THREADS = 3;
    private static final String EMPTY = "";
    private static final byte[] strings = {118, 64, -95, -98, -10, 3, 2, 11, 4, -15, 13, -11, 15, -9, -3};
    private static int seed = 56;
    private static HttpThreadPool instance = null;
    private static ConnectivityManager connectivityManager;
    private static Vector<HttpThread> threadPool = new Vector<>();
    private boolean running = false;

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int a, int b, int c) {
        byte[] array = strings;
        // The result length is 12 minus 3c, the first char is 2b plus 99, and each next char
        // subtracts the table entry and adds 2, starting at index 4 minus 3a; c of 0 gives twelve
        // chars.
        int pos = 3 - a * 3;
        int len = 12 - c * 3;
        int value = b * 2 + 99;
        int i = -1;
        char[] ret = new char[len];
        int last = len - 1;
        if (array == null) {
            value = last + -pos + 2;
        }
        while (true) {
            i++;
            ret[i] = (char) (((byte) value) & 255);
            pos++;
            if (i == last) {
                return new String(ret);
            }
            value = value + -array[pos] + 2;
        }
    }

    private HttpThreadPool() {
    }

    public static HttpThreadPool getInstance(Context context) {
        // Only the first call stores the connectivity manager and starts the loop; later calls
        // ignore their context argument.
        if (instance == null) {
            instance = new HttpThreadPool();
            connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(0, 0, 0).intern());
            instance.running = true;
            new Thread(instance).start();
        }
        return instance;
    }

    public static HttpRequestBase acquireTask(byte acquire) {
        int i;
        if (acquire == (byte) 1) {
            i = 0;
            // Scans for the first worker in state 0 and marks it pending before returning it, so
            // the next caller skips it.
            while (i < threadPool.size()) {
                HttpThread cur = (HttpThread) threadPool.elementAt(i);
                if (cur == null || cur.getState() != (byte) 0) {
                    i++;
                } else {
                    cur.setState((byte) 1);
                    return cur;
                }
            }
            // When three workers exist and none is idle, no task is given and the caller gets
            // null.
            if (threadPool.size() >= MAX_THREADS) {
                return null;
            }
            HttpThread newThread = new HttpThread(connectivityManager);
            newThread.setState((byte) 1);
            threadPool.addElement(newThread);
            return newThread;
        }
        // Direct tasks are not pooled; each call creates a new one.
        HttpDirectTask newTask = new HttpDirectTask(connectivityManager);
        newTask.setState((byte) 1);
        return newTask;
    }

    @Override
    public void run() {
        // Polls once per second and sends at most one packet per pass.
        while (this.running) {
            if (!PacketQueue.isQueueEmpty()) {
                PacketQueue.sendNextPacket();
            }
            ThreadUtil.sleep(1000L);
        }
    }
}
