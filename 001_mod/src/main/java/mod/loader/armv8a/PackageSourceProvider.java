/*
 * Keeps a process-wide registry of sandboxed plugin packages, each parsed into a BasePackageParser
 * and keyed by package name, plus a per-package set of allowed callers that is saved to disk as a
 * Parcel blob. getInstance builds the single instance. Its constructor scans the app root
 * directory, reloads each installed package together with its cached signatures, and then reads
 * the caller sets back. installPlugin copies or moves an archive and its split files into the
 * package directory, writes the signatures, extracts arm64 native libraries, compiles dex and
 * registers the parser. The query, find and get methods answer package-manager style lookups by
 * reading the shared plugins map under that map's own monitor. refreshStatus compares an entry
 * with the system's copy of the package and stores a status number through setUserId.
 */
package mod.loader.armv8a;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.ArgLogger;
import com.melvabex.sandbox.s.service.AltPackage;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mod.loader.hook.BasePackageParser;
import mod.loader.hook.ResolveInfoBuilder;
import mod.loader.hook.SandboxConfig;
import mod.loader.hook.SystemUtils;
import mod.loader.hook.VirtualPackageManager;

public class PackageSourceProvider {

    private static PackageSourceProvider instance;
    /**
     * Sorts in descending order by priority, then preferredOrder, then puts isDefault entries
     * first, then sorts by descending match. For example, priorities 5 and 0 put the 5 entry
     * first, and equal priorities fall through to preferredOrder. When all four keys tie the
     * result is 0, and Collections.sort is stable, so such entries keep the order in which they
     * were appended.
     */
    private static final Comparator<ResolveInfo> RESOLVE_ORDER = new Comparator<ResolveInfo>() {
        @Override
        public int compare(ResolveInfo lhs, ResolveInfo rhs) {
            int v1 = lhs.priority;
            int v2 = rhs.priority;
            if (v1 != v2) {
                return (v1 > v2) ? -1 : 1;
            }
            v1 = lhs.preferredOrder;
            v2 = rhs.preferredOrder;
            if (v1 != v2) {
                return (v1 > v2) ? -1 : 1;
            }
            if (lhs.isDefault != rhs.isDefault) {
                return lhs.isDefault ? -1 : 1;
            }
            v1 = lhs.match;
            v2 = rhs.match;
            if (v1 != v2) {
                return (v1 > v2) ? -1 : 1;
            }
            return 0;
        }
    };

    /**
     * Outcome of installPlugin. resultCode 0 means success and each failing step sets its own
     * negative code: -5 missing path, -6 unreadable, -9 unparseable, -4 host package, -13 already
     * on the system, -15 version not newer, -16 signature mismatch, -8/-10/-11 failures inside
     * doInstall, -7 no install branch applies. newInstall and updated tell which branch succeeded.
     */
    public static class InstallResult {
        public String packageName;
        public int resultCode;
        public boolean newInstall = false;
        public boolean updated = false;
        public boolean dexLoaded = false;
    }

    private Context context;
    /**
     * Maps package name to its parser. Every access synchronizes on the map object itself, so the
     * same monitor also guards the parser status values that are read through getUserId.
     */
    private Map<String, BasePackageParser> plugins;
    /**
     * Held for the whole of installPlugin so that two installs never interleave their checks and
     * file copies.
     */
    private Object lock = new Object();
    /**
     * Maps package name to the set of caller names allowed to use it. A missing key means
     * unrestricted (see isAllowed). Guarded by its own monitor and persisted by saveWhitelist.
     */
    private Map<String, Set<String>> whitelist;

    /**
     * Background dex compilation for several archives. The constructor works out the output paths
     * on the caller's thread, and run loads each archive in turn only for the side effect of
     * writing the compiled file.
     */
    private static class DexOptTask implements Runnable {
        private String[] sourcePaths;
        private String[] dexPaths;

