package com.melvabex.sandbox.s.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageDeleteObserver2;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.SparseArray;

import com.melvabex.sandbox.NativeObserver;
import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.c.client.AltCapabilities;
import com.melvabex.sandbox.c.client.IAltClient;
import com.melvabex.sandbox.s.packageinstaller.PackageInstallInfo;
import com.melvabex.sandbox.s.parser.AltReceiverInfoCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mod.loader.armv8a.PackageSourceProvider;
import mod.loader.hook.BasePackageParser;
import mod.loader.hook.ObserverCallback;
import mod.loader.hook.SyncStatusListener;
import mod.loader.hook.VirtualPackageManager;

/**
 * The sandbox's package manager (server side). The APKs and their parsed components are kept by
 * PackageSourceProvider; this service keeps which sandbox user has which package (AltPackage,
 * saved in the sandbox's packages file) and answers the AltPackageManager calls from them.
 */
public class SandboxPackageService extends AltPackageManager.Stub {
    /** AltPackage.flags bit: the package is stopped (no process started since the last stop). */
    public static final int FLAG_STOPPED = 1;
    /** installPlugin mode for a package that is also installed on the device. */
    public static final int MODE_SHARE = 4;
    private final Context context;
    private final AltActivityManager serviceManager;
    private final PackageSourceProvider sourceProvider;
    private final SparseArray<Map<String, AltPackage>> userPackages = new SparseArray<>();
    private final Set<String> sharedActions = new HashSet<>();
    private final List<SyncStatusListener> listeners = new ArrayList<>();
    private final List<ObserverCallback> userObservers = new ArrayList<>();
    private final Map<ComponentName, Integer> componentStates = new HashMap<>();
    private List<ProviderInfo> providerList = new ArrayList<>();
    private long timestamp = System.currentTimeMillis();

    public SandboxPackageService(Context context, AltActivityManager serviceManager) {
        this.context = context;
        this.serviceManager = serviceManager;
        this.sourceProvider = PackageSourceProvider.getInstance(context);
        load();
        if (userPackages.size() == 0) {
            userPackages.put(0, new HashMap<String, AltPackage>());
        }
    }

    private File getPackagesFile() {
        return VirtualPackageManager.getDataFile("packages.db");
    }

