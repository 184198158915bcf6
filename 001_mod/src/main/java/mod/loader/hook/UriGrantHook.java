/*
 * Handles the uri_grants binder for sandboxed apps. Before the real call, it rewrites package-name
 * arguments so that requests name the sandbox host context's package. Handlers are registered
 * unconditionally.
 */
package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

import java.lang.reflect.Method;

public class UriGrantHook extends BinderHookHandler {

    UriGrantHook(Context context, IInterface base) {
        super(context, base, "uri_grants");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getUriPermissions", new GetUriPermissionsHook());
        methodHandlers.put("grantUriPermissionFromOwner", new GrantUriPermissionHook());
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        return true;
    }

    private static class GetUriPermissionsHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context sandboxContext) {
            // Replaces the first argument with the host package only when it is a String. Calls
            // with other argument shapes pass through unchanged.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                args[0] = sandboxContext.getPackageName();
            }
            return super.beforeInvoke(proxy, method, args, sandboxContext);
        }
    }

    private static class GrantUriPermissionHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context sandboxContext) {
            // Rewrites the third argument only when it names a package that VirtualPackageManager
            // has cached. Other package names reach the real service as given.
            if (args != null && args.length > 2 &&
                    args[2] instanceof String) {
                String pkg = (String) args[2];
                if (VirtualPackageManager.getInstance().hasCachedPackage(pkg)) {
                    args[2] = sandboxContext.getPackageName();
                }
            }
            return super.beforeInvoke(proxy, method, args, sandboxContext);
        }
    }
}
