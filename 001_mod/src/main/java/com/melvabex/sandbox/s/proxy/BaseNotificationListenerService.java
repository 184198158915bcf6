package com.melvabex.sandbox.s.proxy;

import android.annotation.SuppressLint;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.s.service.AltServiceManager;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
@SuppressLint("OverrideAbstract")
public class BaseNotificationListenerService extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
        if (!AltServiceManager.isInitialized()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AltServiceManager.getInstance(getApplicationContext());
                }
            }).start();
        }
        try {
            AltServiceManager.getInstance(getApplicationContext()).stopKeepAlive();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AltServiceManager.getInstance(getApplicationContext()).startKeepAlive();
    }

}
