package com.melvabex.sandbox.s.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.ArgLogger;
import com.melvabex.sandbox.host.SandboxManager.LaunchRecord;
import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.c.client.IAltClient;
import com.melvabex.sandbox.c.client.AltClientInfo;
import com.melvabex.sandbox.p.PluginHelper;
import com.melvabex.sandbox.r.android.app.ContextImpl;
import com.melvabex.sandbox.r.android.app.HWLoadedApk;
import com.melvabex.sandbox.r.android.app.NotificationN;
import com.melvabex.sandbox.r.android.app.PendingIntentJBMR2;
import com.melvabex.sandbox.r.android.rms.resource.ReceiverResourceLP;
import com.melvabex.sandbox.r.android.rms.resource.ReceiverResourceM;
import com.melvabex.sandbox.r.android.rms.resource.ReceiverResourceN;
import com.melvabex.sandbox.r.com.android.internal.os.BinderInternal;
import com.melvabex.sandbox.s.acc.SyncManager;
import com.melvabex.sandbox.s.arm64.AltARM64Helper;
import com.melvabex.sandbox.s.packageinstaller.PackageInstallerService;
import com.melvabex.sandbox.s.parser.AltReceiverInfoCache;
import com.melvabex.sandbox.s.proxy.KeepAliveService;
import com.melvabex.sandbox.s.proxy.ServiceNotificationRemover;
import com.melvabex.sandbox.s.task.AltTaskStack;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mod.loader.hook.AltAccountManagerService;
import mod.loader.hook.AltBridge;
import mod.loader.hook.AndroidVersions;
import mod.loader.hook.CachedPreferences;
import mod.loader.hook.ChooserHelper;
import mod.loader.hook.CrashReportCallback;
import mod.loader.hook.CrashReporter;
import mod.loader.hook.DownloadManager2;
import mod.loader.hook.IntentActionFilter;
import mod.loader.hook.PackageConstants;
import mod.loader.hook.PackageFilters;
import mod.loader.hook.PendingIntentRegistry;
import mod.loader.hook.PersistentProcessManager;
import mod.loader.hook.ProcessController;
import mod.loader.hook.SandboxBootstrap;
import mod.loader.hook.SandboxConfig;
import mod.loader.hook.SandboxHost;
import mod.loader.armv8a.IntentRemapper;
import mod.loader.hook.SandboxPackageManager;
import mod.loader.hook.SettingsCache;
import mod.loader.hook.StringIds;
import mod.loader.hook.SyncQueryListener;
import mod.loader.hook.SystemUtils;
import mod.loader.hook.WhitelistStore;

/**
 * Binder-side implementation of AltActivityManager. Code that reads or changes processesByUser,
 * processesByVpid or persistentPackages mostly does so inside synchronized (processesByUser). Code
 * that touches receiversByUser or whitelistByUser mostly does so inside synchronized
 * (receiversByUser). Where a method takes both, it takes processesByUser first.
 */
public class AltServiceManager extends AltActivityManager.Stub {
    /**
     * Singleton set once by getInstance; isInitialized, startKeepAlive and stopKeepAlive test it
     * for null.
     */
    private static volatile AltServiceManager instance = null;

    /**
     * Shared by every instance and reachable through getBridge; the listener can be installed with
     * setBridgeListener before the manager exists.
     */
    private static AltBridge bridge = new AltBridge();
    private static ConditionVariable ready = new ConditionVariable();

    /**
     * Holds the user id that stopProcesses is tearing down, and -1 otherwise. While it is set,
     * checkPermissionForPackage returns -4 for that user, so no new process is started halfway
     * through the stop.
     */
    private int busyUserId = -1;
    /**
     * Holds the package stopPackage is stopping, and null otherwise. checkPermissionForPackage
     * refuses it with -4 while it is set.
     */
    private String pendingPackage;

    /**
     * Each client is registered with its ProcessRecord as the cookie. When the client's remote
     * binder dies, RemoteCallbackList calls onCallbackDied with that cookie, and the record is
     * cleaned up through handleProcessDied.
     */
    private class CallbackList extends RemoteCallbackList<IAltClient> {
        @Override
        public void onCallbackDied(IAltClient cb, Object cookie) {
            handleProcessDied((ProcessRecord) cookie);
        }
    }

    /**
     * Runs on the main looper and only handles message 1, the idle sweep queued by
     * scheduleIdleCheck and checkIdleProcesses.
     */
    private ServiceHandler mainHandler;
    /**
     * Runs on the BroadcastThread looper. It carries the 9-second broadcast timeouts (message 0,
     * keyed by result token), and it is also the scheduler passed to registerReceiver, so every
     * ReceiverProxy.onReceive runs on that thread.
     */
    private MainHandler handler;
    private Context context;

    private ActivityManager activityManager;

    /**
     * Maps user id to a map from ProcessKey to the live record for that process; the object itself
     * is the main lock for the process tables.
     */
    private final SparseArray<Map<ProcessKey, ProcessRecord>> processesByUser;
    private CallbackList receiverCallbacks;

    /**
     * Per user, the packages whose receivers were registered through the enabled == false path of
     * registerReceivers. Teardown code unregisters receivers only for packages listed here.
     */
    private SparseArray<Set<String>> whitelistByUser;

    /**
     * Live records keyed by vpid. A vpid present here counts as taken in allocateVpid and
     * attachClient; stop and death paths remove the entry.
     */
    private SparseArray<ProcessRecord> processesByVpid;
    /**
     * User id → package → receiver key → proxies registered for that receiver. The key is the
     * receiver class name, prefixed with "!" when one of its filters matches a c2dm action.
     */
    private SparseArray<Map<String, Map<String, List<ReceiverProxy>>>> receiversByUser;

    private BinderRegistry globalConfig;
    private PersistentProcessManager clientLauncher;
    private SandboxPackageService packageManager;
    private NotificationDispatcher notificationManager;
    private AltJobManager jobManager;
    /**
     * Record being launched by startProcess. attachClient fills in client and pid when the new
     * process attaches with the same vpid; null when no launch is in progress.
     */
    private ProcessRecord currentRecord;
    /**
     * Broadcasts handed to a client and not yet finished, keyed by PendingResultInfo.token. They
     * are finished by setReceiverResult, by the MainHandler timeout or by handleProcessDied,
     * whichever removes the entry first.
     */
    private Map<IBinder, PendingResultInfo2> pendingResults;
    private List<SyncQueryListener> listeners;
    /**
     * Unstable provider clients held per vpid by acquireProviderClient and released by
     * releaseProviderClient; this map is not synchronized.
     */
    private Map<Integer, ContentProviderClient> providerClients = new HashMap<>();

    private AltTaskStack taskStack;
    private AltAccountManagerService processLauncher;

    private SyncManager accountService;

    private PendingIntentRegistry pendingIntentRegistry;
    /**
     * Per user, the packages that brought up a process when no other process in that user hosted
     * them (local variables call these sets blacklist). Stop and death paths remove packages from
     * it, and getPersistentPackages and copyPersistentPackages hand out copies.
     */
    private SparseArray<Set<String>> persistentPackages;
    /**
     * Binder tokens bound into each vpid, via bindServiceToken. A vpid with a group stays reserved
     * in allocateVpid even after its ProcessRecord is gone, and is reused for the same user and
     * process name.
     */
    private SparseArray<ProcessGroup> processGroups;
    private SettingsCache providerService;
    private CrashReporter notifyService;
    private ProcessController appRemover;
    private DownloadManager2 eventService;
    private AltPersistentStorage persistentStorage;
    private BadgeListenerRegistry broadcastDispatcher;
    private BadgeManager syncService;

    /**
     * Extra thread that joins this process's binder thread pool through reflection, so more
     * incoming binder calls can be served at once. The constructor starts
     * SandboxConfig.binderThreadCount of them unless lowMemoryMode is on; any failure ends the
     * thread quietly.
     */
    private static class BinderThread extends Thread {
        public BinderThread(int id) {
            super("AltBinder_" + id);
        }

        @Override
        public void run() {
            try {
                BinderInternal.joinThreadPool.invoke();
            } catch (Throwable e) {
                Thread.currentThread().getName();
            }
        }
    }

    /**
     * Hash key for processesByUser. buildProcessKey puts the process name in packageName and the
     * package key in className, so lookups should build keys only through buildProcessKey to keep
     * the field order the same.
     */
    private static class ProcessKey {
        public String packageName;
        public String className;

        public ProcessKey(String pkg, String component) {
            packageName = pkg;
            className = component;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ProcessKey that = (ProcessKey) o;

            if (!packageName.equals(that.packageName)) return false;
            return className.equals(that.className);
        }

        @Override
        public int hashCode() {
            // Combines both fields with the usual 31 multiplier, so two keys that are equal in
            // equals also have equal hashes.
            int result = packageName.hashCode();
            result = 31 * result + className.hashCode();
            return result;
        }
    }

    /**
     * Host-side BroadcastReceiver that stands in for one manifest receiver of one sandboxed
     * package in one user. registerReceivers creates one proxy on the component's private action
     * and one more for each of its intent filters.
     */
    private class ReceiverProxy extends BroadcastReceiver {
        private AltReceiverInfoCache cache;
        private int userId;

        private ReceiverProxy(int u, AltReceiverInfoCache c) {
            userId = u;
            cache = c;
        }

        @Override
        public void onReceive(Context context, Intent i) {
            // Broadcasts sent only to registered receivers would never reach a manifest receiver,
            // so the proxy drops them too.
            if ((i.getFlags() & Intent.FLAG_RECEIVER_REGISTERED_ONLY) != 0) {
                return;
            }
            // Registering a proxy replays the current sticky broadcast for its filter; dropping it
            // keeps every registration from delivering a stale sticky intent to the app.
            if (isInitialStickyBroadcast()) {
                return;
            }

            // A routed intent names its target user, an optional creator package and an optional
            // component; any mismatch with this proxy drops it. For example, a routed intent for
            // user 1 reaching a proxy for user 0 returns here. Unrouted intents pass through as
            // they are.
            IntentRemapper.RoutedIntent routed = IntentRemapper.decodeRoutedIntent(i);
            Intent intent;
            if (routed != null) {
                if (routed.uid != userId) {
                    return;
                }else if (routed.creator != null && !routed.creator.equals(cache.component.getPackageName())) {
                    return;
                }else if (routed.component != null && !routed.component.equals(cache.component)) {
                    return;
                }else{
                    intent = routed.intent;
                }
            } else {
                intent = i;
            }

            if (intent.getAction() != null && IntentActionFilter.isBlocked(intent.getAction())) {
                return;
            }

            // Delivery goes on when isPackageAllowed holds for the user, or when the package is in
            // the persistent set of PackageFilters.
            String packageName = cache.component.getPackageName();
            if (!isPackageAllowed(userId, packageName)) {
                if (!PackageFilters.isPersistentPackage(packageName)) {
                    return;
                }
            }

            // goAsync keeps the host broadcast open while the client handles it. The result is
            // finished later by setReceiverResult, the 9-second timeout or process death; when
            // dispatchReceiver declines, it is finished here right away.
            BroadcastReceiver.PendingResult result = goAsync();
            PendingResultInfo info = new PendingResultInfo(result);
            if (!dispatchReceiver(userId, cache.component, cache.processName, info, intent)) {
                result.finish();
            }
        }
    }

