package com.baidu.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stands in for the location SDK's client. start() binds the engine's Service (AppContext) and
 * registers with it over its Messenger, as LocationClientManager expects: 11 with the options,
 * then 22 for a fix; requestLocation() sends 22 again, setLocOption() 15 with the new options, and
 * stop() 12. The engine answers on this client's Messenger; each fix (21) goes to the registered
 * listeners, on the main thread. With a scan span of 1000 ms or more, a fix is requested again
 * after each span.
 */
public class LocationClient {

    private final Context context;
    private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private BDLocationListener notifyListener = null;
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;
    private Messenger engine = null;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 21) {
                deliver(LocationClientManager.ClientInfo.locationOf(message.getData()));
            }
        }
    };

    private final Messenger replyTo = new Messenger(handler);

    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            requestLocation();
            schedule();
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // No binder means the engine could not be reached; then no fix ever arrives.
            if (!started || binder == null) {
                return;
            }
            engine = new Messenger(binder);
            send(11, LocationClientManager.ClientInfo.toBundle(context.getApplicationInfo().processName, option));
            send(22, null);
            schedule();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            engine = null;
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** LocationNotifier's listener: it gets every fix, like the others. */
    public void registerNotifyLocationListener(BDLocationListener listener) {
        notifyListener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (engine != null) {
            send(15, LocationClientManager.toUpdateBundle(option));
            handler.removeCallbacks(periodic);
            schedule();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        context.bindService(new Intent(context, AppContext.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacks(periodic);
        if (engine != null) {
            send(12, null);
            engine = null;
        }
        context.unbindService(connection);
    }

    /** Asks the engine for a fix; before the engine is bound, start() asks for one anyway. */
    public void requestLocation() {
        if (engine != null) {
            send(22, null);
        }
    }

    public void requestNotifyLocation() {
        requestLocation();
    }

    private void schedule() {
        if (started && option.scanInterval >= 1000) {
            handler.postDelayed(periodic, option.scanInterval);
        }
    }

    private void send(int what, Bundle data) {
        Message message = Message.obtain(null, what);
        message.replyTo = replyTo;
        if (data != null) {
            message.setData(data);
        }
        try {
            engine.send(message);
        } catch (RemoteException e) {
            engine = null;
        }
    }

    private void deliver(BDLocation location) {
        if (location == null) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
        if (notifyListener != null) {
            notifyListener.onReceiveLocation(location);
        }
    }
}
