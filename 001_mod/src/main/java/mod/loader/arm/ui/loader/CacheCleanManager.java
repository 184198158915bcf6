/*
 * Finds, classifies and deletes leftover files in the app's storage and sandbox folders.
 * scanCaches walks each root breadth-first and either expands each item or records it as an entry
 * with a CacheType, a label and a default selected flag. scanSandbox and scanAllCaches only choose
 * which roots to walk. deleteSelected then removes every selected entry whose file still exists,
 * both from disk and from the list. It is checked to run off the main thread.
 */
package mod.loader.arm.ui.loader;

import android.os.Build;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.MyApp;
import mod.loader.arm.AppLog;
import mod.loader.hook.CacheFileInfo;
import mod.loader.hook.FileOps;
import mod.loader.hook.PackageUtils;

public final class CacheCleanManager {
    /**
     * Category given to each scanned entry. CacheScanLoader uses Unknown as one of its sort keys.
     */
    public enum CacheType {
        Sandbox,
        SandboxCache,
        SystemCache,
        Log,
        Unknown,
    }

    /**
     * External-storage path scanned by scanSandbox. outerSandboxCache inside scanCaches names the
     * same directory.
     */
    private static final File sandboxRoot = new File(Environment.getExternalStorageDirectory(), "files/sandbox/0");

    /**
     * Walks the list from the end so that remove(i) never shifts entries not yet visited. For
     * example, with three entries where only index 1 is selected, index 2 is checked first, then
     * index 1 is deleted and removed, then index 0 is checked. Selected entries whose files are
     * already gone stay in the list. The caller's list is changed in place and returned.
     */
    public static List<CacheFileInfo> deleteSelected(List<CacheFileInfo> scannedCaches) {
        // Deleting files does disk work, so the call is checked to be off the main thread.
        AppLog.ensureNotMainThread();
        int i = scannedCaches.size()-1;
        while (i >= 0) {
            CacheFileInfo c = scannedCaches.get(i);
            if (c.selected && c.file.exists()) {
                FileUtils.rm(c.file);
                scannedCaches.remove(i);
            }
            i--;
        }
        return scannedCaches;
    }

