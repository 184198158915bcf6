package com.melvabex.sandbox.g.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Host service that stands in for a guest service bound or started through the activity manager
 * hook when the real one runs elsewhere: binding yields a plain binder (the connection wrapper
 * hands the guest the real one), a start ends at once.
 */
public class DummyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
