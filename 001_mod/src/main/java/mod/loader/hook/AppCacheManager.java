/*
 * Keeps parsed-package cache entries for host apps and for sandbox user apps, keyed by package
 * name, plus a merged allPackages map. getCache builds the snapshot on its first call. It reuses
 * persisted entries whose file timestamp is unchanged, reparses the rest and saves the snapshot
 * only if something changed. refreshPackage and addPackage later replace or drop one entry and
 * rebuild the merged map, so they need getCache to have run first. isPackageShared groups packages
 * by cachePath and memoizes each group per user id through weak references.
 */
package mod.loader.hook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.ArrayMap;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.parser.AltPackageParserCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mod.loader.armv8a.PackageSourceProvider;

public class AppCacheManager {
    private PackageCacheHolder parserCache;
    /**
     * Null until the first getCache call; after that it is edited in place by refreshPackage and
     * addPackage.
     */
    private PackageCacheHolder.CacheSnapshot cacheSnapshot;
    /**
     * Per user id, maps a cachePath to a weakly held set of the package names that share it;
     * filled lazily by isPackageShared.
     */
    private SparseArray<ArrayMap<String, WeakReference<Set<String>>>> userCaches;
    private SandboxPackageManager packageManager;
    private Set<String> systemPackages;
    private Context context;
    private PackageSourceProvider sourceProvider;

    public AppCacheManager(SandboxPackageManager packageManager, Context context, PackageSourceProvider sourceProvider) {
        super();
        this.parserCache = new PackageCacheHolder();
        this.packageManager = packageManager;
        this.systemPackages = new HashSet<>();
        this.userCaches = new SparseArray<>();
        this.context = context;
        this.sourceProvider = sourceProvider;
        // The returned set is seeded from PackageConstants.packageEventActions, and
        // getSystemPackages hands out this same live set.
        this.systemPackages.addAll(PackageConstants.packageEventActions);
    }

    /**
     * Moves entries from oldEntries into newEntries for each app in apps and returns true if
     * anything differs from the saved state. changed receives only reparsed names, and infos
     * receives every kept package; either may be null.
     */
    private boolean refreshEntries(List<ApplicationInfo> apps, HashMap<String, AltPackageParserCache> oldEntries,
            HashMap<String, AltPackageParserCache> newEntries, Set<String> changed, Map<String, ApplicationInfo> infos) {
        boolean modified = false;
        for (ApplicationInfo info : apps) {
            AltPackageParserCache cache = null;
            File file;
            // An app with no source path is dropped: its old entry is removed and counts as a
            // change.
            if (TextUtils.isEmpty(info.publicSourceDir)) {
                if (oldEntries.remove(info.packageName) != null) {
                    modified = true;
                }

                continue;
            }
            else {
                file = new File(info.publicSourceDir);
                // Only an existing plain file is cached; the entry is reused when its stored
                // lastModified equals the file's, otherwise it is reparsed.
                if (!file.isDirectory() && file.exists()) {
                    cache = oldEntries.get(info.packageName);
                    // reparse when there is no cached entry or the file changed since it was cached
                    boolean stale = cache == null || file.lastModified() != cache.lastModified ? true : false;
                    if (stale) {
                        cache = this.createCache(info.packageName, info, true, this.sourceProvider.getPlugin(info.packageName));
                        // If parsing fails, the package is left out of newEntries and not reported
                        // as changed.
                        if (cache == null) {
                            continue;
                        }

                        if (changed != null) {
                            changed.add(info.packageName);
                        }

                        modified = true;
                    }

                    if (infos != null) {
                        infos.put(info.packageName, info);
                    }

                    newEntries.put(info.packageName, cache);
                    continue;
                }
            }

            // A source path that is a directory or does not exist drops the old entry.
            if (oldEntries.remove(info.packageName) != null) {
                modified = true;
            }
        }

        // Reused entries stay in oldEntries, so a size mismatch means a package vanished. Example:
        // old holds A and B, the list holds only an unchanged A, so new is {A} and old is {A, B},
        // which gives 1 ≠ 2 and counts as modified.
        if (newEntries.size() != oldEntries.size()) {
            modified = true;
        }

        return modified;
    }

