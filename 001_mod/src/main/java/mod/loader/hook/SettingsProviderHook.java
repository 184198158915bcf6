package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

import java.lang.reflect.Method;

/**
 * Hooks the settings provider. An app may not write Settings.System keys that the platform does
 * not define, so such writes are answered here instead of failing in the provider.
 */
public class SettingsProviderHook extends ContentProviderHook {
    public SettingsProviderHook(Context context, IInterface base) {
        super(context, base);
    }

    @Override
    protected void registerHandlers() {
        super.registerHandlers();
        methodHandlers.put("call", new CallHook());
    }

    private static class CallHook extends CallerHook {
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            // call(caller, attributionTag, authority, method, arg, extras) on Android 11;
            // call(caller, authority, method, arg, extras) on Android 10 and from 12; before that
            // there is no authority argument.
            int methodIndex = args == null ? 1 : args.length >= 6 ? 3 : args.length >= 5 ? 2 : 1;
            if (args != null && args.length > methodIndex + 1 && "PUT_system".equals(args[methodIndex])
                    && !SystemSettingKeys.isSystemSettingKey((String) args[methodIndex + 1])) {
                setResult(null);
                return true;
            }
            return super.beforeInvoke(self, method, args, context);
        }
    }
}
