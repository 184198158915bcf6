/*
 * Hooks the "locale" binder service. On API 33 and later, setApplicationLocales and
 * getApplicationLocales calls have a String first argument replaced by the hook context's package
 * name. Below API 33 no handlers are registered, so calls pass through.
 */
package mod.loader.hook;

import android.content.Context;
import android.os.Build;
import android.os.IInterface;

import java.lang.reflect.Method;

public class LocaleServiceHook extends BinderHookHandler {

    public LocaleServiceHook(Context ctx, IInterface app) {
        super(ctx, app, "locale");
    }

    @Override
    protected void registerHandlers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+才有的API
            methodHandlers.put("setApplicationLocales", new SetLocalesHook());
            methodHandlers.put("getApplicationLocales", new GetLocalesHook());
        }
    }

    private class SetLocalesHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            // 处理设置语言的方法
            if (args != null && args[0] instanceof String) {
                args[0] = context.getPackageName();
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    private class GetLocalesHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            // 处理获取语言的方法
            if (args != null && args[0] instanceof String) {
                args[0] = context.getPackageName();
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }
}
