/*
 * Collects ResolveInfo entries for an Intent from the components known to a BasePackageParser,
 * with one public method each for activities, providers, receivers and services. Each method walks
 * the parser's component list and fetches each component's intent filters by ComponentName. It
 * tests every filter against the intent. For each match it fetches the component info again with
 * the caller's flags and appends a ResolveInfo built by one of three private builders. The caller
 * owns the output list: entries are only appended, never sorted or deduplicated, so a component
 * with two matching filters yields two entries.
 */
package mod.loader.hook;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

public class ResolveInfoBuilder {
    /**
     * Copies package name, label resource and icon from the component info and takes priority from
     * the matching filter. specificIndex 1 and preferredOrder 0 are fixed, and match and isDefault
     * are left for the caller to set.
     */
    private static ResolveInfo buildActivityResolveInfo(ActivityInfo activityInfo, IntentFilter intentFilter) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = activityInfo;
        resolveInfo.filter = intentFilter;
        resolveInfo.resolvePackageName = activityInfo.packageName;
        resolveInfo.labelRes = activityInfo.labelRes;
        resolveInfo.icon = activityInfo.icon;
        resolveInfo.specificIndex = 1;
        resolveInfo.priority = intentFilter.getPriority();
        resolveInfo.preferredOrder = 0;
        return resolveInfo;
    }

    /**
     * ResolveInfo.providerInfo exists from API 19, as the annotation marks; the other fields are
     * filled as in the activity builder.
     */
    @TargetApi(19)
    private static ResolveInfo buildProviderResolveInfo(ProviderInfo providerInfo, IntentFilter intentFilter) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.providerInfo = providerInfo;
        resolveInfo.filter = intentFilter;
        resolveInfo.resolvePackageName = providerInfo.packageName;
        resolveInfo.labelRes = providerInfo.labelRes;
        resolveInfo.icon = providerInfo.icon;
        resolveInfo.specificIndex = 1;
        resolveInfo.priority = intentFilter.getPriority();
        resolveInfo.preferredOrder = 0;
        return resolveInfo;
    }

    /**
     * Same field layout as the activity builder, with the info stored in serviceInfo.
     */
    private static ResolveInfo buildServiceResolveInfo(ServiceInfo serviceInfo, IntentFilter intentFilter) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = serviceInfo;
        resolveInfo.filter = intentFilter;
        resolveInfo.resolvePackageName = serviceInfo.packageName;
        resolveInfo.labelRes = serviceInfo.labelRes;
        resolveInfo.icon = serviceInfo.icon;
        resolveInfo.specificIndex = 1;
        resolveInfo.priority = intentFilter.getPriority();
        resolveInfo.preferredOrder = 0;
        return resolveInfo;
    }

    /**
     * Appends one ResolveInfo per pair of activity and matching filter to list. i carries
     * PackageManager flags, used both for the info lookup and for the default-only check.
     */
    public static void appendActivityResolves(Context context, BasePackageParser basePackageParser, Intent intent, int i, List<ResolveInfo> list) {
        List<ActivityInfo> activityInfos = basePackageParser.getActivityInfos();
        // size() >= 0 holds for any list, so in effect only a null list skips the scan.
        if (activityInfos != null && activityInfos.size() >= 0) {
            for (ActivityInfo info : activityInfos) {
                ComponentName componentName = new ComponentName(info.packageName, info.name);
                List<IntentFilter> activityFilters = basePackageParser.getActivityFilters(componentName);
                // A component whose filter list is null or empty cannot match and is skipped.
                if (activityFilters != null && activityFilters.size() > 0) {
                    for (IntentFilter filter : activityFilters) {
                        // With resolve set to true, match uses the content resolver to work out
                        // the intent's data type. A negative result is a no-match reason code; any
                        // value of zero or more counts as a match and is stored in
                        // ResolveInfo.match.
                        int match = filter.match(context.getContentResolver(), intent, true, "");
                        if (match >= 0) {
                            // The info is looked up again through getActivity and getActivityInfo
                            // with flags i, so the entry reflects the requested flags and not the
                            // list element itself.
                            ActivityInfo activityInfo = basePackageParser.getActivityInfo(basePackageParser.getActivity(componentName), i);
                            // 65536 is the value of PackageManager.MATCH_DEFAULT_ONLY. Example:
                            // with i = 65536, a matching filter without the DEFAULT category is
                            // skipped; with i = 0 the same filter is added with isDefault false.
                            if ((65536 & i) != 0) {
                                if (!filter.hasCategory("android.intent.category.DEFAULT")) {
                                    continue;
                                } else {
                                    ResolveInfo resolveInfo = buildActivityResolveInfo(activityInfo, filter);
                                    resolveInfo.match = match;
                                    // isDefault is true only on this path, where default-only was
                                    // requested and the filter has the DEFAULT category.
                                    resolveInfo.isDefault = true;
                                    list.add(resolveInfo);
                                }
                            } else {
                                ResolveInfo resolveInfo = buildActivityResolveInfo(activityInfo, filter);
                                resolveInfo.match = match;
                                resolveInfo.isDefault = false;
                                list.add(resolveInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Provider counterpart of appendActivityResolves, with the same filter test, flag handling and
     * one entry per matching filter.
     */
    public static void appendProviderResolves(Context context, BasePackageParser basePackageParser, Intent intent, int i, List<ResolveInfo> list) {
        List<ProviderInfo> providerInfos = basePackageParser.getProviderInfos();
        if (providerInfos != null && providerInfos.size() >= 0) {
            for (ProviderInfo info : providerInfos) {
                ComponentName componentName = new ComponentName(info.packageName, info.name);
                List<IntentFilter> providerFilters = basePackageParser.getProviderFilters(componentName);
                if (providerFilters != null && providerFilters.size() > 0) {
                    for (IntentFilter filter : providerFilters) {
                        int match = filter.match(context.getContentResolver(), intent, true, "");
                        if (match >= 0) {
                            ProviderInfo providerInfo = basePackageParser.getProviderInfo(basePackageParser.getProvider(componentName), i);
                            if ((65536 & i) != 0) {
                                if (!filter.hasCategory("android.intent.category.DEFAULT")) {
                                    continue;
                                } else {
                                    ResolveInfo resolveInfo = buildProviderResolveInfo(providerInfo, filter);
                                    resolveInfo.match = match;
                                    resolveInfo.isDefault = true;
                                    list.add(resolveInfo);
                                }
                            } else {
                                ResolveInfo resolveInfo = buildProviderResolveInfo(providerInfo, filter);
                                resolveInfo.match = match;
                                resolveInfo.isDefault = false;
                                list.add(resolveInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receivers are described by ActivityInfo, so these entries are built with the activity
     * builder and carry the info in the activityInfo field.
     */
    public static void appendReceiverResolves(Context context, BasePackageParser basePackageParser, Intent intent, int i, List<ResolveInfo> list) {
        List<ActivityInfo> receiverInfos = basePackageParser.getReceiverInfos();
        if (receiverInfos != null && receiverInfos.size() >= 0) {
            for (ActivityInfo info : receiverInfos) {
                ComponentName componentName = new ComponentName(info.packageName, info.name);
                List<IntentFilter> receiverFilters = basePackageParser.getReceiverFilters(componentName);
                if (receiverFilters != null && receiverFilters.size() > 0) {
                    for (IntentFilter filter : receiverFilters) {
                        int match = filter.match(context.getContentResolver(), intent, true, "");
                        if (match >= 0) {
                            ActivityInfo receiverInfo = basePackageParser.getReceiverInfo(basePackageParser.getReceiver(componentName), i);
                            if ((65536 & i) != 0) {
                                if (!filter.hasCategory("android.intent.category.DEFAULT")) {
                                    continue;
                                } else {
                                    ResolveInfo resolveInfo = buildActivityResolveInfo(receiverInfo, filter);
                                    resolveInfo.match = match;
                                    resolveInfo.isDefault = true;
                                    list.add(resolveInfo);
                                }
                            } else {
                                ResolveInfo resolveInfo = buildActivityResolveInfo(receiverInfo, filter);
                                resolveInfo.match = match;
                                resolveInfo.isDefault = false;
                                list.add(resolveInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Service counterpart of appendActivityResolves; the entries carry the info in serviceInfo.
     */
    public static void appendServiceResolves(Context context, BasePackageParser basePackageParser, Intent intent, int i, List<ResolveInfo> list) {
        List<ServiceInfo> serviceInfos = basePackageParser.getServiceInfos();
        if (serviceInfos != null && serviceInfos.size() >= 0) {
            for (ServiceInfo info : serviceInfos) {
                ComponentName componentName = new ComponentName(info.packageName, info.name);
                List<IntentFilter> serviceFilters = basePackageParser.getServiceFilters(componentName);
                if (serviceFilters != null && serviceFilters.size() > 0) {
                    for (IntentFilter filter : serviceFilters) {
                        int match = filter.match(context.getContentResolver(), intent, true, "");
                        if (match >= 0) {
                            ServiceInfo serviceInfo = basePackageParser.getServiceInfo(basePackageParser.getService(componentName), i);
                            if ((65536 & i) != 0) {
                                if (!filter.hasCategory("android.intent.category.DEFAULT")) {
                                    continue;
                                } else {
                                    ResolveInfo resolveInfo = buildServiceResolveInfo(serviceInfo, filter);
                                    resolveInfo.match = match;
                                    resolveInfo.isDefault = true;
                                    list.add(resolveInfo);
                                }
                            } else {
                                ResolveInfo resolveInfo = buildServiceResolveInfo(serviceInfo, filter);
                                resolveInfo.match = match;
                                resolveInfo.isDefault = false;
                                list.add(resolveInfo);
                            }
                        }
                    }
                }
            }
        }
    }
}
