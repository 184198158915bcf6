package com.melvabex.sandbox.s.statusbar;

import android.app.Notification;
import android.content.Context;

import com.melvabex.sandbox.s.service.NotificationDispatcher;

/** A sandboxed app's notification with the slot, package, id and tag it was posted under. */
public class AltStatusBarNotification {
    public final NotificationDispatcher dispatcher;
    public final Context context;
    public final int userId;
    public final String packageName;
    public final int id;
    public final String tag;
    public final Notification notification;

    public AltStatusBarNotification(NotificationDispatcher dispatcher, Context context, int userId, String packageName,
                                    int id, String tag, Notification notification) {
        this.dispatcher = dispatcher;
        this.context = context;
        this.userId = userId;
        this.packageName = packageName;
        this.id = id;
        this.tag = tag;
        this.notification = notification;
    }

    /** One key per slot, package, tag and id: a repost with the same key replaces the old one. */
    public String getKey() {
        return userId + "|" + packageName + "|" + id + "|" + tag;
    }
}
