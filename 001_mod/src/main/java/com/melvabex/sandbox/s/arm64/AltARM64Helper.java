/*
 * Runs helper operations for a sandbox from inside a ContentProvider, selected by the method
 * string passed to call() with a Bundle of arguments. Static helpers on the calling side pack that
 * Bundle and send it to providerUri. Per-package migration status lives in migrateStatusMap, which
 * is saved to migrate_packages.ini with Java serialization; the synchronized handlers reload the
 * file, change the map and write it back. clearData and migrate32BitData move directories around,
 * with parts of the work done on a background thread. Folder sizes come from native scans that
 * report through SizeScanObserver.
 */
package com.melvabex.sandbox.s.arm64;

import android.app.ActivityManager;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.melvabex.sandbox.NativeObserver;
import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.service.AltActivityManager;
import com.melvabex.sandbox.s.service.AltClientConfig;
import com.melvabex.sandbox.s.service.AltUser;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import mod.loader.armv8a.PackageSourceProvider;
import mod.loader.hook.ProviderClientHelper;
import mod.loader.hook.SandboxConfig;
import mod.loader.hook.VirtualPackageManager;

public class AltARM64Helper extends ContentProvider {
    /**
     * Set once in the static block; every static helper below sends its call to this URI.
     */
    public static Uri providerUri;
    /**
     * Maps a package name to a status code (the code uses 0, 1, 9, 17 and -2). loadMigrateStatus
     * replaces the whole object, so handlers reload before they read it.
     */
    private HashMap<String, Integer> migrateStatusMap = new HashMap<>();
    /**
     * Holds the receiver from the latest migrate32BitData call, and each call overwrites it.
     */
    private ResultReceiver uiReceiver;
    /**
     * Assigned at most once by initClient; volatile so provider binder threads see the assignment.
     */
    private volatile AltActivityManager clientService;

    static {
        providerUri = Uri.parse("content://" + SandboxConfig.HELPER_AUTHORITY);
    }

