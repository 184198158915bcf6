/*
 * Hooks the binder service named search and answers getSearchableInfo itself. It does so only when
 * the ComponentName argument's package is enabled in VirtualPackageManager, taking the result from
 * SearchableInfoResolver. Otherwise the handler sets no result and returns false.
 */
package mod.loader.hook;

import android.content.ComponentName;
import android.content.Context;
import android.os.IInterface;

import java.lang.reflect.Method;

public class SearchManagerHook extends BinderHookHandler {

    protected SearchManagerHook(Context c, IInterface e) {
        // Service name under which this hook is registered with the base handler.
        super(c, e, "search");
    }

    @Override
    protected void registerHandlers() {
        this.methodHandlers.put("getSearchableInfo", new GetSearchableInfoHandler());
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        return true;
    }

    private class GetSearchableInfoHandler extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context app) {
            // Locates a ComponentName among the arguments. A result of -1 or below means there is
            // none, and false is returned.
            int index = BinderHookHandler.indexOfInstance(args, ComponentName.class, 0);
            if (index > -1) {
                ComponentName cn = (ComponentName) args[index];
                VirtualPackageManager vpm = VirtualPackageManager.getInstance();
                if (vpm.isEnabled(cn.getPackageName())) {
                    this.setResult(SearchableInfoResolver.resolveSearchable(cn));
                    return true;
                }
            }
            return false;
        }
    }
}
