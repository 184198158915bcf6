package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the storage stats manager ("storagestats"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class StorageStatsHook extends BinderHookHandler {

    public StorageStatsHook(Context context, IInterface base) {
        super(context, base, "storagestats");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("isQuotaSupported", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("isReservedSupported", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("getTotalBytes", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("getFreeBytes", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("getCacheBytes", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("getCacheQuotaBytes", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("queryStatsForPackage", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("queryStatsForUid", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("queryStatsForUser", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("queryExternalStatsForUser", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("queryCratesForPackage", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("queryCratesForUid", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("queryCratesForUser", new MethodHook.IndexedMethodHook(-1));
    }
}