    /**
     * Calling side of updateMigrateStatus. An empty packageName sends nothing, and any exception
     * is printed and swallowed.
     */
    public static void sendMigrateStatus(Context context, String packageName, int vuid, int migrateStatus, boolean clearStatus) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                Bundle bundle = new Bundle();
                bundle.putString("package", packageName);
                bundle.putInt("vuid", vuid);
                bundle.putInt("migrateStatus", migrateStatus);
                bundle.putBoolean("clearStatus", clearStatus);
                ProviderClientHelper.callProvider(context, providerUri, "updateMigrateStatus", null, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A package name that is not a single path component returns null, which is the same result a
     * successful clear gives.
     */
    private Bundle clearData(Bundle bundle) {
        int vuid = bundle.getInt("vuid");
        String packageName = bundle.getString("package");
        boolean async = bundle.getBoolean("async");
        if (!isPathComponent(packageName)) {
            return null;
        }
        String userDataDir = VirtualPackageManager.getUserDataDir(vuid, packageName);
        String externalUserDir = VirtualPackageManager.getExternalUserDir(vuid, packageName);
        String tmpDir = VirtualPackageManager.getTmpDir();
        String externalTmpDir = VirtualPackageManager.getExternalTmpDir();
        File tmpDirFile = new File(tmpDir);
        // Creates both temp roots so the renames below have an existing parent.
        if (!tmpDirFile.exists()) {
            tmpDirFile.mkdirs();
        }
        File externalTmpDirFile = new File(externalTmpDir);
        if (!externalTmpDirFile.exists()) {
            externalTmpDirFile.mkdirs();
        }
        String format;
        // Builds names like "pkg_0_<millis>_rb_417" (random part 0–999) and repeats until neither
        // temp root holds that name, so the two renamed directories share one unused name.
        do {
            format = String.format("%s_%d_%d_%s_%d", packageName, Integer.valueOf(0), Long.valueOf(System.currentTimeMillis()), "rb", Integer.valueOf(new Random().nextInt(1000)));
        } while (new File(tmpDir, format).exists() || new File(externalTmpDir, format).exists());
        File dataDir = new File(tmpDir, format);
        File extDir = new File(externalTmpDir, format);
        // Move the data out of the way first, then delete the moved copies
        new File(userDataDir).renameTo(dataDir);
        new File(externalUserDir).renameTo(extDir);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                NativeUtils.nativeRmDir(dataDir.getAbsolutePath());
                NativeUtils.nativeRmDir(extDir.getAbsolutePath());
            }
        };
        // With async the call returns before the files are gone; otherwise it blocks until both
        // native deletes finish.
        if (async) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
        return null;
    }

    /**
     * "pid" may hold a single Integer or an int[]; a missing key or any other type kills nothing.
     * The result is always null.
     */
    private Bundle forceStop(Bundle bundle) {
        Object obj = bundle.get("pid");
        int[] iArr;
        int length;
        int i;
        int i2;
        if (obj != null) {
            if ((obj instanceof Integer)) {
                Process.killProcess(((Integer) obj).intValue());
            } else if ((obj instanceof int[])) {
                iArr = (int[]) obj;
                length = iArr.length;
                i = 0;
                while (true) {
                    i2 = i;
                    if (i2 >= length) {
                        break;
                    }
                    Process.killProcess(iArr[i2]);
                    i = i2 + 1;
                }
            }
        }
        return null;
    }

    /**
     * The cache paths are built by plain concatenation, so they depend on the directory strings
     * ending in a slash. Data size is total minus cache: a 10 MB data dir with 3 MB of cache gives
     * dataSize 7 MB. codeSize stays 0 unless a ".dex" file exists next to the base APK path.
     */
    private Bundle getPackageSize(Bundle bundle) {
        int vuid = bundle.getInt("vuid");
        String packageName = bundle.getString("package");
        PackageStats stats = new PackageStats(packageName);
        String userDataDir = VirtualPackageManager.getUserDataDir(vuid, packageName);
        stats.cacheSize = getFolderSize(userDataDir + "cache/");
        String externalUserDir = VirtualPackageManager.getExternalUserDir(vuid, packageName);
        stats.externalCacheSize = getFolderSize(externalUserDir + "cache/");
        stats.dataSize = getFolderSize(userDataDir) - stats.cacheSize;
        stats.externalDataSize = getFolderSize(externalUserDir) - stats.externalCacheSize;
        File file = new File(VirtualPackageManager.getBasePath(packageName).replace(".apk", ".dex"));
        if (file.exists()) {
            stats.codeSize = file.length();
        }
        Bundle bundle2 = new Bundle();
        bundle2.putParcelable("stats", stats);
        return bundle2;
    }

    /**
     * Returns null when the package is aliased, when the provider returns null, or when the call
     * throws.
     */
    public static PackageStats fetchPackageSize(Context context, int vuid, String packageName) {
        Bundle bundle = null;
        if (AltClient.isPackageAliased()) {
            return null;
        }
        Bundle bundle2 = new Bundle();
        bundle2.putInt("vuid", vuid);
        bundle2.putString("package", packageName);
        try {
            Bundle callProvider = ProviderClientHelper.callProvider(context, providerUri, "getPackageSize", null, bundle2);
            if (callProvider != null) {
                bundle = callProvider;
                return (PackageStats) bundle.getParcelable("stats");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bundle getRunningAppProcesses2(Bundle bundle) {
        // The result is cast to ArrayList for putParcelableArrayList, so the list must really be
        // an ArrayList.
        List runningAppProcesses = ((ActivityManager) getContext().getSystemService("activity")).getRunningAppProcesses();
        Bundle bundle2 = new Bundle();
        bundle2.putParcelableArrayList("running_process", (ArrayList) runningAppProcesses);
        return bundle2;
    }

    private Bundle getRunningTasks2(Bundle bundle) {
        // A missing "maxnum" reads as 0.
        List runningTasks = ((ActivityManager) getContext().getSystemService("activity")).getRunningTasks(bundle.getInt("maxnum"));
        Bundle bundle2 = new Bundle();
        bundle2.putParcelableArrayList("running_tasks", (ArrayList) runningTasks);
        return bundle2;
    }

    private Bundle moveTaskToFront2(Bundle bundle) {
        ((ActivityManager) getContext().getSystemService("activity")).moveTaskToFront(bundle.getInt("taskId"), bundle.getInt("flags"));
        return null;
    }

    private Bundle isChannelGroupExist2(Bundle bundle) {
        boolean exists = false;
        // Every group is checked with no early exit; the OR means a single matching id makes the
        // result true.
        for (NotificationChannelGroup group : ((NotificationManager) getContext().getSystemService("notification")).getNotificationChannelGroups()) {
            exists |= TextUtils.equals(bundle.getString("group_id"), group.getId());
        }
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("is_channel_group_exist", exists);
        return bundle2;
    }

    /**
     * Only the first call, while clientService is null, has any effect. Setting the class loader
     * lets the AltClientConfig parcelable be unmarshalled. If linkToDeath throws, clientService
     * has already been assigned, so later calls skip this block.
     */
    private Bundle initClient(Bundle bundle) {
        try {
            if (this.clientService == null) {
                bundle.setClassLoader(getClass().getClassLoader());
                this.clientService = ((AltClientConfig) bundle.getParcelable("clientConfig")).activityHost;
                this.clientService.asBinder().linkToDeath(new AltClient.ClientDeathRecipient(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bundle killOrphans(Bundle bundle) {
        // "kill_all" defaults to false when absent.
        NativeUtils.nativeKillOrphans(bundle.getBoolean("kill_all"));
        return null;
    }

    /**
     * The "apk" and "package" arrays are paired by index, so "package" must be at least as long as
     * "apk", and a missing "apk" array throws. Each entry is optimized into its sandbox root, and
     * a failure on one entry is printed and the loop continues.
     */
    private Bundle optimize(Bundle bundle) {
        String[] apkPaths = bundle.getStringArray("apk");
        String[] packageNames = bundle.getStringArray("package");
        for (int i = 0; i < apkPaths.length; i++) {
            File file = new File(VirtualPackageManager.getSandboxRootFor(packageNames[i], false));
            file.mkdirs();
            String dexPath = PackageSourceProvider.toDexPath(new File(apkPaths[i]), file);
            try {
                DexFile.loadDex(apkPaths[i], dexPath, 0).close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Empty input throws before anything is sent. If the provider call throws, -2 is sent to the
     * receiver from here, so the caller still gets a result.
     */
    public static void requestMigrate32BitData(Context context, String packageName, int vuid, ResultReceiver resultReceiver) {
        if (TextUtils.isEmpty(packageName) || resultReceiver == null) {
            throw new NullPointerException("packageName or ResultReceiver is empty!");
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", packageName);
            bundle.putInt("vuid", vuid);
            bundle.putParcelable("uiReceiver", resultReceiver);
            ProviderClientHelper.callProvider(context, providerUri, "migrate32BitData", null, bundle);
        } catch (Exception e) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("packageName", packageName);
            resultReceiver.send(-2, bundle2);
            e.printStackTrace();
        }
    }

    /**
     * Every outcome goes only to the receiver, with 33 for done and -2 for failed. Work starts
     * only when the name is a valid path component, the status file did not fail to load, and the
     * map has an entry. If no file exists, load returns -2, which passes the check, but the map is
     * empty, so the call ends with -2. Status 1 or 9 starts a copy, status 17 reports 33 at once,
     * and any other status reports -2.
     */
    private synchronized Bundle migrate32BitData(Bundle bundle) {
        bundle.setClassLoader(getClass().getClassLoader());
        this.uiReceiver = (ResultReceiver) bundle.getParcelable("uiReceiver");
        String packageName = bundle.getString("package");
        int vuid = bundle.getInt("vuid");
        Bundle bundle2 = new Bundle();
        bundle2.putString("packageName", packageName);
        if (isPathComponent(packageName) && loadMigrateStatus() != -1 && this.migrateStatusMap.containsKey(packageName)) {
            int intValue = this.migrateStatusMap.get(packageName).intValue();
            if (intValue == 1 || intValue == 9) {
                // Copy the staged 32-bit data into the package's data dir in the background
                final ResultReceiver receiver = this.uiReceiver;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle result = new Bundle();
                        result.putString("packageName", packageName);
                        File migrateDir = new File(VirtualPackageManager.getUserRootDir(vuid) + "migrateDir", packageName);
                        File dataDir = new File(VirtualPackageManager.getUserDataDir(vuid, packageName));
                        try {
                            if (!migrateDir.exists()) {
                                setMigrateStatus(packageName, -2);
                                receiver.send(-2, result);
                            } else if (!migrateDir.isDirectory() || calculateSize(migrateDir) > 0L) {
                                setMigrateStatus(packageName, 9);
                                if (dataDir.exists()) {
                                    NativeUtils.nativeRmDir(dataDir.getAbsolutePath());
                                }
                                dataDir.mkdirs();
                                SandboxPackageService.copyDirectory(migrateDir, dataDir.getParentFile());
                                setMigrateStatus(packageName, 17);
                                receiver.send(33, result);
                            } else {
                                setMigrateStatus(packageName, -2);
                                receiver.send(-2, result);
                            }
                        } catch (Exception e) {
                            setMigrateStatus(packageName, -2);
                            receiver.send(-2, result);
                            NativeUtils.nativeRmDir(dataDir.getAbsolutePath());
                            e.printStackTrace();
                        } finally {
                            // The staged directory is deleted on every path, success included, so
                            // a second migration needs new staged data.
                            NativeUtils.nativeRmDir(migrateDir.getAbsolutePath());
                        }
                    }
                }).start();
                return null;
            } else if (intValue == 17) {
                // The migration is already done, so success is reported without copying again.
                this.uiReceiver.send(33, bundle2);
                return null;
            }
        }
        this.uiReceiver.send(-2, bundle2);
        return null;
    }

    private Bundle get64BitLogs(Bundle bundle) {
        try {
            // Dumps up to 1000 lines of the main log buffer into a new file in the app's crash_log
            // dir, and waitFor blocks until logcat exits. The file is then opened to all readers
            // and writers so another process can use it by path. Any failure returns null.
            File logFile = File.createTempFile("crash_64bit", ".log", getContext().getDir("crash_log", 0));
            Runtime.getRuntime().exec("logcat -v threadtime -d -b main -t 1000 -f " + logFile.getAbsolutePath()).waitFor();
            logFile.setReadable(true, false);
            logFile.setWritable(true, false);
            Bundle bundle2 = new Bundle();
            bundle2.putString("log_file", logFile.getAbsolutePath());
            return bundle2;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An empty packageName returns an empty Bundle without calling the provider; a provider
     * failure returns null.
     */
    public static Bundle queryMigrateStatus(Context context, String packageName, int vuid) {
        Bundle bundle = new Bundle();
        Bundle result = null;
        try {
            if (!TextUtils.isEmpty(packageName)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("package", packageName);
                bundle2.putInt("vuid", vuid);
                bundle = ProviderClientHelper.callProvider(context, providerUri, "get64BitMigrateStatus", null, bundle2);
            }
            result = bundle;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for an empty name or an unreadable status file. A stored status other than 1 is
     * returned unchanged. A missing entry, or a stored 1, is worked out again from the data path
     * size: 0 bytes gives 1, and anything more gives 0. Example: no entry and 4096 bytes of data
     * gives status 0, which is stored and returned.
     */
    private synchronized Bundle handle64BitMigrateStatus(Bundle bundle) {
        bundle.setClassLoader(getClass().getClassLoader());
        String packageName = bundle.getString("package");
        int vuid = bundle.getInt("vuid");
        if (TextUtils.isEmpty(packageName) || loadMigrateStatus() == -1) {
            return null;
        }
        Bundle bundle2 = new Bundle();
        if (this.migrateStatusMap.containsKey(packageName) && this.migrateStatusMap.get(packageName).intValue() != 1) {
            bundle2.putInt("migrateStatus", this.migrateStatusMap.get(packageName).intValue());
        } else {
            if (calculateSize(new File(VirtualPackageManager.getUserDataPath(vuid, packageName, false))) <= 0) {
                this.migrateStatusMap.put(packageName, 1);
                bundle2.putInt("migrateStatus", 1);
            } else {
                this.migrateStatusMap.put(packageName, 0);
                bundle2.putInt("migrateStatus", 0);
            }
            writeMigrateStatus();
        }
        return bundle2;
    }

    /**
     * A requested 1 becomes 0 when the data path holds bytes. With clearStatus the entry is put
     * and then removed, so its net effect is a deletion. The file is written in every case that
     * gets past the first check.
     */
    private synchronized Bundle updateMigrateStatus(Bundle bundle) {
        bundle.setClassLoader(getClass().getClassLoader());
        String packageName = bundle.getString("package");
        int vuid = bundle.getInt("vuid");
        int migrateStatus = bundle.getInt("migrateStatus");
        boolean clearStatus = bundle.getBoolean("clearStatus", false);
        if (TextUtils.isEmpty(packageName) || loadMigrateStatus() == -1) {
            return null;
        }
        if (migrateStatus == 1 && calculateSize(new File(VirtualPackageManager.getUserDataPath(vuid, packageName, false))) > 0) {
            this.migrateStatusMap.put(packageName, Integer.valueOf(0));
        } else {
            this.migrateStatusMap.put(packageName, Integer.valueOf(migrateStatus));
        }
        if (clearStatus && this.migrateStatusMap.containsKey(packageName)) {
            this.migrateStatusMap.remove(packageName);
        }
        writeMigrateStatus();
        return null;
    }

    public boolean onCreate() {
        return true;
    }

    /**
     * No table is exposed: query, getType, insert, delete and update return null or 0, and all
     * work goes through call().
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Does nothing when the package is aliased, and exceptions are dropped silently.
     */
    public static void moveTaskToFront(Context context, int taskId, int flags) {
        if (!AltClient.isPackageAliased()) {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("taskId", taskId);
                bundle.putInt("flags", flags);
                ProviderClientHelper.callProvider(context, providerUri, "move_task_to_front", null, bundle);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false when aliased, when the provider returns null, or when the call throws.
     */
    public static boolean isChannelGroupExist(Context context, String channelid) {
        if (AltClient.isPackageAliased()) {
            return false;
        }
        try {
            Context context2 = context;
            Uri uri = providerUri;
            Bundle bundle = new Bundle();
            bundle.putString("group_id", channelid);
            Bundle result = ProviderClientHelper.callProvider(context2, uri, "is_channel_group_exist", null, bundle);
            if (result != null) {
                return result.getBoolean("is_channel_group_exist", false);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the "user" parcelable back unchanged in a new Bundle.
     */
    private Bundle updateAdId(Bundle bundle) {
        AltUser altUser = (AltUser) bundle.getParcelable("user");
        Bundle bundle2 = new Bundle();
        bundle2.putParcelable("user", altUser);
        return bundle2;
    }

    /**
     * Dispatches by exact string match; an unknown method returns null.
     */
    public Bundle call(String method, String arg, Bundle extras) {
        if ("getPackageSize".equals(method)) {
            return getPackageSize(extras);
        }
        if ("clearData".equals(method)) {
            return clearData(extras);
        }
        if ("forceStop".equals(method)) {
            return forceStop(extras);
        }
        if ("optimize".equals(method)) {
            return optimize(extras);
        }
        if ("killOrphans".equals(method)) {
            return killOrphans(extras);
        }
        if ("updateAdId".equals(method)) {
            return updateAdId(extras);
        }
        // The key is matched literally, so callers must send this exact spelling.
        if ("getRunningAppProcesss".equals(method)) {
            return getRunningAppProcesses2(extras);
        }
        if ("getRunningTasks".equals(method)) {
            return getRunningTasks2(extras);
        }
        if ("get64BitLogs".equals(method)) {
            return get64BitLogs(extras);
        }
        if ("migrate32BitData".equals(method)) {
            return migrate32BitData(extras);
        }
        if ("get64BitMigrateStatus".equals(method)) {
            return handle64BitMigrateStatus(extras);
        }
        if ("updateMigrateStatus".equals(method)) {
            return updateMigrateStatus(extras);
        }
        // Callers reach initClient under this name.
        if ("initARM64HelperProvider".equals(method)) {
            return initClient(extras);
        }
        if ("move_task_to_front".equals(method)) {
            return moveTaskToFront2(extras);
        }
        if ("is_channel_group_exist".equals(method)) {
            return isChannelGroupExist2(extras);
        }
        return null;
    }

    // Returns 0 when loaded, -2 when no status file exists, -1 on read failure
    private synchronized int loadMigrateStatus() {
        // Clearing first means a missing or unreadable file leaves an empty map; a successful read
        // replaces the map with the deserialized one. Callers stop on -1 and go on on -2.
        this.migrateStatusMap.clear();
        File migrateFile = VirtualPackageManager.getDataFile("migrate_packages.ini");
        if (!migrateFile.exists()) {
            return -2;
        }
        int result = -1;
        try {
            // Locks the map object that is about to be replaced; the method itself also holds the
            // provider's lock.
            synchronized (this.migrateStatusMap) {
                FileInputStream fis = new FileInputStream(migrateFile);
                try {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    this.migrateStatusMap = (HashMap) ois.readObject();
                    ois.close();
                    result = 0;
                } finally {
                    fis.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rejects empty, ".", "..", and names holding '/', the platform separator or NUL, so joining
     * the name to a base dir gives a direct child of it. For example "../x" is rejected.
     */
    private static boolean isPathComponent(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Adds file lengths recursively; a missing path is 0 and a directory adds nothing for itself.
     */
    private long calculateSize(File file) {
        if (!file.exists()) {
            return 0L;
        }
        if (file.isDirectory()) {
            long size = 0L;
            for (File child : file.listFiles()) {
                size += calculateSize(child);
            }
            return size;
        }
        return file.length();
    }

    /**
     * Overwrites the file with the serialized map; errors are only printed, and the map in memory
     * stays as it is.
     */
    private synchronized void writeMigrateStatus() {
        File migrateFile = VirtualPackageManager.getDataFile("migrate_packages.ini");
        try {
            FileOutputStream fos = new FileOutputStream(migrateFile, false);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                synchronized (this.migrateStatusMap) {
                    oos.writeObject(this.migrateStatusMap);
                    oos.flush();
                    oos.close();
                }
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the migration thread. Because it is synchronized, it waits for any handler that
     * holds the provider lock. It writes the map as it is in memory without reloading it, and
     * saves each change at once.
     */
    private synchronized void setMigrateStatus(String pkg, int status) {
        this.migrateStatusMap.put(pkg, status);
        writeMigrateStatus();
    }

    /**
     * The one-slot array serves as an out parameter for the observer; if the scan never reports
     * result code 1, the size stays 0.
     */
    private long getFolderSize(String path) {
        long[] size = new long[]{0};
        NativeUtils.nativeScanFolder(new SizeScanObserver(this, size), path);
        return size[0];
    }

    /**
     * An inner class, so each instance needs an enclosing helper. The defaults never cancel and
     * return a threshold of 0.
     */
    abstract class BaseScanObserver implements NativeObserver {
        public boolean isCancled() {
            return false;
        }

        public int cancelCheckThreshold() {
            return 0;
        }
    }
}
