/*
 * Builds the sandbox's on-disk layout and serves as the client-side entry point to a remote
 * package service for apps running inside the sandbox. The static helpers format every directory
 * and file path from AltClient.getDataDir() or external storage plus SandboxConfig.SANDBOX_DIR.
 * The singleton created by initialize forwards queries to the AltPackageManager service, always
 * passing the current virtual user id. Results coming back are rewritten by the fix* methods so
 * that uid, enabled state, data, source and native library paths point into the sandbox. Lookups
 * consult a local package cache keyed by name, which is refreshed through a serial-number
 * handshake under the instance lock before each use. getInstance returns null until initialize has
 * run.
 */
package mod.loader.hook;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageDeleteObserver2;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;

import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.ArgLogger;
import com.melvabex.sandbox.c.client.AltCapabilities;
import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.r.android.content.pm.ApplicationInfoL;
import com.melvabex.sandbox.r.android.content.pm.ApplicationInfoN;
import com.melvabex.sandbox.s.packageinstaller.PackageInstallInfo;
import com.melvabex.sandbox.s.service.AltDexOverride;
import com.melvabex.sandbox.s.service.AltPackage;
import com.melvabex.sandbox.s.service.AltPackageManager;
import com.melvabex.sandbox.s.service.AltParceledListSlice;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds one shared instance, and guards the package cache and serial with the instance monitor;
 * every method that reads the cache first calls refreshServiceSerial while holding that lock.
 */
public class VirtualPackageManager {

    /**
     * Set only by the first initialize call and never replaced afterwards, so later initialize
     * calls with another service have no effect.
     */
    private static VirtualPackageManager instance;
    /**
     * Process-wide policy read by fixApplicationInfo and fixPackageInfo to choose uid and data
     * directory handling; replaced as a whole through setCapabilities.
     */
    private static AltCapabilities capabilities = AltCapabilities.DEFAULT;

    private AltPackageManager service;
    /**
     * Cache of service packages keyed by AltPackage.name, emptied and refilled whenever the
     * service reports a serial different from the stored one.
     */
    private Map<String, AltPackage> packages;
    /**
     * Last serial returned by the service; it starts at 0, so the first refresh sends 0.
     */
    private int serial;

    private VirtualPackageManager(AltPackageManager service) {
        this.service = service;
        packages = new HashMap<>();
    }

    /**
     * Goes through getDataDir, so calling it also creates the sandbox data directory as a side
     * effect.
     */
    public static File getDataFile(String name) {
        return new File(getDataDir(), name);
    }

