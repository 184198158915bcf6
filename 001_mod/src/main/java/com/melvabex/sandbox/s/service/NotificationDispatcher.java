/*
 * Tracks notifications posted for sandboxed apps. Posts and cancels go to a
 * StatusBarNotificationCache or to the system NotificationManager, depending on
 * SandboxConfig.useNotificationCache. records maps a NotificationKey (user, package, caller id,
 * tag) to an AltNotificationRecord, which holds the id and tag used further down. clientsById maps
 * that record id to the ClientRecords (user, component, binder) that posted under it. postRecord
 * fills both maps, and each cancel method finds entries through one map and clears them from both,
 * taking the two locks one after the other and never together.
 */
package com.melvabex.sandbox.s.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.statusbar.AltStatusBarNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mod.loader.hook.SandboxConfig;
import mod.loader.hook.StatusBarNotificationCache;

public class NotificationDispatcher {
    private Context context;
    /**
     * Keyed by AltNotificationRecord.id. Each value lists the clients whose posts share that id.
     */
    private SparseArray<ArrayList<ClientRecord>> clientsById;
    /**
     * Holds one entry per distinct user, package, caller id and tag. The value carries the id and
     * tag used on the way out.
     */
    private Map<NotificationKey, AltNotificationRecord> records;
    private NotificationManager notificationManager;
    private StatusBarNotificationCache notifier;
    private AltServiceManager host;
    /**
     * Counter for the ids given to untagged notifications. It is incremented before use, so the
     * first id handed out is 1.
     */
    private int nextId;

    public NotificationDispatcher(AltServiceManager host) {
        this.host = host;
        this.context = host.getContext();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifier = StatusBarNotificationCache.getInstance(context);
        this.records = new HashMap<NotificationKey, AltNotificationRecord>();
        this.clientsById = new SparseArray<ArrayList<ClientRecord>>();
        this.nextId = 0;
    }

