package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the connectivity service ("connectivity"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class ConnectivityServiceHook extends BinderHookHandler {

    public ConnectivityServiceHook(Context context, IInterface base) {
        super(context, base, "connectivity");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getDefaultNetworkCapabilitiesForUser", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getNetworkCapabilities", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("requestNetwork", new MethodHook.IndexedMethodHook(8));
        methodHandlers.put("pendingRequestForNetwork", new MethodHook.IndexedMethodHook(2));
        methodHandlers.put("listenForNetwork", new MethodHook.IndexedMethodHook(4));
        methodHandlers.put("pendingListenForNetwork", new MethodHook.IndexedMethodHook(2));
        methodHandlers.put("requestRouteToHostAddress", new MethodHook.IndexedMethodHook(2));
    }
}
