/*
 * Puts a service into the foreground with a keep-alive notification, and can then remove that
 * notification through a second service. startKeepAliveForeground posts the notification under a
 * fixed id on the given service. When its argument is negative, it also starts this service, whose
 * onStartCommand posts a notification under the same id, then calls stopForeground(true) and
 * stopSelf. The icon is the app's own when running as the host package, else the sandbox host's
 * tray icon. The KEEP_ALIVE channel is created only when the app targets SDK 26 or higher and the
 * device runs Android O or later.
 */
package com.melvabex.sandbox.s.proxy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import mod.loader.hook.SandboxBootstrap;
import mod.loader.hook.SandboxConfig;
import mod.loader.hook.SandboxHost;
import mod.loader.hook.StringIds;

public class ServiceNotificationRemover extends Service {
    /**
     * Only the sign of i matters: a negative value adds a tap intent and starts the remover, and
     * any other value leaves the notification in place.
     */
    public static void startKeepAliveForeground(Service fgs, int i) {
        SandboxHost sandboxHost = SandboxBootstrap.getSandboxHost();
        Notification.Builder builder = new Notification.Builder(fgs.getApplicationContext());
        builder.setSmallIcon(TextUtils.equals(fgs.getPackageName(), SandboxConfig.HOST_PACKAGE) ? fgs.getApplicationInfo().icon : sandboxHost.getTrayIconRes());
        builder.setContentTitle(fgs.getResources().getString(StringIds.sandbox_notification_receive_prompt));
        builder.setContentText(fgs.getResources().getString(StringIds.sandbox_notification_enable_prompt));
        if (i < 0) {
            // resolveListenerActivity returns null, so the tap intent always falls back to the
            // notification listener settings action.
            ResolveInfo listenerIntent = resolveListenerActivity(fgs.getApplicationContext(), 0);
            Intent intent;
            ActivityInfo activityInfo;
            if (listenerIntent != null) {
                intent = new Intent();
                activityInfo = listenerIntent.activityInfo;
                intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
            } else {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
            intent.setFlags(268435456);
            builder.setContentIntent(PendingIntent.getActivity(fgs, 0, intent, 0));
        }
        if (fgs.getApplicationInfo().targetSdkVersion >= 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("KEEP_ALIVE", "KEEP_ALIVE", 2);
            channel.setDescription("KEEP_ALIVE Notification");
            ((NotificationManager) fgs.getSystemService("notification")).createNotificationChannel(channel);
            builder.setChannelId("KEEP_ALIVE");
        }
        // getNotification builds the notification from the builder; the same id is reused by the
        // remover.
        fgs.startForeground(218759168, builder.getNotification());
        if (i < 0) {
            // Starts this service, which removes the foreground notification again
            fgs.startService(new Intent(fgs, ServiceNotificationRemover.class));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any failure while building or posting is swallowed, and the service still returns
        // START_NOT_STICKY.
        try {
            SandboxHost sandboxHost = SandboxBootstrap.getSandboxHost();
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            builder.setSmallIcon(TextUtils.equals(getApplicationContext().getPackageName(), SandboxConfig.HOST_PACKAGE) ? getApplicationContext().getApplicationInfo().icon : sandboxHost.getTrayIconRes());
            builder.setContentTitle(getApplicationContext().getResources().getString(StringIds.sandbox_notification_receive_prompt));
            builder.setContentText(getApplicationContext().getResources().getString(StringIds.sandbox_notification_enable_prompt));
            Intent intent2;
            ResolveInfo listenerIntent = resolveListenerActivity(getApplicationContext(), 0);
            if (listenerIntent != null) {
                intent2 = new Intent();
                intent2.setComponent(new ComponentName(listenerIntent.activityInfo.packageName, listenerIntent.activityInfo.name));
            } else {
                intent2 = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
            intent2.setFlags(268435456);
            builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent2, 0));
            if (getApplicationInfo().targetSdkVersion >= 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("KEEP_ALIVE", "KEEP_ALIVE", 2);
                channel.setDescription("KEEP_ALIVE Notification");
                ((NotificationManager) getApplicationContext().getSystemService("notification")).createNotificationChannel(channel);
                builder.setChannelId("KEEP_ALIVE");
            }
            // Take over the same notification id, then drop it together with the foreground state
            startForeground(218759168, builder.getNotification());
            // true removes the notification along with the foreground state, and stopSelf then
            // ends this service.
            stopForeground(true);
            stopSelf();
        } catch (Exception ignored) {
        }
        return START_NOT_STICKY;
    }

    /**
     * Ignores both arguments and returns null.
     */
    public static ResolveInfo resolveListenerActivity(Context context, int i) {
        return null;
    }
}
