/*
 * On API levels above S_V2, installs a handler on the safety_center binder that answers
 * isSafetyCenterEnabled with a fixed false value. Below that level no handler is registered.
 */
package mod.loader.hook;

import android.content.Context;
import android.os.Build;
import android.os.IInterface;

import java.lang.reflect.Method;

public class SafetyCenterHook extends BinderHookHandler {
    public SafetyCenterHook(Context context, IInterface base) {
        super(context, base, "safety_center");
    }

    @Override
    protected void registerHandlers() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            methodHandlers.put("isSafetyCenterEnabled", new FixedResultHook(Boolean.FALSE));
        }
    }

    /**
     * Sets its stored value as the result in beforeInvoke and returns true to the handler chain.
     */
    private class FixedResultHook extends MethodHook {

        Object value;

        public FixedResultHook(Object value) {
            this.value = value;
        }

        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context sandboxContext) {
            setResult(value);
            return true;
        }
    }
}
