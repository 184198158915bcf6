package mod.loader.hook;

import android.content.AttributionSource;
import android.content.Context;
import android.os.Build;
import android.os.IInterface;

import java.lang.reflect.Method;

/**
 * Hooks a content provider interface. Each call names its caller first (a package String, or an
 * AttributionSource from Android 12): that is replaced with the host's, as the provider checks it
 * against the calling uid.
 */
public class ContentProviderHook extends BinderHookHandler {

    public ContentProviderHook(Context context, IInterface base) {
        super(context, base, "content_provider");
    }

    @Override
    protected void registerHandlers() {
        String[] methods = {"query", "getType", "insert", "bulkInsert", "update", "delete", "applyBatch", "call",
                "openFile", "openAssetFile", "openTypedAssetFile", "canonicalize", "uncanonicalize", "refresh",
                "checkUriPermission", "getStreamTypes"};
        for (String method : methods) {
            methodHandlers.put(method, new CallerHook());
        }
    }

    static class CallerHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    args[0] = context.getPackageName();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && args[0] instanceof AttributionSource) {
                    args[0] = context.getAttributionSource();
                }
            }
            return super.beforeInvoke(self, method, args, context);
        }
    }
}
