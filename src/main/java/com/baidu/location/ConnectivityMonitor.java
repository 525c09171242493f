/*
 * Tracks connectivity through one shared instance: getInstance creates the monitor and its
 * receiver, register subscribes that receiver to a single broadcast action, and each matching
 * broadcast rewrites the connected flag and networkType that isConnected and getNetworkType
 * report. The receiver also starts the PollingScheduler when a broadcast leaves the monitor
 * connected, and stops it otherwise. Nothing updates until register has run, and unregister
 * discards the receiver without this class ever creating another. Both nested decodeString helpers
 * rebuild text from byte tables at run time instead of holding string literals.
 */
package com.baidu.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class ConnectivityMonitor {
    /**
     * Table read by the outer decodeString; each byte after the first adds one entry minus 5 to
     * the running value.
     */
    private static final byte[] keyBytes = {85, 71, -24, 20, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 25, 4, 24, 5, -10, 18, 12, 11, -23, 10, -2, 18, -2, 3, 4};
    private static int keySeed = 128;
    private static ConnectivityMonitor instance = null;
    /**
     * Written only by the receiver, and false until a matching broadcast sets it.
     */
    private boolean connected = false;
    /**
     * Stays null until a broadcast matches, and becomes null again after an unhandled state or an
     * exception in onReceive.
     */
    private String networkType = null;
    private ConnectivityReceiver receiver = null;

    // Rebuilds an encoded string from the key table.
    private static String decodeString(int seed, int offset, int length) {
        int index = -1;
        // Output length drops by four per unit of length, so a length of 2 gives 29 bytes; the
        // first byte is seed*2+97, and table reads begin at offset+5.
        int size = 37 - length * 4;
        int value = seed * 2 + 97;
        int position = offset + 4;
        byte[] key = keyBytes;
        byte[] out = new byte[size];
        int last = size - 1;
        if (key == null) {
            value = value + last - 5;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            position++;
            if (index == last) {
                // The two-argument String constructor with a high byte of 0 maps each byte to one
                // char, after the byte cast has kept only the low 8 bits of value.
                return new String(out, 0);
            }
            value = value + key[position] - 5;
        }
    }

    /**
     * Creates the instance on first call; every later call returns that same object.
     */
    public static ConnectivityMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectivityMonitor();
        }
        return instance;
    }

    /**
     * The receiver exists from construction, but it only gets broadcasts after register.
     */
    private ConnectivityMonitor() {
        this.receiver = new ConnectivityReceiver();
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public void register() {
        // The filter's single action is rebuilt from keyBytes entries 8 and 9 and interned;
        // registration goes through the context that AppContext.getServiceContext returns.
        AppContext.getServiceContext().registerReceiver(this.receiver, new IntentFilter(decodeString(keyBytes[9], keyBytes[8], keyBytes[9]).intern()));
    }

    public void unregister() {
        if (this.receiver != null) {
            AppContext.getServiceContext().unregisterReceiver(this.receiver);
        }
        // Cleared after unregistering, so a second call skips unregisterReceiver.
        this.receiver = null;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        private static final byte[] receiverKeyBytes = {50, -63, 53, -55, -6, 14, -24, -6, -3, -1, -14, 9, -5, -3, -4, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -25, -4, -24, -5, 10, -18, -12, -11, 23, -10, 2, -18, 2, -3, -4};
        private static int receiverKeySeed = 94;

        // Rebuilds an encoded string from the receiver's key table.
        private static String decodeString(int seed, int offset, int length) {
            // Reading starts at 15 - offset, the first byte is seed+51, the size is 37 - length,
            // and each later byte subtracts its table entry plus 5; a length of 36 gives a
            // one-character string from seed+51 alone, never touching the table.
            int position = 15 - offset;
            byte[] key = receiverKeyBytes;
            int value = seed + 51;
            int size = 37 - length;
            int index = -1;
            byte[] out = new byte[size];
            int last = size - 1;
            if (key == null) {
                position++;
                value = value + -last - 5;
            }
            while (true) {
                index++;
                out[index] = (byte) value;
                if (index == last) {
                    return new String(out, 0).intern();
                }
                byte current = key[position];
                position++;
                value = value + -current - 5;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action makes equals throw, and the catch below then clears networkType.
            String action = intent.getAction();
            try {
                if (action.equals(decodeString(46, receiverKeyBytes[20], receiverKeyBytes[20]))) {
                    // Reset before reading extras, so any path that misses the connected cases
                    // leaves the monitor disconnected.
                    ConnectivityMonitor.this.connected = false;
                    // Both extras default to 0, which falls into the default branch of each switch
                    // below.
                    int curState = intent.getIntExtra(decodeString(-receiverKeyBytes[22], -receiverKeyBytes[24], -receiverKeyBytes[24] | 20), 0);
                    int lastState = intent.getIntExtra(decodeString(61, receiverKeyBytes[32], receiverKeyBytes[32] | 24), 0);
                    // The first pass picks networkType from the current state; cases 3 and 4 share
                    // one value.
                    switch (curState) {
                        case 2:
                            ConnectivityMonitor.this.networkType = decodeString(receiverKeyBytes[19], -receiverKeyBytes[24], 36);
                            break;
                        case 3:
                        case 4:
                            ConnectivityMonitor.this.networkType = decodeString(receiverKeyBytes[20], -receiverKeyBytes[24], 36);
                            break;
                        default:
                            ConnectivityMonitor.this.networkType = null;
                            break;
                    }
                    // The second pass overrides networkType and is the only place connected
                    // becomes true; for example, lastState 1 sets connected whatever curState was.
                    switch (lastState) {
                        case 1:
                            ConnectivityMonitor.this.networkType = decodeString(-receiverKeyBytes[8], -receiverKeyBytes[24], 36);
                            ConnectivityMonitor.this.connected = true;
                            break;
                        case 2:
                            ConnectivityMonitor.this.networkType = decodeString(receiverKeyBytes[46], -receiverKeyBytes[24], 36);
                            ConnectivityMonitor.this.connected = true;
                            break;
                        default:
                            break;
                    }
                    // Every matching broadcast calls start or stop again, even when the state is
                    // unchanged.
                    if (ConnectivityMonitor.this.connected) {
                        PollingScheduler.getInstance().start();
                    } else {
                        PollingScheduler.getInstance().stop();
                    }
                }
            } catch (Exception e) {
                // connected keeps whatever value it had reached before the failure.
                ConnectivityMonitor.this.networkType = null;
            }
        }
    }
}
