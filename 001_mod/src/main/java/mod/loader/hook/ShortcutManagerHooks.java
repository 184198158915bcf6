package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the shortcut service ("shortcut"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class ShortcutManagerHooks extends BinderHookHandler {

    public ShortcutManagerHooks(Context context, IInterface base) {
        super(context, base, "shortcut");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("setDynamicShortcuts", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getShortcuts", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("addDynamicShortcuts", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("removeDynamicShortcuts", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("removeAllDynamicShortcuts", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("pushDynamicShortcut", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("updateShortcuts", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("requestPinShortcut", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("createShortcutResultIntent", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("disableShortcuts", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("enableShortcuts", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getMaxShortcutCountPerActivity", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getRemainingCallCount", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getRateLimitResetTime", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getIconMaxDimensions", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("reportShortcutUsed", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("removeLongLivedShortcuts", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getShareTargets", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("hasShareTargets", new MethodHook.IndexedMethodHook(0));
    }
}