    /**
     * Parses a package without a Context and without a cache instance; info is looked up when
     * null. Mode 1 builds from the parser alone and mode 2 from the ApplicationInfo plus the
     * parser; any other mode, a missing package or an unusable path gives null.
     */
    public static Object loadCacheEntry(PackageManager manager, String packageName, ApplicationInfo info, int flags, int mode) {
        Object result;
        Object none = null;
        if (info == null) {
            try {
                info = manager.getApplicationInfo(packageName, 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                return none;
            }
        }

        if (TextUtils.isEmpty(info.publicSourceDir)) {
            return none;
        }

        File file = new File(info.publicSourceDir);
        if (!file.isDirectory()) {
            if (file.exists()) {
                BasePackageParser parser = BasePackageParser.createWithMode(null, info.publicSourceDir, 0, 4);
                if (mode == 1) {
                    result = AltPackageParserCache.fromParser(parser, flags);
                }
                else {
                    if (mode != 2) {
                        return none;
                    }

                    result = AltPackageParserCache.fromApplicationInfo(info, parser, flags);
                }

                return result;
            }
        }

        return none;
    }

    private AltPackageParserCache createCache(String packageName, ApplicationInfo info, boolean initialScan, BasePackageParser parser) {
        AltPackageParserCache cache;
        // With a parser, its file's timestamp is used; otherwise the source file must exist and
        // not be a directory. initialScan does not affect the result.
        if (parser != null) {
            cache = AltPackageParserCache.create(parser, packageName, parser.getFile().lastModified());
        }
        else {
            if (info == null) {
                try {
                    info = this.packageManager.getApplicationInfo(packageName, 0);
                }
                catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            if (TextUtils.isEmpty(info.publicSourceDir)) {
                return null;
            }

            File file = new File(info.publicSourceDir);
            if (!file.isDirectory()) {
                if (file.exists()) {
                    cache = AltPackageParserCache.create(BasePackageParser.createWithMode(this.context, info.publicSourceDir, 0, 4), packageName, file.lastModified());
                    return cache;
                }
            }

            return null;
        }

        return cache;
    }

    public Map<String, AltPackageParserCache> getCache(int type, Map<String, ApplicationInfo> infos, Set<String> hostChanged,
            Set<String> userChanged) {
        synchronized (this) {
            // The snapshot is built only once per instance, under this lock; the changed sets and
            // infos are filled only on that first call.
            if (this.cacheSnapshot == null) {
                PackageCacheHolder.CacheSnapshot saved = this.parserCache.loadSnapshot();
                List<ApplicationInfo> hostApps = this.packageManager.getCachedApplications();
                List<ApplicationInfo> userApps = this.packageManager.getApplicationsForUser(AltClient.getVuid(), 0);
                HashMap<String, AltPackageParserCache> hostEntries = new HashMap<>();
                HashMap<String, AltPackageParserCache> userEntries = new HashMap<>();
                boolean hostModified = this.refreshEntries(hostApps, saved.hostPackages, hostEntries, hostChanged, infos);
                boolean modified = this.refreshEntries(userApps, saved.virtualPackages, userEntries, userChanged, infos) | hostModified;
                PackageCacheHolder.CacheSnapshot snapshot = new PackageCacheHolder.CacheSnapshot();
                snapshot.hostPackages = hostEntries;
                snapshot.virtualPackages = userEntries;
                snapshot.allPackages.putAll(hostEntries);
                snapshot.allPackages.putAll(userEntries);
                // Persisted only when refreshEntries reported a change.
                if (modified) {
                    this.parserCache.saveSnapshot(snapshot);
                }

                this.cacheSnapshot = snapshot;
            }

            // 2: host packages, 3: sandbox packages, anything else: both
            HashMap<String, AltPackageParserCache> selected = type == 2 ? this.cacheSnapshot.hostPackages
                    : type == 3 ? this.cacheSnapshot.virtualPackages : this.cacheSnapshot.allPackages;
            // A new HashMap is returned, so callers can alter it without touching the snapshot;
            // the cache objects inside are shared.
            return new HashMap<>(selected);
        }
    }

    public Set<String> getSystemPackages() {
        return this.systemPackages;
    }

    /**
     * Returns null when the package has no entry or its entry has no path.
     */
    public String getCachePath(String packageName) {
        AltPackageParserCache cache = this.getCache(1, null, null, null).get(packageName);
        String path = cache == null ? null : cache.cachePath;
        return path;
    }

    /**
     * True if name is among the package's own names or among the names of any package with the
     * same non-empty cachePath. userId selects only which memo map is used; the set's contents do
     * not depend on it.
     */
    public boolean isPackageShared(int userId, String name, String packageName) {
        synchronized (this) {
            Set<String> shared = null;
            Map<String, AltPackageParserCache> caches = this.getCache(1, null, null, null);
            AltPackageParserCache cache = caches.get(packageName);
            boolean contains;
            if (cache != null) {
                contains = cache.names.contains(name);
                if (!contains && !TextUtils.isEmpty(cache.cachePath)) {
                    ArrayMap<String, WeakReference<Set<String>>> userCache;
                    synchronized (this.userCaches) {
                        userCache = this.userCaches.get(userId);
                        if (userCache == null) {
                            userCache = new ArrayMap<>();
                            this.userCaches.put(userId, userCache);
                        }
                    }

                    // The weak reference may have been cleared, in which case the set is rebuilt.
                    WeakReference<Set<String>> reference = userCache.get(cache.cachePath);
                    if (reference != null) {
                        shared = reference.get();
                    }

                    if (shared == null) {
                        shared = new HashSet<>();
                        // Example: if A and B share a cachePath and B lists name n, then
                        // isPackageShared(u, n, "A") returns true even though A does not list n.
                        for (AltPackageParserCache other : caches.values()) {
                            if (TextUtils.equals(other.cachePath, cache.cachePath)) {
                                shared.addAll(other.names);
                            }
                        }

                        userCache.put(cache.cachePath, new WeakReference<>(shared));
                    }

                    contains = shared.contains(name);
                }
            }
            else {
                contains = false;
            }

            return contains;
        }
    }

    /**
     * Requires a snapshot from getCache. A null plugin parser or a failed parse removes the
     * package from the sandbox map. Only the in-memory snapshot changes; saveSnapshot is called
     * only from getCache.
     */
    public void refreshPackage(String packageName) {
        BasePackageParser parser = this.sourceProvider.getPlugin(packageName);
        AltPackageParserCache cache = null;
        if (parser != null) {
            cache = this.createCache(packageName, null, false, parser);
        }

        synchronized (this) {
            if (cache != null) {
                this.cacheSnapshot.virtualPackages.put(packageName, cache);
            }
            else {
                this.cacheSnapshot.virtualPackages.remove(packageName);
            }

            // Host entries go in first and sandbox entries second, so a sandbox entry wins when
            // both share a name, as in getCache.
            this.cacheSnapshot.allPackages.clear();
            this.cacheSnapshot.allPackages.putAll(this.cacheSnapshot.hostPackages);
            this.cacheSnapshot.allPackages.putAll(this.cacheSnapshot.virtualPackages);
        }
    }

    /**
     * Requires a snapshot from getCache. Looks the package up in the host PackageManager and
     * swallows every exception; a missing or unparsable package is removed from the host map
     * instead of added.
     */
    public void addPackage(String packageName) {
        ApplicationInfo info = null;
        try {
            info = this.context.getPackageManager().getApplicationInfo(packageName, 0);
        }
        catch (Exception e) {
        }

        AltPackageParserCache cache = info == null ? null : this.createCache(packageName, info, false, null);
        synchronized (this) {
            if (cache != null) {
                this.cacheSnapshot.hostPackages.put(packageName, cache);
            }
            else {
                this.cacheSnapshot.hostPackages.remove(packageName);
            }

            this.cacheSnapshot.allPackages.clear();
            this.cacheSnapshot.allPackages.putAll(this.cacheSnapshot.hostPackages);
            this.cacheSnapshot.allPackages.putAll(this.cacheSnapshot.virtualPackages);
        }
    }
}