    // Walks the given roots and classifies every file found into a cache category.
    private static List<CacheFileInfo> scanCaches(File[] targets) {
        // The reference directories are resolved once per scan, and each queued item is compared
        // against them below.
        File[] sandboxList = FileOps.listFilesSafe(new File(MyApp.C().getFilesDir(), "sandbox"));
        File innerCache = MyApp.C().getCacheDir();
        File outerCache = MyApp.C().getExternalCacheDir();
        File externalRoot = MyApp.C().getExternalFilesDir("");
        File outerDownload = new File(externalRoot, "Download");
        File outerLog = new File(externalRoot, "log");
        File[] outerSandboxList = FileOps.listFilesSafe(new File(externalRoot, "sandbox"));
        File[] tempDirs = FileOps.listFilesSafe(new File(externalRoot, "zipTmp"));
        File outerSandboxCache = new File(Environment.getExternalStorageDirectory(), "files/sandbox/0/");
        List<CacheFileInfo> result = new ArrayList<>();
        for (File file : targets) {
            List<File> lst = new ArrayList<>();
            lst.add(file);
            // lst works as a FIFO queue: items are taken from the front and children are appended
            // to the back, so roots are explored level by level. Each item goes through the blocks
            // below in order, and the first block that matches ends its handling with continue. An
            // item that matches no block becomes an Unknown entry.
            while (!lst.isEmpty()) {
                File myFile = lst.remove(0);
                // Roots or children that no longer exist are skipped without creating an entry.
                if (!myFile.exists()) {continue;}
                {
                    boolean matched = false;
                    for (File target : sandboxList) {
                        try {
                            // When isAncestor(target, myFile) holds, the item is expanded instead
                            // of recorded, and its children go to the back of the queue.
                            if (FileOps.isAncestor(target, myFile)) {
                                lst.addAll(FileOps.listFilesAsList(myFile));
                                matched = true;
                                break;
                            }
                        } catch (Throwable t) {
                            // An error in this first test moves on to the next sandbox directory
                            // without trying the second test for the current one.
                            AppLog.failed(new RuntimeException("在扫描内部沙盒存储的时候出现错误.文件:" + myFile.getAbsolutePath(), t));
                            continue;
                        }
                        try {
                            // When isAncestor(myFile, target) holds, the item is recorded as a
                            // Sandbox entry and its name is checked as a package name. A directory
                            // is preselected for deletion only when that package is not installed,
                            // and a plain file is always kept.
                            if (FileOps.isAncestor(myFile, target)) {
                                CacheFileInfo info = new CacheFileInfo(myFile);
                                result.add(info);
                                info.cacheType = CacheType.Sandbox;
                                String appId = myFile.getName();
                                if (myFile.isDirectory()) {
                                    if (isAppInstalled(appId)) {
                                        info.selected = false;
                                        info.label = "保留(应用已安装)";
                                    } else {
                                        info.selected = true;
                                        info.label = "删除(应用已卸载)";
                                    }
                                } else {
                                    info.selected = false;
                                    info.label = "保留(普通文件)";
                                }
                                matched = true;
                                break;
                            } else {
                                continue;
                            }
                        } catch (Throwable t) {
                            AppLog.failed(new RuntimeException("在扫描内部沙盒存储的时候出现错误.文件:" + myFile.getAbsolutePath(), t));
                        }
                    }
                    if (matched) { continue; }
                }
                {
                    boolean matched = false;
                    try {
                        // Both cache directories are tested. When both match, the label names the
                        // inner cache. selected is not set here, so it keeps the initial value
                        // from CacheFileInfo.
                        boolean isInner = FileOps.isAncestor(myFile, innerCache);
                        boolean isOuter = FileOps.isAncestor(myFile, outerCache);
                        if (isInner || isOuter) {
                            CacheFileInfo info = new CacheFileInfo(myFile);
                            result.add(info);
                            info.cacheType = CacheType.SystemCache;
                            info.label = "删除(" + (isInner ? "内部缓存" : "外部缓存") + ")";
                            matched = true;
                        }
                    } catch (Throwable t) {
                        AppLog.failed(new RuntimeException("在扫描 cache 的时候出错.文件:" + myFile.getAbsolutePath(), t));
                    }
                    if (matched) { continue; }
                }
                {
                    boolean matched = false;
                    try {
                        // Download items are either expanded or recorded as SystemCache entries.
                        // Like the cache branch, recorded entries keep the default selected value.
                        boolean toBeScan = FileOps.isAncestor(outerDownload, myFile);
                        if (toBeScan) {
                            lst.addAll(FileOps.listFilesAsList(myFile));
                            matched = true;
                        } else if(FileOps.isAncestor(myFile, outerDownload)){
                            CacheFileInfo info=new CacheFileInfo(myFile);
                            result.add(info);
                            info.cacheType= CacheType.SystemCache;
                            info.label="删除";
                            matched=true;
                        }
                    } catch (Throwable t) {
                        AppLog.failed(new RuntimeException("在扫描外部下载目录的时候出错.文件:" + myFile.getAbsolutePath(), t));
                    }
                    if (matched) { continue; }
                }
                {
                    boolean matched = false;
                    try {
                        // Log files are recorded unselected, so they are kept unless the user
                        // picks them.
                        if (FileOps.isAncestor(outerLog, myFile)) {
                            lst.addAll(FileOps.listFilesAsList(myFile));
                            matched = true;
                        } else if (FileOps.isAncestor(myFile, outerLog)) {
                            CacheFileInfo info = new CacheFileInfo(myFile);
                            result.add(info);
                            info.cacheType = CacheType.Log;
                            info.label = "日志文件,用于反馈问题. 可删除";
                            info.selected = false;
                            matched = true;
                        }
                    } catch (Throwable t) {
                        AppLog.failed(new RuntimeException("在扫描日志文件的时候出错.文件:" + myFile.getAbsolutePath(), t));
                    }
                    if (matched) { continue; }
                }
                {
                    boolean matched = false;
                    // Uses the same expand-or-record test as the internal sandbox loop, but
                    // against the external sandbox directories. A matching plain file here gets no
                    // label and keeps the default selected value.
                    for (File target : outerSandboxList) {
                        try {
                            boolean isInner = FileOps.isAncestor(target, myFile);
                            if (isInner) {
                                lst.addAll(FileOps.listFilesAsList(myFile));
                                matched = true;
                                break;
                            }
                            boolean isOuter = FileOps.isAncestor(myFile, target);
                            if (isOuter) {
                                CacheFileInfo info = new CacheFileInfo(myFile);
                                result.add(info);
                                info.cacheType = CacheType.Sandbox;
                                String appId = myFile.getName();
                                if (myFile.isDirectory()) {
                                    boolean selected = !isAppInstalled(appId);
                                    info.label = selected ? "删除(应用已卸载)" : "保留(应用安装中)";
                                    info.selected = selected;
                                }
                                matched = true;
                                break;
                            }
                        } catch (Throwable t) {
                            AppLog.failed(new RuntimeException("在扫描沙盒文件的时候出错.文件:" + myFile.getAbsolutePath(), t));
                        }
                    }
                    if (matched) { continue; }
                }
                {
                    boolean matched = false;
                    // Items under the zipTmp directories are recorded as temporary files and are
                    // always preselected for deletion.
                    for (File parent : tempDirs) {
                        try {
                            boolean isInner = FileOps.isAncestor(parent, myFile);
                            if (isInner) {
                                lst.addAll(FileOps.listFilesAsList(myFile));
                                matched = true;
                                break;
                            }
                            boolean isOuter = FileOps.isAncestor(myFile, parent);
                            if (isOuter) {
                                CacheFileInfo info = new CacheFileInfo(myFile);
                                result.add(info);
                                info.label = "删除(临时文件)";
                                info.selected=true;
                                info.cacheType=CacheType.SystemCache;
                                matched = true;
                                break;
                            }
                        } catch (Throwable t) {
                            AppLog.failed(new RuntimeException("在扫描解压xapk目录的时候出错.文件:" + myFile.getAbsolutePath(), t));
                        }
                    }
                    if (matched) { continue; }
                }
                // This is the last known location. Items are expanded under this directory or
                // recorded as unselected SandboxCache entries. Anything else falls through to
                // Unknown and is kept.
                if (FileOps.isAncestor(outerSandboxCache, myFile)) {
                    lst.addAll(FileOps.listFilesAsList(myFile));
                    continue;
                }
                if (FileOps.isAncestor(myFile, outerSandboxCache)) {
                    CacheFileInfo info = new CacheFileInfo(myFile);
                    result.add(info);
                    info.selected = false;
                    info.cacheType=CacheType.SandboxCache;
                    info.label = "保留(沙盒缓存文件)";
                } else {
                    CacheFileInfo info=new CacheFileInfo(myFile);
                    result.add(info);
                    info.cacheType=CacheType.Unknown;
                    info.selected=false;
                    info.label="保留(普通文件)";
                }
            }
        }
        return result;
    }

    public static List<CacheFileInfo> scanSandbox() {
        // Starts from the external sandbox root only.
        return scanCaches(new File[]{sandboxRoot});
    }

    /**
     * Annotated for API 24 and up, so callers need that level. The roots are the app's Game,
     * plugins-download and sandbox folders, plus its cache, code cache, external files and
     * external cache directories.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<CacheFileInfo> scanAllCaches() {
        return scanCaches(new File[]{
            new File(MyApp.C().getFilesDir(), "Game"),
            new File(MyApp.C().getFilesDir(), "plugins-download"),
            new File(MyApp.C().getFilesDir(), "sandbox"),
            MyApp.C().getCacheDir(),
            MyApp.C().getCodeCacheDir(),
            MyApp.C().getExternalFilesDir(""),
            MyApp.C().getExternalCacheDir(),
        });
    }

    /**
     * Delegates to PackageUtils. The names passed in are directory names taken from the sandbox
     * folders.
     */
    private static boolean isAppInstalled(String packageName) {
        return PackageUtils.isPackageInstalled(packageName);
    }
}
