package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the Wi-Fi manager ("wifi"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class WifiManagerHook extends BinderHookHandler {

    public WifiManagerHook(Context context, IInterface base) {
        super(context, base, "wifi");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getConfiguredNetworks", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getScanResults", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("startScan", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getConnectionInfo", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("setWifiEnabled", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("addOrUpdateNetwork", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("removeNetwork", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("enableNetwork", new MethodHook.IndexedMethodHook(2));
        methodHandlers.put("disableNetwork", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("disconnect", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("reconnect", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("reassociate", new MethodHook.IndexedMethodHook(0));
    }
}
