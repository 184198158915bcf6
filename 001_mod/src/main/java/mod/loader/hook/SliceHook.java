package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the slice manager ("slice"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class SliceHook extends BinderHookHandler {

    public SliceHook(Context context, IInterface base) {
        super(context, base, "slice");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("pinSlice", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("unpinSlice", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("hasSliceAccess", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getPinnedSpecs", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getPinnedSlices", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("grantSlicePermission", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("revokeSlicePermission", new MethodHook.IndexedMethodHook(0));
    }
}
