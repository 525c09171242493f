/*
 * A started service that turns each start request carrying an AppDownloader URL extra into an
 * app-type download task and runs it on its own thread. onCreate must run first. It builds the
 * NotificationHelper around the system notification manager and opens the private preferences, and
 * onDestroy later cancels that helper's notifications. The service and preference names come from
 * decodeString, which expands a few seed numbers into text by stepping through cipherTable.
 * Downloads are saved in the app's external Downloads directory under the URL's last path segment.
 */
package com.talnolia.jobs;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

public class DownloadService extends Service {
    
    /**
     * Read by decodeString as a chain of differences, one entry per character after the first;
     * onCreate also takes its seed arguments from entry 14, so editing the table changes both the
     * seeds and the text.
     */
    private static final byte[] cipherTable = { 98, 120, -8, 121, 2, 4, -8, -2, 11, -2, 3, -1, 15, 7, 1, 10, 6, -15, 
            15, -2, 5 };
    private static int key = 51;
    
    NetworkReceiver receiver;
    NotificationManager notificationManager;
    SharedPreferences preferences;
    private Context context;
    
    NotificationHelper notifier;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // All three arguments come from the same table entry, so this name's length, first
        // character and table window all depend on that one value.
        notificationManager = (NotificationManager) getSystemService(decodeString(cipherTable[14], cipherTable[14], cipherTable[14]).intern());
        notifier = new NotificationHelper(context, notificationManager);
        // Subtracting one from each argument gives a different length, start character and window,
        // so the preferences name differs from the service name.
        preferences = context.getSharedPreferences(decodeString(cipherTable[14]-1, cipherTable[14]-1, cipherTable[14]-1).intern(), Context.MODE_PRIVATE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // AppDownloader hands over an app's address; the file keeps the address's last name.
        String url = intent == null ? null : intent.getStringExtra(AppDownloader.EXTRA_URL);
        if (url != null) {
            // A fresh task per start request; the type marks it as an app download for Downloader.
            Downloader.DownloadTask task = new Downloader.DownloadTask();
            task.type = Download.DownloadType.DLT_APP;
            task.url = url;
            task.saveDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
            task.fileName = Uri.parse(url).getLastPathSegment();
            // Every start spawns an independent thread, so two starts with the same URL run two
            // downloads side by side.
            new Thread(new Downloader(task)).start();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        notifier.cancelAll();
        // The check stops unregisterReceiver from being called without a registered receiver,
        // which Android rejects with IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }
    
    // Decodes an obfuscated string from the service's table.
    private static String decodeString(int num, int offset1, int offset2){
        // The first byte is num*13+97 and the length is offset1*5+7. Each later byte is the
        // previous one minus the next table entry plus 4, reading from index offset2*6+4. For
        // example offset1 0 gives 7 bytes consuming 6 entries, so offset2*6+4+5 must stay inside
        // the table.
        byte[] tabel = cipherTable;
        int tableIndex = offset2 * 6 + 4;
        int value = num * 13 + 97;
        int length = offset1 * 5 + 7;

        int index = 0;
        byte[] cs = new byte[length];
        
        int lastIndex = length - 1;
        if (tabel == null)
            value = tableIndex++ - lastIndex + 4;
        while (true) {
            cs[index] = (byte)value;
            if (index == lastIndex) break;
            
            index++;
            byte b1 = tabel[tableIndex++];
            value = value - b1 + 4;
        }
        // The high-byte String constructor puts each byte in a char with a zero high byte, so the
        // result does not depend on the platform charset.
        return (new String(cs, 0));
    }
}
