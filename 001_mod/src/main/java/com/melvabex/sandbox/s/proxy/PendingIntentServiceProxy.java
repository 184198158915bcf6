/*
 * Start-only service that decodes a wrapped pending-intent service start, applies the foreground
 * and allowed-package gates, and starts the inner service under the decoded uid. It stops itself
 * after each command and returns START_NOT_STICKY, so it is not restarted.
 */
package com.melvabex.sandbox.s.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.armv8a.IntentRemapper;

public class PendingIntentServiceProxy extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; only starts are handled.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AltServiceManager service = AltServiceManager.getInstance(this);
        // A null intent is skipped, and the service just stops.
        if (intent != null) {
            IntentRemapper.UnpackedIntent unpacked = IntentRemapper.decodeSelectorIntent(intent, false);
            if (unpacked != null) {
                if (unpacked.isTrustedCaller() && !service.isForeground(unpacked.uid)) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
                if (unpacked.hasAlarmCount() && !service.isPackageAllowed(unpacked.uid, unpacked.creator)) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
                service.startServiceIntent(unpacked.uid, unpacked.intent);
            }
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
