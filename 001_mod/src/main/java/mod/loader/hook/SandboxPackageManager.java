/*
 * Presents a PackageManager that answers queries by combining the host device's PackageManager,
 * held as delegate, with a SandboxPackageService that knows the packages installed inside the
 * sandbox for one user id. Single-item lookups for activities, receivers, services, providers,
 * packages and applications ask the service first and fall back to the delegate; the package and
 * application lookups check a cached host list for flag value 0 in between. List queries take the
 * host result and merge the service result into it, and service entries replace host entries that
 * share a package name. Two static lists, shared by every instance and guarded by one static lock,
 * cache the host's installed packages and the service's installed packages; they are filled
 * lazily, and until setService is called only host answers are possible. The remaining members
 * forward unchanged to the delegate.
 */
package mod.loader.hook;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * As a concrete subclass of the abstract PackageManager this class must implement every abstract
 * member, which is why so many methods below do nothing but forward to delegate; instances can be
 * handed to any code that expects a PackageManager.
 */
public class SandboxPackageManager extends PackageManager {

    /**
     * Shared by all instances and null until setService runs; every service-backed path below
     * checks it for null first and then falls back to the host answer alone.
     */
    private static SandboxPackageService service;
    /**
     * One static monitor for both cache lists and for setting service. Every read or change of the
     * caches in this class happens while it is held, including the calls to ensureCacheLoaded,
     * which has no lock of its own.
     */
    private static final Object lock = new Object();
    /**
     * Host packages, loaded by ensureCacheLoaded from the delegate with
     * MATCH_UNINSTALLED_PACKAGES. Emptied by clearCache, shrunk by removeCachedPackage, and given
     * new entries at index 0 by cachePackage.
     */
    private static final List<PackageInfo> cachedUserPackages = new ArrayList<>();
    /**
     * Packages reported by the service for AltClient.getVuid() with flags 0. refreshSystemPackages
     * fills it only while it is empty, so later changes arrive only through cachePackage and
     * removeCachedPackage.
     */
    private static final List<PackageInfo> cachedSystemPackages = new ArrayList<>();