    /**
     * Main-looper handler whose only case, message 1, runs checkIdleProcesses.
     */
    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    checkIdleProcesses();
                    break;
            }
        }
    }

    /**
     * Broadcast-timeout handler: the message object is the result token. If the entry is still in
     * pendingResults it is removed and finished. Because setReceiverResult and handleProcessDied
     * also remove under the same lock, only one of them finishes a given result.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            PendingResultInfo2 info;
            synchronized (pendingResults) {
                info = pendingResults.remove(msg.obj);
            }
            if (info != null) {
                info.pendingInfo.toPendingResult().finish();
            }
        }
    }

    /**
     * State of one sandboxed process. pid is the real pid (0 until attachClient), uid is the
     * sandbox user id, vpid is the slot. marked is set once the record is stopped or dead, and
     * launched once attachApplicationThread runs. packageNames lists every package running in the
     * process. receiverFilters holds dynamic receivers by binder, and binders holds tokens this
     * process bound into other slots.
     */
    public static class ProcessRecord {
        public long lastActiveTime = 0L;
        public boolean marked = false;
        public boolean launched = false;
        public int pid;
        public int uid;
        public int vpid;
        public IAltClient client;
        public Set<String> packageNames;
        public String initPackage;
        public String processName;
        public Map<IBinder, IntentFilter> receiverFilters;
        public Set<IBinder> binders;

        public ProcessRecord(int pid, int uid, int vpid) {
            this.pid = pid;
            this.uid = uid;
            this.vpid = vpid;
            client = null;
            packageNames = new HashSet<>();
            initPackage = null;
            processName = null;
            receiverFilters = new HashMap<>();
            binders = new HashSet<>();
        }

        @Override
        public String toString() {
            return "AltProcessRecord{vuid=" + uid + ", pid=" + pid + ", vpid=" + vpid + ", initPackage='" + initPackage
                    + "', processName='" + processName + "', marked=" + marked + "}";
        }
    }

    /**
     * Reservation of a vpid while binder tokens are bound into it. It copies vpid, user and
     * process name from the first record bound there and outlives that record until removeBinder
     * or removeBinders empties its token set.
     */
    private static class ProcessGroup {
        public int vpid;
        public int uid;
        public String processName;
        public Set<IBinder> binders;

        public ProcessGroup(ProcessRecord record) {
            vpid = record.vpid;
            uid = record.uid;
            processName = record.processName;
            binders = new HashSet<>();
        }
    }

    private AltServiceManager(Context context) {
        // Attaches a client with id -1 for the host process itself before anything else reads the
        // sandbox client state.
        AltClient.create(-1).attachToContext(context);

        // patch whitelist for broadcast receivers
        patchReceiverWhitelist(context);

        // This looper backs MainHandler, every ReceiverProxy callback and the package receivers
        // registered later, so all of them run off the main thread.
        HandlerThread broadcastThread = new HandlerThread("BroadcastThread");
        broadcastThread.start();

        this.context = context;

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        processesByUser = new SparseArray<>();
        receiverCallbacks = new CallbackList();
        processesByVpid = new SparseArray<>();
        receiversByUser = new SparseArray<>();
        whitelistByUser = new SparseArray<>();

        SystemUtils.isSupportedFlag(this.context, true);

        globalConfig = BinderRegistry.getInstance();
        clientLauncher = new PersistentProcessManager(this);

        packageManager = new SandboxPackageService(context, this);
        notificationManager = new NotificationDispatcher(this);
        jobManager = new AltJobManager(this.context);
        currentRecord = null;
        pendingResults = new HashMap<>();

        handler = new MainHandler(broadcastThread.getLooper());
        listeners = new ArrayList<>();
        persistentPackages = new SparseArray<>();
        processGroups = new SparseArray<>();
        providerService = new SettingsCache(this);

        // lowMemoryMode is decided once and persisted. The first run takes it from the sandbox
        // host, if there is one, and stores it; later runs read the stored value even if the host
        // setting changes.
        CachedPreferences prefs = CachedPreferences.getInstance();
        if (prefs.contains("lowMemoryMode")) {
            SandboxConfig.lowMemoryMode = prefs.getBoolean("lowMemoryMode", false);
        } else {
            SandboxHost host = SandboxBootstrap.getSandboxHost();
            if (host != null) {
                SandboxConfig.lowMemoryMode = host.isSandboxEnabled();
            }
            prefs.putBoolean2("lowMemoryMode", SandboxConfig.lowMemoryMode);
        }

        final String session = SandboxConfig.defaultProcessName;
        // Extra binder threads are started only when low-memory mode is off.
        if (!SandboxConfig.lowMemoryMode) {
            for (int i = 0; i < SandboxConfig.binderThreadCount; i++) {
                new BinderThread(i).start();
            }
        }

        taskStack = new AltTaskStack(this);

        processLauncher = new AltAccountManagerService(context, this, packageManager);
        accountService = new SyncManager(context, this, packageManager, processLauncher);
        pendingIntentRegistry = new PendingIntentRegistry();

        mainHandler = new ServiceHandler(Looper.getMainLooper());

        notifyService = CrashReporter.getInstance(this.context);
        notifyService.setService(this);
        appRemover = new ProcessController(this.context);
        eventService = DownloadManager2.getInstance(this);
        persistentStorage = new AltPersistentStorage(globalConfig, this.context);
        PackageInstallerService.getInstance(this.context, packageManager).registerWithServiceManager();
        broadcastDispatcher = new BadgeListenerRegistry(this);
        syncService = new BadgeManager(this);

        // Collaborators are started only after all of them exist, because several were built with
        // references to this manager and to packageManager.
        clientLauncher.initUserManager();

        packageManager.registerReceivers(broadcastThread.getLooper());
        processLauncher.start();
        eventService.init();
        accountService.init();
        syncService.register();

        // In low-memory mode manifest receivers are not restored and no boot broadcast is sent.
        // Otherwise BOOT_COMPLETED goes to each user one second later on the broadcast thread.
        if (!SandboxConfig.lowMemoryMode) {
            restoreReceivers(false);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBootOrConnectivityBroadcast(true);
                }
            }, 1000L);
        }

        // When the "com.mock" package is compatible, killMockProcesses starts com.mock.MockService
        // in every user one second after construction.
        if (packageManager.isPackageCompatible("com.mock")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    killMockProcesses();
                }
            }, 1000L);
        }
    }
    /**
     * Removes the tokens from every group. A group left with no tokens is removed, freeing its
     * vpid; the i-- keeps the index right after removeAt shifts the later entries down.
     */
    private void removeBinders(Collection<IBinder> binders) {
        for (int i = 0; i < processGroups.size(); i++) {
            ProcessGroup pg = processGroups.valueAt(i);
            pg.binders.removeAll(binders);
            if (pg.binders.size() == 0) {
                processGroups.removeAt(i);
                i--;
            }
        }
    }

    /**
     * Uses reflection to add the host package to the receiver whitelist of the receiver-resource
     * object inside the host's LoadedApk. It returns without change when any reflected class,
     * field or object is missing. Which layout is patched depends on SDK level and on which
     * ReceiverResource variant resolves; on the LP variant its config is set to null.
     */
    private void patchReceiverWhitelist(Context context) {
        if (HWLoadedApk.Class == null) {
            return;
        }

        if (HWLoadedApk.mReceiverResource == null) {
            return;
        }

        if (!(context.getApplicationContext() instanceof Application)) {
            return;
        }

        Application application = (Application) context.getApplicationContext();
        Context base = application.getBaseContext();
        Object loadedApk = ContextImpl.mPackageInfo.get(base);
        if (loadedApk == null) {
            return;
        }

        Object receiverResouce = HWLoadedApk.mReceiverResource.get(loadedApk);
        if (receiverResouce == null) {
            return;
        }

        // From O on the whitelist is a map keyed by int. On the N and M variants a new list or
        // array is built with the host package first, followed by the old entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addPackageToWhitelistMap(context, receiverResouce, "mWhiteListMap");
        } else if (ReceiverResourceN.Class != null) {
            if (ReceiverResourceN.Class.isAssignableFrom(receiverResouce.getClass())) {
                List<String> originWhiteList = ReceiverResourceN.mWhiteList.get(receiverResouce);
                List<String> whiteList = new ArrayList<>();
                whiteList.add(context.getPackageName());
                if (originWhiteList != null) {
                    whiteList.addAll(originWhiteList);
                }
                ReceiverResourceN.mWhiteList.set(receiverResouce, whiteList);
            }

        } else if (ReceiverResourceM.Class != null) {
            if (ReceiverResourceM.Class.isAssignableFrom(receiverResouce.getClass())) {
                String[] originWhiteList = ReceiverResourceM.mWhiteList.get(receiverResouce);
                List<String> whiteList = new ArrayList<>();
                whiteList.add(context.getPackageName());
                if (originWhiteList != null) {
                    for (String s : originWhiteList) {
                        whiteList.add(s);
                    }
                }
                ReceiverResourceM.mWhiteList.set(receiverResouce, whiteList.toArray(new String[whiteList.size()]));
            }

        } else if (ReceiverResourceLP.Class != null) {
            ReceiverResourceLP.mResourceConfig.set(receiverResouce, null);
        }
    }

    public static void setBridgeListener(CrashReportCallback listener) {
        bridge.setListener(listener);
    }

    /**
     * Walks up the class chain until a class declares the named field, then adds the host package
     * to the list stored under key 0, creating that list if it is absent. Any reflection failure,
     * including the field never being found, is swallowed and leaves the object as it was.
     */
    @SuppressWarnings("unchecked")
    private void addPackageToWhitelistMap(Context context, Object receiverResouce, String filed) {
        try {
            Field mWhiteListMapField = null;
            for (Class<?> clazz = receiverResouce.getClass(); clazz != java.lang.Object.class; clazz = clazz.getSuperclass()) {
                try {
                    mWhiteListMapField = clazz.getDeclaredField(filed);
                    if (mWhiteListMapField != null) {
                        break;
                    }
                } catch (Exception e) {

                }
            }

            mWhiteListMapField.setAccessible(true);
            Map<Integer, ArrayList<String>> mWhiteListMap = (Map<Integer, ArrayList<String>>) mWhiteListMapField.get(receiverResouce);
            ArrayList<String> list = mWhiteListMap.get(0);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(context.getPackageName());
            mWhiteListMap.put(0, list);
            mWhiteListMapField.set(receiverResouce, mWhiteListMap);
        } catch (Exception e) {

        }
    }

    /**
     * Calls notificationManager.cancelPackage with true for the user and package.
     */
    private void stopPackageReceivers(int userId, String packageName) {
        notificationManager.cancelPackage(userId, packageName, true);
    }

    /**
     * Stops every process in the user that hosts the package. It returns -3 when the user has no
     * processes and 0 otherwise. pendingPackage is set for the whole call, so concurrent
     * checkPermissionForPackage calls get -4 instead of restarting the package.
     */
    private int stopPackage(int userId, String packageName) {
        try {
            pendingPackage = packageName;

            final Set<ProcessRecord> stopping = new HashSet<ProcessRecord>();
            synchronized (processesByUser) {
                synchronized (receiversByUser) {
                    // Receivers are removed only for whitelisted packages, and packages in the
                    // persistent set of PackageFilters keep theirs.
                    if (hasWhitelistedPackage(userId, packageName)) {
                        if (!PackageFilters.isPersistentPackage(packageName)) {
                            unregisterReceivers(userId, packageName, true);
                        }
                    }
                }

                Map<ProcessKey, ProcessRecord> packageProcesses = processesByUser.get(userId);
                if (packageProcesses != null) {
                    // Records are taken out of the callback list, processesByVpid and this map
                    // before the kill, so the death callback that follows finds nothing left to
                    // clean.
                    Iterator<ProcessRecord> iterator = packageProcesses.values().iterator();
                    while (iterator.hasNext()) {
                        ProcessRecord record = iterator.next();
                        if (record.packageNames.contains(packageName)) {
                            receiverCallbacks.unregister(record.client);
                            processesByVpid.remove(record.vpid);

                            record.marked = true;
                            iterator.remove();
                            stopping.add(record);
                        }
                    }

                    Set<String> blacklist = persistentPackages.get(userId);
                    if (blacklist != null) {
                        blacklist.remove(packageName);
                    }
                } else {
                    return -3;
                }

                taskStack.scheduleTaskCleanup();
            }

            // Each client gets one binder call before it is killed; a RemoteException only means
            // that process is already gone.
            for (ProcessRecord record : stopping) {
                try {
                    record.client.getVersion();
                } catch (RemoteException e) {
                    // no callback, no process, killed it
                }
            }

            // Killing removes the vpid's binder group as well, so allocateVpid can hand that slot
            // out again.
            for (ProcessRecord record : stopping) {
                int pid = record.pid;
                Process.killProcess(record.pid);
                processGroups.remove(record.vpid);
            }

            // Notification cleanup and the stopped flag run after the lock is released.
            stopPackageReceivers(userId, packageName);
            packageManager.setPackageFlag(userId, packageName, true);
            return 0;
        } finally {
            pendingPackage = null;
        }
    }

    /**
     * Picks a slot for a new process. If a binder group already reserves a vpid for the same user
     * and process name, and the package is known to packageManager, that vpid is reused. Otherwise
     * the lowest vpid from 0 to 23 with no live record and no group is chosen. For example, with
     * groups on 0 and 2 and a live record on 1, the result is 3. When all 24 are taken it returns
     * -1.
     */
    private int allocateVpid(int userId, String packageName, String processName) {
        BitSet inUseVpids = new BitSet(24);
        inUseVpids.clear();

        AltPackage altPkg = packageManager.getAltPackage(userId, packageName);
        for (int i = 0; i < processGroups.size(); i++) {
            ProcessGroup pg = processGroups.valueAt(i);
            inUseVpids.set(pg.vpid);

            if (pg.uid == userId && TextUtils.equals(pg.processName, processName)) {
                if (altPkg != null) {
                    return pg.vpid;
                }
            }
        }

        for (int i = 0; i < 24; i++) {
            if (processesByVpid.indexOfKey(i) < 0) {
                if (!inUseVpids.get(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Stops all of a user's processes except those hosting a package in whitelist and those whose
     * initPackage is "com.mock". It returns -3 when the user has none and 0 otherwise. busyUserId
     * blocks restarts in this user until the finally block.
     */
    private int stopProcesses(int userId, Set<String> whitelist, boolean excludeSister) {
        try {
            busyUserId = userId;

            Set<ProcessRecord> stopping = new HashSet<ProcessRecord>();
            Set<String> package2s = new HashSet<String>();

            synchronized (processesByUser) {
                Map<ProcessKey, ProcessRecord> packageProcesses = processesByUser.get(userId);
                if (packageProcesses != null) {
                    Iterator<ProcessRecord> iterator = packageProcesses.values().iterator();
                    while (iterator.hasNext()) {
                        ProcessRecord record = iterator.next();

                        // processes holding any package of the whitelist are kept alive
                        boolean keep = false;
                        if (whitelist != null) {
                            for (String packageName : record.packageNames) {
                                if (whitelist.contains(packageName)) {
                                    keep = true;
                                    break;
                                }
                            }
                        }
                        if (keep) {
                            continue;
                        }

                        if (TextUtils.equals(record.initPackage, "com.mock")) {
                            continue;
                        }

                        stopping.add(record);
                        package2s.addAll(record.packageNames);

                        receiverCallbacks.unregister(record.client);
                        processesByVpid.remove(record.vpid);

                        record.marked = true;
                    }

                    // Records are removed after the loop through the values view, which drops
                    // every entry whose value is in stopping without changing the map during
                    // iteration.
                    packageProcesses.values().removeAll(stopping);
                    if (packageProcesses.size() == 0) {
                        processesByUser.remove(userId);
                    }

                    // Stopped packages leave the user's persistent set, and the set is dropped
                    // once it is empty.
                    Set<String> blacklist = persistentPackages.get(userId);
                    if (blacklist != null) {
                        blacklist.removeAll(package2s);
                        if (blacklist.size() == 0) {
                            persistentPackages.remove(userId);
                        }
                    }

                    for (String packageName : package2s) {
                        stopPackageReceivers(userId, packageName);
                    }
                } else {
                    return -3;
                }

                taskStack.scheduleTaskCleanup();
            }

            // Receivers are unregistered outside the processesByUser lock, taking receiversByUser
            // on its own for each package.
            for (String packageName : package2s) {
                synchronized (receiversByUser) {
                    if (hasWhitelistedPackage(userId, packageName)) {
                        if (!PackageFilters.isPersistentPackage(packageName)) {
                            unregisterReceivers(userId, packageName, true);
                        }
                    }
                }
            }

            for (ProcessRecord record : stopping) {
                try {
                    record.client.getVersion();
                } catch (RemoteException e) {
                    // no callback, no process, killed it
                }
            }

            for (ProcessRecord record : stopping) {
                int pid = record.pid;
                Process.killProcess(record.pid);
            }

            // Each stopped package gets the stopped flag and an onPackageStopped call to
            // listeners, after its process is killed.
            for (String packageName : package2s) {
                packageManager.setPackageFlag(userId, packageName, true);
                notifyListeners(userId, packageName, false);
            }

            return 0;
        } finally {
            busyUserId = -1;
        }
    }

    /**
     * Synchronized lazy construction. The application context is kept instead of the argument, so
     * a passed Activity is not retained.
     */
    public static synchronized AltServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new AltServiceManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Drops the package from the user's whitelist, then unregisters and forgets its proxies. With
     * unregisterAll false, entries keyed with "!" (receivers matching a c2dm action) stay
     * registered. Failures from unregisterReceiver, such as a proxy already unregistered, are
     * ignored. Empty package and user maps are pruned.
     */
    private void unregisterReceivers(int userId, String packageName, boolean unregisterAll) {
        Set<String> userPackages = whitelistByUser.get(userId);
        if (userPackages != null) {
            userPackages.remove(packageName);
            if (userPackages.size() == 0) {
                whitelistByUser.remove(userId);
            }
        }

        Map<String, Map<String, List<ReceiverProxy>>> userReceivers = receiversByUser.get(userId);
        if (userReceivers == null) {
            return;
        }

        Map<String, List<ReceiverProxy>> map = userReceivers.get(packageName);
        if (map != null) {

            Iterator<Map.Entry<String, List<ReceiverProxy>>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<ReceiverProxy>> entry = iterator.next();

                if (!unregisterAll) {
                    if (entry.getKey().startsWith("!")) {
                        // skip unregister
                        continue;
                    }
                }

                List<ReceiverProxy> value = entry.getValue();
                for (ReceiverProxy proxy : value) {
                    try {
                        context.unregisterReceiver(proxy);
                    } catch (Exception e) {
                    }
                }

                iterator.remove();
            }

            if (map.size() == 0) {
                userReceivers.remove(packageName);
                if (userReceivers.size() == 0) {
                    receiversByUser.remove(userId);
                }
            }
        }
    }

    /**
     * Stamps the record as active now and makes sure an idle sweep is queued; 86400000 ms is 24
     * hours. An already-queued sweep is left as it is, and checkIdleProcesses reschedules from the
     * oldest stamp.
     */
    private void scheduleIdleCheck(ProcessRecord record) {
        record.lastActiveTime = SystemClock.uptimeMillis();
        if (!mainHandler.hasMessages(1)) {
            mainHandler.sendEmptyMessageDelayed(1, 86400000L);
        }
    }

    /**
     * Starts com.mock.MockService in every user id known to packageManager.
     */
    private void killMockProcesses() {
        int[] users = packageManager.getUserIds();
        for (int user : users) {
            startMockService(user, "com.mock");
        }
    }

    /**
     * Negative values, which are the error codes from checkPermissionForPackage, map to null
     * instead of being looked up.
     */
    private ProcessRecord getProcessByVpid(int vpid) {
        if (vpid < 0) {
            return null;
        }

        return processesByVpid.get(vpid);
    }

    /**
     * Uses the package key from packageManager, or the package name when it has none, so packages
     * sharing a key and process name map to the same record. userId does not affect the key.
     */
    private ProcessKey buildProcessKey(int userId, String packageName, String processName) {
        String component = packageManager.getPackageKey(packageName);
        if (component == null) {
            component = packageName;
        }

        return new ProcessKey(processName, component);
    }

    /**
     * Adds the token to the group for the target's vpid, creating the group from the target record
     * on first use.
     */
    private void addBinderToGroup(IBinder token, ProcessRecord target) {
        ProcessGroup pg = processGroups.get(target.vpid);
        if (pg == null) {
            pg = new ProcessGroup(target);
            processGroups.put(target.vpid, pg);
        }

        pg.binders.add(token);
    }

    /**
     * Matches by binder identity, because each call gets a new proxy object for the same remote
     * binder. Callers hold processesByUser; a null client gives null.
     */
    private ProcessRecord findProcessByBinder(int userId, IAltClient client) {
        if (client == null) {
            return null;
        }

        Map<ProcessKey, ProcessRecord> processes = processesByUser.get(userId);
        if (processes == null) {
            return null;
        }

        for (ProcessRecord record : processes.values()) {
            if (record.client.asBinder() == client.asBinder()) {
                return record;
            }
        }
        return null;
    }

    private ProcessRecord findProcess(int userId, String packageName, String processName) {
        Map<ProcessKey, ProcessRecord> processes = processesByUser.get(userId);
        if (processes == null) {
            return null;
        }

        return processes.get(buildProcessKey(userId, packageName, processName));
    }

    public static AltBridge getBridge() {
        return bridge;
    }

    /**
     * Runs when a client binder dies, through onCallbackDied. It marks the record, removes it from
     * the tables, and clears persistent entries and receivers only for packages that no other live
     * process in the user still hosts. It then marks those packages stopped and finishes any
     * broadcasts still pending for this process and user.
     */
    private void handleProcessDied(ProcessRecord record) {
        if (record == null) {
            return;
        }

        record.marked = true;
        taskStack.scheduleTaskCleanup();

        if (record.client != null) {
            notificationManager.cancelForBinder(record.client.asBinder());
        }

        final Set<String> toClean = new HashSet<String>();
        synchronized (processesByUser) {
            receiverCallbacks.unregister(record.client);
            processesByVpid.remove(record.vpid);

            Map<ProcessKey, ProcessRecord> packageProcesses = processesByUser.get(record.uid);
            if (packageProcesses != null) {
                packageProcesses.remove(buildProcessKey(record.uid, record.initPackage,
                                record.processName));
                if (packageProcesses.size() == 0) {
                    processesByUser.remove(record.uid);
                }
            }

            Set<String> blacklist = persistentPackages.get(record.uid);
            for (String packageName : record.packageNames) {
                // The record has already been removed from processesByUser, so isPackageShared
                // here only sees other processes.
                if (!isPackageShared(record.uid, packageName)) {
                    if (blacklist != null) {
                        blacklist.remove(packageName);
                    }
                    toClean.add(packageName);
                }
            }

            if (record.binders.size() > 0) {
                removeBinders(record.binders);
            }
        }

        for (String packageName : toClean) {
            synchronized (receiversByUser) {
                if (hasWhitelistedPackage(record.uid, packageName)) {
                    if (!PackageFilters.isPersistentPackage(packageName)) {
                        // Passing false keeps the "!" receivers registered, so c2dm-matching
                        // broadcasts can still start the package again.
                        unregisterReceivers(record.uid, packageName, false);
                    }
                }
            }

            packageManager.setPackageFlag(record.uid, packageName, true);
            notifyListeners(record.uid, packageName, false);
        }

        // Pending results are matched by process name and user, not by vpid, and each one's
        // timeout message is cancelled before it is finished.
        synchronized (pendingResults) {
            // 找出所有被dead进程持有的待响应的request, 然后取消之
            Iterator<Map.Entry<IBinder, PendingResultInfo2>> entries = pendingResults.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<IBinder, PendingResultInfo2> e = entries.next();
                PendingResultInfo2 info = e.getValue();
                if (record.processName.equals(info.processName)) {
                    if (record.uid == info.userId) {
                        entries.remove();
                        handler.removeMessages(0, e.getKey());
                        info.pendingInfo.toPendingResult().finish();
                    }
                }
            }
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Forwards INSTALL_REFERRER broadcasts for a component to the bridge before delivery.
     */
    private void notifyInstallReferrer(int userId, ComponentName component, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "com.android.vending.INSTALL_REFERRER")) {
            if (getBridge() != null) {
                getBridge().onInstallReferrer(userId, component, intent);
            }
        }
    }

    /**
     * True when any non-null filter of the receiver matches any action in
     * PackageConstants.c2dmActions. registerReceivers uses this to pick the "!" key and to decide
     * what to register when enabled is true.
     */
    private boolean hasMatchingFilter(AltReceiverInfoCache cache) {
        if (cache.filters == null) {
            return false;
        }
        if (cache.filters.length <= 0) {
            return false;
        }

        for (int i = 0, size = cache.filters.length; i < size; i++) {
            for (String action : PackageConstants.c2dmActions) {
                IntentFilter filter = cache.filters[i];
                if (filter == null) {
                    continue;
                }

                if (filter.matchAction(action)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads the kernel's oom_score_adj for the pid and treats a value of 0 or below as foreground.
     * For example, 0 gives true and 200 gives false. An unreadable file or a parse error gives
     * false.
     */
    private boolean isForegroundOomScore(int pid) {
        boolean foreground = false;
        String filePath = "";
        try {
            filePath = "/proc/"+pid+"/oom_score_adj";
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            String valueStr = reader.readLine();
            reader.close();
            int value = Integer.parseInt(valueStr);
            if(value <= 0){
                foreground = true;
            } 
        } catch (Exception e) {
        }
        
        return foreground;
    }
    
    /**
     * The secure setting holds flattened component names separated by ':'. The result is true if
     * any entry that parses belongs to the host package; an empty or missing setting gives false.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String packageName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(packageName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean hasWhitelistedPackage(int userId, String packageName) {
        Set<String> set = whitelistByUser.get(userId);
        if (set != null) {
            return set.contains(packageName);
        }
        return false;
    }
	
    /**
     * Maps the vpid to its stub process name and kills every running process with that name that
     * has the host's uid. Process.killProcess can only act on the caller's own uid in any case.
     */
    private void killProcessByPackage(int vpid) {
        String pn = IntentRemapper.findProcessName(context, vpid);
        if (pn != null) {
            List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
            if (apps != null) {
                for (ActivityManager.RunningAppProcessInfo app : apps) {
                    if (TextUtils.equals(pn, app.processName)) {
                        if (app.uid == Process.myUid()) {
                            Process.killProcess(app.pid);
                        }
                    }
                }
            }
        }
    }
	
    /**
     * Iterates under the list's monitor, the same one addListener takes, so adding a listener
     * cannot disturb a notification in progress.
     */
    private void notifyListeners(int userId, String packageName, boolean started) {
        if (listeners == null) {
            return;
        }

        synchronized (listeners) {
            for (SyncQueryListener listener : listeners) {
                if (started) {
                    listener.onPackageStarted(userId, packageName);
                } else {
                    listener.onPackageStopped(userId, packageName);
                }
            }
        }
    }

    /**
     * Idle sweep: any record last active at least 24 hours ago, less 3 s of slack, goes through
     * cleanupPackage with shouldRestart true, which only reports onProcessStop to the bridge. The
     * record is then stamped again. Its package is picked from initPackage, then the first package
     * in packageNames, then the process name.
     */
    private void checkIdleProcesses() {
        synchronized (processesByUser) {
            int size = processesByVpid.size();
            // The 3 s slack also catches records that became active up to 3 s after the one the
            // timer was set for, so they are handled in the same pass.
            long timeout = SystemClock.uptimeMillis() - 86400000L + 3000L;
            long earliest = -1L;

            for (int i = 0; i < size; i++) {
                ProcessRecord record = processesByVpid.valueAt(i);
                if (record == null) {
                    continue;
                }

                if (record.lastActiveTime <= timeout) {
                    if (!TextUtils.isEmpty(record.initPackage)) {
                        cleanupPackage(record.uid, record.vpid, record.pid, record.initPackage, true);
                    } else if (record.packageNames != null && record.packageNames.size() > 0) {
                        cleanupPackage(record.uid, record.vpid, record.pid,
                                        record.packageNames.iterator().next(), true);
                    } else {
                        cleanupPackage(record.uid, record.vpid, record.pid, record.processName, true);
                    }

                    record.lastActiveTime = SystemClock.uptimeMillis();
                }

                // Keeps earliest at the smallest lastActiveTime seen. For example, stamps of 1000
                // and 5000 give a next sweep at uptime 1000 + 86400000.
                if (earliest > 0L && earliest < record.lastActiveTime) {
                    continue;
                }
                earliest = record.lastActiveTime;
            }

            if (earliest > 0L) {
                mainHandler.removeMessages(1);
                mainHandler.sendEmptyMessageAtTime(1, earliest + 86400000L);
            }
        }
    }

    /**
     * Checks whether any live record in the user hosts the package. Callers hold processesByUser.
     */
    private boolean isPackageShared(int userId, String packageName) {
        Map<ProcessKey, ProcessRecord> processes = processesByUser.get(userId);
        if (processes != null) {
            for (ProcessRecord record : processes.values()) {
                if (record.packageNames.contains(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Called with processesByUser held. It reserves a vpid and publishes the new record in
     * currentRecord, then checks up to twice that IntentRemapper.isProviderAvailable holds for the
     * vpid and that attachClient has set a client. Between tries it kills orphans and any process
     * holding that vpid's stub name. On success it reports the elapsed milliseconds to the bridge
     * as event 1 and adds the record to all tables. The currentRecord branch of attachClient takes
     * no lock, which lets it finish while this method holds processesByUser.
     */
    private ProcessRecord startProcess(int userId, String packageName, String processName, String hostPkg) {
        int vpid = allocateVpid(userId, packageName, processName);
        if (vpid < 0) {
            return null;
        }

        ProcessRecord record = new ProcessRecord(0, userId, vpid);
        currentRecord = record;
        currentRecord.processName = processName;
        currentRecord.initPackage = packageName;
        currentRecord.packageNames.add(packageName);

        boolean success = false;
        long startAt = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            if (IntentRemapper.isProviderAvailable(context, vpid) && currentRecord.client != null) {
                success = true;
                if (bridge != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("pkg", packageName);
                    params.put("time", (System.currentTimeMillis() - startAt) + "");
                    bridge.reportEvent(1, params);
                }
                break;
            } else {
                NativeUtils.nativeKillOrphans(false);
                killProcessByPackage(vpid);
            }
        }
        if (!success) {
            currentRecord = null;
            return null;
        }

        record = currentRecord;
        currentRecord = null;

        Map<ProcessKey, ProcessRecord> processes = processesByUser.get(userId);
        if (processes == null) {
            processes = new HashMap<>();
            processesByUser.put(userId, processes);
        }

        processes.put(buildProcessKey(userId, packageName, record.processName), record);
        receiverCallbacks.register(record.client, record);
        processesByVpid.put(record.vpid, record);

        scheduleIdleCheck(record);

        return record;
    }

    /**
     * Registers receivers for every installed package the WhitelistStore allows. Unless the GMS
     * mode is default, Google packages are first removed from the list returned by
     * getUserPackageMap. With force false, persistent packages take the enabled == false path
     * (whitelisted, all receivers) and the rest take enabled == true. With force true, only
     * persistent packages are handled, through enabled == true.
     */
    private void restoreReceivers(boolean force) {
        SparseArray<List<String>> userPackages = packageManager.getUserPackageMap();
        WhitelistStore whitelistStore = WhitelistStore.getInstance(context);

        synchronized (receiversByUser) {
            for (int i = 0; i < userPackages.size(); i++) {
                int userId = userPackages.keyAt(i);
                if (PluginHelper.getGMSMode(AltClient.getVuid(), AltClient.getInitPackage())
                        != PluginHelper.GMSMODE.defaultGMS) {
                    userPackages.valueAt(i).removeAll(PackageConstants.allGooglePackages);
                }

                List<String> packages = userPackages.valueAt(i);
                for (String packageName : packages) {
                    if (!whitelistStore.isAllowed(userId, packageName)) {
                        continue;
                    }

                    if (force) {
                        if (!PackageFilters.isPersistentPackage(packageName)) {
                            continue;
                        }
                    } else {
                        if (PackageFilters.isPersistentPackage(packageName)) {
                            registerReceivers(userId, packageName, false);
                            continue;
                        }
                    }

                    registerReceivers(userId, packageName, true);
                }
            }
        }
    }

    /**
     * With enabled false, the package is added to whitelistByUser and all its receivers are
     * registered. With enabled true, only receivers with a c2dm-matching filter are registered. A
     * receiver already present under either key is skipped, so repeat calls do not
     * double-register. Each receiver gets one proxy on the private action
     * "_sandbox_<package>_<class>_" plus one proxy for each non-null filter.
     */
    private void registerReceivers(int userId, String packageName, boolean enabled) {
        if (!enabled) {
            Set<String> set = whitelistByUser.get(userId);
            if (set == null) {
                set = new HashSet<>();
                whitelistByUser.put(userId, set);
            }

            set.add(packageName);
        }

        Map<String, Map<String, List<ReceiverProxy>>> userReceivers = receiversByUser.get(userId);
        if (userReceivers == null) {
            userReceivers = new HashMap<>();
            receiversByUser.put(userId, userReceivers);
        }

        Map<String, List<ReceiverProxy>> map = userReceivers.get(packageName);
        if (map == null) {
            map = new HashMap<>();
            userReceivers.put(packageName, map);
        }

        List<AltReceiverInfoCache> caches = packageManager.getReceiverCaches(userId, packageName);
        if (caches == null) {
            return;
        }

        for (AltReceiverInfoCache cache : caches) {
            // Checks both key forms, because the key depends on whether a c2dm filter matched when
            // the receiver was first registered.
            if (map.containsKey(cache.component.getClassName()) || map.containsKey("!" + cache.component.getClassName())) {
                continue;
            }
            boolean filterValid = hasMatchingFilter(cache);
            if (!filterValid) {
                if (enabled) {
                    continue;
                }
            }

            // For example, a receiver with one filter matching a c2dm action is stored under "!"
            // plus its class name, and unregisterReceivers(…, false) leaves it in place.
            String key = filterValid ? "!" + cache.component.getClassName() : cache.component.getClassName();

            List<ReceiverProxy> list = new ArrayList<ReceiverProxy>();

            ReceiverProxy rawProxy = new ReceiverProxy(userId, cache);
            try {
                // Receivers are registered as not exported where the platform requires an explicit
                // export flag, and run on the broadcast-thread handler.
                if (AndroidVersions.requiresReceiverFlags()) {
                    context.registerReceiver(rawProxy, new IntentFilter(String.format("_sandbox_%s_%s_", cache.component.getPackageName(), cache.component.getClassName())), null, handler, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(rawProxy, new IntentFilter(String.format("_sandbox_%s_%s_", cache.component.getPackageName(), cache.component.getClassName())), null, handler);
                }
            } catch (Exception e1) {
                // A failed registration is retried once after 1 ms; a second failure propagates to
                // the caller.
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                }
                if (AndroidVersions.requiresReceiverFlags()) {
                    context.registerReceiver(rawProxy, new IntentFilter(String.format("_sandbox_%s_%s_", cache.component.getPackageName(), cache.component.getClassName())), null, handler, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(rawProxy, new IntentFilter(String.format("_sandbox_%s_%s_", cache.component.getPackageName(), cache.component.getClassName())), null, handler);
                }
            }
            list.add(rawProxy);
            if (cache.filters != null && cache.filters.length > 0) {
                for (int j = 0; j < cache.filters.length; j++) {
                    if (cache.filters[j] != null) {
                        ReceiverProxy actionProxy = new ReceiverProxy(userId, cache);
                        list.add(actionProxy);

                        // packageManager.findFilter may supply a replacement for the manifest
                        // filter; the original filter is used when it returns null.
                        IntentFilter currentFilter = packageManager.findFilter(userId, cache.filters[j]);
                        if (AndroidVersions.requiresReceiverFlags()) {
                            context.registerReceiver(actionProxy, (currentFilter != null) ? currentFilter : cache.filters[j], null, handler, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            context.registerReceiver(actionProxy, (currentFilter != null) ? currentFilter : cache.filters[j], null, handler);
                        }
                    }
                }
            }

            map.put(key, list);
        }
    }

    /**
     * Explicit intent for ServiceNotificationRemover, which getTaskPendingIntent wraps in a
     * PendingIntent.
     */
    private Intent buildRemoverIntent(int userId) {
        return new Intent(context, ServiceNotificationRemover.class);
    }
    /**
     * Single-token form of removeBinders; a group left empty is dropped and its vpid freed.
     */
    private void removeBinder(IBinder token) {
        for (int i = 0; i < processGroups.size(); i++) {
            ProcessGroup pg = processGroups.valueAt(i);
            pg.binders.remove(token);
            if (pg.binders.size() == 0) {
                processGroups.removeAt(i);
                i--;
            }
        }
    }

    /**
     * Uses the top task's top activity, which since Lollipop is limited to the caller's own tasks.
     * Its stub class name is parsed into a vpid, and the result is true only if the live record in
     * that slot has the given pid.
     */
    public boolean isTopActivityOfPid(int pid) {
        List<ActivityManager.RunningTaskInfo> rs = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (rs.size() < 1) {
            return false;
        } else {
            ActivityManager.RunningTaskInfo runningTaskInfo = rs.get(0);
            if (runningTaskInfo != null) {
                if (runningTaskInfo.topActivity != null) {
                    int vpid = IntentRemapper.parseActivitySlot(runningTaskInfo.topActivity.getClassName());
                    if (vpid >= 0) {
                        synchronized (processesByUser) {
                            ProcessRecord target = processesByVpid.get(vpid);
                            if (target != null && target.pid == pid) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null when the calling client is not a live record of the user; otherwise
     * AltTaskStack builds the intents.
     */
    @Override
    public Intent[] prepareActivityIntents(int userId, IAltClient client, IBinder token, Intent[] intents,
                                                  ActivityInfo[] infos, Bundle options) {
        ProcessRecord process;
        synchronized (processesByUser) {
            process = findProcessByBinder(userId, client);
        }

        if (process != null) {
            return taskStack.startActivities2(userId, process, token, intents, infos, options);
        } else {
            return null;
        }
    }

    @Override
    public String getCallerPackage(int userId, int flags, String pkg) {
        return providerService.getSetting(userId, flags, pkg);
    }
    
    public String dumpTaskStack() {
        return taskStack.dumpTasks();
    }
    
    /**
     * With shouldRestart false, which is what attachClient passes, the pid is tracked in
     * ProcessController, and processes are killed first for packages that require it. The package
     * is flagged as started and removal is reported when setPackageFlag returns true, and the
     * WhitelistStore entry is cleared for packages that are not compatible. Both modes report
     * onProcessStop with the text before any ':', so "com.a:push" becomes "com.a".
     */
    public void cleanupPackage(int vuid, int vpid, int pid, String packageName, boolean shouldRestart) {
        if (!shouldRestart) {
            String component = packageManager.getPackageKey(packageName);
            if (component == null) {
                component = packageName;
            }
            appRemover.trackProcess(vuid, pid, component);
            if (PackageFilters.requiresProcessCleanup(packageName)) {
                clientLauncher.killAllFor(vuid, packageName);
            }
            if (packageManager.setPackageFlag(vuid, packageName, false)) {
                notifyPackageRemoved(packageName);
                notifyListeners(vuid, packageName, true);
            }

            if (!packageManager.isPackageCompatible(packageName)) {
                WhitelistStore store = WhitelistStore.getInstance(context);
                store.clearEntry(vuid, packageName);
            }
        }

        if (bridge != null) {
            if (!TextUtils.isEmpty(packageName)) {
                String hostPkg = packageName;
                int idx = hostPkg.indexOf(":");
                if (idx != -1) {
                    hostPkg = hostPkg.substring(0, idx);
                }
                if (hostPkg.length() > 0) {
                    bridge.onProcessStop(hostPkg);
                }
            }
        }
    }

    /**
     * For uid 24 and above, asks AltARM64Helper whether a channel group exists; below 24, asks
     * NotificationDispatcher for a channel group named after the process.
     */
    @Override
    public boolean isAppRunning(int uid, String procName) {
        boolean isRunning;
        if (uid >= 24) {
            isRunning = AltARM64Helper.isChannelGroupExist(context, procName);
        } else {
            isRunning = notificationManager.hasNotificationChannelGroup(procName);
        }
        return isRunning;
    }

    /**
     * True when dispatchReceiver should drop the broadcast: add, remove, replace and restart
     * broadcasts about the receiving package itself, and changed or data-cleared broadcasts about
     * any package installed in the user. As a side effect, a broadcast of the first kind about
     * another sandboxed package has its EXTRA_UID replaced by the host uid.
     */
    public boolean isPackageBroadcastOwned(int userId, Intent intent, String packageName) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (TextUtils.equals(Intent.ACTION_PACKAGE_FULLY_REMOVED, action)
                    || TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, action)
                    || TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action)
                    || TextUtils.equals(Intent.ACTION_PACKAGE_REPLACED, action)
                    || TextUtils.equals(Intent.ACTION_PACKAGE_RESTARTED, action)) {

                if (intent.getData() != null) {
                    String schemaPart = intent.getData().getSchemeSpecificPart();
                    if (TextUtils.equals(schemaPart, packageName)) {
                        return true;
                    }

                    if (packageManager.hasPackage(userId, schemaPart)) {
                        if (intent.hasExtra(Intent.EXTRA_UID)) {
                            intent.putExtra(Intent.EXTRA_UID, Process.myUid());
                        }
                    }
                }
            } else if (TextUtils.equals(Intent.ACTION_PACKAGE_CHANGED, action)
                    || TextUtils.equals(Intent.ACTION_PACKAGE_DATA_CLEARED, action)) {
                if (intent.getData() != null) {
                    String schemaPart = intent.getData().getSchemeSpecificPart();
                    if (schemaPart != null && packageManager.hasPackage(userId, schemaPart)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void notifyPackageRemoved(String packageName) {
        if (bridge != null) {
            if (!TextUtils.isEmpty(packageName)) {
                bridge.onPackageRemoved(packageName);
            }
        }
    }

    /**
     * Locked wrapper around findProcessByPid.
     */
    public ProcessRecord getProcessByPid(int pid) {
        synchronized (processesByUser) {
            return findProcessByPid(pid);
        }
    }
    
    /**
     * Copies the user ids under the lock, then stops each user with getCurrentProcessId, which
     * takes the lock again itself. It then kills any running process named after one of the 24
     * stub slots; removing the name from the set means only the first process with each name is
     * killed. Finally it has the native side kill orphans.
     */
    public void killAllVirtualProcesses() {
        final List<Integer> users = new ArrayList<>();
        synchronized (processesByUser) {
            for (int i = 0; i < processesByUser.size(); i++) {
                users.add(processesByUser.keyAt(i));
            }
        }
        for (int i = 0; i < users.size(); i++) {
            getCurrentProcessId(users.get(i));
        }

        final Set<String> names = new HashSet<String>();
        for (int i = 0; i < 24; i++) {
            String pn = IntentRemapper.findProcessName(context, i);
            if (pn != null) {
                names.add(pn);
            }
        }

        List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
        if (apps != null) {
            for (ActivityManager.RunningAppProcessInfo app : apps) {
                if (names.remove(app.processName)) {
                    Process.killProcess(app.pid);
                }
            }
        }

        NativeUtils.nativeKillOrphans(true);
    }

    @Override
    public void setActivityBounds(ComponentName component, Rect bounds) {

    }

    /**
     * Linear scan of live records by real pid; callers are expected to hold processesByUser.
     */
    ProcessRecord findProcessByPid(int pid) {
        for (int i = 0; i < processesByVpid.size(); i++) {
            ProcessRecord process = processesByVpid.valueAt(i);
            if (process != null && process.pid == pid) {
                return process;
            }
        }
        return null;
    }

    /**
     * Has three routes. With an explicit component, the package must be installed in the user and
     * the intent goes through buildReceiverIntent. With a package only, it is wrapped as a routed
     * intent. With neither, it is sent only if canStartIntent finds a matching filter. Shared
     * actions are replaced by their protected form. The result is true once a target was built,
     * even if sendBroadcast throws.
     */
    public boolean sendBroadcastToPackage(int userId, Intent intent) {
        ComponentName component = intent.getComponent();
        String packageName = intent.getPackage();

        Intent target;
        if (component != null) {
            if (!packageManager.hasPackage(userId, component.getPackageName())) {
                return false;
            } else {
                // Intent.setPackage throws when a selector is already set, so the package is added
                // only to intents without one.
                if (intent.getSelector() == null) {
                    intent.setPackage(component.getPackageName());
                }
                
                target = IntentRemapper.buildReceiverIntent(userId, component, intent);
            }
        } else if (packageName != null) {
            if (packageManager.hasPackage(userId, packageName)) {
                target = IntentRemapper.buildRoutedIntent(userId, packageName, context.getPackageName(), intent);

                if (packageManager.isSharedAction(target.getAction())) {
                    target.setAction(IntentRemapper.protectAction(target.getAction()));
                }
            } else {
                return false;
            }
        } else {
            if (canStartIntent(userId, intent)) {
                target = IntentRemapper.buildRoutedIntent(userId, packageName, context.getPackageName(), intent);
                if (packageManager.isSharedAction(target.getAction())) {
                    target.setAction(IntentRemapper.protectAction(target.getAction()));
                }
            } else {
                return false;
            }
        }

        try {
            context.sendBroadcast(target);
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Works on a copy of the user's records so no lock is held during the calls. It returns
     * silently if any process hosting the package has a vpid other than the given one; otherwise
     * it reports onPackageStopped to the bridge when the task stack still has a live process for
     * that vpid.
     */
    @Override
    public void forceStopPackage(int userId, int vpid, String packageName) {
        Map<ProcessKey, ProcessRecord> record;
        synchronized (processesByUser) {
            Map<ProcessKey, ProcessRecord> current = processesByUser.get(userId);
            record = current != null ? new HashMap<ProcessKey, ProcessRecord>(current)
                    : new HashMap<ProcessKey, ProcessRecord>();
        }

        for (ProcessRecord record2 : record.values()) {
            if (record2.packageNames.contains(packageName)) {
                if (vpid != record2.vpid) {
                    return;
                }
            }
        }

        if (taskStack.hasLiveProcess(userId, vpid)) {
            bridge.onPackageStopped(packageName);
        }
    }

    /**
     * Calls cancelPackage with false, where stopPackageReceivers passes true.
     */
    @Override
    public void clearPackageData(int userId, String packageName) {
        notificationManager.cancelPackage(userId, packageName, false);
    }

    /**
     * A notification with no channel, posted while the host targets O or later, is moved to a
     * shared "parallelChannelId" channel whose lights, vibration and sound follow the
     * notification's legacy fields; with no sound it is made low importance. A notification that
     * has a channel gets its id prefixed with the label of the app named by processName, unless it
     * already starts with it. For example, label "Foo" and id "chat" give "Foochat". A failed
     * label lookup, or no channel while the host targets below O, gives null.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification adjustNotification(String processName, Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel2;

        String channelId = notification.getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = context.getResources().getString(StringIds.sandbox_notification_oreo);
                    String description = context.getResources().getString(StringIds.sandbox_notification_oreo_desc);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    channel2 = nm.getNotificationChannel("parallelChannelId");
                    if (channel2 == null) {
                        channel2 = new NotificationChannel("parallelChannelId", name, importance);
                    }
                    channel2.setDescription(description);

                    if ((notification.flags&Notification.FLAG_SHOW_LIGHTS) != 0 ||
                            (notification.defaults&Notification.DEFAULT_LIGHTS) != 0) {
                        channel2.enableLights(true);
                        if (notification.ledARGB != 0) {
                            channel2.setLightColor(notification.ledARGB);
                        }
                    } else {
                        channel2.enableLights(false);
                    }

                    if (notification.vibrate != null || (notification.defaults&Notification.DEFAULT_VIBRATE) != 0) {
                        channel2.enableVibration(true);
                        if (notification.vibrate != null) {
                            channel2.setVibrationPattern(notification.vibrate);
                        }
                    } else {
                        channel2.enableVibration(false);
                    }

                    if (notification.sound == null && (notification.defaults&Notification.DEFAULT_SOUND) == 0) {
                        channel2.setImportance(NotificationManager.IMPORTANCE_LOW);
                    } else {
                        channel2.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        if (notification.sound != null) {
                            channel2.setSound(notification.sound, notification.audioAttributes);
                        }
                    }

                    nm.createNotificationChannel(channel2);
                    // The builder is rebuilt from the finished notification through reflection,
                    // because the channel id can only be set on a builder.
                    Notification.Builder nb = NotificationN.Builder.recoverBuilder.invoke(context, notification);
                    nb.setChannelId("parallelChannelId");
                    return nb.build();
                }
            }
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                String appName = pm.getApplicationInfo(processName, 0).loadLabel(pm).toString();
                if (!channelId.startsWith(appName)) {
                    String newId = appName + channelId;
                    Notification.Builder nb = NotificationN.Builder.recoverBuilder.invoke(context, notification);
                    nb.setChannelId(newId);
                    return nb.build();
                }
                return notification;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Starts from the host context with no caller client, token or record; requestCode -1 means no
     * result is requested.
     */
    public void startActivityFromClient(int userId, Intent intent) {
        launchActivity(context, userId, null, null, null, null, intent, null, -1, 0);
    }

    public void startActivityWithOptions(int userId, Intent intent, Bundle options) {
        launchActivity(context, userId, null, null, null, null, intent, options, -1, 0);
    }

    /**
     * Finds the process keyed by the component's package, with packageName as the process name,
     * and returns its client's isComponentEnabled answer. If there is no process or the remote
     * call fails, the result is false.
     */
    @Override
    public boolean stopService(int userId, String packageName, ComponentName component, int flags) {
        ProcessRecord target;
        synchronized (processesByUser) {
            target = findProcess(userId, component.getPackageName(), packageName);
        }
        if (target != null) {
            try {
                return target.client.isComponentEnabled(component, flags);
            } catch (RemoteException e) {
            }
        }
        return false;
    }

    /**
     * Returns the vpid serving the package and process, starting a process if allocate is true and
     * none exists. The error codes are -4 while the package or the user is being stopped, -5 for a
     * blacklisted package, -2 when none exists and allocate is false, and -1 when startProcess
     * fails. When a matching process already runs, the package is added to its packageNames.
     */
    @Override
    public int checkPermissionForPackage(int userId, String packageName, String processName, boolean allocate,
                                         String pluginName) {
        String component = SystemUtils.resolveProcessName(processName, packageName);
        if (!TextUtils.equals(packageName, pendingPackage) && busyUserId != userId) {
            if (!packageManager.isPackageBlacklisted(packageName)) {
                ProcessRecord target;
                synchronized (processesByUser) {
                    target = findProcess(userId, packageName, component);
                    if (target == null) {
                        if (!allocate) {
                            return -2;
                        }

                        // Computed before startProcess adds the new record: only the first process
                        // of a package in a user puts it into persistentPackages.
                        boolean firstTime = !isPackageShared(userId, packageName);
                        target = startProcess(userId, packageName, component, pluginName);
                        if (target == null) {
                            return -1;
                        }

                        if (firstTime) {
                            Set<String> blacklist = persistentPackages.get(userId);
                            if (blacklist == null) {
                                blacklist = new HashSet<String>();
                                persistentPackages.put(userId, blacklist);
                            }
                            blacklist.add(packageName);
                        }
                    } else {
                        target.packageNames.add(packageName);
                    }
                }

                return target.vpid;
            }

            return -5;
        } else {
            // 这个包正处于停止中
            return -4;
        }
    }
    
    /**
     * Resolves the ActivityInfo when none is given; on O and later it retries by component alone,
     * passing callingUid as the flags argument. An alias with targetActivity is resolved to its
     * real activity. Sandboxed activities are rewritten by AltTaskStack and started from the given
     * context; other intents go through ChooserHelper and are started as they are, with any
     * exception swallowed.
     */
    public void launchActivity(Context context, int userId, IAltClient client, IBinder token, LaunchRecord record,
                               ActivityInfo info, Intent intent, Bundle options, int requestCode, int callingUid) {
        if (info == null) {
            ResolveInfo rinfo = packageManager.resolveActivity(userId, intent, 0);
            if (AndroidVersions.isOreoOrLater() && rinfo == null) {
                if (intent != null) {
                    if (intent.getComponent() != null) {
                        rinfo = packageManager.resolveActivity(userId, new Intent().setComponent(intent.getComponent()),  callingUid);
                    }
                }
            }

            if (rinfo != null) {
                info = rinfo.activityInfo;
            }
            // 当不存在该activity的时候, 此处info=null
            if (info == null) {
                return;
            }
        }

        if (info.targetActivity != null) {
            ComponentName realCN = new ComponentName(info.packageName, info.targetActivity);


            ResolveInfo rinfo = packageManager.resolveActivity(userId, new Intent().setComponent(realCN), 0);
            if (AndroidVersions.isOreoOrLater() && rinfo == null) {
                rinfo = packageManager.resolveActivity(userId, new Intent().setComponent(realCN), callingUid);
            }
            if (rinfo == null) {
                return;
            }

            info = rinfo.activityInfo;

            if (intent.getComponent() != null) {
                intent.setComponent(realCN);
            }
        }

        if (packageManager.hasPackage(userId, info.packageName)) {
            ProcessRecord receiver = null;
            if (client != null) {
                synchronized (processesByUser) {
                    receiver = findProcessByBinder(userId, client);
                }
            }
            // Without a known calling process there is no task to join, so the launch goes into a
            // new task and the token is dropped.
            if (receiver == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                token = null;
            }

            intent = taskStack.startActivity2(userId, receiver, token, record != null ? record.appName : null, record != null ? record.appTag : null, intent, info, options, requestCode);
            if (intent != null) {
                // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity. Results can only be requested from an Activity, with a requestCode of
                // 0 or more.
                boolean noHistory = (context instanceof Activity) ? false : true;

                if (noHistory) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                
                String uri = intent.toUri(0);
                Bundle extras = intent.getExtras();
                
				if (!noHistory && requestCode >= 0) {
					Activity hostActivity = ((Activity) context);
					if (options != null) {
						hostActivity.startActivityForResult(intent, requestCode, options);
					} else {
						hostActivity.startActivityForResult(intent, requestCode);
					}
				} else {
					if (options != null) {
						context.startActivity(intent, options);
					} else {
						context.startActivity(intent);
					}
				}
            }
        } else {
            // Real start
            try {
                ChooserHelper.handleChooser(userId, context, intent);

                if (options != null) {
                    context.startActivity(intent, options);
                } else {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Forwards to jobManager.evictOldestJob for the user.
     */
    @Override
    public void removeUserTasks(int userId) throws RemoteException {
        jobManager.evictOldestJob(userId);
    }

    /**
     * Drops broadcasts for packages not installed in the user, and package broadcasts rejected by
     * isPackageBroadcastOwned. DOWNLOAD_COMPLETE intents are rewritten by DownloadManager2. It
     * then ensures the target process exists and returns false when it cannot, so ReceiverProxy
     * finishes the host broadcast itself.
     */
    public boolean dispatchReceiver(int userId, ComponentName component, String processName, PendingResultInfo info,
                                    Intent intent) {
        if (!packageManager.hasPackage(userId, component.getPackageName())) {
            return false;
        }

        if (isPackageBroadcastOwned(userId, intent, component.getPackageName())) {
            return false;
        }

        if (TextUtils.equals(intent.getAction(), "android.intent.action.DOWNLOAD_COMPLETE")) {
            intent = eventService.resolveIntent(userId, intent, component);
            if (intent == null) {
                return false;
            }
        }
        notifyInstallReferrer(userId, component, intent);

        ArgLogger.logA("receiver broadcast ", component.toShortString(), "   ", intent.getAction());
        int vpid = checkPermissionForPackage(userId, component.getPackageName(), processName, true, IntentRemapper.describeReceiver(component, intent));
        ProcessRecord record;
        synchronized (processesByUser) {
            record = getProcessByVpid(vpid);
        }

        if (record == null) {
            return false;
        }

        try {
            // The pending entry and its 9000 ms timeout are queued before delivery, so a client
            // that replies at once still finds the entry in setReceiverResult.
            synchronized (pendingResults) {
                PendingResultInfo2 info2 = new PendingResultInfo2(userId, processName, intent, info);
                pendingResults.put(info.token, info2);

                Handler handler = this.handler;
                handler.sendMessageDelayed(handler.obtainMessage(0, info.token), 9000L);
            }

            record.client.deliverResult(component, info, intent);
        } catch (Exception e1) {
            // When delivery fails, the entry and its timeout are withdrawn and false is returned,
            // so the caller finishes the broadcast exactly once.
            synchronized (pendingResults) {
                pendingResults.remove(info.token);
                handler.removeMessages(0, info.token);
            }
            e1.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Ties a pending broadcast to its user and process name so handleProcessDied can finish the
     * ones held by a dead process.
     */
    private static class PendingResultInfo2 {
        public int userId;
        public String processName;
        public Intent intent;
        public PendingResultInfo pendingInfo;

        public PendingResultInfo2(int userId, String processName, Intent intent, PendingResultInfo pendingInfo) {
            this.userId = userId;
            this.processName = processName;
            this.intent = intent;
            this.pendingInfo = pendingInfo;
        }
    }
    
    /**
     * Starts KeepAliveService only when the host is not an enabled notification listener; any
     * failure to start is ignored.
     */
    public void startKeepAlive() {
        if (!isInitialized() || context == null) {
            return;
        }

        try {
            if (!isNotificationListenerEnabled(context)) {
                context.startService(new Intent(context, KeepAliveService.class));
            }
        } catch (Exception e) {
        }
    }

    public AltAccountManagerService getProcessLauncher() {
        return processLauncher;
    }

    /**
     * Starts the fixed class com.mock.MockService inside the given package in the given user;
     * failures are printed and ignored.
     */
    public void startMockService(int userId, String packageName) {
        Intent service = new Intent();
        service.setComponent(new ComponentName(packageName, "com.mock.MockService"));
        try {
            startServiceIntent(userId, service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a list of running services: the host's own stub services (class names that
     * parseServiceSlot maps to a slot) are removed, and each sandboxed process of a non-compatible
     * package appends the list its client reports. A client whose remote call fails contributes
     * nothing.
     */
    @Override
    public AltParceledListSlice getRecentTasks(int userId, int type) {
        List<ActivityManager.RunningServiceInfo> apps = activityManager.getRunningServices(type);
        for (int i = 0; i < apps.size(); i++) {
            final ActivityManager.RunningServiceInfo info = apps.get(i);
            if (info.uid == Process.myUid()) {
                String className = info.service.getClassName();
                if (IntentRemapper.parseServiceSlot(className) >= 0) {
                    apps.remove(i);
                    i--;
                }
            }
        }

        Map<ProcessKey, ProcessRecord> records;
        synchronized (processesByUser) {
            Map<ProcessKey, ProcessRecord> current = processesByUser.get(userId);
            records = current != null ? new HashMap<ProcessKey, ProcessRecord>(current)
                    : new HashMap<ProcessKey, ProcessRecord>();
        }

        for (ProcessRecord record : records.values()) {
            if (!packageManager.isPackageCompatible(record.initPackage)) {
                try {
                    apps.addAll(record.client.getRunningProcesses());
                } catch (RemoteException e) {
                }
            }
        }

        return new AltParceledListSlice(apps);
    }

    /**
     * Resolves the service when info is null and returns false when it cannot. For a sandboxed
     * package it makes sure a process exists and replaces the intent with IntentRemapper's proxy;
     * other intents are bound as given. Returns what Context.bindService returns.
     */
    public boolean bindServiceInternal(int userId, ServiceInfo info, Intent service, ServiceConnection conn, int flags) {
        if (info == null) {
            ResolveInfo rinfo = packageManager.resolveService(userId, service, 0);
            if (rinfo != null) {
                info = rinfo.serviceInfo;
            }

            if (info == null) {
                return false;
            }
        }

        if (packageManager.hasPackage(userId, info.packageName)) {

            int vpid = checkPermissionForPackage(userId, info.packageName, info.processName, true,
                            IntentRemapper.describeService(info, service));

            service = IntentRemapper.buildServiceProxy(userId, vpid, service, info, checkUriPermission(userId, info.packageName, info.processName, info.name));
        }

        if (service == null) {
            return false;
        }

        return context.bindService(service, conn, flags);
    }

    public BadgeManager getSyncService() {
        return syncService;
    }

    public void startServiceIntent(int userId, Intent service) {
        startServiceInternal(userId, null, service);
    }

    /**
     * Records a dynamic receiver's filter under its binder in the calling process; canStartIntent
     * later matches against these, and activityResumed removes an entry by token.
     */
    @Override
    public void registerReceiver(int userId, IAltClient client, IBinder receiver, IntentFilter intentFilter) {
        synchronized (processesByUser) {
            ProcessRecord process = findProcessByBinder(userId, client);
            if (process != null) {
                process.receiverFilters.put(receiver, intentFilter);
            }
        }
    }

    public BadgeListenerRegistry getBroadcastDispatcher() {
        return broadcastDispatcher;
    }

    /**
     * Same resolution and proxying as bindServiceInternal, but it starts the service. An exception
     * from startService, such as a background-start restriction, is swallowed.
     */
    public void startServiceInternal(int userId, ServiceInfo info, Intent service) {
        if (info == null) {
            ResolveInfo rinfo = packageManager.resolveService(userId, service, 0);
            if (rinfo != null) {
                info = rinfo.serviceInfo;
            }

            if (info == null) {
                return;
            }
        }

        if (packageManager.hasPackage(userId, info.packageName)) {
            int vpid = checkPermissionForPackage(userId, info.packageName, info.processName, true,
                            IntentRemapper.describeService(info, service));
            service = IntentRemapper.buildStartServiceProxy(userId, vpid, service, info);
        }

        if (service != null) {
            try {
                context.startService(service);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delegates to NotificationDispatcher.cancelRecord.
     */
    @Override
    public AltNotificationRecord getNotificationRecord(int userId, String packageName, int notificationId, String tag) {
        return notificationManager.cancelRecord(userId, packageName, notificationId, tag);
    }

    public void acquireProviderClient(ComponentName component, int vpid) {
        releaseProviderClient(vpid);
        if (context != null && providerClients.get(vpid) == null) {
            Uri uri = Uri.parse("content://" + SandboxConfig.proxyProviderAuthority + vpid);
            ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            providerClients.put(vpid, client);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int enqueueJobWork(JobInfo jobInfo, JobWorkItem jobWorkItem) {
        return jobManager.enqueueWork(jobInfo, jobWorkItem);
    }

    /**
     * Returns the initPackage of the calling client's process, or null when the client is unknown.
     */
    public String getProcessPackage(int userId, IAltClient client) {
        ProcessRecord record;
        synchronized (processesByUser) {
            record = findProcessByBinder(userId, client);
        }

        return record != null ? record.initPackage : null;
    }

    /**
     * Stops KeepAliveService, ignoring failures; it does nothing before initialization.
     */
    public void stopKeepAlive() {
        if (!isInitialized() || context == null) {
            return;
        }

        try {
            context.stopService(new Intent(context, KeepAliveService.class));
        } catch (Exception e) {
        }
    }

    /**
     * Ensures the provider's process exists, then has its client publish the provider. It returns
     * the vpid, or -1 when there is no process, the provider is null or the remote call fails.
     */
    public int acquireProvider(int userId, ProviderInfo info) {
        int vpid = checkPermissionForPackage(userId, info.packageName, info.processName, true,
                        IntentRemapper.describeProvider(info));

        ProcessRecord record;
        synchronized (processesByUser) {
            record = getProcessByVpid(vpid);
        }

        if (record == null) {
            return -1;
        }

        try {
            IBinder provider = record.client.getProvider(info);
            if (provider == null) {
                return -1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return vpid;
    }

    /**
     * Stops all of the user's processes except those hosting a package in packageNames; null keeps
     * none.
     */
    public int stopProcessesOf(int userId, Set<String> packageNames) {
        return stopProcesses(userId, packageNames, true);
    }

    public Context getContext() {
        return context;
    }

    /**
     * With excludeSister true nothing is kept and, on success, clientLauncher also stops the user.
     * With false, processes hosting any Google package or one further fixed package survive and
     * clientLauncher is not told. Returns stopProcesses' result.
     */
    public int stopUser(int userId, boolean excludeSister) {
        int result;

        Set<String> blacklist;
        if (excludeSister) {
            blacklist = null;
        } else {
            blacklist = new HashSet<String>(PackageConstants.allGooglePackages);
            blacklist.add("com.facebook.katana");
        }

        result = stopProcessesOf(userId, blacklist);

        if (result == 0) {
            if (excludeSister) {
                clientLauncher.stopUser(userId);
            }
        }

        return result;
    }

    /**
     * Forwards the usage values to DownloadManager2.notifyProgress.
     */
    @Override
    public void reportUsageTime(int userId, long usage, String currentRunningTime, String totalUsageTime) {
        eventService.notifyProgress(userId, usage, currentRunningTime, totalUsageTime);
    }

    /**
     * Forwards the arguments to BadgeListenerRegistry.dispatchBadgeChanged.
     */
    @Override
    public void grantUriPermission(int userId, String uri, String packageName, int mode) {
        broadcastDispatcher.dispatchBadgeChanged(userId, uri, packageName, mode);
    }

    /**
     * Matches the argument against each live record's pid and returns that record's package names,
     * or null when none matches.
     */
    @Override
    public String[] getPackagesForUid(int uid) {
        synchronized (processesByUser) {
            for (int i = 0; i < processesByVpid.size(); i++) {
                ProcessRecord record = processesByVpid.valueAt(i);
                if (record != null) {
                    if (record.pid == uid) {
                        return record.packageNames.toArray(new String[0]);
                    }
                }
            }
            return null;
        }
    }

    @Override
    public JobInfo getPendingJob(int userId, String packageName, int componentHashCode) {
        return jobManager.findPendingJob(userId, packageName, componentHashCode);
    }

    /**
     * Returns the next job entry for the user. If its package is no longer installed in that user,
     * all of that package's jobs are cancelled and null is returned.
     */
    public Pair<AltJobManager.JobId, AltJobManager.JobConfig> getJobPair(int userId) {
        Pair<AltJobManager.JobId, AltJobManager.JobConfig> target = jobManager.findJobEntry(userId);
        if (target != null) {
            if (!packageManager.hasPackage(target.first.uid, target.first.packageName)) {
                jobManager.cancelJobsFor(target.first.uid, target.first.packageName);
                target = null;
            }
        }

        return target;
    }

    /**
     * Returns the task stack's running-task list for the given id and flags.
     */
    @Override
    public AltParceledListSlice getRunningServices(int taskId, int flags) {
        final List<ActivityManager.RunningTaskInfo> values = taskStack.getRunningTasks(taskId, flags);
        return new AltParceledListSlice(values);
    }

    public NotificationDispatcher getNotificationManager() {
        return notificationManager;
    }

    /**
     * Sends BOOT_COMPLETED, or CONNECTIVITY_ACTION with the active network's info and type when
     * there is one, to every sandbox user. The intent has neither component nor package, so
     * sendBroadcastToPackage sends it only where canStartIntent finds a matching filter.
     */
    public void sendBootOrConnectivityBroadcast(boolean isBoot) {
        Intent intent;
        if (isBoot) {
            intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
        } else {
            intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, networkInfo);
                intent.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, networkInfo.getType());
            }
        }

        int[] userIds = packageManager.getUserIds();
        for (int userId : userIds) {
            sendBroadcastToPackage(userId, intent);
        }
    }

    /**
     * Forwards to SettingsCache.putSetting.
     */
    @Override
    public void revokeUriPermission(int userId, int mode, String uri, String packageName) {
        providerService.putSetting(userId, mode, uri, packageName);
    }

    /**
     * Uses the flags recorded in the PendingIntent registry; otherwise reads the intent inside the
     * PendingIntent and returns its proxy kind. Returns -1 when neither gives an answer.
     */
    @Override
    public int getTaskIdForToken(IBinder token) {
        PendingIntentData data = pendingIntentRegistry.find(token);
        if (data != null) {
            return data.flags;
        }

        PendingIntent pi = PendingIntentData.toPendingIntent(token);
        if (pi != null) {
            Intent intent = PendingIntentJBMR2.getIntent.invoke(pi);
            if (intent != null) {
                return IntentRemapper.getProxyKind(intent);
            }
        }

        return -1;
    }

    public SandboxPackageService getPackageManager() {
        return packageManager;
    }

    @Override
    public int getUidForActivity(int userId, IBinder token, int resultCode, boolean token2) {
        return taskStack.getResultCode(userId, token, resultCode, token2);
    }

    @Override
    public void setProcessState(int userId, int state, String pkg, String num) {
        if (bridge != null) {
            bridge.setProcessState(userId, state, pkg, num);
        }
    }

    /**
     * Returns a copy made under the lock, or an empty set, so callers can change it freely.
     */
    public Set<String> getPersistentPackages(int userId) {
        synchronized (processesByUser) {
            Set<String> packages = persistentPackages.get(userId);
            return packages == null ? new HashSet<String>() : new HashSet<String>(packages);
        }
    }

    /**
     * Deep copy of every user's persistent set, taken under the lock.
     */
    public SparseArray<Set<String>> copyPersistentPackages() {
        SparseArray<Set<String>> result = new SparseArray<Set<String>>();
        synchronized (processesByUser) {
            for (int i = 0; i < persistentPackages.size(); i++) {
                int userId = persistentPackages.keyAt(i);
                Set<String> packages = persistentPackages.valueAt(i);
                if (packages != null) {
                    result.put(userId, new HashSet<String>(packages));
                }
            }
        }
        return result;
    }

    @Override
    public AltParceledListSlice getTasksByUid(int uid, int pid, int targetUserId) {
        return new AltParceledListSlice(taskStack.getRecentTasks(uid, pid, targetUserId));
    }

    /**
     * Delegates to the sandbox host, or returns null when there is none.
     */
    @Override
    public PendingIntent getIntentSender(int type, String packageName, int userId, String token, PendingIntent intent) {
        SandboxHost host = SandboxBootstrap.getSandboxHost();
        if (host != null) {
            return host.createIntentSender(type, packageName, userId, token, intent);
        }

        return null;
    }

    /**
     * Returns 0 when no bridge is present.
     */
    @Override
    public int getPackageUid(String processName) {
        if (bridge != null) {
            return bridge.getPackageUid(processName);
        }

        return 0;
    }

    @Override
    public int getCurrentUserId() {
        if (bridge != null) {
            return bridge.getCurrentUserId();
        }

        return 0;
    }

    /**
     * Forwards to SettingsCache.removeKey.
     */
    @Override
    public void setPackageSuspended(int userId, int kind, String packageName) {
        providerService.removeKey(userId, kind, packageName);
    }

    /**
     * Re-registers a package's proxies, for example after its receivers changed. A userId of -1
     * means every user that has the package. Only whitelisted packages are refreshed. For a
     * non-persistent package, unregisterReceivers drops the whitelist entry and
     * registerReceivers(…, true) does not add it back, so a later refresh skips that package.
     */
    public void refreshReceivers(int userId, String packageName) {
        if (userId == -1) {
            List<Integer> users = packageManager.getUsersWithPackage(packageName);
            synchronized (receiversByUser) {
                for (int user : users) {
                    if (hasWhitelistedPackage(user, packageName)) {
                        unregisterReceivers(user, packageName, true);
                        registerReceivers(user, packageName, !PackageFilters.isPersistentPackage(packageName));
                    }
                }
            }
        } else {
            synchronized (receiversByUser) {
                if (hasWhitelistedPackage(userId, packageName)) {
                    unregisterReceivers(userId, packageName, true);
                    registerReceivers(userId, packageName, !PackageFilters.isPersistentPackage(packageName));
                }
            }
        }
    }

    public void notifyPackageChanged(String s) {
        if (bridge != null) {
            bridge.onPackageChanged(s);
        }
    }

    /**
     * Returns null when the calling client is not a live record of the user; otherwise the task
     * stack builds the host intent.
     */
    @Override
    public Intent startActivity(int userId, IAltClient client, IBinder token, String procName, String cls, Intent service, ActivityInfo info, Bundle options, int requestCode) {
        ProcessRecord receiver;
        synchronized (processesByUser) {
            receiver = findProcessByBinder(userId, client);
        }

        if (receiver != null) {
            return taskStack.startActivity2(userId, receiver, token, procName, cls, service, info, options, requestCode);
        }

        return null;
    }

    /**
     * A sticky broadcast takes precedence over an ordered one; the permission is not applied to
     * the sticky send.
     */
    @Override
    public void sendBroadcastIntent(Intent intent, String receiverPermission, boolean only2, boolean excludeSister) {
        if (excludeSister) {
            context.sendStickyBroadcast(intent);
        } else if (only2) {
            context.sendOrderedBroadcast(intent, receiverPermission);
        } else {
            context.sendBroadcast(intent, receiverPermission);
        }
    }

    @Override
    public void releaseActivityRecord(IBinder token) {
        pendingIntentRegistry.remove(token);
    }

    /**
     * Passes uid as the vpid to acquireProviderClient; process is not used by it.
     */
    @Override
    public void setServiceForeground(ComponentName process, int uid) {
        acquireProviderClient(process, uid);
    }

    /**
     * Asks the task stack to remove activities for the token with false; activityDestroyed passes
     * true.
     */
    @Override
    public void activityIdle(IBinder token) {
        taskStack.removeActivities(token, false);
    }

    @Override
    public void updateBatteryStats(long[] y) {
        // Forwards the array to DownloadManager2.notifyRemoved.
        eventService.notifyRemoved(y);
    }

    /**
     * Forwards registerCallback(client, token) to every client in the user, ignoring failures,
     * then removes the token from the caller's own binders and from every binder group, which may
     * free a reserved vpid.
     */
    @Override
    public void activityPaused(int userId, IAltClient client, IBinder token) {
        synchronized (processesByUser) {
            final Map<ProcessKey, ProcessRecord> records = processesByUser.get(userId);
            if (records != null) {
                for (ProcessRecord record : records.values()) {
                    if (record.client != null) {
                        try {
                            record.client.registerCallback(client, token);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }

            ProcessRecord record = findProcessByBinder(userId, client);
            if (record != null) {
                record.binders.remove(token);
            }

            removeBinder(token);
        }
    }

    /**
     * Finishes the host broadcast only if the entry was still pending. If the timeout or
     * handleProcessDied already finished it, nothing happens, since finishing a PendingResult
     * twice throws.
     */
    @Override
    public void setReceiverResult(int userId, IAltClient process2, PendingResultInfo info) {
        synchronized (pendingResults) {
            PendingResultInfo2 r = pendingResults.remove(info.token);
            handler.removeMessages(0, info.token);
            if (r == null) {
                return;
            }
        }

        BroadcastReceiver.PendingResult result = info.toPendingResult();
        result.finish();
    }

    @Override
    public AltNotificationRecord enqueueNotification(int userId, String packageName, int notificationId, String tag,
                                                     Notification notification, ComponentName component, IBinder token) {
        return notificationManager.postRecord(userId, packageName, notificationId, tag, notification,
                component, token);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public AltNotificationRecord getNotificationRecordByTag(int userId, String packageName, String tag) {
        return notificationManager.findRecord(userId, packageName, tag);
    }

    /**
     * First checks dynamic filters of the user's processes; then checks manifest receiver filters
     * across all users, reading them from the first proxy of each entry, which carries the
     * receiver cache. A filter match of 0 or more counts as a match.
     */
    @Override
    public boolean canStartIntent(int userId, Intent intent) {
        synchronized (processesByUser) {
            Map<ProcessKey, ProcessRecord> records = processesByUser.get(userId);
            if (records != null) {
                for (ProcessRecord record : records.values()) {
                    for (IntentFilter filter : record.receiverFilters.values()) {
                        if (filter != null) {
                            if (filter.match(null, intent, false, AltServiceManager.class.getSimpleName()) >= 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        synchronized (receiversByUser) {
            for (int i = 0; i < receiversByUser.size(); i++) {
                Map<String, Map<String, List<ReceiverProxy>>> receivers = receiversByUser.valueAt(i);
                for (Map<String, List<ReceiverProxy>> records : receivers.values()) {
                    for (List<ReceiverProxy> cached : records.values()) {
                        ReceiverProxy proxy = cached.size() > 0 ? cached.get(0) : null;

                        if (proxy != null) {
                            IntentFilter[] filters = proxy.cache.filters;
                            if (filters != null && filters.length > 0) {
                                for (int j = 0; j < filters.length; j++) {
                                    IntentFilter filter = filters[j];
                                    if (filter != null) {
                                        if (filter.match(null, intent, false, AltServiceManager.class.getSimpleName()) >= 0) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Delegates to clientLauncher.isUserRunning with the vpid.
     */
    public boolean isForeground(int vpid) {
        return clientLauncher.isUserRunning(vpid);
    }

    /**
     * Records the token with its process name and flags, later read by getTaskIdForToken and
     * getActivityClassName.
     */
    @Override
    public void updateTokenPackage(IBinder token, String procName, int cls) {
        pendingIntentRegistry.register(token, procName, cls);
    }

    /**
     * Removes the dynamic receiver filter stored under this token in the caller's process.
     */
    @Override
    public void activityResumed(int userId, IAltClient client, IBinder token) {
        synchronized (processesByUser) {
            ProcessRecord record = findProcessByBinder(userId, client);

            if (record != null) {
                record.receiverFilters.remove(token);
            }
        }
    }

    /**
     * Reports the label to the bridge as a stopped package.
     */
    @Override
    public void setActivityLabel(IBinder who, String label) {
        if (getBridge() != null) {
            getBridge().onPackageStopped(label);
        }
    }
    

    @Override
    public void activityDestroyed(IBinder token) {
        taskStack.removeActivities(token, true);
    }

    /**
     * True when packageManager does not report the package as enabled for the user.
     */
    public boolean isPackageAllowed(int userId, String packageName) {
        return !packageManager.isPackageEnabled(userId, packageName);
    }

    @Override
    public List<JobInfo> getPendingJobs(int userId, String packageName) {
        return jobManager.getPendingJobs(userId, packageName);
    }

    /**
     * Uses the tag recorded in the registry; otherwise it reads the intent inside the
     * PendingIntent and returns its decoded caller's host package. Failing that it returns the
     * PendingIntent's target package, and null for unknown tokens.
     */
    @Override
    public String getActivityClassName(IBinder callerToken) {
        PendingIntentData data = pendingIntentRegistry.find(callerToken);
        if (data != null) {
            return data.tag;
        }

        PendingIntent pi = PendingIntentData.toPendingIntent(callerToken);
        if (pi != null) {
            Intent intent = PendingIntentJBMR2.getIntent.invoke(pi);
            if (intent != null) {
                IntentRemapper.CallerInfo caller = IntentRemapper.decodeCallerInfo(intent);
                if (caller != null) {
                    return caller.hostPackage;
                }
            }

            return pi.getTargetPackage();
        }

        return null;
    }

    /**
     * A process counts as started only once attachApplicationThread has set launched on its
     * record.
     */
    public boolean isProcessStarted(int userId, String packageName, String processName) {
        synchronized (processesByUser) {
            Map<ProcessKey, ProcessRecord> processes = processesByUser.get(userId);
            if (processes == null || packageName == null) {
                return false;
            }

            ProcessRecord record = processes.get(buildProcessKey(userId,packageName, processName));
            return record != null ? record.launched : false;
        }
    }

    /**
     * Only releases the provider client held for the vpid.
     */
    @Override
    public void killAppProcess(int vpid) {
        releaseProviderClient(vpid);
    }

    @Override
    public void removeProcess(int userId) {
        jobManager.cancelJob(userId);
    }

    @Override
    public void resetAppState() {
        jobManager.cancelAllJobs();
    }

    /**
     * Asks the matching process's client for the value for permName. It returns 0 when there is no
     * process, no client, or the call throws.
     */
    @Override
    public int checkUriPermission(int logUid, String packageName, String className, String permName) {
        synchronized (processesByUser) {
            Map<ProcessKey, ProcessRecord> processes = processesByUser.get(logUid);
            if (processes != null) {
                ProcessRecord record = processes.get(buildProcessKey(logUid, packageName, className));
                if (record != null && record.client != null) {
                    try {
                        return record.client.getPidByName(permName);
                    } catch (Exception ignore) {
                        return 0;
                    }
                }
            }
            return 0;
        }
    }

    /**
     * serviceId is used as a vpid. The target process's client registers the binding; the token is
     * then added to the caller's binders and to the target vpid's group, so the slot stays
     * reserved while the binding lasts. Any failure is ignored.
     */
    @Override
    public void bindServiceToken(int callerId, IAltClient token, IBinder token2, int serviceId, ComponentName target) {
        synchronized (processesByUser) {
            ProcessRecord record = processesByVpid.get(serviceId);
            ProcessRecord source = findProcessByBinder(callerId, token);
            if (record != null && record.client != null) {
                try {
                    record.client.registerReceiver(token, token2, target);

                    if (source != null) {
                        source.binders.add(token2);
                    }
                    addBinderToGroup(token2, record);
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * PendingIntent for ServiceNotificationRemover, created with request code 0 and no flags.
     */
    @Override
    public PendingIntent getTaskPendingIntent(int userId) {
        return PendingIntent.getService(context, 0, buildRemoverIntent(userId), 0);
    }

    @Override
    public void scheduleJob(JobInfo job) {
        jobManager.scheduleJob(job);
    }

    /**
     * Launches the package's launcher activity with no options through startProcessWithBundle.
     */
    public void stopForegroundTasks(int userId, String packageName) {
        startProcessWithBundle(userId, packageName, null);
    }

    /**
     * Does nothing when the sandboxed package has no launch intent.
     */
    public void startProcessWithBundle(int userId, String packageName, Bundle options) {
        Intent launchIntent = new SandboxPackageManager(context, userId).getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            startActivityWithOptions(userId, launchIntent, options);
        }
    }

    /**
     * Returns the task stack's top component only if at least one of the user's processes has an
     * oom_score_adj of 0 or below; otherwise null.
     */
    @Override
    public ComponentName getTopActivityComponent(int userId) {
        boolean isRunningUser = false;
        synchronized (processesByUser) {
            Map<ProcessKey, ProcessRecord> pairs = processesByUser.get(userId);
            if (pairs != null && pairs.values() != null) {
                for (ProcessRecord process : pairs.values()) {
                    if (isForegroundOomScore(process.pid) == true) {
                        isRunningUser = true;
                        break;
                    }
                }
            }
        }
        if (isRunningUser) {
            return taskStack.getTopComponent(userId);
        } else {
            return null;
        }
    }

    @Override
    public String getCallingPackage(int userId, IAltClient process, IBinder token) throws RemoteException {
        ProcessRecord record;
        synchronized (processesByUser) {
            record = findProcessByBinder(userId, process);
        }

        if (record != null) {
            return taskStack.getTaskPackage(record, token);
        }

        return null;
    }

    @Override
    public void setActivityEnabled(int userId, ComponentName component, boolean enabled) {
        notificationManager.cancelForComponent(userId, component, enabled);
    }

    /**
     * Passes the command to the bridge and returns its answer.
     */
    public boolean bridgeCall(int userId, String command, ResultReceiver callback) {
        return bridge.dispatchCall(userId, command, callback);
    }

    /**
     * If any process started for the package has a client binder that no longer answers a ping,
     * the whole user is stopped and the native side kills orphans. The stop runs after the lock is
     * released.
     */
    public void checkProcessAlive(int userId, String packageName) {
        boolean needClean = false;
        synchronized (processesByUser) {
            Map<ProcessKey, ProcessRecord> processes = processesByUser.get(userId);
            if (processes != null) {
                for (Map.Entry<ProcessKey, ProcessRecord> entry : processes.entrySet()) {
                    ProcessRecord process = entry.getValue();
                    if (TextUtils.equals(packageName, process.initPackage)) {
                        if (process.client != null && !process.client.asBinder().pingBinder()) {
                            needClean = true;
                            break;
                        }
                    }
                }
            }
        }

        if (needClean) {
            getCurrentProcessId(userId);
            NativeUtils.nativeKillOrphans(true);
        }
    }

    public void notifyPackageAdded(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        if (bridge != null) {
            bridge.onPackageAdded(packageName);
        }
    }

    /**
     * Filters the real running-process list: only host-uid processes other than the host itself
     * and the core package that match a non-compatible record by pid are kept. Those are
     * relabelled with the record's process name and packages, and their importance-reason fields
     * are cleared. For example, a stub process with pid 4321 hosting "com.a" is reported as
     * "com.a"; every other entry is removed.
     */
    @Override
    public AltParceledListSlice getTaskList(int vuid) {
        SparseArray<ProcessRecord> pids = new SparseArray<>();
        synchronized (processesByUser) {
            final Map<ProcessKey, ProcessRecord> tmp = processesByUser.get(vuid);
            if (tmp != null) {
                for (ProcessRecord process : tmp.values()) {
                    if (!packageManager.isPackageCompatible(process.initPackage)) {
                        pids.put(process.pid, process);
                    }
                }
            }
        }

        List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
        for (int i = 0; i < apps.size(); i++) {
            ActivityManager.RunningAppProcessInfo app = apps.get(i);
            if (app.pid != Process.myPid() && !AltClient.getCorePackage().equals(app.processName)) {
                if (app.uid != Process.myUid()) {
                    continue;
                }

                ProcessRecord process = pids.get(app.pid);
                if (process != null) {
                    app.importanceReasonCode = 0;
                    app.importanceReasonComponent = null;
                    app.importanceReasonPid = 0;

                    app.processName = process.processName;
                    app.pkgList = process.packageNames.toArray(new String[0]);
                    continue;
                }
            }

            apps.remove(i);
            i--;
        }

        return new AltParceledListSlice(apps);
    }

    /**
     * Ignores clients that are not live records. Otherwise it marks the process launched under the
     * lock and hands the activity to the task stack outside it.
     */
    @Override
    public void attachApplicationThread(int uid, IAltClient client, IBinder token, ComponentName dstComp, int vpid,
                                        int pid, String processName, String packageName, int satuts, Intent intent,
                                        int revokeTime, int requestCode, int srcId) {

        ProcessRecord process;
        synchronized (processesByUser) {
            process = findProcessByBinder(uid, client);
            if (process == null) {
                return;
            }
            process.launched = true;
        }

        taskStack.addActivity(process, token, dstComp, vpid, pid, processName, packageName, satuts,
                        intent, revokeTime, requestCode, srcId);
    }

    /**
     * packageName carries a permission name, vpid a uid and flags a pid, as the comparisons show.
     * A null permission is granted, the cross-user permissions are denied, and uid 0 or the system
     * uid is granted. For the host uid or 90000, a flags value equal to the host pid is replaced
     * by the binder caller's pid. Dangerous and special permissions are then checked against a
     * real uid chosen from the caller's slot; others go through packageManager by the caller's
     * first package, or the host package. Other uids are checked as given.
     */
    @Override
    public int getUidProcessState(int uid, String packageName, int flags, int vpid) {
        if (packageName == null) {
            return PackageManager.PERMISSION_GRANTED;
        }

        if ("android.permission.INTERACT_ACROSS_USERS".equals(packageName)
                || "android.permission.INTERACT_ACROSS_USERS_FULL".equals(packageName)) {
            return PackageManager.PERMISSION_DENIED;
        }

        if (vpid == 0 || vpid == Process.SYSTEM_UID) {
            return PackageManager.PERMISSION_GRANTED;
        }

        if (vpid == Process.myUid() || vpid == 90000) {
            int u = flags == Process.myPid() ? Binder.getCallingPid() : flags;
            if (SandboxPackageManager.DANGEROUS_PERMISSIONS.contains(packageName)
                    || SandboxPackageManager.SPECIAL_PERMISSIONS.contains(packageName)) {
                if (vpid != 90000) {
                    return context.checkPermission(packageName, u, vpid);
                }
                ProcessRecord record = findProcessByPid(u);
                if (record != null) {
                    // Slots 24 and above are checked against SandboxConfig.defaultUid, lower slots
                    // against the host uid.
                    if (record.vpid >= 24) {
                        return context.checkPermission(packageName, u, SandboxConfig.defaultUid);
                    } else {
                        return context.checkPermission(packageName, u, Process.myUid());
                    }
                }
            }

            String[] packages = getPackagesForUid(u);
            if (packages != null && packages.length > 0) {
                return packageManager.checkPermissionByName(packageName, packages[0]);
            } else {
                return packageManager.checkPermissionByName(packageName, getContext().getPackageName());
            }
        } else {
            return context.checkPermission(packageName, flags, vpid);
        }
    }

    /**
     * Tests whether the binder caller's pid owns the top activity, then reports that result with
     * the event to CrashReporter and to the bridge.
     */
    @Override
    public void updatePackageRecord(int userId, String packageName, String processName, int eventType) {
        boolean processClosed = isTopActivityOfPid(Binder.getCallingPid());
        notifyService.reportCrash(userId, packageName, processName, eventType, processClosed);
        if (bridge != null) {
            bridge.reportForeground(packageName, processClosed);
        }
    }

    /**
     * Delegates to the task stack's canRemoveTask with the same arguments.
     */
    @Override
    public boolean isActivityInStack(int userId, IBinder token, int resultCode, boolean onlyVersion, String shortRes) {
        return taskStack.canRemoveTask(userId, token, resultCode, onlyVersion, shortRes);
    }

    /**
     * Returns a list with the single running task matching the id and token, or an empty list.
     */
    @Override
    public AltParceledListSlice getTaskInfos(int departmentId, IBinder token) {
        final List<ActivityManager.RunningTaskInfo> taskInfos = new ArrayList<>();
        ActivityManager.RunningTaskInfo info = taskStack.findRunningTask(departmentId, token);
        if (info != null) {
            taskInfos.add(info);
        }

        return new AltParceledListSlice(taskInfos);
    }

    /**
     * Called when a sandboxed process attaches. If it is the process startProcess is launching
     * (same vpid as currentRecord), its client and pid are filled in and it takes its user from
     * that record; this branch takes no lock. Otherwise it is registered as a new record, unless
     * the vpid is taken, the same user and process name are already live, or a binder group
     * reserves the vpid for another user or process. Rejections return null.
     */
    public AltClientConfig attachClient(int vpid, AltClientInfo info, int userId, String initPackage,
                                        String processName) {

        if (currentRecord != null && currentRecord.vpid == vpid) {
            userId = currentRecord.uid; // the started process doesn't know its user yet
            currentRecord.client = info.callback;
            currentRecord.pid = info.pid;
    		AltClientConfig config11 = new AltClientConfig();

            config11.userId = currentRecord.uid;
            config11.processId = currentRecord.vpid;
            config11.packageName = currentRecord.initPackage;
            config11.processName = currentRecord.processName;
            // appName ends as the host package name in both branches. flags gets
            // SandboxConfig.defaultUid for slots below 24, or when isolation is off, and the host
            // uid otherwise.
            if (vpid < 24 || !SandboxConfig.isolatedEnabled) {
                config11.appName = context.getPackageName();
                config11.flags = SandboxConfig.defaultUid;
            } else {
                config11.appName = SandboxConfig.isolatedProcessName;
                config11.flags = Process.myUid();
            }
            config11.appName = context.getPackageName();
            config11.appName = context.getPackageName();
            config11.activityHost = this;
            config11.packageHost = packageManager;
            config11.jobService = processLauncher;
            config11.accountHost = globalConfig;
            config11.accountService = accountService;
            config11.capabilities = packageManager.getPackageCapabilities(userId,
                            currentRecord.initPackage, currentRecord.processName);
            config11.enabled = SystemUtils.isSupported(null);

            // Marks the package started and notifies listeners; the record itself is added to the
            // tables by startProcess after this returns.
            cleanupPackage(userId, vpid, info.pid, currentRecord.initPackage, false);
            return config11;
        }

        if (userId < 0 || processName == null || initPackage == null) {
            return null;
        }

        int pid = info.pid;
        ProcessRecord record;
        synchronized (processesByUser) {
            if (processesByVpid.indexOfKey(vpid) >= 0) {
                return null;
            }

            for (int i = 0; i < processesByVpid.size(); i++) {
                ProcessRecord temp = processesByVpid.valueAt(i);
                if (temp.uid == userId && TextUtils.equals(temp.processName, processName)) {
                    return null;
                }
            }

            ProcessGroup pg = processGroups.get(vpid);
            if (pg != null) {
                if (pg.uid != userId || !TextUtils.equals(pg.processName, processName)) {
                    return null;
                }
            }

            record = new ProcessRecord(info.pid, userId, vpid);
            record.client = info.callback;
            record.processName = processName;
            record.initPackage = initPackage;
            record.packageNames.add(initPackage);

            Map<ProcessKey, ProcessRecord> packageProcesses = processesByUser.get(userId);
            if (packageProcesses == null) {
                packageProcesses = new HashMap<ProcessKey, ProcessRecord>();
                processesByUser.put(record.uid, packageProcesses);
            }
            packageProcesses.put(buildProcessKey(userId, initPackage, processName), record);

            // A process that attaches by itself always puts its package into persistentPackages,
            // unlike checkPermissionForPackage, which only does so for the first process.
            Set<String> blacklist = persistentPackages.get(userId);
            if (blacklist == null) {
                blacklist = new HashSet<String>();
                persistentPackages.put(userId, blacklist);
            }
            blacklist.add(initPackage);

            receiverCallbacks.register(record.client, record);
            processesByVpid.put(record.vpid, record);
            scheduleIdleCheck(record);
        }

        // Its receivers are registered through the whitelist path unless the package is already
        // whitelisted.
        synchronized (receiversByUser) {
            if (!hasWhitelistedPackage(userId, initPackage)) {
                registerReceivers(userId, initPackage, false);
            }
        }

        cleanupPackage(userId, vpid, info.pid, initPackage, false);
		AltClientConfig config22 = new AltClientConfig();

        config22.userId = record.uid;
        config22.processId = record.vpid;
        config22.processName = record.processName;
        config22.appName = context.getPackageName();
        config22.packageName = initPackage;
        config22.activityHost = this;
        config22.packageHost = packageManager;
        config22.jobService = processLauncher;
        config22.accountHost = globalConfig;
        config22.accountService = accountService;
        config22.capabilities = packageManager.getPackageCapabilities(config22.userId,
                        initPackage, processName);
        config22.enabled = SystemUtils.isSupported(null);
        return config22;
    }

    /**
     * Forwards to jobManager.removeJob and returns its result.
     */
    @Override
    public int getPackageFlags(int userId, String packageName, int packageFlags) {
        return jobManager.removeJob(userId, packageName, packageFlags);
    }

    /**
     * Stops every process of the user through stopUser(userId, true) and returns its code, 0 or
     * -3.
     */
    @Override
    public int getCurrentProcessId(int userId) {
        return stopUser(userId, true);
    }

    /**
     * Like acquireProvider, but returns the provider binder itself, or null for a negative vpid, a
     * missing record or a failed remote call.
     */
    @Override
    public IBinder getContentProvider(int process, ProviderInfo providerInfo) {
        int vpid = checkPermissionForPackage(process, providerInfo.packageName, providerInfo.processName, true,
                        IntentRemapper.describeProvider(providerInfo));
        if (vpid < 0) {
            return null;
        }

        ProcessRecord record;
        synchronized (processesByUser) {
            record = getProcessByVpid(vpid);
        }

        if (record == null) {
            return null;
        }

        try {
            return record.client.getProvider(providerInfo);
        } catch (RemoteException e) {

        }
        return null;
    }

    @Override
    public void notifyUserSwitch(int userId) {
        bridge.onUserSwitch(userId);
    }

    @Override
    public int schedulePersistedJob(int userId, String packageName, int componentHashCode, String taskId,
                                    PersistableBundle persistableBundle) {
        return jobManager.putJob(userId, packageName, componentHashCode, taskId, persistableBundle);
    }

    /**
     * Binds with no pre-resolved ServiceInfo, so bindServiceInternal resolves it.
     */
    public boolean bindServiceFromClient(int process, Intent intent, ServiceConnection connection, int packageFlags) {
        return bindServiceInternal(process, null, intent, connection, packageFlags);
    }

    /**
     * Adds the listener once; null and duplicates are ignored.
     */
    public void addListener(SyncQueryListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                if (listeners.contains(listener) == false) {
                    listeners.add(listener);
                }
            }
        }
    }

    @Override
    public void serviceDoneExecuting(int userId, IAltClient client, ComponentName component) {
        bridge.onServiceDone(component);
    }

    @Override
    public void deleteAppData(int userId, String hostPkg) {
        jobManager.cancelJobsFor(userId, hostPkg);
    }

    @Override
    public void dismissKeyguard(int userId) {
        context.startService(new Intent(context, ServiceNotificationRemover.class));
    }

    /**
     * Stops the package, then tells listeners it stopped even when stopPackage returned -3.
     */
    @Override
    public int getAppPriority(int userId, String packageName) {
        int result = stopPackage(userId, packageName);
        notifyListeners(userId, packageName, false);
        return result;
    }

    /**
     * Releases and forgets the client held for the vpid; nothing happens when none is held.
     */
    public void releaseProviderClient(int vpid) {
        ContentProviderClient client = providerClients.get(vpid);
        if (client != null) {
            client.release();
            providerClients.remove(vpid);
        }
    }

    /**
     * Reports the component to the bridge as published.
     */
    @Override
    public void publishService(int userId, IAltClient client, ComponentName component) {
        bridge.onServicePublished(component);
    }
}
