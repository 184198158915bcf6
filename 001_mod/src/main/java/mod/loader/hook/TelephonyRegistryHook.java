/*
 * Intercepts calls on the "telephony.registry" binder interface and rewrites a package-name string
 * argument before the base handling runs. registerHandlers fills methodHandlers, keyed by method
 * name, with per-method hooks; which entries exist depends on the Android version checks. Each
 * inner hook class here edits objArr in place, then returns MethodHook.beforeInvoke's result.
 */
package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

import com.melvabex.sandbox.c.client.AltClient;

import java.lang.reflect.Method;

public class TelephonyRegistryHook extends BinderHookHandler {
    protected TelephonyRegistryHook(Context context, IInterface iInterface) {
        super(context, iInterface, "telephony.registry");
    }

    @Override
    protected void registerHandlers() {
        this.methodHandlers.put("listenForSubscriber", new ListenForSubscriberHook());
        this.methodHandlers.put("listen", new ListenHook());
        if (AndroidVersions.isAtLeastS()) {
            // On S and later, listenWithEventList gets its package name at argument index 1.
            this.methodHandlers.put("listenWithEventList", new PackageNameArgHook(1));
            this.methodHandlers.put("addOnSubscriptionsChangedListener", new AddSubscriptionHook(0));
        }
        if (AndroidVersions.isAtLeastT()) {
            // When both version checks pass, this put replaces the S entry under the same key, so
            // index 3 is used.
            this.methodHandlers.put("listenWithEventList", new PackageNameArgHook(3));
        }
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        return true;
    }

    private class ListenHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
            if (!(objArr == null || objArr.length < 1 || !(objArr[0] instanceof String))) {
                // Only a String in slot 0 is replaced, and with AltClient.getHostedPackage()
                // rather than the context's package name.
                objArr[0] = AltClient.getHostedPackage();
            }
            return super.beforeInvoke(obj, method, objArr, context);
        }
    }

    private class ListenForSubscriberHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
            if (!(objArr == null || objArr.length < 2 || !(objArr[1] instanceof String))) {
                objArr[1] = AltClient.getHostedPackage();
            }
            return super.beforeInvoke(obj, method, objArr, context);
        }
    }

    // Replaces the calling package argument at the given index with this context's package name.
    private class PackageNameArgHook extends MethodHook {
        private int argIndex;

        PackageNameArgHook(int i) {
            this.argIndex = i;
        }

        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
            // Needs more than argIndex arguments; for index 3 the call must carry at least 4, else
            // the arguments pass through untouched.
            if (objArr == null || objArr.length < this.argIndex + 1 || !(objArr[this.argIndex] instanceof String)) {
                return super.beforeInvoke(obj, method, objArr, context);
            }
            objArr[this.argIndex] = context.getPackageName();
            return super.beforeInvoke(obj, method, objArr, context);
        }
    }
}