    private void load() {
        File file = getPackagesFile();
        if (!file.exists()) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            parcel.unmarshall(data, 0, read);
            parcel.setDataPosition(0);
            int users = parcel.readInt();
            for (int i = 0; i < users; i++) {
                int userId = parcel.readInt();
                int count = parcel.readInt();
                Map<String, AltPackage> packages = new HashMap<>();
                for (int j = 0; j < count; j++) {
                    AltPackage altPackage = AltPackage.CREATOR.createFromParcel(parcel);
                    if (sourceProvider.isLoaded(altPackage.name)) {
                        packages.put(altPackage.name, altPackage);
                    }
                }
                userPackages.put(userId, packages);
            }
        } catch (Exception e) {
            userPackages.clear();
        } finally {
            parcel.recycle();
        }
    }

    private synchronized void save() {
        Parcel parcel = Parcel.obtain();
        try (FileOutputStream out = new FileOutputStream(getPackagesFile())) {
            synchronized (userPackages) {
                parcel.writeInt(userPackages.size());
                for (int i = 0; i < userPackages.size(); i++) {
                    parcel.writeInt(userPackages.keyAt(i));
                    Map<String, AltPackage> packages = userPackages.valueAt(i);
                    parcel.writeInt(packages.size());
                    for (AltPackage altPackage : packages.values()) {
                        altPackage.writeToParcel(parcel, 0);
                    }
                }
            }
            out.write(parcel.marshall());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    private Map<String, AltPackage> packagesOf(int userId) {
        synchronized (userPackages) {
            Map<String, AltPackage> packages = userPackages.get(userId);
            return packages != null ? packages : Collections.<String, AltPackage>emptyMap();
        }
    }

    /** The package names of a user; user -1 (all users) gives those of every user. */
    private Set<String> namesOf(int userId) {
        synchronized (userPackages) {
            if (userId == -1) {
                Set<String> names = new HashSet<>();
                for (int i = 0; i < userPackages.size(); i++) {
                    names.addAll(userPackages.valueAt(i).keySet());
                }
                return names;
            }
            return new HashSet<>(packagesOf(userId).keySet());
        }
    }

    public AltPackage getAltPackage(int userId, String packageName) {
        synchronized (userPackages) {
            return packagesOf(userId).get(packageName);
        }
    }

    public boolean hasPackage(int userId, String packageName) {
        return getAltPackage(userId, packageName) != null;
    }

    public boolean isPackageInstalled(int userId, String packageName) {
        AltPackage altPackage = getAltPackage(userId, packageName);
        return altPackage != null && altPackage.installed;
    }

    /** True when the game was imported into the sandbox of this user. */
    public boolean isPackageShared(int userId, String packageName) {
        return isPackageInstalled(userId, packageName);
    }

    /** True while the package is stopped (installed or force-stopped, not started since): AltServiceManager.isPackageAllowed refuses it then. */
    public boolean isPackageEnabled(int userId, String packageName) {
        AltPackage altPackage = getAltPackage(userId, packageName);
        return altPackage != null && (altPackage.flags & FLAG_STOPPED) != 0;
    }

    public String[] getPackageNames(int userId) {
        return namesOf(userId).toArray(new String[0]);
    }

    public int[] getUserIds() {
        synchronized (userPackages) {
            int[] ids = new int[userPackages.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = userPackages.keyAt(i);
            }
            return ids;
        }
    }

    public SparseArray<List<String>> getUserPackageMap() {
        SparseArray<List<String>> map = new SparseArray<>();
        synchronized (userPackages) {
            for (int i = 0; i < userPackages.size(); i++) {
                map.put(userPackages.keyAt(i), new ArrayList<>(userPackages.valueAt(i).keySet()));
            }
        }
        return map;
    }

    public List<Integer> getUsersWithPackage(String packageName) {
        List<Integer> users = new ArrayList<>();
        synchronized (userPackages) {
            for (int i = 0; i < userPackages.size(); i++) {
                if (userPackages.valueAt(i).containsKey(packageName)) {
                    users.add(userPackages.keyAt(i));
                }
            }
        }
        return users;
    }

    /** The packages of the user started since their last stop; each is a candidate to stop. */
    public String[] checkIdleProcesses(int userId) {
        List<String> names = new ArrayList<>();
        synchronized (userPackages) {
            for (AltPackage altPackage : packagesOf(userId).values()) {
                if ((altPackage.flags & FLAG_STOPPED) == 0) {
                    names.add(altPackage.name);
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /** Sets or clears the stopped flag; returns true when it changed. */
    public boolean setPackageFlag(int userId, String packageName, boolean stopped) {
        synchronized (userPackages) {
            AltPackage altPackage = packagesOf(userId).get(packageName);
            if (altPackage == null || ((altPackage.flags & FLAG_STOPPED) != 0) == stopped) {
                return false;
            }
            altPackage.flags = stopped ? altPackage.flags | FLAG_STOPPED : altPackage.flags & ~FLAG_STOPPED;
        }
        save();
        return true;
    }

    /** The process-group key of a package: its shared user id, or null for a package of its own. */
    public String getPackageKey(String packageName) {
        PackageInfo info = sourceProvider.getPackageInfo6(packageName, 0);
        return info != null ? info.sharedUserId : null;
    }

    /** A package of the sandbox itself rather than a game: the host, or its loaded "com.mock" companion. */
    public boolean isPackageCompatible(String packageName) {
        return sourceProvider.isHostPackage(packageName) || "com.mock".equals(packageName) && sourceProvider.isLoaded(packageName);
    }

    public boolean isPackageBlacklisted(String packageName) {
        return !sourceProvider.isAllowed(packageName, packageName);
    }

    public void addSharedAction(String action) {
        synchronized (sharedActions) {
            sharedActions.add(action);
        }
    }

    public boolean isSharedAction(String action) {
        synchronized (sharedActions) {
            return action != null && sharedActions.contains(action);
        }
    }

    public void registerSyncStatusListener(SyncStatusListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void addSyncStatusListener(SyncStatusListener listener) {
        registerSyncStatusListener(listener);
    }

    public void registerPackageListener(SyncStatusListener listener) {
        registerSyncStatusListener(listener);
    }

    public void addObserverCallback(ObserverCallback callback) {
        synchronized (userObservers) {
            userObservers.add(callback);
        }
    }

    public void registerPackageObserver(ObserverCallback callback) {
        addObserverCallback(callback);
    }

    private List<SyncStatusListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public int checkPermissionByName(String permName, String packageName) {
        return context.getPackageManager().checkPermission(permName, packageName);
    }

    public AltCapabilities getPackageCapabilities(int userId, String packageName, String processName) {
        return getCapabilitiesForPackage(userId, packageName, processName);
    }

    public List<AltReceiverInfoCache> getReceiverCaches(int userId, String packageName) {
        return getReceiverInfos(userId, packageName);
    }

    public ResolveInfo resolveActivity(int userId, Intent intent, int flags) {
        List<ResolveInfo> list = queryIntentActivities(userId, null, intent, intent.resolveTypeIfNeeded(context.getContentResolver()), flags);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public ResolveInfo resolveActivityForUser(int userId, Intent intent, int flags) {
        return resolveActivity(userId, intent, flags);
    }

    public boolean isPackageVisibleTo(int userId, String packageName) {
        return isPackageInstalled(userId, packageName);
    }

    public ResolveInfo resolveService(int userId, Intent intent, int flags) {
        List<ResolveInfo> list = queryIntentServices(userId, null, intent, intent.resolveTypeIfNeeded(context.getContentResolver()), flags);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public ProviderInfo resolveContentProvider(int userId, IAltClient client, String authority, int flags) {
        return sourceProvider.resolveProvider(authority, flags, namesOf(userId));
    }

    public ProviderInfo resolveProvider(int userId, IAltClient client, String authority, int flags) {
        return resolveContentProvider(userId, client, authority, flags);
    }

    public List<ResolveInfo> queryIntentContentProviders(int userId, IAltClient client, Intent intent, String resolvedType, int flags) {
        return sourceProvider.queryProviders(intent, resolvedType, flags, namesOf(userId));
    }

    public Set<String> getInstalledPackageNames(int userId, IAltClient client) {
        return namesOf(userId);
    }

    public PackageInfo getPackageInfo(int userId, IAltClient client, String packageName, int flags) {
        return hasPackage(userId, packageName) ? sourceProvider.getPackageInfo6(packageName, flags) : null;
    }

    public ApplicationInfo getApplicationInfo(int userId, IAltClient client, String packageName, int flags) {
        return hasPackage(userId, packageName) ? sourceProvider.getApplicationInfo(packageName, flags) : null;
    }

    /** The installer of the game's source on the device. */
    public String getInstallerPackageName(int userId, String packageName) {
        if (!hasPackage(userId, packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getInstallerPackageName(packageName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Adds the user if new and returns it, as the client is told at attach. */
    public AltUser notifyPackageAdded(int userId) {
        synchronized (userPackages) {
            if (userPackages.get(userId) != null) {
                return new AltUser(userId, "user" + userId);
            }
            userPackages.put(userId, new HashMap<String, AltPackage>());
        }
        synchronized (userObservers) {
            for (ObserverCallback callback : userObservers) {
                callback.onUserAdded(userId);
            }
        }
        return new AltUser(userId, "user" + userId);
    }

    /** Re-checks the device copies of the sandbox's games when the device installs or removes a package. */
    public void registerReceivers(Looper looper) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
                if (packageName != null && sourceProvider.isLoaded(packageName)) {
                    sourceProvider.refreshStatus(packageName, false);
                    timestamp = System.currentTimeMillis();
                }
            }
        }, filter, null, new Handler(looper));
    }

    /** The APK paths of an installed application: the base APK, then its splits. */
    public static List<File> getPackagePaths(ApplicationInfo info) {
        List<File> files = new ArrayList<>();
        files.add(new File(info.sourceDir));
        if (info.splitSourceDirs != null) {
            for (String split : info.splitSourceDirs) {
                files.add(new File(split));
            }
        }
        return files;
    }

    /**
     * Imports a game installed on the device into the user's sandbox: its APKs are copied into the
     * sandbox store and the package is recorded for the user. Returns the store's result code.
     */
    public int sharePackage(int userId, String packageName) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return -5;
        }
        List<String> paths = new ArrayList<>();
        for (File file : getPackagePaths(info)) {
            paths.add(file.getAbsolutePath());
        }
        PackageSourceProvider.InstallResult result = sourceProvider.installPluginFromPaths(packageName, MODE_SHARE, paths);
        if (result.resultCode == 0) {
            addPackage(userId, result.packageName, result.updated);
        }
        return result.resultCode;
    }

    private void addPackage(int userId, String packageName, boolean replaced) {
        PackageInfo info = sourceProvider.getPackageInfo6(packageName, 0);
        AltPackage altPackage = new AltPackage();
        altPackage.name = packageName;
        altPackage.installed = true;
        altPackage.enabled = true;
        altPackage.pluginized = true;
        altPackage.flags = FLAG_STOPPED;
        altPackage.lastUpdateTime = System.currentTimeMillis();
        if (info != null && info.applicationInfo != null) {
            altPackage.path = info.applicationInfo.sourceDir;
            altPackage.minSdk = info.applicationInfo.minSdkVersion;
            altPackage.targetSdk = info.applicationInfo.targetSdkVersion;
        }
        synchronized (userPackages) {
            Map<String, AltPackage> packages = userPackages.get(userId);
            if (packages == null) {
                packages = new HashMap<>();
                userPackages.put(userId, packages);
            }
            packages.put(packageName, altPackage);
        }
        timestamp = System.currentTimeMillis();
        save();
        for (SyncStatusListener listener : listeners()) {
            if (replaced) {
                listener.onPackageReplaced(packageName);
            } else {
                listener.onPackageAddedAsUser(userId, packageName, true);
            }
        }
    }

    /**
     * Removes the package from the user's sandbox; the stored APK goes when no user has it any
     * more. Returns 0 when it was there, -1 otherwise.
     */
    public int uninstallPackage(int userId, String packageName) {
        synchronized (userPackages) {
            Map<String, AltPackage> packages = userPackages.get(userId);
            if (packages == null || packages.remove(packageName) == null) {
                return -1;
            }
        }
        boolean lastUser = getUsersWithPackage(packageName).isEmpty();
        if (lastUser) {
            sourceProvider.removePlugin(packageName);
        }
        NativeUtils.nativeRmDir(VirtualPackageManager.getUserDataPath(userId, packageName, false));
        timestamp = System.currentTimeMillis();
        save();
        for (SyncStatusListener listener : listeners()) {
            listener.onPackageRemovedAsUser(userId, packageName, true);
            if (lastUser) {
                listener.onPackageRemoved(packageName, true);
            }
        }
        return 0;
    }

    public void onInstallWithObserver(PackageInstallInfo info) {
        PackageInstallInfo.attachObservers(info, this);
        installPackage(info);
    }

    public void onPackageStatus(PackageInstallInfo info) {
        info.returnCode = info.sessionId;
        onPackageInstalled(info);
    }

    public void onPackageInstalled(PackageInstallInfo info) {
        if (info.returnCode == 0 && info.installedPackageName != null && !hasPackage(info.sessionId, info.installedPackageName)) {
            addPackage(info.sessionId, info.installedPackageName, false);
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }

    /** Copies src into the folder dst, as dst/src's name. */
    public static boolean copyDirectory(File src, File dst) {
        return copyTree(src, new File(dst, src.getName()));
    }

    private static boolean copyTree(File src, File dst) {
        if (src.isDirectory()) {
            dst.mkdirs();
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copyTree(child, new File(dst, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        try {
            try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst)) {
                copyStream(in, out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // AltPackageManager

    @Override
    public void setProviderList(int userId, List<ProviderInfo> providers) {
        this.providerList = providers != null ? providers : new ArrayList<ProviderInfo>();
    }

    @Override
    public ProviderInfo getProviderInfo(int userId, IAltClient client, String name, int flags) {
        return resolveContentProvider(userId, client, name, flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(int userId, IAltClient client, String name) {
        return sourceProvider.findPermissionGroup(namesOf(userId), name);
    }

    @Override
    public AltCapabilities getCapabilities(int uid, String packageName) {
        return getCapabilitiesForPackage(uid, packageName, null);
    }

    @Override
    public ActivityInfo getReceiverInfo(int userId, IAltClient client, ComponentName component, int flags) {
        return hasPackage(userId, component.getPackageName()) ? sourceProvider.findReceiver(component, flags) : null;
    }

    /**
     * Installs an APK file into the sandbox user info.sessionId, or, when info.packageName names a
     * package installed on the device, imports that one; then tells the observer the store's code.
     */
    @Override
    public void installPackage(PackageInstallInfo info) {
        String packageName = info.packageName;
        int code;
        if (new File(info.packageName).isFile()) {
            PackageSourceProvider.InstallResult result = sourceProvider.installPlugin(info.packageName, 1, null, null);
            code = result.resultCode;
            packageName = result.packageName;
            if (code == 0) {
                addPackage(info.sessionId, packageName, result.updated);
            }
        } else {
            code = sharePackage(info.sessionId, info.packageName);
        }
        try {
            if (info.observer != null) {
                info.observer.onPackageInstalled(packageName, code, null, null);
            } else if (info.legacyObserver != null) {
                info.legacyObserver.packageInstalled(packageName, code);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPackageSizeInfo(int userId, String packageName, IPackageStatsObserver observer) {
        new Thread(new PackageStatsTask(userId, packageName, observer)).start();
    }

    @Override
    public boolean isPackageAvailable(int userId, String packageName) {
        return isPackageInstalled(userId, packageName) && sourceProvider.isLoaded(packageName);
    }

    @Override
    public long getPackageLastModified(int userId, String packageName) {
        AltPackage altPackage = getAltPackage(userId, packageName);
        return altPackage != null ? altPackage.lastUpdateTime : 0;
    }

    /** The number of packages in the sandbox, over all users. */
    @Override
    public int getInstalledPackageCount() {
        int count = 0;
        synchronized (userPackages) {
            for (int i = 0; i < userPackages.size(); i++) {
                count += userPackages.valueAt(i).size();
            }
        }
        return count;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public List<PackageInfo> getPackagesInfo(int userId, IAltClient client, String[] packages, int flags) {
        List<PackageInfo> result = new ArrayList<>();
        for (String packageName : packages) {
            PackageInfo info = getPackageInfo(userId, client, packageName, flags);
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    @Override
    public int getUserState(int userId) {
        synchronized (userPackages) {
            return userPackages.get(userId) != null ? 1 : 0;
        }
    }

    @Override
    public PackageInfo getPackageInfo2(int userId, IAltClient client, String packageName, int flags) {
        return getPackageInfo(userId, client, packageName, flags);
    }

    @Override
    public void setComponentEnabledSetting(int userId, ComponentName componentName, int newState, int flags) {
        synchronized (componentStates) {
            componentStates.put(componentName, newState);
        }
    }

    @Override
    public int getPackageUid(int userId, String name) {
        return getUidForPackage(userId, name);
    }

    @Override
    public void deletePackage(int userId, String packageName, IPackageDeleteObserver observer, IPackageDeleteObserver2 observer2) {
        int result = uninstallPackage(userId, packageName) == 0 ? 1 : -1;
        try {
            if (observer != null) {
                observer.packageDeleted(packageName, result);
            }
            if (observer2 != null) {
                observer2.onPackageDeleted(packageName, result, null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public PackageInfo getPackageArchiveInfo(String packageName) {
        return sourceProvider.getPackageInfo6(packageName, 0);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(int userId, IAltClient client, Intent intent, String resolvedType, int flags) {
        return sourceProvider.queryActivities(intent, resolvedType, flags, namesOf(userId));
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int userId, IAltClient client, int flags) {
        return sourceProvider.getPackageInfos(flags, namesOf(userId));
    }

    @Override
    public AltCapabilities getCapabilitiesForPackage(int userId, String packageName, String localeStr) {
        AltPackage altPackage = getAltPackage(userId, packageName);
        int flags = altPackage != null && !altPackage.pluginized ? AltCapabilities.ENABLED : 0;
        return new AltCapabilities(flags, new ArrayList<String>(), null);
    }

    @Override
    public IntentFilter findFilter(int userId, IntentFilter inf) {
        return inf;
    }

    @Override
    public ServiceInfo getServiceInfo(int userId, IAltClient client, ComponentName componentName, int flags) {
        return hasPackage(userId, componentName.getPackageName()) ? sourceProvider.findService(componentName, flags) : null;
    }

    @Override
    public PermissionInfo getPermissionInfo(int userId, IAltClient client, String name) {
        return sourceProvider.findPermission(namesOf(userId), name);
    }

    @Override
    public ApplicationInfo getApplicationInfo2(String packageName) {
        return sourceProvider.getApplicationInfo(packageName, 0);
    }

    @Override
    public AltDexOverride[] getDexOverrides() {
        return new AltDexOverride[0];
    }

    @Override
    public List<AltReceiverInfoCache> getReceiverInfos(int userId, String packageName) {
        List<AltReceiverInfoCache> caches = new ArrayList<>();
        BasePackageParser parser = hasPackage(userId, packageName) ? sourceProvider.getPlugin(packageName) : null;
        if (parser != null) {
            for (ActivityInfo receiver : parser.getReceiverInfos()) {
                ComponentName component = new ComponentName(receiver.packageName, receiver.name);
                List<IntentFilter> filters = parser.getReceiverFilters(component);
                caches.add(new AltReceiverInfoCache(component, receiver.processName,
                        filters != null ? filters.toArray(new IntentFilter[0]) : new IntentFilter[0]));
            }
        }
        return caches;
    }

    @Override
    public int queryPackages(int userId, int userIdForUserClient, AltParceledListSlice out) {
        synchronized (userPackages) {
            for (AltPackage altPackage : packagesOf(userId).values()) {
                out.getList().add(new AltPackage(altPackage));
            }
        }
        return (int) timestamp;
    }

    @Override
    public int getPackageFlags(int userId, String name) {
        AltPackage altPackage = getAltPackage(userId, name);
        return altPackage != null ? altPackage.flags : 0;
    }

    @Override
    public String[] getPackagesForUid(int userId) {
        return getPackageNames(userId);
    }

    @Override
    public int getUidForPackage(int userId, String packageName) {
        ApplicationInfo info = getApplicationInfo(userId, null, packageName, 0);
        return info != null ? info.uid : -1;
    }

    /** The ids of the sandbox's users, lowest first. */
    @Override
    public int[] getAllUids() {
        return getUserIds();
    }

    @Override
    public List<ResolveInfo> queryIntentServices(int userId, IAltClient client, Intent intent, String resolvedType, int flags) {
        return sourceProvider.queryServices(intent, resolvedType, flags, namesOf(userId));
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int userId, IAltClient client, int flags) {
        return sourceProvider.getApplicationInfos(flags, namesOf(userId));
    }

    @Override
    public List<ResolveInfo> queryIntentReceivers(int userId, IAltClient client, Intent intent, String resolvedType, int flags) {
        return sourceProvider.queryReceivers(intent, resolvedType, flags, namesOf(userId));
    }

    @Override
    public void clearPackageData(int userId, String packageName) {
        NativeUtils.nativeRmDir(VirtualPackageManager.getUserDataPath(userId, packageName, false));
    }

    @Override
    public int getPackageState(int userId, String packageName) {
        if (!hasPackage(userId, packageName)) {
            return -1;
        }
        return sourceProvider.isPluginActive(packageName) ? 2 : 1;
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(int userId, IAltClient client, Intent intent, String resolvedType, int flags) {
        return queryIntentReceivers(userId, client, intent, resolvedType, flags);
    }

    @Override
    public void requestPackageInfo(int userId, String packageName, ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("info", getPackageInfo(userId, null, packageName, 0));
        receiver.send(hasPackage(userId, packageName) ? 0 : -1, bundle);
    }

    @Override
    public boolean hasPermission(String packageName, String permName) {
        PackageInfo info = sourceProvider.getPackageInfo6(packageName, PackageManager.GET_PERMISSIONS);
        if (info != null && info.requestedPermissions != null) {
            for (String permission : info.requestedPermissions) {
                if (TextUtils.equals(permission, permName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int checkPackagePermission(int userId, String name) {
        return context.checkCallingOrSelfPermission(name);
    }

    @Override
    public ProviderInfo getProviderInfoForComponent(int userId, IAltClient client, ComponentName componentName, int flags) {
        return hasPackage(userId, componentName.getPackageName()) ? sourceProvider.findProvider(componentName, flags) : null;
    }

    @Override
    public List<ProviderInfo> queryContentProviders(int userId, IAltClient client, String processName, int uid) {
        return sourceProvider.getProvidersByProcess(processName, 0, namesOf(userId));
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(int userId, IAltClient client, String name) {
        return sourceProvider.getPermissionsByGroup(namesOf(userId), name);
    }

    @Override
    public ActivityInfo getActivityInfo(int userId, IAltClient client, ComponentName componentName, int flags) {
        return hasPackage(userId, componentName.getPackageName()) ? sourceProvider.findActivity(componentName, flags) : null;
    }

    @Override
    public int checkUidPermission(int userId, String permName, String pkgName, String caller) {
        return hasPermission(pkgName, permName) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int userId, IAltClient client) {
        return sourceProvider.getPermissionGroups(namesOf(userId));
    }

    @Override
    public ApplicationInfo getApplicationInfoWithFlags(int userId, IAltClient client, String name, int flags) {
        return getApplicationInfo(userId, client, name, flags);
    }

    /** Sums the sizes of a package's APK (code) and the user's data dir, then reports them. */
    class PackageStatsTask implements Runnable {
        private final int userId;
        private final String packageName;
        private final IPackageStatsObserver observer;

        PackageStatsTask(int userId, String packageName, IPackageStatsObserver observer) {
            this.userId = userId;
            this.packageName = packageName;
            this.observer = observer;
        }

        private long scan(String path) {
            long[] results = new long[1];
            NativeUtils.nativeScanFolder(new LongResultCallback(this, results), path);
            return results[0];
        }

        @Override
        public void run() {
            PackageStats stats = new PackageStats(packageName);
            stats.codeSize = scan(VirtualPackageManager.getPackageRootPath(packageName, false));
            stats.dataSize = scan(VirtualPackageManager.getUserDataPath(userId, packageName, false));
            try {
                observer.onGetStatsCompleted(stats, hasPackage(userId, packageName));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        abstract class StatsScanObserver implements NativeObserver {
        }
    }
}
