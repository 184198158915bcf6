package mod.loader.hook;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.os.IInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hooks the package manager. Calls about a sandbox package are answered by VirtualPackageManager;
 * intent queries and installed lists also carry the sandbox's matches, so a guest sees the
 * packages installed beside it.
 */
public class PackageManagerHook extends BinderHookHandler {

    public PackageManagerHook(Context context, IInterface base) {
        super(context, base, "package");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getPackageInfo", new PackageHook() {
            @Override
            Object answer(VirtualPackageManager vpm, String packageName, int flags) {
                return vpm.getPackageInfoWithRetry(packageName, flags);
            }
        });
        methodHandlers.put("getApplicationInfo", new PackageHook() {
            @Override
            Object answer(VirtualPackageManager vpm, String packageName, int flags) {
                return vpm.getApplicationInfo(packageName, flags);
            }
        });
        methodHandlers.put("getPackageUid", new PackageHook() {
            @Override
            Object answer(VirtualPackageManager vpm, String packageName, int flags) {
                return vpm.getPackageUid(packageName);
            }
        });
        methodHandlers.put("getActivityInfo", new ComponentHook() {
            @Override
            Object answer(VirtualPackageManager vpm, ComponentName component, int flags) {
                return vpm.getActivityInfo2(component, flags);
            }
        });
        methodHandlers.put("getReceiverInfo", new ComponentHook() {
            @Override
            Object answer(VirtualPackageManager vpm, ComponentName component, int flags) {
                return vpm.getReceiverInfo(component, flags);
            }
        });
        methodHandlers.put("getServiceInfo", new ComponentHook() {
            @Override
            Object answer(VirtualPackageManager vpm, ComponentName component, int flags) {
                return vpm.getServiceInfo(component, flags);
            }
        });
        methodHandlers.put("getProviderInfo", new ComponentHook() {
            @Override
            Object answer(VirtualPackageManager vpm, ComponentName component, int flags) {
                return vpm.getProviderInfo(component, flags);
            }
        });
        methodHandlers.put("getComponentEnabledSetting", new ComponentHook() {
            @Override
            Object answer(VirtualPackageManager vpm, ComponentName component, int flags) {
                return vpm.getComponentState(component);
            }
        });
        methodHandlers.put("setComponentEnabledSetting", new ComponentHook() {
            @Override
            Object answer(VirtualPackageManager vpm, ComponentName component, int newState) {
                vpm.setComponentEnabled(component, newState, 0);
                return null;
            }
        });
        methodHandlers.put("queryIntentActivities", new QueryHook() {
            @Override
            List query(VirtualPackageManager vpm, Intent intent, String resolvedType, int flags) {
                return vpm.queryIntentActivities(intent, resolvedType, flags);
            }
        });
        methodHandlers.put("queryIntentReceivers", new QueryHook() {
            @Override
            List query(VirtualPackageManager vpm, Intent intent, String resolvedType, int flags) {
                return vpm.queryIntentReceivers(intent, resolvedType, flags);
            }
        });
        methodHandlers.put("queryIntentServices", new QueryHook() {
            @Override
            List query(VirtualPackageManager vpm, Intent intent, String resolvedType, int flags) {
                return vpm.queryIntentServices(intent, resolvedType, flags);
            }
        });
        methodHandlers.put("queryIntentContentProviders", new QueryHook() {
            @Override
            List query(VirtualPackageManager vpm, Intent intent, String resolvedType, int flags) {
                return vpm.queryIntentContentProviders(intent, resolvedType, flags);
            }
        });
        methodHandlers.put("resolveIntent", new ResolveHook() {
            @Override
            List query(VirtualPackageManager vpm, Intent intent, String resolvedType, int flags) {
                return vpm.queryIntentActivities(intent, resolvedType, flags);
            }
        });
        methodHandlers.put("resolveService", new ResolveHook() {
            @Override
            List query(VirtualPackageManager vpm, Intent intent, String resolvedType, int flags) {
                return vpm.queryIntentServices(intent, resolvedType, flags);
            }
        });
        methodHandlers.put("resolveContentProvider", new MethodHook() {
            @Override
            protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
                Object provider = VirtualPackageManager.getInstance().getProviderInfoByName((String) args[0], flagsOf(args[1]));
                if (provider == null) {
                    return false;
                }
                setResult(provider);
                return true;
            }
        });
        methodHandlers.put("checkPermission", new MethodHook() {
            @Override
            protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
                // checkPermission(permName, packageName, userId)
                VirtualPackageManager vpm = VirtualPackageManager.getInstance();
                if (!vpm.hasCachedPackage((String) args[1])) {
                    return false;
                }
                setResult(vpm.checkPermission((String) args[0], (String) args[1]));
                return true;
            }
        });
        methodHandlers.put("getInstalledPackages", new InstalledHook() {
            @Override
            List installed(VirtualPackageManager vpm, int flags) {
                return vpm.getInstalledPackages(flags);
            }
        });
        methodHandlers.put("getInstalledApplications", new InstalledHook() {
            @Override
            List installed(VirtualPackageManager vpm, int flags) {
                return vpm.getInstalledApplications(flags);
            }
        });
    }

    /**
     * Flags are an int before Android 13 and a long from then on.
     */
    static int flagsOf(Object flags) {
        return flags instanceof Number ? ((Number) flags).intValue() : 0;
    }

    private static List listOf(Object slice) {
        return slice instanceof ParceledListSlice ? ((ParceledListSlice) slice).getList() : new ArrayList();
    }

    /**
     * Calls whose first argument is a package name.
     */
    private abstract static class PackageHook extends MethodHook {
        abstract Object answer(VirtualPackageManager vpm, String packageName, int flags);

        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            VirtualPackageManager vpm = VirtualPackageManager.getInstance();
            if (args[0] instanceof String && vpm.hasCachedPackage((String) args[0])) {
                setResult(answer(vpm, (String) args[0], flagsOf(args[1])));
                return true;
            }
            return false;
        }
    }

    /**
     * Calls whose first argument is a component.
     */
    private abstract static class ComponentHook extends MethodHook {
        abstract Object answer(VirtualPackageManager vpm, ComponentName component, int flags);

        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            VirtualPackageManager vpm = VirtualPackageManager.getInstance();
            if (args[0] instanceof ComponentName && vpm.hasCachedPackage(((ComponentName) args[0]).getPackageName())) {
                setResult(answer(vpm, (ComponentName) args[0], flagsOf(args[1])));
                return true;
            }
            return false;
        }
    }

    /**
     * Intent queries: an intent aimed at a sandbox package is answered by the sandbox alone, any
     * other gets the sandbox's matches after the system's.
     */
    private abstract static class QueryHook extends MethodHook {
        abstract List query(VirtualPackageManager vpm, Intent intent, String resolvedType, int flags);

        static String targetPackage(Intent intent) {
            return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        }

        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            VirtualPackageManager vpm = VirtualPackageManager.getInstance();
            Intent intent = (Intent) args[0];
            String target = targetPackage(intent);
            if (target != null && vpm.hasCachedPackage(target)) {
                List list = query(vpm, intent, (String) args[1], flagsOf(args[2]));
                setResult(new ParceledListSlice(list != null ? list : new ArrayList()));
                return true;
            }
            return false;
        }

        @Override
        protected Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
            if (targetPackage((Intent) args[0]) != null) {
                return result;
            }
            List list = query(VirtualPackageManager.getInstance(), (Intent) args[0], (String) args[1], flagsOf(args[2]));
            if (list == null || list.isEmpty()) {
                return result;
            }
            List merged = new ArrayList(listOf(result));
            merged.addAll(list);
            return new ParceledListSlice(merged);
        }
    }

    /**
     * resolveIntent and resolveService: the sandbox's first match for an intent aimed at a sandbox
     * package.
     */
    private abstract static class ResolveHook extends QueryHook {
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            VirtualPackageManager vpm = VirtualPackageManager.getInstance();
            Intent intent = (Intent) args[0];
            String target = targetPackage(intent);
            if (target != null && vpm.hasCachedPackage(target)) {
                List list = query(vpm, intent, (String) args[1], flagsOf(args[2]));
                setResult(list == null || list.isEmpty() ? null : list.get(0));
                return true;
            }
            return false;
        }

        @Override
        protected Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
            return result;
        }
    }

    /**
     * Installed lists carry the sandbox's packages after the system's.
     */
    private abstract static class InstalledHook extends MethodHook {
        abstract List installed(VirtualPackageManager vpm, int flags);

        @Override
        protected Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
            List list = installed(VirtualPackageManager.getInstance(), flagsOf(args[0]));
            if (list == null || list.isEmpty()) {
                return result;
            }
            List merged = new ArrayList(listOf(result));
            merged.addAll(list);
            return new ParceledListSlice(merged);
        }
    }
}
