package com.melvabex.sandbox.g.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The billing service that PluginManagerImpl.getIABProxy names to plugins. It offers no billing
 * binder, so a plugin that binds to it gets no purchase.
 */
public class IABProxy extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