    /**
     * Arrays.asList returns a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException; set can still replace an element in place.
     */
    public static final List<String> DANGEROUS_PERMISSIONS = Arrays.asList(
            "android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR",
            "android.permission.CAMERA",
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE",
            "com.android.voicemail.permission.ADD_VOICEMAIL",
            "android.permission.USE_SIP",
            "android.permission.BODY_SENSORS",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE");

    /**
     * Fixed-size for the same reason as DANGEROUS_PERMISSIONS.
     */
    public static final List<String> SPECIAL_PERMISSIONS = Arrays.asList(
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.REQUEST_INSTALL_PACKAGES");

    /**
     * Host manager taken from the context at construction; it is the fallback for every sandbox
     * lookup and the target of every forwarded call.
     */
    private PackageManager delegate;
    private Context context;
    /**
     * Sandbox user whose view the service queries use, except in queryServicesForUser and
     * getPackagesForUser, which take their own user id.
     */
    private int userId;
    /**
     * Milliseconds to sleep before each retry in the two WithRetry methods. Three entries mean up
     * to three guarded retries after the first attempt, with 100 + 500 + 1000 = 1600 ms of
     * sleeping in the worst case, before one last unguarded call.
     */
    int[] RETRY_DELAYS = new int[]{100, 500, 1000};

    /**
     * Uses the user id from AltClient.getVuid() at construction time; a later change there does
     * not reach an existing instance.
     */
    public SandboxPackageManager(Context context) {
        this.delegate = context.getPackageManager();
        this.context = context;
        this.userId = AltClient.getVuid();
    }

    /**
     * Lets a caller bind the manager to a chosen sandbox user instead of the one from
     * AltClient.getVuid().
     */
    public SandboxPackageManager(Context context, int userId) {
        this.delegate = context.getPackageManager();
        this.context = context;
        this.userId = userId;
    }

    /**
     * Advances the given iterator until it finds the first entry whose packageName equals
     * packageName, removes it through the iterator and returns it; returns null when none matches.
     * Only the first match goes, so a duplicate name further on stays. Callers pass a fresh
     * iterator over a cache list and hold lock while doing so.
     */
    private PackageInfo removePackageFromIterator(Iterator<PackageInfo> iterator, String packageName) {
        while (iterator.hasNext()) {
            PackageInfo packageInfo = iterator.next();
            if (TextUtils.equals(packageInfo.packageName, packageName)) {
                iterator.remove();
                return packageInfo;
            }
        }
        return null;
    }

    /**
     * The second list wins: every entry of localInfos whose package name appears in infos is
     * removed, then all of infos is appended. Example: localInfos [a, b] and infos [b2, c] with b2
     * named like b give [a, b2, c]. Nothing changes when either list is null or empty, so an empty
     * first list stays empty even when infos has entries. Callers pass the host list first and the
     * sandbox list second.
     */
    private void mergeApplicationInfos(List<ApplicationInfo> localInfos, List<ApplicationInfo> infos) {
        if (infos != null && localInfos != null && infos.size() != 0 && localInfos.size() != 0) {
            Set<String> signalPackageNames = new HashSet<>();
            for (ApplicationInfo info : infos) {
                signalPackageNames.add(info.packageName);
            }
            Iterator<ApplicationInfo> localIterator = localInfos.iterator();
            while (localIterator.hasNext()) {
                if (signalPackageNames.contains(localIterator.next().packageName)) {
                    localIterator.remove();
                }
            }
            localInfos.addAll(infos);
        }
    }

    /**
     * Same replace-then-append rule as mergeApplicationInfos for PackageInfo lists, including
     * leaving an empty first list unchanged.
     */
    private void mergePackageInfos(List<PackageInfo> localInfos, List<PackageInfo> infos) {
        if (infos != null && localInfos != null && infos.size() != 0 && localInfos.size() != 0) {
            Set<String> signalPackageNames = new HashSet<>();
            for (PackageInfo info : infos) {
                signalPackageNames.add(info.packageName);
            }
            Iterator<PackageInfo> localIterator = localInfos.iterator();
            while (localIterator.hasNext()) {
                if (signalPackageNames.contains(localIterator.next().packageName)) {
                    localIterator.remove();
                }
            }
            localInfos.addAll(infos);
        }
    }

    /**
     * Asks the service for activities matching intent for this manager's userId, with an empty
     * resolved type and the caller's flags, and keys entries by activityInfo.packageName. A host
     * entry is dropped whenever the sandbox returns any activity from the same package, even a
     * different activity. Unlike mergeApplicationInfos, an empty host list still receives the
     * service results. activityInfo is read on every entry of both lists, so each entry needs one.
     */
    private void mergeActivities(List<ResolveInfo> localInfos, Intent intent, int GET_FLAGS) {
        if (service == null) {
            return;
        }
        List<ResolveInfo> infos = service.queryIntentActivities(userId, null, intent, "", GET_FLAGS);
        if (infos != null && infos.size() > 0) {
            Set<String> signalPackageNames = new HashSet<>();
            for (ResolveInfo info : infos) {
                signalPackageNames.add(info.activityInfo.packageName);
            }
            Iterator<ResolveInfo> localIterator = localInfos.iterator();
            while (localIterator.hasNext()) {
                if (signalPackageNames.contains(localIterator.next().activityInfo.packageName)) {
                    localIterator.remove();
                }
            }
            localInfos.addAll(infos);
        }
    }

    /**
     * The packageName passed in is the process name given to queryContentProviders, and the
     * service query uses this manager's userId; the uid argument plays no part here. Entries are
     * keyed by ProviderInfo.packageName and follow the same replace-then-append rule as the other
     * merges.
     */
    private void mergeProviders(List<ProviderInfo> localInfos, String packageName, int uid, int GET_FLAGS) {
        if (service == null) {
            return;
        }
        List<ProviderInfo> infos = service.queryContentProviders(userId, null, packageName, GET_FLAGS);
        if (infos != null && infos.size() > 0) {
            Set<String> signalPackageNames = new HashSet<>();
            for (ProviderInfo info : infos) {
                signalPackageNames.add(info.packageName);
            }
            Iterator<ProviderInfo> localIterator = localInfos.iterator();
            while (localIterator.hasNext()) {
                if (signalPackageNames.contains(localIterator.next().packageName)) {
                    localIterator.remove();
                }
            }
            localInfos.addAll(infos);
        }
    }

    /**
     * Same merge as mergeActivities, but for content-provider ResolveInfo entries, keyed by
     * providerInfo.packageName, which must be set on every entry of both lists.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void mergeContentProviders(List<ResolveInfo> localInfos, Intent intent, int GET_FLAGS) {
        if (service == null) {
            return;
        }
        List<ResolveInfo> infos = service.queryIntentContentProviders(userId, null, intent, "", GET_FLAGS);
        if (infos != null && infos.size() > 0) {
            Set<String> signalPackageNames = new HashSet<>();
            for (ResolveInfo info : infos) {
                signalPackageNames.add(info.providerInfo.packageName);
            }
            Iterator<ResolveInfo> localIterator = localInfos.iterator();
            while (localIterator.hasNext()) {
                if (signalPackageNames.contains(localIterator.next().providerInfo.packageName)) {
                    localIterator.remove();
                }
            }
            localInfos.addAll(infos);
        }
    }

    /**
     * Receivers are reported through ResolveInfo.activityInfo, so that is the field read on both
     * lists; otherwise this follows mergeActivities.
     */
    private void mergeBroadcastReceivers(List<ResolveInfo> localInfos, Intent intent, int GET_FLAGS) {
        if (service == null) {
            return;
        }
        List<ResolveInfo> infos = service.queryBroadcastReceivers(userId, null, intent, "", GET_FLAGS);
        if (infos != null && infos.size() > 0) {
            Set<String> signalPackageNames = new HashSet<>();
            for (ResolveInfo info : infos) {
                signalPackageNames.add(info.activityInfo.packageName);
            }
            Iterator<ResolveInfo> localIterator = localInfos.iterator();
            while (localIterator.hasNext()) {
                if (signalPackageNames.contains(localIterator.next().activityInfo.packageName)) {
                    localIterator.remove();
                }
            }
            localInfos.addAll(infos);
        }
    }

    /**
     * Takes userId as a parameter that shadows the field, so queryServicesForUser can merge the
     * services of another sandbox user. Entries are keyed by serviceInfo.packageName.
     */
    private void mergeServices(int userId, List<ResolveInfo> localInfos, Intent intent, int GET_FLAGS) {
        if (service == null) {
            return;
        }
        List<ResolveInfo> infos = service.queryIntentServices(userId, null, intent, "", GET_FLAGS);
        if (infos != null && infos.size() > 0) {
            Set<String> signalPackageNames = new HashSet<>();
            for (ResolveInfo info : infos) {
                signalPackageNames.add(info.serviceInfo.packageName);
            }
            Iterator<ResolveInfo> localIterator = localInfos.iterator();
            while (localIterator.hasNext()) {
                if (signalPackageNames.contains(localIterator.next().serviceInfo.packageName)) {
                    localIterator.remove();
                }
            }
            localInfos.addAll(infos);
        }
    }

    /**
     * Empties only the host cache; the system list is left as it is. The next cache-eligible query
     * reloads the host list through ensureCacheLoaded.
     */
    public static void clearCache() {
        synchronized (lock) {
            cachedUserPackages.clear();
        }
    }

    /**
     * Stores the service under lock, then fills the system cache if it is empty. A later call with
     * another service keeps the system list loaded from the earlier one, because
     * refreshSystemPackages loads only into an empty list.
     */
    public static void setService(SandboxPackageService service) {
        synchronized (lock) {
            SandboxPackageManager.service = service;
        }
        refreshSystemPackages();
    }

    //内部缓存初始化
    private boolean ensureCacheLoaded(int flags) {
        // Only flag values 0 and MATCH_UNINSTALLED_PACKAGES may use the cache; any other value
        // returns false so the caller asks the host directly.
        if (flags != 0 && flags != PackageManager.MATCH_UNINSTALLED_PACKAGES) {
            return false;
        }
        // Always loads with MATCH_UNINSTALLED_PACKAGES, so a caller that passed 0 receives that
        // same list. The load, including any retry sleeps, runs while the caller holds lock, so
        // other cache users wait for it.
        if (cachedUserPackages.size() == 0) {
            cachedUserPackages.addAll(getInstalledPackagesWithRetry(PackageManager.MATCH_UNINSTALLED_PACKAGES));
        }
        // True only for a non-empty cache. An empty host answer leaves the list empty, so the next
        // eligible call tries the load again.
        return cachedUserPackages.size() > 0;
    }

    //内部缓存初始化
    protected static void refreshSystemPackages() {
        boolean isEmpty;
        synchronized (lock) {
            isEmpty = cachedSystemPackages.size() == 0;
        }
        if (isEmpty) {
            List<PackageInfo> infos = null;
            if (service != null) {
                infos = service.getInstalledPackages(AltClient.getVuid(), null, 0);
            }
            synchronized (lock) {
                if (infos != null) {
                    if (cachedSystemPackages.size() == 0) {
                        cachedSystemPackages.addAll(infos);
                    }
                }
            }
        }
    }

    /**
     * This forward and the preference, permission-table and signature forwards that follow are
     * answered by the host manager alone; none of them asks the service.
     */
    @Override
    public void addPackageToPreferred(String packageName) {
        delegate.addPackageToPreferred(packageName);
    }

    @Override
    public boolean addPermission(PermissionInfo permissionInfo) {
        return delegate.addPermission(permissionInfo);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public boolean addPermissionAsync(PermissionInfo permissionInfo) {
        return delegate.addPermissionAsync(permissionInfo);
    }

    @Override
    public void addPreferredActivity(IntentFilter intentFilter, int match, ComponentName[] set, ComponentName comp) {
        delegate.addPreferredActivity(intentFilter, match, set, comp);
    }

    /**
     * Under lock, turns each cached host PackageInfo into its applicationInfo in a new list, so
     * callers may change the result without touching the cache. When the cache stays empty, it
     * asks the host again through getInstalledApplicationsWithRetry, outside the lock.
     */
    public List<ApplicationInfo> getCachedApplications() {
        synchronized (lock) {
            if (ensureCacheLoaded(PackageManager.MATCH_UNINSTALLED_PACKAGES)) {
                List<ApplicationInfo> apps = new ArrayList<>();
                for (PackageInfo packageInfo : cachedUserPackages) {
                    apps.add(packageInfo.applicationInfo);
                }
                return apps;
            }
        }
        return getInstalledApplicationsWithRetry(PackageManager.MATCH_UNINSTALLED_PACKAGES);
    }

    /**
     * Looks only at the host cache, loading it if needed, for flags 0 or
     * MATCH_UNINSTALLED_PACKAGES; other flags, or a name not in the cache, go to the delegate,
     * which throws NameNotFoundException for unknown names. The service is never asked here.
     */
    public ApplicationInfo findApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (flags == 0 || flags == PackageManager.MATCH_UNINSTALLED_PACKAGES) {
            synchronized (lock) {
                if (ensureCacheLoaded(flags)) {
                    for (PackageInfo packageInfo : cachedUserPackages) {
                        if (TextUtils.equals(packageInfo.packageName, packageName)) {
                            return packageInfo.applicationInfo;
                        }
                    }
                }
            }
        }
        return delegate.getApplicationInfo(packageName, flags);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean canRequestPackageInstalls() {
        return delegate.canRequestPackageInstalls();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public String[] canonicalToCurrentPackageNames(String[] packageNames) {
        return delegate.canonicalToCurrentPackageNames(packageNames);
    }

    @Override
    public int checkPermission(String permName, String pkgName) {
        return delegate.checkPermission(permName, pkgName);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return delegate.checkSignatures(uid1, uid2);
    }

    @Override
    public int checkSignatures(String packageName1, String packageName2) {
        return delegate.checkSignatures(packageName1, packageName2);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void clearInstantAppCookie() {
        delegate.clearInstantAppCookie();
    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        delegate.clearPackagePreferredActivities(packageName);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public String[] currentToCanonicalPackageNames(String[] names) {
        return delegate.currentToCanonicalPackageNames(names);
    }

    /**
     * Maps each package from getPackagesForUser to its applicationInfo, keeping order and size;
     * the result is empty when no service is set.
     */
    public List<ApplicationInfo> getApplicationsForUser(int userId, int flags) {
        List<PackageInfo> infos = this.getPackagesForUser(userId, flags);
        List<ApplicationInfo> apps = new ArrayList<>(infos.size());
        for (PackageInfo info : infos) {
            apps.add(info.applicationInfo);
        }
        return apps;
    }

    /**
     * Returns an empty list when no service is set. For flags 0 or MATCH_UNINSTALLED_PACKAGES the
     * system cache is used, which was loaded for AltClient.getVuid() whatever userId is passed;
     * other flags ask the service for userId directly. A negative userId skips the name filter
     * below.
     */
    public List<PackageInfo> getPackagesForUser(int userId, int flags) {
        List<PackageInfo> infos = new ArrayList<>();
        if (service != null) {
            if (0 == flags || PackageManager.MATCH_UNINSTALLED_PACKAGES == flags) {
                refreshSystemPackages();
                synchronized (lock) {
                    infos.addAll(cachedSystemPackages);
                }
            } else {
                infos.addAll(service.getInstalledPackages(userId, null, flags));
            }
            //用户安装
            if (userId >= 0) {
                // Keeps only packages whose names the service lists as installed for userId, so
                // stale cache entries do not leak out. Example: cache [a, b, c] and names {a, c}
                // give [a, c]. The set returned by the service must not be null.
                Set<String> packageNames = service.getInstalledPackageNames(userId, null);
                Iterator<PackageInfo> localIterator = infos.iterator();
                while (localIterator.hasNext()) {
                    if (!packageNames.contains(localIterator.next().packageName)) {
                        localIterator.remove();
                    }
                }
            }
        }
        return infos;
    }

    /**
     * Both equals and hashCode come from the delegate, so a wrapper reports the same hash code as
     * its delegate and compares objects the way the delegate does.
     */
    @Override
    public boolean equals(Object obj) {
        return delegate.equals(obj);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        delegate.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    /**
     * Makes at most five calls: one first attempt and up to three retries, all with failures
     * caught, then one last call whose exception reaches the caller. Example: the first call
     * throws, 100 ms sleep, the second throws, 500 ms sleep, the third succeeds and the loop
     * stops. An interrupt during a sleep is caught and the retries go on. A null returned by the
     * host is passed through.
     */
    public List<ApplicationInfo> getInstalledApplicationsWithRetry(int flags) {
        List<ApplicationInfo> infos = null;
        boolean needRetry = true;
        try {
            infos = delegate.getInstalledApplications(flags);
            needRetry = false;
        } catch (Throwable throwable) {
        }
        if (needRetry) {
            // Checking needRetry in the loop condition stops retrying right after the first
            // success.
            for (int retryCount = 0; retryCount < RETRY_DELAYS.length && needRetry; ++retryCount) {
                try {
                    Thread.sleep(RETRY_DELAYS[retryCount]);
                } catch (InterruptedException e1) {
                }
                try {
                    infos = delegate.getInstalledApplications(flags);
                    needRetry = false;
                } catch (Throwable throwable) {
                }
            }
        }
        // Kept outside any try block so the final failure reaches the caller as an exception
        // instead of a null result.
        if (needRetry) {
            infos = delegate.getInstalledApplications(flags);
        }
        return infos;
    }

    /**
     * Same retry schedule and final unguarded call as getInstalledApplicationsWithRetry, but for
     * getInstalledPackages.
     */
    public List<PackageInfo> getInstalledPackagesWithRetry(int flags) {
        List<PackageInfo> packageInfos = null;
        boolean needRetry = true;
        try {
            packageInfos = delegate.getInstalledPackages(flags);
            needRetry = false;
        } catch (Throwable throwable) {
        }
        if (needRetry) {
            for (int retryCount = 0; retryCount < RETRY_DELAYS.length && needRetry; ++retryCount) {
                try {
                    Thread.sleep(RETRY_DELAYS[retryCount]);
                } catch (InterruptedException e1) {
                }
                try {
                    packageInfos = delegate.getInstalledPackages(flags);
                    needRetry = false;
                } catch (Throwable throwable) {
                }
            }
        }
        if (needRetry) {
            packageInfos = delegate.getInstalledPackages(flags);
        }
        return packageInfos;
    }

    /**
     * The banner, icon and logo lookups that take a component or intent are answered by the host
     * alone, with no service lookup.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public Drawable getActivityBanner(ComponentName activityName) throws NameNotFoundException {
        return delegate.getActivityBanner(activityName);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public Drawable getActivityBanner(Intent intent) throws NameNotFoundException {
        return delegate.getActivityBanner(intent);
    }

    @Override
    public Drawable getActivityIcon(ComponentName activityName)
            throws NameNotFoundException {
        return delegate.getActivityIcon(activityName);
    }

    @Override
    public Drawable getActivityIcon(Intent intent)
            throws NameNotFoundException {
        return delegate.getActivityIcon(intent);
    }

    /**
     * Asks the service for this manager's userId first; a null answer, or no service, falls to the
     * delegate, which throws NameNotFoundException for an unknown component. No cache is involved.
     */
    @Override
    public ActivityInfo getActivityInfo(ComponentName className, int flags) throws NameNotFoundException {
        if (service != null) {
            ActivityInfo info = service.getActivityInfo(userId, null, className, flags);
            if (info != null) {
                return info;
            }
        }
        return delegate.getActivityInfo(className, flags);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public Drawable getActivityLogo(ComponentName activityName) throws NameNotFoundException {
        return delegate.getActivityLogo(activityName);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
        return delegate.getActivityLogo(intent);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return delegate.getAllPermissionGroups(flags);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public Drawable getApplicationBanner(ApplicationInfo info) {
        return delegate.getApplicationBanner(info);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public Drawable getApplicationBanner(String packageName) throws NameNotFoundException {
        return delegate.getApplicationBanner(packageName);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return delegate.getApplicationEnabledSetting(packageName);
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        return delegate.getApplicationIcon(info);
    }

    /**
     * Goes through this class's getApplicationInfo rather than the delegate's, so a package known
     * only to the sandbox still gets an ApplicationInfo from the service, and the host then loads
     * the icon from it.
     */
    @Override
    public Drawable getApplicationIcon(String packageName)
            throws NameNotFoundException {
        return getApplicationIcon(getApplicationInfo(packageName, 0));
    }

    /**
     * Lookup order is service, then the already-filled host cache for flags 0, then the delegate.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException {
        if (service != null) {
            ApplicationInfo info = service.getApplicationInfo(userId, null, packageName, flags);
            if (info != null) {
                return info;
            }
        }
        //优先使用0的缓存
        synchronized (lock) {
            // Unlike findApplicationInfo this never loads the cache: an empty cache goes straight
            // to the host. Only flags exactly 0 qualify, so MATCH_UNINSTALLED_PACKAGES skips the
            // cache. Matching uses applicationInfo.packageName.
            if (flags == 0 && cachedUserPackages.size() > 0) {
                for (PackageInfo packageInfo : cachedUserPackages) {
                    if (TextUtils.equals(packageInfo.applicationInfo.packageName, packageName)) {
                        return packageInfo.applicationInfo;
                    }
                }
            }
        }
        return delegate.getApplicationInfo(packageName, flags);
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        return delegate.getApplicationLabel(info);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public Drawable getApplicationLogo(ApplicationInfo info) {
        return delegate.getApplicationLogo(info);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
        return delegate.getApplicationLogo(packageName);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        return delegate.getChangedPackages(sequenceNumber);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return delegate.getComponentEnabledSetting(componentName);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return delegate.getDefaultActivityIcon();
    }

    @Override
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
        return delegate.getDrawable(packageName, resid, appInfo);
    }

    /**
     * For flags 0 or MATCH_UNINSTALLED_PACKAGES the host side comes from the cache and the sandbox
     * side from getApplicationsForUser; other flags ask the host with retries and the service
     * directly. The merge then replaces host entries by package name and appends the sandbox ones.
     * Example: host [a, b] and sandbox [b2, x] give [a, b2, x].
     */
    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        List<ApplicationInfo> infos = new ArrayList<>();
        List<ApplicationInfo> localInfos = null;
        if (0 == flags || PackageManager.MATCH_UNINSTALLED_PACKAGES == flags) {
            //查询系统，从缓存池获取
            infos = getCachedApplications();
            localInfos = getApplicationsForUser(userId, flags);
        } else {
            infos.addAll(getInstalledApplicationsWithRetry(flags));
            if (service != null) {
                localInfos = service.getInstalledApplications(userId, null, flags);
            }
        }
        // infos is always a list the caller owns, either built fresh here or by
        // getCachedApplications, so the merge never changes the cache itself.
        this.mergeApplicationInfos(infos, localInfos);
        return infos;
    }

    /**
     * Same split by flags as getInstalledApplications, with the same merge; sandbox entries end up
     * after the host entries that remain.
     */
    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        List<PackageInfo> infos = new ArrayList<>();
        List<PackageInfo> localInfos = null;
        if (0 == flags || PackageManager.MATCH_UNINSTALLED_PACKAGES == flags) {
            //查询系统，从缓存池获取
            synchronized (lock) {
                ensureCacheLoaded(PackageManager.MATCH_UNINSTALLED_PACKAGES);
                // Copies the cache while holding lock, so the merge below removes and appends on
                // the copy and cachedUserPackages stays intact. If the host load gave nothing, the
                // copy is empty and the merge adds nothing, so the result is empty.
                infos.addAll(cachedUserPackages);
            }
            localInfos = getPackagesForUser(userId, flags);
        } else {
            infos.addAll(getInstalledPackagesWithRetry(flags));
            if (service != null) {
                localInfos = service.getInstalledPackages(userId, null, flags);
            }
        }
        this.mergePackageInfos(infos, localInfos);
        return infos;
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        return delegate.getInstallerPackageName(packageName);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public byte[] getInstantAppCookie() {
        return delegate.getInstantAppCookie();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int getInstantAppCookieMaxBytes() {
        return delegate.getInstantAppCookieMaxBytes();
    }

    /**
     * Instrumentation, launch-free lookups like this one and getInstallerPackageName are answered
     * by the host alone.
     */
    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags) throws NameNotFoundException {
        return delegate.getInstrumentationInfo(className, flags);
    }

    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
        intentToResolve.addCategory(Intent.CATEGORY_INFO);
        intentToResolve.setPackage(packageName);
        // Every attempt goes through this class's queryIntentActivities, so sandbox activities
        // count as well as host ones. The intent carries only one category at a time, because each
        // step removes the one added before.
        List<ResolveInfo> ris = queryIntentActivities(intentToResolve, 0);

        // Otherwise, try to find a main launcher activity.
        if (ris == null || ris.size() <= 0) {
            // reuse the intent instance
            intentToResolve.removeCategory(Intent.CATEGORY_INFO);
            intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToResolve.setPackage(packageName);
            ris = queryIntentActivities(intentToResolve, 0);
        }
        if (ris == null || ris.size() <= 0) {
            //try home achivity
            intentToResolve.removeCategory(Intent.CATEGORY_LAUNCHER);
            intentToResolve.addCategory(Intent.CATEGORY_HOME);
            intentToResolve.setPackage(packageName);
            ris = queryIntentActivities(intentToResolve, 0);
        }
        if (ris == null || ris.size() <= 0) {
            //try TV achivity
            intentToResolve.removeCategory(Intent.CATEGORY_HOME);
            intentToResolve.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            intentToResolve.setPackage(packageName);
            ris = queryIntentActivities(intentToResolve, 0);
        }
        if (ris == null || ris.size() <= 0) {
            //try default activity
            intentToResolve.removeCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            intentToResolve.addCategory(Intent.CATEGORY_DEFAULT);
            intentToResolve.setPackage(packageName);
            ris = queryIntentActivities(intentToResolve, 0);
        }
        if (ris == null || ris.size() <= 0) {
            //try without any category
            intentToResolve.removeCategory(Intent.CATEGORY_DEFAULT);
            // With DEFAULT removed the intent has no category left, so any ACTION_MAIN activity in
            // the package can match.
            intentToResolve.setPackage(packageName);
            ris = queryIntentActivities(intentToResolve, 0);
        }
        // Null only after all six attempts (INFO, LAUNCHER, HOME, LEANBACK_LAUNCHER, DEFAULT,
        // none) found nothing.
        if (ris == null || ris.size() <= 0) {
            return null;
        }
        // The copy keeps ACTION_MAIN, the package and the category that matched. setFlags replaces
        // all flags with FLAG_ACTIVITY_NEW_TASK, and setClassName makes the intent explicit.
        // Example: if only the LAUNCHER try matched, the intent names that first entry's package
        // and class and still carries CATEGORY_LAUNCHER.
        Intent intent = new Intent(intentToResolve);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(ris.get(0).activityInfo.packageName,
                ris.get(0).activityInfo.name);
        return intent;
    }

    /**
     * Answered by the host alone, unlike getLaunchIntentForPackage, which also sees sandbox
     * activities.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return delegate.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    public String getNameForUid(int uid) {
        return delegate.getNameForUid(uid);
    }

    @Override
    public PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        return delegate.getPackageArchiveInfo(archiveFilePath, flags);
    }

    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        return delegate.getPackageGids(packageName);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        return delegate.getPackageGids(packageName, flags);
    }

    /**
     * This overload goes to the host only; the String overload below also asks the service and the
     * cache.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        return delegate.getPackageInfo(versionedPackage, flags);
    }

    /**
     * Lookup order is service for this manager's userId, then the already-filled host cache for
     * flags exactly 0, then the delegate.
     */
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        if (service != null) {
            PackageInfo info = service.getPackageInfo(userId, null, packageName, flags);
            if (info != null) {
                return info;
            }
        }
        //优先使用0的缓存
        synchronized (lock) {
            // A cache hit returns the cached PackageInfo object itself, not a copy, so changes
            // made by a caller show up in the cache.
            if (flags == 0 && cachedUserPackages.size() > 0) {
                for (PackageInfo packageInfo : cachedUserPackages) {
                    if (TextUtils.equals(packageInfo.packageName, packageName)) {
                        return packageInfo;
                    }
                }
            }
        }
        PackageInfo info = null;
        try {
            // A NameNotFoundException reaches the caller. Any other host failure yields null.
            info = delegate.getPackageInfo(packageName, flags);
        } catch (NameNotFoundException e) {
            throw e;
        } catch (Exception e) {
            //ignore
        }
        return info;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public PackageInstaller getPackageInstaller() {
        // The installer and the UID and GID lookups around it are answered by the host alone.
        return delegate.getPackageInstaller();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public int getPackageUid(String packageName, int flags) throws NameNotFoundException {
        return delegate.getPackageUid(packageName, flags);
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        return delegate.getPackagesForUid(uid);
    }

    /**
     * Permission-holder, permission and preferred-package queries are answered by the host alone,
     * with no sandbox merge.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return delegate.getPackagesHoldingPermissions(permissions, flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) throws NameNotFoundException {
        return delegate.getPermissionGroupInfo(name, flags);
    }

    @Override
    public PermissionInfo getPermissionInfo(String name, int flags) throws NameNotFoundException {
        return delegate.getPermissionInfo(name, flags);
    }

    @Override
    public int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities, String packageName) {
        return delegate.getPreferredActivities(outFilters, outActivities, packageName);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        return delegate.getPreferredPackages(flags);
    }

    /**
     * Asks the service by component for this manager's userId; a null answer, or no service, falls
     * to the delegate.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public ProviderInfo getProviderInfo(ComponentName className, int flags) throws NameNotFoundException {
        if (service != null) {
            ProviderInfo info = service.getProviderInfoForComponent(userId, null, className, flags);
            if (info != null) {
                return info;
            }
        }
        return delegate.getProviderInfo(className, flags);
    }

    /**
     * Same service-then-host order as getActivityInfo, for broadcast receivers.
     */
    @Override
    public ActivityInfo getReceiverInfo(ComponentName className, int flags) throws NameNotFoundException {
        if (service != null) {
            ActivityInfo info = service.getReceiverInfo(userId, null, className, flags);
            if (info != null) {
                return info;
            }
        }
        return delegate.getReceiverInfo(className, flags);
    }

    /**
     * Uses this class's getActivityInfo with flags 0, so a sandbox activity resolves through the
     * service; its applicationInfo is then given to the host to build Resources. An unknown
     * component throws NameNotFoundException from the delegate.
     */
    @Override
    public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException {
        ActivityInfo info = this.getActivityInfo(activityName, 0);
        return this.getResourcesForApplication(info.applicationInfo);
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo app) throws NameNotFoundException {
        return delegate.getResourcesForApplication(app);
    }

    /**
     * Goes to the host by name without asking the service, unlike getResourcesForActivity, which
     * reaches sandbox packages through their ApplicationInfo.
     */
    @Override
    public Resources getResourcesForApplication(String packageName) throws NameNotFoundException {
        return delegate.getResourcesForApplication(packageName);
    }

    /**
     * Same service-then-host order as getActivityInfo, for services.
     */
    @Override
    public ServiceInfo getServiceInfo(ComponentName className, int flags) throws NameNotFoundException {
        if (service != null) {
            ServiceInfo info = service.getServiceInfo(userId, null, className, flags);
            if (info != null) {
                return info;
            }
        }
        return delegate.getServiceInfo(className, flags);
    }

    /**
     * Shared-library, feature, text, badge and XML lookups from here on are answered by the host
     * alone.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return delegate.getSharedLibraries(flags);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return delegate.getSystemAvailableFeatures();
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return delegate.getSystemSharedLibraryNames();
    }

    @Override
    public CharSequence getText(String packageName, int resid, ApplicationInfo appInfo) {
        return delegate.getText(packageName, resid, appInfo);
    }

    @TargetApi(21)
    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle user, Rect badgeLocation, int badgeDensity) {
        return delegate.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @TargetApi(21)
    @Override
    public Drawable getUserBadgedIcon(Drawable icon, UserHandle user) {
        return delegate.getUserBadgedIcon(icon, user);
    }

    @TargetApi(21)
    @Override
    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return delegate.getUserBadgedLabel(label, user);
    }

    @Override
    public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
        return delegate.getXml(packageName, resid, appInfo);
    }

    @Override
    public boolean hasSystemFeature(String name) {
        return delegate.hasSystemFeature(name);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean hasSystemFeature(String name, int version) {
        return delegate.hasSystemFeature(name, version);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean isInstantApp() {
        return delegate.isInstantApp();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean isInstantApp(String packageName) {
        return delegate.isInstantApp(packageName);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean isPermissionRevokedByPolicy(String permission, String packageName) {
        return delegate.isPermissionRevokedByPolicy(permission, packageName);
    }

    @Override
    public boolean isSafeMode() {
        return delegate.isSafeMode();
    }

    /**
     * Like queryIntentServices but merges the services of the given userId, and any exception from
     * the host query or the merge makes it return null instead of a list.
     */
    public List<ResolveInfo> queryServicesForUser(int userId, Intent intent, int GET_FLAGS) {
        List<ResolveInfo> infos = null;
        try {
            infos = delegate.queryIntentServices(intent, GET_FLAGS);
            if (infos == null) {
                infos = new ArrayList<>();
            }
            this.mergeServices(userId, infos, intent, GET_FLAGS);
        } catch (Exception e) {
            return null;
        }
        return infos;
    }

    /**
     * A null host answer becomes an empty list so sandbox receivers can still be appended. Nothing
     * is caught, so a host or service failure reaches the caller.
     */
    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int GET_FLAGS) {
        List<ResolveInfo> infos = delegate.queryBroadcastReceivers(intent, GET_FLAGS);
        if (infos == null) {
            infos = new ArrayList<>();
        }
        this.mergeBroadcastReceivers(infos, intent, GET_FLAGS);
        return infos;
    }

    /**
     * The process name is passed on to the service as its package-name argument; the host still
     * receives the uid.
     */
    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int GET_FLAGS) {
        List<ProviderInfo> infos = delegate.queryContentProviders(processName, uid, GET_FLAGS);
        if (infos == null) {
            infos = new ArrayList<>();
        }
        this.mergeProviders(infos, processName, uid, GET_FLAGS);
        return infos;
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return delegate.queryInstrumentation(targetPackage, flags);
    }

    /**
     * Core of resolveActivity and getLaunchIntentForPackage. A null host answer becomes an empty
     * list so sandbox activities can still be added; exceptions are not caught.
     */
    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int GET_FLAGS) {
        List<ResolveInfo> infos = delegate.queryIntentActivities(intent, GET_FLAGS);
        if (infos == null) {
            infos = new ArrayList<>();
        }
        this.mergeActivities(infos, intent, GET_FLAGS);
        return infos;
    }

    /**
     * Answered by the host alone; sandbox activities are not merged here.
     */
    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        return delegate.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    /**
     * Same null-to-empty step and service merge as queryIntentActivities, for content-provider
     * matches.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int GET_FLAGS) {
        List<ResolveInfo> infos = delegate.queryIntentContentProviders(intent, GET_FLAGS);
        if (infos == null) {
            infos = new ArrayList<>();
        }
        this.mergeContentProviders(infos, intent, GET_FLAGS);
        return infos;
    }

    /**
     * Never returns null: a null host answer becomes an empty list, and failures are handled by
     * the catch below.
     */
    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int GET_FLAGS) {
        List<ResolveInfo> infos = null;
        try {
            infos = delegate.queryIntentServices(intent, GET_FLAGS);
            if (infos == null) {
                infos = new ArrayList<>();
            }
            // Any exception from the host query or the service merge makes this return the host
            // list, or an empty list when the host query failed.
            this.mergeServices(userId, infos, intent, GET_FLAGS);
        } catch (Exception e) {
            return infos != null ? infos : new ArrayList<ResolveInfo>();
        }
        return infos;
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String group, int flags) throws NameNotFoundException {
        return delegate.queryPermissionsByGroup(group, flags);
    }

    /**
     * For isSystem it loads the system cache if it is empty, drops the first entry named
     * packageName and puts packageInfo at the front. Otherwise it also loads the system cache,
     * then updates the host cache only when that is already filled, and may drop the system entry
     * for the same package.
     */
    public void cachePackage(PackageInfo packageInfo, String packageName, boolean isSystem) {
        if (isSystem) {
            refreshSystemPackages();
            synchronized (lock) {
                Iterator<PackageInfo> iterator = cachedSystemPackages.iterator();
                removePackageFromIterator(iterator, packageName);
                // Insertion at index 0 means the lookups that return the first name match find the
                // new entry first, even if an older duplicate remains further on.
                cachedSystemPackages.add(0, packageInfo);
            }
        } else {
            refreshSystemPackages();
            synchronized (lock) {
                // With the host cache not yet loaded, nothing is inserted and the system list is
                // left as it is.
                if (cachedUserPackages.size() > 0) {
                    Iterator<PackageInfo> iterator = cachedUserPackages.iterator();
                    removePackageFromIterator(iterator, packageName);
                    cachedUserPackages.add(0, packageInfo);
                    // This scan matches on packageInfo.packageName, not the packageName argument,
                    // and stops at the first match. Example: system entry p with versionCode 3 and
                    // new p with 5 means the system entry is removed; a system p with 7 stays.
                    iterator = cachedSystemPackages.iterator();
                    while (iterator.hasNext()) {
                        PackageInfo oldPackageInfo = iterator.next();
                        if (TextUtils.equals(oldPackageInfo.packageName, packageInfo.packageName)) {
                            // drop the older or equal cached entry
                            if (oldPackageInfo.versionCode <= packageInfo.versionCode) {
                                iterator.remove();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        delegate.removePackageFromPreferred(packageName);
    }

    @Override
    public void removePermission(String name) {
        delegate.removePermission(name);
    }

    /**
     * Returns the first entry of the merged list, and the host entries that remain come before the
     * sandbox ones. So when several packages match, a host activity from a package the sandbox
     * does not answer for is chosen before any sandbox activity.
     */
    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        List<ResolveInfo> infos = this.queryIntentActivities(intent, flags);
        if (infos != null && infos.size() > 0) {
            return infos.get(0);
        }
        return null;
    }

    /**
     * Asks the service by authority for this manager's userId first; a null answer, or no service,
     * falls to the host.
     */
    @Override
    public ProviderInfo resolveContentProvider(String authority, int flags) {
        if (service != null) {
            ProviderInfo info = service.resolveContentProvider(userId, null, authority, flags);
            if (info != null) {
                return info;
            }
        }
        return delegate.resolveContentProvider(authority, flags);
    }

    /**
     * Answered by the host alone, unlike queryIntentServices, which merges sandbox services.
     */
    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        return delegate.resolveService(intent, flags);
    }

    /**
     * Removes the first entry with the given name from the chosen cache under lock; a name that is
     * not present leaves the list unchanged. The other cache is never touched.
     */
    public void removeCachedPackage(String packageName, boolean isSystem) {
        synchronized (lock) {
            if (isSystem) {
                removePackageFromIterator(cachedSystemPackages.iterator(), packageName);
            } else {
                removePackageFromIterator(cachedUserPackages.iterator(), packageName);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void setApplicationCategoryHint(String packageName, int categoryHint) {
        delegate.setApplicationCategoryHint(packageName, categoryHint);
    }

    /**
     * Enabled-state and installer changes go to the host only; the caches here are not updated.
     */
    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
        delegate.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        delegate.setComponentEnabledSetting(componentName, newState, flags);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        delegate.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void updateInstantAppCookie(byte[] cookie) {
        delegate.updateInstantAppCookie(cookie);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        delegate.verifyPendingInstall(id, verificationCode);
    }

    // Framework members with no sandbox view: answered by the host PackageManager.
    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(String arg0, int arg1, int arg2) throws android.content.pm.PackageManager.NameNotFoundException {
        // Per-user lookups such as this one use the explicit user argument on the host and ignore
        // both the caches and the service.
        return delegate.getPackageInfoAsUser(arg0, arg1, arg2);
    }

    @Override
    public android.content.Intent getCarLaunchIntentForPackage(String arg0) {
        return delegate.getCarLaunchIntentForPackage(arg0);
    }

    @Override
    public int getPackageUidAsUser(String arg0, int arg1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageUidAsUser(arg0, arg1);
    }

    @Override
    public int getPackageUidAsUser(String arg0, int arg1, int arg2) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageUidAsUser(arg0, arg1, arg2);
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return delegate.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return delegate.isWirelessConsentModeEnabled();
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(String arg0, int arg1, int arg2) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getApplicationInfoAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int arg0, int arg1) {
        // Unlike getInstalledPackages, this returns the host list for the given user with no cache
        // and no sandbox merge.
        return delegate.getInstalledPackagesAsUser(arg0, arg1);
    }

    /**
     * Runtime-permission grants, revocations and flag changes act on the host's permission state
     * only.
     */
    @Override
    public void grantRuntimePermission(String arg0, String arg1, android.os.UserHandle arg2) {
        delegate.grantRuntimePermission(arg0, arg1, arg2);
    }

    @Override
    public void revokeRuntimePermission(String arg0, String arg1, android.os.UserHandle arg2) {
        delegate.revokeRuntimePermission(arg0, arg1, arg2);
    }

    @Override
    public int getPermissionFlags(String arg0, String arg1, android.os.UserHandle arg2) {
        return delegate.getPermissionFlags(arg0, arg1, arg2);
    }

    @Override
    public void updatePermissionFlags(String arg0, String arg1, int arg2, int arg3, android.os.UserHandle arg4) {
        delegate.updatePermissionFlags(arg0, arg1, arg2, arg3, arg4);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String arg0) {
        return delegate.shouldShowRequestPermissionRationale(arg0);
    }

    @Override
    public String[] getNamesForUids(int[] arg0) {
        return delegate.getNamesForUids(arg0);
    }

    @Override
    public int getUidForSharedUser(String arg0) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getUidForSharedUser(arg0);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int arg0, int arg1) {
        return delegate.getInstalledApplicationsAsUser(arg0, arg1);
    }

    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        return delegate.getInstantApps();
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(String arg0) {
        return delegate.getInstantAppIcon(arg0);
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        return delegate.getInstantAppCookieMaxSize();
    }

    @Override
    public boolean setInstantAppCookie(byte[] arg0) {
        return delegate.setInstantAppCookie(arg0);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int arg0, int arg1) {
        return delegate.getSharedLibrariesAsUser(arg0, arg1);
    }

    @Override
    public String getServicesSystemSharedLibraryPackageName() {
        return delegate.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public String getSharedSystemSharedLibraryPackageName() {
        return delegate.getSharedSystemSharedLibraryPackageName();
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent arg0, int arg1, int arg2) {
        // Resolution and query calls with an explicit user go to the host without the sandbox
        // merge that resolveActivity and the query methods apply.
        return delegate.resolveActivityAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent arg0, int arg1, int arg2) {
        return delegate.queryIntentActivitiesAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent arg0, int arg1, int arg2) {
        return delegate.queryBroadcastReceiversAsUser(arg0, arg1, arg2);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent arg0, int arg1, int arg2) {
        return delegate.resolveServiceAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent arg0, int arg1, int arg2) {
        return delegate.queryIntentServicesAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent arg0, int arg1, int arg2) {
        return delegate.queryIntentContentProvidersAsUser(arg0, arg1, arg2);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(String arg0, int arg1, int arg2) {
        return delegate.resolveContentProviderAsUser(arg0, arg1, arg2);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle arg0, int arg1) {
        return delegate.getUserBadgeForDensity(arg0, arg1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle arg0, int arg1) {
        return delegate.getUserBadgeForDensityNoBackground(arg0, arg1);
    }

    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(String arg0, int arg1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getResourcesForApplicationAsUser(arg0, arg1);
    }

    /**
     * Install, delete, storage and data-clearing requests are passed through to the host, and none
     * of them updates the caches in this class.
     */
    @Override
    public int installExistingPackage(String arg0) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.installExistingPackage(arg0);
    }

    @Override
    public int installExistingPackage(String arg0, int arg1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.installExistingPackage(arg0, arg1);
    }

    @Override
    public int installExistingPackageAsUser(String arg0, int arg1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.installExistingPackageAsUser(arg0, arg1);
    }

    @Override
    public void verifyIntentFilter(int arg0, int arg1, java.util.List<String> arg2) {
        delegate.verifyIntentFilter(arg0, arg1, arg2);
    }

    @Override
    public int getIntentVerificationStatusAsUser(String arg0, int arg1) {
        return delegate.getIntentVerificationStatusAsUser(arg0, arg1);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(String arg0, int arg1, int arg2) {
        return delegate.updateIntentVerificationStatusAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(String arg0) {
        return delegate.getIntentFilterVerifications(arg0);
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(String arg0) {
        return delegate.getAllIntentFilters(arg0);
    }

    @Override
    public String getDefaultBrowserPackageNameAsUser(int arg0) {
        return delegate.getDefaultBrowserPackageNameAsUser(arg0);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(String arg0, int arg1) {
        return delegate.setDefaultBrowserPackageNameAsUser(arg0, arg1);
    }

    @Override
    public void setUpdateAvailable(String arg0, boolean arg1) {
        delegate.setUpdateAvailable(arg0, arg1);
    }

    @Override
    public void deletePackage(String arg0, android.content.pm.IPackageDeleteObserver arg1, int arg2) {
        delegate.deletePackage(arg0, arg1, arg2);
    }

    @Override
    public void deletePackageAsUser(String arg0, android.content.pm.IPackageDeleteObserver arg1, int arg2, int arg3) {
        delegate.deletePackageAsUser(arg0, arg1, arg2, arg3);
    }

    @Override
    public void clearApplicationUserData(String arg0, android.content.pm.IPackageDataObserver arg1) {
        delegate.clearApplicationUserData(arg0, arg1);
    }

    @Override
    public void deleteApplicationCacheFiles(String arg0, android.content.pm.IPackageDataObserver arg1) {
        delegate.deleteApplicationCacheFiles(arg0, arg1);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(String arg0, int arg1, android.content.pm.IPackageDataObserver arg2) {
        delegate.deleteApplicationCacheFilesAsUser(arg0, arg1, arg2);
    }

    @Override
    public void freeStorageAndNotify(String arg0, long arg1, android.content.pm.IPackageDataObserver arg2) {
        delegate.freeStorageAndNotify(arg0, arg1, arg2);
    }

    @Override
    public void freeStorage(String arg0, long arg1, android.content.IntentSender arg2) {
        delegate.freeStorage(arg0, arg1, arg2);
    }

    @Override
    public void getPackageSizeInfoAsUser(String arg0, int arg1, android.content.pm.IPackageStatsObserver arg2) {
        delegate.getPackageSizeInfoAsUser(arg0, arg1, arg2);
    }

    /**
     * Preferred-activity replacement and home-activity lookup act on the host's settings only.
     */
    @Override
    public void replacePreferredActivity(android.content.IntentFilter arg0, int arg1, android.content.ComponentName[] arg2, android.content.ComponentName arg3) {
        delegate.replacePreferredActivity(arg0, arg1, arg2, arg3);
    }

    @Override
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> arg0) {
        return delegate.getHomeActivities(arg0);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int arg0) {
        delegate.flushPackageRestrictionsAsUser(arg0);
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(String arg0, boolean arg1, android.os.UserHandle arg2) {
        return delegate.setApplicationHiddenSettingAsUser(arg0, arg1, arg2);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(String arg0, android.os.UserHandle arg1) {
        return delegate.getApplicationHiddenSettingAsUser(arg0, arg1);
    }

    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener arg0) {
        delegate.addOnPermissionsChangeListener(arg0);
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener arg0) {
        delegate.removeOnPermissionsChangeListener(arg0);
    }

    /**
     * Key-set and signing checks are answered from the host's records of the named package.
     */
    @Override
    public android.content.pm.KeySet getKeySetByAlias(String arg0, String arg1) {
        return delegate.getKeySetByAlias(arg0, arg1);
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(String arg0) {
        return delegate.getSigningKeySet(arg0);
    }

    @Override
    public boolean isSignedBy(String arg0, android.content.pm.KeySet arg1) {
        return delegate.isSignedBy(arg0, arg1);
    }

    @Override
    public boolean isSignedByExactly(String arg0, android.content.pm.KeySet arg1) {
        return delegate.isSignedByExactly(arg0, arg1);
    }

    @Override
    public boolean isPackageSuspendedForUser(String arg0, int arg1) {
        return delegate.isPackageSuspendedForUser(arg0, arg1);
    }

    /**
     * Package and storage move calls, along with their callbacks, go to the host unchanged.
     */
    @Override
    public int getMoveStatus(int arg0) {
        return delegate.getMoveStatus(arg0);
    }

    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback arg0, android.os.Handler arg1) {
        delegate.registerMoveCallback(arg0, arg1);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback arg0) {
        delegate.unregisterMoveCallback(arg0);
    }

    @Override
    public int movePackage(String arg0, android.os.storage.VolumeInfo arg1) {
        return delegate.movePackage(arg0, arg1);
    }

    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo arg0) {
        return delegate.getPackageCurrentVolume(arg0);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo arg0) {
        return delegate.getPackageCandidateVolumes(arg0);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo arg0) {
        return delegate.movePrimaryStorage(arg0);
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        return delegate.getPrimaryStorageCurrentVolume();
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return delegate.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return delegate.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        return delegate.isUpgrade();
    }

    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter arg0, int arg1, int arg2, int arg3) {
        delegate.addCrossProfileIntentFilter(arg0, arg1, arg2, arg3);
    }

    @Override
    public void clearCrossProfileIntentFilters(int arg0) {
        delegate.clearCrossProfileIntentFilters(arg0);
    }

    /**
     * Item icons are loaded by the host from the given PackageItemInfo and ApplicationInfo, which
     * may come from the service.
     */
    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo arg0, android.content.pm.ApplicationInfo arg1) {
        return delegate.loadItemIcon(arg0, arg1);
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo arg0, android.content.pm.ApplicationInfo arg1) {
        return delegate.loadUnbadgedItemIcon(arg0, arg1);
    }

    @Override
    public boolean isPackageAvailable(String arg0) {
        return delegate.isPackageAvailable(arg0);
    }

    @Override
    public int getInstallReason(String arg0, android.os.UserHandle arg1) {
        return delegate.getInstallReason(arg0, arg1);
    }

    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        return delegate.getInstantAppResolverSettingsComponent();
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        return delegate.getInstantAppInstallerComponent();
    }

    @Override
    public String getInstantAppAndroidId(String arg0, android.os.UserHandle arg1) {
        return delegate.getInstantAppAndroidId(arg0, arg1);
    }

    @Override
    public void registerDexModule(String arg0, android.content.pm.PackageManager.DexModuleRegisterCallback arg1) {
        delegate.registerDexModule(arg0, arg1);
    }
}
