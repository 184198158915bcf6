package mod.loader.hook;

import android.app.NotificationManager;
import android.content.Context;

import com.melvabex.sandbox.s.statusbar.AltStatusBarNotification;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the sandbox's posted notifications by key and shows each through the host's NotificationManager. */
public class StatusBarNotificationCache {
    private static StatusBarNotificationCache instance;
    private final NotificationManager manager;
    private final Map<String, AltStatusBarNotification> notifications = new LinkedHashMap<>();

    private StatusBarNotificationCache(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized StatusBarNotificationCache getInstance(Context context) {
        if (instance == null) {
            instance = new StatusBarNotificationCache(context);
        }
        return instance;
    }

    public void addNotification(AltStatusBarNotification sbn) {
        String key = sbn.getKey();
        synchronized (notifications) {
            notifications.put(key, sbn);
        }
        manager.notify(key, sbn.id, sbn.notification);
    }

    public void cancelNotification(int userId, String packageName, int id, String tag) {
        String key = userId + "|" + packageName + "|" + id + "|" + tag;
        synchronized (notifications) {
            notifications.remove(key);
        }
        manager.cancel(key, id);
    }

    public void cancelNotifications(int userId, String packageName) {
        synchronized (notifications) {
            Iterator<AltStatusBarNotification> iter = notifications.values().iterator();
            while (iter.hasNext()) {
                AltStatusBarNotification sbn = iter.next();
                if (sbn.userId == userId && sbn.packageName.equals(packageName)) {
                    iter.remove();
                    manager.cancel(sbn.getKey(), sbn.id);
                }
            }
        }
    }
}
