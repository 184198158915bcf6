/*
 * Service whose onBind returns null, so binding yields no interface.
 */
package com.melvabex.sandbox.s.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TelecomServiceProxy extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
