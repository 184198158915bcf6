package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the media router ("media_router"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class MediaRouterHook extends BinderHookHandler {

    public MediaRouterHook(Context context, IInterface base) {
        super(context, base, "media_router");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("registerClientAsUser", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("registerRouter2", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("registerManager", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getSystemRoutes", new MethodHook.IndexedMethodHook(0));
    }
}
