package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the usage stats service ("usagestats"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class UsageStatsHook extends BinderHookHandler {

    public UsageStatsHook(Context context, IInterface base) {
        super(context, base, "usagestats");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("queryUsageStats", new MethodHook.IndexedMethodHook(3));
        methodHandlers.put("queryConfigurationStats", new MethodHook.IndexedMethodHook(3));
        methodHandlers.put("queryEventStats", new MethodHook.IndexedMethodHook(3));
        methodHandlers.put("queryEvents", new MethodHook.IndexedMethodHook(2));
        methodHandlers.put("queryEventsForPackage", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("isAppInactive", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("getAppStandbyBucket", new MethodHook.IndexedMethodHook(1));
    }
}