        public DexOptTask(String[] paths) {
            sourcePaths = paths;
            dexPaths = new String[paths.length];
            for (int i = 0; i < paths.length; i++) {
                File apk = new File(paths[i]);
                // The output goes next to the source with its extension swapped, e.g. /d/base.apk
                // becomes /d/base.dex.
                dexPaths[i] = toDexPath(apk, apk.getParentFile());
                try {
                    // createNewFile leaves an existing file untouched, and an IOException here is
                    // ignored, so loadDex still gets its chance in run.
                    new File(dexPaths[i]).createNewFile();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        @Override
        public void run() {
            for (int i = 0; i < sourcePaths.length; i++) {
                try {
                    String path = sourcePaths[i];
                    // The DexFile is closed at once, because only the compiled file written to
                    // dexPaths[i] matters. A failure on one archive is swallowed so the loop still
                    // reaches the rest.
                    DexFile dex = DexFile.loadDex(sourcePaths[i], dexPaths[i], 0);
                    dex.close();
                } catch (Exception e) {
                    // ignore
                } finally {
                    String path = sourcePaths[i];
                }
            }
        }
    }

    /**
     * Both maps must exist before loadInstalledPlugins runs, because loadPlugin writes into
     * plugins and refreshStatus reads whitelist. The caller sets are read after packages are
     * loaded, so during this first refreshStatus pass the whitelist map is still empty.
     */
    private PackageSourceProvider(Context context) {
        this.context = context;
        this.plugins = new HashMap<String, BasePackageParser>();
        this.whitelist = new HashMap<String, Set<String>>();
        loadInstalledPlugins();
        loadWhitelist();
    }

    /**
     * True only when SandboxConfig.isArm64 is set, the device reports 64-bit ABIs, and either
     * there are no 32-bit ABIs or the package's library directory for the first 64-bit ABI has
     * files while the one for the first 32-bit ABI has none. Example: an arm64-v8a directory
     * holding libraries and an empty or missing armeabi-v7a directory gives true. The ABI lists
     * need API 21.
     */
    @TargetApi(21)
    private boolean isArm64Only(String pkgName) {
        if (!SandboxConfig.isArm64) {
            return false;
        } else {
            String abis[] = Build.SUPPORTED_64_BIT_ABIS;
            if (abis != null && abis.length >= 1) {
                String bits32[] = Build.SUPPORTED_32_BIT_ABIS;
                if (bits32 == null || bits32.length < 1) {
                    return true;
                }
                String libPath64 = VirtualPackageManager.getNativeLibPathForAbi(pkgName, abis[0]);
                String libPath32 = VirtualPackageManager.getNativeLibPathForAbi(pkgName, bits32[0]);
                if (hasFiles(libPath64) && !hasFiles(libPath32)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Requires both arrays to be non-null, non-empty and of equal length, then compares them
     * position by position, so order matters: [A,B] against [B,A] is false. A null element in s1
     * is skipped and counts as a match for whatever is at that index in s2.
     */
    private boolean signaturesMatch(Signature[] s1, Signature[] s2) {
        if (s1 == null || s2 == null || s1.length == 0 || s2.length == 0 || s1.length != s2.length) {
            return false;
        }
        for (int i = 0; i < s1.length; i++) {
            Signature signature = s1[i];
            if (signature != null && !signature.equals(s2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each subdirectory of the app root is treated as a package name. Only those whose base
     * archive exists are loaded, and the .installtmp directory is skipped. The whole scan holds
     * the plugins monitor, so lookups from other threads wait until the initial load finishes.
     */
    private void loadInstalledPlugins() {
        File rootDir = new File(VirtualPackageManager.getAppRootDir(true));
        if (rootDir.isDirectory()) {
            File[] entries = rootDir.listFiles();
            if (entries != null && entries.length > 0) {
                synchronized (plugins) {
                    for (File entry : entries) {
                        if (entry.isDirectory()) {
                            String basePkg = entry.getName();
                            File baseLocation = new File(VirtualPackageManager.getBaseApkLocation(basePkg));
                            if (!baseLocation.exists() || TextUtils.equals(".installtmp", basePkg)) {
                                boolean before = baseLocation.exists();
                            } else {
                                loadPlugin(basePkg, baseLocation.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers a parser for an installed archive. Source 1 is used when cached signatures were
     * found and 3 otherwise. Any exception is swallowed and the package is then absent from the
     * map.
     */
    private void loadPlugin(String packageName, String apk) {
        BasePackageParser pkg = null;
        try {
            int source = 3;
            Signature[] signatures = readSignatures(packageName, VirtualPackageManager.getSignaturePath(packageName, true));
            if (signatures != null && signatures.length > 0) {
                source = 1;
            }
            pkg = BasePackageParser.create(context, apk, source);
            // A parser with no package object is not registered. In that case the refreshStatus
            // call below finds nothing and returns -1 without touching it.
            if (pkg.getPackageObject() != null) {
                if (signatures != null) {
                    pkg.setSignatures(signatures);
                }
                plugins.put(packageName, pkg);
            }
        } catch (Exception e) {
            new StringBuilder().append(" plugin package").append(apk);
        }
        if (pkg != null) {
            // Sets the stored status from the system's copy of the package, without comparing
            // signatures.
            refreshStatus(packageName, false);
            pkg.getPackageName();
            pkg.getUserId();
        }
    }

    /**
     * The file layout is: int version, int count, then count records of (package string, int n, n
     * caller strings). A version above 1 is ignored entirely. A version below 1 is loaded and then
     * rewritten as version 1. A short read or a parse error leaves the map with whatever was added
     * before the failure.
     */
    private void loadWhitelist() {
        File list = VirtualPackageManager.getDataFile("mock.ini");
        if (!list.exists()) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            FileInputStream is = new FileInputStream(list);
            byte[] data = new byte[(int) list.length()];
            boolean resave = false;
            int rc;
            try {
                rc = is.read(data);
            } finally {
                is.close();
            }
            if (rc != data.length) {
                return;
            }
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            int version = parcel.readInt();
            if (version > 1) {
                return;
            }
            if (version < 1) {
                resave = true;
            }
            int count = parcel.readInt();
            for (int i = 0; i < count; i++) {
                String pkg = parcel.readString();
                int plen = parcel.readInt();
                Set<String> wl = new HashSet<String>();
                for (int j = 0; j < plen; j++) {
                    wl.add(parcel.readString());
                }
                whitelist.put(pkg, wl);
            }
            if (resave) {
                saveWhitelist();
            }
        } catch (Throwable e) {
        } finally {
            // Recycled on every path, including the early returns, because it sits in finally.
            parcel.recycle();
        }
    }

    /**
     * Reads signatures from files named 0, 1, 2, ... in the given directory, using the directory's
     * entry count as the upper bound. If the names have a gap, for example entries 0 and 2, only 0
     * and 1 are probed, so file 2 is never read. Empty or unreadable files are skipped. Returns
     * null, not an empty array, when nothing was read.
     */
    private Signature[] readSignatures(String packageName, String basePath) {
        File dir = new File(basePath);
        if (dir.isDirectory()) {
            String[] entries = dir.list();
            if (entries != null && entries.length > 0) {
                List<Signature> sigList = new ArrayList<Signature>();
                for (int i = 0; i < entries.length; i++) {
                    File file = new File(dir, String.valueOf(i));
                    if (file.isFile()) {
                        byte[] data = new byte[0];
                        try {
                            data = SystemUtils.readAllBytes(file);
                        } catch (IOException e) {
                            // ignore
                        }
                        if (data != null && data.length > 0) {
                            sigList.add(new Signature(data));
                        }
                    }
                }
                if (sigList.size() > 0) {
                    return sigList.toArray(new Signature[sigList.size()]);
                }
            }
        }
        return null;
    }

    /**
     * Replaces the text after the last dot of the file name with .dex, leaves names that already
     * end in .dex as they are, and appends .dex when there is no dot. Examples: base.apk becomes
     * base.dex, a.b.apk becomes a.b.dex, lib becomes lib.dex. Only the name is changed, and the
     * result is placed in outdir.
     */
    public static String toDexPath(File apk, File outdir) {
        String name = apk.getName();
        if (!name.endsWith(".dex")) {
            int offset = name.lastIndexOf(".");
            if (offset < 0) {
                name = name + ".dex";
            } else {
                int len = offset + ".dex".length();
                StringBuilder sb = new StringBuilder(len);
                sb.append(name, 0, offset);
                sb.append(".dex");
                name = sb.toString();
            }
        }
        return new File(outdir, name).getPath();
    }

    /**
     * Writes version 1 in the same layout that loadWhitelist reads. The map is serialized under
     * its monitor, and the Parcel is recycled before the file is touched.
     */
    private void saveWhitelist() {
        Parcel parcel = Parcel.obtain();
        byte[] data;
        try {
            parcel.writeInt(1);
            synchronized (whitelist) {
                parcel.writeInt(whitelist.size());
                for (Map.Entry<String, Set<String>> entry : whitelist.entrySet()) {
                    parcel.writeString(entry.getKey());

                    Set<String> wl = entry.getValue();
                    parcel.writeInt(wl.size());
                    for (String s : wl) {
                        parcel.writeString(s);
                    }
                }
            }
            data = parcel.marshall();
        } finally {
            parcel.recycle();
        }

        File list = VirtualPackageManager.getDataFile("mock.ini");
        try {
            // Mode rws makes each write reach the device synchronously. The file is not truncated,
            // so any older bytes past the new data remain. loadWhitelist reads only count records,
            // so those trailing bytes are never parsed.
            RandomAccessFile raf = new RandomAccessFile(list.getPath(), "rws");
            try {
                raf.write(data);
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            Log.w("PackageSourceProvider", "failed to write whitelist", e);
        }
    }

    /**
     * Writes each signature's bytes to a file named by its index (0, 1, ...), which is the layout
     * readSignatures expects. A null pkg or a null signatures array gives false. An empty array
     * gives true with nothing written. The first failed write returns false and leaves any files
     * already written.
     */
    private boolean writeSignatures(PackageInfo pkg, String basePath) {
        if (pkg == null || pkg.signatures == null) {
            return false;
        }
        ensureDirectory(basePath);
        int count = 0;
        Signature[] signatures = pkg.signatures;
        int length = signatures.length;
        int index = 0;
        while (index < length) {
            Signature sig = signatures[index];
            File file = new File(basePath, Integer.toString(count));
            try {
                SystemUtils.writeBytes(file, sig.toByteArray());
                count++;
                index++;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * For each archive in list order, copies the files sitting directly under lib/arm64-v8a/ into
     * the package's arm64-v8a library directory. It stops after the first archive that contains
     * any such file, even when every file there was already up to date. Archives that fail to open
     * or to copy are skipped. Example: for [split.apk, base.apk], if the split holds
     * lib/arm64-v8a/libx.so then base.apk is never scanned.
     */
    public static void extractNativeLibs(String pkg, List<File> pathList) {
        File nativeRoot = new File(VirtualPackageManager.getNativeLibPathForAbi(pkg, "arm64-v8a"));
        ensureDirectory(nativeRoot.getAbsolutePath());
        for (File sourcePath:pathList) {
            try {
                ZipFile zipFile = new ZipFile(sourcePath);
                Enumeration zipEntries = zipFile.entries();
                StringBuilder sb = new StringBuilder();
                boolean doneAny = false;
                while (zipEntries.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
                    if (!zipEntry.isDirectory() && zipEntry.getName().startsWith("lib/arm64-v8a")) {
                        String[] nameUnits = zipEntry.getName().split("/");
                        // Exactly three parts, lib/arm64-v8a/name, keeps files in deeper
                        // subfolders out.
                        if (nameUnits != null && nameUnits.length == 3) {
                            File loadLibFile = new File(nativeRoot, new File(zipEntry.getName()).getName());
                            // A file whose length already equals the entry's size counts as
                            // extracted and is not rewritten.
                            if (zipEntry.getSize() != loadLibFile.length()) {
                                long length = loadLibFile.length();
                                try {
                                    FileOutputStream fos = new FileOutputStream(loadLibFile);
                                    try {
                                        SandboxPackageService.copyStream(zipFile.getInputStream(zipEntry), fos);
                                    } finally {
                                        fos.close();
                                    }
                                    // Readable and executable by everyone, writable only by the
                                    // owner, so other processes can load the library but not
                                    // change it.
                                    loadLibFile.setReadable(true, false);
                                    loadLibFile.setWritable(true, true);
                                    loadLibFile.setExecutable(true, false);
                                    sb.append(String.format("\n\t\u2192\u2192\u2192 [%s (%d --> %d)]", loadLibFile, length,
                                                    loadLibFile.length()));
                                } catch (IOException e) {
                                    zipEntry.getName();
                                    // The archive is closed before rethrowing, so the outer catch
                                    // can move on to the next archive without leaking the handle.
                                    zipFile.close();
                                    throw e;
                                }
                            }
                            doneAny = true;
                        }
                    }
                }
                zipFile.close();
                // keep looking in the next archive until one of them carries arm64 libraries
                if (!doneAny) {
                    continue;
                }
            } catch (IOException e) {
                continue;
            }
            // Reached only when doneAny is true, which ends the scan of the remaining archives.
            break;
        }
    }

    /**
     * Makes dir a directory, deleting a plain file that has the same path first. mkdirs also
     * creates missing parents. A null dir is ignored, and the results of delete and mkdirs are not
     * checked.
     */
    private static void ensureDirectory(String dir) {
        if (dir == null) {
            return;
        }
        File dirFile = new File(dir);
        if (dirFile.isFile()) {
            dirFile.delete();
        }
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Lazy singleton guarded by the class monitor. The application context is stored, so a
     * passed-in activity is not held. Later calls ignore their argument, and the first call pays
     * for the full disk scan in the constructor.
     */
    public static synchronized PackageSourceProvider getInstance(Context context) {
        if (instance == null) {
            instance = new PackageSourceProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Resolves relPath under the app cache directory. doInstall uses it to look for signatures
     * saved under cache/<package>.
     */
    private String getCachePath(String relPath) {
        return new File(context.getCacheDir().getAbsolutePath(), relPath).getAbsolutePath();
    }

    /**
     * True only for an existing directory with at least one entry. A plain file makes listFiles
     * return null, which gives false.
     */
    private boolean hasFiles(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] list = file.listFiles();
            if (list == null || list.length == 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Steps in order: place the base archive at destApkPath (renamed when stripApkFile is set,
     * copied otherwise) and each split next to it, failing with -8; build a parser if none was
     * given, failing with -9; read signatures if no PackageInfo was given, failing with -11; write
     * the signatures, failing with -10; extract arm64 libraries; compile dex synchronously;
     * register the parser. On success resultCode is left as the caller set it.
     */
    private void doInstall(InstallResult result, PackageInfo pkg, BasePackageParser installer, String packageName, String srcPath, String destApkPath, String cachePath, String cacheLibPath, String cacheSigPath, boolean stripApkFile, List<File> newFiles) {
        ensureDirectory(cachePath);
        try {
            if (!stripApkFile) {
                SystemUtils.copyFile(srcPath, destApkPath);
            } else {
                SystemUtils.renameFile(srcPath, destApkPath);
            }
            SystemUtils.formatFileSizeOfPath(destApkPath);
            if (newFiles != null && newFiles.size() > 0) {
                for (File file : newFiles) {
                    // Splits keep their own file names but land in the directory of destApkPath.
                    File target = new File(new File(destApkPath).getParent(), file.getName());
                    if (!stripApkFile) {
                        SystemUtils.copyFile(file, target);
                    } else {
                        SystemUtils.renameFile(file, target);
                    }
                    SystemUtils.formatFileSize(target);
                }
            }
        } catch (Exception e) {
            result.resultCode = -8;
            return;
        }
        if (installer == null) {
            try {
                // Signatures previously saved under the cache directory for this package switch
                // the parser to source 1 and are attached to it. Otherwise source 3 is used, as in
                // loadPlugin.
                Signature[] preSigs = readSignatures(packageName, getCachePath(packageName));
                if (preSigs != null) {
                    BasePackageParser intallerCached = BasePackageParser.create(context, destApkPath, 1);
                    intallerCached.setSignatures(preSigs);
                    installer = intallerCached;
                } else {
                    installer = BasePackageParser.create(context, destApkPath, 3);
                }
            } catch (Exception e) {
                SystemUtils.formatFileSizeOfPath(destApkPath);
                result.resultCode = -9;
                return;
            }
        }
        if (pkg == null) {
            try {
                // 64 is PackageManager.GET_SIGNATURES. A package that reports no signatures is
                // refused with -11.
                pkg = installer.getPackageInfo(64);
                if (pkg.signatures == null || pkg.signatures.length == 0) {
                    result.resultCode = -11;
                    return;
                }
            } catch (Throwable e) {
                result.resultCode = -11;
                return;
            }
        }
        if (!writeSignatures(pkg, cacheSigPath)) {
            result.resultCode = -10;
            return;
        }
        if (newFiles == null) {
            newFiles = new ArrayList<>();
        }
        // The base archive is appended after the splits, so extractNativeLibs checks the splits
        // first. This adds to the caller's list when one was passed in.
        newFiles.add(new File(destApkPath));
        extractNativeLibs(packageName, newFiles);
        result.dexLoaded = true;
        // Runs on the installing thread while installPlugin still holds its lock, so the install
        // returns only after compilation has been attempted.
        optimizeDex(destApkPath);
        synchronized (plugins) {
            // Keyed by pkg.packageName, which installPlugin may already have replaced with
            // preResolvePackageName.
            plugins.put(pkg.packageName, installer);
        }
    }

    /**
     * A key mapped to an empty set still counts as an entry.
     */
    public boolean hasWhitelistEntry(String packageName) {
        boolean containsKey;
        synchronized (whitelist) {
            containsKey = whitelist.containsKey(packageName);
        }
        return containsKey;
    }

    public boolean isLoaded(String packageName) {
        boolean containsKey;
        synchronized (plugins) {
            containsKey = plugins.containsKey(packageName);
        }
        return containsKey;
    }

    /**
     * No entry means every caller is allowed. An entry with an empty set, such as one made by
     * setWhitelist with null, refuses every caller.
     */
    public boolean isAllowed(String packageName, String caller) {
        synchronized (whitelist) {
            Set<String> wl = this.whitelist.get(packageName);
            if (wl == null) {
                return true;
            }
            return wl.contains(caller);
        }
    }

    /**
     * Status 0 is neither the 1 counted by getActivePluginNames nor the 2 tested by
     * isPluginActive.
     */
    public void resetPluginState(String packageName) {
        synchronized (plugins) {
            BasePackageParser pkg = plugins.get(packageName);
            if (pkg != null) {
                pkg.setUserId(0);
            }
        }
    }

    /**
     * Synchronous counterpart of DexOptTask. It marks the source read-only before compiling it
     * next to itself, and swallows any error.
     */
    public void optimizeDex(String path) {
        try {
            File srcPackagePath = new File(path);
            String dexPath = toDexPath(srcPackagePath, srcPackagePath.getParentFile());
            srcPackagePath.setReadOnly();
            DexFile mDex = DexFile.loadDex(path, dexPath, 0);
            mDex.close();
        } catch (Exception e) {
        }
    }

    /**
     * One new thread per call compiles all given paths one after another. The output files are
     * created on the calling thread before the thread starts.
     */
    public void startDexOptimizeAsync(String... filnames) {
        new Thread(new DexOptTask(filnames)).start();
    }

    /**
     * The plugins parameter shadows the field, and only names present in both are used. An empty
     * processName matches every provider. Each hit is fetched again through getProvider and
     * getProviderInfo so that flags are applied.
     */
    public List<ProviderInfo> getProvidersByProcess(String processName, int flags, Set<String> plugins) {
        List<ProviderInfo> providers = new ArrayList<ProviderInfo>();
        if (plugins == null || plugins.size() == 0) {
            return providers;
        }
        synchronized (this.plugins) {
            for (String packagename : plugins) {
                BasePackageParser pkg = this.plugins.get(packagename);
                if (pkg != null) {
                    for (ProviderInfo info : pkg.getProviderInfos()) {
                        if (TextUtils.isEmpty(processName) || TextUtils.equals(processName, info.processName)) {
                            providers.add(pkg.getProviderInfo(pkg.getProvider(new ComponentName(info.packageName, info.name)), flags));
                        }
                    }
                }
            }
        }
        return providers;
    }

    /**
     * Resolution order: an explicit component, taken from the intent or from its selector, gives
     * one direct lookup returned unsorted; otherwise a set package limits matching to that plugin;
     * otherwise every requested plugin is matched. Only the last two paths are sorted by
     * RESOLVE_ORDER. A component whose package is not in the requested set gives an empty list.
     */
    public List<ResolveInfo> queryReceivers(Intent target, String components, int flags, Set<String> plugins) {
        List<ResolveInfo> results = new ArrayList<ResolveInfo>(1);
        if (plugins == null || plugins.size() == 0) {
            return results;
        }
        ComponentName selName = target.getComponent();
        // The selector is used only when the intent has no component. After the swap, the package
        // and filter matching below also work on the selector.
        if (selName == null && target.getSelector() != null) {
            target = target.getSelector();
            selName = target.getComponent();
        }
        synchronized (this.plugins) {
            if (selName != null && selName.getPackageName() != null) {
                if (plugins.contains(selName.getPackageName())) {
                    BasePackageParser pkg = this.plugins.get(selName.getPackageName());
                    if (pkg != null) {
                        // findReceiver takes the plugins monitor again. Java monitors are
                        // reentrant, so holding it here is fine.
                        ActivityInfo receiver = findReceiver(selName, flags);
                        if (receiver != null) {
                            ResolveInfo ri = new ResolveInfo();
                            ri.activityInfo = receiver;
                            results.add(ri);
                        }
                    }
                }
                return results;
            } else if (target.getPackage() != null) {
                String packageName = target.getPackage();
                if (plugins.contains(packageName)) {
                    BasePackageParser pkg = this.plugins.get(packageName);
                    if (pkg != null) {
                        ResolveInfoBuilder.appendReceiverResolves(context, pkg, target, flags, results);
                    }
                }
            } else {
                for (String packageName : plugins) {
                    BasePackageParser pkg = this.plugins.get(packageName);
                    if (pkg != null) {
                        ResolveInfoBuilder.appendReceiverResolves(context, pkg, target, flags, results);
                    }
                }
            }
        }
        Collections.sort(results, RESOLVE_ORDER);
        return results;
    }

    /**
     * Same resolution order as queryReceivers. ResolveInfo.providerInfo needs API 19, hence the
     * annotation.
     */
    @TargetApi(19)
    public List<ResolveInfo> queryProviders(Intent target, String components, int flags, Set<String> plugins) {
        List<ResolveInfo> results = new ArrayList<ResolveInfo>(1);
        if (plugins == null || plugins.size() == 0) {
            return results;
        }
        ComponentName selName = target.getComponent();
        if (selName == null && target.getSelector() != null) {
            target = target.getSelector();
            selName = target.getComponent();
        }
        synchronized (this.plugins) {
            if (selName != null && selName.getPackageName() != null) {
                if (plugins.contains(selName.getPackageName())) {
                    BasePackageParser pkg = this.plugins.get(selName.getPackageName());
                    if (pkg != null) {
                        ProviderInfo provider = findProvider(selName, flags);
                        if (provider != null) {
                            ResolveInfo ri = new ResolveInfo();
                            ri.providerInfo = provider;
                            results.add(ri);
                        }
                    }
                }
                return results;
            }
            String packageName = target.getPackage();
            if (packageName != null) {
                if (plugins.contains(packageName)) {
                    BasePackageParser pkg = this.plugins.get(packageName);
                    if (pkg != null) {
                        ResolveInfoBuilder.appendProviderResolves(context, pkg, target, flags, results);
                    }
                }
            } else {
                for (String packageName2 : plugins) {
                    BasePackageParser pkg = this.plugins.get(packageName2);
                    if (pkg != null) {
                        ResolveInfoBuilder.appendProviderResolves(context, pkg, target, flags, results);
                    }
                }
            }
        }
        Collections.sort(results, RESOLVE_ORDER);
        return results;
    }

    /**
     * Same resolution order as queryReceivers, producing activity entries through findActivity or
     * ResolveInfoBuilder.
     */
    public List<ResolveInfo> queryActivities(Intent target, String components, int flags, Set<String> plugins) {
        List<ResolveInfo> results = new ArrayList<ResolveInfo>(1);
        if (plugins == null || plugins.size() == 0) {
            return results;
        }
        ComponentName selName = target.getComponent();
        if (selName == null && target.getSelector() != null) {
            target = target.getSelector();
            selName = target.getComponent();
        }
        synchronized (this.plugins) {
            if (selName != null && selName.getPackageName() != null) {
                if (plugins.contains(selName.getPackageName())) {
                    BasePackageParser pkg = this.plugins.get(selName.getPackageName());
                    if (pkg != null) {
                        ActivityInfo activity = findActivity(selName, flags);
                        if (activity != null) {
                            ResolveInfo ri = new ResolveInfo();
                            ri.activityInfo = activity;
                            results.add(ri);
                        }
                    }
                }
                return results;
            }
            String packageName = target.getPackage();
            if (packageName != null) {
                if (plugins.contains(packageName)) {
                    BasePackageParser pkg = this.plugins.get(packageName);
                    if (pkg != null) {
                        ResolveInfoBuilder.appendActivityResolves(context, pkg, target, flags, results);
                    }
                }
            } else {
                for (String packageName2 : plugins) {
                    BasePackageParser pkg = this.plugins.get(packageName2);
                    if (pkg != null) {
                        ResolveInfoBuilder.appendActivityResolves(context, pkg, target, flags, results);
                    }
                }
            }
        }
        Collections.sort(results, RESOLVE_ORDER);
        return results;
    }

    /**
     * Same resolution order as queryReceivers, producing service entries through findService or
     * ResolveInfoBuilder.
     */
    public List<ResolveInfo> queryServices(Intent target, String components, int flags, Set<String> plugins) {
        List<ResolveInfo> results = new ArrayList<ResolveInfo>(1);
        if (plugins == null || plugins.size() == 0) {
            return results;
        }
        ComponentName selName = target.getComponent();
        if (selName == null && target.getSelector() != null) {
            target = target.getSelector();
            selName = target.getComponent();
        }
        synchronized (this.plugins) {
            if (selName != null && selName.getPackageName() != null) {
                if (plugins.contains(selName.getPackageName())) {
                    BasePackageParser pkg = this.plugins.get(selName.getPackageName());
                    if (pkg != null) {
                        ServiceInfo service = findService(selName, flags);
                        if (service != null) {
                            ResolveInfo ri = new ResolveInfo();
                            ri.serviceInfo = service;
                            results.add(ri);
                        }
                    }
                }
                return results;
            }
            String packageName = target.getPackage();
            if (packageName != null) {
                if (plugins.contains(packageName)) {
                    BasePackageParser pkg = this.plugins.get(packageName);
                    if (pkg != null) {
                        ResolveInfoBuilder.appendServiceResolves(context, pkg, target, flags, results);
                    }
                }
            } else {
                for (String packageName2 : plugins) {
                    BasePackageParser pkg = this.plugins.get(packageName2);
                    if (pkg != null) {
                        ResolveInfoBuilder.appendServiceResolves(context, pkg, target, flags, results);
                    }
                }
            }
        }
        Collections.sort(results, RESOLVE_ORDER);
        return results;
    }

    /**
     * Collects the permissions declared by the listed plugins whose group equals groupName. A null
     * groupName matches permissions with no group, because TextUtils.equals treats two nulls as
     * equal. Unknown package names are skipped.
     */
    public List<PermissionInfo> getPermissionsByGroup(Collection<String> plugins, String groupName) {
        List<PermissionInfo> results = new ArrayList<PermissionInfo>();
        synchronized (this.plugins) {
            for (String packagename : plugins) {
                BasePackageParser pkg = this.plugins.get(packagename);
                if (pkg != null) {
                    for (PermissionInfo info : pkg.getPermissionMap().values()) {
                        if (TextUtils.equals(info.group, groupName)) {
                            results.add(info);
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Takes a snapshot of the keys under the lock, then deletes each package's sandbox root
     * outside it, so the native deletions do not block lookups. The registry itself is left
     * unchanged.
     */
    public void clearAllDirs() {
        Set<String> allPkgs = new HashSet<String>();
        synchronized (this.plugins) {
            allPkgs.addAll(this.plugins.keySet());
        }
        for (String packagename: allPkgs) {
            NativeUtils.nativeRmDir(VirtualPackageManager.getSandboxRootFor(packagename, true));
        }
    }

    /**
     * Returns the first provider whose authority matches, in the iteration order of the given set.
     * Returns null for a null or empty set or when nothing matches.
     */
    public ProviderInfo resolveProvider(String authority, int flags, Set<String> plugins) {
        if (plugins == null || plugins.size() <= 0) {
            return null;
        }
        synchronized (this.plugins) {
            for (String packagename : plugins) {
                BasePackageParser pkg = this.plugins.get(packagename);
                if (pkg != null) {
                    for (ProviderInfo info : pkg.getProviderInfos()) {
                        if (TextUtils.equals(info.authority, authority)) {
                            return pkg.getProviderInfo(pkg.getProvider(new ComponentName(info.packageName, info.name)), flags);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the caller set, reusing the existing Set object when there is one. Null perms leave
     * an empty set, which refuses every caller. It is saved after the lock is released, and
     * saveWhitelist takes the lock again to serialize.
     */
    public void setWhitelist(String packageName, String[] perms) {
        synchronized (whitelist) {
            Set<String> wl = whitelist.get(packageName);
            if (wl == null) {
                wl = new HashSet<String>();
                whitelist.put(packageName, wl);
            } else {
                wl.clear();
            }
            if (perms != null) {
                for (String perm : perms) {
                    wl.add(perm);
                }
            }
        }
        saveWhitelist();
    }

    /**
     * Every name in pkgs needs an entry in the plugins argument, because a missing one makes
     * applicationInfo null and the next line throws. Each package gets its arm64 libraries
     * extracted and its AltPackage entries flagged. Its public source path is then queued for
     * background dex compilation, unless it is arm64-only on an arm64 build. Returns true.
     */
    public boolean loadApplications(SparseArray<Map<String, AltPackage>> playersPkgs, Map<String, ApplicationInfo> plugins, Set<String> pkgs) {
        List<String> newPkgs = new ArrayList<String>();
        Map<String, String> toInstall64 = new HashMap<String, String>();
        for (Object pkg: pkgs) {
            final String packageName = (String) pkg;
            ApplicationInfo applicationInfo = plugins.get(packageName);
            List<File> appFileList = new ArrayList<File>();
            appFileList.add(new File(applicationInfo.sourceDir));
            extractNativeLibs(applicationInfo.packageName, SandboxPackageService.getPackagePaths(applicationInfo));
            // Checked after extraction so that the library directories it inspects are already
            // filled.
            boolean isX64Only = isArm64Only(applicationInfo.packageName);
            // Walks every player map in the SparseArray by index and flags this package wherever
            // it appears.
            for (int i = 0; i < playersPkgs.size(); i++) {
                final AltPackage altPkg = playersPkgs.valueAt(i).get(packageName);
                if (altPkg != null) {
                    altPkg.internalLib = true;
                }
            }
            if (!isX64Only || !SandboxConfig.isArm64) {
                newPkgs.add(applicationInfo.publicSourceDir);
            } else {
                toInstall64.put(applicationInfo.packageName, applicationInfo.publicSourceDir);
            }
        }
        // Starts a thread even when the list is empty. That thread then does nothing.
        startDexOptimizeAsync(newPkgs.toArray(new String[0]));
        if (toInstall64.size() > 0) {
            String packages64[] = new String[toInstall64.size()];
            String files64[] = new String[toInstall64.size()];
            int idx = 0;
            for (Map.Entry<String, String> entry : toInstall64.entrySet()) {
                packages64[idx] = entry.getKey();
                files64[idx] = entry.getValue();
                idx++;
            }
        }
        return true;
    }

    /**
     * Returns -1 when the package is not registered. Otherwise it stores a status: 0 when the
     * system lacks the package, the lookup throws or a whitelist entry exists; 0 with result -2 on
     * a signature mismatch when checkSig is set; 2 when the plugin's versionCode is higher; 1
     * otherwise. In the status 1 case result stays -1. Example: plugin 20 against system 15 gives
     * status 2 and returns 0.
     */
    public int refreshStatus(String pkgName, boolean checkSig) {
        BasePackageParser pkgObj = null;
        synchronized (plugins) {
            pkgObj = plugins.get(pkgName);
        }
        int result = -1;
        if (pkgObj != null) {
            PackageInfo pluginparserpkg = pkgObj.getPackageInfo(checkSig ? PackageManager.GET_SIGNATURES : 0);
            int status = 1;
            try {
                // PackageManager throws NameNotFoundException for a package that is not installed.
                // The catch below turns that into status 0.
                PackageInfo pkg = context.getPackageManager().getPackageInfo(pkgName, checkSig ? PackageManager.GET_SIGNATURES : 0);
                if (pkg == null || hasWhitelistEntry(pkgName)) {
                    status = 0;
                    result = 0;
                } else if (checkSig && !signaturesMatch(pluginparserpkg.signatures, pkg.signatures)) {
                    status = 0;
                    result = -2;
                } else if (pluginparserpkg.versionCode > pkg.versionCode) {
                    status = 2;
                    result = 0;
                }
            } catch (Throwable th) {
                status = 0;
                result = 0;
            }
            try {
                // If storing the computed status throws, a second attempt stores 0.
                pkgObj.setUserId(status);
            } catch (Throwable th) {
                pkgObj.setUserId(0);
            }
            pkgObj.getUserId();
        }
        return result;
    }

    /**
     * Returns a copy, so callers can iterate it without holding the lock.
     */
    public Set<String> getPluginNames() {
        synchronized (plugins) {
            return new HashSet<String>(plugins.keySet());
        }
    }

    /**
     * Collects the packages whose stored status is exactly 1, as set by refreshStatus.
     */
    public Set<String> getActivePluginNames() {
        Set<String> results = new HashSet<String>();
        synchronized (this.plugins) {
            for (BasePackageParser pkg : this.plugins.values()) {
                if (1 == pkg.getUserId()) {
                    results.add(pkg.getPackageName());
                }
            }
        }
        return results;
    }

    /**
     * Returns null for an unregistered package. The flags go straight to the parser.
     */
    public PackageInfo getPackageInfo6(String packageName, int flags) {
        synchronized (this.plugins) {
            BasePackageParser basePackageParser = this.plugins.get(packageName);
            if (basePackageParser != null) {
                return basePackageParser.getPackageInfo(flags);
            }
            return null;
        }
    }

    /**
     * A package qualifies when its own permission map declares any of the target permissions. Each
     * qualifying package appears once, and unknown names are skipped.
     */
    public List<PackageInfo> getPackagesWithPermissions(Collection<String> plugins, String[] targetPermissions, int flags) {
        List<PackageInfo> results = new ArrayList<PackageInfo>();
        synchronized (this.plugins) {
            for (String packageName : plugins) {
                BasePackageParser pkg = this.plugins.get(packageName);
                if (pkg != null) {
                    Map<String, PermissionInfo> permissionMap = pkg.getPermissionMap();
                    boolean found = false;
                    for (String requestPermission : targetPermissions) {
                        if (permissionMap.containsKey(requestPermission)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        results.add(pkg.getPackageInfo(flags));
                    }
                }
            }
        }
        return results;
    }

    /**
     * Returns the first group with that name, in the collection's iteration order, or null.
     */
    public PermissionGroupInfo findPermissionGroup(Collection<String> plugins, String groupName) {
        synchronized (this.plugins) {
            for (String packageName : plugins) {
                BasePackageParser pkg = this.plugins.get(packageName);
                if (pkg != null) {
                    PermissionGroupInfo result = pkg.getPermissionGroupMap().get(groupName);
                    if (result != null) {
                        return result;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the first declared permission with that name, in the collection's iteration order,
     * or null.
     */
    public PermissionInfo findPermission(Collection<String> plugins, String perm) {
        synchronized (this.plugins) {
            for (String packageName : plugins) {
                BasePackageParser pkg = this.plugins.get(packageName);
                if (pkg != null) {
                    PermissionInfo result = pkg.getPermissionMap().get(perm);
                    if (result != null) {
                        return result;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Two-step lookup: the parser's internal component object first, then an info built from it
     * with flags. Null when the package or the component is unknown. The three find methods below
     * follow the same pattern.
     */
    public ProviderInfo findProvider(ComponentName component, int flags) {
        synchronized (this.plugins) {
            BasePackageParser pluginparserpkg = this.plugins.get(component.getPackageName());
            if (pluginparserpkg != null) {
                Object service = pluginparserpkg.getProvider(component);
                if (service != null) {
                    return pluginparserpkg.getProviderInfo(service, flags);
                }
            }
            return null;
        }
    }

    public ActivityInfo findActivity(ComponentName component, int flags) {
        synchronized (this.plugins) {
            BasePackageParser pluginparserpkg = this.plugins.get(component.getPackageName());
            if (pluginparserpkg != null) {
                Object service = pluginparserpkg.getActivity(component);
                if (service != null) {
                    return pluginparserpkg.getActivityInfo(service, flags);
                }
            }
            return null;
        }
    }

    public ActivityInfo findReceiver(ComponentName component, int flags) {
        synchronized (this.plugins) {
            BasePackageParser pluginparserpkg = this.plugins.get(component.getPackageName());
            if (pluginparserpkg != null) {
                Object service = pluginparserpkg.getReceiver(component);
                if (service != null) {
                    return pluginparserpkg.getReceiverInfo(service, flags);
                }
            }
            return null;
        }
    }

    public ServiceInfo findService(ComponentName component, int flags) {
        synchronized (this.plugins) {
            BasePackageParser pluginparserpkg = this.plugins.get(component.getPackageName());
            if (pluginparserpkg != null) {
                Object service = pluginparserpkg.getService(component);
                if (service != null) {
                    return pluginparserpkg.getServiceInfo(service, flags);
                }
            }
            return null;
        }
    }

    /**
     * Concatenates the groups of each listed plugin. A group declared by two packages appears
     * twice.
     */
    public List<PermissionGroupInfo> getPermissionGroups(Collection<String> plugins) {
        List<PermissionGroupInfo> results = new ArrayList<PermissionGroupInfo>();
        synchronized (this.plugins) {
            for (String packageName : plugins) {
                BasePackageParser pkg = this.plugins.get(packageName);
                if (pkg != null) {
                    results.addAll(pkg.getPermissionGroupMap().values());
                }
            }
        }
        return results;
    }

    /**
     * Returns the registered parser itself, so changes made through it, such as setUserId, affect
     * the registry.
     */
    public BasePackageParser getPlugin(String packageName) {
        synchronized (this.plugins) {
            return this.plugins.get(packageName);
        }
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        synchronized (this.plugins) {
            BasePackageParser pluginparserpkg = this.plugins.get(packageName);
            if (pluginparserpkg != null) {
                return pluginparserpkg.getApplicationInfo(flags);
            }
            return null;
        }
    }

    /**
     * Unknown names are skipped silently. A null or empty set gives an empty list.
     */
    public List<ApplicationInfo> getApplicationInfos(int flags, Set<String> packages) {
        List<ApplicationInfo> results = new ArrayList<ApplicationInfo>();
        if (packages != null && packages.size() > 0) {
            synchronized (this.plugins) {
                for (String packageName : packages) {
                    BasePackageParser pkg = this.plugins.get(packageName);
                    if (pkg != null) {
                        results.add(pkg.getApplicationInfo(flags));
                    }
                }
            }
        }
        return results;
    }

    /**
     * Same filtering as getApplicationInfos, producing PackageInfo objects with the given flags.
     */
    public List<PackageInfo> getPackageInfos(int flags, Set<String> packages) {
        List<PackageInfo> results = new ArrayList<PackageInfo>();
        if (packages != null && packages.size() > 0) {
            synchronized (this.plugins) {
                for (String packageName : packages) {
                    BasePackageParser pkg = this.plugins.get(packageName);
                    if (pkg != null) {
                        results.add(pkg.getPackageInfo(flags));
                    }
                }
            }
        }
        return results;
    }

    /**
     * Drops the whitelist entry and saves the file only when there was one. It then unregisters
     * the package and deletes its root directory while holding the plugins monitor. Returns false
     * when the package was not registered, even if a whitelist entry was removed.
     */
    public boolean removePlugin(String packageName) {
        boolean setChanged;
        synchronized (whitelist) {
            setChanged = whitelist.remove(packageName) != null;
        }
        if (setChanged) {
            saveWhitelist();
        }
        synchronized (this.plugins) {
            if (this.plugins.remove(packageName) != null) {
                NativeUtils.nativeRmDir(VirtualPackageManager.getPackageRootPath(packageName, true));
                return true;
            }
        }
        return false;
    }

    /**
     * Compares with the host app's own package name, which installPlugin refuses to install.
     */
    public boolean isHostPackage(String packageName) {
        return TextUtils.equals(packageName, context.getPackageName());
    }

    /**
     * True only for stored status 2, which refreshStatus sets when the plugin's version is higher
     * than the system's.
     */
    public boolean isPluginActive(String packageName) {
        boolean z = false;
        synchronized (this.plugins) {
            BasePackageParser p = this.plugins.get(packageName);
            if (p != null) {
                if (p.getUserId() == 2) {
                    z = true;
                }
                return z;
            }
            return false;
        }
    }

    /**
     * The first path is the base archive and the rest are splits, so the list must not be empty or
     * list.get(0) throws. The int argument is passed on as the install mode.
     */
    public InstallResult installPluginFromPaths(String packageNamie, int i, List<String> list) {
        List<File> splitFiles = new ArrayList<>();
        for (int k = 1; k < list.size(); k++) {
            splitFiles.add(new File(list.get(k)));
        }
        return installPlugin(list.get(0), i, packageNamie, splitFiles);
    }

    /**
     * Validation, copying and registration all run under lock. Cleanup of a failed directory runs
     * after the lock is released. In mode, bit 1 allows updating a registered plugin and bit 2
     * moves files instead of copying them. Modes 3 and 4 skip the system-installed check and force
     * the fresh-install branch, and mode 3 still copies.
     */
    public InstallResult installPlugin(String splitPaths, int mode, String preResolvePackageName, List<File> splitFiles) {
        InstallResult installResult = new InstallResult();
        installResult.resultCode = 0;
        String cleanBasePath = null;
        synchronized (lock) {
            if (TextUtils.isEmpty(splitPaths)) {
                installResult.resultCode = -5;
                return installResult;
            }
            File file = new File(splitPaths);
            if (!file.exists()) {
                new Exception();
                installResult.resultCode = -5;
                return installResult;
            }
            if (!file.canRead()) {
                installResult.resultCode = -6;
                return installResult;
            }
            PackageManager pmSystem = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                // getPackageArchiveInfo returns null for an archive it cannot parse. That case,
                // like an exception, gives -9.
                packageInfo = pmSystem.getPackageArchiveInfo(splitPaths, 0);
            } catch (Exception e) {
                installResult.resultCode = -9;
                return installResult;
            }
            if (packageInfo == null) {
                installResult.resultCode = -9;
                return installResult;
            }
            // An override renames the package, which changes both where its files go and the key
            // it is registered under.
            if (!TextUtils.isEmpty(preResolvePackageName)) {
                packageInfo.packageName = preResolvePackageName;
            }
            installResult.packageName = packageInfo.packageName;
            if (isHostPackage(installResult.packageName)) {
                installResult.resultCode = -4;
                return installResult;
            }
            try {
                // NameNotFoundException from an app missing on the system is swallowed, so the
                // install continues.
                if (mode != 3 && mode != 4 && pmSystem.getApplicationInfo(packageInfo.packageName, 0) != null) {
                    installResult.resultCode = -13;
                    return installResult;
                }
            } catch (Throwable th) {
            }
            String cleanApkPath = VirtualPackageManager.getBaseApkLocation(packageInfo.packageName);
            BasePackageParser installer;
            synchronized (plugins) {
                installer = plugins.get(packageInfo.packageName);
            }
            if ((mode & 1) != 0 && installer != null && mode != 3) {
                // update of an already installed plugin
                if (installer.getVersionCode() >= packageInfo.versionCode) {
                    installResult.resultCode = -15;
                    return installResult;
                }
                BasePackageParser newInstaller;
                try {
                    newInstaller = BasePackageParser.create(context, splitPaths, 3);
                } catch (Exception e) {
                    installResult.resultCode = -9;
                    return installResult;
                }
                // When the flag is set, the comparison is skipped but the new archive's signatures
                // are copied onto packageInfo for doInstall to write. If they stay null,
                // writeSignatures fails and doInstall returns -10.
                if (!ArgLogger.FORCE_INSTALL_IGNORE_SIGCHECK) {
                    try {
                        packageInfo = newInstaller.getPackageInfo(64);
                        Signature[] signatures = packageInfo.signatures;
                        if (signatures == null || signatures.length == 0) {
                            installResult.resultCode = -11;
                            return installResult;
                        }
                    } catch (Throwable th) {
                        installResult.resultCode = -11;
                        return installResult;
                    }
                    if (!signaturesMatch(installer.getPackageInfo(64).signatures, packageInfo.signatures)) {
                        installResult.resultCode = -16;
                        return installResult;
                    }
                } else {
                    try {
                        packageInfo.signatures = newInstaller.getPackageInfo(64).signatures;
                    } catch (Throwable th) {
                    }
                }
                // The update is built in a staging root that is cleared first. On success the
                // existing root is deleted and the staging directory is renamed onto it. On
                // failure only the staging directory is removed at the end.
                String tempPath = VirtualPackageManager.getPackageRootFull(packageInfo.packageName, true, true);
                NativeUtils.nativeRmDir(tempPath);
                String libPath = VirtualPackageManager.getLibraryDirFull(packageInfo.packageName, true, true);
                String signCache = VirtualPackageManager.getSignaturePathFull(packageInfo.packageName, true, true);
                String destApkPath = VirtualPackageManager.getBaseApkPathIn(packageInfo.packageName, true);
                String rootPath = VirtualPackageManager.getPackageRootPath(packageInfo.packageName, true);
                doInstall(installResult, packageInfo, newInstaller, packageInfo.packageName, splitPaths, destApkPath,
                        tempPath, libPath, signCache, (mode & 2) != 0, splitFiles);
                if (installResult.resultCode == 0) {
                    File tempDir = new File(tempPath);
                    if (tempDir.exists()) {
                        NativeUtils.nativeRmDir(rootPath);
                    }
                    tempDir.renameTo(new File(rootPath));
                    installResult.updated = true;
                } else {
                    cleanBasePath = tempPath;
                }
            } else if ((installer == null || mode == 3 || mode == 4)
                    && (!new File(cleanApkPath).exists() || mode == 3 || mode == 4)) {
                String cachePath = VirtualPackageManager.getPackageRootPath(packageInfo.packageName, true);
                String libPath = VirtualPackageManager.getLibDir(packageInfo.packageName, true);
                String signCache = VirtualPackageManager.getSignaturePath(packageInfo.packageName, true);
                // Null info and parser make doInstall parse the copied archive itself and take
                // signatures from it or from the cache.
                doInstall(installResult, null, null, packageInfo.packageName, splitPaths, cleanApkPath, cachePath,
                        libPath, signCache, mode != 3 && (mode & 2) != 0, splitFiles);
                if (installResult.resultCode == 0) {
                    installResult.newInstall = true;
                } else {
                    // On failure the whole package root is deleted, including anything already
                    // there when mode 3 or 4 reinstalled over an existing package.
                    cleanBasePath = cachePath;
                }
            } else {
                // -7 covers a registered package without the update bit, and an archive already on
                // disk that is not registered, in both cases outside modes 3 and 4.
                installResult.resultCode = -7;
            }
        }
        if (cleanBasePath != null) {
            NativeUtils.nativeRmDir(cleanBasePath);
        }
        return installResult;
    }
}
