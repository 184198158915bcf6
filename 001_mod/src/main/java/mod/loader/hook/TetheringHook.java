package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the tethering connector ("tethering"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class TetheringHook extends BinderHookHandler {

    public TetheringHook(Context context, IInterface base) {
        super(context, base, "tethering");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("tether", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("untether", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("setUsbTethering", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("startTethering", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("stopTethering", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("requestLatestTetheringEntitlementResult", new MethodHook.IndexedMethodHook(3));
        methodHandlers.put("registerTetheringEventCallback", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("unregisterTetheringEventCallback", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("isTetheringSupported", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("stopAllTethering", new MethodHook.IndexedMethodHook(0));
    }
}
