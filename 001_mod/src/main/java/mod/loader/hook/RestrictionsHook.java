package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the restrictions manager ("restrictions"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class RestrictionsHook extends BinderHookHandler {

    public RestrictionsHook(Context context, IInterface base) {
        super(context, base, "restrictions");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getApplicationRestrictions", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("requestPermission", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("notifyPermissionResponse", new MethodHook.IndexedMethodHook(0));
    }
}
