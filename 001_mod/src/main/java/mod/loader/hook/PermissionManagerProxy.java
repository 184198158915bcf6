package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the permission manager ("permissionmgr"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class PermissionManagerProxy extends BinderHookHandler {

    public PermissionManagerProxy(Context context, IInterface base) {
        super(context, base, "permissionmgr");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getPermissionInfo", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getPermissionFlags", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("shouldShowRequestPermissionRationale", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("isPermissionRevokedByPolicy", new MethodHook.IndexedMethodHook(1));
    }
}
