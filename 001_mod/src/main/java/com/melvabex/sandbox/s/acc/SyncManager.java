/*
 * Runs sync adapters and content observers for apps inside the sandbox, in place of the platform
 * content service. Sync requests arriving through the binder methods are stored as per-user
 * records, written to a parcel file, and drained one at a time by runPendingSyncs on a dedicated
 * handler thread. Each run becomes an ActiveSync that binds the adapter's service, starts the sync
 * and ends on a result, binder death, cancel, disconnect or a 30-minute timeout. Adapters come
 * from sync-adapter meta-data of services found on the host and through the sandbox package
 * service, and package events rebuild those maps and prune records left without an adapter.
 * Content observers live in an ObserverTree keyed by URI authority and path segments, which
 * dispatchChange walks to notify them, and init() must run after construction to load state and
 * register listeners.
 */
package com.melvabex.sandbox.s.acc;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.ISyncStatusObserver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.PeriodicSync;
import android.content.ServiceConnection;
import android.content.SyncAdapterType;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.IContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import com.melvabex.sandbox.r.android.content.SyncAdapterTypeNMR1;
import com.melvabex.sandbox.r.android.os.UserHandle;
import com.melvabex.sandbox.r.com.android.internal.R_ALT;

import com.melvabex.sandbox.s.acc.AltSyncRecord.PeriodicSyncConfig;
import com.melvabex.sandbox.s.acc.AltSyncRecord.SyncExtras;
import com.melvabex.sandbox.s.acc.AltSyncRecord.SyncRecordKey;
import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mod.loader.hook.AltAccountManagerService;
import mod.loader.hook.AndroidVersions;
import mod.loader.hook.BinderWrapper;
import mod.loader.hook.DefaultResourceProvider;
import mod.loader.hook.ObserverCallback;
import mod.loader.hook.ResourceProvider;
import mod.loader.hook.ServiceResourceLoader;
import mod.loader.hook.SyncQueryListener;
import mod.loader.hook.SyncStatusListener;
import mod.loader.hook.VirtualPackageManager;

import org.xmlpull.v1.XmlPullParser;

/**
 * Binder service for the sandbox's content API; the same instance is registered in init() as the
 * package listener, package observer and content-service listener.
 */
public class SyncManager extends AltContentService.Stub implements SyncStatusListener, ObserverCallback, SyncQueryListener {

    /**
     * Pairs a parsed sync-adapter declaration with the service that implements it; instances are
     * stored under the key accountType/authority.
     */
    private static class AdapterInfo {
        public ServiceInfo serviceInfo;
        public SyncAdapterType syncAdapterType;

        public AdapterInfo(SyncAdapterType adapterType, ServiceInfo svcInfo) {
            syncAdapterType = adapterType;
            serviceInfo = svcInfo;
        }
    }

    /**
     * One running sync, acting as the sync context handed to the adapter, the connection that
     * binds the adapter service and the death recipient for its binder. Every terminal event posts
     * message 5, or timeout message 4, to the sync handler, so teardown always happens on the
     * handler thread through onTimeout.
     */
    private class ActiveSync extends ISyncContext.Stub implements ServiceConnection, IBinder.DeathRecipient {
        public int userId;
        public AdapterInfo adapterInfo;
        /**
         * Set while a service binding may be registered, so close() unbinds at most once.
         */
        public boolean bound;
        public ISyncAdapter adapter;
        public Account account;
        /**
         * True while a death link to the adapter binder may be in place; close() only tries to
         * unlink in that case.
         */
        public boolean heartbeatRegistered;
        public Bundle extras;
        public PowerManager.WakeLock wakeLock;
        public SyncInfo syncInfo;
        /**
         * Null until the adapter reports through onFinished; onTimeout uses this to tell a normal
         * finish from a cancel or timeout.
         */
        public SyncResult syncResult;

        public ActiveSync(int u_id, AdapterInfo adapterRegistry, Account acc, Bundle ext) {
            userId = u_id;
            adapterInfo = adapterRegistry;
            account = acc;
            extras = ext;
            bound = false;
            heartbeatRegistered = false;

            // SyncInfo is built through the reflected constructor with authority id 0 and a start
            // time from elapsedRealtime, so its start time is on the boot clock rather than
            // wall-clock time.
            syncInfo = com.melvabex.sandbox.r.android.content.SyncInfo.ctor.newInstance(Integer.valueOf(0),
                    account, adapterInfo.syncAdapterType.authority, Long.valueOf(SystemClock.elapsedRealtime()));

            Context context = getContext(SyncManager.this);
            PowerManager pmanager = (PowerManager) context.getSystemService("power");
            // The tag has the form userId/accountType/accountName/authority, for example
            // 0/com.example/demo/com.example.provider, so each partial wake lock names the sync it
            // keeps alive.
            String wakeLockName = getWakeLockName(u_id, account, adapterInfo.syncAdapterType.authority);
            wakeLock = pmanager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockName);
        }
        /**
         * Does not stop anything directly; message 5 makes the handler call onTimeout, which asks
         * the adapter to cancel when no result has come in yet.
         */
        public void cancel() {
            getSyncHandler(SyncManager.this).sendMessage(getSyncHandler(SyncManager.this).obtainMessage(5, this));
        }