    /**
     * Returns true only when groupId is non-empty and the system manager already has a channel
     * group with exactly that id. An empty id, or a null or empty group list, gives false.
     */
    @TargetApi(26)
    boolean hasNotificationChannelGroup(String groupId) {
        List<NotificationChannelGroup> notificationChannelGroups;
        boolean flag = false;
        if (!(TextUtils.isEmpty(groupId) || (notificationChannelGroups = this.notificationManager.getNotificationChannelGroups()) == null || notificationChannelGroups.size() <= 0)) {
            Iterator<NotificationChannelGroup> it = notificationChannelGroups.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (TextUtils.equals(groupId, it.next().getId())) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Prefixes the virtual uid and package so the tag differs between sandboxed apps. For example,
     * vuid 3, package "a.b", tag "t" and id 7 give "3_a.b_t_7".
     */
    private static String buildTag(String pkg, String tag, int id) {
        return String.format("%d_%s_%s_%d", new Object[]{Integer.valueOf(AltClient.getVuid()), pkg, tag, Integer.valueOf(id)});
    }

    /**
     * Takes the record id of the first client list with an entry for this user and component, then
     * looks for a record with that id. The notification is withdrawn and both entries dropped only
     * when both are found and cancelNotify is true. With cancelNotify false the method changes
     * nothing.
     */
    public void cancelForComponent(int userId, ComponentName component, boolean cancelNotify) {
        int index;
        NotificationKey notificationKey;
        int recordId;
        synchronized (this.clientsById) {
            index = -1;
            for (int j = 0; j < this.clientsById.size(); j++) {
                Iterator<ClientRecord> it = this.clientsById.valueAt(j).iterator();
                while (true) {
                    if (it.hasNext()) {
                        ClientRecord clientRecord = it.next();
                        if (clientRecord.userId == userId && clientRecord.component != null && clientRecord.component.equals(component)) {
                            index = j;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Stops the outer scan at the first matching list, so each call handles only one
                // record id.
                if (index >= 0) {
                    break;
                }
            }
            if (index < 0) {
                return;
            }
            recordId = this.clientsById.keyAt(index);
        }
        synchronized (this.records) {
            notificationKey = null;
            Iterator<Map.Entry<NotificationKey, AltNotificationRecord>> entries = this.records.entrySet().iterator();
            while (true) {
                if (entries.hasNext()) {
                    Map.Entry<NotificationKey, AltNotificationRecord> entry = entries.next();
                    // The first record with a matching id wins. If several keys share that id,
                    // HashMap order decides which one.
                    if (entry.getValue().id == recordId) {
                        notificationKey = entry.getKey();
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        if (notificationKey != null && cancelNotify) {
            // The cache is addressed with the app's own package and id, while the system manager
            // is addressed with the record id.
            if (SandboxConfig.useNotificationCache) {
                this.notifier.cancelNotification(userId, component.getPackageName(), notificationKey.notificationId, null);
            } else {
                this.notificationManager.cancel(recordId);
            }
            synchronized (this.records) {
                this.records.remove(notificationKey);
            }
            synchronized (this.clientsById) {
                this.clientsById.remove(recordId);
            }
        }
    }

    /**
     * Matches on the record's id and tag plus the key's package. It then returns a new record
     * built from the key's id and tag, turning the stored id and tag back into the ones the app
     * posted with, or null if nothing matches.
     */
    @RequiresApi(18)
    public AltNotificationRecord findRecord(int id, String tag, String pkg) {
        synchronized (this.records) {
            // An empty map falls straight through to the null return.
            if (!(this.records == null || this.records.size() <= 0)) {
                for (Map.Entry<NotificationKey, AltNotificationRecord> next : this.records.entrySet()) {
                    if (next.getValue().id == id && TextUtils.equals(next.getValue().tag, tag) && TextUtils.equals(next.getKey().packageName, pkg)) {
                        return new AltNotificationRecord(next.getKey().notificationId, next.getKey().tag);
                    }
                }
            }
            return null;
        }
    }

    /**
     * An untagged record whose id still has a client list is kept, and the method returns null
     * without asking the cache to cancel. Otherwise the key is removed if present, the cache is
     * asked to cancel when enabled (even if no record was found), and the looked-up record is
     * returned, which may be null. This method never calls the system manager.
     */
    public AltNotificationRecord cancelRecord(int userId, String pkg, int id, String tag) {
        AltNotificationRecord r;
        NotificationKey key = new NotificationKey(userId, pkg, id, tag);
        synchronized (this.records) {
            r = this.records.get(key);
        }
        if (r != null) {
            boolean remove = false;
            if (tag == null) {
                synchronized (this.clientsById) {
                    if (this.clientsById.indexOfKey(r.id) >= 0) {
                        remove = true;
                    }
                }
            }
            if (remove) {
                return null;
            }
            synchronized (this.records) {
                this.records.remove(key);
            }
        }
        if (SandboxConfig.useNotificationCache) {
            this.notifier.cancelNotification(userId, pkg, id, tag);
        }
        return r;
    }

    /**
     * With force, every client list and record for the package is removed. Without it, only
     * records whose id has no client list left are cancelled.
     */
    public void cancelPackage(int userId, String pkg, boolean force) {
        if (force) {
            removeAllForPackage(userId, pkg);
        } else {
            cancelUnreferenced(userId, pkg);
        }
    }

    /**
     * The first pass drops each client list that has an entry for this user whose component
     * belongs to pkg.
     */
    private void removeAllForPackage(int userId, String pkg) {
        synchronized (this.clientsById) {
            for (int i = 0; i < this.clientsById.size(); i++) {
                ArrayList<ClientRecord> clients = this.clientsById.valueAt(i);
                if (clients != null && clients.size() > 0) {
                    Iterator<ClientRecord> it = clients.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ClientRecord record = it.next();
                        if (record.userId == userId && record.component != null && TextUtils.equals(pkg, record.component.getPackageName())) {
                            // removeAt shifts later entries down, so i-- revisits the same index,
                            // and break leaves the list that was just removed.
                            this.clientsById.removeAt(i);
                            i--;
                            break;
                        }
                    }
                }
            }
        }
        synchronized (this.records) {
            Iterator<Map.Entry<NotificationKey, AltNotificationRecord>> entries = this.records.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<NotificationKey, AltNotificationRecord> entry = entries.next();
                NotificationKey key = entry.getKey();
                AltNotificationRecord r = entry.getValue();
                if (userId == key.userId && TextUtils.equals(pkg, key.packageName)) {
                    // When the cache is in use, these records are cancelled there in a single call
                    // after the loop, not one at a time.
                    if (!SandboxConfig.useNotificationCache) {
                        this.notificationManager.cancel(r.tag, r.id);
                    }
                    entries.remove();
                }
            }
        }
        if (SandboxConfig.useNotificationCache) {
            this.notifier.cancelNotifications(userId, pkg);
        }
    }

    private void cancelUnreferenced(int userId, String pkg) {
        // Snapshot of the ids that still have clients, across all users and packages. Taking it
        // first lets the records pass hold only the records lock.
        HashSet<Integer> ids = new HashSet<Integer>();
        synchronized (this.clientsById) {
            for (int i = 0; i < this.clientsById.size(); i++) {
                ids.add(this.clientsById.keyAt(i));
            }
        }
        synchronized (this.records) {
            Iterator<Map.Entry<NotificationKey, AltNotificationRecord>> it = this.records.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<NotificationKey, AltNotificationRecord> entry = it.next();
                NotificationKey key = entry.getKey();
                AltNotificationRecord r = entry.getValue();
                // For example, if this package has records with ids 1 and 2 and clientsById holds
                // only 2, only record 1 is cancelled and removed.
                if (userId == key.userId && TextUtils.equals(pkg, key.packageName) && !ids.contains(r.id)) {
                    if (SandboxConfig.useNotificationCache) {
                        this.notifier.cancelNotification(userId, pkg, key.notificationId, key.tag);
                    } else {
                        this.notificationManager.cancel(r.tag, r.id);
                    }
                    it.remove();
                }
            }
        }
    }

    /**
     * Gets or creates the record for the key, attaches a client entry, adjusts the flags and
     * posts. A new untagged key gets the next counter id and a null tag; a new tagged key keeps
     * the caller's id and gets a tag from buildTag. So two different untagged keys posted first
     * get ids 1 and 2, and posting the same key again reuses its record.
     */
    public AltNotificationRecord postRecord(int userId, String pkg, int id, String tag, Notification notification, ComponentName component, IBinder client) {
        AltNotificationRecord r;
        NotificationKey key = new NotificationKey(userId, pkg, id, tag);
        synchronized (this.records) {
            r = this.records.get(key);
            if (r == null) {
                if (tag == null) {
                    int i = this.nextId + 1;
                    this.nextId = i;
                    r = new AltNotificationRecord(i, tag);
                } else {
                    r = new AltNotificationRecord(id, buildTag(pkg, tag, id));
                }
                this.records.put(key, r);
            }
        }
        // A null notification only makes sure the record exists. No client is added and nothing is
        // posted.
        if (notification != null) {
            synchronized (this.clientsById) {
                // Without a component, a client entry is only appended to an existing list; a new
                // list is never created.
                if (component == null) {
                    int ix = this.clientsById.indexOfKey(r.id);
                    if (ix >= 0) {
                        this.clientsById.valueAt(ix).add(new ClientRecord(userId, component, client));
                    }
                } else {
                    int ix2 = this.clientsById.indexOfKey(r.id);
                    if (ix2 >= 0) {
                        this.clientsById.valueAt(ix2).add(new ClientRecord(userId, component, client));
                    } else {
                        ArrayList<ClientRecord> clients = new ArrayList<ClientRecord>();
                        clients.add(new ClientRecord(userId, component, client));
                        // Takes again the monitor that is already held, which is reentrant and
                        // changes nothing.
                        synchronized (this.clientsById) {
                            this.clientsById.put(r.id, clients);
                        }
                    }
                }
            }
            if (component != null) {
                // Sets FLAG_ONGOING_EVENT (2) and FLAG_FOREGROUND_SERVICE (64) and clears
                // FLAG_AUTO_CANCEL (16), since -17 is ~16. For example, flags 16 become 66.
                notification.flags = (notification.flags | 2 | 64) & -17;
            }
            try {
                if (SandboxConfig.useNotificationCache) {
                    this.notifier.addNotification(new AltStatusBarNotification(this, this.context, userId, pkg, id, tag, notification));
                } else if (component != null) {
                    // On the system path the foreground bit set above is cleared again while
                    // ongoing stays, so 66 becomes 2. The notification is posted with r.id alone,
                    // and a post without a component is not sent on this path.
                    notification.flags = (notification.flags & -65) | 2;
                    this.notificationManager.notify(r.id, notification);
                }
            } catch (Exception e) {
            }
        }
        return r;
    }

    /**
     * Removes every client list that has an entry with this exact binder instance, compared by
     * reference. It then cancels and drops the records that carry those ids.
     */
    public void cancelForBinder(IBinder client) {
        HashSet<Integer> ids = new HashSet<Integer>();
        synchronized (this.clientsById) {
            for (int i = 0; i < this.clientsById.size(); i++) {
                ArrayList<ClientRecord> clients = this.clientsById.valueAt(i);
                if (clients != null && clients.size() > 0) {
                    Iterator<ClientRecord> it = clients.iterator();
                    while (it.hasNext()) {
                        if (it.next().binder == client) {
                            ids.add(this.clientsById.keyAt(i));
                            this.clientsById.removeAt(i);
                            i--;
                            break;
                        }
                    }
                }
            }
        }
        synchronized (this.records) {
            Iterator<Map.Entry<NotificationKey, AltNotificationRecord>> it = this.records.entrySet().iterator();
            while (it.hasNext() && ids.size() != 0) {
                Map.Entry<NotificationKey, AltNotificationRecord> entry = it.next();
                NotificationKey key = entry.getKey();
                AltNotificationRecord r = entry.getValue();
                // ids.remove uses up each id, so at most one record is cancelled per id, and the
                // loop ends once no ids are left.
                if (ids.remove(r.id)) {
                    if (SandboxConfig.useNotificationCache) {
                        this.notifier.cancelNotification(key.userId, key.packageName, key.notificationId, key.tag);
                    } else {
                        this.notificationManager.cancel(r.tag, r.id);
                    }
                    it.remove();
                }
            }
        }
    }

    /**
     * Equality and hashCode use only userId and component; the binder is ignored.
     */
    private static class ClientRecord {
        public ComponentName component;
        public IBinder binder;
        public int userId;

        public ClientRecord(int userId, ComponentName component, IBinder client) {
            this.userId = userId;
            this.component = component;
            this.binder = client;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ClientRecord that = (ClientRecord) o;
            if (this.userId != that.userId) {
                return false;
            }
            if (this.component.equals(that.component)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // For example, user 2 gives 62 plus the component's hash.
            return (this.userId * 31) + this.component.hashCode();
        }
    }
}
