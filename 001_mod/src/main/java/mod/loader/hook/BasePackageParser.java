/*
 * Wraps a parsed Android package object and answers questions about its components, permissions,
 * signatures and metadata by reading its fields through reflection mirrors picked by platform
 * level: PackageParser before P, PackageParserP from P, and PackageParserQ for app metadata from
 * Q. create and createWithMode pick a subclass by level, and each subclass supplies per-version
 * info parsing plus PackageInfo and ApplicationInfo building. The final getters pass what
 * subclasses build through process-name fixing. The constructor calls initialize, which reads the
 * package name. When flags bit 1 is set, initialize also indexes every activity, receiver, service
 * and provider by ComponentName into ordered maps, and fills name-keyed permission and permission
 * group maps. Writes and single-key lookups on the component maps synchronize on the map in
 * question.
 */
package mod.loader.hook;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvabex.sandbox.r.android.content.pm.PackageParser;
import com.melvabex.sandbox.r.android.content.pm.PackageParserP;
import com.melvabex.sandbox.r.android.content.pm.PackageParserQ;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class BasePackageParser {

    /**
     * Group ids of the host app's package, shared by every instance; createWithMode fills them,
     * and they stay null if the host's package info cannot be found.
     */
    protected static int[] gids;
    /**
     * Set after the first lookup attempt with a non-null context, even a failed one, so the lookup
     * is never retried.
     */
    protected static boolean gidsLoaded;
    protected Object pendingPackage;
    protected String packageName;
    /**
     * getPackageName and the component list getters read from this, so it has to hold the parsed
     * package by the time initialize runs.
     */
    protected Object packageObject;
    protected File packageFile;
    protected int userId = 0;
    
    /**
     * Component maps are TreeMaps ordered by ComponentNameComparator, so two names with the same
     * package and short class name share one entry; this one holds the raw parser Activity
     * objects.
     */
    private final Map<ComponentName, Object> activities = new TreeMap<ComponentName, Object>(new ComponentNameComparator());
    private final Map<ComponentName, Object> providers = new TreeMap<ComponentName, Object>(new ComponentNameComparator());
    private final Map<ComponentName, Object> services = new TreeMap<ComponentName, Object>(new ComponentNameComparator());
    private final Map<ComponentName, Object> receivers = new TreeMap<ComponentName, Object>(new ComponentNameComparator());
    /**
     * Intent filters per activity; unlike the other filter maps, loadComponents appends to any
     * list already stored under the same name instead of replacing it.
     */
    private final Map<ComponentName, List<IntentFilter>> activityFilters = new TreeMap<ComponentName, List<IntentFilter>>(new ComponentNameComparator());
    private final Map<ComponentName, List<IntentFilter>> serviceFilters = new TreeMap<ComponentName, List<IntentFilter>>(new ComponentNameComparator());
    private final Map<ComponentName, List<IntentFilter>> providerFilters = new TreeMap<ComponentName, List<IntentFilter>>(new ComponentNameComparator());
    private final Map<ComponentName, List<IntentFilter>> receiverFilters = new TreeMap<ComponentName, List<IntentFilter>>(new ComponentNameComparator());
    /**
     * Info objects from the subclass parsers after process-name fixing, with an empty processName
     * replaced by the package name.
     */
    private final Map<ComponentName, ActivityInfo> activityInfos = new TreeMap<ComponentName, ActivityInfo>(new ComponentNameComparator());
    private final Map<ComponentName, ServiceInfo> serviceInfos = new TreeMap<ComponentName, ServiceInfo>(new ComponentNameComparator());
    private final Map<ComponentName, ProviderInfo> providerInfos = new TreeMap<ComponentName, ProviderInfo>(new ComponentNameComparator());
    private final Map<ComponentName, ActivityInfo> receiverInfos = new TreeMap<ComponentName, ActivityInfo>(new ComponentNameComparator());
    /**
     * Keyed by PermissionInfo.name, so a later entry with the same name overwrites an earlier one.
     */
    private final Map<String, PermissionInfo> permissions = new HashMap<String, PermissionInfo>();
    private final Map<String, PermissionGroupInfo> permissionGroups = new HashMap<String, PermissionGroupInfo>();
    
    /**
     * initialize is called from here, so an override in a subclass runs before that subclass's own
     * field initializers and constructor body.
     */
    protected BasePackageParser(String packageFile, int flags, int parseFlags) {
        this.packageFile = new File(packageFile);
        initialize(flags, parseFlags);
    }
    
    /**
     * Reads the info field of a parser PermissionGroup object through the mirror for the running
     * platform level.
     */
    public static PermissionGroupInfo parsePermissionGroupInfo(Object target) {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.PermissionGroup.info
                : PackageParser.PermissionGroup.info
        ).get(target);
    }
    
    public static PermissionInfo parsePermissionInfo(Object target) {
        if (AndroidVersions.isAtLeastP()) {
            return PackageParserP.Permission.info.get(target);
        }
        return PackageParser.Permission.info.get(target);
    }
    
    /**
     * Reads the ProviderInfo and normalises its process names with fixComponentProcessName, which
     * changes and returns the same object.
     */
    public static ProviderInfo parseProviderInfo(Object target) {
        return fixComponentProcessName((AndroidVersions.isAtLeastP()
                ? PackageParserP.Provider.info
                : PackageParser.Provider.info
        ).get(target));
    }
    
    public static ServiceInfo parseServiceInfo(Object target) {
        return fixComponentProcessName((AndroidVersions.isAtLeastP()
                ? PackageParserP.Service.info
                : PackageParser.Service.info
        ).get(target));
    }
    
    public static BasePackageParser create(Context context, String path, int flags) {
        return createWithMode(context, path, flags, 4);
    }
    
    /**
     * Loads the shared gids on the first call that has a context, then builds the version-specific
     * subclass, whose constructor receives path and both flag values.
     */
    public static BasePackageParser createWithMode(android.content.Context context, java.lang.String path, int flags, int parseFlags) {
        if (!gidsLoaded && context != null) {
            try {
                // Takes the gids of the calling app's own package, not those of the package at
                // path.
                gids = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).gids;
            } catch (PackageManager.NameNotFoundException e) {
            }
            // Set outside the try so a missing package also ends further attempts.
            gidsLoaded = true;
        }
        // A mode of 4 stands for the default parse flags
        if (parseFlags == 4) {
            parseFlags = 16479;
        }
        // Pick the parser implementation that matches the running platform
        return AndroidVersions.isAtLeastR()
                ? new PackageParserLoader(path, flags, parseFlags)
                : AndroidVersions.isAtLeastQ()
                ? new PackageParserApi29(path, flags, parseFlags)
                : AndroidVersions.isAtLeastP()
                ? new PackageParserApi28(path, flags, parseFlags)
                : new SafePackageManager(path, flags, parseFlags);
    }
    
    /**
     * Replaces a null process name with the package name; otherwise SystemUtils.resolveProcessName
     * combines the declared name with the package name. The object is changed in place and
     * returned for chaining.
     */
    private static <T extends ApplicationInfo> T fixProcessName(T applicationInfo) {
        applicationInfo.processName = applicationInfo.processName==null ? applicationInfo.packageName : SystemUtils.resolveProcessName(applicationInfo.processName, applicationInfo.packageName);
        return applicationInfo;
    }

    /**
     * Fixes the owning ApplicationInfo first, because a component with no process name inherits
     * the application's already-resolved name; a component with its own name is resolved against
     * the component's package name.
     */
    private static <T extends ComponentInfo> T fixComponentProcessName(T target) {
        ApplicationInfo other = target.applicationInfo;
        other.processName = other.processName==null ? other.packageName : SystemUtils.resolveProcessName(other.processName, other.packageName);
        target.processName = target.processName==null ? target.applicationInfo.processName : SystemUtils.resolveProcessName(target.processName, target.packageName);
        return target;
    }
    
    public static ActivityInfo parseActivityInfo(Object target) {
        return fixComponentProcessName((AndroidVersions.isAtLeastP()
                ? PackageParserP.Activity.info
                : PackageParser.Activity.info
        ).get(target));
    }
    
    /**
     * Returns the component's non-null filters as an array, or null when the list is null or
     * empty. Example: [f1, null, f2] fills a 3-slot array as f1, f2, and copyOfRange trims it to
     * length 2; a list of only nulls gives an empty array, not null.
     */
    public static IntentFilter[] parseIntentFilters(Object target) {
        List<IntentFilter> list = (AndroidVersions.isAtLeastP()
                ? PackageParserP.Component.intents
                : PackageParser.Component.intents
        ).get(target);
        int count = list != null ? list.size() : 0;
        IntentFilter[] filters = count != 0 ? new IntentFilter[count] : null;
        if (count != 0) {
            int i = 0;
            for (IntentFilter element : list) {
                if (element != null) {
                    filters[i] = element;
                    i++;
                }
            }
            return Arrays.copyOfRange(filters, 0, i);
        }
        return null;
    }

    /**
     * Raw parser PermissionGroup objects; loadComponents converts each with
     * parsePermissionGroupInfo into the map returned by getPermissionGroupMap.
     */
    public List getPermissionGroups() {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Package.permissionGroups
                : PackageParser.Package.permissionGroups
        ).get(packageObject);
    }
    
    /**
     * Returns the live map, not a copy; it is filled only when loadComponents ran with flags bit
     * 1.
     */
    public Map<String, PermissionGroupInfo> getPermissionGroupMap() {
        return permissionGroups;
    }

    public List getPermissions() {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Package.permissions
                : PackageParser.Package.permissions
        ).get(packageObject);
    }
    
    public Map<String, PermissionInfo> getPermissionMap() {
        return permissions;
    }

    public Object getProvider(ComponentName componentName) {
        synchronized (providers) {
            return providers.get(componentName);
        }
    }

    /**
     * Copies into a new list in comparator order, so changes to the result do not touch the stored
     * map.
     */
    public List<ProviderInfo> getProviderInfos() {
        return new ArrayList<>(providerInfos.values());
    }

    public List<IntentFilter> getProviderFilters(ComponentName componentName) {
        synchronized (providerFilters) {
            return providerFilters.get(componentName);
        }
    }

    public List getProviders() {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Package.providers
                : PackageParser.Package.providers
        ).get(packageObject);
    }

    public Object getReceiver(ComponentName componentName) {
        synchronized (receivers) {
            return receivers.get(componentName);
        }
    }

    public List<ActivityInfo> getReceiverInfos() {
        return new ArrayList(this.receiverInfos.values());
    }

    public List<IntentFilter> getReceiverFilters(ComponentName componentName) {
        synchronized (receiverFilters) {
            return receiverFilters.get(componentName);
        }
    }

    public List getReceivers() {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Package.receivers
                : PackageParser.Package.receivers
        ).get(packageObject);
    }

    public List<String> getRequestedPermissions() {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Package.requestedPermissions
                : PackageParser.Package.requestedPermissions
        ).get(packageObject);
    }

    public List<IntentFilter> getServiceFilters(ComponentName componentName) {
        synchronized (serviceFilters) {
            return serviceFilters.get(componentName);
        }
    }

    public Object getService(ComponentName componentName) {
        synchronized (services) {
            return services.get(componentName);
        }
    }

    public List<ServiceInfo> getServiceInfos() {
        return new ArrayList<>(serviceInfos.values());
    }

    public List getServices() {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Package.services
                : PackageParser.Package.services
        ).get(packageObject);
    }

    public String getSharedUserId() {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Package.mSharedUserId
                : PackageParser.Package.mSharedUserId
        ).get(packageObject);
    }

    /**
     * On P and later this always returns null; only older levels read mSignatures.
     */
    public Signature[] getSignatures() {
        return AndroidVersions.isAtLeastP()
                ? null
                : PackageParser.Package.mSignatures.get(packageObject);
    }

    /**
     * Narrows the boxed version code with intValue.
     */
    public int getVersionCode() {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Package.mVersionCode
                : PackageParser.Package.mVersionCode
        ).get(packageObject).intValue();
    }
    
    /**
     * packageName must be set before loadComponents, which builds every ComponentName from it.
     */
    protected void initialize(int flags, int parseFlags) {
        packageName = getPackageName();
        loadComponents(flags);
    }

    public abstract void onPrepare(int i);
    
    protected abstract PackageInfo filterPackageInfo(PackageInfo packageInfo, int flags);
    
    /**
     * Flags bit 2 calls onPrepare(0) before indexing, and bit 1 indexes components, permissions
     * and groups. Each component kind fills three maps under one name: the raw object, its info
     * and a copy of its filters. A null list from a getter skips that kind.
     */
    protected void loadComponents(int flags) {
        if ((flags & 2) != 0) {
            onPrepare(0);
        }
        if ((flags & 1) != 0) {
            List activities = getActivities();
            if (activities != null) {
                Iterator it = activities.iterator();
                while (it.hasNext()) {
                    Object activity = it.next();
                    ComponentName componentName = new ComponentName(packageName, getComponentClassName(activity));
                    synchronized (this.activities) {
                        this.activities.put(componentName, activity);
                    }
                    synchronized (activityInfos) {
                        ActivityInfo activityInfo = getActivityInfo(activity, 0);
                        // An info whose process name is still empty after fixComponentProcessName
                        // falls back to the package name.
                        if (TextUtils.isEmpty(activityInfo.processName)) {
                            activityInfo.processName = activityInfo.packageName;
                        }
                        activityInfos.put(componentName, activityInfo);
                    }
                    List<IntentFilter> intentFilters = getIntentFilters(activity);
                    synchronized (activityFilters) {
                        // Removes, then re-adds, so new filters come first, followed by any list
                        // stored earlier under an equal name. Example: two entries mapping to one
                        // name with 1 and then 2 filters leave 3.
                        List existingFilters = activityFilters.remove(componentName);
                        List mergedFilters = new ArrayList(intentFilters);
                        if (existingFilters != null) {
                            mergedFilters.addAll(existingFilters);
                        }
                        activityFilters.put(componentName, mergedFilters);
                    }
                }
            }
            List receivers = getReceivers();
            if (receivers != null) {
                Iterator it = receivers.iterator();
                while (it.hasNext()) {
                    Object receiver = it.next();
                    ComponentName componentName = new ComponentName(packageName, getComponentClassName(receiver));
                    synchronized (this.receivers) {
                        this.receivers.put(componentName, receiver);
                    }
                    synchronized (receiverInfos) {
                        ActivityInfo receiverInfo = getReceiverInfo(receiver, 0);
                        if (TextUtils.isEmpty(receiverInfo.processName)) {
                            receiverInfo.processName = receiverInfo.packageName;
                        }
                        receiverInfos.put(componentName, receiverInfo);
                    }
                    List<IntentFilter> intentFilters = getIntentFilters(receiver);
                    synchronized (receiverFilters) {
                        // Receivers, services and providers replace any earlier list for the same
                        // name rather than merging.
                        receiverFilters.remove(componentName);
                        receiverFilters.put(componentName, new ArrayList<>(intentFilters));
                    }
                }
            }
            List services = getServices();
            if (services != null) {
                Iterator it = services.iterator();
                while (it.hasNext()) {
                    Object service = it.next();
                    ComponentName componentName = new ComponentName(packageName, getComponentClassName(service));
                    synchronized (this.services) {
                        this.services.put(componentName, service);
                    }
                    synchronized (serviceInfos) {
                        ServiceInfo serviceInfo = getServiceInfo(service, 0);
                        if (TextUtils.isEmpty(serviceInfo.processName)) {
                            serviceInfo.processName = serviceInfo.packageName;
                        }
                        serviceInfos.put(componentName, serviceInfo);
                    }
                    List<IntentFilter> intentFilters = getIntentFilters(service);
                    synchronized (serviceFilters) {
                        serviceFilters.remove(componentName);
                        serviceFilters.put(componentName, new ArrayList<>(intentFilters));
                    }
                }
            }
            List providers = getProviders();
            if (providers != null) {
                Iterator it = providers.iterator();
                while (it.hasNext()) {
                    Object provider = it.next();
                    ComponentName componentName = new ComponentName(packageName, getComponentClassName(provider));
                    synchronized (this.providers) {
                        this.providers.put(componentName, provider);
                    }
                    synchronized (providerInfos) {
                        ProviderInfo providerInfo = getProviderInfo(provider, 0);
                        if (TextUtils.isEmpty(providerInfo.processName)) {
                            providerInfo.processName = providerInfo.packageName;
                        }
                        providerInfos.put(componentName, providerInfo);
                    }
                    List<IntentFilter> intentFilters = getIntentFilters(provider);
                    synchronized (providerFilters) {
                        providerFilters.remove(componentName);
                        providerFilters.put(componentName, new ArrayList<>(intentFilters));
                    }
                }
            }
            List permissions = getPermissions();
            if (permissions != null) {
                Iterator it = permissions.iterator();
                while (it.hasNext()) {
                    // Duplicate names overwrite, so the last permission in the list wins.
                    PermissionInfo permissionInfo = parsePermissionInfo(it.next());
                    this.permissions.put(permissionInfo.name, permissionInfo);
                }
            }
            List permissionGroups = getPermissionGroups();
            if (permissionGroups != null) {
                Iterator it = permissionGroups.iterator();
                while (it.hasNext()) {
                    PermissionGroupInfo groupInfo = parsePermissionGroupInfo(it.next());
                    this.permissionGroups.put(groupInfo.name, groupInfo);
                }
            }
        }
    }
    
    /**
     * The subclass parses the info, and this final wrapper applies process-name fixing so callers
     * cannot skip it.
     */
    public final ActivityInfo getActivityInfo(Object target, int flags) {
        return fixComponentProcessName(parseActivity(target, flags));
    }

    /**
     * On P and later, hands the signatures to the mirror's set_mSigningDetails helper; earlier
     * levels write mSignatures directly.
     */
    public void setSignatures(Signature[] signature) {
        if (AndroidVersions.isAtLeastP()) {
            PackageParserP.Package.set_mSigningDetails(packageObject, signature);
            return;
        }
        PackageParser.Package.mSignatures.set(packageObject, signature);
    }

    protected abstract ActivityInfo parseActivity(Object target, int flags);
    
    public Object getPackageObject() {
        return packageObject;
    }
    
    public final ApplicationInfo getApplicationInfo(int flags) {
        return fixProcessName(createApplicationInfo(flags));
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    protected abstract ApplicationInfo createApplicationInfo(int flags);

    /**
     * Builds the info, lets the subclass filter it and fixes the application's process name. It
     * then clears each component array whose flag bit is off: 1 activities, 2 receivers, 4
     * services, 8 providers. Example: flags 5 keeps activities and services and nulls receivers
     * and providers.
     */
    public final PackageInfo getPackageInfo(int flags) {
        PackageInfo packageInfo = createPackageInfo(flags);
        // A null from createPackageInfo is passed straight back without filtering.
        if (packageInfo == null) {
            return null;
        }
        PackageInfo filteredInfo = filterPackageInfo(packageInfo, flags);
        ApplicationInfo applicationInfo = filteredInfo.applicationInfo;
        if (applicationInfo != null) {
            fixProcessName(applicationInfo);
        }
        if ((flags & 2) == 0) {
            filteredInfo.receivers = null;
        }
        if ((flags & 1) == 0) {
            filteredInfo.activities = null;
        }
        if ((flags & 4) == 0) {
            filteredInfo.services = null;
        }
        if ((flags & 8) == 0) {
            filteredInfo.providers = null;
        }
        return filteredInfo;
    }

    protected abstract PackageInfo createPackageInfo(int flags);

    public final ProviderInfo getProviderInfo(Object target, int flags) {
        return fixComponentProcessName(parseProvider(target, flags));
    }

    protected abstract ProviderInfo parseProvider(Object target, int flags);
    
    public final ActivityInfo getReceiverInfo(Object target, int flags) {
        return fixComponentProcessName(parseReceiver(target, flags));
    }

    protected abstract ActivityInfo parseReceiver(Object target, int flags);

    public final ServiceInfo getServiceInfo(Object target, int flags) {
        return fixComponentProcessName(parseService(target, flags));
    }

    protected abstract ServiceInfo parseService(Object target, int flags);

    public List getActivities() {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Package.activities
                : PackageParser.Package.activities
        ).get(packageObject);
    }

    
    public Object getActivity(ComponentName componentName) {
        synchronized (activities) {
            return activities.get(componentName);
        }
    }

    public List<ActivityInfo> getActivityInfos() {
        final Collection<ActivityInfo> values = activityInfos.values();
        return new ArrayList<>(values);
    }

    
    public List<IntentFilter> getActivityFilters(ComponentName componentName) {
        synchronized (activityFilters) {
            return activityFilters.get(componentName);
        }
    }
    
    public File getFile() {
        return packageFile;
    }

    /**
     * Q has its own mirror for mAppMetaData; P uses PackageParserP and older levels PackageParser.
     */
    public Bundle getAppMetaData() {
        return (AndroidVersions.isAtLeastQ()
                ? PackageParserQ.Package.mAppMetaData
                : AndroidVersions.isAtLeastP()
                ? PackageParserP.Package.mAppMetaData
                : PackageParser.Package.mAppMetaData
        ).get(packageObject);
    }

    /**
     * Reads the className field of a parser component; loadComponents pairs it with packageName to
     * build map keys.
     */
    public String getComponentClassName(Object target) {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Component.className
                : PackageParser.Component.className
        ).get(target);
    }
    
    /**
     * Returns the component's list as the mirror gives it, without dropping nulls, unlike
     * parseIntentFilters.
     */
    public List<IntentFilter> getIntentFilters(Object target) {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Component.intents
                : PackageParser.Component.intents
        ).get(target);
    }

    public String getPackageName() {
        return (AndroidVersions.isAtLeastP()
                ? PackageParserP.Package.packageName
                : PackageParser.Package.packageName
        ).get(packageObject);
    }

    public int getUserId() {
        return userId;
    }
    
    /**
     * Orders ComponentNames with null first. Two names count as equal when package and short class
     * name match, so class names com.a.Main and .Main in package com.a share one map key; other
     * pairs fall back to ComponentName.compareTo.
     */
    public static class ComponentNameComparator implements Comparator<ComponentName> {
        @Override
        public int compare(ComponentName componentName, ComponentName otherComponentName) {
            if (componentName == null && otherComponentName == null) {
                return 0;
            }
            if (componentName != null && otherComponentName == null) {
                return 1;
            }
            if (componentName == null && otherComponentName != null) {
                return -1;
            }
            if (TextUtils.equals(componentName.getPackageName(), otherComponentName.getPackageName()) && TextUtils.equals(componentName.getShortClassName(), otherComponentName.getShortClassName())) {
                return 0;
            }
            return componentName.compareTo(otherComponentName);
        }
    }
}
