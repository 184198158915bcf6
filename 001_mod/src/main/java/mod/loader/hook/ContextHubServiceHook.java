/*
 * Intercepts calls on the "contexthub" binder service and handles only registerCallback, which is
 * answered with 0 and never reads its arguments.
 */
package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

import java.lang.reflect.Method;

public class ContextHubServiceHook extends BinderHookHandler {

    protected ContextHubServiceHook(Context context, IInterface base) {
        super(context, base, "contexthub");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("registerCallback", new RegisterCallbackHandler());
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        return true;
    }

    private class RegisterCallbackHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            setResult(0);
            return true;
        }
    }
}
