package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the app ops service ("appops"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class AppOpsServiceHook extends BinderHookHandler {

    public AppOpsServiceHook(Context context, IInterface base) {
        super(context, base, "appops");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("checkOperation", new MethodHook.IndexedMethodHook(2));
        methodHandlers.put("noteOperation", new MethodHook.IndexedMethodHook(2));
        methodHandlers.put("startOperation", new MethodHook.IndexedMethodHook(3));
        methodHandlers.put("finishOperation", new MethodHook.IndexedMethodHook(3));
        methodHandlers.put("startWatchingMode", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("startWatchingModeWithFlags", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("checkPackage", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("checkAudioOperation", new MethodHook.IndexedMethodHook(3));
        methodHandlers.put("getOpsForPackage", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("isOperationActive", new MethodHook.IndexedMethodHook(2));
        methodHandlers.put("checkOperationRaw", new MethodHook.IndexedMethodHook(2));
        methodHandlers.put("startWatchingAsyncNoted", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("stopWatchingAsyncNoted", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("extractAsyncOps", new MethodHook.IndexedMethodHook(0));
    }
}