        /**
         * Undoes bindAdapter and startSync: drops the death link, unbinds, then releases the wake
         * lock. Each step is guarded separately so a failure in one still lets the following steps
         * run.
         */
        public void close() {
            if (heartbeatRegistered) {
                try {
                    adapter.asBinder().unlinkToDeath(this, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                heartbeatRegistered = false;
            }

            if (bound) {
                bound = false;

                // unbindService throws IllegalArgumentException when the connection is not
                // registered, for example after a failed bind; that case is ignored.
                try {
                    Context context = getContext(SyncManager.this);
                    context.unbindService(this);
                } catch (IllegalArgumentException ex) {
                }
            }

            // release() throws when the lock is not held, as when acquire failed in bindAdapter;
            // the exception is only logged.
            try {
                wakeLock.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Shared end path for timeout, cancel, death, disconnect and normal finish. A null
         * syncResult means the adapter never reported, so it is asked to cancel; if the adapter
         * was never connected that call throws and the exception is ignored. Teardown then runs
         * and active-state observers of the user are told.
         */
        public void onTimeout() {
            if (syncResult == null) {
                try {
                    adapter.cancelSync(this);
                } catch (Exception ex) {
                }
            }
            finishSync();
            notifyStatusChanged(SyncManager.this, userId, ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
        }

        @Override
        public void binderDied() {
            getSyncHandler(SyncManager.this).sendMessage(getSyncHandler(SyncManager.this).obtainMessage(5, this));
        }

        @Override
        public void onServiceConnected(ComponentName cname, IBinder service) {
            try {
                bound = true;
                BinderWrapper wrapper = BinderWrapper.BinderWrapperHolder.asInterface(service);
                adapter = ISyncAdapter.Stub.asInterface(wrapper.getBinder());
                getSyncHandler(SyncManager.this).obtainMessage(2, this).sendToTarget();
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName cname) {
            getSyncHandler(SyncManager.this).sendMessage(getSyncHandler(SyncManager.this).obtainMessage(5, this));
        }

        @Override
        public void onFinished(SyncResult res) {
            syncResult = res;
            getSyncHandler(SyncManager.this).sendMessage(getSyncHandler(SyncManager.this).obtainMessage(5, this));
        }

        @Override
        public void sendHeartbeat() {
        }

        /**
         * Tears down, then removes this sync from activeSyncs, which frees the single sync slot.
         * The pending timeout message is dropped, and message 1 makes runPendingSyncs look for the
         * next due sync.
         */
        public void finishSync() {
            close();
            synchronized (getActiveSyncs(SyncManager.this)) {
                getActiveSyncs(SyncManager.this).remove(this);
            }

            getSyncHandler(SyncManager.this).removeMessages(4, this);
            getSyncHandler(SyncManager.this).sendEmptyMessage(1);
        }

        public void startSync() {
            try {
                // Timeout message 4 after 30 * 60 * 1000 = 1,800,000 ms. It is posted before
                // calling the adapter so a hung adapter is still torn down, and finishSync removes
                // it if the sync ends sooner.
                getSyncHandler(SyncManager.this).sendMessageDelayed(getSyncHandler(SyncManager.this).obtainMessage(4, this), 30 * 60 * 1000);

                // The flag is set before linking so close() attempts an unlink even if linkToDeath
                // threw; any exception here ends the sync at once through finishSync.
                heartbeatRegistered = true;
                adapter.asBinder().linkToDeath(this, 0);
                adapter.startSync(this, adapterInfo.syncAdapterType.authority, account, extras);
            } catch (Exception ex) {
                ex.printStackTrace();
                finishSync();
            }
        }

        /**
         * Starts a run: reports active status, holds a partial wake lock and binds the adapter's
         * service explicitly by component through the content service under the sandbox user id.
         * Returns false when binding fails, and the caller must then call finishSync to release
         * the wake lock and slot.
         */
        public boolean bindAdapter() {
            notifyStatusChanged(SyncManager.this, userId, ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
            try {
                wakeLock.acquire();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Intent intent = new Intent("android.content.SyncAdapter");
            intent.setComponent(new ComponentName(adapterInfo.serviceInfo.packageName, adapterInfo.serviceInfo.name));
            // Marked bound before the call so close() unbinds even if the connection callback
            // already ran; reset below when binding failed.
            bound = true;

            boolean result = false;
            try {
                result = getContentService(SyncManager.this).bindServiceInternal(userId, adapterInfo.serviceInfo, intent, this, Context.BIND_AUTO_CREATE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!result) {
                bound = false;
                new StringBuilder().append(" Contentservice bindService to ").append(intent.getComponent()).append(" failed");
            }

            return result;
        }
    }

    /**
     * Runs on the SyncManager handler thread. Message 1 looks for the next sync and 2 starts a
     * connected one; msg.obj is the ActiveSync for 2 to 5 and null for 1.
     */
    private class SyncHandler extends Handler {
        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ActiveSync activeSync = (ActiveSync)msg.obj;

            switch (msg.what) {
                case 1:
                    // false lets runPendingSyncs return early when another message 1 is still
                    // queued.
                    runPendingSyncsFrom(SyncManager.this, false);
                    break;
                case 3:
                // 4 is the timeout posted by startSync and 5 is posted on cancel, finish, death or
                // disconnect; all end the sync the same way.
                case 4:
                case 5:
                    activeSync.onTimeout();
                    break;
                case 2:
                    activeSync.startSync();
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Trie of content observers: the root has an empty segment, its children are URI authorities
     * and deeper levels are path segments. Registration and lookup walk it with an index into the
     * URI, and the service methods do all access while holding the root tree's monitor.
     */
    public static final class ObserverTree {
        private ArrayList<ObserverTree> children;
        private ArrayList<ObserverEntry> entries;
        private String segment;

        /**
         * One registration at a node. It links itself to the observer's binder so a dead client is
         * removed from this node and its subtree under the owner lock.
         */
        private class ObserverEntry implements IBinder.DeathRecipient {
            private final int callingUid;
            public final IContentObserver observer;
            public final boolean notifyForDescendants;
            private final Object owner;
            public final int pid;
            public final int userId;

            public ObserverEntry(IContentObserver obs, boolean notify, Object so, int u_id, int pid_, int call_uid) {
                owner = so;
                observer = obs;
                userId = u_id;
                pid = pid_;
                callingUid = call_uid;
                notifyForDescendants = notify;
                try {
                    // If the binder is already dead, linkToDeath throws and removal runs right
                    // away.
                    observer.asBinder().linkToDeath(this, 0);
                } catch (RemoteException ex) {
                    binderDied();
                }
            }

            @Override
            public void binderDied() {
                // owner is the root tree passed at registration, the same monitor the service
                // methods lock, so this removal does not run during a walk.
                synchronized (owner) {
                    removeObserver(observer);
                }
            }
        }

        public ObserverTree(String name) {
            children = new ArrayList<ObserverTree>();
            entries = new ArrayList<ObserverEntry>();
            segment = name;
        }

        private void addObserver(Uri uri, int idx, IContentObserver observer, boolean notify, Object observersock, int u_id, int pid, int call_uid) {
            int countSeg = countSegments(uri);
            if (idx == countSeg) {
                entries.add(new ObserverEntry(observer, notify, observersock, u_id, pid, call_uid));
                return;
            }

            String segment = getSegment(uri, idx);
            if (segment == null) {
                throw new IllegalArgumentException("Invalid Uri (" + uri + ") used for observer");
            }

            // An existing child with the same segment is reused, so equal URIs share one node;
            // otherwise a new child is created.
            for (int i = 0, size = children.size(); i < size; i++) {
                ObserverTree tree = children.get(i);
                if (tree.segment.equals(segment)) {
                    tree.addObserver(uri, idx + 1, observer, notify, observersock, u_id, pid, call_uid);
                    return;
                }
            }

            ObserverTree ovt = new ObserverTree(segment);
            children.add(ovt);
            ovt.addObserver(uri, idx + 1, observer, notify, observersock, u_id, pid, call_uid);
        }

        /**
         * Adds an ObserverCall for each matching entry of this node. exact is true at or past the
         * changed URI's own node and false at its ancestors, where only entries registered with
         * notifyForDescendants are called. The caller's own observer, compared by binder, is left
         * out unless notifySelf is true.
         */
        private void collectMatching(boolean exact, IContentObserver observer, boolean notifySelf, int flags, int userId, ArrayList<ObserverCall> list) {
            int size = entries.size();
            // A null observer gives a null binder, which matches no entry, so no entry is treated
            // as the caller's own.
            IBinder someBinder = observer == null ? null : observer.asBinder();
            for (int i = 0; i < size; i++) {
                ObserverEntry entry = entries.get(i);
                boolean isSelf = entry.observer.asBinder() == someBinder;

                if (isSelf && !notifySelf) {
                    continue;
                }
                // A value of -1 on either side skips this filter; otherwise the two ids must be
                // equal.
                if (userId != -1 && entry.callingUid != -1 && userId != entry.callingUid) {
                    continue;
                }
                if (exact) {
                    // At an exact match with the NOTIFY_SYNC_TO_NETWORK bit set,
                    // descendant-watching entries are skipped.
                    if ((flags & ContentResolver.NOTIFY_SYNC_TO_NETWORK) != 0 && entry.notifyForDescendants) {
                        continue;
                    }
                } else if (!entry.notifyForDescendants) {
                    continue;
                }

                list.add(new ObserverCall(this, entry.observer, isSelf, entry.userId));
            }
        }

        private int countSegments(Uri uri) {
            if (uri == null) {
                return 0;
            }
            return uri.getPathSegments().size() + 1;
        }

        /**
         * Index 0 is the authority and index n is path segment n-1; a null uri yields null, which
         * addObserver rejects.
         */
        private String getSegment(Uri uri, int idx) {
            if (uri != null) {
                if (idx == 0) {
                    return uri.getAuthority();
                } else {
                    return uri.getPathSegments().get(idx - 1);
                }
            }
            return null;
        }

        /**
         * Removes the observer from this node and every node below it, pruning children that end
         * up empty. At each node only the first entry with the same binder is removed and
         * unlinked. Returns true when this node has neither children nor entries, telling the
         * parent to drop it; the root's own result is ignored, so the root stays.
         */
        public boolean removeObserver(IContentObserver observer) {
            for (int i = 0, size = children.size(); i < size; i++) {
                ObserverTree child = children.get(i);
                if (child.removeObserver(observer)) {
                    // Index and size are stepped back so the child shifted into slot i is not
                    // skipped.
                    children.remove(i);
                    i--;
                    size--;
                }
            }

            IBinder binder = observer.asBinder();
            for (int i = 0, size = entries.size(); i < size; i++) {
                ObserverEntry entry = entries.get(i);
                if (entry.observer.asBinder() == binder) {
                    entries.remove(i);
                    binder.unlinkToDeath(entry, 0);
                    break;
                }
            }

            return children.size() == 0 && entries.size() == 0;
        }

        public void collectObservers(Uri uri, int idx, IContentObserver observer, boolean notifySelf, int flags, int u_id, ArrayList<ObserverCall> observersock) {
            int countSeg = countSegments(uri);
            String someSegment = null;
            if (idx >= countSeg) {
                collectMatching(true, observer, notifySelf, flags, u_id, observersock);
            } else if (idx < countSeg) {
                someSegment = getSegment(uri, idx);
                collectMatching(false, observer, notifySelf, flags, u_id, observersock);
            }

            for (int i = 0, size = children.size(); i < size; i++) {
                ObserverTree tree = children.get(i);
                if (someSegment == null || tree.segment.equals(someSegment)) {
                    tree.collectObservers(uri, idx+1, observer, notifySelf, flags, u_id, observersock);
                    if (someSegment != null) {
                        break;
                    }
                }
            }
        }

        /**
         * Starts the descent at index 0, the authority.
         */
        public void registerObserver(Uri uri, IContentObserver observer, boolean notify, Object observersock, int u_id, int pid, int call_uid) {
            addObserver(uri, 0, observer, notify, observersock, u_id, pid, call_uid);
        }

    }

    /**
     * A callback gathered under the tree lock and run after it is released; owner is the node
     * holding the entry, so a failing observer can be removed from that node.
     */
    public static final class ObserverCall {
        final IContentObserver observer;
        final boolean notifySelf;
        final ObserverTree owner;
        final int userId;

        ObserverCall(ObserverTree owner_, IContentObserver observer_, boolean notify, int u_id) {
            owner = owner_;
            observer = observer_;
            notifySelf = notify;
            userId = u_id;
        }
    }

    /**
     * Syncs currently running, guarded by its own monitor. runPendingSyncs adds only when the list
     * is empty, so it holds at most one entry.
     */
    private List<ActiveSync> activeSyncs;
    private ConnectivityManager connectivityManager;
    private Context context;
    private ObserverTree observerTree = new ObserverTree("");
    /**
     * Every known adapter keyed accountType/authority, fed by both queries; it also serves as the
     * lock for adapter queries and parsing.
     */
    private Map<String, AdapterInfo> adaptersByKey;
    /**
     * Adapters found through the host package manager.
     */
    private Map<String, AdapterInfo> queriedAdapters;
    /**
     * Adapters found through the sandbox package service.
     */
    private Map<String, AdapterInfo> explicitAdapters;
    private SyncHandler syncHandler;
    private HandlerThread syncThread;
    private AltServiceManager contentService;
    private AltAccountManagerService callbackRegistry;
    /**
     * Per-user master sync flag; a missing entry reads as enabled in getMasterSyncAutomatically.
     */
    private SparseArray<Boolean> userSyncEnabled = new SparseArray<Boolean>();
    /**
     * When a network becomes connected, pending syncs get an immediate pass, since runPendingSyncs
     * gives up while offline and arms no timer then.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                ConnectivityManager connectivityManager = getConnectivityManager(SyncManager.this);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    runPendingSyncsFrom(SyncManager.this, true);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Sync records per user id, each map keyed by account and authority; guarded by its own
     * monitor and persisted by saveSyncRecords.
     */
    private SparseArray<Map<SyncRecordKey, AltSyncRecord>> syncRecords;
    /**
     * Per-user status observers, each with the observer-type mask it wants.
     */
    private SparseArray<Map<ISyncStatusObserver, Integer>> statusObservers;
    private SandboxPackageService packageService;

    /**
     * Starts the sync handler thread and registers the connectivity receiver; adapters and records
     * are loaded later by init().
     */
    public SyncManager(Context ctx, AltServiceManager csvc, SandboxPackageService pmsvc, AltAccountManagerService asvc) {
        context = ctx;
        contentService = csvc;
        packageService = pmsvc;
        callbackRegistry = asvc;
        connectivityManager = (ConnectivityManager) ctx.getSystemService("connectivity");
        syncRecords = new SparseArray<Map<SyncRecordKey, AltSyncRecord>>();
        adaptersByKey = new HashMap<String, AdapterInfo>();
        queriedAdapters = new HashMap<String, AdapterInfo>();
        explicitAdapters = new HashMap<String, AdapterInfo>();
        activeSyncs = new ArrayList<ActiveSync>();
        statusObservers = new SparseArray<Map<ISyncStatusObserver, Integer>>();
        syncThread = new HandlerThread("SyncManager");
        syncThread.start();
        syncHandler = new SyncHandler(syncThread.getLooper());

        // Newer platforms require an export flag for runtime receivers; this one is registered as
        // not exported.
        if (AndroidVersions.requiresReceiverFlags()) {
            ctx.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    /**
     * These static accessors let the inner classes reach the outer instance's fields and methods.
     */
    private static List getActiveSyncs(SyncManager manager) {
        return manager.activeSyncs;
    }

    private static AltServiceManager getContentService(SyncManager manager) {
        return manager.contentService;
    }

    private static ConnectivityManager getConnectivityManager(SyncManager manager) {
        return manager.connectivityManager;
    }

    private static Context getContext(SyncManager manager) {
        return manager.context;
    }

    private static SyncHandler getSyncHandler(SyncManager manager) {
        return manager.syncHandler;
    }

    private static void notifyStatusChanged(SyncManager manager, int u_id, int flags) {
        manager.notifyStatusObservers(u_id, flags);
    }

    private static void runPendingSyncsFrom(SyncManager manager, boolean flag) {
        manager.runPendingSyncs(flag);
    }

    private static String getWakeLockName(int uid, Account account, String authority) {
        return buildWakeLockTag(uid, account, authority);
    }

    /**
     * Calls each observer of the user whose mask shares a bit with flags; a mask of
     * SETTINGS|ACTIVE is called for either kind. An observer whose call throws RemoteException is
     * dropped through the iterator during the loop.
     */
    private void notifyStatusObservers(int uid, int flags) {
        synchronized (statusObservers) {
            Map<ISyncStatusObserver, Integer> obsmap = statusObservers.get(uid);
            if (obsmap != null) {
                Iterator<Map.Entry<ISyncStatusObserver, Integer>> iterator = obsmap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<ISyncStatusObserver, Integer> entry = iterator.next();
                    if ((entry.getValue() & flags) != 0) {
                        try {
                            entry.getKey().onStatusChanged(flags);
                        } catch (RemoteException ex) {
                            ex.printStackTrace();
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches on user, account, authority and extras as compared by AltSyncRecord.bundlesEqual;
     * the period argument takes no part. Callers hold the activeSyncs lock.
     */
    private List<ActiveSync> findActiveSyncs(int uid, Account account, String authority, Bundle extras, long period) {
        List<ActiveSync> syncsock = new ArrayList<ActiveSync>();
        for (ActiveSync activeSync : activeSyncs) {
            if (activeSync.userId == uid && activeSync.account.equals(account)
                    && activeSync.adapterInfo.syncAdapterType.authority.equals(authority)
                    && AltSyncRecord.bundlesEqual(activeSync.extras, extras, false)) {
                syncsock.add(activeSync);
            }
        }
        return syncsock;
    }

    /**
     * Rebuilds explicitAdapters from services answering the SyncAdapter action in the sandbox
     * package service. The whole map is cleared first, so a call for one package leaves only that
     * package's entries there while adaptersByKey keeps the rest. For a named package nothing is
     * queried when isPackageCompatible returns true; otherwise the query is limited to that
     * package.
     */
    private void queryExplicitAdapters(String packageName) {
        synchronized (adaptersByKey) {
            explicitAdapters.clear();
            Intent intent = new Intent("android.content.SyncAdapter");
            if (!TextUtils.isEmpty(packageName)) {
                if (!packageService.isPackageCompatible(packageName)) {
                    intent.setPackage(packageName);
                } else {
                    return;
                }
            }
            List<ResolveInfo> paramResolveInfos = packageService.queryIntentServices(-1, null, intent, null, PackageManager.GET_META_DATA);
            parseAdapterServices(paramResolveInfos, explicitAdapters, new ServiceResourceLoader());
        }
    }

    /**
     * Full rebuild: host adapters are parsed first and sandbox ones second, so a sandbox adapter
     * with the same key replaces the host entry in adaptersByKey.
     */
    private void resetAdapters() {
        adaptersByKey.clear();
        queryAdapters(null);
        queryExplicitAdapters(null);
    }

    /**
     * Reads each service's android.content.SyncAdapter meta-data, expects a sync-adapter root
     * element and stores the parsed type in both the given map and adaptersByKey under
     * accountType/authority. Services without meta-data, with another root tag, or lacking
     * authority or account type are skipped. A failing service is logged and the rest still parse;
     * a later service with the same key overwrites an earlier one.
     */
    private void parseAdapterServices(List<ResolveInfo> adapters, Map<String, AdapterInfo> adaptersock, ResourceProvider loader) {
        synchronized (adaptersByKey) {
            if (adapters != null) {
                for (ResolveInfo r : adapters) {
                    try {
                        XmlPullParser parser = loader.loadXmlMetaData(context, r.serviceInfo, "android.content.SyncAdapter");
                        if (parser == null) {
                            continue;
                        }
                        AttributeSet attrs = Xml.asAttributeSet(parser);
                        int type;
                        // Skips prolog and whitespace events until the first start tag or the end
                        // of the document.
                        while (true) {
                            type = parser.next();
                            if (type == XmlPullParser.END_DOCUMENT || type == XmlPullParser.START_TAG) {
                                break;
                            }
                        }
                        if (!"sync-adapter".equals(parser.getName())) {
                            continue;
                        }

                        Resources res = loader.getResourcesForApplication(context, r.serviceInfo.applicationInfo);
                        SyncAdapterType adapterType = parseSyncAdapterType(res, r.serviceInfo.packageName, attrs);
                        if (adapterType == null) {
                            continue;
                        }

                        adaptersock.put(adapterType.accountType + "/" + adapterType.authority, new AdapterInfo(adapterType, r.serviceInfo));
                        adaptersByKey.put(adapterType.accountType + "/" + adapterType.authority, new AdapterInfo(adapterType, r.serviceInfo));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Replaces syncRecords with the file contents. Layout: an int version that is read and
     * ignored, an int record count, then for each record an int master flag followed by the record
     * itself. A short read returns with nothing loaded; a parse failure is swallowed and keeps the
     * records read before it.
     */
    private void loadSyncRecords() {
        syncRecords.clear();
        File dataFile = VirtualPackageManager.getDataFile("syncmanager.ini");
        if (!dataFile.exists()) {
            return;
        }

        Parcel reader = Parcel.obtain();
        try {
            FileInputStream fis = new FileInputStream(dataFile);
            // The whole file goes into one buffer in a single read; a read shorter than the file
            // length is treated as unusable.
            int length = (int)dataFile.length();
            byte[] bytes = new byte[length];
            int datalen;
            try {
                datalen = fis.read(bytes);
            } finally {
                fis.close();
            }
            if (datalen != length) {
                return;
            }

            reader.unmarshall(bytes, 0, length);
            reader.setDataPosition(0);
            reader.readInt();
            int recordCount = reader.readInt();

            for (int i = 0; i < recordCount; i++) {
                // The master flag is restored from the user's first record, as saveSyncRecords
                // writes it with every record of that user.
                boolean masterSync = reader.readInt() == 1;

                AltSyncRecord syncRecord = new AltSyncRecord(reader);
                // A flag already present in userSyncEnabled is not overwritten by the file.
                if (userSyncEnabled.get(syncRecord.userId) == null) {
                    userSyncEnabled.put(syncRecord.userId, Boolean.valueOf(masterSync));
                }
                Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(syncRecord.userId);
                if (syncMap == null) {
                    syncMap = new HashMap<SyncRecordKey, AltSyncRecord>();
                    syncRecords.put(syncRecord.userId, syncMap);
                }

                syncMap.put(syncRecord.key, syncRecord);
            }
        } catch (Exception ex) {
        } finally {
            reader.recycle();
        }
    }

    /**
     * Rebuilds queriedAdapters from the host package manager, restricted to pkg when it is
     * non-empty. Like queryExplicitAdapters it clears the whole map first; failures are logged.
     */
    private void queryAdapters(String pkg) {
        synchronized (adaptersByKey) {
            queriedAdapters.clear();
            Intent intent = new Intent("android.content.SyncAdapter");
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }

            try {
                List<ResolveInfo> adapters = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
                parseAdapterServices(adapters, queriedAdapters, new DefaultResourceProvider());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the SyncAdapter styleable from the meta-data attributes. Without contentAuthority or
     * accountType the declaration is rejected with null. The four boolean attributes default to
     * true when absent. On N_MR1 and later the reflected constructor also takes the package name,
     * and the typed array is recycled in every case.
     */
    private SyncAdapterType parseSyncAdapterType(Resources res, String pkg, AttributeSet attrs) {
        TypedArray typedarray = res.obtainAttributes(attrs, R_ALT.styleable.SyncAdapter.get());

        try {
            String contentParam = typedarray.getString(R_ALT.styleable.SyncAdapter_contentAuthority.get());
            String accountParam = typedarray.getString(R_ALT.styleable.SyncAdapter_accountType.get());
            if (contentParam == null || accountParam == null) {
                return null;
            }

            boolean userVisibleParam = typedarray.getBoolean(R_ALT.styleable.SyncAdapter_userVisible.get(), true);
            boolean supportsUploadingParam = typedarray.getBoolean(R_ALT.styleable.SyncAdapter_supportsUploading.get(), true);
            boolean alwaysSyncableParam = typedarray.getBoolean(R_ALT.styleable.SyncAdapter_isAlwaysSyncable.get(), true);
            boolean allowParallelSyncsParam = typedarray.getBoolean(R_ALT.styleable.SyncAdapter_allowParallelSyncs.get(), true);
            String settingsActivityParam = typedarray.getString(R_ALT.styleable.SyncAdapter_settingsActivity.get());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                return SyncAdapterTypeNMR1.ctor.newInstance(contentParam, accountParam,
                        userVisibleParam, supportsUploadingParam,
                        alwaysSyncableParam, allowParallelSyncsParam,
                        settingsActivityParam, pkg);
            } else {
                return com.melvabex.sandbox.r.android.content.SyncAdapterType.ctor.newInstance(contentParam, accountParam,
                        userVisibleParam, supportsUploadingParam,
                        alwaysSyncableParam, allowParallelSyncsParam,
                        settingsActivityParam);
            }
        } finally {
            typedarray.recycle();
        }
    }

    /**
     * Drops pkg's adapters from adaptersByKey and explicitAdapters; queriedAdapters is left as it
     * is.
     */
    private void removeAdaptersForPackage(String pkg) {
        synchronized (adaptersByKey) {
            Iterator<AdapterInfo> iterator = adaptersByKey.values().iterator();

            while (iterator.hasNext()) {
                AdapterInfo adapterInfo = iterator.next();
                if (!adapterInfo.serviceInfo.packageName.equals(pkg)) {
                    continue;
                }

                iterator.remove();
            }
        }

        synchronized (explicitAdapters) {
            Iterator<AdapterInfo> iterator = explicitAdapters.values().iterator();
            while (iterator.hasNext()) {
                AdapterInfo adapterInfo = iterator.next();
                if (!adapterInfo.serviceInfo.packageName.equals(pkg)) {
                    continue;
                }

                iterator.remove();
            }
        }
    }

    /**
     * Drops pkg's adapters from adaptersByKey and queriedAdapters; explicitAdapters is left as it
     * is, and the callers prune sync records afterwards.
     */
    private void removeAdaptersAndSyncs(String pkg) {
        synchronized (adaptersByKey) {
            Iterator<AdapterInfo> iterator = adaptersByKey.values().iterator();

            while (iterator.hasNext()) {
                AdapterInfo adapterInfo = iterator.next();
                if (!adapterInfo.serviceInfo.packageName.equals(pkg)) {
                    continue;
                }

                iterator.remove();
            }
        }

        synchronized (queriedAdapters) {
            Iterator<AdapterInfo> iterator = queriedAdapters.values().iterator();

            while (iterator.hasNext()) {
                AdapterInfo adapterInfo = iterator.next();
                if (!adapterInfo.serviceInfo.packageName.equals(pkg)) {
                    continue;
                }

                iterator.remove();
            }
        }
    }

    /**
     * Writes the whole state, all users flattened into one list, in the format loadSyncRecords
     * reads. Write failures are logged and not rethrown.
     */
    private void saveSyncRecords() {
        File dataFile = VirtualPackageManager.getDataFile("syncmanager.ini");
        Parcel writer = Parcel.obtain();
        try {
            // Version 1 is written first; loadSyncRecords reads this int and skips it.
            int version = 1;
            writer.writeInt(version);
            List<AltSyncRecord> recordList = new ArrayList<AltSyncRecord>();

            // Records of all users are gathered so a single count can precede them; with two
            // records for user 0 and one for user 10 the count is 3.
            for (int i = 0; i < syncRecords.size(); i++) {
                Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.valueAt(i);
                if (syncMap != null) {
                    Collection<AltSyncRecord> col = syncMap.values();
                    recordList.addAll(col);
                }
            }

            writer.writeInt(recordList.size());
            for (int i = 0; i < recordList.size(); i++) {
                AltSyncRecord syncRecord = recordList.get(i);
                // Each record carries its user's master flag, which is how the flag is persisted;
                // a user with no records has nowhere to store it.
                int masterSyncAutomatically = getMasterSyncAutomatically(syncRecord.userId) ? 1 : 0;
                writer.writeInt(masterSyncAutomatically);
                syncRecord.writeToParcel(writer, 0);
            }

            // The file is overwritten with the whole marshalled parcel in one write.
            FileOutputStream fos = new FileOutputStream(dataFile);
            try {
                fos.write(writer.marshall());
            } finally {
                fos.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            writer.recycle();
        }
    }

    // Starts the first due sync found; otherwise re-arms the timer for the next periodic sync.
    private void runPendingSyncs(boolean immediate) {
        // immediate=false is the timer and follow-up path, which returns when another message 1 is
        // already queued. immediate=true comes from explicit requests and connectivity and drops
        // any queued timer, since this pass re-arms it.
        SyncHandler handler = syncHandler;
        if (!immediate) {
            if (!handler.hasMessages(1)) {
            } else {
                return;
            }
        } else {
            handler.removeMessages(1);

        }

        // Wall-clock time, the same clock as lastSuccessTime and the periodic run times.
        long currTime = System.currentTimeMillis();
        synchronized (activeSyncs) {
            // Only one sync runs at a time; finishSync posts message 1 to come back here.
            if (activeSyncs.size() > 0) {
                return;
            }
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Offline: no timer is re-armed, and the connectivity receiver starts the next pass.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return;
        }

        syncHandler.removeMessages(1);
        // Only packages listed as persistent for a user have that user's records considered.
        SparseArray<Set<String>> persistentPackages = contentService.copyPersistentPackages();

        synchronized (syncRecords) {
            // Checked again under syncRecords, since only code holding that lock adds an
            // ActiveSync.
            synchronized (activeSyncs) {
                if (activeSyncs.size() > 0) {
                    return;
                }
            }
            // Five minutes in ms, used both as the longest wait before the next pass and as the
            // least gap between automatic syncs of one record.
            long minSyncInterval = 300000L;
            long nextTime = minSyncInterval;
            int targetUserId = 0;
            AdapterInfo adapterInfo = null;
            AltSyncRecord.SyncExtras extras = null;
            AltSyncRecord syncRecord = null;

            label: for (int i = 0; i < persistentPackages.size(); i++) {
                int userId = persistentPackages.keyAt(i);
                Set<String> persistentPkgSet = persistentPackages.valueAt(i);
                // Master sync off skips a user only on timer passes; immediate passes still serve
                // that user's requests.
                if (!immediate && !getMasterSyncAutomatically(userId)) {
                    continue;
                }

                Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(userId);
                if (syncMap == null) {
                    continue;
                }

                for (AltSyncRecord record : syncMap.values()) {
                    SyncRecordKey key = record.key;

                    String hashKey = key.account.type + "/" + key.authority;
                    AdapterInfo info = adaptersByKey.get(hashKey);
                    // A record is skipped when no adapter is registered for accountType/authority
                    // or its package is not persistent for this user.
                    if (info == null || !persistentPkgSet.contains(info.serviceInfo.packageName)) {
                        continue;
                    }

                    AltSyncRecord.SyncExtras dueExtras = null;
                    // Queued one-shot requests come first, oldest first, and the chosen entry is
                    // removed from the queue here.
                    if (record.pendingExtras.size() > 0) {
                        dueExtras = record.pendingExtras.remove(0);
                    } else {
                        // With nothing queued, the first periodic config whose nextRunTime has
                        // passed is taken and advanced. Configs not yet due shrink nextTime: if
                        // the earliest is 120,000 ms away, the timer below fires in 2 minutes
                        // instead of 5.
                        for (Map.Entry<AltSyncRecord.SyncExtras, AltSyncRecord.PeriodicSyncConfig> entry : record.periodicSyncs.entrySet()) {
                            AltSyncRecord.PeriodicSyncConfig syncConfig = entry.getValue();
                            long nextRunTime = syncConfig.nextRunTime;
                            if (nextRunTime <= currTime) {
                                dueExtras = entry.getKey();
                                syncConfig.advanceNextRun();
                                break;
                            }

                            if (nextRunTime - currTime < nextTime) {
                                long delay = nextRunTime - currTime;
                                if (delay <= 0) {
                                    delay = syncConfig.pollFrequency;
                                }
                                nextTime = delay;
                            }
                        }

                        // No queued or due periodic request: an automatic sync with empty extras
                        // is still made when the adapter is always syncable or the record is
                        // marked syncable, and the last run began more than five minutes ago.
                        if (dueExtras == null) {
                            if (!(info.syncAdapterType.isAlwaysSyncable() || record.syncable > 0)
                                    || (record.lastSuccessTime + minSyncInterval) >= currTime) {
                                continue;
                            }
                            dueExtras = new AltSyncRecord.SyncExtras(new Bundle());
                        }
                    }

                    // The first qualifying record wins and the search stops across all users.
                    adapterInfo = info;
                    extras = dueExtras;
                    syncRecord = record;
                    targetUserId = userId;
                    break label;
                }
            }

            if (syncRecord != null && extras != null && adapterInfo != null) {
                // lastSuccessTime is set when the sync starts, so the five-minute gap counts from
                // the start of the last run.
                syncRecord.lastSuccessTime = currTime;
                // Saved before binding so the dequeued request and the advanced periodic time are
                // on disk.
                saveSyncRecords();
                ActiveSync activeSync = new ActiveSync(targetUserId, adapterInfo, syncRecord.key.account, extras.bundle);
                synchronized (activeSyncs) {
                    activeSyncs.add(activeSync);
                }

                // A failed bind is torn down at once; finishSync posts message 1 so the next
                // record gets a turn.
                if (!activeSync.bindAdapter()) {
                    activeSync.finishSync();
                }
                return;
            }

            // Nothing to run: a single timer is re-armed for nextTime, at most five minutes.
            syncHandler.removeMessages(1);
            SyncHandler delayedHandler = syncHandler;
            Message message = delayedHandler.obtainMessage(1);
            delayedHandler.sendMessageDelayed(message, nextTime);
        }
    }

    /**
     * Allows a sync only when an adapter is registered for account.type/authority and its package
     * is installed for the user.
     */
    private boolean isSyncAllowed(int u_id, Account account, String authority) {
        AdapterInfo adapterInfo;
        synchronized (adaptersByKey) {
            String regKey = account.type + "/" + authority;
            adapterInfo = adaptersByKey.get(regKey);
        }
        if (adapterInfo == null) {
            return false;
        }

        if (packageService.isPackageInstalled(u_id, adapterInfo.serviceInfo.packageName)) {
            return true;
        }
        return false;
    }

    private static String buildWakeLockTag(int u_id, Account account, String authority) {
        String accountName = account.name;
        String accountType = account.type;
        return u_id + "/" + accountType + "/" + accountName + "/" + authority;
    }

    /**
     * Lists the record's periodic configs as PeriodicSync objects with their stored pollFrequency;
     * an unknown user or record gives an empty list.
     */
    @Override
    public List<PeriodicSync> getPeriodicSyncs(int u_id, Account account, String authority) {
        List<PeriodicSync> periodicSyncList = new ArrayList<PeriodicSync>();
        SyncRecordKey syncRecordKey = new SyncRecordKey(account, authority);
        synchronized (syncRecords) {
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap != null) {
                AltSyncRecord syncRecord = syncMap.get(syncRecordKey);
                if (syncRecord != null) {
                    Set<Map.Entry<AltSyncRecord.SyncExtras, AltSyncRecord.PeriodicSyncConfig>> periodicSettingSet = syncRecord.periodicSyncs.entrySet();

                    Iterator<Map.Entry<AltSyncRecord.SyncExtras, AltSyncRecord.PeriodicSyncConfig>> iterator = periodicSettingSet.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<AltSyncRecord.SyncExtras, AltSyncRecord.PeriodicSyncConfig> entry = iterator.next();
                        AltSyncRecord.SyncExtras syncExtras = entry.getKey();
                        AltSyncRecord.PeriodicSyncConfig config = entry.getValue();
                        periodicSyncList.add(new PeriodicSync(account, authority, syncExtras.bundle, config.pollFrequency));
                    }
                }
            }

            return periodicSyncList;
        }
    }

    /**
     * -1 when the user or record is unknown, otherwise the stored value, which setIsSyncable keeps
     * between -1 and 1.
     */
    @Override
    public int getIsSyncable(int u_id, Account account, String authority) {
        int syncable = -1;
        SyncRecordKey syncRecordKey = new SyncRecordKey(account, authority);

        synchronized (syncRecords) {
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap != null) {
                AltSyncRecord syncRecord = syncMap.get(syncRecordKey);
                if (syncRecord != null) {
                    syncable = syncRecord.syncable;
                }
            }
            return syncable;
        }
    }

    /**
     * Must run once after construction: adapters and saved records are loaded before the listeners
     * are registered, so the first package or content callback finds the state in place.
     */
    public void init() {
        resetAdapters();
        loadSyncRecords();
        packageService.registerPackageListener(this);
        packageService.registerPackageObserver(this);
        contentService.addListener(this);
    }

    /**
     * Packages of every registered adapter for the authority; u_id is not consulted, and a package
     * with several account types appears once per type.
     */
    @Override
    public String[] getSyncAdapterPackagesForAuthority(int u_id, String authority) {
        synchronized (adaptersByKey) {
            List<String> list = new ArrayList<String>();

            Collection<AdapterInfo> col = adaptersByKey.values();
            for (AdapterInfo adapterInfo : col) {
                if (adapterInfo != null && adapterInfo.syncAdapterType.authority.equals(authority)) {
                    list.add(adapterInfo.serviceInfo.packageName);
                }
            }
            String[] retArray = new String[list.size()];
            list.toArray(retArray);
            return retArray;
        }
    }

    @Override
    public void onPackageAdded(String pkg) {
        queryAdapters(pkg);
    }

    @Override
    public void requestSync(int u_id, SyncRequest request) {
        Account account = com.melvabex.sandbox.r.android.content.SyncRequest.mAccountToSync.get(request);
        String authority = com.melvabex.sandbox.r.android.content.SyncRequest.mAuthority.get(request);
        Bundle bundle = com.melvabex.sandbox.r.android.content.SyncRequest.mExtras.get(request);
        boolean periodicSync = com.melvabex.sandbox.r.android.content.SyncRequest.mIsPeriodic.get(request);
        long period = com.melvabex.sandbox.r.android.content.SyncRequest.mSyncRunTimeSecs.get(request);

        if (!isSyncAllowed(u_id, account, authority)) {
            return;
        }

        SyncRecordKey key = new SyncRecordKey(account, authority);
        SyncExtras extras = new SyncExtras(bundle);
        PeriodicSyncConfig periodicSyncConfig = periodicSync ? new PeriodicSyncConfig(period) : null;
        // Read before taking the lock; getIsSyncable takes the same monitor itself.
        int syncable = getIsSyncable(u_id, account, authority);

        synchronized (syncRecords) {
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap == null) {
                syncMap = new HashMap<SyncRecordKey, AltSyncRecord>();
                syncRecords.put(u_id, syncMap);
            }

            AltSyncRecord syncRecord = syncMap.get(key);
            if (syncRecord == null) {
                syncRecord = new AltSyncRecord(u_id, account, authority);
                syncMap.put(key, syncRecord);
            }

            // A negative value means the syncable state was never set, including when no record
            // exists yet, so one initialize sync is queued ahead of the request.
            if (syncable < 0) {
                Bundle extras_ = new Bundle();
                extras_.putBoolean("initialize", true);
                // The initialize request is queued at most once, compared through SyncExtras
                // equality.
                if (!syncRecord.pendingExtras.contains(new SyncExtras(extras_))) {
                    SyncExtras extras_2 = new SyncExtras(extras_);
                    syncRecord.pendingExtras.add(extras_2);
                }
            }

            if (periodicSync) {
                syncRecord.periodicSyncs.put(extras, periodicSyncConfig);
            } else {
                syncRecord.pendingExtras.add(extras);
            }

            saveSyncRecords();
            runPendingSyncs(true);
        }
    }

    @Override
    public void notifyChange(Uri uri, boolean notify, IContentObserver observer, int u_id) throws RemoteException {
        if (observer == null || uri == null) {
            throw new IllegalArgumentException("You must pass a valid uri and observer");
        }

        int uid = Binder.getCallingUid();
        int pid = Binder.getCallingPid();
        synchronized (observerTree) {
            ObserverTree ovt = observerTree;
            ovt.registerObserver(uri, observer, notify, ovt, uid, pid, u_id);
        }
    }

    @Override
    public void startSync(int u_id, Account account, String authority, Bundle extras) {
        SyncRecordKey key = new SyncRecordKey(account, authority);
        SyncExtras syncExtras = new SyncExtras(extras);
        int syncable = getIsSyncable(u_id, account, authority);

        if (!isSyncAllowed(u_id, account, authority)) {
            return;
        }

        synchronized (syncRecords) {
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap == null) {
                syncMap = new HashMap<SyncRecordKey, AltSyncRecord>();
                syncRecords.put(u_id, syncMap);
            }

            AltSyncRecord syncRecord = syncMap.get(key);
            if (syncRecord == null) {
                syncRecord = new AltSyncRecord(u_id, account, authority);
                syncMap.put(key, syncRecord);
            }

            if (syncable < 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("initialize", true);
                if (!syncRecord.pendingExtras.contains(new SyncExtras(bundle))) {
                    SyncExtras syncExtras_ = new SyncExtras(bundle);
                    syncRecord.pendingExtras.add(syncExtras_);
                }
            }

            syncRecord.pendingExtras.add(syncExtras);
            saveSyncRecords();
            runPendingSyncs(true);
        }
    }

    @Override
    public List<SyncInfo> getPendingSyncs(int u_id) {
        List<SyncInfo> allSyncs = new ArrayList<SyncInfo>();

        synchronized (activeSyncs) {
            for (ActiveSync activeSync : activeSyncs) {
                if (activeSync.userId == u_id) {
                    allSyncs.add(activeSync.syncInfo);
                }
            }
        }

        List<SyncInfo> currentSyncs = ContentResolver.getCurrentSyncs();
        if (currentSyncs != null) {
            allSyncs.addAll(currentSyncs);
        }

        return allSyncs;
    }

    @Override
    public boolean getSyncAutomatically(int u_id, Account account, String authority) {
        SyncRecordKey key = new SyncRecordKey(account, authority);
        if (!isSyncAllowed(u_id, account, authority)) {
            return false;
        }

        synchronized (syncRecords) {
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap == null) {
                return false;
            }

            AltSyncRecord syncRecord = syncMap.get(key);
            if (syncRecord == null) {
                return false;
            }

            return syncRecord.syncAutomatically;
        }
    }

    @Override
    public void setMasterSyncAutomatically(int u_id, boolean flag) {
        userSyncEnabled.put(u_id, Boolean.valueOf(flag));
        if (flag) {
            runPendingSyncs(false);
        }

        saveSyncRecords();
        notifyStatusObservers(u_id, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
    }

    @Override
    public void addPeriodicSync(int u_id, Account account, String authority, Bundle extras, long pollFrequency) {
        SyncRecordKey key = new SyncRecordKey(account, authority);
        if (!isSyncAllowed(u_id, account, authority)) {
            return;
        }

        synchronized (syncRecords) {
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap == null) {
                syncMap = new HashMap<SyncRecordKey, AltSyncRecord>();
                syncRecords.put(u_id, syncMap);
            }

            AltSyncRecord syncRecord = syncMap.get(key);
            if (syncRecord == null) {
                syncRecord = new AltSyncRecord(u_id, account, authority);
                syncMap.put(key, syncRecord);
            }

            long window = 60L;
            if (pollFrequency < window) {
                pollFrequency = window;
            }

            SyncExtras syncExtras = new SyncExtras(extras);
            PeriodicSyncConfig config = syncRecord.periodicSyncs.get(syncExtras);
            if (config != null) {
                config.pollFrequency = pollFrequency;
            } else {
                PeriodicSyncConfig newConfig = new PeriodicSyncConfig(pollFrequency);
                syncRecord.periodicSyncs.put(syncExtras, newConfig);
            }

            syncRecord.syncAutomatically = true;
            saveSyncRecords();
            runPendingSyncs(true);
        }
    }

    @Override
    public void cancelSync(int u_id, Account account, String authority) {
        SyncRecordKey key = new SyncRecordKey(account, authority);
        if (!isSyncAllowed(u_id, account, authority)) {
            return;
        }

        synchronized (activeSyncs) {
            // Null extras are passed, so bundlesEqual decides which running syncs match.
            List<ActiveSync> active = findActiveSyncs(u_id, account, authority, null, -1);
            if (active != null) {
                for (ActiveSync activeSync : active) {
                    activeSync.cancel();
                }
            }
        }

        synchronized (syncRecords) {
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap == null) {
                return;
            }

            AltSyncRecord syncRecord = syncMap.get(key);
            if (syncRecord == null) {
                return;
            }

            syncRecord.periodicSyncs.clear();
            syncRecord.pendingExtras.clear();
            saveSyncRecords();
            runPendingSyncs(false);
        }
    }

    @Override
    public void cancelRequest(int u_id, SyncRequest request) {
        Account account = com.melvabex.sandbox.r.android.content.SyncRequest.mAccountToSync.get(request);
        String authority = com.melvabex.sandbox.r.android.content.SyncRequest.mAuthority.get(request);
        Bundle extras = com.melvabex.sandbox.r.android.content.SyncRequest.mExtras.get(request);
        boolean periodic = com.melvabex.sandbox.r.android.content.SyncRequest.mIsPeriodic.get(request);
        long syncTime = com.melvabex.sandbox.r.android.content.SyncRequest.mSyncRunTimeSecs.get(request);

        if (!isSyncAllowed(u_id, account, authority)) {
            return;
        }

        boolean found = false;
        synchronized (activeSyncs) {
            // findActiveSyncs always returns a list, possibly empty, so found becomes true on this
            // path.
            List<ActiveSync> active = findActiveSyncs(u_id, account, authority, extras, periodic ? syncTime : -1);
            if (active != null) {
                for (ActiveSync activeSync : active) {
                    activeSync.cancel();
                }
                found = true;
            }
        }

        SyncRecordKey key = new SyncRecordKey(account, authority);
        synchronized (syncRecords) {
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap != null) {
                AltSyncRecord syncRecord = syncMap.get(key);
                if (syncRecord == null) {
                    return;
                }

                SyncExtras syncExtras = new SyncExtras(extras);
                if (periodic) {
                    PeriodicSyncConfig config = syncRecord.periodicSyncs.get(syncExtras);
                    if (config != null && config.pollFrequency == syncTime) {
                        found |=  syncRecord.periodicSyncs.remove(syncExtras) != null ;
                    }
                } else {
                    found |=  syncRecord.pendingExtras.remove(syncExtras);
                }
                if (found) {
                    saveSyncRecords();
                    runPendingSyncs(false);
                }
            }
        }
    }

    @Override
    public boolean getMasterSyncAutomatically(int u_id) {
        Boolean masterSyncAutomatically = userSyncEnabled.get(u_id);
        return masterSyncAutomatically == null || masterSyncAutomatically;
    }

    @Override
    public void setIsSyncable(int u_id, Account account, String authority, int syncable) {
        SyncRecordKey key = new SyncRecordKey(account, authority);
        synchronized (syncRecords) {
            if (syncable > 1) {
                syncable = 1;
            } else if (syncable < -1) {
                syncable = -1;
            }

            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap == null) {
                syncMap = new HashMap<SyncRecordKey, AltSyncRecord>();
                syncRecords.put(u_id, syncMap);
            }

            AltSyncRecord syncRecord = syncMap.get(key);
            if (syncRecord == null) {
                syncRecord = new AltSyncRecord(u_id, account, authority);
                syncMap.put(key, syncRecord);
            }

            syncRecord.syncable = syncable;
            syncRecord.syncAutomatically = syncable == 1;
            saveSyncRecords();
            runPendingSyncs(true);
        }

        notifyStatusObservers(u_id, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
    }

    @Override
    public void onPackageStoppedAsUser(int u_id, String pkg) {
        synchronized (syncRecords) {
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            boolean needSave = false;
            if (syncMap != null) {
                Iterator<AltSyncRecord> iterator = syncMap.values().iterator();

                while (iterator.hasNext()) {
                    AltSyncRecord syncRecord = iterator.next();
                    if (syncRecord.userId != u_id) {
                        continue;
                    }
                    AdapterInfo adapterInfo = null;
                    synchronized (adaptersByKey) {
                        String regId = syncRecord.key.account.type + "/" + syncRecord.key.authority;
                        adapterInfo = adaptersByKey.get(regId);
                    }

                    // A null adapterInfo means no adapter is registered for the record, which also
                    // removes it.
                    if (adapterInfo != null && !adapterInfo.serviceInfo.packageName.equals(pkg)) {
                        continue;
                    }

                    iterator.remove();
                    needSave = true;
                }
            }
            if (needSave) {
                saveSyncRecords();
            }
        }
    }

    @Override
    public void removeStatusChangeListener(int u_id, int flags, ISyncStatusObserver callback) {
        if (callback == null) {
            return;
        }

        synchronized (statusObservers) {
            Map<ISyncStatusObserver, Integer> obsmap = statusObservers.get(u_id);
            if (obsmap == null) {
                obsmap = new HashMap<ISyncStatusObserver, Integer>();
                statusObservers.put(u_id, obsmap);
            }

            obsmap.put(callback, flags);
        }
    }

    @Override
    public void addStatusChangeListener(int u_id, ISyncStatusObserver callback) {
        if (callback == null) {
            return;
        }

        synchronized (statusObservers) {
            Map<ISyncStatusObserver, Integer> obsmap = statusObservers.get(u_id);
            if (obsmap != null) {
                obsmap.remove(callback);
            }
        }
    }

    @Override
    public void onPackageStartedAsUser(int userId, String pkg) {
    }

    @Override
    public void onPackageStarted(int userId, String pkg) {
    }

    @Override
    public void onUserAdded(int userId) {
    }

    @Override
    public void onPackageStopped(int userId, String pkg) {
    }

    @Override
    public void onPackageAddedAsUser(int userId, String pkg, boolean replacing) {
        if (replacing) {
            queryExplicitAdapters(pkg);
        }
    }

    @Override
    public void onUserRemoved(int userId) {
        synchronized (syncRecords) {
            syncRecords.remove(userId);
            saveSyncRecords();
        }
    }

    @Override
    public void onPackageStarted(String pkg) {
        removeAdaptersAndSyncs(pkg);
        queryAdapters(pkg);
        synchronized (syncRecords) {
            boolean needSave = false;
            for (int i = 0; i < syncRecords.size(); i++) {
                Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.valueAt(i);
                if (syncMap != null) {
                    Iterator<AltSyncRecord> iterator = syncMap.values().iterator();

                    while (iterator.hasNext()) {
                        AltSyncRecord syncRecord = iterator.next();
                        AdapterInfo adapterInfo = null;
                        synchronized (adaptersByKey) {
                            String key = syncRecord.key.account.type + "/" + syncRecord.key.authority;
                            adapterInfo = adaptersByKey.get(key);
                        }

                        if (adapterInfo == null) {
                            iterator.remove();
                            needSave = true;
                        }
                    }
                }
            }

            if (needSave) {
                saveSyncRecords();
            }
        }
    }

    @Override
    public void onPackageStopped(String pkg) {
        removeAdaptersAndSyncs(pkg);

        synchronized (syncRecords) {
            boolean needSave = false;
            for (int i = 0; i < syncRecords.size(); i++) {
                Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.valueAt(i);
                if (syncMap != null) {
                    Iterator<AltSyncRecord> iterator = syncMap.values().iterator();

                    while (iterator.hasNext()) {
                        AltSyncRecord syncRecord = iterator.next();
                        AdapterInfo adapterInfo = null;
                        synchronized (adaptersByKey) {
                            String key = syncRecord.key.account.type + "/" + syncRecord.key.authority;
                            adapterInfo = adaptersByKey.get(key);
                        }

                        if (adapterInfo != null && !adapterInfo.serviceInfo.packageName.equals(pkg)) {
                            continue;
                        }

                        iterator.remove();
                        needSave = true;
                    }
                }
            }

            if (needSave) {
                saveSyncRecords();
            }
        }
    }

    @Override
    public void onPackageReplaced(String pkg) {
        removeAdaptersForPackage(pkg);
        queryExplicitAdapters(pkg);
        synchronized (syncRecords) {
            boolean needSave = false;
            for (int i = 0; i < syncRecords.size(); i++) {
                Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.valueAt(i);
                if (syncMap != null) {
                    Iterator<AltSyncRecord> iterator = syncMap.values().iterator();

                    while (iterator.hasNext()) {
                        AltSyncRecord syncRecord = iterator.next();
                        AdapterInfo adapterInfo = null;
                        synchronized (adaptersByKey) {
                            String key = syncRecord.key.account.type + "/" + syncRecord.key.authority;
                            adapterInfo = adaptersByKey.get(key);
                        }

                        if (adapterInfo == null) {
                            iterator.remove();
                            needSave = true;
                        }
                    }

                }
            }

            if (needSave) {
                saveSyncRecords();
            }
        }
    }

    @Override
    public void onPackageRemoved(String pkg, boolean replacing) {
        removeAdaptersForPackage(pkg);
        queryAdapters(pkg);
        if (!replacing) {
            synchronized (syncRecords) {
                boolean needSave = false;
                for (int i = 0; i < syncRecords.size(); i++) {
                    Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.valueAt(i);
                    if (syncMap != null) {
                        Iterator<AltSyncRecord> iterator = syncMap.values().iterator();

                        while (iterator.hasNext()) {
                            AltSyncRecord syncRecord = iterator.next();
                            AdapterInfo adapterInfo = null;
                            synchronized (adaptersByKey) {
                                String key = syncRecord.key.account.type + "/" + syncRecord.key.authority;
                                adapterInfo = adaptersByKey.get(key);
                            }

                            if (adapterInfo != null && !adapterInfo.serviceInfo.packageName.equals(pkg)) {
                                continue;
                            }

                            iterator.remove();
                            needSave = true;
                        }

                    }
                }

                if (needSave) {
                    saveSyncRecords();
                }
            }
        }

    }

    @Override
    public void onPackageRemovedAsUser(int userId, String pkg, boolean replacing) {
        if (replacing) {
            removeAdaptersForPackage(pkg);
        }

        synchronized (syncRecords) {
            boolean needSave = false;
            for (int i = 0; i < syncRecords.size(); i++) {
                Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.valueAt(i);
                if (syncMap == null) {
                    continue;
                }

                Iterator<AltSyncRecord> iterator = syncMap.values().iterator();

                while (iterator.hasNext()) {
                    AltSyncRecord syncRecord = iterator.next();
                    AdapterInfo adapterInfo = null;
                    synchronized (adaptersByKey) {
                        String key = syncRecord.key.account.type + "/" + syncRecord.key.authority;
                        adapterInfo = adaptersByKey.get(key);
                    }

                    if (adapterInfo != null && !adapterInfo.serviceInfo.packageName.equals(pkg)) {
                        continue;
                    }

                    iterator.remove();
                    needSave = true;
                }
            }

            if (needSave) {
                saveSyncRecords();
            }
        }

    }

    @Override
    public void setSyncAutomatically(int u_id, Account account, String authority, boolean sync) {
        SyncRecordKey key = new SyncRecordKey(account, authority);
        if (!isSyncAllowed(u_id, account, authority)) {
            return;
        }

        synchronized (syncRecords) {
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap == null) {
                syncMap = new HashMap<SyncRecordKey, AltSyncRecord>();
                syncRecords.put(u_id, syncMap);
            }

            AltSyncRecord syncRecord = syncMap.get(key);
            if (syncRecord == null) {
                syncRecord = new AltSyncRecord(u_id, account, authority);
                syncMap.put(key, syncRecord);
            }

            syncRecord.syncAutomatically = sync;
            saveSyncRecords();
            runPendingSyncs(false);
        }

        notifyStatusObservers(u_id, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
    }

    @Override
    public boolean isSyncPending(int u_id, Account account, String authority) {
        synchronized(activeSyncs) {
            Iterator<ActiveSync> iterator = activeSyncs.iterator();
            while (iterator.hasNext()) {
                ActiveSync activeSync = iterator.next();
                    if (activeSync.userId == u_id) {
                        if (activeSync.syncInfo.account.equals(account) && activeSync.syncInfo.authority.equals(authority)) {
                            return false;
                        }
                    }
            }
        }

        synchronized (syncRecords) {
            long currTime = System.currentTimeMillis();
            SyncRecordKey syncRecordKey = new SyncRecordKey(account, authority);
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap == null) {
                return false;
            }

            AltSyncRecord syncRecord = syncMap.get(syncRecordKey);
            if (syncRecord == null) {
                return false;
            }

            if (syncRecord.syncable <= 0) {
                return false;
            }

            if (syncRecord.pendingExtras != null && syncRecord.pendingExtras.size() > 0) {
                return true;
            }

            Iterator<PeriodicSyncConfig> iterator = syncRecord.periodicSyncs.values().iterator();
            while (iterator.hasNext()) {
                PeriodicSyncConfig periodicSyncConfig = iterator.next();
                if (periodicSyncConfig.nextRunTime <= currTime) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public boolean isSyncActive(int u_id, Account account, String authority) {
        synchronized(activeSyncs) {
            Iterator<ActiveSync> iterator = activeSyncs.iterator();

            while (iterator.hasNext()) {
                ActiveSync activeSync = iterator.next();
                if (activeSync.userId == u_id && activeSync.syncInfo.account.equals(account) && activeSync.syncInfo.authority.equals(authority)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public void removePeriodicSync(int u_id, Account account, String authority, Bundle extras) {
        SyncRecordKey key = new SyncRecordKey(account, authority);

        synchronized (syncRecords) {
            Map<SyncRecordKey, AltSyncRecord> syncMap = syncRecords.get(u_id);
            if (syncMap == null) {
                return;
            }

            AltSyncRecord syncRecord = syncMap.get(key);
            if (syncRecord == null) {
                return;
            }

            SyncExtras syncExtras = new SyncExtras(extras);
            PeriodicSyncConfig config = syncRecord.periodicSyncs.remove(syncExtras);
            if (config != null) {
                saveSyncRecords();
                runPendingSyncs(false);
            }
        }
    }

    @Override
    public void unregisterContentObserver(IContentObserver observer) throws RemoteException {
        if (observer == null) {
            throw new IllegalArgumentException("You must pass a valid observer");
        }

        synchronized (observerTree) {
            ObserverTree observerTree_ = observerTree;
            observerTree_.removeObserver(observer);
        }
    }

    // Observers whose binder is gone are dropped; older observers without the userId overload are called by reflection.
    @Override
    public void dispatchChange(Uri uri, IContentObserver observer, boolean notify, int u_id, int u_id_) throws RemoteException {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }

        int callingUid = Binder.getCallingUid();
        int callingPid = Binder.getCallingPid();
        int userHandle = UserHandle.getCallingUserId.invoke().intValue();
        // Identity is cleared so observer calls go out as this service; it is restored in finally
        // even if a call throws.
        long identityToken  = Binder.clearCallingIdentity();

        try {
            ArrayList<ObserverCall> calls = new ArrayList<ObserverCall>();

            // Observers are gathered under the tree lock and called after it is released, so the
            // lock is not held during remote calls.
            synchronized (observerTree) {
                ObserverTree observerTree_ = observerTree;
                // The notify argument fills notifySelf, the fourth argument the flags slot and the
                // fifth the user filter.
                observerTree_.collectObservers(uri, 0, observer, notify, u_id, u_id_, calls);
            }

            int size = calls.size();

            for (int i = 0; i < size; i++) {
                try {
                    ObserverCall call = calls.get(i);
                    call.observer.onChange(call.notifySelf, uri, u_id_);
                } catch (RemoteException remoteException) {
                    // Every entry of that node with the same binder is removed; deeper nodes are
                    // not touched here.
                    synchronized (observerTree) {
                        ObserverCall call = calls.get(i);
                        ObserverTree observerTree_ = call.owner;
                        IBinder iBinder = call.observer.asBinder();
                        ArrayList<ObserverTree.ObserverEntry> entries = observerTree_.entries;
                        int arrayLength = entries.size();
                        for (int iterator = 0; iterator < arrayLength; iterator++) {
                            if (entries.get(iterator).observer.asBinder() == iBinder) {
                                entries.remove(iterator);
                                iterator--;
                                arrayLength--;
                            }
                        }
                    }
                } catch (NoSuchMethodError ex) {
                    try {
                        ObserverCall call = calls.get(i);
                        Class serviceClass = call.observer.getClass();
                        Method onChangeMethod = serviceClass.getDeclaredMethod("onChange", boolean.class, Uri.class);
                        if (onChangeMethod != null) {
                            onChangeMethod.setAccessible(true);
                            onChangeMethod.invoke(call.observer, call.notifySelf, uri);
                        }
                    } catch (NoSuchMethodException ex_) {
                        ex_.printStackTrace();
                    } catch (InvocationTargetException ex_) {
                        ex_.printStackTrace();
                    } catch (IllegalAccessException ex_) {
                        ex_.printStackTrace();
                    }
                }
            }

        } finally {
            Binder.restoreCallingIdentity(identityToken);
        }
    }

}
