/*
 * Keeps a list of badge listeners and passes each badge change to every one of them. Before it
 * does, it points the host's sync service at the user the change belongs to. Registration and
 * dispatch lock the same list, so a listener added during a dispatch waits until that dispatch
 * ends.
 */
package com.melvabex.sandbox.s.service;

import java.util.ArrayList;
import java.util.List;

public class BadgeListenerRegistry {

    /**
     * Guarded by its own monitor. The contains check in addListener keeps each listener in the
     * list at most once.
     */
    private List<BadgeListener> listeners = new ArrayList<BadgeListener>();
    private AltServiceManager host;

    public static interface BadgeListener {
        public void onBadgeChanged(String pkg, String cls, int badge);
    }

    public BadgeListenerRegistry(AltServiceManager host) {
        this.host = host;
    }

    public void addListener(BadgeListener listener) {
        if (listener != null) {
            synchronized (this.listeners) {
                if (!this.listeners.contains(listener)) {
                    this.listeners.add(listener);
                }
            }
        }
    }

    /**
     * Listeners run while the list lock is held, so a listener that blocks delays the other
     * listeners and any addListener caller.
     */
    protected void dispatchBadgeChanged(int userId, String packageName, String className, int badge) {
        if (this.host != null) {
            this.host.getSyncService().setCurrentUser(userId);
        }
        synchronized (this.listeners) {
            for (BadgeListener l : this.listeners) {
                l.onBadgeChanged(packageName, className, badge);
            }
        }
    }
}
