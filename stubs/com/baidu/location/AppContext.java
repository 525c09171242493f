package com.baidu.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Stands in for the location engine's host Service, which the SDK does not ship here. While it
 * runs (isServing) it gives the engine its context, handler and data directory, starts the cell,
 * Wi-Fi and connectivity collectors, and routes the messages its clients (LocationClient) send
 * over its Messenger: 11 register, 12 unregister, 15 new options, 22 a location request; and 41,
 * WifiScanner's scan result, to a request that waits for it. The engine's server address is the
 * setting llkc.location.server (default http://127.0.0.1:8080/loc), so its requests stay on this
 * machine.
 */
public class AppContext extends Service implements LocationConstants {

    public static boolean isServing = false;
    /** The engine's files (config, caches) live here, under the app's files directory. */
    public static String dataDirectory = null;
    private static Context serviceContext = null;
    private static Handler handler = null;
    private Messenger messenger = null;

    public static Context getServiceContext() {
        return serviceContext;
    }

    public static Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = this;
        dataDirectory = getFilesDir().getPath() + "/baidu";
        handler = new ServiceHandler(Looper.getMainLooper());
        messenger = new Messenger(handler);
        LocationUtil.setLogFolder(System.getProperty("llkc.location.server", "http://127.0.0.1:8080/loc"));
        isServing = true;
        CellTracker.getInstance().startListening();
        WifiScanner.getInstance().start();
        ConnectivityMonitor.getInstance().register();
        ConfigManager.getInstance().loadFromFile();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        isServing = false;
        LocationClientManager.getInstance().notifyStopAll();
        LocationClientManager.getInstance().clearClients();
        ConnectivityMonitor.getInstance().unregister();
        WifiScanner.getInstance().stop();
        CellTracker.getInstance().stopListening();
        super.onDestroy();
    }

    private static class ServiceHandler extends Handler {

        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (!isServing) {
                return;
            }
            switch (message.what) {
                case 11:
                    LocationClientManager.getInstance().registerClient(message);
                    break;
                case 12:
                    LocationClientManager.getInstance().unregisterClient(message);
                    break;
                case 15:
                    LocationClientManager.getInstance().updateClientOptions(message);
                    break;
                case 22:
                    LocationRequester.getInstance().onMessage(message);
                    break;
                case 41:
                    LocationRequester.getInstance().resumePending();
                    break;
            }
        }
    }
}