    public static File getDataDir() {
        File file = new File(String.format("%s/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR));
        // The boolean from mkdirs is ignored, so the returned File may name a directory that could
        // not be created.
        file.mkdirs();
        return file;
    }

    public static String getLibDir(String packageName, boolean withSlash) {
        return getLibDirPath(packageName, withSlash, false);
    }

    /**
     * Example: with installTmp true and withSlash false the result is
     * "<data>/<sandbox>/app/.installtmp/<pkg>/lib"; this is the same string getLibraryDirFull
     * builds.
     */
    public static String getLibDirPath(String packageName, boolean withSlash, boolean installTmp) {
        if (withSlash) {
            return String.format("%s/%s/", getPackageDir(packageName, false, installTmp), "lib");
        }
        return String.format("%s/%s", getPackageDir(packageName, false, installTmp), "lib");
    }

    /**
     * The optional "/.installtmp" suffix places staged installs in a subfolder of the app root.
     * For example, withSlash true and installTmp false gives "<data>/<sandbox>/app/".
     * getAppInstallRoot and getPrivateAppRoot build identical strings.
     */
    public static String getAppDataPath(boolean withSlash, boolean installTmp) {
        String tmpSuffix = "/.installtmp";
        String empty = "";
        if (withSlash) {
            return String.format("%s/%s/%s%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "app", installTmp ? tmpSuffix : empty);
        }
        return String.format("%s/%s/%s%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "app", installTmp ? tmpSuffix : empty);
    }

    public static String getExternalUserDir(int userId, String name) {
        // The root already ends in '/', so no separator is added before name; for user 0 and "x"
        // the result is "<ext>/Android/data/<host>/<sandbox>/0/x/".
        return String.format("%s%s/", getExternalUserRoot(userId), name);
    }

    public static String getExternalUserRoot(int userId) {
        String path;
        // Uses the default-locale formatting of the user id only when a directory spelled that way
        // already exists, so existing folders keep being found; otherwise English digits are used.
        if (isUserDirExists(userId)) {
            path = String.format("%s/Android/data/%s/%s/%d/", Environment.getExternalStorageDirectory(), AltClient.getHostedPackage(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId));
        } else {
            path = String.format(Locale.ENGLISH, "%s/Android/data/%s/%s/%d/", Environment.getExternalStorageDirectory(), AltClient.getHostedPackage(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId));
        }
        return path;
    }

    /**
     * Resolves to "<data>/<sandbox>/app/<pkg>/base-1.apk" through getBaseApkAbsolutePath, as
     * getBasePath and getApkFilePath do.
     */
    public static String getBaseApkPath(String packageName) {
        return getBaseApkAbsolutePath(packageName, false);
    }

    /**
     * Same locale rule as getExternalUserRoot, but rooted directly at external storage instead of
     * under Android/data of the hosted package.
     */
    public static String getExternalDataDir(int userId) {
        String path;
        if (isUserDirExists(userId)) {
            path = String.format("%s/%s/%d/", Environment.getExternalStorageDirectory(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId));
        } else {
            path = String.format(Locale.ENGLISH, "%s/%s/%d/", Environment.getExternalStorageDirectory(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId));
        }
        return path;
    }

    public static String getBaseApkAbsolutePath(String packageName, boolean installTmp) {
        return new File(getPackageDir(packageName, false, installTmp), "base-1.apk").getAbsolutePath();
    }

    /**
     * Looks in the "splited" folder under the package's assets directory, which is a different
     * location from the app folder that listSplitApkPaths and listExtraApks scan.
     */
    public static List<File> listSplitApks(String packageName) {
        ArrayList arrayList = new ArrayList();
        File file = new File(getAssetsDir(packageName), "splited");
        if (!file.exists()) {
            // A missing folder gives an empty, mutable list rather than null.
            return arrayList;
        }
        File[] listFiles = file.listFiles();
        // File.listFiles returns null when the path is not a directory or cannot be read, so both
        // null and an empty array give an empty result.
        if (listFiles != null) {
            if (listFiles.length != 0) {
                for (File splitFile : listFiles) {
                    // Only regular files whose name ends in ".apk" are kept; subdirectories are
                    // skipped even if they are named like an APK.
                    if (splitFile.exists() && splitFile.isFile()) {
                        if (splitFile.getName().endsWith(".apk")) {
                            arrayList.add(splitFile);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    public static String getUserDataDir(int userId, String packageName) {
        return getUserDataPath(userId, packageName, true);
    }

    public static String getLibraryDir(String packageName, boolean withSlash) {
        return getLibraryDirFull(packageName, withSlash, false);
    }

    /**
     * Example: userId 0, package "p" and withSlash true gives "<data>/<sandbox>/0/p/". The digit
     * spelling follows isUserDirExists, as in the other per-user paths.
     */
    public static String getUserDataPath(int userId, String packageName, boolean withSlash) {
        String path;
        if (withSlash) {
            if (isUserDirExists(userId)) {
                path = String.format("%s/%s/%d/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId), packageName);
            } else {
                path = String.format(Locale.ENGLISH, "%s/%s/%d/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId), packageName);
            }
        } else if (isUserDirExists(userId)) {
            path = String.format("%s/%s/%d/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId), packageName);
        } else {
            path = String.format(Locale.ENGLISH, "%s/%s/%d/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId), packageName);
        }
        return path;
    }

    /**
     * Produces the same string as getLibDirPath, because getPackageRootFull and getPackageDir both
     * resolve to "<app root>/<pkg>".
     */
    public static String getLibraryDirFull(String packageName, boolean withSlash, boolean installTmp) {
        if (withSlash) {
            return String.format("%s/%s/", getPackageRootFull(packageName, false, installTmp), "lib");
        }
        return String.format("%s/%s", getPackageRootFull(packageName, false, installTmp), "lib");
    }

    public static String getTmpDir() {
        // Always ends with '/'; getProtectedTmpDir returns the identical path.
        return String.format("%s/%s/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, ".sandbox_tmp");
    }

    public static String getBaseApkLocation(String packageName) {
        return getBaseApkPathIn(packageName, false);
    }

    public static String getExternalTmpDir() {
        // Placed under the hosted package's Android/data folder on external storage and never
        // locale-adjusted, since no number is formatted.
        return String.format("%s/Android/data/%s/%s/%s/", Environment.getExternalStorageDirectory(), AltClient.getHostedPackage(), SandboxConfig.SANDBOX_DIR, ".sandbox_tmp");
    }

    /**
     * Builds with String.format rather than File, so the result is "<app root>/<pkg>/base-1.apk"
     * with no path normalisation.
     */
    public static String getBaseApkPathIn(String packageName, boolean installTmp) {
        return String.format("%s/%s", getPackageRootFull(packageName, false, installTmp), "base-1.apk");
    }

    /**
     * The settings file sits directly in the per-user root, next to the per-package data folders.
     */
    public static String getSettingsPath(int userId) {
        if (isUserDirExists(userId)) {
            return String.format("%s/%s/%d/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId), ".dasettings");
        }
        return String.format(Locale.ENGLISH, "%s/%s/%d/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId), ".dasettings");
    }

    /**
     * Always resolves outside the install-temp area; use getSignaturePathFull to target a staged
     * install.
     */
    public static String getSignaturePath(String packageName, boolean withSlash) {
        return getSignaturePathFull(packageName, withSlash, false);
    }

    /**
     * Only acts when the resolved activity has a targetActivity, that is, when it was resolved
     * through an activity alias. The info is then replaced by the target's info from the real
     * PackageManager.
     */
    public static void resolveTargetActivity(Context context, Intent intent, ResolveInfo resolveInfo) {
        if (resolveInfo.activityInfo.targetActivity != null) {
            try {
                ComponentName component = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.targetActivity);
                PackageManager pm = context.getPackageManager();
                // Looks up the target with flags 0, so any meta-data or other flag-dependent
                // fields the caller originally requested are not carried over.
                resolveInfo.activityInfo = pm.getActivityInfo(component, 0);
                // Only an intent that already names a component is redirected to the target;
                // implicit intents stay implicit.
                if (intent.getComponent() != null) {
                    intent.setComponent(component);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // When the target cannot be found, resolveInfo and the intent are left as they
                // were after the stack trace is printed.
                e.printStackTrace();
            }
        }
    }

    public static String getSignaturePathFull(String packageName, boolean withSlash, boolean installTmp) {
        if (withSlash) {
            return String.format("%s/%s/", getPackageRootFull(packageName, false, installTmp), ".signatrue");
        }
        return String.format("%s/%s", getPackageRootFull(packageName, false, installTmp), ".signatrue");
    }

    /**
     * With withSubPath true and "lib" as subPath, the result is "<data>/<sandbox>/app/<pkg>/lib".
     * When withSubPath is false, subPath is ignored.
     */
    public static String getAppPathWithName(String packageName, boolean withSubPath, String subPath) {
        if (withSubPath) {
            return String.format("%s/%s/%s/%s/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "app", packageName, subPath);
        }
        return String.format("%s/%s/%s/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "app", packageName);
    }

    /**
     * Not synchronized; a second call, even with a different manager, leaves the first instance in
     * place.
     */
    public static void initialize(AltPackageManager manager) {
        if (instance == null) {
            instance = new VirtualPackageManager(manager);
        }
    }

    public static String getPackageRootPath(String packageName, boolean withSlash) {
        return getPackageRootFull(packageName, withSlash, false);
    }

    /**
     * Example: "com.a" with installTmp true and withSlash false gives
     * "<data>/<sandbox>/app/.installtmp/com.a".
     */
    public static String getPackageRootFull(String packageName, boolean withSlash, boolean installTmp) {
        if (withSlash) {
            return String.format("%s/%s/", getAppInstallRoot(false, installTmp), packageName);
        }
        return String.format("%s/%s", getAppInstallRoot(false, installTmp), packageName);
    }

    public static String getAppRootDir(boolean withSlash) {
        return getAppInstallRoot(withSlash, false);
    }

    // True only when the default-locale path differs from the English one and already exists on disk.
    public static boolean isUserDirExists(int userId) {
        boolean exists;
        // With Java's default-locale formatting, %d may produce non-ASCII digits in some locales,
        // so format and format2 then spell the same user id differently.
        String format = String.format("%s/%s/%d/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId));
        String format2 = String.format(Locale.ENGLISH, "%s/%s/%d/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId));
        exists = false;
        // When both spellings match, no disk check is done and the method returns false, so
        // callers use the English form, which is the same text anyway.
        if (!TextUtils.equals(format, format2)) {
            return new File(format).exists();
        }
        return exists;
    }

    /**
     * The inner call of getPackageRootFull always passes withSlash false, so package paths never
     * contain a doubled '/'.
     */
    public static String getAppInstallRoot(boolean withSlash, boolean installTmp) {
        String tmpSuffix = "/.installtmp";
        String empty = "";
        if (withSlash) {
            return String.format("%s/%s/%s%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "app", installTmp ? tmpSuffix : empty);
        }
        return String.format("%s/%s/%s%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "app", installTmp ? tmpSuffix : empty);
    }

    /**
     * Returns null until initialize has been called; callers of the instance methods depend on
     * that ordering.
     */
    public static VirtualPackageManager getInstance() {
        return instance;
    }

    public static String getUserRootDir(int userId) {
        if (isUserDirExists(userId)) {
            return String.format("%s/%s/%d/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId));
        }
        return String.format(Locale.ENGLISH, "%s/%s/%d/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId));
    }

    /**
     * Same location as getNativeLibPath(packageName, true), which fixApplicationInfo assigns to
     * packages flagged internalLib.
     */
    public static String getSharedLibDir(String packageName) {
        return String.format("%s/%s/%s/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "lib", packageName);
    }

    public static String getNativeLibPath(String packageName, boolean withSlash) {
        if (withSlash) {
            return String.format("%s/%s/%s/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "lib", packageName);
        }
        return String.format("%s/%s/%s/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "lib", packageName);
    }

    public static String getNativeLibPathForAbi(String packageName, String abi) {
        return getNativeLibPathForAbiFull(packageName, abi, false);
    }

    /**
     * The ABI is part of the folder name, for example "arm64-v8a" gives
     * "<data>/<sandbox>/lib-arm64-v8a/<pkg>". setupSourceDirs uses this path for pluginized
     * packages.
     */
    public static String getNativeLibPathForAbiFull(String packageName, String abi, boolean withSlash) {
        if (withSlash) {
            return String.format("%s/%s/lib-%s/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, abi, packageName);
        }
        return String.format("%s/%s/lib-%s/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, abi, packageName);
    }

    /**
     * True only when the refreshed cache contains the package and its pluginized flag is set. Most
     * single-item getters return null without calling the service when this is false.
     */
    private boolean isPackageEnabled(String packageName) {
        synchronized (this) {
            AltPackage altPackage;
            // Refreshing inside the lock keeps the clear-and-refill in refreshServiceSerial from
            // interleaving with another thread's read of packages.
            this.serial = refreshServiceSerial();
            altPackage = this.packages.get(packageName);
            return altPackage != null && altPackage.pluginized;
        }
    }

    /**
     * Uses the no-slash user path, so a sub path "files" gives
     * "<data>/<sandbox>/<uid>/<pkg>/files".
     */
    public static String getPackageDataPath(String packageName, int userId, boolean withSubPath, String subPath) {
        String path;
        if (withSubPath) {
            path = String.format("%s/%s", getUserDataPath(userId, packageName, false), subPath);
        } else {
            path = getUserDataPath(userId, packageName, false);
        }
        return path;
    }

    /**
     * Always ends with '/'; unlike the user paths it has no user id segment, so dex output is
     * shared across virtual users.
     */
    public static String getDexPath(String packageName) {
        return String.format("%s/%s/%s/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "dex", packageName);
    }

    public static void setCapabilities(AltCapabilities altCapabilities) {
        capabilities = altCapabilities;
    }

    public static String getProtectedDataPath(int userId, String packageName) {
        return getProtectedDataPathFull(userId, packageName, true);
    }

    /**
     * Does nothing unless both the dump flag and sandbox logging are on and the info is non-null.
     * fixPackageInfo clears the flag while it fixes components.
     */
    public static void dumpApplicationInfo(ApplicationInfo applicationInfo) {
        if (ArgLogger.DUMP_APPLICATION_INFO && ArgLogger.isSandboxLogEnabled() && applicationInfo != null) {
            StringBuilder strBuffer = new StringBuilder();
            strBuffer.append("\n\t→→→").append(applicationInfo.uid).append(":").append(applicationInfo.processName);
            if (applicationInfo.metaData != null) {
                for (String key : applicationInfo.metaData.keySet()) {
                    strBuffer.append("\n\t→→→META = ").append(key).append(" = ").append(applicationInfo.metaData.get(key));
                }
            }
            // A nativeLibraryDir that does not exist yields null from listFiles, and the LIB lines
            // are simply skipped.
            File[] libs = new File(applicationInfo.nativeLibraryDir).listFiles();
            if (libs != null && libs.length > 0) {
                for (File lib : libs) {
                    strBuffer.append("\n\t→→→LIB = ").append(lib).append(" : ").append(SystemUtils.formatFileSize(lib));
                }
            }
            strBuffer.append("\n\t→→→DATA = ").append(applicationInfo.dataDir);
            strBuffer.append("\n\t→→→SOURCE = ").append(applicationInfo.sourceDir).append(":").append(SystemUtils.formatFileSizeOfPath(applicationInfo.sourceDir));
            if (applicationInfo.splitSourceDirs != null && applicationInfo.splitSourceDirs.length > 0) {
                for (String split : applicationInfo.splitSourceDirs) {
                    strBuffer.append("\n\t→→→SPLIT = ").append(split).append(":").append(SystemUtils.formatFileSizeOfPath(split));
                }
            }
        }
    }

    /**
     * Builds exactly the same strings as getUserDataPath, including the locale rule.
     */
    public static String getProtectedDataPathFull(int userId, String packageName, boolean withSlash) {
        String path;
        if (withSlash) {
            if (isUserDirExists(userId)) {
                path = String.format("%s/%s/%d/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId), packageName);
            } else {
                path = String.format(Locale.ENGLISH, "%s/%s/%d/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId), packageName);
            }
        } else if (isUserDirExists(userId)) {
            path = String.format("%s/%s/%d/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId), packageName);
        } else {
            path = String.format(Locale.ENGLISH, "%s/%s/%d/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, Integer.valueOf(userId), packageName);
        }
        return path;
    }

    // Reloads the package cache from the service when its serial has changed.
    private int refreshServiceSerial() {
        // Starting from the current serial means that a RemoteException returns the old value,
        // which leaves both the serial and the cache unchanged.
        int newSerial = this.serial;
        try {
            AltParceledListSlice altParceledListSlice = new AltParceledListSlice(new ArrayList());
            // The service receives the serial this cache was built from, returns its current
            // serial, and fills the slice with the package list.
            newSerial = this.service.queryPackages(AltClient.getVuid(), this.serial, altParceledListSlice);
            // If the serials match, the cache is kept as is and the slice contents are ignored.
            // For example, a stored 4 and a returned 4 keep the map; a returned 5 rebuilds it.
            if (newSerial != this.serial) {
                this.serial = newSerial;
                // Clearing before refilling drops packages the service no longer lists. Callers
                // hold the instance lock, so no reader sees the map half-filled.
                this.packages.clear();
                for (AltPackage altPackage : (List<AltPackage>) altParceledListSlice.getList()) {
                    this.packages.put(altPackage.name, altPackage);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return newSerial;
    }

    public static String getProtectedTmpDir() {
        return String.format("%s/%s/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, ".sandbox_tmp");
    }

    /**
     * Rewrites an ApplicationInfo in place so it points into the sandbox. It sets the uid from the
     * capability policy, forces enabled, redirects the data directories unless capabilities are
     * enabled, and, for a known package, rewrites library, source and split fields.
     */
    public static void fixApplicationInfo(int userId, ApplicationInfo applicationInfo, AltPackage altPackage) {
        if (getCapabilities().isAllowedFor(applicationInfo.packageName)) {
            applicationInfo.uid = android.os.Process.myUid();
            // A special case: when capabilities are not restricted, the init package is
            // "com.google.android.play.games" and the info belongs to "com.google.android.gms",
            // the uid is replaced with 90000 even though the package is allowed.
            if (!getCapabilities().isRestricted() && TextUtils.equals(AltClient.getInitPackage(), "com.google.android.play.games") && TextUtils.equals("com.google.android.gms", applicationInfo.packageName)) {
                applicationInfo.uid = 90000;
            }
        } else {
            applicationInfo.uid = 90000;
        }
        // Set unconditionally, so a package disabled in the service's data still reports as
        // enabled to the caller.
        applicationInfo.enabled = true;
        // With capabilities not enabled, dataDir becomes "<data>/<sandbox>/<uid>/<pkg>", and on N
        // or later both protected-storage dirs are pointed at the same folder.
        if (!getCapabilities().isEnabled()) {
            applicationInfo.dataDir = getUserDataPath(userId, applicationInfo.packageName, false);
            if (AndroidVersions.isAtLeastN()) {
                try {
                    // These fields are written by reflection; any failure is swallowed and leaves
                    // only dataDir redirected.
                    ApplicationInfoN.deviceProtectedDataDir.set(applicationInfo, applicationInfo.dataDir);
                    ApplicationInfoN.credentialProtectedDataDir.set(applicationInfo, applicationInfo.dataDir);
                } catch (Exception e) {
                }
            }
        }
        if (altPackage != null) {
            // Runs before the pluginized branch, so for a package that is both internalLib and
            // pluginized, setupSourceDirs later overwrites this nativeLibraryDir with the
            // lib-arm64-v8a path.
            if (altPackage.internalLib) {
                applicationInfo.nativeLibraryDir = getNativeLibPath(applicationInfo.packageName, true);
            }
            if (altPackage.pluginized) {
                // Passing true makes setupSourceDirs prefer the local base-1.apk over the
                // /data/app location.
                setupSourceDirs(applicationInfo, true);
            }
            // Comes after setupSourceDirs so it sees the split paths that were just listed.
            // splitNames are filled only when the platform left them null on O or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && applicationInfo.splitSourceDirs != null && applicationInfo.splitNames == null) {
                SplitNamesSetter.setSplitNames(applicationInfo, applicationInfo.splitSourceDirs);
            }
        }
        dumpApplicationInfo(applicationInfo);
    }

    public static String getSessionDir(boolean withSlash) {
        if (withSlash) {
            return String.format("%s/%s/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, ".session_dir");
        }
        return String.format("%s/%s/%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, ".session_dir");
    }

    /**
     * Example: sessionId 7 with withSlash true gives "<data>/<sandbox>/.session_dir/7/".
     */
    public static String getSessionDirForId(boolean withSlash, int sessionId) {
        if (withSlash) {
            return String.format("%s/%d/", getSessionDir(false), Integer.valueOf(sessionId));
        }
        return String.format("%s/%d", getSessionDir(false), Integer.valueOf(sessionId));
    }

    /**
     * Picks the APK location, copies it into the source fields, lists the split APKs from the
     * package's app folder, and points native libraries at the arm64-v8a folder.
     */
    public static void setupSourceDirs(ApplicationInfo applicationInfo, boolean useLocalApk) {
        // The /data/app form is tried only when useLocalApk is false, the sandbox is ready, the
        // package is the init package and the package is not "com.mock"; every other case takes
        // the local base-1.apk.
        if (useLocalApk || !NativeUtils.isSandboxReady() || !TextUtils.equals(applicationInfo.packageName, AltClient.getInitPackage()) || "com.mock".equals(applicationInfo.packageName)) {
            applicationInfo.publicSourceDir = getBaseApkLocation(applicationInfo.packageName);
        } else {
            applicationInfo.publicSourceDir = String.format("/data/app/%s-1/base.apk", applicationInfo.packageName);
        }
        // Fallback chain: if the first choice is missing, the local APK is tried. If that is also
        // missing, the /data/app form is used. For package "a.b" with no local APK the result is
        // "/data/app/a.b-1/base.apk" whether or not that file exists.
        if (!new File(applicationInfo.publicSourceDir).exists()) {
            applicationInfo.publicSourceDir = getBaseApkLocation(applicationInfo.packageName);
        }
        if (!new File(applicationInfo.publicSourceDir).exists()) {
            applicationInfo.publicSourceDir = String.format("/data/app/%s-1/base.apk", applicationInfo.packageName);
        }
        applicationInfo.sourceDir = applicationInfo.publicSourceDir;
        // The scan and split fields are written by reflection, so they are set even on platform
        // versions where no public setter exists.
        ApplicationInfoL.scanSourceDir.set(applicationInfo, applicationInfo.sourceDir);
        ApplicationInfoL.scanPublicSourceDir.set(applicationInfo, applicationInfo.sourceDir);
        // listSplitApkPaths is called twice, so the public and private split fields receive two
        // separate arrays with the same entries; an empty folder gives zero-length arrays, not
        // null.
        ApplicationInfoL.splitPublicSourceDirs.set(applicationInfo, listSplitApkPaths(applicationInfo.packageName));
        ApplicationInfoL.splitSourceDirs.set(applicationInfo, listSplitApkPaths(applicationInfo.packageName));
        // The package name becomes the process name only when none is set, so an explicit process
        // name survives.
        if (TextUtils.isEmpty(applicationInfo.processName)) {
            applicationInfo.processName = applicationInfo.packageName;
        }
        // The ABI is fixed to arm64-v8a regardless of the device, and this replaces any
        // nativeLibraryDir set before this call.
        applicationInfo.nativeLibraryDir = getNativeLibPathForAbi(applicationInfo.packageName, "arm64-v8a");
    }

    public static String getSandboxRootFor(String packageName, boolean withSlash) {
        return getSandboxRootForFlags(packageName, withSlash, false);
    }

    /**
     * Returns the same strings as getPackageRootFull, because getPrivateAppRoot and
     * getAppInstallRoot build identical roots.
     */
    public static String getSandboxRootForFlags(String packageName, boolean withSlash, boolean installTmp) {
        if (withSlash) {
            return String.format("%s/%s/", getPrivateAppRoot(false, installTmp), packageName);
        }
        return String.format("%s/%s", getPrivateAppRoot(false, installTmp), packageName);
    }

    /**
     * A null altPackage leaves the component and its application info untouched.
     */
    public static void fixComponentInfo(int userId, AltPackage altPackage, ComponentInfo componentInfo) {
        if (altPackage != null) {
            Boolean bool = altPackage.permissions.get(componentInfo.name);
            // An explicit entry in altPackage.permissions keyed by the component's class name
            // wins. Without one, the component is enabled unless its name is in
            // altPackage.libraries; for example, no entry and listed in libraries gives false.
            componentInfo.enabled = bool != null ? bool : !altPackage.libraries.contains(componentInfo.name);
            // The shared applicationInfo of each component is rewritten again, so for a
            // PackageInfo with many components the same fix runs once per component.
            fixApplicationInfo(userId, componentInfo.applicationInfo, altPackage);
        }
    }

    public static String getPrivateAppRoot(boolean withSlash, boolean installTmp) {
        String tmpSuffix = "/.installtmp";
        String empty = "";
        if (withSlash) {
            return String.format("%s/%s/%s%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "app", installTmp ? tmpSuffix : empty);
        }
        return String.format("%s/%s/%s%s", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "app", installTmp ? tmpSuffix : empty);
    }

    /**
     * Applies fixComponentInfo to each element in order; an empty array does nothing.
     */
    public static void fixComponentInfos(int userId, AltPackage altPackage, ComponentInfo... infos) {
        for (ComponentInfo info : infos) {
            fixComponentInfo(userId, altPackage, info);
        }
    }

    public static String getBasePath(String packageName) {
        return getBaseApkAbsolutePath(packageName, false);
    }

    /**
     * Sets uid, enabled and dataDir even for unknown packages. The component and application
     * rewrite, including the play.games and gms uid case, only happens when altPackage is
     * non-null.
     */
    public static void fixPackageInfo(int userId, PackageInfo packageInfo, AltPackage altPackage) {
        if (getCapabilities().isAllowedFor(packageInfo.packageName)) {
            packageInfo.applicationInfo.uid = android.os.Process.myUid();
        } else {
            packageInfo.applicationInfo.uid = 90000;
        }
        packageInfo.applicationInfo.enabled = true;
        if (!getCapabilities().isEnabled()) {
            packageInfo.applicationInfo.dataDir = getUserDataPath(userId, packageInfo.packageName, false);
        }
        if (altPackage != null) {
            // Dumping is switched off while components are fixed, so the repeated
            // fixApplicationInfo calls on the shared application info do not each produce a dump.
            ArgLogger.DUMP_APPLICATION_INFO = false;
            // Instrumentation entries are dropped from every package that the service knows about.
            packageInfo.instrumentation = null;
            if (packageInfo.activities != null) {
                fixComponentInfos(userId, altPackage, packageInfo.activities);
            }
            if (packageInfo.receivers != null) {
                fixComponentInfos(userId, altPackage, packageInfo.receivers);
            }
            if (packageInfo.services != null) {
                fixComponentInfos(userId, altPackage, packageInfo.services);
            }
            if (packageInfo.providers != null) {
                fixComponentInfos(userId, altPackage, packageInfo.providers);
            }
            // The flag is turned back on only when sandbox logging is enabled; otherwise it stays
            // false after this call for every later dump.
            if (ArgLogger.isSandboxLogEnabled()) {
                ArgLogger.DUMP_APPLICATION_INFO = true;
            }
            // The final pass recomputes the uid, so a value assigned at the top of the method can
            // be replaced here by the special case.
            fixApplicationInfo(userId, packageInfo.applicationInfo, altPackage);
            int uid = packageInfo.applicationInfo.uid;
            String dataDir = packageInfo.applicationInfo.dataDir;
        }
    }

    public static String getApkFilePath(String packageName) {
        return getBaseApkAbsolutePath(packageName, false);
    }

    /**
     * Lists every ".apk" in the package's app folder except base-1.apk; a missing folder gives an
     * empty list.
     */
    public static List<File> listExtraApks(String packageName) {
        File[] listFiles = new File(getPackageDir(packageName, false, false)).listFiles();
        if (listFiles == null) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < listFiles.length; i++) {
            // The name check is exact and case-sensitive, so "Base-1.apk" or "x.APK" are treated
            // differently.
            if (listFiles[i].getName().endsWith(".apk") && !listFiles[i].getName().equals("base-1.apk")) {
                arrayList.add(listFiles[i]);
            }
        }
        return arrayList;
    }

    /**
     * Same selection as listExtraApks but returns absolute path strings; order follows
     * File.listFiles, which is not sorted.
     */
    public static String[] listSplitApkPaths(String packageName) {
        File[] listFiles = new File(getPackageDir(packageName, false, false)).listFiles();
        String[] empty = new String[0];
        if (listFiles == null) {
            return empty;
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < listFiles.length; i++) {
            if (listFiles[i].getName().endsWith(".apk") && !listFiles[i].getName().equals("base-1.apk")) {
                arrayList.add(listFiles[i].getAbsolutePath());
            }
        }
        return (String[]) arrayList.toArray(new String[0]);
    }

    public static String getAssetsDir(String packageName) {
        return String.format("%s/%s/%s/%s/", AltClient.getDataDir(), SandboxConfig.SANDBOX_DIR, "assets", packageName);
    }

    public static AltCapabilities getCapabilities() {
        return capabilities;
    }

    /**
     * Equivalent to getPackageRootFull; both are "<app root>/<pkg>" with optional trailing slash.
     */
    public static String getPackageDir(String packageName, boolean withSlash, boolean installTmp) {
        if (withSlash) {
            return String.format("%s/%s/", getAppDataPath(false, installTmp), packageName);
        }
        return String.format("%s/%s", getAppDataPath(false, installTmp), packageName);
    }

    /**
     * Forwards to the service with the virtual user id and client instance; a remote failure
     * yields null.
     */
    public PermissionGroupInfo getPermissionGroup(String groupName) {
        try {
            return this.service.getPermissionGroupInfo(AltClient.getVuid(), AltClient.getInstance(), groupName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public PermissionInfo getPermission(String name) {
        try {
            return this.service.getPermissionInfo(AltClient.getVuid(), AltClient.getInstance(), name);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null without any service call when the package is not cached as pluginized, and also
     * returns null on a remote failure, without a stack trace.
     */
    public ProviderInfo getProviderInfo(ComponentName componentName, int flags) {
        if (!isPackageEnabled(componentName.getPackageName())) {
            return null;
        }
        try {
            ProviderInfo info = this.service.getProviderInfoForComponent(AltClient.getVuid(), AltClient.getInstance(), componentName, flags);
            if (info != null) {
                // The fix runs only if the provider's package is in the cache, which
                // isPackageEnabled has just confirmed unless the cache changed in between.
                fixComponentInfoArray(info);
            }
            return info;
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Same gate and fix as getProviderInfo, but it prints the stack trace on a remote failure.
     */
    public ActivityInfo getActivityInfo2(ComponentName componentName, int flags) {
        if (!isPackageEnabled(componentName.getPackageName())) {
            return null;
        }
        try {
            ActivityInfo activityInfo = this.service.getActivityInfo(AltClient.getVuid(), AltClient.getInstance(), componentName, flags);
            if (activityInfo != null) {
                fixComponentInfoArray(activityInfo);
            }
            return activityInfo;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps only service overrides whose originalPath equals this package's base APK path. A
     * remote failure keeps the list empty before the last step.
     */
    public List<AltDexOverride> getDexOverrides(String packageName) {
        ArrayList arrayList = new ArrayList();
        try {
            for (AltDexOverride altDexOverride : this.service.getDexOverrides()) {
                if (TextUtils.equals(altDexOverride.originalPath, getApkFilePath(packageName))) {
                    arrayList.add(altDexOverride);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The classes.jar entry under /data/data/<pkg>/.cache, mapped into the virtual user's data
        // folder, is always appended last, even when the service call fails.
        arrayList.add(new AltDexOverride(String.format("/data/data/%s/.cache/classes.jar", packageName), String.format("%s/.cache/classes.jar", getUserDataPath(AltClient.getVuid(), packageName, false)), String.format("%s/.cache/classes.dex", getUserDataPath(AltClient.getVuid(), packageName, false)), null));
        return arrayList;
    }

    /**
     * Returns null for packages not cached as pluginized, or on a remote failure; otherwise the
     * ServiceInfo is rewritten in place before returning.
     */
    public ServiceInfo getServiceInfo(ComponentName componentName, int flags) {
        if (!isPackageEnabled(componentName.getPackageName())) {
            return null;
        }
        try {
            ServiceInfo serviceInfo = this.service.getServiceInfo(AltClient.getVuid(), AltClient.getInstance(), componentName, flags);
            if (serviceInfo != null) {
                fixComponentInfoArray(serviceInfo);
            }
            return serviceInfo;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Delegates to the service's hasPermission with the given uid string and package name, and
     * reports true when the remote call fails.
     */
    public boolean isPackageInstalled(String uid, String packageName) {
        try {
            return this.service.hasPermission(uid, packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }
    }

    public void installPackage(PackageInstallInfo info) {
        try {
            // Overwrites sessionId with the virtual user id before sending, so any value the
            // caller placed there is lost.
            info.sessionId = AltClient.getVuid();
            this.service.installPackage(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isEnabled(String packageName) {
        return isPackageEnabled(packageName);
    }

    /**
     * True for any cached package, pluginized or not, unlike isEnabled.
     */
    public boolean hasCachedPackage(String packageName) {
        synchronized (this) {
            this.serial = refreshServiceSerial();
            return this.packages.containsKey(packageName);
        }
    }

    /**
     * Returns the cached package's path field, and "android" when the package is not cached or
     * that field is null or empty.
     */
    public String getSharedUserId(String packageName) {
        String sharedUserId;
        synchronized (this) {
            this.serial = refreshServiceSerial();
            AltPackage altPackage = this.packages.get(packageName);
            sharedUserId = altPackage != null ? altPackage.path : null;
        }
        return TextUtils.isEmpty(sharedUserId) ? "android" : sharedUserId;
    }

    /**
     * Returns false on a remote failure, so a broken connection reads as not available.
     */
    public boolean isPackageInstalledForUser(String packageName) {
        try {
            return this.service.isPackageAvailable(AltClient.getVuid(), packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Providers are rewritten in place through fixProviderInfos; a remote failure returns null
     * rather than an empty list.
     */
    public List<ProviderInfo> queryProviders(String processName, int flags) {
        try {
            List<ProviderInfo> list = this.service.queryContentProviders(AltClient.getVuid(), AltClient.getInstance(), processName, flags);
            fixProviderInfos(list);
            return list;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The returned entries are fixed in place before the list is handed back; a remote failure
     * yields null.
     */
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) {
        try {
            List<ResolveInfo> list = this.service.queryIntentActivities(AltClient.getVuid(), AltClient.getInstance(), intent, resolvedType, flags);
            fixResolveInfos(list);
            return list;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Receiver matches are rewritten by fixResolveInfos through their activityInfo, as activity
     * matches are.
     */
    public List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags) {
        try {
            List<ResolveInfo> list = this.service.queryBroadcastReceivers(AltClient.getVuid(), AltClient.getInstance(), intent, resolvedType, flags);
            fixResolveInfos(list);
            return list;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Service matches carry serviceInfo, which fixResolveInfos handles separately from
     * activityInfo.
     */
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) {
        try {
            List<ResolveInfo> list = this.service.queryIntentServices(AltClient.getVuid(), AltClient.getInstance(), intent, resolvedType, flags);
            fixResolveInfos(list);
            return list;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Provider matches carry providerInfo; any entry whose package is not cached passes through
     * unchanged.
     */
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, String resolvedType, int flags) {
        try {
            List<ResolveInfo> list = this.service.queryIntentContentProviders(AltClient.getVuid(), AltClient.getInstance(), intent, resolvedType, flags);
            fixResolveInfos(list);
            return list;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the filter straight to the service under the virtual user id; no fix applies because
     * no package info is returned.
     */
    public IntentFilter queryIntentFilter(IntentFilter intentFilter) {
        try {
            return this.service.findFilter(AltClient.getVuid(), intentFilter);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returned unchanged from the service; a remote failure yields null.
     */
    public List<PermissionInfo> getPermissionsInGroup(String group) {
        try {
            return this.service.queryPermissionsByGroup(AltClient.getVuid(), AltClient.getInstance(), group);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike getProviderInfo, there is no pluginized gate, so providers of non-pluginized packages
     * are returned too.
     */
    public ProviderInfo getProviderInfoByName(String name, int flags) {
        try {
            ProviderInfo info = this.service.getProviderInfo(AltClient.getVuid(), AltClient.getInstance(), name, flags);
            if (info != null) {
                fixComponentInfoArray(info);
            }
            return info;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A remote failure returns 0, which equals PackageManager.PERMISSION_GRANTED.
     */
    public int checkPermission(String permission, String packageName) {
        try {
            return this.service.checkUidPermission(AltClient.getVuid(), permission, packageName, AltClient.getHostedPackage());
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Uses the vuid argument given by the caller rather than the client's own virtual user id.
     */
    public void updateProviders(int vuid, List<ProviderInfo> providers) {
        try {
            this.service.setProviderList(vuid, providers);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A remote failure returns -3 and prints nothing.
     */
    public int getPackageUid(String packageName) {
        try {
            return this.service.getPackageUid(AltClient.getVuid(), packageName);
        } catch (RemoteException e) {
            return -3;
        }
    }

    /**
     * Returns the cached object itself, or null when the refreshed cache has no such package.
     */
    public AltPackage getAltPackage(String packageName) {
        AltPackage altPackage;
        synchronized (this) {
            this.serial = refreshServiceSerial();
            altPackage = this.packages.get(packageName);
        }
        return altPackage;
    }

    public void deletePackage(String packageName, IPackageDeleteObserver observer, IPackageDeleteObserver2 observer2) {
        try {
            this.service.deletePackage(AltClient.getVuid(), packageName, observer, observer2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setComponentEnabled(ComponentName componentName, int newState, int flags) {
        try {
            this.service.setComponentEnabledSetting(AltClient.getVuid(), componentName, newState, flags);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the names not in the refreshed cache. A HashSet removes duplicates, so input order
     * is not kept; for ["a","b","a"] with only "b" cached the result is ["a"].
     */
    public String[] filterUncachedPackages(String[] packageNames) {
        Set hashSet;
        synchronized (this) {
            this.serial = refreshServiceSerial();
            hashSet = new HashSet();
            for (String packageName : packageNames) {
                if (!this.packages.containsKey(packageName)) {
                    hashSet.add(packageName);
                }
            }
        }
        return (String[]) hashSet.toArray(new String[0]);
    }

    /**
     * Asks the service by package name, then fixes the result only if that package is cached.
     * There is no pluginized gate, and a remote failure returns null silently.
     */
    public PackageInfo getPackageInfo(String packageName) {
        try {
            PackageInfo packageArchiveInfo = this.service.getPackageArchiveInfo(packageName);
            if (packageArchiveInfo != null) {
                fixPackageInfoArray(packageArchiveInfo);
            }
            return packageArchiveInfo;
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Items whose package is not cached are left untouched; a null collection does nothing.
     */
    public void fixApplicationInfoCollection(Collection<ApplicationInfo> collection) {
        if (collection != null) {
            synchronized (this) {
                this.serial = refreshServiceSerial();
                for (ApplicationInfo applicationInfo : collection) {
                    AltPackage altPackage = this.packages.get(applicationInfo.packageName);
                    if (altPackage != null) {
                        fixApplicationInfo(AltClient.getVuid(), applicationInfo, altPackage);
                    }
                }
            }
        }
    }

    /**
     * Same per-item rule as fixApplicationInfoCollection, taking varargs, so a single info can be
     * passed directly.
     */
    public void fixApplicationInfoArray(ApplicationInfo... applicationInfos) {
        if (applicationInfos != null) {
            synchronized (this) {
                this.serial = refreshServiceSerial();
                for (ApplicationInfo applicationInfo : applicationInfos) {
                    AltPackage altPackage = this.packages.get(applicationInfo.packageName);
                    if (altPackage != null) {
                        fixApplicationInfo(AltClient.getVuid(), applicationInfo, altPackage);
                    }
                }
            }
        }
    }

    /**
     * The result is delivered to the observer, if at all, by the service; a remote failure only
     * prints a stack trace.
     */
    public void getPackageSize(String packageName, IPackageStatsObserver observer) {
        try {
            this.service.getPackageSizeInfo(AltClient.getVuid(), packageName, observer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a raw Collection and casts each element to ComponentInfo, so a list holding other
     * types fails with ClassCastException during iteration.
     */
    public void fixProviderInfos(Collection collection) {
        if (collection != null) {
            synchronized (this) {
                this.serial = refreshServiceSerial();
                for (ComponentInfo componentInfo : (Collection<ComponentInfo>) collection) {
                    AltPackage altPackage = this.packages.get(componentInfo.packageName);
                    if (altPackage != null) {
                        fixComponentInfo(AltClient.getVuid(), altPackage, componentInfo);
                    }
                }
            }
        }
    }

    /**
     * The lock is held across every element, so one refresh covers the whole array.
     */
    public void fixComponentInfoArray(ComponentInfo... componentInfos) {
        if (componentInfos != null) {
            synchronized (this) {
                this.serial = refreshServiceSerial();
                for (ComponentInfo componentInfo : componentInfos) {
                    AltPackage altPackage = this.packages.get(componentInfo.packageName);
                    if (altPackage != null) {
                        fixComponentInfo(AltClient.getVuid(), altPackage, componentInfo);
                    }
                }
            }
        }
    }

    /**
     * Receivers come back as ActivityInfo; the same pluginized gate and in-place fix as
     * getActivityInfo2 apply.
     */
    public ActivityInfo getReceiverInfo(ComponentName componentName, int flags) {
        if (!isPackageEnabled(componentName.getPackageName())) {
            return null;
        }
        try {
            ActivityInfo info = this.service.getReceiverInfo(AltClient.getVuid(), AltClient.getInstance(), componentName, flags);
            if (info != null) {
                fixComponentInfoArray(info);
            }
            return info;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uncached packages keep the service's values for uid and paths, because fixPackageInfo is
     * skipped for them.
     */
    public void fixPackageInfos(Collection<PackageInfo> packageInfos) {
        if (packageInfos != null) {
            synchronized (this) {
                this.serial = refreshServiceSerial();
                for (PackageInfo packageInfo : packageInfos) {
                    AltPackage altPackage = this.packages.get(packageInfo.packageName);
                    if (altPackage != null) {
                        fixPackageInfo(AltClient.getVuid(), packageInfo, altPackage);
                    }
                }
            }
        }
    }

    /**
     * Varargs form used by getPackageInfo and getPackageInfoWithRetry for a single result.
     */
    public void fixPackageInfoArray(PackageInfo... packageInfos) {
        if (packageInfos != null) {
            synchronized (this) {
                this.serial = refreshServiceSerial();
                for (PackageInfo packageInfo : packageInfos) {
                    AltPackage altPackage = this.packages.get(packageInfo.packageName);
                    if (altPackage != null) {
                        fixPackageInfo(AltClient.getVuid(), packageInfo, altPackage);
                    }
                }
            }
        }
    }

    /**
     * Typed counterpart of fixProviderInfos, with the same skip of uncached packages.
     */
    public void fixProviderInfoCollection(Collection<ProviderInfo> collection) {
        if (collection != null) {
            synchronized (this) {
                this.serial = refreshServiceSerial();
                for (ComponentInfo componentInfo : collection) {
                    AltPackage altPackage = this.packages.get(componentInfo.packageName);
                    if (altPackage != null) {
                        fixComponentInfo(AltClient.getVuid(), altPackage, componentInfo);
                    }
                }
            }
        }
    }

    /**
     * Looks up the package for each of the three info kinds. A miss gives a null altPackage, which
     * fixComponentInfo treats as leaving that info unchanged.
     */
    public void fixResolveInfos(Collection<ResolveInfo> resolveInfos) {
        if (resolveInfos != null) {
            synchronized (this) {
                this.serial = refreshServiceSerial();
                for (ResolveInfo resolveInfo : resolveInfos) {
                    if (resolveInfo.activityInfo != null) {
                        fixComponentInfo(AltClient.getVuid(), packages.get(resolveInfo.activityInfo.packageName), resolveInfo.activityInfo);
                    }
                    if (resolveInfo.providerInfo != null) {
                        fixComponentInfo(AltClient.getVuid(), packages.get(resolveInfo.providerInfo.packageName), resolveInfo.providerInfo);
                    }
                    if (resolveInfo.serviceInfo != null) {
                        fixComponentInfo(AltClient.getVuid(), packages.get(resolveInfo.serviceInfo.packageName), resolveInfo.serviceInfo);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the package is not cached as pluginized or on a remote failure. Otherwise
     * the info is rewritten in place by fixApplicationInfoArray.
     */
    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        if (!isPackageEnabled(packageName)) {
            return null;
        }
        try {
            ApplicationInfo info = this.service.getApplicationInfoWithFlags(AltClient.getVuid(), AltClient.getInstance(), packageName, flags);
            if (info != null) {
                fixApplicationInfoArray(info);
            }
            return info;
        } catch (RemoteException e) {
            return null;
        }
    }

    public List<PermissionGroupInfo> getAllPermissionGroups() {
        try {
            return this.service.getAllPermissionGroups(AltClient.getVuid(), AltClient.getInstance());
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each returned application is fixed only if its package is cached; a remote failure returns
     * null.
     */
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        try {
            List<ApplicationInfo> list = this.service.getInstalledApplications(AltClient.getVuid(), AltClient.getInstance(), flags);
            fixApplicationInfoCollection(list);
            return list;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returned exactly as the service provides it; no fix is applied to the info.
     */
    public ApplicationInfo getStubApplicationInfo(String packageName) {
        try {
            return this.service.getApplicationInfo2(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Packages known to the cache get their uid, data path and components rewritten before the
     * list is returned.
     */
    public List<PackageInfo> getInstalledPackages(int flags) {
        try {
            List<PackageInfo> list = this.service.getInstalledPackages(AltClient.getVuid(), AltClient.getInstance(), flags);
            fixPackageInfos(list);
            return list;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Retries only on RemoteException, up to 5 attempts in total; after five consecutive failures
     * it returns null.
     */
    public PackageInfo getPackageInfoWithRetry(String packageName, int flags) {
        if (!isPackageEnabled(packageName)) {
            return null;
        }
        int attempt = 0;
        while (attempt < 5) {
            try {
                PackageInfo packageInfo = this.service.getPackageInfo2(AltClient.getVuid(), AltClient.getInstance(), packageName, flags);
                if (packageInfo != null) {
                    fixPackageInfoArray(packageInfo);
                }
                // A null answer from the service returns at once, without a retry.
                return packageInfo;
            } catch (RemoteException e) {
                attempt++;
            }
        }
        return null;
    }

    /**
     * Returns a snapshot array of the cached names; its order follows the HashMap and is not
     * stable.
     */
    public String[] getCachedPackageNames() {
        synchronized (this) {
            this.serial = refreshServiceSerial();
            return this.packages.keySet().toArray(new String[0]);
        }
    }

    /**
     * Queries the service for the given user and package; a remote failure gives null, not the
     * static default.
     */
    public AltCapabilities getCapabilitiesFor(int userId, String packageName) {
        try {
            return this.service.getCapabilities(userId, packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The service's PackageInfo list is returned without any fix, unlike getInstalledPackages.
     */
    public List<PackageInfo> getPackagesInfo(String[] packageNames, int flags) {
        try {
            return this.service.getPackagesInfo(AltClient.getVuid(), AltClient.getInstance(), packageNames, flags);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 0 = default, 1 = enabled, 2 = disabled
    public int getComponentState(ComponentName componentName) {
        // Stays 0 when the package is not cached or has no entry for the class name. Unlike
        // fixComponentInfo, altPackage.libraries is not consulted here.
        int state = 0;
        synchronized (this) {
            this.serial = refreshServiceSerial();
            AltPackage altPackage = this.packages.get(componentName.getPackageName());
            if (altPackage != null) {
                Boolean bool = altPackage.permissions.get(componentName.getClassName());
                if (bool != null) {
                    // An entry of true maps to 1 and false to 2; the early return releases the
                    // lock as it leaves the block.
                    return bool.booleanValue() ? 1 : 2;
                }
            }
        }
        return state;
    }
}
